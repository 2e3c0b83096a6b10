/*
 * Single-method callback signalling completion, carrying no data or error.
 */
package com.norrovex.app.helper.richView;

public interface CompletionListener {
    void onComplete();
}
