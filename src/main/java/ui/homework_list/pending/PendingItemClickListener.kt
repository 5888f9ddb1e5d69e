/*
 * Forwards a click to the adapter's onItemClick with the item captured when this listener was
 * built.
 */
package ui.homework_list.pending

import android.view.View
import com.synoza.models.learn.homeworks.HomeworkListPending

class PendingItemClickListener(
    private val adapter: HomeworkPendingAdapter,
    private val item: HomeworkListPending<HomeworkListPending.Payload>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.onItemClick(item)
    }
}
