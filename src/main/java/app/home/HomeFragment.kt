/*
 * Renders the home dashboard from HomeViewModel.Data: each call to drawData updates the
 * inactive-user banner, the rank counter, the level list, the selected level's points and
 * progress, the branch list and the news popup. onViewCreated wires the navigation buttons and
 * item animators, and starts two collectors: one sets the news badge from three NewsHelper flows,
 * the other opens news requests. It then calls collectDataViewModel. The enter transition is
 * postponed in onCreateView and started on the first draw, when drawCount is 0. That first draw
 * also shows the content and may start the tutorial.
 */
package app.home

import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.edit
import androidx.core.os.bundleOf
import androidx.core.view.doOnLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.transition.Visibility
import com.synoza.R
import com.synoza.tinytarget.TinyTargets
import com.synoza.ui.MainActivity
import com.synoza.ui.main.tabs.home.BranchAdapter
import com.synoza.ui.main.tabs.home.HomeViewModel
import com.synoza.utils.extensions.findHost
import com.synoza.utils.itemanimators.MySlideInOutTopAnimator
import app.data.NewsHelper
import storage.Session
import com.synoza.databinding.FragmentHomeBinding
import evbetor.DeactivatedUserDialog
import news.NewsPopup
import androidx.transition.Fade as VisibilityTransition
import tutorial.TutorialDialog as Tutorial
import tutorial.TutorialStep
import ui.base.DataFragment
import app.extensions.launch as launchOnView
import app.extensions.viewBindingFragment as viewBindingHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlin.math.roundToInt

/**
 * Both adapters are created once and kept across draws, so each draw submits new items into the
 * same adapter instead of replacing it.
 */
class HomeFragment : DataFragment<HomeViewModel.Data>(R.layout.fragment_home) {

    val title = "HomeTab"
    val hasHomeToolbar = true
    val usesSharedViewModel = true

    public override val viewModel: HomeViewModel
            by viewModels()
    val binding: FragmentHomeBinding
            by viewBindingHolder(FragmentHomeBinding::bind)

    /**
     * The enabled state is read once, on first use, from the data at that moment. No data yet
     * means false. Later changes come through setLevelsAllUnlocked and setBranchesProgressEnabled.
     */
    val levelsAdapter
            by lazy { LevelAdapter(LevelClickFunction(this), viewModel.data.value?.userInfo?.isEnabled ?: false) }
    val branchesAdapter
            by lazy { BranchAdapter(BranchClickFunction(this), viewModel.data.value?.userInfo?.isEnabled ?: false) }

