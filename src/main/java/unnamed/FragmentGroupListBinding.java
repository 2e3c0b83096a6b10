/*
 * Holds the group inbox's title, search button, refresh layout, list and empty state, each fetched
 * once with find in the constructor.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrovex.app.R;

/**
 * Views of fragment_group_list, the group inbox.
 */
public class FragmentGroupListBinding extends SimpleViewBinding {
    public final TextView titleText;
    public final View searchButton;
    public final SwipeRefreshLayout swipeRefresh;
    public final RecyclerView recyclerView;
    public final View emptyLayout;

    public FragmentGroupListBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        titleText = find(root, R.id.titleText);
        searchButton = find(root, R.id.searchButton);
        swipeRefresh = find(root, R.id.swipeRefresh);
        recyclerView = find(root, R.id.recyclerView);
        emptyLayout = find(root, R.id.emptyLayout);
    }

    public static FragmentGroupListBinding bind(View view) {
        // Creates the binding directly, with no binding component, for a view that is already
        // inflated.
        return new FragmentGroupListBinding(null, view);
    }
}
