/*
 * Bridges Palette's asynchronous generation callback to a suspended coroutine, resuming it with
 * the generated palette or null.
 */
package com.norrovex.app.activities

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

import androidx.palette.graphics.Palette

class ResultCallback(
    private val continuation: Continuation<Palette?>
) : Palette.PaletteAsyncListener {
    override fun onGenerated(result: Palette?) {
        continuation.resume(result)
    }
}
