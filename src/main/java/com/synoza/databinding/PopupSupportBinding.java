/*
 * Binds the support message popup. The private constructor, reached only from bind, casts the root
 * to FrameLayout. It then looks up the send button and its indicator, the close button, the
 * content layout, the message field, the subject spinner and two guidelines through
 * RequiredViews.find.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import androidx.constraintlayout.widget.Guideline;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.synoza.R;

/** The views of popup_support, the support message popup. */
public final class PopupSupportBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final Button buttonSendMessage;
    /**
     * The send indicator is typed as a plain View, so only generic view operations such as
     * visibility are available on it.
     */
    @NonNull
    public final View indicatorSendMessage;
    @NonNull
    public final View buttonClose;
    @NonNull
    public final View layoutContent;
    @NonNull
    public final EditText editMessage;
    @NonNull
    public final Spinner spinnerSubject;
    @NonNull
    public final Guideline guidelineLayoutContentTop;
    @NonNull
    public final Guideline guidelineLayoutContentBottom;

    private PopupSupportBinding(@NonNull View rootView) {
        // The cast comes before every lookup, so a root that is not a FrameLayout throws
        // ClassCastException before any child is searched.
        this.rootView = (FrameLayout) rootView;
        buttonSendMessage = RequiredViews.find(rootView, R.id.buttonSendMessage);
        indicatorSendMessage = RequiredViews.find(rootView, R.id.indicatorSendMessage);
        buttonClose = RequiredViews.find(rootView, R.id.buttonClose);
        layoutContent = RequiredViews.find(rootView, R.id.layoutContent);
        editMessage = RequiredViews.find(rootView, R.id.editMessage);
        spinnerSubject = RequiredViews.find(rootView, R.id.spinnerSubject);
        // The two guidelines are bound by id like any other view; they mark the top and bottom
        // edges that the content layout is placed against.
        guidelineLayoutContentTop = RequiredViews.find(rootView, R.id.guidelineLayoutContentTop);
        guidelineLayoutContentBottom = RequiredViews.find(rootView, R.id.guidelineLayoutContentBottom);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupSupportBinding bind(@NonNull View rootView) {
        return new PopupSupportBinding(rootView);
    }
}
