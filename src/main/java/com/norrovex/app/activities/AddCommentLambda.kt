/*
 * Runs addCommentApiCall inside a coroutine, using the position, text and extra string captured at
 * construction. invoke builds a fresh instance through create and starts it with a successful
 * Unit. On that first pass, label becomes 1 and addCommentApiCall is called. If that call
 * suspends, COROUTINE_SUSPENDED is passed up; if it returns at once, Unit is returned. When the
 * coroutine resumes with label 1, a failed result is rethrown; otherwise the lambda finishes with
 * Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.norrovex.app.activities

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.DebugMetadata
import kotlin.coroutines.jvm.internal.SuspendLambda

@DebugMetadata(
    c = "com.norrovex.app.activities.CommentsActivity\$addComment$2",
    f = "CommentsActivity.kt",
    l = [413],
    m = "invokeSuspend")
internal class AddCommentLambda(
    private val activity: CommentsActivity,
    private val position: Int,
    private val text: String,
    private val extra: String,
    completion: Continuation<*>?
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    /**
     * A value of 0 means not started and 1 means addCommentApiCall has been called; entering with
     * any other value throws IllegalStateException.
     */
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        if (label != 0) {
            if (label != 1) throw IllegalStateException(
                    "call to 'resume' before 'invoke' with coroutine") else result.getOrThrow()
        } else {
            result.getOrThrow()
            label = 1
            if (activity.addCommentApiCall(
                    position, text, extra, this) === suspended) return suspended
        }
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return AddCommentLambda(activity, position, text, extra, completion as Continuation<Any?>?)
    }

    override fun invoke(value: Any?, completion: Any?): Any? {
        return (create(value, completion as Continuation<*>) as AddCommentLambda)
            .invokeSuspend(Result.success(Unit))
    }
}
