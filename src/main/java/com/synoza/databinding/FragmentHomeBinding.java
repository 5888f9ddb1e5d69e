/*
 * bind casts the root to FrameLayout, and the private constructor looks up fourteen views under it
 * with RequiredViews.find, one per final field, in declaration order. find's result is assigned to
 * fields of several types with no cast, so the type of the field decides what it returns.
 */
package com.synoza.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.synoza.R;
import com.synoza.views.LevelProgressView;

/** The views of fragment_home, the dashboard. */
public final class FragmentHomeBinding implements ViewBinding {

    /**
     * This field is private, unlike the others, so getRoot is the only way to reach it.
     */
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final RecyclerView recyclerLevels;
    @NonNull
    public final RecyclerView recyclerBranches;
    @NonNull
    public final ViewGroup layoutLevelPoints;
    @NonNull
    public final ViewGroup layoutRank;
    @NonNull
    public final View layoutInactive;
    @NonNull
    public final View moreButton;
    @NonNull
    public final View buttonRank;
    @NonNull
    public final View buttonProfile;
    @NonNull
    public final View buttonNews;
    @NonNull
    public final TextView textRankPosition;
    @NonNull
    public final TextView textLeadersCount;
    @NonNull
    public final TextView textLevelPoints;
    @NonNull
    public final TextView textLevelPointsMax;
    @NonNull
    public final LevelProgressView progressLevel;

    /**
     * All lookups happen here, so a binding is never handed out with some fields unset. Adding a
     * new id needs both a field and a line here, because each final field must be assigned exactly
     * once.
     */
    private FragmentHomeBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        recyclerLevels = RequiredViews.find(rootView, R.id.recyclerLevels);
        recyclerBranches = RequiredViews.find(rootView, R.id.recyclerBranches);
        layoutLevelPoints = RequiredViews.find(rootView, R.id.layoutLevelPoints);
        layoutRank = RequiredViews.find(rootView, R.id.layoutRank);
        layoutInactive = RequiredViews.find(rootView, R.id.layoutInactive);
        moreButton = RequiredViews.find(rootView, R.id.moreButton);
        buttonRank = RequiredViews.find(rootView, R.id.buttonRank);
        buttonProfile = RequiredViews.find(rootView, R.id.buttonProfile);
        buttonNews = RequiredViews.find(rootView, R.id.buttonNews);
        textRankPosition = RequiredViews.find(rootView, R.id.textRankPosition);
        textLeadersCount = RequiredViews.find(rootView, R.id.textLeadersCount);
        textLevelPoints = RequiredViews.find(rootView, R.id.textLevelPoints);
        textLevelPointsMax = RequiredViews.find(rootView, R.id.textLevelPointsMax);
        progressLevel = RequiredViews.find(rootView, R.id.progressLevel);
    }

    /**
     * The return type narrows ViewBinding's View to FrameLayout, so callers get the root without a
     * cast.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeBinding bind(@NonNull View rootView) {
        // A root of another type throws ClassCastException before any lookup runs.
        return new FragmentHomeBinding((FrameLayout) rootView);
    }
}
