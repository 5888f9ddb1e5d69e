/*
 * Holds a list layout with a back button, a RecyclerView and a title under a FrameLayout root. It
 * is built only through the constructor, and getRoot returns that root.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.synoza.views.ArabicTextView;

public final class ItemSearchBinding implements ViewBinding{

    @NonNull
    public final FrameLayout root;

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final RecyclerView recycler;

    @NonNull
    public final ArabicTextView title;

    /**
     * Keeps root, button as backButton, recycler and title. The LinearLayout, the inner
     * FrameLayout and reviewText are accepted as parameters but are not stored in fields.
     */
    public ItemSearchBinding(@NonNull FrameLayout root, @NonNull ImageButton button,
                              @NonNull LinearLayout linear, @NonNull FrameLayout frame,
                              @NonNull RecyclerView recycler, @NonNull ArabicTextView title, @NonNull TextView reviewText) {
        this.root = root;
        this.backButton = button;
        this.recycler = recycler;
        this.title = title;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
