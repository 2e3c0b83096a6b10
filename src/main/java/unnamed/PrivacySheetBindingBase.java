/*
 * Abstract holder for the group privacy sheet's views. Unlike the bindings that search by id
 * themselves, it receives every view ready-made through its constructor and stores each in a final
 * field. A subclass does the lookups and passes the views in. The subclass must also implement
 * executeBindings, setVariable, hasPendingBindings and invalidateAll, which this class leaves
 * abstract.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

/**
 * Views of layout_group_privacey (the group privacy sheet); PrivacySheetBinding finds them.
 */
public abstract class PrivacySheetBindingBase extends ViewDataBinding {
    public final TextView actionBarName;
    public final Toolbar appbar;
    public final ImageView backButtonBottomSheet;
    public final RelativeLayout friendsParent;
    public final ImageView iv;
    public final ImageView iv2;
    public final ImageView iv3;
    public final RelativeLayout messageRelativeLayout;
    public final RelativeLayout onlyMeParent;
    /** Checked for group type 3, private. */
    public final CheckBox onlyMeCheck;
    /** Checked for group type 1, public. */
    public final CheckBox publicCheck;
    public final RelativeLayout publicParent;
    /** Checked for group type 2, request to join. */
    public final CheckBox friendsCheck;

    /**
     * Takes the binding component as Object, matching the ViewDataBinding constructor that accepts
     * it untyped. The view arguments are stored in order as given, with no null checks, so a
     * missing view stays null.
     */
    protected PrivacySheetBindingBase(Object bindingComponent, View root, int localFieldCount,
                                      TextView actionBarName, Toolbar appbar,
                                      ImageView backButtonBottomSheet, RelativeLayout friendsParent,
                                      ImageView iv, ImageView iv2, ImageView iv3,
                                      RelativeLayout messageRelativeLayout,
                                      RelativeLayout onlyMeParent, CheckBox onlyMeCheck,
                                      CheckBox publicCheck, RelativeLayout publicParent,
                                      CheckBox friendsCheck) {
        // The subclass chooses localFieldCount, the number of observable slots ViewDataBinding
        // reserves.
        super(bindingComponent, root, localFieldCount);
        this.actionBarName = actionBarName;
        this.appbar = appbar;
        this.backButtonBottomSheet = backButtonBottomSheet;
        this.friendsParent = friendsParent;
        this.iv = iv;
        this.iv2 = iv2;
        this.iv3 = iv3;
        this.messageRelativeLayout = messageRelativeLayout;
        this.onlyMeParent = onlyMeParent;
        this.onlyMeCheck = onlyMeCheck;
        this.publicCheck = publicCheck;
        this.publicParent = publicParent;
        this.friendsCheck = friendsCheck;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields.
        return false;
    }
}
