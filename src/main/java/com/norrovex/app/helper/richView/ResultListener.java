/*
 * Callback delivering a boolean status plus RichViewData, or an Exception.
 */
package com.norrovex.app.helper.richView;

public interface ResultListener {
    void onResult(boolean status, RichViewData viewData);

    void onError(Exception e);
}
