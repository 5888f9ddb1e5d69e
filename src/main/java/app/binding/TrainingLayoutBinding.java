/*
 * Holds direct references to the views of a training screen layout. They all arrive through one
 * constructor and are kept in final fields, and getRoot returns rootLayout. No inflate or bind
 * factory is defined, so callers must look up each view themselves and pass them in the
 * constructor's parameter order.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.synoza.views.GlideImageView;

import androidx.viewbinding.ViewBinding;

/**
 * Fields are public and final, so callers reach views directly without lookups; only rootLayout
 * has a getter role.
 */
public final class TrainingLayoutBinding implements ViewBinding {
    /**
     * The view returned by getRoot.
     */
    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final FrameLayout frameStart;
    @NonNull
    public final FrameLayout frameEnd;
    @NonNull
    public final ConstraintLayout constraintRoot;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final GlideImageView imageMain;
    @NonNull
    public final FrameLayout frameTop;
    @NonNull
    public final TextView textTitle;
    @NonNull
    public final TextView textSubtitle;
    @NonNull
    public final TextView textHint;
    @NonNull
    public final FragmentContainerView fragmentContainer;
    @NonNull
    public final FrameLayout frameBottom;
    @NonNull
    public final TextView textCounter;
    @NonNull
    public final TextView textFooter;
    @NonNull
    public final ImageView imageBack;
    @NonNull
    public final SwitchMaterial switchToggle;
    @NonNull
    public final ImageView imageNext;
    @NonNull
    public final ImageView imagePrev;
    @NonNull
    public final RecyclerView recyclerOptions;
    @NonNull
    public final RecyclerView recyclerAnswers;

    /**
     * Arguments are matched only by position, and many of them share a type: four ImageViews in a
     * row after contentLayout, the FrameLayouts frameStart and frameEnd, two RecyclerViews, and
     * five TextViews at the end. Swapping two arguments of the same type still compiles but binds
     * the wrong view. The order of these parameters also differs from the order of the fields.
     */
    public TrainingLayoutBinding(
            @NonNull FrameLayout rootLayout,
            @NonNull LinearLayout contentLayout,
            @NonNull FragmentContainerView unusedContainer,
            @NonNull ImageView imageBack,
            @NonNull ImageView imageNext,
            @NonNull ImageView imagePrev,
            @NonNull ImageView unusedImage,
            @NonNull GlideImageView imageMain,
            @NonNull ConstraintLayout unusedLayout,
            @NonNull FrameLayout frameStart,
            @NonNull FrameLayout frameEnd,
            @NonNull FragmentContainerView fragmentContainer,
            @NonNull FrameLayout frameTop,
            @NonNull FrameLayout frameBottom,
            @NonNull ConstraintLayout constraintRoot,
            @NonNull RecyclerView recyclerOptions,
            @NonNull RecyclerView recyclerAnswers,
            @NonNull SwitchMaterial switchToggle,
            @NonNull TextView textTitle,
            @NonNull TextView textSubtitle,
            @NonNull TextView textHint,
            @NonNull TextView textCounter,
            @NonNull TextView textFooter
    ) {
        // Each stored field takes the parameter of the same name; parameters without a matching
        // field are not kept.
        this.rootLayout = rootLayout;
        this.frameStart = frameStart;
        this.frameEnd = frameEnd;
        this.constraintRoot = constraintRoot;
        this.contentLayout = contentLayout;
        this.imageMain = imageMain;
        this.frameTop = frameTop;
        this.frameBottom = frameBottom;
        this.fragmentContainer = fragmentContainer;
        this.textTitle = textTitle;
        this.textSubtitle = textSubtitle;
        this.textHint = textHint;
        this.textCounter = textCounter;
        this.textFooter = textFooter;
        this.imageBack = imageBack;
        this.switchToggle = switchToggle;
        this.imageNext = imageNext;
        this.imagePrev = imagePrev;
        this.recyclerOptions = recyclerOptions;
        this.recyclerAnswers = recyclerAnswers;
    }

    @NonNull
    @Override
    public View getRoot() {
        // Always the FrameLayout passed first to the constructor.
        return rootLayout;
    }
}
