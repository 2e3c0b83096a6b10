/*
 * Finds the leader board screen's root layout, its swipe-to-refresh wrapper and its list once, in
 * the constructor, and stores them in final fields. With no variables and no observed fields, each
 * data-binding hook is a no-op that returns false wherever a result is needed.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Views of layout/activity_leader_board.xml, found by id. */
public class ActivityLeaderBoardBinding extends ViewDataBinding {
    public final LinearLayout rootLayout;
    public final SwipeRefreshLayout swipeLayout;
    public final RecyclerView leaderBoardRecyclerView;

    public ActivityLeaderBoardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed local fields, so no property listeners are created.
        super(bindingComponent, root, 0);
        this.rootLayout = root.findViewById(R.id.rootLayout);
        this.swipeLayout = root.findViewById(R.id.swipeLayout);
        this.leaderBoardRecyclerView = root.findViewById(R.id.leaderBoardRecyclerView);
        // Tagged last, after every field is set, so a binding read back from the root is complete.
        setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // False, because the layout declares no variable that this id could match.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
