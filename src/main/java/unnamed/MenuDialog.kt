/*
 * Turns a menu resource into a titled AlertDialog list. The builder collects a title, a menu
 * resource and a click listener. build inflates the menu and passes the titles of its visible
 * items, in order, to AlertDialog. The index the listener receives therefore counts visible items
 * only.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import android.view.MenuInflater
import android.view.View
import android.widget.PopupMenu
import androidx.appcompat.app.AlertDialog

/**
 * A titled list of the entries of a menu resource. The listener gets the index of the tapped
 * entry (0 for the first visible item).
 */
class MenuDialog {
    /**
     * Open, so other builders can reuse these steps under their own type.
     */
    open class Builder(private val context: Context) {
        private var title: CharSequence? = null
        /**
         * Stays 0 until setMenu or sheet is called; building before that makes MenuInflater look
         * up resource 0, which throws.
         */
        private var menuRes = 0
        private var listener: DialogInterface.OnClickListener? = null

        fun setTitle(title: CharSequence?): Builder { this.title = title; return this }

        fun setTitle(titleRes: Int): Builder { this.title = context.getString(titleRes); return this }

        fun setMenu(menuRes: Int, listener: DialogInterface.OnClickListener?): Builder {
            this.menuRes = menuRes
            this.listener = listener
            return this
        }

        fun title(titleRes: Int): Builder = setTitle(titleRes)

        fun title(title: CharSequence?): Builder = setTitle(title)

        fun sheet(menuRes: Int, listener: DialogInterface.OnClickListener?): Builder = setMenu(menuRes, listener)

        fun sheet(menuRes: Int, listener: (DialogInterface, Int) -> Unit): Builder =
            setMenu(menuRes, DialogInterface.OnClickListener { d, which -> listener(d, which) })

        private fun titles(): Array<CharSequence> {
            // PopupMenu serves only to obtain an empty Menu to inflate into; the new View is a
            // throwaway anchor, and the popup is never shown.
            val menu = PopupMenu(context, View(context)).menu
            MenuInflater(context).inflate(menuRes, menu)
            val items = ArrayList<CharSequence>()
            for (i in 0 until menu.size()) {
                val item = menu.getItem(i)
                // Hidden items are skipped, so indexes shift: with items A (hidden), B and C,
                // tapping C sends which = 1. A null title becomes an empty entry.
                if (item.isVisible) items.add(item.title ?: "")
            }
            return items.toTypedArray()
        }

        fun build(): AlertDialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setItems(titles(), listener)
            .create()

        fun show(): AlertDialog {
            val dialog = build()
            dialog.show()
            return dialog
        }
    }
}
