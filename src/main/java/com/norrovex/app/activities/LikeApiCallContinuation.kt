/*
 * Resume object for likeApiCall, with no saved locals. invokeSuspend stores the awaited call's
 * outcome in result, sets label's sign bit and calls likeApiCall again with this object as its
 * continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.norrovex.app.activities

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.DebugMetadata

@DebugMetadata(
    c = "com.norrovex.app.activities.CommentsActivity",
    f = "CommentsActivity.kt",
    l = [882],
    m = "likeApiCall")
internal class LikeApiCallContinuation
    internal constructor(
        private val activity: CommentsActivity,
        continuation: Continuation<*>?
    ) : ContinuationImpl(continuation as Continuation<Any?>?) {
    var result: Any? = null
    // ORing with Integer.MIN_VALUE keeps the lower 31 bits, so step 1 becomes -2147483647.
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit tells likeApiCall that this is a resumed call
        label = label or Integer.MIN_VALUE
        return activity.likeApiCall(null, this)
    }
}
