/*
 * Tests the missions tab, the pending homework list and the homework answer forms by driving
 * MainActivity for one seed user. Then it checks the server state those actions change. openTab
 * signs that user in directly, issuing a token on the server and saving it as the session, builds
 * a new activity and clicks a tab. Every read or write of server.state is done inside
 * synchronized(server.state.lock). The helpers find mission rows by scrolling the tree list, count
 * pending rows through its ConcatAdapter, open a done homework by its question text and feed a
 * picked photo back to the form.
 */
package com.synoza.homework

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import apiserver.SeedHomework
import app.missions.ui.MissionsTreeAdapter
import com.synoza.App
import com.synoza.R
import com.synoza.api.responses.TokenResponse
import com.synoza.models.learn.homeworks.HomeworkOne
import com.synoza.models.learn.homeworks.HomeworkStatus
import com.synoza.models.missionsTree.Mission
import com.synoza.models.missionsTree.MissionTask
import com.synoza.models.missionsTree.MissionTask11Data
import com.synoza.ui.MainActivity
import com.synoza.ui.main.MainScreen
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.synoza.SignedInTest
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import ui.homework_list.pending.HomeworkListPendingFragment
import ui.homework_list.pending.HomeworkPendingAdapter
import ui.homework_list.pending.HomeworkPendingViewModel

/** Missions, the homework list and the answer forms, through MainActivity against the stub server. */
@RunWith(RobolectricTestRunner::class)
class HomeworkTest : SignedInTest() {

    /**
     * The user record all tests sign in as. first throws if the seed has no such e-mail.
     */
    private val anna get() = server.state.users.first { it.email == "anna@example.com" }

    @Test
    fun missionsTabCountsTheBadgesAndOpensAndClosesAMission() {
        openTab(MainScreen.Tab.MISSIONS)
        // Builds each seed mission as the server presents it for this user, so the badges and rows
        // can be compared with it.
        val missions = synchronized(server.state.lock) { server.state.seed.missions.map { server.state.missionOf(anna, it) } }
        waitFor { missionRows().size == missions.size }
        val done = missions.flatMap { it.tasks }.filter { it.isLearned }
        // Only learned tasks count: importance 1 is gold, 2 silver and 3 bronze. For learned
        // importances [1, 1, 3] the labels read "2", "0" and "1".
        assertEquals("${done.count { it.importance == 1 }}", text(R.id.textBadgeGold))
        assertEquals("${done.count { it.importance == 2 }}", text(R.id.textBadgeSilver))
        assertEquals("${done.count { it.importance == 3 }}", text(R.id.textBadgeBronze))

        // Opening the first mission inserts its tasks right after it. They fill positions 1 to
        // tasks.size in the server's order.
        rowAt(0).performClick()
        waitFor { missionRows().size == missions.size + missions[0].tasks.size }
        assertEquals(missions[0].tasks.map { it.id }, missionRows().subList(1, 1 + missions[0].tasks.size).map { (it as MissionTask).id })
        // A second click on the same row closes the mission again.
        rowAt(0).performClick()
        waitFor { missionRows().size == missions.size }
    }

    @Test
    fun homeworkTaskOfAMissionOpensItsToDoAndTheMissionStaysOpenAfter() {
        openTab(MainScreen.Tab.MISSIONS)
        // This waits for the homeworks and treeData too, since the task rows need both before a
        // click can route.
        waitFor { missionRows().isNotEmpty() && missionsAdapter().homeworks != null && missionsAdapter().treeData != null }
        val family = missionRows().indexOfFirst { (it as Mission).name == "Family" }
        rowAt(family).performClick()
        waitFor { missionRows().size > 3 }
        // The row right after the opened Family mission is its first task. The test expects it to
        // be homework to-do 4.
        rowAt(family + 1).performClick()
        waitFor { navController.currentDestination?.id == R.id.homeworkTodoScreen }
        assertEquals(4, navController.currentBackStackEntry!!.arguments!!.getInt("homeworkTodoId"))

        activity.onBackPressed()
        waitFor { navController.currentDestination?.id == R.id.mainScreen && missionRows().size > 3 }
        // Back from the to-do leaves Family still open.
        assertTrue((missionRows()[family] as Mission).isOpen)
    }

