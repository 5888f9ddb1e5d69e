/*
 * Drives MainActivity for a signed-in user and checks the home dashboard, the tabs, news, leaders,
 * the deactivated-user banner, the draggable my-space button and the coach marks. Most tests call
 * start with a seed e-mail, act on views or the nav controller, then compare the screen with
 * values read from server.state or with literals. The private helpers at the end find recycler
 * lists, read their adapters, find a row by its textName text, count deactivated-user dialogs and
 * dispatch single touch events. The badge and snap-helper tests build their views directly and
 * never start the main activity.
 */
package com.synoza.home

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import app.exam.ui.DeckListAdapter
import app.home.LevelAdapter
import com.synoza.App
import com.synoza.R
import com.synoza.api.responses.TokenResponse
import com.synoza.tinytarget.TinyTargets
import com.synoza.ui.MainActivity
import com.synoza.ui.main.MainScreen
import com.synoza.ui.main.tabs.home.BranchAdapter
import com.synoza.utils.GravitySnapHelper
import com.synoza.views.BadgeTextView
import com.synoza.views.BadgeView
import evbetor.DeactivatedUserDialog
import java.time.Duration
import leaders.LeadersAdapter
import me.tankery.lib.circularseekbar.CircularSeekBar
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.synoza.SignedInTest
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import preferences.AppPreferences
import storage.UnreadNotifier
import tutorial.TutorialDialog

/** The main screen and the dashboard, through MainActivity against the stub server. */
@RunWith(RobolectricTestRunner::class)
class HomeTest : SignedInTest() {

    /**
     * Read again on every access, so after controller.recreate() it returns the new MainScreen. It
     * throws a ClassCastException if another fragment is the nav host's primary one.
     */
    private val mainScreen get() = activity.navHostFragment.childFragmentManager.primaryNavigationFragment as MainScreen

    @Test
    fun signedInUserStartsOnTheDashboardWithRankPointsLevelsAndBranches() {
        start("anna@example.com")
        assertEquals(R.id.mainScreen, navController.currentDestination?.id)
        val leaders = server.state.leaders()
        // The rank is the user's 1-based place in server.state.leaders(). If the user is third in
        // the list, indexOfFirst gives 2 and the label must read "3 / ". A user missing from the
        // list gives -1, so the expected text would be "0 / ".
        assertEquals("${leaders.indexOfFirst { it.name == "Anna" } + 1} / ", text(R.id.textRankPosition))
        assertEquals("${leaders.size}", text(R.id.textLeadersCount))
        // These point values are fixed literals. They are not read from the server state like the
        // rank.
        assertEquals("90 / ", text(R.id.textLevelPoints))
        assertEquals("100", text(R.id.textLevelPointsMax))
        assertEquals(listOf("Beginner", "Explorer", "Master"), levels().items.map { it.name })
        assertEquals(listOf("Greetings", "Family"), branchNames())
    }

    @Test
    fun pickingTheSecondLevelShowsItsBranchesAndSurvivesRecreation() {
        start("anna@example.com")
        // Adapter position 1 is the second level. It must be laid out already, or the !! throws.
        list(R.id.recyclerLevels).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor { branchNames() == listOf("Travel") }
        // Recreation rebuilds the fragments, so the branch list must come back on its own with the
        // picked level's branches.
        controller.recreate()
        waitFor { branchNames() == listOf("Travel") }
        // single throws unless exactly one level is selected, so this also proves that the
        // selection did not split or vanish.
        assertEquals("Explorer", levels().items.single { it.isSelected }.name)
    }

    @Test
    fun aBranchOpensTheTreeWithItSelectedAndMySpaceOpensItOnAGivenBranch() {
        start("anna@example.com")
        activity.onBackPressed() // closes the first news display
        // Position 0 is the first branch of the default level, so the tree should open with
        // Greetings selected.
        list(R.id.recyclerBranches).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { find<TextView>(R.id.textBranchName)?.text == "Greetings" }
        waitFor { (list(R.id.recyclerDecks).adapter as DeckListAdapter).items.map { it.name } == listOf("Hello", "Goodbye") }
        activity.onBackPressed()
        waitFor { find<View>(R.id.recyclerLevels)?.isShown == true }
        // The HOME tab takes a nested bundle: the BRANCHES_TREE fragment name plus its own
        // arguments, here branch id 3.
        val tree = bundleOf("ARG_FRAGMENT_NAME" to "BRANCHES_TREE", "ARG_FRAGMENT_ARGS" to bundleOf("ARG_SELECTED_BRANCH_ID" to 3))
        navController.navigate(R.id.action_global_mainScreen, bundleOf("fragmentName" to "HOME", "fragmentArgs" to tree))
        // The test expects branch id 3 to open as Travel.
        waitFor { find<TextView>(R.id.textBranchName)?.text == "Travel" }
    }

