/*
 * Shows subject trees in a list using one of two row layouts, chosen for the whole adapter by
 * layoutId rather than per item. onCreateViewHolder inflates the matching layout, builds its
 * binding by looking up each child view by id, and attaches a SubjectClickListener that reports
 * the tapped item through onItemClick. The plain holder shows only the name, while the card holder
 * also shows the description and a lock icon. Diffing treats items with equal id as the same row
 * and redraws that row when any field differs.
 */
package subjectselect

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import app.binding.ItemCardBinding
import app.binding.ItemLabelBinding
import com.synoza.R
import com.synoza.models.subjects.SubjectTree
import recycler.BaseListAdapter
import recycler.ListPayload
import recycler.ViewHolderBase

class SubjectAdapter(
  val onItemClick: (SubjectTree) -> Unit,
) : BaseListAdapter<SubjectTree>(emptyList()) {

  /**
   * Every row reports this as its view type, so it must be item_subject or item_subject_synoza,
   * otherwise onCreateViewHolder throws IllegalArgumentException.
   */
  var layoutId: Int = R.layout.item_subject

  override fun getItemViewType(position: Int): Int {
    return layoutId
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderBase<*> {
    val layoutInflater = LayoutInflater.from(parent.context)

    val viewHolder: ViewHolderBase<*> = when (viewType) {
      R.layout.item_subject -> {
        val view = layoutInflater.inflate(R.layout.item_subject, parent, false)
        // A missing child view fails at creation with a NullPointerException naming the resource
        // id.
        val textName = ViewBindings.findChildViewById<TextView>(view, R.id.textName)
          ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.textName)}")
        SimpleSubjectHolder(ItemLabelBinding(view as FrameLayout, textName, 0))
      }
      R.layout.item_subject_synoza -> {
        val view = layoutInflater.inflate(R.layout.item_subject_synoza, parent, false)
        val imageLock = ViewBindings.findChildViewById<ImageView>(view, R.id.imageLock)
          ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.imageLock)}")
        val textDescription = ViewBindings.findChildViewById<TextView>(view, R.id.textDescription)
          ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.textDescription)}")
        val textName = ViewBindings.findChildViewById<TextView>(view, R.id.textName)
          ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.textName)}")
        LockedSubjectHolder(ItemCardBinding(view as FrameLayout, imageLock, textDescription, textName, 0))
      }
      else -> throw IllegalArgumentException("Invalid viewType: $viewType")
    }

    // The listener reads the holder's position at click time, so a recycled holder reports its
    // current item.
    viewHolder.itemView.setOnClickListener(SubjectClickListener(this, viewHolder))

    return viewHolder
  }

  override fun areContentsTheSame(old: SubjectTree, new: SubjectTree): Boolean {
    return old == new
  }

  override fun areItemsTheSame(old: SubjectTree, new: SubjectTree): Boolean {
    return old.id == new.id
  }
}

/** Обычный предмет */
class SimpleSubjectHolder(
  val binding: ItemLabelBinding,
) : ViewHolderBase<Any?>(binding.root) {

  override fun bind(item: Any?, payload: ListPayload<*>?) {
    val subject = item as SubjectTree
    binding.label.text = subject.name
  }
}

/** Предмет с замком, который виден при ненулевом прогрессе и закрытом доступе */
class LockedSubjectHolder(
  val binding: ItemCardBinding,
) : ViewHolderBase<Any?>(binding.root) {

  override fun bind(item: Any?, payload: ListPayload<*>?) {
    val subject = item as SubjectTree
    binding.subtitleText.text = subject.name
    binding.titleText.text = subject.description
    val progress = subject.progress
    // The lock shows only when progress is above zero and isOpen is exactly false; for example,
    // progress 0.5 with isOpen false shows it, while a null progress, a zero progress or a null
    // isOpen hides it.
    binding.image.isVisible = progress != null && progress > 0f && subject.isOpen == false
  }
}