    @Test
    fun deckTaskOfAMissionOpensItsDeckOnTheExerciseItNames() {
        openTab(MainScreen.Tab.MISSIONS)
        waitFor { missionRows().isNotEmpty() && missionsAdapter().treeData != null }
        rowAt(0).performClick()
        waitFor { missionRows().size > 3 }
        val task = missionRows().indexOfFirst { (it as? MissionTask)?.data?.title == "Do the Parents exercises" }
        // The first id in the task's estimations names the exercise. The server data then gives
        // the question text the learn screen should show.
        val named = ((missionRows()[task] as MissionTask).data as MissionTask11Data).estimations[0]
        rowAt(task).performClick()
        val question = synchronized(server.state.lock) { server.state.question(server.state.exercise(named).content).text }
        // the server shows an exercise only within its own deck
        waitFor { navController.currentDestination?.id == R.id.learnScreen && find<TextView>(R.id.text)?.text?.toString() == question }
    }

    @Test
    fun deckTaskRowReusedForATaskWithNoDeckOpensNothing() {
        openTab(MainScreen.Tab.MISSIONS)
        waitFor { missionRows().isNotEmpty() && missionsAdapter().treeData != null }
        rowAt(0).performClick()
        waitFor { missionRows().size > 3 }
        // Picks the first task that has MissionTask11Data, the kind that leads to a deck.
        val task = missionRows().indexOfFirst { (it as? MissionTask)?.data is MissionTask11Data }
        val row = rowAt(task)
        // the row is rebound to a task whose plan ids lead to no deck
        (missionsList().getChildViewHolder(row) as MissionsTreeAdapter.MissionTaskViewHolder)
            .bind((missionRows()[task] as MissionTask).copy(data = MissionTask11Data("Unplanned", arrayOf(999))), null)
        // Position 999 is the only plan id, and it leads to no deck, so the click must leave the
        // main screen in place.
        row.performClick()
        idle()
        assertEquals(R.id.mainScreen, navController.currentDestination?.id)
    }

    @Test
    fun pendingListLoadsItsNextPageAtTheEnd() {
        openTab(MainScreen.Tab.HOMEWORK)
        // Asks for 100 rows to learn the full pending count. This assumes there are no more than
        // 100.
        val all = runBlocking { App.api.getPendingHomeworks(0, 100).result.size }
        waitFor { pendingRows() == 10 }
        // Scrolling to the tenth row, the last of the first page, should load the next page.
        pendingList().scrollToPosition(9)
        waitFor { pendingRows() == all }
        // all must be over 10, or the page load was never exercised.
        assertTrue(all > 10)
    }

