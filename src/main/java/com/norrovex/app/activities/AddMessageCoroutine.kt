/*
 * Suspending wrapper that passes an add-message response and its text to the activity.
 */
package com.norrovex.app.activities

import com.norrovex.app.response.ChatAddResponse

suspend fun addMessageCoroutine(activity: ChatActivity, response: ChatAddResponse, content: String?) {
    activity.handleAddMessageResponse(response, content)
}
