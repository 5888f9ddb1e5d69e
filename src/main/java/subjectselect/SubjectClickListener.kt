/*
 * Forwards a row tap to the adapter's onItemClick with the item at the holder's current binding
 * position.
 */
package subjectselect

import android.view.View
import recycler.ViewHolderBase

class SubjectClickListener(
    val adapter: SubjectAdapter,
    val holder: ViewHolderBase<*>): View.OnClickListener {
    override fun onClick(view: View) {
        val subject = adapter.getItem(holder.bindingAdapterPosition)
        adapter.onItemClick(subject)
    }
}
