package unnamed

import android.content.Context

/** Menu list for the wall's post actions; see [MenuDialog.Builder]. */
class BottomSheet {
    class Builder(context: Context) : MenuDialog.Builder(context)
}
