/*
 * Binding of popup_news with a ViewGroup root. bind casts the given view before any lookup, so a
 * root that is not a ViewGroup fails with ClassCastException, and getRoot returns ViewGroup
 * instead of View. The five children are found with RequiredViews.find, not BindingViews.require.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.synoza.R;
import com.synoza.databinding.RequiredViews;
import com.synoza.views.ExceptionLoadingView;

import me.relex.circleindicator.CircleIndicator2;

/** The views of popup_news. */
public final class PopupNewsBinding implements ViewBinding {

    @NonNull
    private final ViewGroup rootView;
    @NonNull
    public final RecyclerView recyclerNews;
    @NonNull
    public final CircleIndicator2 newsIndicator;
    @NonNull
    public final TextView textNoNews;
    @NonNull
    public final ExceptionLoadingView dataExceptionLoadingView;
    @NonNull
    public final View buttonClose;

    private PopupNewsBinding(@NonNull ViewGroup rootView) {
        this.rootView = rootView;
        recyclerNews = RequiredViews.find(rootView, R.id.recyclerNews);
        newsIndicator = RequiredViews.find(rootView, R.id.newsIndicator);
        textNoNews = RequiredViews.find(rootView, R.id.textNoNews);
        dataExceptionLoadingView = RequiredViews.find(rootView, R.id.dataExceptionLoadingView);
        buttonClose = RequiredViews.find(rootView, R.id.buttonClose);
    }

    @Override
    @NonNull
    public ViewGroup getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupNewsBinding bind(@NonNull View rootView) {
        // The cast is checked only at run time; bind never returns a binding for a plain View
        // root.
        return new PopupNewsBinding((ViewGroup) rootView);
    }
}
