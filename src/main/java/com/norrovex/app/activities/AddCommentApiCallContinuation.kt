@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.norrovex.app.activities

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.DebugMetadata

@DebugMetadata(
    c = "com.norrovex.app.activities.CommentsActivity",
    f = "CommentsActivity.kt",
    l = [419],
    m = "addCommentApiCall")
/**
 * Resume state for addCommentApiCall: the last result, the resume label and one local kept across
 * its suspension point.
 */
internal class AddCommentApiCallContinuation
    internal constructor(
        private val activity: CommentsActivity,
        continuation: Continuation<*>?
    ) : ContinuationImpl(continuation as Continuation<Any?>?) {
    var result: Any? = null
    var label = 0
    // Local that addCommentApiCall keeps across its suspension point
    var savedLocal0: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit tells addCommentApiCall that this is a resumed call
        label = label or Integer.MIN_VALUE
        // Passes this object back so addCommentApiCall can restore savedLocal0 and continue.
        return activity.addCommentApiCall(0, null, null, this)
    }
}
