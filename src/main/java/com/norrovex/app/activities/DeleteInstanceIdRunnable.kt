/*
 * A shared Runnable that deletes the current Firebase instance ID; an IOException from that call
 * is caught and dropped, so failures go unreported.
 */
package com.norrovex.app.activities

import com.google.firebase.iid.FirebaseInstanceId
import java.io.IOException

/**
 * Runnable to delete the current Firebase instance ID.
 */
class DeleteInstanceIdRunnable private constructor() : Runnable {

    companion object {
        val instance = DeleteInstanceIdRunnable()
    }

    override fun run() {
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId()
        } catch (ignored: IOException) {
        }
    }
}
