/*
 * require searches rootView's children through ViewBindings and throws NullPointerException with
 * the full resource name when nothing matches. Its cast is unchecked, so a view of the wrong class
 * fails with ClassCastException where the caller assigns it.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

/**
 * Looks up a view that a hand-written binding needs; a missing one fails the way generated bindings
 * fail, naming the id.
 */
public final class BindingViews {

    private BindingViews() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static <T extends View> T require(@NonNull View rootView, int id) {
        View view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return (T) view;
    }
}
