/*
 * Collects the home screen's views by id through the inherited find helper. It also builds two
 * nested holders: an AppBarMainBinding over the appBar view and a HomeContent that keeps the home
 * loader layout. Several fields are looked up with the same id as another field, so code may reach
 * one view through either name.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.norrovex.app.R;

/**
 * Binding of activity_home: the drawer (friends list, own status, logout) around the app bar content.
 */
public class ActivityHomeBinding extends SimpleViewBinding {
    public final DrawerLayout drawerLayout;
    public final RelativeLayout bottomSheetLayout;
    public final RecyclerView feedView;
    public final RecyclerView recyclerView;
    public final View emptyView;
    public final View emptyLayout;
    public final View statusDot;
    public final View onlineStatus;
    public final RelativeLayout avatarImage;
    public final TextView nameText;
    public final TextView titleText;
    public final View searchIcon;
    public final View headerLayout;
    public final View searchLayout;
    public final View logoutButton;
    public final View listContainer;
    public final AppBarMainBinding appBar;
    public final HomeContent homeContent;

    public ActivityHomeBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        drawerLayout = find(root, R.id.drawer_layout);
        bottomSheetLayout = find(root, R.id.bottomSheetLayout);
        feedView = find(root, R.id.feedView);
        // Uses the feedView id, so recyclerView and feedView come from the same lookup;
        // listContainer below does the same.
        recyclerView = find(root, R.id.feedView);
        emptyView = find(root, R.id.emptyView);
        // Looked up with the emptyView id, just like emptyView itself.
        emptyLayout = find(root, R.id.emptyView);
        statusDot = find(root, R.id.statusDot);
        // Uses the statusDot id as well, so onlineStatus and statusDot name the same lookup.
        onlineStatus = find(root, R.id.statusDot);
        avatarImage = find(root, R.id.avatarImage);
        nameText = find(root, R.id.nameText);
        titleText = find(root, R.id.titleText);
        searchIcon = find(root, R.id.searchIcon);
        // headerLayout and searchLayout take their ids from drawerHeader and drawerSearch, not
        // from their field names.
        headerLayout = find(root, R.id.drawerHeader);
        searchLayout = find(root, R.id.drawerSearch);
        logoutButton = find(root, R.id.logoutButton);
        listContainer = find(root, R.id.feedView);
        // The app bar gets its own binding, built over the subtree found by the appBar id and
        // sharing this binding's component.
        appBar = new AppBarMainBinding(bindingComponent, root.findViewById(R.id.appBar));
        homeContent = new HomeContent(root);
    }

    /** The loader container of the home content. */
    public static final class HomeContent {
        public final android.widget.RelativeLayout loaderLayout;

        /**
         * Searches the whole home root, not a sub-view, for homeLoaderLayout.
         */
        HomeContent(View root) {
            loaderLayout = root.findViewById(R.id.homeLoaderLayout);
        }
    }

}
