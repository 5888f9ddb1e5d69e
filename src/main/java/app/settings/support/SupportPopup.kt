/*
 * Shows a support form where the user picks a subject from a spinner, types a message and sends it
 * through SupportViewModel. The send button is enabled only while the trimmed message is
 * non-empty, is disabled on tap, and is re-enabled if the send request fails, while a progress
 * indicator follows the send request's loading state. Each success event shows a host message and
 * closes the popup five seconds later. An insets listener switches the two content guidelines from
 * percentages to pixel offsets while a bottom inset is present, and restores the saved percentages
 * once it is gone.
 */
package app.settings.support

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import app.extensions.trimmedText
import app.extensions.viewBindingFragment
import app.ui.popups.PopupFragment
import model.LoadState as LoadingState
import com.synoza.R
import com.synoza.api.ApiException
import com.synoza.databinding.PopupSupportBinding
import com.synoza.utils.extensions.applySoftInputMode
import com.synoza.utils.extensions.hideKeyboard
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import views.attachInsetsListener

class SupportPopup : PopupFragment<Unit>(R.layout.popup_support,
    true,
    true) {

    val binding by viewBindingFragment(PopupSupportBinding::bind)
    private val supportViewModel: SupportViewModel by viewModels()
    /**
     * Subject sent with the message; set to the first subject entry in onViewCreated and replaced
     * by SubjectSelectionListener on each spinner selection.
     */
    var subject = ""

    init {
        // Resize the window when the keyboard appears
        applySoftInputMode(SOFT_INPUT_ADJUST_RESIZE)
    }

    override suspend fun handleApiException(type: Enum<*>?, error: ApiException?) {
        super.handleApiException(type, error)

        // Only a failed send re-enables the button, so the user can retry after the click handler
        // disabled it; errors of other types leave it as it is.
        if (type == SupportViewModel.MessageType.SEND && error != null)
            binding.buttonSendMessage.isEnabled = true
    }

    override suspend fun onResultData(data: Map<Enum<*>, LoadingState>) {
        super.onResultData(data)

        // Visible only while the send entry is SHOW_LOADING; any other state, or a missing entry,
        // hides the indicator.
        binding.indicatorSendMessage.visibility =
            if (data[SupportViewModel.MessageType.SEND] == LoadingState.SHOW_LOADING) View.VISIBLE else View.GONE
    }

    fun updateSendButtonState() {
        binding.buttonSendMessage.isEnabled = binding.editMessage.trimmedText().isNotEmpty()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeViewModel(supportViewModel)
        binding.buttonClose.setOnClickListener { close() }

        binding.buttonSendMessage.setOnClickListener {
            hideKeyboard()

            // Disabled before the request starts so repeated taps cannot send the same message
            // twice; handleApiException turns it back on after a failure.
            binding.buttonSendMessage.isEnabled = false

            supportViewModel.sendMessage(subject, binding.editMessage.trimmedText())
        }

        binding.editMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Re-checked after every edit, so typing, deleting and pasting all update the button.
            override fun afterTextChanged(s: Editable?) {
                updateSendButtonState()
            }
        })

        // Sets the starting state for whatever text the field already holds when the view is
        // created.
        updateSendButtonState()

        val subjects = resources.getStringArray(R.array.support_popup_subjects)

        // Default used if the message is sent before any selection callback fires; first() throws
        // if the array is empty.
        subject = subjects.first()

        // The listener gets the same array, so spinner positions map directly onto these strings.
        binding.spinnerSubject.onItemSelectedListener = SubjectSelectionListener(this, subjects)


        // Remember the initial guideline positions to restore them when the keyboard hides
        val initialTopPercent =
            (binding.guidelineLayoutContentTop.layoutParams as ConstraintLayout.LayoutParams).guidePercent
        val initialBottomPercent =
            (binding.guidelineLayoutContentBottom.layoutParams as ConstraintLayout.LayoutParams).guidePercent

        attachInsetsListener(binding.buttonSendMessage) { buttonSendMessage, windowInsetsCompat, left, right, bottom ->
            // Animate the content layout when the guidelines move
            val transition = AutoTransition().apply {
                setDuration(200)
                addTarget(binding.layoutContent)
            }
            // Must run before the layout params change, so the transition records the old
            // guideline positions and animates layoutContent to the new ones.
            TransitionManager.beginDelayedTransition(binding.root, transition)

            // Example: root height 2000, no top padding, bottom guideline at 1600 and a 900 bottom
            // inset give a scroll of 900 - 400 = 500; a top guideline at 300 then targets -200,
            // which is clamped to a status bar inset of 80.
            if (bottom > 0) {
                val systemStatusBarInsets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.statusBars())
                // 1. How far the bottom inset reaches into the content
                val keyboardScrollAmount =
                    bottom - (binding.root.height - binding.root.paddingTop - binding.guidelineLayoutContentBottom.bottom)
                // 2. Move the top guideline up by that amount
                val newTopTarget =
                    binding.guidelineLayoutContentTop.top - keyboardScrollAmount

                // 3. Calculate the final top position, ensuring it doesn't scroll past the status bar.
                val finalBeginPosition = if (newTopTarget < systemStatusBarInsets.top) {
                    // If it does, clamp it to the status bar's height.
                    systemStatusBarInsets.top
                } else {
                    // Otherwise, allow it to scroll up.
                    newTopTarget
                }

                // 4. Set the new top guideline position.
                val topParams =
                    binding.guidelineLayoutContentTop.layoutParams as ConstraintLayout.LayoutParams
                // A percent of -1 turns percentage placement off, so the pixel guideBegin takes
                // effect.
                topParams.guidePercent = -1f
                topParams.guideBegin = finalBeginPosition
                binding.guidelineLayoutContentTop.layoutParams = topParams

                // 5. Keep the bottom guideline above the bottom inset.
                val bottomParams =
                    binding.guidelineLayoutContentBottom.layoutParams as ConstraintLayout.LayoutParams
                bottomParams.guidePercent = -1f
                // guideEnd is measured from the bottom edge, so the content ends where the inset
                // begins.
                bottomParams.guideEnd = bottom
                binding.guidelineLayoutContentBottom.layoutParams = bottomParams
            } else {
                val topParams =
                    binding.guidelineLayoutContentTop.layoutParams as ConstraintLayout.LayoutParams
                // Restores the percentage saved at creation and clears the pixel offset with -1,
                // returning the guideline to its layout position.
                topParams.guidePercent = initialTopPercent
                topParams.guideBegin = -1
                binding.guidelineLayoutContentTop.layoutParams = topParams

                val bottomParams =
                    binding.guidelineLayoutContentBottom.layoutParams as ConstraintLayout.LayoutParams
                bottomParams.guidePercent = initialBottomPercent
                bottomParams.guideEnd = -1
                binding.guidelineLayoutContentBottom.layoutParams = bottomParams
            }
        }

        // launchWhenStarted pauses collection while the view is below STARTED, so success events
        // are handled only while the popup is visible.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            supportViewModel.responses.collect {
                popupHost?.show(getString(R.string.support_popup_subjects_success_message))
                // Launched in the fragment's lifecycleScope rather than the view's, so the delayed
                // close survives view recreation and is cancelled only when the fragment is
                // destroyed.
                lifecycleScope.launch {
                    delay(5000L)

                    close()
                }

                it.onHandled()
            }
        }
    }

}
