/*
 * A popup menu dismiss listener that does nothing when the menu closes.
 */
package com.norrovex.app.activities

import android.widget.PopupMenu

internal object EmptyDismissListener : PopupMenu.OnDismissListener {
    override fun onDismiss(menu: PopupMenu) {
    }
}
