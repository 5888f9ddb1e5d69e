package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.synoza.views.ArabicTextView;

/**
 * The root is a LinearLayout. The included answer buttons arrive as a ready-made binding, not as a
 * view.
 */
public final class ExerciseLayoutBinding implements ViewBinding{

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final AnswerButtonsBinding answerButtons;

    @NonNull
    public final LinearLayout footerRow;

    @NonNull
    public final LinearLayout row;

    @NonNull
    public final FlexboxLayout flexbox;

    @NonNull
    public final EditText input;

    @NonNull
    public final View overlay;

    @NonNull
    public final ArabicTextView titleText;

    /**
     * container, buttons and frame are accepted but not stored. input holds the parameter named
     * edit, and overlay is the view passed last.
     */
    public ExerciseLayoutBinding(@NonNull LinearLayout root,
                                  @NonNull FragmentContainerView container, @NonNull EditText edit,
                                  @NonNull FragmentContainerView buttons, @NonNull AnswerButtonsBinding answerButtons,
                                  @NonNull FrameLayout frame, @NonNull LinearLayout row, @NonNull FlexboxLayout flexbox,
                                  @NonNull LinearLayout footerRow, @NonNull ArabicTextView titleText, @NonNull View overlay) {
        this.root = root;
        this.input = edit;
        this.answerButtons = answerButtons;
        this.row = row;
        this.flexbox = flexbox;
        this.footerRow = footerRow;
        this.titleText = titleText;
        this.overlay = overlay;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
