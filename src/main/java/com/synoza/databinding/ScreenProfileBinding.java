/*
 * Holds twenty-six views of the profile screen, each found in the private constructor through
 * RequiredViews.find, so a binding either has every field set or is never created. bind is its
 * only entry and accepts a root of any View class, which getRoot returns unchanged. The counts,
 * level view and company logo require project view classes, while the buttons and two of the
 * layouts are typed loosely as View.
 */
package com.synoza.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.synoza.ui.profile.views.ProfileCountView;
import com.synoza.ui.profile.views.ProfileLevelView;
import com.synoza.views.GlideImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.synoza.R;

/** The views of screen_profile, the profile screen. */
public final class ScreenProfileBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    /**
     * The six buttons are typed as View, so any view class under these ids binds without a cast
     * failure.
     */
    @NonNull
    public final View buttonBack;
    @NonNull
    public final View buttonRank;
    @NonNull
    public final View buttonSettings;
    @NonNull
    public final View buttonUserEdit;
    @NonNull
    public final View buttonPayments;
    @NonNull
    public final View buttonChangeSubject;
    /**
     * The six counts must be ProfileCountView instances; another class under one of these ids
     * throws ClassCastException in the constructor instead of the missing-view message.
     */
    @NonNull
    public final ProfileCountView countPoints;
    @NonNull
    public final ProfileCountView countTheses;
    @NonNull
    public final ProfileCountView countPhrases;
    @NonNull
    public final ProfileCountView countWords;
    @NonNull
    public final ProfileCountView countMissions;
    @NonNull
    public final ProfileCountView countSpendTime;
    @NonNull
    public final TextView textShowInfo;
    @NonNull
    public final TextView textWebsite;
    @NonNull
    public final TextView textCompanyDescription;
    @NonNull
    public final TextView textUserId;
    @NonNull
    public final TextView textName;
    @NonNull
    public final TextView textEmail;
    @NonNull
    public final TextView textPhone;
    @NonNull
    public final TextView textSubject;
    @NonNull
    public final TextView textCompanyName;
    @NonNull
    public final GlideImageView imageCompanyLogo;
    /**
     * Typed as ViewGroup, so the view under this id must be a container; a plain View there fails
     * the constructor's cast.
     */
    @NonNull
    public final ViewGroup layoutCompanyPhones;
    /**
     * These two layouts are plain View, so any class is accepted under their ids.
     */
    @NonNull
    public final View layoutCompanyCard;
    @NonNull
    public final View layoutCompanyInfoExpanded;
    @NonNull
    public final ProfileLevelView levelView;

    private ScreenProfileBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // Lookups follow field order, so with several ids missing the message names the earliest
        // one, starting with buttonBack. Each call's return type is inferred from its field.
        buttonBack = RequiredViews.find(rootView, R.id.buttonBack);
        buttonRank = RequiredViews.find(rootView, R.id.buttonRank);
        buttonSettings = RequiredViews.find(rootView, R.id.buttonSettings);
        buttonUserEdit = RequiredViews.find(rootView, R.id.buttonUserEdit);
        buttonPayments = RequiredViews.find(rootView, R.id.buttonPayments);
        buttonChangeSubject = RequiredViews.find(rootView, R.id.buttonChangeSubject);
        countPoints = RequiredViews.find(rootView, R.id.countPoints);
        countTheses = RequiredViews.find(rootView, R.id.countTheses);
        countPhrases = RequiredViews.find(rootView, R.id.countPhrases);
        countWords = RequiredViews.find(rootView, R.id.countWords);
        countMissions = RequiredViews.find(rootView, R.id.countMissions);
        countSpendTime = RequiredViews.find(rootView, R.id.countSpendTime);
        textShowInfo = RequiredViews.find(rootView, R.id.textShowInfo);
        textWebsite = RequiredViews.find(rootView, R.id.textWebsite);
        textCompanyDescription = RequiredViews.find(rootView, R.id.textCompanyDescription);
        textUserId = RequiredViews.find(rootView, R.id.textUserId);
        textName = RequiredViews.find(rootView, R.id.textName);
        textEmail = RequiredViews.find(rootView, R.id.textEmail);
        textPhone = RequiredViews.find(rootView, R.id.textPhone);
        textSubject = RequiredViews.find(rootView, R.id.textSubject);
        textCompanyName = RequiredViews.find(rootView, R.id.textCompanyName);
        imageCompanyLogo = RequiredViews.find(rootView, R.id.imageCompanyLogo);
        layoutCompanyPhones = RequiredViews.find(rootView, R.id.layoutCompanyPhones);
        layoutCompanyCard = RequiredViews.find(rootView, R.id.layoutCompanyCard);
        layoutCompanyInfoExpanded = RequiredViews.find(rootView, R.id.layoutCompanyInfoExpanded);
        levelView = RequiredViews.find(rootView, R.id.levelView);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * No root cast happens, so unlike the FrameLayout bindings any root view is accepted.
     */
    @NonNull
    public static ScreenProfileBinding bind(@NonNull View rootView) {
        return new ScreenProfileBinding(rootView);
    }
}
