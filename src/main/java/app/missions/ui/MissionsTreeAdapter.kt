package app.missions.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView
import com.synoza.R
import com.synoza.databinding.ItemMissionBinding
import com.synoza.databinding.ItemMissionTaskBinding
import com.synoza.models.learn.homeworks.HomeworkList
import com.synoza.models.missionsTree.Mission
import com.synoza.models.missionsTree.MissionTask
import com.synoza.models.missionsTree.MissionTask11Data
import com.synoza.models.missionsTree.MissionTask12Data
import com.synoza.ui.branches.BranchesTreeViewModel
import recycler.BaseListAdapter
import recycler.ListPayload
import recycler.ViewHolderBase
import app.util.getColorCompat

class MissionsTreeAdapter(val navController: NavController) : BaseListAdapter<Any>(emptyList()) {

    /**
     * Set only while attached; MissionClickListener uses it for the delayed scroll and to find the
     * arrow to animate, and skips both when it is null.
     */
    var recyclerView: RecyclerView? = null

    /**
     * Read when a task holder is created, so a holder keeps the values present at that moment and
     * later assignments reach only new holders.
     */
    var treeData: BranchesTreeViewModel.Data? = null
    var homeworks: List<HomeworkList<HomeworkList.HomeworkData>>? = null

    var missions: List<Mission> = emptyList()

    /**
     * Layout ids double as view types, which onCreateViewHolder matches; any other item class
     * throws.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when (item) {
            is Mission -> R.layout.item_mission
            is MissionTask -> R.layout.item_mission_task
            else -> throw IllegalArgumentException("Invalid type of item: ${item.javaClass.simpleName}")
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderBase<Any> {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            R.layout.item_mission -> {
                val binding = ItemMissionBinding.inflate(layoutInflater, parent, false)
                val holder = MissionViewHolder(binding)
                // The listener is bound to the holder, not a position, and reads
                // bindingAdapterPosition at click time, so it stays correct after inserts and
                // removals.
                binding.root.setOnClickListener(MissionClickListener(this, holder))
                holder
            }
            R.layout.item_mission_task -> {
                val treeData = treeData
                val homeworks = homeworks
                MissionTaskViewHolder(ItemMissionTaskBinding.inflate(layoutInflater, parent, false), treeData, homeworks)
            }
            else -> throw IllegalArgumentException("Invalid viewType: $viewType")
        }
    }

    override fun areContentsTheSame(old: Any, new: Any) = when {
        // isOpen and subItems are not compared, so toggling a mission alone does not count as a
        // content change.
        old is Mission && new is Mission -> old.description == new.description
            && old.name == new.name && old.hasTasks == new.hasTasks && old.description == new.description
        old is MissionTask && new is MissionTask -> old == new
        else -> old == new
    }

    override fun areItemsTheSame(old: Any, new: Any) = when {
        // Items of the same class match by id; mixed classes fall back to equals, which normally
        // fails, so a mission never matches a task.
        old is Mission && new is Mission -> old.id == new.id
        old is MissionTask && new is MissionTask -> old.id == new.id
        else -> old == new
    }


    class MissionViewHolder(val binding: ItemMissionBinding) : ViewHolderBase<Any>(binding.root) {

        override fun bind(item: Any, payload: ListPayload<*>?) {
            with(binding) {
                item as Mission
                textDescription.text = item.description
                textName.text = item.name
                textLearned.visibility = if (item.hasTasks) View.VISIBLE else View.GONE
                // Must agree with MissionClickListener's animation targets: 270 when open, 90 when
                // closed.
                imageArrow.rotation = if (item.isOpen) 270f else 90f
                if (item.hasTasks) {
                    imageMission.setImageResource(R.drawable.ic_mission_arrow)
                } else {
                    imageMission.setImageResource(R.drawable.ic_mission)
                }
            }
        }
    }


    inner class MissionTaskViewHolder(
        val binding: ItemMissionTaskBinding,
        val treeData: BranchesTreeViewModel.Data?,
        val homeworks: List<HomeworkList<HomeworkList.HomeworkData>>?,
    ) : ViewHolderBase<Any>(binding.root) {

        /**
         * Colors are resolved once per holder instead of on every bind.
         */
        val notLearnedColor = binding.root.context.getColorCompat(R.color.mission_task_not_learned)
        val learnedColor = binding.root.context.getColorCompat(R.color.colorPrimaryDark)

