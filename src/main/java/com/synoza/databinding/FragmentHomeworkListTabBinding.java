/*
 * Holds the homework tab's root view and its two buttons. When bind constructs the binding, each
 * button is looked up by id through RequiredViews.find, and the root is kept as given, without a
 * cast.
 */
package com.synoza.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.synoza.R;

/** The views of fragment_homework_list_tab, the homework tab: its two list buttons over the shown list. */
public final class FragmentHomeworkListTabBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final MaterialButton buttonPending;
    @NonNull
    public final MaterialButton buttonDone;

    /**
     * The constructor is private, so bind is the only way to create this binding; the fields are
     * set once here and never change afterwards.
     */
    private FragmentHomeworkListTabBinding(@NonNull View rootView) {
        this.rootView = rootView;
        buttonPending = RequiredViews.find(rootView, R.id.buttonPending);
        buttonDone = RequiredViews.find(rootView, R.id.buttonDone);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeworkListTabBinding bind(@NonNull View rootView) {
        return new FragmentHomeworkListTabBinding(rootView);
    }
}
