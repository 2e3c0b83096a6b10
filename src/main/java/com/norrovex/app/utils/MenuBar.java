/*
 * Bottom navigation bar that builds one weighted child view per item of a menu resource given by a
 * styled attribute, then keeps the children's icons, tints, text colors and count badges in step
 * with a selected item id. Child view i mirrors menu item i, and the counter and selection methods
 * find a child by scanning the menu for an id, then taking the child at the same index. Clicks
 * recolor the bar, record selectedId and post the id to the registered MenuItemSelectListener. The
 * selected id and the counters map are saved in the view's instance state and restored from it,
 * after which refreshItems redraws the bar from them.
 */
package com.norrovex.app.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.MenuRes;
import androidx.core.content.ContextCompat;

import com.norrovex.app.AttributeIds;
import com.norrovex.app.R;

import java.util.HashMap;

public class MenuBar extends LinearLayout implements MenuItemSelectListener {
    /**
     * Kept from the constructor for color lookups and view inflation.
     */
    private Context context;
    private MenuItemSelectListener listener;
    /**
     * Filled once by inflateItems from the constructor; its item order fixes the order of the
     * child views.
     */
    private Menu menu;

    /**
     * Read from attribute index 0 and stays 0 when the attribute is absent.
     */
    @MenuRes private int menuResId;
    /**
     * Color resource ids, not color ints; every use resolves them through ContextCompat.getColor.
     */
    @ColorRes private int selectedColor;
    @ColorRes private int unselectedColor;

    /**
     * Maps a menu item id to the last count set for it; hideCounter removes entries, and the map
     * is saved as a Serializable in onSaveInstanceState.
     */
    private HashMap<Integer, Integer> counters = new HashMap<>();
    /**
     * Stays 0 until inflateItems sets it to the first item's id; hideCounter and resetCounter
     * treat id 0 as no item.
     */
    private int selectedId = 0;

