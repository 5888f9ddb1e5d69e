/*
 * Shows one deck as a screen of up to four content tabs, each created lazily as a child fragment,
 * with a deck-switching dropdown popup and a chain of reward animations. Each Data emitted by the
 * view model goes through drawData, which builds the tab list and per-tab arguments and picks the
 * first tab. showTab either creates that tab's fragment or switches to it. onChildAttached records
 * each child's view and runs the switch that showTab queued in pendingAction. switchTab slides
 * views using the shared tabs, tabViews, currentTab and tabAnimator state, and onDestroyView
 * clears that state except for currentTab, which also survives through saved state.
 */
package com.synoza.ui.learn

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.animation.doOnEnd
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import app.ui.widgets.AnimatorEndCallbackListener
import app.ui.widgets.AnimatorEndListener
import app.ui.widgets.MediumRewardView
import app.ui.widgets.RewardDismissAction
import app.ui.widgets.SmallRewardAction
import app.ui.widgets.SmallRewardView
import ui.base.BaseFragment
import ui.base.ScreenFragment
import com.synoza.App
import com.synoza.BuildConfig
import com.synoza.R
import app.binding.ScreenLearnBinding
import com.synoza.models.Counts
import com.synoza.models.LargeReward
import com.synoza.models.RewardItemType
import com.synoza.models.Rewards
import com.synoza.models.UserInfo
import com.synoza.tinytarget.TinyTargets
import com.synoza.tinytarget.TinyTargets.TinyTargetScreen
import com.synoza.ui.learn.LearnScreenViewModel.Data
import com.synoza.utils.extensions.findHost
import com.synoza.utils.extensions.hideKeyboard
import app.learn.sendBranchRating
import app.learn.showNextLevelRewards
import app.learn.showTargets
import dialogs.RatingDialog
import dialogs.RewardDialog
import learn.exercises.TabExercisesFragment
import extensions.removeFromParent
import views.startAttachedTo as startWith
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import com.synoza.api.ApiException
import app.learn.DeckListAdapter
import learning.DeckPopupDismissListener
import app.learn.LearnScreenArgs
import app.exam.ui.ExamInfoPopup
import app.exam.ui.ExamResultPopup
import app.network.Dispatch
import app.theory.pdf.TabTheoryFragment
import app.extensions.launch as launchInViewScope
import app.extensions.viewBindingFragment
import app.learn.videos.TabVideosFragment
import app.learn.words.TabWordsFragment
import kotlin.math.roundToInt
import java.util.concurrent.TimeUnit

@Suppress("TooManyFunctions")
class LearnScreen : ScreenFragment<Data>(R.layout.screen_learn) {

    /**
     * Supplies the Data that collectDataViewModel feeds into drawData.
     */
    override val viewModel by viewModels<LearnScreenViewModel>()

    internal val binding by viewBindingFragment(ScreenLearnBinding::bind)

    /**
     * Navigation arguments: deckId is passed to every tab fragment, and fragmentName/fragmentArgs
     * optionally choose the first tab and its extra arguments.
     */
    internal val deckArgs by navArgs<LearnScreenArgs>()
    /**
     * Created on first use, so the click handler is only built once drawData binds the deck list.
     */
    private val deckListAdapter by lazy {
        DeckListAdapter(DeckItemClickHandler(this))
    }
    /**
     * Built once on the first toggleDeckPopup call and kept until onDestroyView dismisses it.
     */
    internal var deckPopup: PopupWindow? = null
    /**
     * Tabs present in the current deck, in display order; an index in this list decides which way
     * switchTab slides.
     */
    internal val tabs = mutableListOf<FragmentName>()
    private val tabArguments = mutableMapOf<FragmentName, Bundle>()
    internal var currentTab: FragmentName? = null
    /**
     * Three states per tab: no key means the fragment was never created, a null value means it is
     * being added, and a view means it is attached and can be shown.
     */
    private val tabViews = mutableMapOf<FragmentName, View?>()
    private var tabAnimator: Animator? = null
    /**
     * A single slot, so queuing a new action replaces any earlier one that has not run yet.
     */
    private var pendingAction: (() -> Unit)? = null
    /**
     * When true, onCreateAnimation returns a no-op animation instead of the default transition.
     */
    var noAnimation: Boolean = false
    /**
     * Makes the exam result popup appear at most once, also across recreation, since it is stored
     * in saved state.
     */
    private var examResultPopupShown: Boolean = false
    internal var loadUserInfoJob: Deferred<Pair<UserInfo, Counts>>? = null
    /**
     * Read from resources on first use, so it is only touched after the fragment is attached.
     */
    private val animationDuration by lazy {
        resources.getInteger(R.integer.screen_animation_duration).toLong()
    }

