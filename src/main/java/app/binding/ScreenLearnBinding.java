/*
 * Binding of screen_learn over an existing root, which must be a FrameLayout. The constructor
 * casts the root first, so any other root type fails before a single lookup. The twelve children
 * are then required by id in declaration order. The first absent one throws NullPointerException
 * naming it, and one whose class differs from its field throws ClassCastException.
 */
package app.binding;

import static app.binding.BindingViews.require;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.synoza.R;
import com.synoza.views.LearnTabsView;
import com.synoza.views.NoContentView;

/** Binding of screen_learn. */
public final class ScreenLearnBinding implements ViewBinding {

    @NonNull
    public final FrameLayout root;
    @NonNull
    public final LearnTabsView learnTabsView;
    @NonNull
    public final View layoutDecks;
    @NonNull
    public final View buttonBack;
    @NonNull
    public final View buttonDashboard;
    @NonNull
    public final View imageCurrentDeckArrow;
    @NonNull
    public final TextView textCurrentDeck;
    @NonNull
    public final View textNotAvailable;
    @NonNull
    public final View layoutRecyclerDecks;
    @NonNull
    public final RecyclerView recyclerDecks;
    @NonNull
    public final NoContentView deckIsEmpty;
    @NonNull
    public final View footer;
    @NonNull
    public final FrameLayout layoutRewards;

    private ScreenLearnBinding(@NonNull View rootView) {
        root = (FrameLayout) rootView;
        // learnTabsView and deckIsEmpty must be the LearnTabsView and NoContentView classes in the
        // layout, not only views carrying these ids.
        learnTabsView = require(rootView, R.id.learnTabsView);
        layoutDecks = require(rootView, R.id.layoutDecks);
        buttonBack = require(rootView, R.id.buttonBack);
        buttonDashboard = require(rootView, R.id.buttonDashboard);
        imageCurrentDeckArrow = require(rootView, R.id.imageCurrentDeckArrow);
        textCurrentDeck = require(rootView, R.id.textCurrentDeck);
        textNotAvailable = require(rootView, R.id.textNotAvailable);
        layoutRecyclerDecks = require(rootView, R.id.layoutRecyclerDecks);
        recyclerDecks = require(rootView, R.id.recyclerDecks);
        deckIsEmpty = require(rootView, R.id.deckIsEmpty);
        footer = require(rootView, R.id.footer);
        // layoutRewards is typed FrameLayout, so the layout must use a FrameLayout or a subclass
        // for that id.
        layoutRewards = require(rootView, R.id.layoutRewards);
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ScreenLearnBinding bind(@NonNull View rootView) {
        return new ScreenLearnBinding(rootView);
    }
}
