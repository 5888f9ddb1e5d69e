/*
 * Binds the newer video player layout. The private constructor, reached only from bind, keeps the
 * root as a plain View without a cast. It fills six fields through BindingViews.require: both
 * player views, the layout that groups them, an ExceptionLoadingView, a thumbnail image and a play
 * icon.
 */
package com.synoza.databinding;

import static app.binding.BindingViews.require;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.synoza.R;
import com.synoza.views.ExceptionLoadingView;
import com.synoza.views.GlideImageView;

/** Binding of fragment_video_player_new. */
public final class FragmentVideoPlayerNewBinding implements ViewBinding {

    @NonNull
    public final View root;
    @NonNull
    public final PlayerView exoPlayerView;
    @NonNull
    public final YouTubePlayerView youtubePlayerView;
    @NonNull
    public final ViewGroup layoutVideoPlayers;
    @NonNull
    public final ExceptionLoadingView exceptionView;
    @NonNull
    public final GlideImageView imageThumb;
    @NonNull
    public final ImageView imagePlay;

    private FragmentVideoPlayerNewBinding(@NonNull View rootView) {
        // Unlike the FrameLayout-rooted bindings, no cast is made here, so any root type is
        // accepted.
        root = rootView;
        exoPlayerView = require(rootView, R.id.exoPlayerView);
        youtubePlayerView = require(rootView, R.id.youtubePlayerView);
        // The two players are looked up before the group that holds them; this order only decides
        // which lookup runs first when several ids are absent.
        layoutVideoPlayers = require(rootView, R.id.layoutVideoPlayers);
        exceptionView = require(rootView, R.id.exceptionView);
        imageThumb = require(rootView, R.id.imageThumb);
        imagePlay = require(rootView, R.id.imagePlay);
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static FragmentVideoPlayerNewBinding bind(@NonNull View rootView) {
        return new FragmentVideoPlayerNewBinding(rootView);
    }
}
