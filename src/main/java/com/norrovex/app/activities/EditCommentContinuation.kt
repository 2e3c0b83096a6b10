/*
 * Resume object for editComment. invokeSuspend stores the outcome of the awaited call in result,
 * sets the sign bit of label and calls editComment again, passing this object as its continuation.
 * That lets editComment find the state it saved in the fields below.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.norrovex.app.activities

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.DebugMetadata

@DebugMetadata(
    c = "com.norrovex.app.activities.CommentsActivity",
    f = "CommentsActivity.kt",
    l = [774],
    m = "editComment")
internal class EditCommentContinuation
    internal constructor(private val activity: CommentsActivity, continuation: Continuation<*>?) :
    ContinuationImpl(continuation as Continuation<Any?>?) {
    var result: Any? = null
    // ORing with Integer.MIN_VALUE leaves the lower 31 bits unchanged, so a label of 1 becomes
    // -2147483647 and still carries step 1.
    var label = 0
    // Locals that editComment keeps across its suspension point
    var savedLocal0: Any? = null
    var savedLocal1: Any? = null
    var savedLocal2: Any? = null
    var savedLocal3: Any? = null
    var savedInt = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit tells editComment that this is a resumed call
        label = label or Integer.MIN_VALUE
        return activity.editComment(null, null, 0, this)
    }
}
