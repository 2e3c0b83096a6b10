package unnamed

import android.content.Context

/** Menu list for post actions; see [MenuDialog.Builder]. */
class BottomSheetMenu {
    class Builder(context: Context) : MenuDialog.Builder(context)
}
