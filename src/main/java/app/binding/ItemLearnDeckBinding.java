/*
 * Holds five views of an item_learn_deck row and its FrameLayout root. Unlike the bindings that
 * look up their own views, this one takes every view from its public constructor and checks
 * nothing. @NonNull only states the contract.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** Binding of item_learn_deck; DeckListAdapter looks its views up and builds it. */
public final class ItemLearnDeckBinding implements ViewBinding {

    @NonNull
    public final FrameLayout root;
    @NonNull
    public final ImageView imageLock;
    @NonNull
    public final TextView textName;
    @NonNull
    public final View viewSelected;
    @NonNull
    public final View viewUnderline;

    public ItemLearnDeckBinding(@NonNull FrameLayout root, @NonNull ImageView imageLock, @NonNull TextView textName,
                                @NonNull View viewSelected, @NonNull View viewUnderline) {
        this.root = root;
        this.imageLock = imageLock;
        this.textName = textName;
        this.viewSelected = viewSelected;
        this.viewUnderline = viewUnderline;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
