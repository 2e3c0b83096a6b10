/*
 * Abstract holder of intro_dialog views: the constructor receives each view already resolved and
 * stores it in a final field, and the parent ViewDataBinding gets the binding component, root and
 * local field count. executeBindings, setVariable and the pending state are left to a subclass;
 * only onFieldChange is settled here.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of intro_dialog under the names IntroFragmentBinding uses.
 */
public abstract class IntroFragmentBindingBase extends ViewDataBinding {
    public final AppCompatTextView action;
    public final FrameLayout actionLayout;
    public final RelativeLayout container;
    public final View divider;
    public final RelativeLayout fistIntroLayout;
    public final TextView headerText;
    public final RelativeLayout rootLayout;
    public final RecyclerView recycleView;
    public final TextView rules;
    public final TextView skip;

    protected IntroFragmentBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                       AppCompatTextView action, FrameLayout actionLayout,
                                       RelativeLayout container, View divider,
                                       RelativeLayout fistIntroLayout, TextView headerText,
                                       RelativeLayout rootLayout, RecyclerView recycleView,
                                       TextView rules, TextView skip) {
        // super must run first; each field is final, so it is assigned exactly once here and a
        // null argument stays null.
        super(bindingComponent, root, localFieldCount);
        this.action = action;
        this.actionLayout = actionLayout;
        this.container = container;
        this.divider = divider;
        this.fistIntroLayout = fistIntroLayout;
        this.headerText = headerText;
        this.rootLayout = rootLayout;
        this.recycleView = recycleView;
        this.rules = rules;
        this.skip = skip;
    }

    /**
     * Returning false means a change notice from any observed object never schedules a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields.
        return false;
    }
}
