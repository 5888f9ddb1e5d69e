/*
 * Binds the videos tab. The private constructor, reached only from bind, casts the root to
 * FrameLayout and fills nine more fields one by one through BindingViews.require, each with the id
 * of the same name. The fields are typed by the role they play: ViewGroup for the player layout,
 * ImageButton for play, CompoundButton for the translation switch, and RecyclerView for both the
 * word list and the video list.
 */
package com.synoza.databinding;

import static app.binding.BindingViews.require;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.synoza.R;

/** Binding of fragment_tab_videos. */
public final class FragmentTabVideosBinding implements ViewBinding {

    @NonNull
    public final FrameLayout root;
    @NonNull
    public final ViewGroup layoutPlayer;
    @NonNull
    public final View layoutVideoPlayer;
    @NonNull
    public final View layoutVideoInfo;
    @NonNull
    public final ImageButton buttonPlay;
    @NonNull
    public final View card;
    @NonNull
    public final View layoutWords;
    @NonNull
    public final CompoundButton switchTranslation;
    /**
     * Although this field is named a container, it is typed as a RecyclerView, separate from
     * recyclerVideos.
     */
    @NonNull
    public final RecyclerView wordsContainer;
    @NonNull
    public final RecyclerView recyclerVideos;

    private FragmentTabVideosBinding(@NonNull View rootView) {
        // The cast comes first, so a root that is not a FrameLayout throws ClassCastException
        // before any lookup runs.
        root = (FrameLayout) rootView;
        layoutPlayer = require(rootView, R.id.layoutPlayer);
        layoutVideoPlayer = require(rootView, R.id.layoutVideoPlayer);
        layoutVideoInfo = require(rootView, R.id.layoutVideoInfo);
        buttonPlay = require(rootView, R.id.buttonPlay);
        card = require(rootView, R.id.card);
        layoutWords = require(rootView, R.id.layoutWords);
        switchTranslation = require(rootView, R.id.switchTranslation);
        wordsContainer = require(rootView, R.id.wordsContainer);
        recyclerVideos = require(rootView, R.id.recyclerVideos);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentTabVideosBinding bind(@NonNull View rootView) {
        return new FragmentTabVideosBinding(rootView);
    }
}
