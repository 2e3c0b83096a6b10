/*
 * Menu entry with a title fixed at construction and a selected flag that can change later; the
 * no-arg form gives an empty, unselected entry.
 */
package com.norrovex.app.model;

import com.norrovex.app.adapter.AdapterBaseModel;

public final class MenuModel extends AdapterBaseModel {

    private final String title;
    private boolean selected;

    public MenuModel(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }

    public MenuModel(String title) {
        // Unselected, like Kotlin's default argument.
        this(title, false);
    }

    /**
     * Gives an empty title and an unselected entry, the same as MenuModel("").
     */
    public MenuModel() {
        this("", false);
    }

    public final boolean getSelected() {
        return this.selected;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }
}
