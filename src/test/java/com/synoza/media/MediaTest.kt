package com.synoza.media

import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.widgets.SmallRewardView
import com.synoza.R
import com.synoza.learn.AppTest
import com.synoza.models.ApiFileUrl
import com.synoza.views.AudioView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MediaTest : AppTest() {

    @Test
    fun videosTabListsTheDecksVideosWithTheWatchedOneChecked() {
        openDeck(1, "VIDEOS")
        val rows = rows(R.id.recyclerVideos, 2)
        assertEquals(listOf("Greetings", "Polite words"), rows.map { it.findViewById<TextView>(R.id.textView).text.toString() })
        assertEquals(listOf(true, false), rows.map { it.findViewById<View>(R.id.imageCheck).isShown })
        assertEquals("1 / 2", activity.findViewById<TextView>(R.id.progressText).text.toString())
    }

    @Test
    fun aVimeoVideoPlaysItsHostsStreamAndWhenItEndsIsMarkedWatchedWithRewards() {
        // "Goodbye" opens once "Hello" is learned
        val hello = listOf(3 to 1, 4 to 1)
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
        waitFor { added.any { it is SmallRewardView } }
        assertTrue(3 in anna.learnedVideos)
        assertEquals("1 / 1", activity.findViewById<TextView>(R.id.progressText).text.toString())
    }

    @Test
    fun addingAPhraseMarksItLearnedAndAServerErrorRollsItBack() {
        openDeck(1, "VIDEOS")
        rows(R.id.recyclerVideos, 2)[0].performClick()
        idle(Duration.ofSeconds(1))
        rows(R.id.wordsContainer, 2)[0].findViewById<View>(R.id.buttonAdd).performClick()
        waitFor { (20 to 1) in anna.learnedWords }

        // the subject changed elsewhere: the deck is no longer the user's, the server refuses
        anna.subjectId = 2
        try {
            rows(R.id.wordsContainer, 2)[1].findViewById<View>(R.id.buttonAdd).performClick()
            waitFor { shown(activity.getString(R.string.common_try_again)) }
        } finally {
            anna.subjectId = 1
        }
        assertTrue(rows(R.id.wordsContainer, 2)[1].findViewById<ImageButton>(R.id.buttonAdd).hasOnClickListeners())
        assertFalse((21 to 1) in anna.learnedWords)

        click(R.id.buttonPositive)
        waitFor { (21 to 1) in anna.learnedWords }
    }

    @Test
    fun nextInTheWordsTabShowsTheDecksFollowingWord() {
        openDeck(3, "WORDS")
        val source = activity.findViewById<TextView>(R.id.textSource)
        waitFor { source.isShown && source.text.isNotEmpty() }
        val words = server.state.seed.decks.first { it.id == 3 }.words.map { id -> server.state.seed.words.first { it.id == id } }
        val index = words.indexOfFirst { it.source == source.text.toString() }
        click(R.id.buttonNext)
        waitFor { source.text.toString() == words[(index + 1) % words.size].source }
    }

    @Test
    fun audioViewPlaysPausesAndHalvesTheSpeed() {
        val audio = AudioView(activity, null)
        activity.setContentView(audio)
        audio.bind(activity.lifecycle, ApiFileUrl(url = server.url + "files/audio.mp3", path = "files/audio.mp3",
            properties = ApiFileUrl.Properties(ApiFileUrl.Audio(1000))))
        val player = AudioView.playerOf(audio)
        assertEquals("00:00 / 00:01", audio.binding.textProgress.text.toString())

        audio.binding.textHalfSpeed.performClick()
        assertEquals(0.5f, player.playbackParameters.speed)
        audio.binding.buttonPlay.performClick()
        waitFor { audio.binding.seekBar.isEnabled }
        assertTrue(player.playWhenReady)
        audio.binding.buttonPlay.performClick()
        idle()
        assertFalse(player.playWhenReady)
    }

    @Test
    fun theoryTabShowsTheDecksHtmlInAWebViewRow() {
        openDeck(1, "THEORY")
        val web = rows(R.id.recycler, 1)[0].findViewById<WebView>(R.id.webView)
        val loaded = shadowOf(web).lastLoadData
        assertEquals(server.state.seed.decks.first { it.id == 1 }.html, String(Base64.decode(loaded.data, Base64.DEFAULT)))
        assertEquals("base64", loaded.encoding)
    }

    /** The first [count] rows of the list [id], laid out. */
    private fun rows(id: Int, count: Int): List<View> {
        lateinit var list: RecyclerView
        waitFor {
            list = activity.findViewById(id)
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 800)
            list.childCount >= count
        }
        return (0 until count).map { list.getChildAt(it) }
    }
}
