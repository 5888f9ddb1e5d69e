package com.synoza.ui.settings

import actions.LogoutAction
import actions.LogsClickListener
import actions.NoOpAction
import android.os.Bundle
import android.view.View
import androidx.core.content.edit
import ui.base.ScreenFragment
import com.synoza.R
import com.synoza.databinding.ScreenSettingsBinding
import com.synoza.tinytarget.TinyTargets
import extensions.browse
import app.extensions.viewBindingFragment
import preferences.AppPreferences
import app.settings.support.SupportPopup

class SettingsScreen : ScreenFragment<Unit>(R.layout.screen_settings) {

    override val screenName = "SettingsScreen"
    override val backEnabled = true

    val binding: ScreenSettingsBinding by viewBindingFragment(ScreenSettingsBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.let { b ->
            b.buttonBack.setOnClickListener {
                navigateBack()
            }
            b.buttonSupport.setOnClickListener {
                showPopup(SupportPopup())
            }
            b.buttonTerms.setOnClickListener {
                val url = getString(
                    R.string.settings_link_terms_of_use
                )
                requireActivity().browse(url, false)
            }
            b.buttonStartTutorial.setOnClickListener {
                // Clearing first wipes all stored tutorial state so every hint shows again, and
                // ENABLED is written after it so the clear cannot drop it.
                TinyTargets.preferences().edit().clear().apply()
                TinyTargets.preferences().edit {
                    putBoolean("ENABLED", true)
                }
                // With no errorHost the alert is skipped, but the tutorial is still reset.
                errorHost?.d(getString(R.string.settings_start_tutorial_alert))
            }
            b.buttonLogout.setOnClickListener {
                // Only the second button logs out; the first closes the popup with no action.
                showSimplePopup(
                    message = getString(R.string.profile_log_out_question),
                    onSecondClick = LogoutAction(this),
                    onFirstClick = NoOpAction,
                    firstButtonText = getString(R.string.common_cancel),
                    secondButtonText = getString(R.string.common_yes)
                )
            }
            // When logs are disabled the button keeps its layout visibility and gets no listener.
            if (AppPreferences.isLogsEnabled()) {
                b.buttonLogs.visibility = View.VISIBLE
                b.buttonLogs.setOnClickListener(LogsClickListener(this))
            }

        }
    }

}
