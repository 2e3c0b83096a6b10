package com.norrovex.app.activities

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

import unnamed.AsyncResult

/**
 * Each onResult resumes the continuation, so it must arrive at most once.
 */
class ResultCallback(
    private val continuation: Continuation<AsyncResult>
) : AsyncResult.OnResultListener {
    override fun onResult(result: AsyncResult) {
        continuation.resume(result)
    }
}
