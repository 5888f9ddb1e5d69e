/*
 * Tests media in the learn screen and in the theory and PDF code. The UI tests cover the video
 * list and its progress, a video that plays to its end and earns rewards, adding phrases from a
 * video with a rollback on a server error, the next button of the words tab, and theory HTML in a
 * web view. These tests go through AppTest and the shared server. The AudioView, PDF view model,
 * dialog and adapter tests build those objects directly and feed them broken cached files, a
 * socket that cuts a download short, or page renders they complete by hand. The rows helper forces
 * RecyclerView layout so there are rows to inspect.
 */
package com.synoza.media

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.SavedStateHandle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.learn.PdfPagesAdapter
import app.learn.videos.VideoListAdapter
import app.theory.pdf.TabTheoryFragmentViewModel
import app.ui.widgets.SmallRewardView
import com.synoza.R
import com.synoza.learn.AppTest
import com.synoza.models.ApiFileUrl
import com.synoza.views.AudioView
import dialogs.PdfDialog
import dialogs.PdfPageSource
import java.io.File
import java.net.ServerSocket
import java.time.Duration
import kotlin.concurrent.thread
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import viewmodel.DataViewModel

@RunWith(RobolectricTestRunner::class)
class MediaTest : AppTest() {

    @Test
    fun videosTabListsTheDecksVideosWithTheWatchedOneChecked() {
        openDeck(1, "VIDEOS")
        val rows = rows(R.id.recyclerVideos, 2)
        assertEquals(listOf("Greetings", "Polite words"), rows.map { it.findViewById<TextView>(R.id.textView).text.toString() })
        // Only the first, watched video shows its check, and the progress reads watched videos out
        // of all videos in the deck.
        assertEquals(listOf(true, false), rows.map { it.findViewById<View>(R.id.imageCheck).isShown })
        assertEquals("1 / 2", activity.findViewById<TextView>(R.id.progressText).text.toString())
    }

    @Test
    fun playingAVideoStopsTheThumbnailLoadOfItsRedrawnRow() {
        openDeck(1, "VIDEOS")
        val row = rows(R.id.recyclerVideos, 2)[0]
        val adapter = activity.findViewById<RecyclerView>(R.id.recyclerVideos).adapter as VideoListAdapter
        // the thumbnail of "Greetings" still loading
        val loading = Job().also { adapter.playerJobs[1] = it }
        // rows is called inside each poll so every try lays the list out again and the redrawn row
        // gets rebound.
        row.performClick()
        // the list is redrawn once the player's config has come from the server
        waitFor { rows(R.id.recyclerVideos, 2); loading.isCancelled }
    }

    @Test
    fun aVimeoVideoPlaysItsHostsStreamAndWhenItEndsIsMarkedWatchedWithRewards() {
        // "Goodbye" opens once "Hello" is learned
        val hello = listOf(3 to 1, 4 to 1)
        // The finally block removes these again, because the server outlives this test and other
        // tests rely on the seeded progress.
        anna.learnedWords += hello
        anna.learnedVideos += 2
        anna.learnedExercises += listOf(2, 3)
        try {
            endVimeoVideo()
        } finally {
            anna.learnedWords -= hello
            anna.learnedVideos -= 2
            anna.learnedExercises -= listOf(2, 3)
        }
    }

    private fun endVimeoVideo() {
        // Deck 2 has exactly one video, hence one row and a progress of 1 / 1 once it is watched.
        openDeck(2, "VIDEOS")
        val added = mutableListOf<View>()
        screen.binding.layoutRewards.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) {
                added += child
            }