    @Test
    fun aDeckCardReusedFromALockedDeckIsDrawnInColourAgain() {
        start("anna@example.com")
        val tree = bundleOf("ARG_FRAGMENT_NAME" to "BRANCHES_TREE", "ARG_FRAGMENT_ARGS" to bundleOf("ARG_SELECTED_BRANCH_ID" to 3))
        navController.navigate(R.id.action_global_mainScreen, bundleOf("fragmentName" to "HOME", "fragmentArgs" to tree))
        // This waits for both the deck list and its At the airport row, so the Travel decks are
        // bound before branches are switched.
        waitFor { find<View>(R.id.recyclerDecks) != null && rowOf(R.id.recyclerDecks, "At the airport") != null }
        // the locked Travel decks' cards are reused for the next branches' decks
        for ((branch, deck) in listOf("Family" to "Parents", "Greetings" to "Hello")) {
            rowOf(R.id.recyclerBranches, branch)!!.performClick()
            // Waiting until the list stops animating leaves the rows fully rebound before the next
            // branch click or the colour check.
            waitFor { rowOf(R.id.recyclerDecks, deck) != null && !list(R.id.recyclerDecks).isAnimating }
        }
        val circle = rowOf(R.id.recyclerDecks, "Hello")!!.findViewById<CircularSeekBar>(R.id.circle)
        // A fresh CircularSeekBar gives the default circle colour, so a reused card must have that
        // colour reset, not the locked one.
        assertEquals(CircularSeekBar(activity).circleColor, circle.circleColor)
    }

    @Test
    fun profileButtonOpensTheProfile() {
        start("anna@example.com")
        find<View>(R.id.buttonProfile)!!.performClick()
        idle()
        assertEquals(R.id.profileScreen, navController.currentDestination?.id)
    }

    @Test
    fun mainScreenOpensTheNamedTabSwitchesOnATapAndBackReturnsHome() {
        start("anna@example.com")
        // fragmentName picks the tab MainScreen opens on.
        navController.navigate(R.id.action_global_mainScreen, bundleOf("fragmentName" to "MISSIONS"))
        waitFor { mainScreen.currentTab == MainScreen.Tab.MISSIONS }
        // assertFalse on "isShown == true" passes whether the levels list is absent or only
        // hidden.
        assertFalse(find<View>(R.id.recyclerLevels)?.isShown == true)
        find<View>(R.id.tabEvents)!!.performClick()
        // No wait here: the tab click is expected to update currentTab within performClick.
        assertEquals(MainScreen.Tab.EVENTS, mainScreen.currentTab)
        assertTrue(find<View>(R.id.tabEvents)!!.isSelected)
        activity.onBackPressed()
        // Back from a non-home tab returns to HOME instead of leaving the main screen.
        waitFor { mainScreen.currentTab == MainScreen.Tab.HOME && find<View>(R.id.recyclerLevels)!!.isShown }
    }

    @Test
    fun firstNewsDisplayMarksTheShownNewsRead() {
        val notifications = App.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val news = server.state.seed.news
        // The notification is posted with tag NEWS and the first seed news id before the app
        // starts, so the first news display can find it and cancel it.
        notifications.notify("NEWS", news[0].id, NotificationCompat.Builder(App.instance, "CHANNEL_ID_NEWS").build())
        start("anna@example.com")
        waitFor { find<RecyclerView>(R.id.recyclerNews)?.childCount == 1 }
        // Only the one shown item is recorded as read. The unread counter then holds every other
        // seed news item, for example 2 when the seed has 3.
        assertEquals(setOf(news[0].id), AppPreferences.getUnreadState().ids)
        assertEquals(news.size - 1, UnreadNotifier.getCounter().count.value)
        assertTrue(find<View>(R.id.buttonNews)!!.isActivated)
        // Showing the news also removes its system notification.
        assertNull(shadowOf(notifications).getNotification("NEWS", news[0].id))
    }

