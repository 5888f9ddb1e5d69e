/*
 * Inflates and binds the theory HTML row. inflate builds item_web_view and adds it to the parent
 * only when asked and the parent is non-null. The private constructor casts the root to
 * FrameLayout and looks up the WebView and its progress indicator through BindingViews.require.
 */
package com.synoza.databinding;

import static app.binding.BindingViews.require;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.synoza.R;

/** Binding of item_web_view: the theory HTML row. */
public final class ItemWebViewBinding implements ViewBinding {

    @NonNull
    public final FrameLayout root;
    @NonNull
    public final WebView webView;
    @NonNull
    public final View progressIndicator;

    private ItemWebViewBinding(@NonNull View rootView) {
        // The cast runs before both lookups, so a layout whose root is not a FrameLayout fails
        // with ClassCastException.
        root = (FrameLayout) rootView;
        webView = require(rootView, R.id.webView);
        progressIndicator = require(rootView, R.id.progressIndicator);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemWebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_web_view, parent, false);
        // A null parent with attachToParent true is tolerated; the row is simply returned
        // detached.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new ItemWebViewBinding(root);
    }
}