            override fun onChildViewRemoved(parent: View, child: View) {}
        })
        // the player reads the host's HLS playlist and plays its stream to the end
        rows(R.id.recyclerVideos, 1)[0].performClick()
        // The small reward's arrival shows that the end of the video was reported; the server then
        // lists video 3 as learned.
        waitFor { added.any { it is SmallRewardView } }
        assertTrue(3 in anna.learnedVideos)
        assertEquals("1 / 1", activity.findViewById<TextView>(R.id.progressText).text.toString())
    }

    @Test
    fun addingAPhraseMarksItLearnedAndAServerErrorRollsItBack() {
        openDeck(1, "VIDEOS")
        rows(R.id.recyclerVideos, 2)[0].performClick()
        idle(Duration.ofSeconds(1))
        // Adds the first phrase of the opened video; the server records it as the pair 20 to 1.
        rows(R.id.wordsContainer, 2)[0].findViewById<View>(R.id.buttonAdd).performClick()
        waitFor { (20 to 1) in anna.learnedWords }

        // the subject changed elsewhere: the deck is no longer the user's, the server refuses
        anna.subjectId = 2
        // subjectId is put back to 1 in finally so later tests in this class see the seeded
        // subject.
        try {
            rows(R.id.wordsContainer, 2)[1].findViewById<View>(R.id.buttonAdd).performClick()
            waitFor { shown(activity.getString(R.string.common_try_again)) }
        } finally {
            anna.subjectId = 1
        }
        // After the refusal the second phrase keeps its click listener and is not recorded, so it
        // can still be added.
        assertTrue(rows(R.id.wordsContainer, 2)[1].findViewById<ImageButton>(R.id.buttonAdd).hasOnClickListeners())
        assertFalse((21 to 1) in anna.learnedWords)

        // Retrying from the error dialog succeeds now that the subject is back to 1.
        click(R.id.buttonPositive)
        waitFor { (21 to 1) in anna.learnedWords }
    }

    @Test
    fun nextInTheWordsTabShowsTheDecksFollowingWord() {
        openDeck(3, "WORDS")
        val source = activity.findViewById<TextView>(R.id.textSource)
        waitFor { source.isShown && source.text.isNotEmpty() }
        // Builds deck 3's words in deck order from the seed, then finds the index of the word
        // currently shown.
        val words = server.state.seed.decks.first { it.id == 3 }.words.map { id -> server.state.seed.words.first { it.id == id } }
        val index = words.indexOfFirst { it.source == source.text.toString() }
        click(R.id.buttonNext)
        // Wraps around with modulo: if the shown word is at index 2 of 3 words, the next expected
        // word is words[0].
        waitFor { source.text.toString() == words[(index + 1) % words.size].source }
    }

    @Test
    fun audioViewPlaysPausesAndHalvesTheSpeed() {
        // The view is built on its own and set as the activity's content, outside the learn
        // screen.
        val audio = AudioView(activity, null)
        activity.setContentView(audio)
        // An audio duration of 1000 shows as 00:01 before anything plays.
        audio.bind(activity.lifecycle, ApiFileUrl(url = server.url + "files/audio.mp3", path = "files/audio.mp3",
            properties = ApiFileUrl.Properties(ApiFileUrl.Audio(1000))))
        val player = AudioView.playerOf(audio)
        assertEquals("00:00 / 00:01", audio.binding.textProgress.text.toString())

        audio.binding.textHalfSpeed.performClick()
        // The half-speed setting reaches the player at once, before playback starts.
        assertEquals(0.5f, player.playbackParameters.speed)
        audio.binding.buttonPlay.performClick()
        // Waits for the seek bar to become enabled before checking that play set playWhenReady.
        waitFor { audio.binding.seekBar.isEnabled }
        assertTrue(player.playWhenReady)
        audio.binding.buttonPlay.performClick()
        // Runs posted work before the pause is checked.
        idle()
        assertFalse(player.playWhenReady)
    }

    @Test
    fun theoryTabShowsTheDecksHtmlInAWebViewRow() {
        openDeck(1, "THEORY")
        val web = rows(R.id.recycler, 1)[0].findViewById<WebView>(R.id.webView)
        val loaded = shadowOf(web).lastLoadData
        // The web view gets the deck's HTML base64-encoded, and decoding the loaded data must give
        // the seed's HTML exactly.
        assertEquals(server.state.seed.decks.first { it.id == 1 }.html, String(Base64.decode(loaded.data, Base64.DEFAULT)))
        assertEquals("base64", loaded.encoding)
    }

    @Test
    fun aTheoryPdfDownloadCutOffHalfwayIsNotKeptAsTheCachedCopy() {
        // Port 0 lets the system pick any free local port.
        val host = ServerSocket(0)
        // Serves a single connection and reads request lines until the blank line that ends the
        // headers. It answers with chunked encoding and one 9-byte chunk, with no final
        // zero-length chunk, and closing the socket leaves the body incomplete.
        thread {
            host.accept().use {
                val request = it.getInputStream().bufferedReader()
                while (!request.readLine().isNullOrEmpty()) {}
                // the first bytes of the file, then the connection drops
                it.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n9\r\n%PDF-1.4\n\r\n".toByteArray())
            }
        }
        // Loading starts from the URL in the saved state when the view model is built.
        val model = TabTheoryFragmentViewModel(SavedStateHandle(mapOf("ARG_PDF_URL" to "http://localhost:${host.localPort}/cut.pdf")))
        waitFor { model.errors.value[DataViewModel.DataKey.LOAD_DATA] != null }
        // The cache path would be decks/ plus the URL's file name, and it must not exist after the
        // cut download.
        assertFalse(File(activity.cacheDir, "decks/cut.pdf").exists())
    }

    @Test
    fun aCachedTheoryPdfThatCannotBeOpenedIsNotKept() {
        // Only a header line is written, so the cached file cannot be opened as a PDF.
        val cached = File(activity.cacheDir, "decks/theory.pdf").apply { parentFile!!.mkdirs(); writeText("%PDF-1.4") }
        openDeck(3, "THEORY")
        // The error prompt appears and the unreadable cached copy is deleted.
        waitFor { shown(activity.getString(R.string.common_try_again)) }
        assertFalse(cached.exists())
    }

    @Test
    fun aPdfDialogOnACorruptCachedCopyDropsItAndCloses() {
        val cached = File(activity.cacheDir, "decks/broken.pdf").apply { parentFile!!.mkdirs(); writeText("%PDF-1.4") }
        // The dialog's URL ends in the same file name as the corrupt cached copy, and the test
        // expects the dialog to close itself.
        val dialog = PdfDialog(activity, activity.lifecycle, server.url + "files/broken.pdf")
        waitFor { !dialog.isShowing }
        assertFalse(cached.exists())
    }

    @Test
    fun aPdfPageRowReusedForAnotherPageShowsOnlyThatPage() {
        // The renders are left pending so the test decides when each page finishes.
        val renders = List(2) { CompletableDeferred<Bitmap>() }
        val adapter = PdfPagesAdapter(object : PdfPageSource {
            override fun getPageCount() = 2
            override suspend fun renderPage(index: Int, maxWidth: Int): Bitmap? = renders[index].await()
        })
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        val row = adapter.onCreateViewHolder(list, 0) as PdfPagesAdapter.PdfPageViewHolder
        // Bound to page 1 and then rebound to page 0 before either render finishes, as a reused
        // row would be.
        row.bind(1)
        idle()
        row.bind(0)
        idle()
        val pages = List(2) { Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) }
        renders[0].complete(pages[0])
        // Page 1 finishes last, yet the row must still show page 0's bitmap.
        renders[1].complete(pages[1])
        idle()
        assertSame(pages[0], ((row.itemView as ImageView).drawable as BitmapDrawable).bitmap)
    }

    /** The first [count] rows of the list [id], laid out. */
    private fun rows(id: Int, count: Int): List<View> {
        lateinit var list: RecyclerView
        // The list is looked up, measured and laid out on every try, because rows only exist after
        // layout. waitFor throws if this never succeeds, so list is always set by the time it is
        // returned.
        waitFor {
            list = activity.findViewById(id)
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 800)
            list.childCount >= count
        }
        return (0 until count).map { list.getChildAt(it) }
    }
}