    @Test
    fun leadersListTheSeedWithTheUsersOwnRowMarked() {
        start("anna@example.com")
        find<View>(R.id.buttonRank)!!.performClick()
        // The safe cast to LeadersAdapter? yields null while the list is absent, so the condition
        // stays false rather than throwing.
        waitFor { (find<RecyclerView>(R.id.recyclerLeaders)?.adapter as LeadersAdapter?)?.items?.isNotEmpty() == true }
        val adapter = list(R.id.recyclerLeaders).adapter as LeadersAdapter
        assertEquals(server.state.leaders().map { it.name }, adapter.items.map { it.name })
        waitFor { rowOf(R.id.recyclerLeaders, "Anna") != null }
        // The own row's background must be a ColorDrawable, or the cast throws.
        assertEquals(activity.getColor(R.color.leader_item_self), (rowOf(R.id.recyclerLeaders, "Anna")!!.background as android.graphics.drawable.ColorDrawable).color)
    }

    @Test
    fun theHomeTabKeepsOneDashboardWhenTheMainScreenComesBack() {
        start("anna@example.com")
        // A round trip through the leaders screen makes MainScreen come back from the back stack.
        tap(R.id.buttonRank)
        waitFor { navController.currentDestination?.id == R.id.leadersScreen }
        tap(R.id.buttonDashboard)
        waitFor { find<View>(R.id.recyclerLevels)?.isShown == true }
        val home = mainScreen.childFragmentManager.fragments.single { it is app.home.HomeTabFragment }
        // The home tab's child fragment manager must hold exactly one fragment after the return,
        // not a second dashboard.
        assertEquals(1, home.childFragmentManager.fragments.size)
    }

    @Test
    fun deactivatedUserSeesTheBannerAndTheSchoolsContactsOnItsButtonAndEachResume() {
        // This seed user is deactivated, so the inactive banner shows.
        start("omar@example.com")
        assertTrue(find<View>(R.id.layoutInactive)!!.isShown)
        find<View>(R.id.moreButton)!!.performClick()
        waitFor { find<TextView>(R.id.schoolName)?.text == server.state.seed.company.name }
        find<View>(R.id.schoolPhone)!!.performClick()
        // The phone click starts a dial intent. Its data is the seed company phone as a tel: URI.
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:${server.state.seed.company.phone}", dial.dataString)
        find<View>(R.id.buttonPositive)!!.performClick()
        // dialogs() counts DeactivatedUserDialog fragments, so 0 means the positive button removed
        // the dialog.
        waitFor { dialogs() == 0 }
        // A pause and resume must bring the dialog back once, not twice.
        controller.pause().resume()
        waitFor { dialogs() == 1 }
    }

    @Test
    fun mySpaceButtonKeepsItsDraggedPosition() {
        start("anna@example.com")
        val button = find<View>(R.id.buttonMySpace)!!
        val before = button.translationY
        // The button is held down for 400 ms before the move.
        touch(button, MotionEvent.ACTION_DOWN, 100f)
        idle(Duration.ofMillis(400))
        // Moving from y 100 to 60 is a drag of -40, so a button starting at translationY 0 ends at
        // -40.
        touch(button, MotionEvent.ACTION_MOVE, 60f)
        touch(button, MotionEvent.ACTION_UP, 60f)
        assertEquals(before - 40f, button.translationY)
        // The new position is also written to preferences under my_space_translation_y. That is
        // where it comes from after recreation.
        assertEquals(before - 40f, AppPreferences.preferences.getFloat("my_space_translation_y", 0f))
        controller.recreate()
        waitFor { find<View>(R.id.buttonMySpace)!!.translationY == before - 40f }
    }

    @Test
    fun coachMarksShowOnceAndFinishingMarksThemShown() {
        // tutorials = true makes the coach marks show on start.
        start("anna@example.com", tutorials = true)
        waitFor { ShadowDialog.getLatestDialog() is TutorialDialog }
        val dialog = ShadowDialog.getLatestDialog() as TutorialDialog
        // Two taps on the end button, one second apart, close the tutorial.
        dialog.findViewById<View>(R.id.buttonEnd).performClick()
        idle(Duration.ofSeconds(1))
        dialog.findViewById<View>(R.id.buttonEnd).performClick()
        waitFor { !dialog.isShowing }
        // Closing the dialog marks the dashboard coach marks as shown.
        assertTrue(TinyTargets.TinyTargetScreen.DASHBOARD_SCREEN.isShown())
        controller.recreate()
        idle(Duration.ofSeconds(2))
        // The latest dialog is still the closed one after recreation, so no new tutorial opened.
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
    }

