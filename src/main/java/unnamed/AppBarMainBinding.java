/*
 * Collects the home screen's app bar views into 29 final fields, each looked up once by id through
 * find in the constructor; bind wraps an already inflated view. Nothing is bound from data, so
 * these fields are the binding's whole interface.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.norrovex.app.R;
import com.norrovex.app.utils.MenuBar;

/**
 * Binding of app_bar_main, the home screen content under the drawer (included as appBar). searchEdit and searchText are the one search field; searchLayout is the chat selection bar.
 */
public class AppBarMainBinding extends SimpleViewBinding {
    public final RelativeLayout rootLayout;
    public final RelativeLayout bannerLayout;
    public final ImageView logoImage;
    public final View searchLayout;
    public final View headerLayout;
    public final View overlay;
    public final MenuBar menuBar;
    public final View banner;
    public final View leftIcon;
    public final View rightIcon;
    public final View menuButton;
    public final View dividerLine;
    public final View toolbar;
    public final View notificationContainer;
    public final View scrim;
    public final View alertLayout;
    public final View loginLayout;
    public final View profileImage;
    public final EditText searchText;
    public final View deleteButton;
    public final View searchButton;
    public final View backButton;
    public final View clearSearchButton;
    public final View cancelSelectionButton;
    public final View chatPanel;
    public final RelativeLayout bottomPanel;
    public final EditText searchEdit;
    public final View chatLayout;
    public final View searchIcon;

    public AppBarMainBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        // find returns whatever type the target field needs without a cast, so a layout view of a
        // different class shows up as a ClassCastException on its own assignment line.
        rootLayout = find(root, R.id.rootLayout);
        bannerLayout = find(root, R.id.bannerLayout);
        logoImage = find(root, R.id.logoImage);
        searchLayout = find(root, R.id.searchLayout);
        headerLayout = find(root, R.id.headerLayout);
        overlay = find(root, R.id.overlay);
        // The field is named menuBar but is read from R.id.menuNavigation, so it is the layout id,
        // not the field name, that must match the MenuBar view.
        menuBar = find(root, R.id.menuNavigation);
        banner = find(root, R.id.banner);
        leftIcon = find(root, R.id.leftIcon);
        rightIcon = find(root, R.id.rightIcon);
        menuButton = find(root, R.id.menuButton);
        dividerLine = find(root, R.id.dividerLine);
        toolbar = find(root, R.id.toolbar);
        notificationContainer = find(root, R.id.notificationContainer);
        scrim = find(root, R.id.scrim);
        alertLayout = find(root, R.id.alertLayout);
        loginLayout = find(root, R.id.loginLayout);
        profileImage = find(root, R.id.profileImage);
        searchText = find(root, R.id.searchText);
        deleteButton = find(root, R.id.deleteButton);
        searchButton = find(root, R.id.searchButton);
        backButton = find(root, R.id.backButton);
        clearSearchButton = find(root, R.id.clearSearchButton);
        cancelSelectionButton = find(root, R.id.cancelSelectionButton);
        chatPanel = find(root, R.id.chatPanel);
        bottomPanel = find(root, R.id.bottomPanel);
        // searchEdit is read from its own id, separate from the id used for searchText above.
        searchEdit = find(root, R.id.searchEdit);
        chatLayout = find(root, R.id.chatLayout);
        searchIcon = find(root, R.id.searchIcon);
    }

    public static AppBarMainBinding bind(View view) {
        // Each call builds a new binding with no component and repeats all 29 lookups, so keeping
        // the result avoids doing them again.
        return new AppBarMainBinding(null, view);
    }
}
