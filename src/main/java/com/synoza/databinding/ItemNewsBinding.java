/*
 * Inflates and binds one news page. inflate builds item_news and adds it to the parent on request.
 * The private constructor then looks up its image, name and content text through
 * RequiredViews.find.
 */
package com.synoza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.synoza.R;
import com.synoza.views.GlideImageView;

/** The views of item_news, a page of the news popup. */
public final class ItemNewsBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final GlideImageView glideImage;
    @NonNull
    public final TextView textName;
    @NonNull
    public final TextView textContent;

    private ItemNewsBinding(@NonNull View rootView) {
        this.rootView = rootView;
        glideImage = RequiredViews.find(rootView, R.id.glideImage);
        textName = RequiredViews.find(rootView, R.id.textName);
        textContent = RequiredViews.find(rootView, R.id.textContent);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNewsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the page itself rather than the parent, while still
        // letting the parent supply layout params.
        View root = inflater.inflate(R.layout.item_news, parent, false);
        // The parent is not checked for null here, so passing attachToParent true requires a
        // non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemNewsBinding(root);
    }
}
