/*
 * Holds the views of the homework answer form, set once through the public constructor and exposed
 * as final fields. The constructor takes the LinearLayout root and then thirty-four views in
 * alphabetical order of their names, copying each into the field of the same name. Nothing here
 * looks views up or checks them, so correctness rests entirely on the caller's argument order.
 * getRoot returns the root, and the included answer buttons arrive already wrapped as an
 * AnswerButtonsBinding.
 */
package com.synoza.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import app.binding.AnswerButtonsBinding;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.synoza.views.ArabicTextView;
import com.synoza.views.AudioView;
import com.synoza.views.GlideImageView;

/**
 * The views of fragment_homework_edit, the homework answer form. com.synoza.ui.homework.ViewBindingFactory
 * looks them up and passes them in this order.
 */
public final class FragmentHomeworkEditBinding implements ViewBinding {

    /**
     * This field is private, unlike the others, so getRoot is the only way to reach it.
     */
    @NonNull
    private final LinearLayout rootView;
    /**
     * audioCommentView and audioView share a type and sit next to each other, so swapping them at
     * the call site compiles and binds each to the other's view.
     */
    @NonNull
    public final AudioView audioCommentView;
    @NonNull
    public final AudioView audioView;
    @NonNull
    public final View backgroundRecordButton;
    @NonNull
    public final Barrier barrier;
    @NonNull
    public final ImageView buttonDelete;
    @NonNull
    public final FrameLayout buttonRecord;
    /**
     * This is held only as a container view; this class adds no fragment to it.
     */
    @NonNull
    public final FragmentContainerView deckProgressExerciseFragment;
    @NonNull
    public final EditText editMessage;
    @NonNull
    public final FragmentContainerView exerciseQuestionFragment;
    @NonNull
    public final Flow flowPhotos;
    @NonNull
    public final GlideImageView image;
    /**
     * imageAddSelectPhoto through imageTakePhoto are six ImageView parameters in a row, and only
     * their position in the argument list tells them apart.
     */
    @NonNull
    public final ImageView imageAddSelectPhoto;
    @NonNull
    public final ImageView imageAddTakePhoto;
    @NonNull
    public final ImageView imageRecordButtonFirst;
    @NonNull
    public final ImageView imageRecordButtonSecond;
    @NonNull
    public final ImageView imageSelectPhoto;
    @NonNull
    public final ImageView imageTakePhoto;
    /**
     * This is a binding rather than a View, so the answer buttons' child views are reached through
     * it.
     */
    @NonNull
    public final AnswerButtonsBinding layoutAnswerButtons;
    /**
     * layoutAudio, layoutMain and layoutPhotos are all ConstraintLayout, with the FrameLayout
     * layoutEditMessage among them, so their order matters as much as that of the image views.
     */
    @NonNull
    public final ConstraintLayout layoutAudio;
    @NonNull
    public final FrameLayout layoutEditMessage;
    @NonNull
    public final ConstraintLayout layoutMain;
    @NonNull
    public final ConstraintLayout layoutPhotos;
    @NonNull
    public final CircularProgressIndicator progressAudio;
    @NonNull
    public final ImageView qrCodeButtonImage;
    /**
     * qrCodeInput is an EditText like editMessage, and both are set by position only.
     */
    @NonNull
    public final EditText qrCodeInput;
    /**
     * textAudioTime, textAudioTimeLimit, textStatus and textStatusDate are four TextViews in a
     * row, and textTitlePhotos is a fifth further on.
     */
    @NonNull
    public final TextView textAudioTime;
    @NonNull
    public final TextView textAudioTimeLimit;
    @NonNull
    public final TextView textStatus;
    @NonNull
    public final TextView textStatusDate;
    /**
     * textTeacherComment and textTitle are both ArabicTextView and adjacent, so they too depend
     * only on argument order.
     */
    @NonNull
    public final ArabicTextView textTeacherComment;
    @NonNull
    public final ArabicTextView textTitle;
    @NonNull
    public final TextView textTitlePhotos;
    @NonNull
    public final View viewExamInterceptor;
    @NonNull
    public final WebView webView;

