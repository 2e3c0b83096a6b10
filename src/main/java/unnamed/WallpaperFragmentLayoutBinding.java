/*
 * Keeps the views of wallpaper_fragment_layout in final fields, each looked up by id in the root
 * once, in the constructor. The layout has no variables and no observable fields, so every binding
 * override does nothing or answers false. The static bind method lets a caller wrap an already
 * inflated view through the data-binding library instead of calling the constructor.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.norrovex.app.R;

/** Binding of wallpaper_fragment_layout: views found by id in the inflated layout. */
public class WallpaperFragmentLayoutBinding extends ViewDataBinding {
    public final AppBarLayout appBarLayout;
    public final RecyclerView menuRecyclerView;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final RecyclerView recyclerView;
    public final ProgressBar progressBar;
    public final View addButton;

    public WallpaperFragmentLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // 0 local fields: nothing is observed, which is why onFieldChange can always answer false.
        super(bindingComponent, root, 0);
        // The generic findViewById infers the view type from the field it is assigned to; a
        // missing id leaves the field null.
        appBarLayout = root.findViewById(R.id.appBarLayout);
        menuRecyclerView = root.findViewById(R.id.menuRecyclerView);
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        recyclerView = root.findViewById(R.id.recyclerView);
        progressBar = root.findViewById(R.id.progressBar);
        addButton = root.findViewById(R.id.addButton);
    }

    public static WallpaperFragmentLayoutBinding bind(View view) {
        // The data-binding library creates the binding it maps to this layout id, and the cast
        // assumes that binding is of this class.
        return (WallpaperFragmentLayoutBinding) ViewDataBinding.bind(null, view, R.layout.wallpaper_fragment_layout);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
