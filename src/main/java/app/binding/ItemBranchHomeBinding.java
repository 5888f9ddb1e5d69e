/*
 * Holds the root and seven views of item_branch_home, all found in the constructor through
 * RequiredViews.find. Instances come only from inflate, which inflates without attaching and adds
 * the root to parent itself when asked. The binding therefore always wraps the layout's own root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.synoza.R;
import com.synoza.databinding.RequiredViews;

/** The views of item_branch_home, a branch card of the dashboard and of the branches tree. */
public final class ItemBranchHomeBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final TextView textLevelName;
    @NonNull
    public final TextView textName;
    @NonNull
    public final View debugImageCheck;
    @NonNull
    public final View layoutProgress;
    @NonNull
    public final ImageView imageLock;
    @NonNull
    public final LinearProgressIndicator indicatorPercent;
    @NonNull
    public final TextView textPercent;

    private ItemBranchHomeBinding(@NonNull View rootView) {
        this.rootView = rootView;
        textLevelName = RequiredViews.find(rootView, R.id.textLevelName);
        textName = RequiredViews.find(rootView, R.id.textName);
        debugImageCheck = RequiredViews.find(rootView, R.id.debugImageCheck);
        layoutProgress = RequiredViews.find(rootView, R.id.layoutProgress);
        imageLock = RequiredViews.find(rootView, R.id.imageLock);
        indicatorPercent = RequiredViews.find(rootView, R.id.indicatorPercent);
        textPercent = RequiredViews.find(rootView, R.id.textPercent);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemBranchHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout's root and not parent; parent still
        // supplies the layout params.
        View root = inflater.inflate(R.layout.item_branch_home, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must not be null.
            parent.addView(root);
        }
        return new ItemBranchHomeBinding(root);
    }
}
