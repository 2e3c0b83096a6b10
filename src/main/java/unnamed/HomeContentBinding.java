/*
 * Looks up each view of intro_dialog once, in the constructor, and exposes it as a final field,
 * and the static bind wraps an already inflated view with a null binding component. Every lookup
 * goes through SimpleViewBinding.find, and its result is assigned straight to a typed field, so
 * each field's type must fit the view at that id. Nothing here binds data.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.norrovex.app.R;

/**
 * Binding of intro_dialog: a welcome page, then the members and groups lists with the submit button. Several names stand for one view.
 */
public class HomeContentBinding extends SimpleViewBinding {
    public final RelativeLayout container;
    public final RelativeLayout contentLayout;
    public final View introLayout;
    public final View emptyView;
    public final View placeholder;
    public final View introContent;
    public final TextView headerText;
    public final TextView skipText;
    public final TextView nextButton;
    public final TextView submitButton;
    public final TextView actionButton;
    public final TextView joinText;
    public final FrameLayout actionFrame;
    public final FrameLayout joinLayout;
    public final RecyclerView recyclerView;
    public final RecyclerView recycleView;
    public final RecyclerView recycler;
    public final TextView titleText;
    public final TextView emptyText;

    public HomeContentBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        // container and contentLayout both read R.id.container, so they are one RelativeLayout and
        // a change through either name shows through the other.
        container = find(root, R.id.container);
        contentLayout = find(root, R.id.container);
        // introLayout, emptyView and placeholder all hold the view at R.id.introLayout.
        introLayout = find(root, R.id.introLayout);
        emptyView = find(root, R.id.introLayout);
        placeholder = find(root, R.id.introLayout);
        introContent = find(root, R.id.introContent);
        headerText = find(root, R.id.headerText);
        skipText = find(root, R.id.skipText);
        nextButton = find(root, R.id.nextButton);
        // submitButton, actionButton and joinText are one view, so hiding or relabelling it under
        // any of these names affects all three.
        submitButton = find(root, R.id.submitButton);
        actionButton = find(root, R.id.submitButton);
        joinText = find(root, R.id.submitButton);
        // actionFrame and joinLayout are the same FrameLayout.
        actionFrame = find(root, R.id.actionFrame);
        joinLayout = find(root, R.id.actionFrame);
        // recyclerView, recycleView and recycler name the single RecyclerView at
        // R.id.recyclerView.
        recyclerView = find(root, R.id.recyclerView);
        recycleView = find(root, R.id.recyclerView);
        recycler = find(root, R.id.recyclerView);
        // titleText and emptyText both point at R.id.titleText.
        titleText = find(root, R.id.titleText);
        emptyText = find(root, R.id.titleText);
    }

    /**
     * Inflates nothing: it wraps the given view as root and passes null as the binding component.
     */
    public static HomeContentBinding bind(View view) {
        return new HomeContentBinding(null, view);
    }
}