    /**
     * Returns at once if the dashboard screen has already been shown. Otherwise it waits 500 ms
     * before building two steps: the first covers the level list together with the points row, the
     * second covers the branch list. It then hands them to Tutorial along with the view lifecycle.
     */
    suspend fun showTutorial() {
        val screen = TinyTargets.TinyTargetScreen.DASHBOARD_SCREEN
        if (screen.isShown()) return
        delay(500L)
        val steps = listOf(
            TutorialStep(
                listOf(binding.recyclerLevels, binding.layoutLevelPoints),
                R.string.tutorial_dashboard_1,
                RectF(0f, 0f, 0f, 1f)
            ),
            TutorialStep(
                listOf(binding.recyclerBranches),
                R.string.tutorial_dashboard_4,
                RectF(0f, 0f, 0f, 0f)
            )
        )
        Tutorial(requireContext(), viewLifecycleOwner.lifecycle, steps, screen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The enter transition waits for the first drawData call, which starts it, or for the 500
        // ms timeout, whichever comes first.
        postponeEnterTransition(500L, TimeUnit.MILLISECONDS)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override suspend fun drawData(old: HomeViewModel.Data?, new: HomeViewModel.Data) {
        if (drawCount == 0) {
            startPostponedEnterTransition()
        }

        // userInfo must be non-null here, because the non-null assertion throws otherwise. The
        // listener is set again on every draw, so the dialog always gets the latest company.
        if (!new.userInfo!!.isEnabled) {
            binding.layoutInactive.visibility = View.VISIBLE
            binding.moreButton.setOnClickListener {
                (requireActivity() as? MainActivity)
                    ?.showDialog(DeactivatedUserDialog(new.company))
            }
        } else {
            binding.layoutInactive.visibility = View.GONE
        }

        val leaders = new.leaders
        val userId = Session.userId
        // indexOfFirst gives -1 when the user is not among the leaders, so the counter then reads
        // "0 / ". A user at index 2 of 10 leaders reads "3 / " and "10".
        val currentLeaderPosition = leaders.indexOfFirst { it.id == userId }
        // The transition is only set up when isDataReady() is true. Otherwise the values below are
        // set without animation.
        if (isDataReady()) {
            TransitionManager.beginDelayedTransition(binding.layoutRank, TransitionSet().apply {
                addTransition(ChangeBounds())
                addTransition(VisibilityTransition().apply {
                    mode = Visibility.MODE_IN or Visibility.MODE_OUT
                })
                duration = 200L
                addTarget(binding.buttonRank)
                addTarget(binding.textRankPosition)
                addTarget(binding.textLeadersCount)
            })
        }
        binding.textRankPosition.text = "${currentLeaderPosition + 1} / "
        binding.textLeadersCount.text = "${leaders.size}"

        val levels = new.levels
        val userIsEnabled = new.userInfo.isEnabled
        if (binding.recyclerLevels.adapter == null) {
            binding.recyclerLevels.adapter = levelsAdapter
        }
        // The launch runs in a scope built from the drawData coroutine's context, so it becomes a
        // child of that job and is cancelled with it. drawData itself does not wait for it.
        CoroutineScope(coroutineContext).launch {
            setLevelsAllUnlocked(this@HomeFragment, userIsEnabled)
        }
        // A filled list is updated in the background, an empty one is filled before going on
        if (levelsAdapter.items.isNotEmpty() && levels.isNotEmpty()) {
            CoroutineScope(coroutineContext).launch {
                levelsAdapter.submit(levels)
            }
        } else {
            levelsAdapter.submit(levels)
        }

        // With no selected level this whole section is skipped, so the points text and progress
        // keep the values from the previous draw.
        val level = new.selectedLevel
        if (level != null) {
            if (isDataReady()) {
                TransitionManager.beginDelayedTransition(binding.layoutLevelPoints, TransitionSet().apply {
                    addTransition(ChangeBounds())
                    addTransition(VisibilityTransition().apply {
                        mode = Visibility.MODE_IN or Visibility.MODE_OUT
                    })
                    duration = 200L
                })
            }

            binding.textLevelPoints.text = "${level.points} / "
            binding.textLevelPointsMax.text = "${level.maxPoints}"
            // Percent of the level filled: 30 of 120 points gives 25; a level without points gives 0.
            binding.progressLevel.setupIndicator((if (level.maxPoints > 0) level.points.toFloat() / level.maxPoints * 100f else 0f).roundToInt(), isDataReady())
        }

        // The branch list follows the same pattern as the level list: attach the adapter once,
        // update the enabled state in a child coroutine, and submit in the background only when
        // both the old and the new lists are non-empty.
        val branches = new.selectedLevelBranches
        val branchesUserIsEnabled = new.userInfo.isEnabled
        if (binding.recyclerBranches.adapter == null) {
            binding.recyclerBranches.adapter = branchesAdapter
        }
        CoroutineScope(coroutineContext).launch {
            setBranchesProgressEnabled(this@HomeFragment, branchesUserIsEnabled)
        }
        if (branchesAdapter.items.isNotEmpty() && branches.isNotEmpty()) {
            CoroutineScope(coroutineContext).launch {
                branchesAdapter.submit(branches)
            }
        } else {
            branchesAdapter.submit(branches)
        }

        val news = new.news
        // NewsHelper gets the news list on every draw, even an empty one, so its flows that drive
        // the badge match the latest data.
        NewsHelper.update(news)
        if (news.isNotEmpty()) {
            // The flag is saved before the popup is shown. The popup therefore appears only the
            // first time news arrive while the preference is unset, and not on later draws or
            // later launches.
            if (!Session.prefs.getBoolean("news_displayed", false)) {
                Session.prefs.edit {
                    putBoolean("news_displayed", true)
                }
                findHost().showPopup(NewsPopup().apply {
                    arguments = bundleOf("SCROLL_TO_NEWS_ID" to -1)
                })
            }
        }

        // showContent runs only on the first draw. Later draws update views that are already
        // visible.
        if (drawCount == 0) {
            showContent()
        }
        // The tutorial runs in lifecycleScope and is not a child of drawData's job.
        // launchWhenStarted holds it until the fragment is at least started.
        if (drawCount == 0 && TinyTargets.isEnabled) {
            lifecycleScope.launchWhenStarted { showTutorial() }
        }
    }

    override fun onResume() {
        super.onResume()
        // Nothing happens before the first data arrives. Once the data is there, a disabled user
        // sees the dialog again on every resume, in addition to the More button in the banner.
        val data = viewModel.data.value ?: return
        if (!data.userInfo!!.isEnabled) {
            (requireActivity() as? MainActivity)
                ?.showDialog(DeactivatedUserDialog(data.company))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.buttonRank.setOnClickListener {
            findNavController().navigate(R.id.action_mainScreen_to_leadersScreen, null)
        }
        binding.buttonProfile.setOnClickListener {
            findNavController().navigate(R.id.action_mainScreen_to_profileScreen, null)
        }
        binding.buttonNews.setOnClickListener {
            findHost().showPopup(NewsPopup.newInstance(-1))
        }

        // The level list keeps whatever item animator it already has and only gets new durations.
        // If it has no animator, the safe call does nothing.
        binding.recyclerLevels.itemAnimator?.apply {
            addDuration = 300L
            removeDuration = 300L
            changeDuration = 300L
            moveDuration = 300L
        }

        binding.recyclerBranches.itemAnimator = MySlideInOutTopAnimator(binding.recyclerBranches).apply {
            addDuration = 300L
            removeDuration = 300L
            changeDuration = 300L
            moveDuration = 300L
        }

        // The badge is active only when news are enabled and at least one news id is not in
        // readNewsIds. For example, ids 1 and 2 with only 1 read gives true, but false if news are
        // disabled.
        launchOnView {
            combine(
                combine(NewsHelper.news, NewsHelper.readNewsIds) { news, readNewsIds ->
                    news.any { it.id !in readNewsIds }
                },
                NewsHelper.isNewsEnabled
            ) { hasUnreadNews, isNewsEnabled ->
                hasUnreadNews && isNewsEnabled
            }.collect { showBadge ->
                binding.buttonNews.isActivated = showBadge
            }
        }
        // Each id emitted by openNewsRequests opens its own popup for that id.
        launchOnView {
            NewsHelper.openNewsRequests.collect { newsId ->
                findHost().showPopup(NewsPopup.newInstance(newsId))
            }
        }
        // Data collection starts last, after the listeners, animators and badge collectors are in
        // place.
        collectDataViewModel(viewModel)

        binding.root.doOnLayout { }
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }

}
