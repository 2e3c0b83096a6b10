/*
 * Callback with separate paths: loaded RichViewData, or an Exception.
 */
package com.norrovex.app.helper.richView;

public interface LoadListener {
    void onLoaded(RichViewData viewData);

    void onError(Exception e);
}
