package unnamed

import android.content.Context

/** Menu list with title(...)/sheet(...); see [MenuDialog.Builder]. */
class MenuSheet {
    class Builder(context: Context) : MenuDialog.Builder(context)
}
