/*
 * Saves the switch's checked state as the message-sent sound setting on each change, through
 * requireInstance.
 */
package com.norrovex.app.activities

import android.widget.CompoundButton
import com.norrovex.app.App

internal object SoundToggleListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) App.requireInstance().helper.setMessageSentSound(true)
        else App.requireInstance().helper.setMessageSentSound(false)
    }
}
