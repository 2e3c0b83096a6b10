/*
 * Swaps visibility between the list and a separate empty view whenever the adapter is replaced,
 * the empty view is set, or the adapter reports a change, insertion or removal.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView that shows a given view instead of itself while its adapter is empty. */
class EmptyRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {
    private var emptyView: View? = null

    /**
     * Only whole-data changes, insertions and removals are observed, which are the notifications
     * that can change itemCount.
     */
    private val observer = object : AdapterDataObserver() {
        override fun onChanged() = updateEmptyView()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = updateEmptyView()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = updateEmptyView()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // Detaching the observer from the old adapter first keeps that adapter's later updates
        // from toggling visibility.
        getAdapter()?.unregisterAdapterDataObserver(observer)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(observer)
        updateEmptyView()
    }

    fun setEmptyView(view: View?) {
        emptyView = view
        updateEmptyView()
    }

    private fun updateEmptyView() {
        // A null adapter counts as empty, and the !! is reached only with a non-null adapter
        // because || stops early. For example, 0 items makes emptyView VISIBLE and the list GONE,
        // and one insert flips both.
        val empty = adapter == null || adapter!!.itemCount == 0
        emptyView?.visibility = if (empty) View.VISIBLE else View.GONE
        visibility = if (empty) View.GONE else View.VISIBLE
    }
}
