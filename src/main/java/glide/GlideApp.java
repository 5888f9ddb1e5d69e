/*
 * Gives the app typed Glide request managers for a view.
 */
package glide;

import android.view.View;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * The typed entry point Glide's annotation processor writes for the app's AppGlideModule
 * (com.synoza.utils.SynozaGlideModule); written by hand here, with the members the app calls.
 */
public final class GlideApp {
    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull View view) {
        // The cast holds only while Glide hands out its request managers as GlideRequests;
        // otherwise it throws ClassCastException.
        return (GlideRequests) Glide.with(view);
    }
}