    @Test
    fun theSkipPromptIgnoresTapsOnTheTarget() {
        start("anna@example.com", tutorials = true)
        waitFor { ShadowDialog.getLatestDialog() is TutorialDialog }
        val dialog = ShadowDialog.getLatestDialog() as TutorialDialog
        // The start button leads to the skip prompt.
        dialog.findViewById<View>(R.id.buttonStart).performClick()
        waitFor { dialog.findViewById<View>(R.id.textAskSkip).isShown }
        // Each tap on the target is given a second to act.
        repeat(2) { dialog.findViewById<View>(R.id.tinyTargetView).performClick(); idle(Duration.ofSeconds(1)) }
        assertTrue(dialog.isShowing && dialog.findViewById<View>(R.id.textAskSkip).isShown)
        // Target taps neither close the prompt nor mark the coach marks as shown.
        assertFalse(TinyTargets.TinyTargetScreen.DASHBOARD_SCREEN.isShown())
    }

    @Test
    fun badgesShowAgainAtFullSizeAfterAnAnimatedHide() {
        val dot = BadgeView(App.instance, null)
        val count = BadgeTextView(App.instance, null)
        // The dot is shown, hidden with animation and shown again with animation. After a second
        // it must be visible.
        dot.setBadgeCount(1, false)
        dot.setBadgeCount(0, true)
        dot.setBadgeCount(1, true)
        idle(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, dot.visibility)
        // The same sequence runs on both badge kinds through their setBadgeCount references: show,
        // animated hide, a second's wait, then an unanimated show with count 2.
        for (badge in listOf(dot::setBadgeCount, count::setBadgeCount)) {
            badge(1, false)
            badge(0, true)
            idle(Duration.ofSeconds(1))
            badge(2, false)
        }
        // Both badges must come back at full scale, not at the scale the hide animation left.
        assertEquals(listOf(1f, 1f), listOf(dot.scaleX, count.scaleX))
    }

    @Test
    fun snapHelperAtTheEndSnapsToItsOffsetAndLeavesAPositionBeyondTheList() {
        // The existing comment covers this step.
        ShadowChoreographer.setPaused(true) // frames move with the clock
        var scrolls = 0
        // Counts every scrollToPosition call, so the test can check how snapToPosition scrolls.
        val recycler = object : RecyclerView(App.instance) {
            override fun scrollToPosition(position: Int) = super.scrollToPosition(position).also { scrolls++ }
        }
        recycler.layoutManager = LinearLayoutManager(App.instance)
        recycler.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // Twenty 100-by-100 rows in a 1000-pixel-high list: ten fit, with ends at 100 through
            // 1000.
            override fun getItemCount() = 20
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(100, 100) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        // A bare activity gives the recycler a window and a layout pass, which findSnapView needs.
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(recycler, ViewGroup.LayoutParams(100, 1000))
        idle(Duration.ofMillis(100))
        // END gravity with a -240 offset.
        val helper = GravitySnapHelper(GravitySnapHelper.Gravity.END, true, -240, null)
        helper.attachToRecyclerView(recycler)
        // ends at 100, 200 ... 1000: the one at 800 lies nearest to 1000 - 240
        assertEquals(7, recycler.getChildAdapterPosition(helper.findSnapView(recycler.layoutManager!!)!!))
        // Position 50 lies beyond the 20 items.
        helper.snapToPosition(50, false)
        // Ten 20 ms steps let the paused choreographer run the frames of any scroll.
        repeat(10) { idle(Duration.ofMillis(20)) }
        // Exactly one scrollToPosition call is expected for the out-of-range snap.
        assertEquals(1, scrolls)
    }

    /**
     * Throws if the list is not in the current view tree.
     */
    private fun list(id: Int) = find<RecyclerView>(id)!!

    private fun levels() = list(R.id.recyclerLevels).adapter as LevelAdapter

    /**
     * The branch names come from the adapter's items, not the rows on screen, so they include rows
     * that are not laid out.
     */
    private fun branchNames() = (list(R.id.recyclerBranches).adapter as BranchAdapter).items.map { it.name }

    /**
     * Only attached children are searched, so an off-screen row gives null. Every child must have
     * a textName view, or the .text call throws.
     */
    private fun rowOf(list: Int, name: String): View? = list(list).let { recycler ->
        (0 until recycler.childCount).map { recycler.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.textName).text == name }
    }

    /**
     * Counts the dialogs through the activity's fragment manager, not through ShadowDialog.
     */
    private fun dialogs() = activity.supportFragmentManager.fragments.count { it is DeactivatedUserDialog }

    private fun touch(view: View, action: Int, y: Float) {
        // The down time and the event time are the same uptime, and x is fixed at 10. Each call is
        // a separate event, so a gesture is built from one call per action.
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 10f, y, 0))
    }
}
