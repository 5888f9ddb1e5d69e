/*
 * Holds final references to the views of one screen layout: a FrameLayout root, an app bar with
 * back button and collapsing toolbar, a fading-edge wrapper, an empty-state view, two lists and a
 * title. There is no bind or inflate method here, so callers must find every view themselves and
 * pass it to the constructor. getRoot hands back the FrameLayout given as rootView.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bosphere.fadingedgelayout.FadingEdgeLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.synoza.views.NoContentView;

public final class CourseDetailBinding implements ViewBinding{
    public final FrameLayout rootView;

    public final AppBarLayout appBar;

    public final ImageButton backButton;

    public final CollapsingToolbarLayout toolbar;

    public final FadingEdgeLayout fadingEdge;

    public final NoContentView noContent;

    public final RecyclerView recyclerView;

    public final RecyclerView reviewRecycler;

    public final TextView titleText;

    /**
     * Arguments are stored by position. recyclerView and reviewRecycler share the RecyclerView
     * type, so swapping them still compiles but wires each list to the other field.
     */
    public CourseDetailBinding(
            FrameLayout rootView,
            AppBarLayout appBar,
            ImageButton backButton,
            CollapsingToolbarLayout toolbar,
            CoordinatorLayout appBarLayout,
            FadingEdgeLayout fadingEdge,
            LinearLayout layoutContent,
            ConstraintLayout root,
            NoContentView noContent,
            RecyclerView recyclerView,
            RecyclerView reviewRecycler,
            Space space,
            TextView titleText
    ) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.backButton = backButton;
        this.toolbar = toolbar;
        this.fadingEdge = fadingEdge;
        this.noContent = noContent;
        this.recyclerView = recyclerView;
        this.reviewRecycler = reviewRecycler;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Under the ViewBinding contract this is the view a caller attaches to a window or returns
        // from a fragment's view creation, so it must be the outermost view of the layout.
        return rootView;
    }
}
