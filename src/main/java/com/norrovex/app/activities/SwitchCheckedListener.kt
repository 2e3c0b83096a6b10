/*
 * Saves a compound button's checked state through the app helper each time it changes.
 */
package com.norrovex.app.activities

import android.widget.CompoundButton
import com.norrovex.app.App

internal object SwitchCheckedListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(switchTryFree: CompoundButton?, isChecked: Boolean) {
        // Both branches pass on the same value as isChecked, so the saved state follows the
        // switch.
        if (isChecked) {
            // Update switch state to true
            App.instance.helper.setSwitchState(true)
        } else {
            App.instance.helper.setSwitchState(false)
        }
    }
}
