/*
 * Click listener with no effect, for views that need a listener that does nothing.
 */
package com.norrovex.app.activities

import android.view.View

internal object EmptyClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        // Intentionally does nothing
    }
}