        override fun bind(item: Any, payload: ListPayload<*>?) {
            with(binding) {
                item as MissionTask
                // A reused row drops the previous task's listener; the task's own is set below.
                root.setOnClickListener(null)

                with(item.data) {
                    when {
                        this is MissionTask11Data -> {
                            // Estimations are tried first; levelRequired is the fallback when they
                            // are empty or find no deck. The result pairs the deckId with the
                            // matched id.
                            val deck = ((if (estimations.isNotEmpty()) findDeck(estimations) else null)
                                ?: (if (levelRequired.isNotEmpty()) findDeck(levelRequired) else null))

                            if (deck != null) {
                                root.setOnClickListener(DeckClickListener(this@MissionsTreeAdapter, deck))
                            }
                        }

                        this is MissionTask12Data -> {
                            // The first task id is used, or the first levelRequired id when
                            // taskIds is empty.
                            val todoId = taskIds.getOrElse(0) { levelRequired[0] }
                            val homeworkLink = homeworks?.fold(
                                initial = HomeworkLink(), operation = { acc, homework ->
                                    if (acc.homework == null && homework.data is HomeworkList.HomeworkTodoData && homework.data.todoId == todoId) {
                                        HomeworkLink(true, homework)
                                    } else {
                                        acc
                                    }
                                }
                            )
                            // The link is null only when homeworks is null; any loaded list gives
                            // the row a listener, whether or not a homework matched.
                            if (homeworkLink != null) {
                                root.setOnClickListener(HomeworkClickListener(homeworkLink, this@MissionsTreeAdapter, todoId))
                            }
                        }
                    }
                }

                // The underline is shown only when the next item is also a task
                val nextIsTask = bindingAdapterPosition + 1 != items.size && items[bindingAdapterPosition + 1]::class == item::class
                underline.visibility = if (nextIsTask) View.VISIBLE else View.GONE

                textInfo.text = item.levelSchedule

                imageBadge.setImageResource(
                    when (item.importance) {
                        // Importance 1 is gold and 2 is silver; every other value, including 0 or
                        // negatives, is bronze.
                        1 -> R.drawable.ic_badge_gold
                        2 -> R.drawable.ic_badge_silver
                        else -> R.drawable.ic_badge_bronze
                    }
                )
                if (item.isLearned) {
                    textLearned.setText(R.string.missions_learned)
                    textLearned.setTextColor(learnedColor)

                    imageBadge.alpha = 1f
                } else {
                    textLearned.setText(R.string.missions_not_learned)
                    textLearned.setTextColor(notLearnedColor)

                    // Unlearned tasks keep the badge but dim it to 20% opacity.
                    imageBadge.alpha = 0.2f
                }

                textName.text = item.data.getName()
            }
        }

        /**
         * The fold builds isLearned as true only together with a matched homework; both defaults
         * mean that nothing was found.
         */
        inner class HomeworkLink(val isLearned: Boolean = false, val homework: HomeworkList<*>? = null)

        /**
         * Returns deckId paired with the matched id, or null when treeData is missing or nothing
         * matches. Branches and deck lists without a plan, and plans without ids, are skipped.
         * Within a branch, the first plan id found in wantedIds ends that branch's search. Later
         * branches still run and overwrite the result, so the last matching branch wins.
         */
        fun findDeck(wantedIds: Array<Int>): Pair<Int, Int>? {
            var matchedDeck: Int? = null
            var matchedId: Int? = null
            val data = treeData ?: return null

            outer@ for (branch in data.branches) {
                if (!branch.hasPlan) continue
                for (deckList in branch.arena) {
                    if (!deckList.hasPlan) continue
                    val ids = deckList.plan.ids ?: continue
                    for (id in ids) {
                        // A linear scan of wantedIds for each plan id.
                        if (wantedIds.contains(id)) {
                            matchedDeck = deckList.deckId
                            matchedId = id
                            continue@outer
                        }
                    }
                }
            }
            return if (matchedDeck != null && matchedId != null) {
                matchedDeck to matchedId
            } else {
                null
            }
        }
    }


    class HomeworkClickListener(private val link: MissionTaskViewHolder.HomeworkLink, private val adapter: MissionsTreeAdapter, private val todoId: Int) : View.OnClickListener {

        override fun onClick(view: View) {
            if (link.isLearned) {
                adapter.navController.navigate(
                    R.id.action_mainScreen_to_homeworkScreen,
                    Bundle().apply {
                        // isLearned is true only when the fold stored a homework, so homework is
                        // set on this branch.
                        putInt("homeworkId", link.homework!!.id)
                    }
                )
            } else {
                adapter.navController.navigate(
                    R.id.action_mainScreen_to_homeworkTodoScreen,
                    Bundle().apply {
                        putInt("homeworkTodoId", todoId)
                    }
                )
            }
        }
    }


    /**
     * deck is the pair from findDeck; its second value is the matched id and becomes the exercise
     * the learn screen starts at.
     */
    class DeckClickListener(private val adapter: MissionsTreeAdapter, private val deck: Pair<Int, Int>) : View.OnClickListener {

        override fun onClick(view: View) {
            val (deckId, startExerciseId) = deck
            // Opens the learn screen with the deck and asks it to show the EXERCISES fragment,
            // passing the start exercise in a nested bundle.
            adapter.navController.navigate(
                R.id.action_global_learnScreen,
                bundleOf(
                    "deckId" to deckId,
                    "fragmentName" to "EXERCISES",
                    "fragmentArgs" to bundleOf(
                        "ARG_START_EXERCISE_ID" to startExerciseId
                    )
                )
            )
        }
    }
}
