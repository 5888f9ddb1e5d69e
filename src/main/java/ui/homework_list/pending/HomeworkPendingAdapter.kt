/*
 * Renders pending homework items as one of two row kinds, exercise or to-do, chosen from each
 * item's type. The view type is the row's layout resource id, so onCreateViewHolder inflates by
 * that same id, and any other type throws. To-do rows get their click listener once, at creation,
 * and look up their item when clicked. Exercise rows set or clear their listener on every bind,
 * because whether they can be clicked depends on lock state. Both kinds of click reach onItemClick
 * through the two listener classes.
 */
package ui.homework_list.pending

import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import preferences.AppPreferences
import com.synoza.R
import com.synoza.databinding.ItemHomeworkPendingExerciseBinding
import com.synoza.databinding.ItemHomeworkPendingHomeworkTodoBinding
import com.synoza.models.learn.homeworks.HomeworkListPending
import pagination.PagingAdapter
import pagination.PagingDataSource
import recycler.ListPayload
import recycler.ViewHolderBase
import java.text.SimpleDateFormat
import kotlin.math.roundToInt

class HomeworkPendingAdapter(
    dataSource: PagingDataSource<HomeworkListPending<HomeworkListPending.Payload>>,
    val onItemClick: (HomeworkListPending<HomeworkListPending.Payload>) -> Unit
) : PagingAdapter<HomeworkListPending<HomeworkListPending.Payload>>(dataSource) {

    /**
     * Dates show as two-digit day, two-digit month and four-digit year, using the locale of the
     * app's chosen language.
     */
    private val dateFormat = SimpleDateFormat("dd/MM/yyyy", AppPreferences.language.locale)

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item.type) {
            HomeworkListPending.PendingType.EXERCISE -> R.layout.item_homework_pending_exercise
            HomeworkListPending.PendingType.HOMEWORK_TODO -> R.layout.item_homework_pending_homework_todo
            else -> throw IllegalArgumentException("Invalid type of item: ${item.type}")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            R.layout.item_homework_pending_exercise -> ExerciseViewHolder(
                ItemHomeworkPendingExerciseBinding.bind(
                    layoutInflater.inflate(R.layout.item_homework_pending_exercise, parent, false)
                )
            )

            R.layout.item_homework_pending_homework_todo -> TodoViewHolder(
                ItemHomeworkPendingHomeworkTodoBinding.bind(
                    layoutInflater.inflate(R.layout.item_homework_pending_homework_todo, parent, false)
                )
            ).apply {
                itemView.setOnClickListener(TodoClickListener(this@HomeworkPendingAdapter, this))
            }

            else -> throw IllegalArgumentException("Invalid viewType: $viewType")
        }
    }

    /**
     * Two items count as the same entry when their ids match, whatever their other fields hold.
     */
    override fun areItemsTheSame(
        old: HomeworkListPending<HomeworkListPending.Payload>,
        new: HomeworkListPending<HomeworkListPending.Payload>
    ): Boolean {
        return old.id == new.id
    }

    override fun areContentsTheSame(
        old: HomeworkListPending<HomeworkListPending.Payload>,
        new: HomeworkListPending<HomeworkListPending.Payload>
    ): Boolean {
        return old == new
    }

    inner class TodoViewHolder(val binding: ItemHomeworkPendingHomeworkTodoBinding) :
        ViewHolderBase<HomeworkListPending<HomeworkListPending.Payload>>(binding.root) {
        override fun bind(item: HomeworkListPending<HomeworkListPending.Payload>, payload: ListPayload<*>?) {
            binding.textDate.text = dateFormat.format(item.date)
            // The cast relies on a HOMEWORK_TODO item carrying HomeworkTodoData; any other payload
            // throws ClassCastException.
            val data = item.data as HomeworkListPending.HomeworkTodoData
            binding.textQuestion.text = data.question.text
        }
    }

    inner class ExerciseViewHolder(val binding: ItemHomeworkPendingExerciseBinding) :
        ViewHolderBase<HomeworkListPending<HomeworkListPending.Payload>>(binding.root) {

        override fun bind(item: HomeworkListPending<HomeworkListPending.Payload>, payload: ListPayload<*>?) {
            val data = item.data as HomeworkListPending.ExerciseData
            // The item is clickable only when its level, branch and deck are all unlocked
            if (data.level.isUnlocked && data.branch.isUnlocked && data.deck.isUnlocked) {
                // Both branches reset the overlay, the lock icon and the listener, since a
                // recycled holder may still show the previous item's state.
                lockOverlay.alpha = 0
                binding.imageLock.visibility = View.GONE
                binding.root.setOnClickListener(PendingItemClickListener(this@HomeworkPendingAdapter, item))
            } else {
                // 255 * 0.6 = 153, so a locked row is covered by the overlay at an alpha of 153
                // out of 255.
                lockOverlay.alpha = (255 * 0.6f).roundToInt()
                binding.imageLock.visibility = View.VISIBLE
                binding.root.setOnClickListener(null)
                // Android's setOnClickListener marks a view clickable even when given null, so
                // clickability is switched off after the listener is cleared.
                binding.root.isClickable = false
            }

            binding.imageLevel.load(data.level.details.imageUrl, null)
            binding.textDate.text = dateFormat.format(item.date)
            binding.textQuestion.text = data.question.text
            binding.textBranchName.text = data.branch.name
            binding.textDeckName.text = data.deck.name
        }

        /**
         * Returns the layer at index 1 of the row's foreground; the cast throws unless the row
         * layout's foreground is a RippleDrawable.
         */
        val lockOverlay: Drawable
            get() {
                val rippleDrawable = binding.root.foreground as RippleDrawable
                return rippleDrawable.getDrawable(1)
            }
    }

}