    @Test
    fun pendingRowWhoseDateChangesIsUpdatedInPlace() {
        openTab(MainScreen.Tab.HOMEWORK)
        waitFor { pendingRows() == 10 }
        // The first adapter inside the ConcatAdapter holds the pending rows.
        val adapter = (pendingList().adapter as ConcatAdapter).adapters[0] as HomeworkPendingAdapter
        val seen = mutableListOf<String>()
        // Records every change event the adapter sends, so the test can tell an in-place update
        // from a remove and insert.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { seen += "changed $positionStart" }
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { seen += "inserted $positionStart" }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { seen += "removed $positionStart" }
        })
        val items = (0 until 10).map { adapter.getItem(it) }
        // the first page comes again with its first row a day later
        ViewModelProvider(FragmentManager.findFragment<HomeworkListPendingFragment>(pendingList()))[HomeworkPendingViewModel::class.java].dataSource
            .submit(listOf(items[0].copy(date = items[0].date + 86_400_000)) + items.drop(1))
        waitFor { seen.isNotEmpty() }
        // Only one change at position 0 may come: the same row with a new date must not be moved,
        // inserted or removed.
        assertEquals(listOf("changed 0"), seen)
    }

    @Test
    fun homeworkAnswerWithTextAndPhotoIsSentAndWaitsForReview() {
        // Homework 2 opens on its text form.
        openHomework(2)
        find<EditText>(R.id.editMessage)!!.setText("Marhaban to five people.")
        pickPhoto()
        waitFor { photoCount() == 1 }
        find<View>(R.id.buttonAnswerEnd)!!.performClick()
        waitFor { navController.currentDestination?.id == R.id.mainScreen }

        val sent = synchronized(server.state.lock) { anna.homeworks[2]!! }
        assertEquals(HomeworkStatus.WAIT_REVIEW, sent.status)
        assertEquals("Marhaban to five people.", sent.userData!!.text)
        assertEquals(1, sent.userData!!.photos.size)
        // The stored photo path starts with uploads/. Stripping that prefix gives the file under
        // the server's upload directory, which must not be empty.
        assertTrue(File(server.state.uploadDir, sent.userData!!.photos[0].path.removePrefix("uploads/")).length() > 0)
    }

    @Test
    fun toDoAnswerIsSentFromThePendingList() {
        openTab(MainScreen.Tab.HOMEWORK)
        waitFor { pendingList().childCount > 1 }
        // the second row: the first is the missions' to-do, left unsent for the missions test
        val todoId = runBlocking { App.api.getPendingHomeworks(0, 2).result[1].id }
        pendingList().getChildAt(1).performClick()
        waitFor { navController.currentDestination?.id == R.id.homeworkTodoScreen && find<View>(R.id.editMessage)?.isShown == true }
        find<EditText>(R.id.editMessage)!!.setText("Done, see you.")
        find<View>(R.id.buttonAnswerEnd)!!.performClick()
        waitFor { navController.currentDestination?.id == R.id.mainScreen }

        val sent = synchronized(server.state.lock) { anna.homeworks[todoId]!! }
        assertEquals(HomeworkStatus.WAIT_REVIEW, sent.status)
        assertEquals("Done, see you.", sent.userData!!.text)
    }

    @Test
    fun homeworkSentAgainKeepsThePhotoItHad() {
        openHomework(3)
        waitFor { photoCount() == 1 }
        find<View>(R.id.buttonAnswerEnd)!!.performClick()
        waitFor { navController.currentDestination?.id == R.id.mainScreen }
        // Homework 3 already has one photo. Sending it unchanged must keep that path, not upload a
        // new file.
        assertEquals(listOf("files/image.png"), synchronized(server.state.lock) { anna.homeworks[3]!!.userData!!.photos.map { it.path } })
    }

    @Test
    fun sixthPhotoIsRefused() {
        openHomework(3)
        waitFor { photoCount() == 1 }
        // One existing photo plus four picks gives five.
        repeat(4) { pickPhoto() }
        waitFor { photoCount() == 5 }
        for (id in listOf(R.id.imageTakePhoto, R.id.imageSelectPhoto, R.id.imageAddTakePhoto, R.id.imageAddSelectPhoto)) {
            // With five photos, all four ways of adding one are disabled.
            assertFalse(find<View>(id)!!.isEnabled)
        }
    }

    @Test
    fun recordedAudioAnswerIsSent() {
        val before = synchronized(server.state.lock) {
            // Puts homework 1 in WAIT_REVIEW with an audio answer so the form opens on its
            // recorder. put returns the previous entry, and !! requires homework 1 to exist in the
            // seed.
            anna.homeworks.put(1, SeedHomework(1, HomeworkStatus.WAIT_REVIEW, System.currentTimeMillis(),
                userData = HomeworkOne.UserData("", emptyList(), server.state.fileUrl("files/audio.mp3"))))!!
        }
        try {
            // The form counts as open once the record button shows.
            openHomework(1, R.id.buttonRecord)
            shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
            // The end button stays disabled while only the old server audio is present.
            assertFalse(find<View>(R.id.buttonAnswerEnd)!!.isEnabled)
            tap(R.id.buttonDelete)
            // Delete, start and stop recording two seconds apart leave a fresh recording that
            // enables the end button.
            tap(R.id.buttonRecord)
            idle(Duration.ofSeconds(2))
            tap(R.id.buttonRecord)
            idle()
            assertTrue(find<View>(R.id.buttonAnswerEnd)!!.isEnabled)
            // Robolectric's recorder writes no file: the microphone's bytes
            File(activity.cacheDir, "exercises/audio/exercise7_audio_record.aac").writeBytes(ByteArray(64))
            tap(R.id.buttonAnswerEnd)
            waitFor { navController.currentDestination?.id == R.id.mainScreen }
            // The sent audio must now be an upload, not the old file URL.
            assertTrue(synchronized(server.state.lock) { anna.homeworks[1]!!.userData!!.audio!!.path }.startsWith("uploads/"))
        } finally {
            // The seed entry is restored even when the test fails, so other tests see the original
            // homework 1.
            synchronized(server.state.lock) { anna.homeworks[1] = before }
        }
    }

    /** Hands the gallery's answer to the form: a picture of this machine's cache. */
    private fun pickPhoto() {
        // The select-photo click must start a GET_CONTENT request. Its result is delivered back to
        // the activity.
        find<View>(R.id.imageSelectPhoto)!!.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        val file = File.createTempFile("picked", ".jpg", activity.cacheDir)
        // A 40-by-30 JPEG is written into a temp file in the cache, and its file URI becomes the
        // picked result.
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
    }

    /**
     * shown names the view that proves the form opened, the text field by default.
     */
    private fun openHomework(id: Int, shown: Int = R.id.editMessage) {
        openTab(MainScreen.Tab.HOMEWORK)
        find<View>(R.id.buttonDone)!!.performClick()
        // The done list is the shown homework list whose adapter is not a ConcatAdapter. That
        // tells it apart from the pending list.
        val done = { find<RecyclerView>(R.id.recyclerHomeworkList)?.takeIf { it.isShown && it.adapter !is ConcatAdapter } }
        // A row matches when its question text equals homework_done_todo formatted with the id.
        waitFor { done()?.let { list -> (0 until list.childCount).any { text(list.getChildAt(it)) == activity.getString(R.string.homework_done_todo, id) } } == true }
        val list = done()!!
        (0 until list.childCount).map { list.getChildAt(it) }.first { text(it) == activity.getString(R.string.homework_done_todo, id) }.performClick()
        waitFor { navController.currentDestination?.id == R.id.homeworkScreen && find<View>(shown)?.isShown == true }
    }

    private fun openTab(tab: MainScreen.Tab) {
        // The token is issued for the seed user and saved as the session before the activity is
        // built, so the app starts signed in.
        val token = synchronized(server.state.lock) { server.state.issueToken(anna) }
        storage.Session.save(TokenResponse(token, anna.id, 1))
        // Each call builds a new activity and replaces controller with it.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { navController.currentDestination?.id == R.id.mainScreen }
        find<View>(tab.id)!!.performClick()
        idle()
    }

    private fun missionsList() = find<RecyclerView>(R.id.recyclerMissions)!!

    private fun missionsAdapter() = missionsList().adapter as MissionsTreeAdapter

    private fun missionRows(): List<Any> = find<RecyclerView>(R.id.recyclerMissions)?.let { (it.adapter as MissionsTreeAdapter).items } ?: emptyList()

    /**
     * Scrolls first, because only laid-out rows have a view holder. It then waits for adapter
     * updates to settle, so the position matches the current items.
     */
    private fun rowAt(position: Int): View {
        missionsList().scrollToPosition(position)
        waitFor { !missionsList().hasPendingAdapterUpdates() && missionsList().findViewHolderForAdapterPosition(position) != null }
        return missionsList().findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun pendingList() = find<RecyclerView>(R.id.recyclerHomeworkList)!!

    /**
     * Null until the list uses a ConcatAdapter, so comparisons with a number fail until then.
     */
    private fun pendingRows() = (pendingList().adapter as? ConcatAdapter)?.adapters?.get(0)?.itemCount

    /**
     * Tests compare this with the number of attached photos: 1 after one pick, 5 after four more.
     */
    private fun photoCount() = find<android.view.ViewGroup>(R.id.layoutPhotos)!!.childCount - 5

    /**
     * Throws if the row has no textQuestion view.
     */
    private fun text(view: View) = view.findViewById<TextView>(R.id.textQuestion).text.toString()
}
