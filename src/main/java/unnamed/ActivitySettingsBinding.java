/*
 * Gathers the settings screen's views by id through the inherited find helper. These are a close
 * button, layout sections, a set of text views, dividers, and four check boxes each paired with a
 * row view, plus a theme row. Every field is final and set once in the constructor, in declaration
 * order. The binding only holds references; reading or changing a check box's state is left to the
 * activity.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import com.norrovex.app.R;

/**
 * Binding of activity_settings.
 */
public class ActivitySettingsBinding extends SimpleViewBinding {
    public final View closeButton;
    public final View accentLayout;
    public final View contentLayout;
    public final View headerLayout;
    public final TextView captionText;
    public final TextView detailText;
    public final TextView footerText;
    public final TextView headingText;
    public final TextView infoText;
    public final TextView labelText;
    public final TextView noteText;
    public final TextView summaryText;
    public final TextView titleText;
    public final TextView versionText;
    public final View extraDivider;
    public final View footerDivider;
    public final View headerDivider;
    public final View optionsDivider;
    public final View userOptionsDivider;
    /**
     * The four check boxes are typed as CheckBox, so callers can read and set their checked state
     * directly; the rows are plain View.
     */
    public final CheckBox extraOptionCheckBox;
    public final CheckBox optionCheckBox;
    public final CheckBox userExtraCheckBox;
    public final CheckBox userOptionCheckBox;
    public final View extraOptionRow;
    public final View optionRow;
    public final View themeRow;
    public final View userExtraRow;
    public final View userOptionRow;

    /**
     * bindingComponent is typed Object here and is passed unchanged to SimpleViewBinding.
     */
    public ActivitySettingsBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        // Each lookup uses the id that matches its field name, so renaming an id in the layout
        // means changing the matching line here.
        closeButton = find(root, R.id.closeButton);
        accentLayout = find(root, R.id.accentLayout);
        contentLayout = find(root, R.id.contentLayout);
        headerLayout = find(root, R.id.headerLayout);
        captionText = find(root, R.id.captionText);
        detailText = find(root, R.id.detailText);
        footerText = find(root, R.id.footerText);
        headingText = find(root, R.id.headingText);
        infoText = find(root, R.id.infoText);
        labelText = find(root, R.id.labelText);
        noteText = find(root, R.id.noteText);
        summaryText = find(root, R.id.summaryText);
        titleText = find(root, R.id.titleText);
        versionText = find(root, R.id.versionText);
        extraDivider = find(root, R.id.extraDivider);
        footerDivider = find(root, R.id.footerDivider);
        headerDivider = find(root, R.id.headerDivider);
        optionsDivider = find(root, R.id.optionsDivider);
        userOptionsDivider = find(root, R.id.userOptionsDivider);
        extraOptionCheckBox = find(root, R.id.extraOptionCheckBox);
        optionCheckBox = find(root, R.id.optionCheckBox);
        userExtraCheckBox = find(root, R.id.userExtraCheckBox);
        userOptionCheckBox = find(root, R.id.userOptionCheckBox);
        extraOptionRow = find(root, R.id.extraOptionRow);
        optionRow = find(root, R.id.optionRow);
        themeRow = find(root, R.id.themeRow);
        userExtraRow = find(root, R.id.userExtraRow);
        // The last lookup ends the constructor; this class sets no root tag.
        userOptionRow = find(root, R.id.userOptionRow);
    }
}