    /**
     * Back first closes the deck popup if it is open; only otherwise does the screen itself handle
     * back.
     */
    override fun onBackPressed() {
        val popup = deckPopup
        if (popup != null && popup.isShowing) {
            toggleDeckPopup()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Only the four tab fragment types are tracked; any other child returns before the keyboard is
     * hidden.
     */
    override fun onChildAttached(child: BaseFragment) {
        val name = when (child) {
            is TabVideosFragment -> FragmentName.VIDEOS
            is TabTheoryFragment -> FragmentName.THEORY
            is TabWordsFragment -> FragmentName.WORDS
            is TabExercisesFragment -> FragmentName.EXERCISES
            else -> return
        }
        // Replacing the null placeholder that showTab stored marks this tab as ready to be
        // switched to.
        tabViews[name] = child.requireView()
        val action = pendingAction
        // A queued action, usually the switch queued by showTab, takes priority. Without one, a
        // child that is already the current tab (for example one re-attached after recreation) is
        // just made visible without animation.
        when {
            action != null -> {
                // cleared first, the action may set a new one
                pendingAction = null
                action.invoke()
            }
            name == currentTab -> {
                child.requireView().visibility = View.VISIBLE
                binding.learnTabsView.setTab(name, animationDuration)
            }
        }
        hideKeyboard()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a fresh start nothing is restored, so currentTab stays null and drawData chooses the
        // first tab.
        if (savedInstanceState == null) return

        // Restores the tab name saved in onSaveInstanceState; a missing entry leaves currentTab
        // null.
        currentTab = savedInstanceState.getString(ARG_CURRENT_FRAGMENT_NAME)?.let(FragmentName::valueOf)
        examResultPopupShown =
                savedInstanceState.getBoolean(ARG_EXAM_RESULT_POPUP_SHOWED_ONCE, false)
    }

    /**
     * Returning null keeps the default fragment transition.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return if (noAnimation) {
            AnimationUtils.loadAnimation(requireContext(), R.anim.fragment_no_anim)
        } else null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The enter transition waits for the content, but starts anyway after 500 ms.
        postponeEnterTransition(500L, TimeUnit.MILLISECONDS)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Drops every reference bound to the old view, including the popup that holds the old deck
     * list layout, so a recreated view starts fresh. currentTab is kept so the right tab is shown
     * again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        deckPopup?.dismiss()
        deckPopup = null
        tabs.clear()
        tabArguments.clear()
        tabViews.clear()
        tabAnimator = null
        pendingAction = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(ARG_CURRENT_FRAGMENT_NAME, currentTab?.name)
        outState.putBoolean(ARG_EXAM_RESULT_POPUP_SHOWED_ONCE, examResultPopupShown)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.layoutDecks.setOnClickListener { toggleDeckPopup() }
        binding.buttonBack.setOnClickListener { onBackPressed() }
        binding.buttonDashboard.setOnClickListener {
            findNavController().popBackStack(R.id.mainScreen, false)
        }
        // Tab clicks go through onClickTab so the exam popups can intercept the exercises tab.
        binding.learnTabsView.setOnClickTab(::onClickTab)

        collectDataViewModel(viewModel)
    }

    internal fun rotateDeckArrow(opened: Boolean) {
        // 270° when the popup is open and 90° when closed.
        val rotation = if (opened) 270.0f else ROTATION_ARROW_IDENTITY
        ObjectAnimator.ofFloat(binding.imageCurrentDeckArrow, View.ROTATION, rotation).apply {
            duration = 300
            start()
        }
    }

    /**
     * Three cases: a tab never created gets its fragment added and a switch queued for
     * onChildAttached; a tab still being added (null view) is ignored; a ready tab switches now,
     * or queues the switch if a slide is still running.
     */
    private fun showTab(name: FragmentName) {
        val view = tabViews[name]
        when {
            !tabViews.containsKey(name) -> {
                tabViews[name] = null
                // the tab is switched once its view is created
                pendingAction = { switchTab(name) }
                val fragment = when (name) {
                    FragmentName.VIDEOS -> TabVideosFragment()
                    FragmentName.THEORY -> TabTheoryFragment()
                    FragmentName.WORDS -> TabWordsFragment()
                    FragmentName.EXERCISES -> TabExercisesFragment()
                }
                // Reuses the stored bundle, so nav-provided or theory arguments reach the fragment
                // along with the deck id.
                val bundle = tabArguments[name] ?: Bundle()
                bundle.putInt(ARG_DECK_ID, deckArgs.deckId)
                fragment.arguments = bundle
                // The fragment tag is the enum name, which switchTab and openWord use to find it
                // again.
                childFragmentManager.commit { add(R.id.fragments, fragment, name.name) }
            }
            view != null -> when {
                tabAnimator?.isRunning == true -> pendingAction = { switchTab(name) }
                else -> switchTab(name)
            }
        }
    }

    override suspend fun drawData(oldData: Data?, data: Data) {
        super.drawData(oldData, data)
        App.logger.log("LearnScreen.drawData: deckId=${deckArgs.deckId}")
        binding.textCurrentDeck.text = data.deck.title
        val decks = data.branch.list
        binding.recyclerDecks.adapter = deckListAdapter
        deckListAdapter.submit(decks)

        when {
            // An unavailable deck shows a notice and returns early, which also skips the hints
            // below.
            !data.deck.available -> {
                binding.textNotAvailable.visibility = View.VISIBLE
                return
            }
            // Empty means no videos, no theory HTML or PDF, no words and no exercises, so no tabs
            // are built.
            data.deck.videos.count <= 0 && data.deck.theory.html.isEmpty() &&
                    data.deck.theory.pdf == null && data.deck.words.count <= 0 &&
                    data.deck.exercises.count <= 0 -> {
                // the deck has no content
                binding.deckIsEmpty.show()
                hideKeyboard()
            }
            else -> {
                // Rebuilt on each emission in a fixed order. For example, a deck with videos and
                // words only gives [VIDEOS, WORDS].
                tabs.clear()
                if (data.deck.videos.count > 0) tabs.add(FragmentName.VIDEOS)
                if (data.deck.theory.html.isNotEmpty() || data.deck.theory.pdf != null)
                    tabs.add(FragmentName.THEORY)
                if (data.deck.words.count > 0) tabs.add(FragmentName.WORDS)
                if (data.deck.exercises.count > 0) tabs.add(FragmentName.EXERCISES)

                val name = deckArgs.fragmentName
                val args = deckArgs.fragmentArgs
                // Extra arguments from navigation apply to the tab they name, and only if both
                // values are present.
                if (name != null && args != null) {
                    tabArguments[FragmentName.valueOf(name)] = args
                }

                // The theory tab receives its HTML and PDF URL, merged on top of any navigation
                // arguments for that tab.
                if (FragmentName.THEORY in tabs) {
                    tabArguments.getOrPut(FragmentName.THEORY, ::Bundle).apply {
                        putAll(
                            bundleOf(
                                ARG_HTML to data.deck.theory.html,
                                ARG_PDF_URL to data.deck.theory.pdf?.url
                            )
                        )
                    }
                }

                binding.learnTabsView.setTabs(tabs)
                // The first tab is the one named by navigation, otherwise the last available tab:
                // [VIDEOS, WORDS] opens on WORDS. After recreation only the tab bar is updated,
                // and onChildAttached shows the restored view.
                if (currentTab == null) {
                    showTab(deckArgs.fragmentName?.let(FragmentName::valueOf) ?: tabs.last())
                } else {
                    binding.learnTabsView.setTab(currentTab!!, animationDuration)
                }
            }
        }

        // The hints are launched only while the feature is enabled and only until this screen's
        // hints have been shown.
        if (TinyTargets.isEnabled) {
            if (!TinyTargetScreen.LEARN_SCREEN.isShown()) {
                launchInViewScope {
                    showTargets()
                }
            }
        }
    }

    internal fun onClickTab(tab: FragmentName) {
        // Taps on the current tab, or taps made before any data arrives, do nothing.
        if (currentTab == tab) return

        val deck = lastData?.deck ?: return
        when (val exam = deck.exam) {
            null -> Unit
            else -> when (tab) {
                // Only the exercises tab of a deck with an exam is gated. With no result yet, an
                // info popup opens, and the tab is shown from the popup's callback rather than
                // here.
                FragmentName.EXERCISES -> when (exam.result) {
                    null -> {
                        findHost().showPopup(ExamInfoPopup(
                            deck.title,
                            deck.exercises.count,
                            exam.time
                        ) { showTab(FragmentName.EXERCISES) })
                        return
                    }
                    else -> {
                        val resultPopup = exam.resultPopup
                        // A finished exam shows its result popup once. Later taps, and taps when
                        // there is no result popup, go straight to the tab.
                        if (resultPopup != null && examResultPopupShown.not()) {
                            findHost().showPopup(ExamResultPopup(
                                exam = exam,
                                endTextRes = R.string.common_cancel,
                                onEndClick = { showTab(tab) }
                            ))
                            examResultPopupShown = true
                            return
                        }
                    }
                }
                else -> Unit
            }
        }
        showTab(tab)
    }

    fun showBranchReward(doOnEnd: () -> Unit) {
        // Does nothing, not even call doOnEnd, when no data has been drawn yet.
        val branch = lastData?.branch ?: return
        RatingDialog(requireContext(), viewLifecycleOwner.lifecycle) { rating: Int ->
            if (rating == -1) {
                doOnEnd()
            } else {
                launchInViewScope {
                    sendBranchRating(branch.id, rating, doOnEnd)
                }
            }
        }
    }

    internal fun showLargeReward(large: LargeReward, doOnEnd: () -> Unit) {
        RewardDialog(requireContext(), viewLifecycleOwner.lifecycle, large, doOnEnd)
    }

    @Suppress("LongMethod")
    fun showRewards(rewards: Rewards) {
        // Last step of the chain: it runs NextAction for the large reward, if any, once the
        // fragment is resumed.
        val rewardsCallback: () -> Unit = {
            val large = rewards.large
            if (large != null) {
                lifecycleScope.launchWhenResumed { NextAction(large, this@LearnScreen)(this) }
            }
        }

        // True only when a large reward contains a learn-branch item.
        val hasBranchReward = rewards.large?.items?.any { it.type == RewardItemType.LEARN_BRANCH } == true
        if (rewards.nextLevel != null) {
            // Starts loading user info and counts as soon as a level-up is known, so the request
            // runs while the animations play. Its scope ends with the view lifecycle.
            loadUserInfoJob = viewLifecycleOwner.lifecycle.coroutineScope.async {
                val userInfo = Dispatch { repository.getUserInfo() }
                val counts = Dispatch { repository.getCounts() }
                userInfo to counts
            }
        }

        // Shows the next-level rewards before the final step, or goes straight to the final step
        // when there is no level-up.
        val showNextLevelRewardCallback: () -> Unit = {
            val nextLevel = rewards.nextLevel
            if (nextLevel != null) {
                launchInViewScope { showNextLevelRewards(nextLevel, rewardsCallback) }
            } else {
                rewardsCallback()
            }
        }

        // Runs after the large reward is dismissed. launchWhenResumed waits until the fragment is
        // resumed before continuing the chain.
        val rewardsClickCallback: () -> Unit = {
            lifecycleScope.launchWhenResumed {
                RewardsAfterLargeEndAction(hasBranchReward, this@LearnScreen, showNextLevelRewardCallback)(this)
            }
        }

        // The small reward is an independent floating badge that plays at the same time as the
        // medium or large reward.
        val small = rewards.small
        if (small != null) {
            val smallReward = SmallRewardView(requireContext())
            val parent = binding.layoutRewards
            smallReward.findViewById<TextView>(R.id.textPoints).text =
                "+${small.points}"
            smallReward.findViewById<TextView>(R.id.textPointsTitle).text =
                smallReward.resources.getQuantityString(
                    R.plurals.rewards_small_points,
                    small.points
                )
            val sideMargin = smallReward.resources
                .getDimensionPixelSize(R.dimen.small_reward_margin)
            val size = smallReward.resources
                .getDimensionPixelSize(R.dimen.small_reward_size)
            val lp = FrameLayout.LayoutParams(size, size, Gravity.BOTTOM or Gravity.END)
                .apply {
                    marginStart = sideMargin
                    marginEnd = sideMargin
                }
            parent.addView(smallReward, lp)
            val smallRewardAction = SmallRewardAction(smallReward)
            // Alpha 0→1→0 makes the badge fade in and then out during the same run.
            val disappearAnim = ObjectAnimator.ofFloat(
                smallReward,
                View.ALPHA,
                0f,
                1f,
                0f
            )

            // Rises by three times its own height: a 100 px badge moves up 300 px.
            val moveAnim = ObjectAnimator.ofFloat(
                smallReward,
                View.TRANSLATION_Y,
                0f,
                -smallReward.layoutParams.height * 3f
            )
            AnimatorSet().apply {
                // The run lasts 1000 ms for one application id and 2000 ms for every other build.
                duration =
                    if (BuildConfig.APPLICATION_ID == "com.synoza.fassaha") 1000L else 2000L
                interpolator = PathInterpolator(0.31f, 0.92f, 0.88f, 0.09f)
                playTogether(disappearAnim, moveAnim)
                // The listener receives the action built around the badge for when the run ends.
                addListener(AnimatorEndCallbackListener(smallRewardAction))
                startWith(smallReward)
            }
        }

        val medium = rewards.medium
        if (medium != null) {
            // Continues the chain from the medium card to the large reward, if there is one.
            val showLargeRewardCallback: () -> Unit = {
                val large = rewards.large
                if (large != null) {
                    lifecycleScope.launchWhenResumed { RewardsShowAction(this@LearnScreen, large, rewardsClickCallback)(this) }
                }
            }
            val mediumReward = MediumRewardView(requireContext())
            val parent = binding.layoutRewards
            mediumReward.findViewById<TextView>(R.id.textLearned).text =
                medium.learned.toString()
            mediumReward.findViewById<TextView>(R.id.textTitle).text =
                medium.title
            mediumReward.findViewById<TextView>(R.id.textSubtitle).text =
                medium.subtitle

            val size = mediumReward.resources
                .getDimensionPixelSize(R.dimen.medium_reward_size)
            val lp = FrameLayout.LayoutParams(size, size, Gravity.CENTER)
            parent.addView(mediumReward, lp)

            val translateAnimEnd = RewardDismissAction(mediumReward, showLargeRewardCallback)
            // The card starts turned edge-on and shrunk to 70%, and its show and hide animations
            // play one after the other.
            mediumReward.rotationY = 90.0f
            mediumReward.scaleX = 0.7f
            mediumReward.scaleY = 0.7f
            AnimatorSet().apply {
                playSequentially(
                    mediumReward.createAnimation(show = true),
                    mediumReward.createAnimation(show = false)
                )
                interpolator = FastOutSlowInInterpolator()
                // When both animations end, the dismiss action gets the callback that leads to the
                // large reward.
                addListener(AnimatorEndListener(translateAnimEnd))
                start()
            }
        } else {
            // Without a medium reward, the large reward dialog opens at once and leads into the
            // same callback chain.
            val large = rewards.large
            if (large != null) {
                showLargeReward(large, rewardsClickCallback)
            }
        }
    }

    private fun switchTab(name: FragmentName) {
        // The local val shadows the property, so it holds the outgoing tab while the property is
        // updated at the end.
        when (val currentTab = currentTab) {
            // On the first switch there is nothing to slide away, so the new view just becomes
            // visible.
            null -> tabViews[name]?.visibility = View.VISIBLE
            else -> {
                // If either view is missing, the method returns before currentTab or the tab bar
                // change.
                val currentTabView = tabViews[currentTab] ?: return
                val newTabView = tabViews[name] ?: return
                val currentTabIndex = tabs.indexOf(currentTab)
                val newTabIndex = tabs.indexOf(name)
                newTabView.visibility = View.VISIBLE
                // Moving to a later tab brings the new view in from the right. With a 1080 px
                // width, WORDS→EXERCISES moves the new view 1080→0 and the old one 0→-1080. A view
                // not yet laid out has width 0 and appears without sliding.
                newTabView.translationX =
                    if (newTabIndex > currentTabIndex) newTabView.width.toFloat()
                    else -newTabView.width.toFloat()
                tabAnimator = AnimatorSet().apply {
                    duration = animationDuration
                    // After the slide, the old view is reset and hidden, and its fragment is
                    // capped at STARTED while the new one may resume, so only the visible tab is
                    // resumed. Then any switch queued during the slide runs.
                    doOnEnd {
                        currentTabView.translationX = 0f
                        currentTabView.visibility = View.INVISIBLE
                        childFragmentManager.findFragmentByTag(currentTab.name)?.let {
                            childFragmentManager.commit {
                                setMaxLifecycle(it, Lifecycle.State.STARTED)
                            }
                        }
                        childFragmentManager.findFragmentByTag(name.name)?.let {
                            childFragmentManager.commit {
                                setMaxLifecycle(it, Lifecycle.State.RESUMED)
                            }
                        }
                        pendingAction?.let {
                            pendingAction = null
                            it.invoke()
                        }
                    }
                    playTogether(
                        ObjectAnimator.ofFloat(
                            currentTabView,
                            View.TRANSLATION_X,
                            if (newTabIndex > currentTabIndex) -currentTabView.width.toFloat() else currentTabView.width.toFloat()
                        ),
                        ObjectAnimator.ofFloat(newTabView, View.TRANSLATION_X, 0f)
                    )
                    start()
                }
            }
        }
        // currentTab changes right away, before the slide ends, so a tap during the animation is
        // compared against the new tab.
        binding.learnTabsView.setTab(name, animationDuration)
        currentTab = name
    }

    private fun toggleDeckPopup() {
        val popup = deckPopup
        when {
            // Opens the popup when it does not exist or is hidden; otherwise it closes the popup.
            popup == null || !popup.isShowing -> {
                if (popup == null) {
                    // The deck list layout is moved out of the screen layout, because a view can
                    // have only one parent before the popup takes it.
                    binding.layoutRecyclerDecks.removeFromParent()
                    // Full width, 40% of the screen's height, and focusable, so the popup takes
                    // focus while it is shown.
                    deckPopup = PopupWindow(
                        binding.layoutRecyclerDecks,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (binding.root.height * POPUP_MENU_HEIGHT).roundToInt(),
                        true
                    ).apply {
                        elevation = binding.layoutRecyclerDecks.elevation
                        setOnDismissListener(DeckPopupDismissListener(this@LearnScreen))
                    }
                }
                // Dropped below the back button, shifted down by the header button margin.
                deckPopup?.showAsDropDown(
                    binding.buttonBack,
                    0,
                    resources.getDimensionPixelSize(R.dimen.header_navigation_button_margin_top_bottom)
                )
                rotateDeckArrow(true)

                // scroll to the selected deck, if there is one
                val state = lastData ?: return
                // -1 means no deck is marked selected, so no scrolling happens.
                state.branch.list.indexOfFirst { it.selected }.also {
                    if (it != -1) {
                        binding.recyclerDecks.scrollToPosition(it)
                    }
                }
            }
            else -> {
                popup.dismiss()
                rotateDeckArrow(false)
            }
        }
    }

    /** Shows word [wordId] in the words tab. */
    internal fun openWord(wordId: Int) {
        (childFragmentManager.findFragmentByTag(FragmentName.WORDS.name) as? TabWordsFragment)?.openWord(wordId)
    }

    /** Leaves the screen the way back does when no popup is open. */
    internal fun callSuperBack() = super.onBackPressed()

    /** Runs [block] up to three times while it fails with an ApiException, a second apart. */
    internal suspend fun <R> withRetries(block: suspend () -> R): R {
        // Exceptions other than ApiException propagate at once, and a third failure propagates to
        // the caller.
        repeat(2) {
            try {
                return block()
            } catch (e: ApiException) {
                delay(1000L)
            }
        }
        return block()
    }

    companion object {
        /**
         * Fraction of the root view's height used for the popup's height.
         */
        private const val POPUP_MENU_HEIGHT = 0.4f
        private const val ROTATION_ARROW_IDENTITY = 90.0f

        /**
         * Keys for the tab fragments' argument bundles; the two below are saved-state keys.
         */
        private const val ARG_DECK_ID = "ARG_DECK_ID"
        private const val ARG_HTML = "ARG_HTML"
        private const val ARG_PDF_URL = "ARG_PDF_URL"
        private const val ARG_CURRENT_FRAGMENT_NAME = "currentFragmentName"
        private const val ARG_EXAM_RESULT_POPUP_SHOWED_ONCE = "examResultPopupShowedOnce"
    }

    /**
     * The names are also fragment tags and the value stored in saved state, so renaming one breaks
     * restoring and lookup.
     */
    enum class FragmentName {
        VIDEOS,
        THEORY,
        WORDS,
        EXERCISES,
    }
}
