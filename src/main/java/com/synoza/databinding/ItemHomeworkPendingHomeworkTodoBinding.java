/*
 * Holds a pending to-do row. bind wraps a view that is already inflated, and the private
 * constructor looks up its question and date texts through RequiredViews.find.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.synoza.R;

/** The views of item_homework_pending_homework_todo, a to-do row of the pending homework list. */
public final class ItemHomeworkPendingHomeworkTodoBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final TextView textQuestion;
    @NonNull
    public final TextView textDate;

    /**
     * The root is kept uncast as a View; only the two child views are looked up.
     */
    private ItemHomeworkPendingHomeworkTodoBinding(@NonNull View rootView) {
        this.rootView = rootView;
        textQuestion = RequiredViews.find(rootView, R.id.textQuestion);
        textDate = RequiredViews.find(rootView, R.id.textDate);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHomeworkPendingHomeworkTodoBinding bind(@NonNull View rootView) {
        return new ItemHomeworkPendingHomeworkTodoBinding(rootView);
    }
}
