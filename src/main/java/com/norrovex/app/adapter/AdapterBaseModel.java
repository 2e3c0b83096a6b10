/*
 * Carries a row's view-type code and optional header text; the constants name the four codes that
 * adapters compare against.
 */
package com.norrovex.app.adapter;

import androidx.annotation.Keep;

@Keep
public class AdapterBaseModel {

    private String header;
    /**
     * Starts as VIEW_TYPE_ITEM, so a model shows as a normal row unless a caller sets another
     * code.
     */
    public int itemType = VIEW_TYPE_ITEM;

    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_LOADING = 1;
    public static final int VIEW_TYPE_AD = 2;
    public static final int VIEW_TYPE_HEADER = 3;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
