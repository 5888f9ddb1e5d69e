/*
 * Keeps onboarding hint state in one private preferences file: a global switch and one boolean per
 * screen, keyed by the enum entry's name.
 */
package com.synoza.tinytarget

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.synoza.App

/**
 * Onboarding hints: whether they are on ("ENABLED", on until changed) and which screens have shown
 * theirs. Settings clears these preferences to show every hint again.
 */
object TinyTargets {

    fun preferences(): SharedPreferences =
        App.instance.getSharedPreferences("tiny_targets", Context.MODE_PRIVATE)

    val isEnabled: Boolean get() = preferences().getBoolean("ENABLED", true)

    enum class TinyTargetScreen {
        DASHBOARD_SCREEN,
        LEARN_SCREEN,
        WORD_LIST_SCREEN,
        MY_SPACE_GAUGE_POPUP,
        TRAINING_SWIPE_HINT;

        // Keyed by name, so renaming an entry shows its hint again; an unset key reads as not
        // shown.
        fun isShown(): Boolean = preferences().getBoolean(name, false)

        fun setShown(shown: Boolean) = preferences().edit { putBoolean(name, shown) }
    }
}
