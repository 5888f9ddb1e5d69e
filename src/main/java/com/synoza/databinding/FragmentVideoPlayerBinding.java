/*
 * bind casts the root to FrameLayout and looks up the two player views by id through
 * BindingViews.require. It hands all three views to the public constructor, which stores them
 * unchanged. Nothing here decides which player is shown.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.ui.PlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import androidx.viewbinding.ViewBinding;

import com.synoza.R;

import static app.binding.BindingViews.require;

/**
 * Holds both an ExoPlayer PlayerView and a YouTube player view under one FrameLayout root.
 */
public final class FragmentVideoPlayerBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootLayout;
    /**
     * The field names differ from the constructor parameters: playerView lands in exoPlayerView,
     * and youtubePlayer lands in youtubePlayerView.
     */
    @NonNull
    public final PlayerView exoPlayerView;
    @NonNull
    public final YouTubePlayerView youtubePlayerView;

    /**
     * The constructor is public, so callers may build this binding from views they already hold;
     * no argument is checked here.
     */
    public FragmentVideoPlayerBinding(
            @NonNull FrameLayout rootLayout,
            @NonNull PlayerView playerView,
            @NonNull YouTubePlayerView youtubePlayer
    ) {
        this.rootLayout = rootLayout;
        this.exoPlayerView = playerView;
        this.youtubePlayerView = youtubePlayer;
    }

    @NonNull
    @Override
    public View getRoot() {
        // Always the root frame, whichever player is in use.
        return rootLayout;
    }

    @NonNull
    public static FragmentVideoPlayerBinding bind(@NonNull View rootView) {
        // Arguments are evaluated left to right: first the cast, then exoPlayerView, then
        // youtubePlayerView. A bad root therefore fails before either lookup runs.
        return new FragmentVideoPlayerBinding((FrameLayout) rootView, require(rootView, R.id.exoPlayerView),
                require(rootView, R.id.youtubePlayerView));
    }
}
