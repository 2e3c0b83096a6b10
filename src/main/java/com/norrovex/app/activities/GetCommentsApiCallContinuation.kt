/*
 * Resume object for getCommentsApiCall. invokeSuspend stores the awaited call's outcome in result,
 * sets the sign bit of label and calls getCommentsApiCall again. It passes this object as the
 * continuation, so the method can reach the one object slot and the two int slots it saved.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.norrovex.app.activities

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.DebugMetadata

@DebugMetadata(
    c = "com.norrovex.app.activities.CommentsActivity",
    f = "CommentsActivity.kt",
    l = [494],
    m = "getCommentsApiCall")
internal class GetCommentsApiCallContinuation
    internal constructor(
        private val activity: CommentsActivity,
        continuation: Continuation<*>?
    ) : ContinuationImpl(continuation as Continuation<Any?>?) {
    var result: Any? = null
    // ORing with Integer.MIN_VALUE keeps the lower 31 bits, so a label of 1 becomes -2147483647.
    var label = 0
    // Locals that getCommentsApiCall keeps across its suspension point
    var savedLocal0: Any? = null
    var savedInt0 = 0
    var savedInt1 = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit tells getCommentsApiCall that this is a resumed call
        label = label or Integer.MIN_VALUE
        return activity.getCommentsApiCall(0, 0, this)
    }
}
