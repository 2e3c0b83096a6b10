/*
 * When the topic subscription succeeds, stores the lowercased stored language in the preferences'
 * fcmToken; failures leave it unchanged.
 */
package com.norrovex.app

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.Locale

object PushTokenListener : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            App.requireInstance().helper.fcmToken = App.requireInstance().helper.language?.lowercase(Locale.getDefault())
        }
    }
}