    public FragmentHomeworkEditBinding(
            @NonNull LinearLayout rootView,
            @NonNull AudioView audioCommentView,
            @NonNull AudioView audioView,
            @NonNull View backgroundRecordButton,
            @NonNull Barrier barrier,
            @NonNull ImageView buttonDelete,
            @NonNull FrameLayout buttonRecord,
            @NonNull FragmentContainerView deckProgressExerciseFragment,
            @NonNull EditText editMessage,
            @NonNull FragmentContainerView exerciseQuestionFragment,
            @NonNull Flow flowPhotos,
            @NonNull GlideImageView image,
            @NonNull ImageView imageAddSelectPhoto,
            @NonNull ImageView imageAddTakePhoto,
            @NonNull ImageView imageRecordButtonFirst,
            @NonNull ImageView imageRecordButtonSecond,
            @NonNull ImageView imageSelectPhoto,
            @NonNull ImageView imageTakePhoto,
            @NonNull AnswerButtonsBinding layoutAnswerButtons,
            @NonNull ConstraintLayout layoutAudio,
            @NonNull FrameLayout layoutEditMessage,
            @NonNull ConstraintLayout layoutMain,
            @NonNull ConstraintLayout layoutPhotos,
            @NonNull CircularProgressIndicator progressAudio,
            @NonNull ImageView qrCodeButtonImage,
            @NonNull EditText qrCodeInput,
            @NonNull TextView textAudioTime,
            @NonNull TextView textAudioTimeLimit,
            @NonNull TextView textStatus,
            @NonNull TextView textStatusDate,
            @NonNull ArabicTextView textTeacherComment,
            @NonNull ArabicTextView textTitle,
            @NonNull TextView textTitlePhotos,
            @NonNull View viewExamInterceptor,
            @NonNull WebView webView) {
        // Each assignment copies the parameter of the same name. The fields are final, so each
        // must be assigned exactly once here or the class does not compile.
        this.rootView = rootView;
        this.audioCommentView = audioCommentView;
        this.audioView = audioView;
        this.backgroundRecordButton = backgroundRecordButton;
        this.barrier = barrier;
        this.buttonDelete = buttonDelete;
        this.buttonRecord = buttonRecord;
        this.deckProgressExerciseFragment = deckProgressExerciseFragment;
        this.editMessage = editMessage;
        this.exerciseQuestionFragment = exerciseQuestionFragment;
        this.flowPhotos = flowPhotos;
        this.image = image;
        this.imageAddSelectPhoto = imageAddSelectPhoto;
        this.imageAddTakePhoto = imageAddTakePhoto;
        this.imageRecordButtonFirst = imageRecordButtonFirst;
        this.imageRecordButtonSecond = imageRecordButtonSecond;
        this.imageSelectPhoto = imageSelectPhoto;
        this.imageTakePhoto = imageTakePhoto;
        this.layoutAnswerButtons = layoutAnswerButtons;
        this.layoutAudio = layoutAudio;
        this.layoutEditMessage = layoutEditMessage;
        this.layoutMain = layoutMain;
        this.layoutPhotos = layoutPhotos;
        this.progressAudio = progressAudio;
        this.qrCodeButtonImage = qrCodeButtonImage;
        this.qrCodeInput = qrCodeInput;
        this.textAudioTime = textAudioTime;
        this.textAudioTimeLimit = textAudioTimeLimit;
        this.textStatus = textStatus;
        this.textStatusDate = textStatusDate;
        this.textTeacherComment = textTeacherComment;
        this.textTitle = textTitle;
        this.textTitlePhotos = textTitlePhotos;
        this.viewExamInterceptor = viewExamInterceptor;
        this.webView = webView;
    }

    /**
     * The return type narrows ViewBinding's View to LinearLayout, so callers get the root without
     * a cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
