/*
 * Binds the homework list screen to its views. bind looks up three child views of an inflated root
 * by id and passes them to the constructor. The constructor keeps the root, the recycler and the
 * no-content view as public final fields. The lookups run in a fixed order and stop at the first
 * view that is missing; that view's resource name goes into the thrown exception.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoza.R;
import com.synoza.views.NoContentView;

public final class FragmentHomeworkListBinding implements ViewBinding{

    @NonNull
    public final FrameLayout root;

    @NonNull
    public final RecyclerView recycler;

    @NonNull
    public final NoContentView noContent;

    /**
     * layoutContent is accepted but not stored, and recycler comes last.
     */
    public FragmentHomeworkListBinding(@NonNull FrameLayout root, @NonNull ConstraintLayout layoutContent,
                                @NonNull NoContentView noContent, @NonNull RecyclerView recycler) {
        // The constructor stores its arguments as given and checks none of them, so a caller that
        // skips bind must pass non-null views itself.
        this.root = root;
        this.noContent = noContent;
        this.recycler = recycler;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static FragmentHomeworkListBinding bind(@NonNull View rootView) {
        int id;
        // layoutContent must exist for binding to succeed, even though no field keeps it. id
        // always names the lookup that failed.
        missingId: {
            id = R.id.layoutContent;
           @SuppressWarnings("all")
            ConstraintLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutContent == null) {
                break missingId;
            }

            // The view found under the noHomework id is the one stored in the noContent field.
            id = R.id.noHomework;
           @SuppressWarnings("all")
            NoContentView noHomework = ViewBindings.findChildViewById(rootView, id);
            if (noHomework == null) {
                break missingId;
            }

            id = R.id.recyclerHomeworkList;
           @SuppressWarnings("all")
            RecyclerView recyclerHomeworkList = ViewBindings.findChildViewById(rootView, id);
            if (recyclerHomeworkList == null) {
                break missingId;
            }

            // The root is cast to FrameLayout, so any other root type throws ClassCastException.
            return new FragmentHomeworkListBinding((FrameLayout) rootView, layoutContent, noHomework,
                    recyclerHomeworkList);
        }
        // This line is reached only through a break, because the block otherwise returns.
        // getResourceName turns the integer id into its full resource name, so a missing
        // recyclerHomeworkList is reported by name rather than as a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
