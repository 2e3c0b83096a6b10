/*
 * Holds the three views of the one-to-one inbox as final fields, found by id once in the
 * constructor. Every binding hook is empty, so nothing is ever rebound and no variable is
 * accepted.
 */
package unnamed;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.norrovex.app.R;

/**
 * Views of fragment_chat, the one-to-one inbox.
 */
public abstract class ChatInboxBinding extends ViewDataBinding {
    public final SwipeRefreshLayout swipeLayout;
    public final RecyclerView recyclerView;
    public final View emptyLayout;

    /**
     * The views come from root.findViewById, so an id missing from the layout leaves its field
     * null; localFieldCount is passed through from the subclass.
     */
    protected ChatInboxBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
        swipeLayout = root.findViewById(R.id.swipeLayout);
        recyclerView = root.findViewById(R.id.recyclerView);
        emptyLayout = root.findViewById(R.id.emptyLayout);
    }

    public static ChatInboxBinding bind(View view) {
        // Goes through the data binding mapper for fragment_chat; the cast throws
        // ClassCastException if the mapper returns a binding that does not extend this class.
        return (ChatInboxBinding) ViewDataBinding.bind(null, view, R.layout.fragment_chat);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
