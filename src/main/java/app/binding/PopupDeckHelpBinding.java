/*
 * Binds popup_deck_help to an already inflated root through bind. The constructor requires all
 * seven views at once with BindingViews.require, so bind either returns a full binding or throws.
 * It throws NullPointerException naming the first absent id, or ClassCastException when a view is
 * not of its field's type.
 */
package app.binding;

import static app.binding.BindingViews.require;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.synoza.R;
import com.synoza.views.ExceptionLoadingView;

/** Binding of popup_deck_help. */
public final class PopupDeckHelpBinding implements ViewBinding {

    @NonNull
    public final View root;
    @NonNull
    public final View buttonClose;
    @NonNull
    public final MaterialButton buttonRequestEvent;
    @NonNull
    public final RecyclerView recyclerEvents;
    @NonNull
    public final View indicatorRequestEvent;
    @NonNull
    public final ExceptionLoadingView dataExceptionLoadingView;
    @NonNull
    public final ViewGroup layoutContent;
    @NonNull
    public final TextView textNoEvents;

    private PopupDeckHelpBinding(@NonNull View rootView) {
        root = rootView;
        // Lookups run in this order, so the order decides which absent id the exception names.
        buttonClose = require(rootView, R.id.buttonClose);
        buttonRequestEvent = require(rootView, R.id.buttonRequestEvent);
        recyclerEvents = require(rootView, R.id.recyclerEvents);
        indicatorRequestEvent = require(rootView, R.id.indicatorRequestEvent);
        // The layout must use the ExceptionLoadingView class for this id; a view that only carries
        // the id fails the cast.
        dataExceptionLoadingView = require(rootView, R.id.dataExceptionLoadingView);
        layoutContent = require(rootView, R.id.layoutContent);
        textNoEvents = require(rootView, R.id.textNoEvents);
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static PopupDeckHelpBinding bind(@NonNull View rootView) {
        return new PopupDeckHelpBinding(rootView);
    }
}
