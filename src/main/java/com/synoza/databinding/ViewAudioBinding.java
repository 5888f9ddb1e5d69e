/*
 * Groups the views of the audio player row under a ConstraintLayout root: the play button, the
 * image, the seek bar, the half-speed and progress texts, and a progress view. Nothing here
 * inflates or searches. The caller passes every view in, and getRoot returns that layout.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Binding of view_audio; AudioView looks its views up and builds it. */
public final class ViewAudioBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final ImageButton buttonPlay;
    @NonNull
    public final ImageView imageAudio;
    @NonNull
    public final SeekBar seekBar;
    @NonNull
    public final TextView textHalfSpeed;
    @NonNull
    public final TextView textProgress;
    @NonNull
    public final View viewProgress;

    public ViewAudioBinding(@NonNull ConstraintLayout root, @NonNull ImageButton buttonPlay, @NonNull ImageView imageAudio,
                            @NonNull SeekBar seekBar, @NonNull TextView textHalfSpeed, @NonNull TextView textProgress,
                            @NonNull View viewProgress) {
        this.root = root;
        this.buttonPlay = buttonPlay;
        this.imageAudio = imageAudio;
        this.seekBar = seekBar;
        this.textHalfSpeed = textHalfSpeed;
        this.textProgress = textProgress;
        this.viewProgress = viewProgress;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
