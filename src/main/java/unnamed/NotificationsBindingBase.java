/*
 * Base binding for the notifications screen. It keeps six views that a subclass finds and passes
 * to the constructor. bind casts whatever binding data binding's mapper creates for an inflated
 * view to this type. Field changes are ignored here, and executing bindings and the rest of the
 * cycle are left to subclasses.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrovex.app.utils.RecyclerViewEmptySupport;

/**
 * Views of fragment_notification; NotificationsBinding finds them.
 */
public abstract class NotificationsBindingBase extends ViewDataBinding {
    public final View background;
    public final TextView messageText;
    public final ImageView userImage;
    public final RecyclerViewEmptySupport recyclerView;
    public final LinearLayout loadingLayout;
    public final SwipeRefreshLayout swipeRefresh;

    /**
     * The views arrive already looked up: a subclass resolves them in the arguments to this
     * constructor, which only stores them and forwards localFieldCount.
     */
    protected NotificationsBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                       View background, TextView messageText, ImageView userImage,
                                       RecyclerViewEmptySupport recyclerView, LinearLayout loadingLayout,
                                       SwipeRefreshLayout swipeRefresh) {
        super(bindingComponent, root, localFieldCount);
        this.background = background;
        this.messageText = messageText;
        this.userImage = userImage;
        this.recyclerView = recyclerView;
        this.loadingLayout = loadingLayout;
        this.swipeRefresh = swipeRefresh;
    }

    /**
     * Binds an inflated fragment_notification view.
     */
    public static NotificationsBindingBase bind(View view) {
        // DataBindingUtil picks the binding class from the view's layout through the generated
        // mapper; the cast fails if that class is not a NotificationsBindingBase.
        return (NotificationsBindingBase) DataBindingUtil.bind(view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, so no observed field change ever schedules a rebind.
        return false;
    }
}
