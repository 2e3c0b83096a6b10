/*
 * Base binding for the search screen: the constructor takes every view a subclass found, keeps ten
 * of them under the names the activity uses, and takes the root itself as searchRoot.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Views of activity_search under the names SearchActivity uses; SearchBinding finds them.
 */
public abstract class BaseSearchBinding extends ViewDataBinding {
    public final View searchRoot;
    public final ImageView clearButton;
    public final RelativeLayout recentSearchLayout;
    public final TextView searchQueryText;
    public final EditText searchInput;
    public final LinearLayout emptyLayout;
    public final TextView emptyText;
    public final RecyclerView resultsList;
    public final SwipeRefreshLayout swipeRefresh;
    public final TextView recentSearchLabel;

    /**
     * adContainer, appbar and backBtn are accepted but not kept, so no field of this binding
     * reaches those views.
     */
    protected BaseSearchBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                FrameLayout adContainer, Toolbar appbar, ImageView backBtn,
                                ImageView clearSearchButton, RelativeLayout recentSearchedLayout,
                                TextView recentSearchedUser, EditText searchEditText,
                                LinearLayout searchLayout, TextView searchText,
                                RecyclerView searchUserRecyclerView, SwipeRefreshLayout swipeLayout,
                                TextView tv) {
        super(bindingComponent, root, localFieldCount);
        // searchRoot is the whole inflated root, not a view looked up by id.
        this.searchRoot = root;
        this.clearButton = clearSearchButton;
        this.recentSearchLayout = recentSearchedLayout;
        // recentSearchedUser becomes searchQueryText. Below it, searchEditText becomes
        // searchInput, searchLayout becomes emptyLayout, searchText becomes emptyText,
        // searchUserRecyclerView becomes resultsList and tv becomes recentSearchLabel.
        this.searchQueryText = recentSearchedUser;
        this.searchInput = searchEditText;
        this.emptyLayout = searchLayout;
        this.emptyText = searchText;
        this.resultsList = searchUserRecyclerView;
        this.swipeRefresh = swipeLayout;
        this.recentSearchLabel = tv;
    }

    /**
     * No observed field is handled, so every change notification is ignored.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields.
        return false;
    }
}
