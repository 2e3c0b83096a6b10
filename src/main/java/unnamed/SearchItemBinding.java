/*
 * Row binding for the anime search list. The constructor finds four views by id and tags the root,
 * and setVariable writes a model's title and image straight into the views. The binding pass
 * itself is empty and never pending, so only setVariable changes what is shown.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;
import com.norrovex.app.adapter.ImageLoader;
import com.norrovex.app.model.AnimeModel;

/** Views of layout/search_item.xml: one anime tile with an add toggle. */
public class SearchItemBinding extends ViewDataBinding {
    public final RelativeLayout imageLayout;
    public final TextView title;
    public final ImageView added;
    public final View addButton;

    public SearchItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.imageLayout = root.findViewById(R.id.imageLayout);
        this.title = root.findViewById(R.id.title);
        this.added = root.findViewById(R.id.added);
        this.addButton = root.findViewById(R.id.addButton);
        setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    // The adapter hands each row's AnimeModel in here.
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The variable id is ignored: any AnimeModel is applied. Anything else, null included,
        // returns false and leaves the views as they were.
        if (!(variable instanceof AnimeModel)) return false;
        AnimeModel model = (AnimeModel) variable;
        // Views are set at once rather than on the next binding pass; added and addButton are not
        // touched here.
        title.setText(model.getTitle());
        ImageLoader.loadImageWithSpinner(imageLayout, model.getImage());
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