    /**
     * Attributes must be read before inflateItems, since inflation needs menuResId and both color
     * ids.
     */
    public MenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
        inflateItems();
    }

    /**
     * Recolors every child against the clicked view: the match at position i gets the bold
     * drawable for its slot and the selected tint, the rest get the outline drawable and the
     * unselected tint. Only slots 0 to 4 have fixed drawables; a child at position 5 or above gets
     * only its text color changed and keeps its icon and its earlier color filter.
     */
    private void applyItemColors(View view) {
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            ImageView imageView = item.findViewById(R.id.icon);
            TextView text = item.findViewById(R.id.text);
            if (item.equals(view)) {
                switch (i) {
                    case 0:
                        imageView.setImageResource(R.drawable.ic_home_bold);
                        imageView.setColorFilter(ContextCompat.getColor(context, selectedColor), PorterDuff.Mode.SRC_IN);
                        break;
                    case 1:
                        imageView.setImageResource(R.drawable.ic_list_bold);
                        imageView.setColorFilter(ContextCompat.getColor(context, selectedColor), PorterDuff.Mode.SRC_IN);
                        break;
                    case 2:
                        imageView.setImageResource(R.drawable.ic_near_me_bold);
                        imageView.setColorFilter(ContextCompat.getColor(context, selectedColor), PorterDuff.Mode.SRC_IN);
                        break;
                    case 3:
                        imageView.setImageResource(R.drawable.ic_baseline_file_download_24);
                        imageView.setColorFilter(ContextCompat.getColor(context, selectedColor), PorterDuff.Mode.SRC_IN);
                        break;
                    case 4:
                        imageView.setImageResource(R.drawable.ic_more_horizontal_bold);
                        imageView.setColorFilter(ContextCompat.getColor(context, selectedColor), PorterDuff.Mode.SRC_IN);
                        break;
                }
                text.setTextColor(ContextCompat.getColor(context, selectedColor));
            } else {
                switch (i) {
                    case 0:
                        imageView.setImageResource(R.drawable.ic_home);
                        imageView.setColorFilter(ContextCompat.getColor(context, unselectedColor), PorterDuff.Mode.SRC_IN);
                        break;
                    case 1:
                        imageView.setImageResource(R.drawable.ic_list);
                        imageView.setColorFilter(ContextCompat.getColor(context, unselectedColor), PorterDuff.Mode.SRC_IN);
                        break;
                    case 2:
                        imageView.setImageResource(R.drawable.ic_near_me);
                        imageView.setColorFilter(ContextCompat.getColor(context, unselectedColor), PorterDuff.Mode.SRC_IN);
                        break;
                    case 3:
                        imageView.setImageResource(R.drawable.ic_baseline_file_download_outlined_24);
                        imageView.setColorFilter(ContextCompat.getColor(context, unselectedColor), PorterDuff.Mode.SRC_IN);
                        break;
                    case 4:
                        imageView.setImageResource(R.drawable.ic_more_horizontal);
                        imageView.setColorFilter(ContextCompat.getColor(context, unselectedColor), PorterDuff.Mode.SRC_IN);
                        break;
                }
                text.setTextColor(ContextCompat.getColor(context, unselectedColor));
            }
        }
    }

    /**
     * Stores the count first, so refreshItems can redraw it after a restore, then shows the badge
     * of the matching child. A count of 0 leaves the badge visible with empty text, so a badge
     * showing 3 turns blank but not hidden. An id that is not in the menu is only stored.
     */
    private void setCounter(int id, int count) {
        counters.put(id, count);
        for (int j = 0; j < menu.size(); j++) {
            if (id == menu.getItem(j).getItemId()) {
                TextView textView = getChildAt(j).findViewById(R.id.counter);
                if (textView != null) {
                    textView.setVisibility(VISIBLE);
                    if (count == 0) {
                        textView.setText("");
                    } else {
                        textView.setText(String.valueOf(count));
                    }
                }
            }
        }
    }

    /**
     * Reads styled attributes by index into AttributeIds.attrs: 0 is the menu resource, 1 the
     * selected color and 2 the unselected color, falling back to colorPrimary, colorAccent and 0.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, AttributeIds.attrs, 0, 0);
        selectedColor = attributes.getResourceId(1, R.color.colorPrimary);
        unselectedColor = attributes.getResourceId(2, R.color.colorAccent);
        menuResId = attributes.getResourceId(0, 0);
        // The TypedArray is recycled only after the last read.
        attributes.recycle();
    }

    /**
     * Forwards only the item id; with no listener set, the click is dropped.
     */
    private void dispatchItemSelected(MenuItem menuItem) {
        if (listener != null) {
            listener.onItemSelected(menuItem.getItemId());
        }
    }

    /**
     * A disabled item keeps the current selection and colors, but the listener is still told about
     * it.
     */
    private void onItemClicked(MenuItem menuItem, View item) {
        if (menuItem.isEnabled()) {
            applyItemColors(item);
            selectedId = menuItem.getItemId();
        }
        // post defers the callback to the view's message queue, so it runs after this click
        // handler and the recoloring above have finished.
        post(() -> dispatchItemSelected(menuItem));
    }

    /**
     * Redraws every child from selectedId and counters with the same slot drawables as
     * applyItemColors, so it relies on child i belonging to menu item i. It is called after a
     * state restore and after the unselected color changes.
     */
    private void refreshItems() {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            if (selectedId == menuItem.getItemId()) {
                ImageView imageView = getChildAt(i).findViewById(R.id.icon);
                TextView text = getChildAt(i).findViewById(R.id.text);

                switch (i) {
                    case 0:
                        imageView.setImageResource(R.drawable.ic_home_bold);
                        imageView.setColorFilter(ContextCompat.getColor(context, selectedColor), PorterDuff.Mode.SRC_IN);
                        break;
                    case 1:
                        imageView.setImageResource(R.drawable.ic_list_bold);
                        imageView.setColorFilter(ContextCompat.getColor(context, selectedColor), PorterDuff.Mode.SRC_IN);
                        break;
                    case 2:
                        imageView.setImageResource(R.drawable.ic_near_me_bold);
                        imageView.setColorFilter(ContextCompat.getColor(context, selectedColor), PorterDuff.Mode.SRC_IN);
                        break;
                    case 3:
                        imageView.setImageResource(R.drawable.ic_baseline_file_download_24);
                        imageView.setColorFilter(ContextCompat.getColor(context, selectedColor), PorterDuff.Mode.SRC_IN);
                        break;
                    case 4:
                        imageView.setImageResource(R.drawable.ic_more_horizontal_bold);
                        imageView.setColorFilter(ContextCompat.getColor(context, selectedColor), PorterDuff.Mode.SRC_IN);
                        break;
                }
                text.setTextColor(ContextCompat.getColor(context, selectedColor));
            } else {
                TextView text = getChildAt(i).findViewById(R.id.text);
                ImageView imageView = getChildAt(i).findViewById(R.id.icon);

                switch (i) {
                    case 0:
                        imageView.setImageResource(R.drawable.ic_home);
                        imageView.setColorFilter(ContextCompat.getColor(context, unselectedColor), PorterDuff.Mode.SRC_IN);
                        break;
                    case 1:
                        imageView.setImageResource(R.drawable.ic_list);
                        imageView.setColorFilter(ContextCompat.getColor(context, unselectedColor), PorterDuff.Mode.SRC_IN);
                        break;
                    case 2:
                        imageView.setImageResource(R.drawable.ic_near_me);
                        imageView.setColorFilter(ContextCompat.getColor(context, unselectedColor), PorterDuff.Mode.SRC_IN);
                        break;
                    case 3:
                        imageView.setImageResource(R.drawable.ic_baseline_file_download_outlined_24);
                        imageView.setColorFilter(ContextCompat.getColor(context, unselectedColor), PorterDuff.Mode.SRC_IN);
                        break;
                    case 4:
                        imageView.setImageResource(R.drawable.ic_more_horizontal);
                        imageView.setColorFilter(ContextCompat.getColor(context, unselectedColor), PorterDuff.Mode.SRC_IN);
                        break;
                }
                text.setTextColor(ContextCompat.getColor(context, unselectedColor));
            }
            // counters may be null after a restore when the bundle held no map. Only ids still in
            // the map get their badge shown again; ids removed by hideCounter are left untouched.
            if (counters != null && counters.size() > 0 && counters.containsKey(menuItem.getItemId())) {
                Integer counter = counters.get(menuItem.getItemId());
                TextView textView = getChildAt(i).findViewById(R.id.counter);
                if (textView != null) {
                    textView.setVisibility(VISIBLE);
                    if (counter != null) {
                        if (counter == 0) {
                            textView.setText("");
                        } else {
                            textView.setText(String.valueOf(counter));
                        }
                    }
                }
            }
        }
    }

    /**
     * A PopupMenu with no anchor serves only as a source of an empty Menu for MenuInflater to
     * fill.
     */
    private void inflateItems() {
        PopupMenu popupMenu = new PopupMenu(context, null);
        menu = popupMenu.getMenu();
        MenuInflater inflater = new MenuInflater(context);
        inflater.inflate(menuResId, menu);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem menuItem = menu.getItem(i);

            LinearLayout item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.navigation_item, null);
            // The child takes the menu item's id, so it can also be looked up by that id.
            item.setId(menuItem.getItemId());
            TextView textView = item.findViewById(R.id.text);
            ImageView imageView = item.findViewById(R.id.icon);

            // Each listener captures its own menuItem; v is the clicked child, which
            // applyItemColors compares against.
            item.setOnClickListener(v -> onItemClicked(menuItem, v));

            imageView.setImageDrawable(menuItem.getIcon());

            // The first item starts selected, and its icon from the menu is replaced by the home
            // bold drawable; the other items keep the menu's icon until the first recolor swaps in
            // the fixed slot drawables.
            if (i == 0) {
                selectedId = menuItem.getItemId();
                imageView.setColorFilter(ContextCompat.getColor(context, selectedColor), PorterDuff.Mode.SRC_IN);
                textView.setTextColor(ContextCompat.getColor(context, selectedColor));
                imageView.setImageResource(R.drawable.ic_home_bold);
            } else {
                textView.setTextColor(ContextCompat.getColor(context, unselectedColor));
                imageView.setColorFilter(ContextCompat.getColor(context, unselectedColor), PorterDuff.Mode.SRC_IN);
            }

            textView.setText(menuItem.getTitle());
            // Weight 1 on every child gives each an equal share of the bar along its orientation,
            // for example a fifth each with five items.
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            addView(item, lp);
        }
    }

    /**
     * Removes the count so it is not redrawn after a restore, and hides the badge with GONE,
     * unlike resetCounter, which keeps it visible but empty. Id 0 is ignored.
     */
    public void hideCounter(int id) {
        if (id == 0) return;
        if (counters != null) {
            counters.remove(id);
        }
        for (int j = 0; j < menu.size(); j++) {
            if (id == menu.getItem(j).getItemId()) {
                View item = getChildAt(j);
                item.findViewById(R.id.counter).setVisibility(GONE);
            }
        }
    }

    public int getSelectedId() {
        return selectedId;
    }

    /**
     * Id 0 is ignored; otherwise the stored count becomes 0 and the badge stays visible with no
     * text.
     */
    public void resetCounter(int id) {
        if (id == 0) return;
        setCounter(id, 0);
    }

    /**
     * The incoming Bundle comes from onSaveInstanceState; the base view state nested under
     * superState is unwrapped and passed to super, which expects that state rather than the
     * Bundle.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            selectedId = bundle.getInt("selected", 0);
            counters = (HashMap<Integer, Integer>) bundle.getSerializable("counter");

            state = bundle.getParcelable("superState");
            // Redraws selection and badges at once from the restored fields.
            refreshItems();
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        // The base state is nested in the bundle so that onRestoreInstanceState can hand it back
        // to super.
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putInt("selected", selectedId);
        bundle.putSerializable("counter", counters);
        return bundle;
    }

    /**
     * The bar's own implementation of the interface is empty; selections reach the listener set
     * through setOnClickListener.
     */
    @Override
    public void onItemSelected(int menuItemId) {

    }

    /**
     * Overload of View.setOnClickListener that takes a MenuItemSelectListener; a later call
     * replaces the earlier listener, and null stops dispatch.
     */
    public void setOnClickListener(MenuItemSelectListener menuItemSelectListener) {
        listener = menuItemSelectListener;
    }

    /**
     * Only stores the id; the new color shows on the next click, setSelectedItem or refreshItems
     * call.
     */
    public void setSelectedColor(@ColorRes int selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * Selects by id without notifying the listener. It changes tints and text colors but keeps the
     * current drawables, so a slot can still show its earlier bold or outline icon; an id not in
     * the menu leaves every item tinted as unselected.
     */
    public void setSelectedItem(int menuItemId) {
        selectedId = menuItemId;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (menuItemId == item.getItemId()) {
                ((TextView) getChildAt(i).findViewById(R.id.text))
                        .setTextColor(ContextCompat.getColor(context, selectedColor));
                ((ImageView) getChildAt(i).findViewById(R.id.icon))
                        .setColorFilter(ContextCompat.getColor(context, selectedColor), PorterDuff.Mode.SRC_IN);
            } else {
                ((TextView) getChildAt(i).findViewById(R.id.text))
                        .setTextColor(ContextCompat.getColor(context, unselectedColor));
                ((ImageView) getChildAt(i).findViewById(R.id.icon))
                        .setColorFilter(ContextCompat.getColor(context, unselectedColor), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Unlike setSelectedColor, this redraws the bar at once through refreshItems.
     */
    public void setUnSelectedColor(@ColorRes int unSelectedColor) {
        this.unselectedColor = unSelectedColor;
        refreshItems();
    }
}
