package recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Holder of BaseListAdapter and PagingAdapter; [payload] is null for a full bind. */
abstract class ViewHolderBase<T>(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: T, payload: ListPayload<*>?)
}

/** What changed in an item since [oldItem] was bound. */
class ListPayload<T>(val oldItem: Any?, val changes: List<T>)
