/*
 * Shows one word of a deck on a learning tab and lets the user move through the deck. Taps go
 * through step or learnWord, which get a new WordResponse from the view model or from the host's
 * repository. drawData binds each response to the deck progress child and the word views. Every
 * action starts from lastData, from the base class, and returns early while it holds no word. The
 * fragment owns an AudioPlayer from onViewCreated to onDestroyView, and playAudio reads that
 * player and the binding from outside.
 */
package app.learn.words

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import app.extensions.viewBindingFragment
import app.learn.videos.deckProgressSetData
import app.network.Dispatch
import app.ui.base.LearnBaseFragment
import app.util.getColorCompat
import com.synoza.R
import com.synoza.api.ApiException
import com.synoza.api.requests.ResourceSendRequest
import com.synoza.api.responses.WordResponse
import com.synoza.databinding.FragmentTabWordsBinding
import com.synoza.models.learn.Word
import com.synoza.ui.learn.tabs.words.WordPages
import com.synoza.ui.learn.tabs.words.DeckProgressWordFragment
import com.synoza.ui.learn.tabs.words.TabWordsViewModel
import com.synoza.utils.extensions.findHost
import kotlinx.coroutines.launch
import utils.AudioPlayer
import views.fadeIn
import views.fadeOut

/** The words tab: one word of the deck with its audio; previous, next, and "I know it". */
class TabWordsFragment : LearnBaseFragment<WordResponse>(R.layout.fragment_tab_words) {

    public override val viewModel by viewModels<TabWordsViewModel>()

    val binding by viewBindingFragment(FragmentTabWordsBinding::bind)

    /**
     * This is non-null only while a view exists. After onDestroyView, playAudio finds null and
     * plays nothing.
     */
    var audioPlayer: AudioPlayer? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each view gets a new player, which onDestroyView releases. A view recreated after back
        // navigation therefore gets a fresh one.
        audioPlayer = AudioPlayer(requireContext())
        // Both arrows hand step a call made on the API, which step supplies with the current
        // word's id. The deck id comes from the view model.
        binding.buttonNext.setOnClickListener { step { getNextWord(it, viewModel.deckId) } }
        binding.buttonPrevious.setOnClickListener { step { getPreviousWord(it, viewModel.deckId) } }
        binding.buttonLearn.setOnClickListener { learnWord() }
        binding.buttonAudio.setOnClickListener {
            // A word without audio makes the tap do nothing. bindWord also disables the button for
            // such a word.
            val audio = lastData?.word?.audio ?: return@setOnClickListener
            launch { playAudio(this@TabWordsFragment, audio.url) }
        }
        collectDataViewModel(viewModel)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player is released and dropped with the view, because a fragment on the back stack
        // can outlive its view.
        audioPlayer?.release()
        audioPlayer = null
    }

    override suspend fun drawData(oldData: WordResponse?, newData: WordResponse) {
        super.drawData(oldData, newData)
        // The cast requires the layout to hold a DeckProgressWordFragment under this id. It throws
        // when that fragment is missing or of another type.
        val progress = childFragmentManager.findFragmentById(R.id.deckProgressWordFragment) as DeckProgressWordFragment
        deckProgressSetData(progress, newData.deck)
        bindWord(newData.word)
        // a learned word hid the tab until the next one came
        if (binding.root.visibility == View.GONE) binding.root.fadeIn()
    }

    /**
     * Every field is set on each call, so nothing from the previous word lingers. For example, the
     * image is hidden when the new word has none. A learned word shows the learned label on a
     * disabled button.
     */
    fun bindWord(word: Word) {
        binding.textSource.text = word.source
        binding.textTranscription.text = word.transcription
        binding.textTranslation.text = word.translation
        binding.imageWord.isVisible = word.image != null
        word.image?.let { binding.imageWord.load(it.url) }
        binding.buttonAudio.isEnabled = word.audio != null
        binding.buttonLearn.isEnabled = !word.learned
        binding.buttonLearn.setText(if (word.learned) R.string.words_learned else R.string.words_learn)
    }

    /** Fades [view] out, then runs [block]. */
    fun hideThen(view: View, block: () -> Unit) {
        view.fadeOut(onEnd = block)
    }

    /** Shows word [wordId] of the deck. */
    fun openWord(wordId: Int) = viewModel.show { getWord(wordId, viewModel.deckId) }

    /**
     * This does nothing before a word has loaded. Otherwise it runs the given call with the
     * current word's id inside viewModel.show.
     */
    private fun step(call: suspend app.network.SynozaApi.(Int) -> WordResponse) {
        val word = lastData?.word ?: return
        viewModel.show { call(word.id) }
    }

    /**
     * Marks the current word as learned on the server, then shows the returned word and any
     * rewards. viewInterceptor is made visible for the call and is hidden here only on an
     * ApiException. On success it stays visible.
     */
    private fun learnWord() {
        val word = lastData?.word ?: return
        binding.viewInterceptor.visibility = View.VISIBLE
        launch {
            try {
                val response = findHost().runWithProgress {
                    // Dispatch runs the repository call on the IO dispatcher and turns HTTP and
                    // connection failures into the ApiException that the catch below expects.
                    Dispatch { findHost().repository.updateWord(word.id, viewModel.deckId, ResourceSendRequest(true, false, 1)) }
                }
                ShowWordLambda(this@TabWordsFragment, WordPages.WordItem(response)).invoke()
                response.rewards?.let { getLearnScreen().showRewards(it) }
            } catch (e: ApiException) {
                binding.viewInterceptor.visibility = View.GONE
                // The retry callback runs learnWord from the start. It reads lastData again and
                // shows the interceptor again.
                findHost().handleApiError(e) { learnWord() }
            }
        }
    }
}

/** The colour of the audio button's ring. */
fun audioIndicatorColor(fragment: TabWordsFragment): Int = fragment.requireContext().getColorCompat(R.color.colorPrimary)
