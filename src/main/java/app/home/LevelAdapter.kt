/*
 * Shows levels as a horizontal-style grid of square cards, each with a name, an image and a lock
 * icon. onCreateViewHolder inflates and binds the views by hand and wires each holder's click
 * through LevelViewHolderClickListener back to onLevelClick. The diff callbacks decide which rows
 * are rebound, and bind dims unselected levels and hides the lock only for unlocked levels while
 * allUnlocked is set.
 */
package app.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.StatusCardBinding
import com.synoza.R
import com.synoza.models.Level
import com.synoza.views.GlideImageView
import recycler.BaseListAdapter
import recycler.ListPayload
import recycler.ViewHolderBase

class LevelAdapter(val onLevelClick: (Level) -> Unit, var allUnlocked: Boolean) :
    BaseListAdapter<Level>(emptyList()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_level, parent, false)
        // Tracks the view currently being looked up, so the exception below names the first one
        // that is absent from the layout.
        var missingId = R.id.imageLevel
        val imageLevel = ViewBindings.findChildViewById<GlideImageView>(view, R.id.imageLevel)
        if (imageLevel != null) {
            missingId = R.id.imageLock
            val imageLock = ViewBindings.findChildViewById<ImageView>(view, R.id.imageLock)
            if (imageLock != null) {
                missingId = R.id.textName
                val textName = ViewBindings.findChildViewById<TextView>(view, R.id.textName)
                if (textName != null) {
                    val binding = StatusCardBinding(view as FrameLayout, imageLevel, imageLock, textName)

                    // Square items, 3.5 per parent width
                    binding.root.updateLayoutParams {
                        // Worked example: a parent measured at 700 px gives 700 / 3.5 = 200 px
                        // wide and tall.
                        width = (parent.measuredWidth / 3.5f).toInt()
                        height = width
                    }
                    return LevelViewHolder(binding).apply {
                        // The listener is attached once per holder and looks up the item by
                        // position only when clicked, so recycled holders need no rebinding of
                        // listeners.
                        itemView.setOnClickListener(LevelViewHolderClickListener(this@LevelAdapter, this))
                    }
                }
            }
        }
        // Reached only when one of the three lookups returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Rows are the same level when their ids match, so a renamed or re-imaged level updates in
     * place.
     */
    override fun areItemsTheSame(old: Level, new: Level): Boolean {
        return old.id == new.id
    }

    /**
     * Compares exactly the fields bind displays: selection, image, name and unlock state.
     */
    override fun areContentsTheSame(old: Level, new: Level): Boolean {
        return old.isSelected == new.isSelected && old.image == new.image && old.name == new.name &&
            old.isUnlocked == new.isUnlocked
    }

    inner class LevelViewHolder(val binding: StatusCardBinding) :
        ViewHolderBase<Level>(binding.root) {
        /**
         * The lock icon is GONE only when the level is unlocked and allUnlocked is true; in every
         * other case it is VISIBLE.
         */
        override fun bind(item: Level, payload: ListPayload<*>?) {
            (binding.extra as TextView).text = item.name
            (binding.container as GlideImageView).load(item.image.url, null)

            // Selected level is fully opaque; every other level is drawn at 30% opacity.
            if (item.isSelected) {
                (binding.container as View).alpha = 1f
                (binding.image as ImageView).alpha = 1f
            } else {
                (binding.container as View).alpha = .3f
                (binding.image as ImageView).alpha = .3f
            }
            (binding.image as ImageView).visibility =
                if (item.isUnlocked.takeIf { it }?.let { allUnlocked } == true) View.GONE else View.VISIBLE
        }
    }
}
