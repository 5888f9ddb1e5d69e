/*
 * Wraps an already inflated popup_word_decks view and keeps its translation text, list and close
 * view as final fields. Each is found once at construction through RequiredViews.find, so a
 * binding either has all three or is never created.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.synoza.R;

/** The views of popup_word_decks, the deck choice of selmeto.WordDecksPopup. */
public final class PopupWordDecksBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final TextView textTranslation;
    @NonNull
    public final RecyclerView recyclerSelmeTo;
    @NonNull
    public final View buttonClose;

    private PopupWordDecksBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // Lookups run in field order, so when several ids are missing the exception names
        // textTranslation before the others.
        textTranslation = RequiredViews.find(rootView, R.id.textTranslation);
        recyclerSelmeTo = RequiredViews.find(rootView, R.id.recyclerSelmeTo);
        buttonClose = RequiredViews.find(rootView, R.id.buttonClose);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupWordDecksBinding bind(@NonNull View rootView) {
        return new PopupWordDecksBinding(rootView);
    }
}
