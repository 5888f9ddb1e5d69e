/*
 * Wraps popup_exam_result. bind hands an existing root to the constructor, which requires the
 * progress circle, both buttons and the three texts. The first absent id ends construction with
 * NullPointerException.
 */
package app.binding;

import static app.binding.BindingViews.require;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.synoza.R;

import me.tankery.lib.circularseekbar.CircularSeekBar;

/** Binding of popup_exam_result. */
public final class PopupExamResultBinding implements ViewBinding {

    @NonNull
    public final View root;
    @NonNull
    public final CircularSeekBar circle;
    @NonNull
    public final MaterialButton buttonStart;
    @NonNull
    public final MaterialButton buttonEnd;
    @NonNull
    public final TextView textTime;
    @NonNull
    public final TextView textProgress;
    @NonNull
    public final TextView textStatus;

    private PopupExamResultBinding(@NonNull View rootView) {
        root = rootView;
        // The view with id circle must be a CircularSeekBar, or the unchecked cast in require
        // fails at this assignment.
        circle = require(rootView, R.id.circle);
        buttonStart = require(rootView, R.id.buttonStart);
        buttonEnd = require(rootView, R.id.buttonEnd);
        textTime = require(rootView, R.id.textTime);
        textProgress = require(rootView, R.id.textProgress);
        textStatus = require(rootView, R.id.textStatus);
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static PopupExamResultBinding bind(@NonNull View rootView) {
        return new PopupExamResultBinding(rootView);
    }
}
