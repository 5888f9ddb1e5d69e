/*
 * Holds the six buttons of the settings screen's inflated view and returns that view as its root.
 * bind is the only way to get one. It passes the view to the private constructor, which looks
 * every button up at once, so a binding either holds all six or is never built.
 */
package com.synoza.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.synoza.R;

/** The views of screen_settings, the settings screen. */
public final class ScreenSettingsBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final View buttonBack;
    @NonNull
    public final View buttonSupport;
    @NonNull
    public final View buttonTerms;
    @NonNull
    public final View buttonStartTutorial;
    @NonNull
    public final View buttonLogout;
    @NonNull
    public final View buttonLogs;

    /**
     * Each button is found under rootView through RequiredViews.find by its id, in the order the
     * fields are declared.
     */
    private ScreenSettingsBinding(@NonNull View rootView) {
        this.rootView = rootView;
        buttonBack = RequiredViews.find(rootView, R.id.buttonBack);
        buttonSupport = RequiredViews.find(rootView, R.id.buttonSupport);
        buttonTerms = RequiredViews.find(rootView, R.id.buttonTerms);
        buttonStartTutorial = RequiredViews.find(rootView, R.id.buttonStartTutorial);
        buttonLogout = RequiredViews.find(rootView, R.id.buttonLogout);
        buttonLogs = RequiredViews.find(rootView, R.id.buttonLogs);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ScreenSettingsBinding bind(@NonNull View rootView) {
        return new ScreenSettingsBinding(rootView);
    }
}
