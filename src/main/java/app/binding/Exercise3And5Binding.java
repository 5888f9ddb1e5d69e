/*
 * Binds an exercise screen whose root is a LinearLayout. bind looks up seven child views by
 * resource id and builds a nested AnswerButtonsBinding from the answer-buttons include. It then
 * passes everything to the constructor, which keeps only the exercise view, the answer buttons,
 * the title and an interceptor view. If any lookup returns null, bind throws instead of returning
 * a partial binding.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.synoza.R;
import com.synoza.ui.learn.tabs.exercises.types.views.Exercise3And5View;
import com.synoza.views.ArabicTextView;

import app.util.ViewBinder;

public final class Exercise3And5Binding implements ViewBinding{

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final Exercise3And5View exerciseView;

    @NonNull
    public final View interceptor;

    @NonNull
    public final AnswerButtonsBinding answerButtons;

    @NonNull
    public final ArabicTextView titleText;

    /**
     * The two FragmentContainerView arguments and the ConstraintLayout card are accepted in lookup
     * order. The fields then keep the remaining views under shorter names, for example
     * exercise3And5View becomes exerciseView.
     */
    public Exercise3And5Binding(@NonNull LinearLayout root,
                                 @NonNull FragmentContainerView container3,
                                 @NonNull Exercise3And5View exercise3And5View,
                                 @NonNull FragmentContainerView container, @NonNull ConstraintLayout card,
                                 @NonNull AnswerButtonsBinding answerButtons, @NonNull ArabicTextView titleText, @NonNull View interceptor) {
        this.root = root;
        this.exerciseView = exercise3And5View;
        this.answerButtons = answerButtons;
        this.titleText = titleText;
        this.interceptor = interceptor;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /**
     * rootView must be the LinearLayout root of the layout, because the final cast to LinearLayout
     * throws ClassCastException for any other type. Every child lookup must return non-null for
     * bind to succeed.
     */
    @NonNull
    public static Exercise3And5Binding bind(@NonNull View rootView) {
        int id;
        // Each lookup first stores its id in id and then breaks out of this labelled block on
        // null. The failing id is therefore still held after the block. For example, if textTitle
        // is absent, id is R.id.textTitle when the throw below runs.
        missingId: {
            id = R.id.deckProgressExerciseFragment;
           @SuppressWarnings("all")
            FragmentContainerView deckProgressExerciseFragment =
                    (FragmentContainerView) ViewBinder.findChildViewById(rootView, id);
            if (deckProgressExerciseFragment == null) {
                break missingId;
            }

            id = R.id.exercise3And5View;
           @SuppressWarnings("all")
            Exercise3And5View exercise3And5View = (Exercise3And5View) ViewBinder.findChildViewById(rootView, id);
            if (exercise3And5View == null) {
                break missingId;
            }

            id = R.id.exerciseQuestionFragment;
           @SuppressWarnings("all")
            FragmentContainerView exerciseQuestionFragment =
                    (FragmentContainerView) ViewBinder.findChildViewById(rootView, id);
            if (exerciseQuestionFragment == null) {
                break missingId;
            }

            id = R.id.layoutAnswer;
           @SuppressWarnings("all")
            ConstraintLayout layoutAnswer = (ConstraintLayout) ViewBinder.findChildViewById(rootView, id);
            if (layoutAnswer == null) {
                break missingId;
            }

            // This id names an included sub-layout. The raw view is fetched first and then turned
            // into a nested AnswerButtonsBinding, so a missing include is reported under this id,
            // not under an id inside it.
            id = R.id.layoutAnswerButtons;
           @SuppressWarnings("all")
            View layoutAnswerButtons = ViewBinder.findChildViewById(rootView, id);
            if (layoutAnswerButtons == null) {
                break missingId;
            }
            AnswerButtonsBinding answerButtons = AnswerButtonsBinding.bind(layoutAnswerButtons);

            id = R.id.textTitle;
           @SuppressWarnings("all")
            ArabicTextView textTitle = (ArabicTextView) ViewBinder.findChildViewById(rootView, id);
            if (textTitle == null) {
                break missingId;
            }

            id = R.id.viewExamInterceptor;
           @SuppressWarnings("all")
            View viewExamInterceptor = ViewBinder.findChildViewById(rootView, id);
            if (viewExamInterceptor == null) {
                break missingId;
            }

            return new Exercise3And5Binding((LinearLayout) rootView, deckProgressExerciseFragment, exercise3And5View,
                    exerciseQuestionFragment, layoutAnswer, answerButtons, textTitle, viewExamInterceptor);
        }
        // getResourceName turns the numeric id into its package:type/entry name, so the exception
        // message names the missing view. The NullPointerException type matches what a null lookup
        // would otherwise surface as.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
