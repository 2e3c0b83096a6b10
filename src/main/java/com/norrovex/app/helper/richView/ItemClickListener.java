/*
 * Callback receiving both the clicked View and its associated RichViewData.
 */
package com.norrovex.app.helper.richView;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View v, RichViewData viewData);
}
