package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;


/**
 * Binding of activity_edit_group. The fields keep the short names EditGroupActivity uses; each
 * comment names the view. R is one of them, so the app R is written out in full.
 */
public class ActivityEditGroupBinding extends ViewDataBinding {
    /** Root. */
    public final CoordinatorLayout s;
    /** Back button. */
    public final ImageView t;
    /** The privacy sheet. */
    public final LayoutGroupPrivacyBinding u;
    /** Privacy icon. */
    public final ImageView v;
    /** Privacy text. */
    public final TextView w;
    /** Cover layout (cover image and its spinner). */
    public final RelativeLayout x;
    /** Starts the cover pick. */
    public final TextView y;
    /** Cover image. */
    public final ImageView z;
    /** Description. */
    public final EditText A;
    /** Dividers. */
    public final View B;
    public final View C;
    public final View D;
    public final View E;
    public final View F;
    /** Group name. */
    public final TextView G;
    /** Group image layout (image and spinner). */
    public final RelativeLayout H;
    /** Content below the sheet. */
    public final LinearLayout I;
    /** Loader container. */
    public final RelativeLayout J;
    /** Privacy row; opens the sheet. */
    public final LinearLayout K;
    /** Bottom sheet holding the privacy sheet. */
    public final RelativeLayout L;
    /** Save button; visible once something changed. */
    public final TextView M;
    /** Title, then the name, privacy, description and image labels. */
    public final TextView N;
    public final TextView O;
    public final TextView P;
    public final TextView Q;
    public final TextView R;
    /** Group image. */
    public final ImageView S;
    /** Starts the group image pick. */
    public final TextView T;
    /** Name row; opens the name dialog. */
    public final LinearLayout U;

    public ActivityEditGroupBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        s = root.findViewById(com.norrovex.app.R.id.editRoot);
        t = root.findViewById(com.norrovex.app.R.id.backButton);
        u = new LayoutGroupPrivacyBinding(bindingComponent, root.findViewById(com.norrovex.app.R.id.privacySheet));
        v = root.findViewById(com.norrovex.app.R.id.privacyIcon);
        w = root.findViewById(com.norrovex.app.R.id.privacyText);
        x = root.findViewById(com.norrovex.app.R.id.coverLayout);
        y = root.findViewById(com.norrovex.app.R.id.changeCoverText);
        z = root.findViewById(com.norrovex.app.R.id.coverImage);
        A = root.findViewById(com.norrovex.app.R.id.description);
        B = root.findViewById(com.norrovex.app.R.id.divider1);
        C = root.findViewById(com.norrovex.app.R.id.divider2);
        D = root.findViewById(com.norrovex.app.R.id.divider3);
        E = root.findViewById(com.norrovex.app.R.id.divider4);
        F = root.findViewById(com.norrovex.app.R.id.divider5);
        G = root.findViewById(com.norrovex.app.R.id.groupName);
        H = root.findViewById(com.norrovex.app.R.id.groupImageLayout);
        I = root.findViewById(com.norrovex.app.R.id.editContent);
        J = root.findViewById(com.norrovex.app.R.id.loaderLayout);
        K = root.findViewById(com.norrovex.app.R.id.privacyLayout);
        L = root.findViewById(com.norrovex.app.R.id.bottomSheet);
        M = root.findViewById(com.norrovex.app.R.id.saveButton);
        N = root.findViewById(com.norrovex.app.R.id.titleText);
        O = root.findViewById(com.norrovex.app.R.id.nameLabel);
        P = root.findViewById(com.norrovex.app.R.id.privacyLabel);
        Q = root.findViewById(com.norrovex.app.R.id.descriptionLabel);
        R = root.findViewById(com.norrovex.app.R.id.groupImageLabel);
        S = root.findViewById(com.norrovex.app.R.id.groupImage);
        T = root.findViewById(com.norrovex.app.R.id.changeImageText);
        U = root.findViewById(com.norrovex.app.R.id.nameLayout);
        setRootTag(root);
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
    public boolean setVariable(int variableId, @Nullable Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
