/*
 * Runs getCommentsApiCall inside a coroutine, using the page and count captured at construction.
 * invoke creates a fresh instance through create and starts it with a successful Unit. On the
 * first pass, label is set to 1 before the API call, so a later resume takes the other branch. If
 * the call suspends, COROUTINE_SUSPENDED is returned upward. On resume, a failed result is
 * rethrown; otherwise the coroutine completes with Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.norrovex.app.activities

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.DebugMetadata
import kotlin.coroutines.jvm.internal.SuspendLambda

@DebugMetadata(
    c = "com.norrovex.app.activities.CommentsActivity\$getComments$2",
    f = "CommentsActivity.kt",
    l = [488],
    m = "invokeSuspend")
internal class GetCommentsLambda(
    private val activity: CommentsActivity,
    private val page: Int,
    private val count: Int,
    completion: Continuation<*>?
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        if (label != 0) {
            if (label != 1) throw IllegalStateException(
                    "call to 'resume' before 'invoke' with coroutine") else result.getOrThrow()
        } else {
            result.getOrThrow()
            label = 1
            if (activity.getCommentsApiCall(page, count, this) === suspended) return suspended
        }
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return GetCommentsLambda(activity, page, count, completion as Continuation<Any?>?)
    }

    /**
     * The value argument is ignored; each invoke runs a new copy whose label starts at 0, so every
     * call starts a new fetch.
     */
    override fun invoke(value: Any?, completion: Any?): Any? {
        return (create(value, completion as Continuation<*>) as GetCommentsLambda)
            .invokeSuspend(Result.success(Unit))
    }
}
