/*
 * Expands or collapses a mission row in the tree list. A click inserts the mission's sub-items
 * right after it or removes them, tells the adapter the exact range, flips isOpen, and animates
 * the arrow to the rotation MissionViewHolder.bind uses.
 */
package app.missions.ui

import android.view.View
import com.synoza.models.missionsTree.Mission

class MissionClickListener(
  private val adapter: MissionsTreeAdapter,
  private val holder: MissionsTreeAdapter.MissionViewHolder
) : View.OnClickListener {

  override fun onClick(view: View) {
    val adapterPosition = holder.bindingAdapterPosition
    // The same position is the lookup index and the range anchor, so sub-items always occupy
    // position+1 onwards.
    val item = adapter.items[adapterPosition] as Mission

    if (item.subItems.isNotEmpty()) {
      if (!item.isOpen) {
        adapter.items.addAll(adapterPosition + 1, item.subItems)
        adapter.notifyItemRangeInserted(adapterPosition + 1, item.subItems.size)
        // Bring the expanded tasks into view once they are laid out
        adapter.recyclerView?.postDelayed({
          // indexOf runs when the post fires, so it sees the current position; adding the count
          // targets the last task, e.g. mission at 3 with 4 tasks scrolls to 7.
          adapter.recyclerView?.smoothScrollToPosition(adapter.items.indexOf(item) + item.subItems.size)
        }, 400L)
      } else {
        adapter.items.removeAll(item.subItems)
        adapter.notifyItemRangeRemoved(adapterPosition + 1, item.subItems.size)
      }
      item.isOpen = !item.isOpen
      val viewHolder = adapter.recyclerView?.findViewHolderForAdapterPosition(adapterPosition)
      if (viewHolder is MissionsTreeAdapter.MissionViewHolder) {
        if (item.isOpen) {
          viewHolder.binding.imageArrow.animate().setDuration(300L).rotation(270f)
        } else {
          viewHolder.binding.imageArrow.animate().setDuration(300L).rotation(90f)
        }
      }
    }
  }
}
