/*
 * Receives the menu item id of a selected bar entry.
 */
package com.norrovex.app.utils;

public interface MenuItemSelectListener {
    void onItemSelected(int menuItemId);
}
