package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.synoza.views.ArabicTextView;
import com.synoza.views.LetterDrawView;

public final class LetterExerciseBinding implements ViewBinding{

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final ImageView secondIcon;

    @NonNull
    public final AnswerButtonsBinding answerButtons;

    @NonNull
    public final ArabicTextView titleText;

    @NonNull
    public final LetterDrawView letterDraw;

    @NonNull
    public final View overlay;


    /**
     * icon holds the second parameter, icon2, and secondIcon holds the later parameter named icon.
     * container8 and container are accepted but not stored.
     */
    public LetterExerciseBinding(@NonNull LinearLayout root,
                                  @NonNull ImageView icon2, @NonNull FragmentContainerView container8,
                                  @NonNull FragmentContainerView container, @NonNull ImageView icon,
                                  @NonNull AnswerButtonsBinding answerButtons, @NonNull LetterDrawView letterDraw, @NonNull ArabicTextView titleText,
                                  @NonNull View overlay) {
        this.root = root;
        this.icon = icon2;
        this.secondIcon = icon;
        this.answerButtons = answerButtons;
        this.letterDraw = letterDraw;
        this.titleText = titleText;
        this.overlay = overlay;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
