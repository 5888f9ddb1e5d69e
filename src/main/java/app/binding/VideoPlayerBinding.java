package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.ui.PlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import i1.a_2;

/**
 * Holds both an ExoPlayer PlayerView and a YouTube player view under one FrameLayout root.
 */
public final class VideoPlayerBinding implements a_2 {
    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final PlayerView playerView;
    @NonNull
    public final YouTubePlayerView youtubePlayer;

    public VideoPlayerBinding(
            @NonNull FrameLayout rootLayout,
            @NonNull PlayerView playerView,
            @NonNull YouTubePlayerView youtubePlayer
    ) {
        this.rootLayout = rootLayout;
        this.playerView = playerView;
        this.youtubePlayer = youtubePlayer;
    }

    @NonNull
    @Override
    public View b() {
        // Always the root frame, whichever player is in use.
        return rootLayout;
    }
}
