/*
 * Holds views of three layouts, with the constructor setting viewType to 0, 1 or 2. contentView
 * and secondaryView are typed as Object because each layout puts a different kind of view in them,
 * while frameRoot, imageIcon and the two title texts are common to all three. getRoot returns the
 * LinearLayout for viewType 0 and frameRoot for the others.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import me.tankery.lib.circularseekbar.CircularSeekBar;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for three layouts, told apart by viewType.
 */
public final class CircularSeekBinding implements ViewBinding {
    public final int viewType;

    // Root layout and seek bar for viewType 0, two further views for viewTypes 1 and 2
    @NonNull
    public final Object contentView;
    @NonNull
    public final Object secondaryView;

    @NonNull
    public final FrameLayout frameRoot;
    @NonNull
    public final ImageView imageIcon;
    @NonNull
    public final TextView textTitle, textSubtitle;

    /**
     * viewType 0: contentView holds the LinearLayout that getRoot returns, and secondaryView holds
     * the CircularSeekBar; frameRoot is stored but is not the root here.
     */
    public CircularSeekBinding(
            @NonNull LinearLayout contentView,
            @NonNull CircularSeekBar secondaryView,
            @NonNull ImageView imageIcon,
            @NonNull FrameLayout frameRoot,
            @NonNull TextView textTitle,
            @NonNull TextView textSubtitle
    ) {
        viewType = 0;
        this.contentView = contentView;
        this.secondaryView = secondaryView;
        this.imageIcon = imageIcon;
        this.frameRoot = frameRoot;
        this.textTitle = textTitle;
        this.textSubtitle = textSubtitle;
    }

    /**
     * viewType 1: contentView holds controlKnob and secondaryView holds textCurrentStep.
     */
    public CircularSeekBinding(
            @NonNull FrameLayout frameRoot,
            @NonNull ImageView imageIcon,
            @NonNull ImageView controlKnob,
            @NonNull TextView textTitle,
            @NonNull TextView textSubtitle,
            @NonNull TextView textCurrentStep
    ) {
        viewType = 1;
        this.frameRoot = frameRoot;
        this.imageIcon = imageIcon;

        contentView = controlKnob;
        secondaryView = textCurrentStep;

        this.textTitle = textTitle;
        this.textSubtitle = textSubtitle;
    }

    /**
     * viewType 2 stores textCurrentStep in contentView, not in secondaryView as viewType 1 does,
     * so code reading these fields must check viewType before casting.
     */
    public CircularSeekBinding(
            @NonNull FrameLayout frameRoot,
            @NonNull ImageView imageIcon,
            @NonNull TextView textTitle,
            @NonNull TextView textSubtitle,
            @NonNull TextView textCurrentStep,
            @NonNull View backgroundImage
    ) {
        viewType = 2;
        this.frameRoot = frameRoot;
        this.imageIcon = imageIcon;

        contentView = textCurrentStep;
        secondaryView = backgroundImage;

        this.textTitle = textTitle;
        this.textSubtitle = textSubtitle;
    }

    /**
     * Returns the same field for every viewType.
     */
    @NonNull
    public FrameLayout getFrameRoot() {
        switch (viewType) {
            case 1: return frameRoot;
            default: return frameRoot;
        }
    }

    @NonNull
    @Override
    public View getRoot() {
        switch (viewType) {
            // This cast holds only for viewType 0, the one constructor that takes a LinearLayout.
            case 0: return (LinearLayout) contentView;
            case 1: return getFrameRoot();
            default: return getFrameRoot();
        }
    }
}
