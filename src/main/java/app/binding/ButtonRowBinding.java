package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

public final class ButtonRowBinding implements ViewBinding{

    @NonNull
    public final FrameLayout root;

    @NonNull
    public final MaterialButton button;

    /**
     * layout and text are accepted but not stored, so only the root and the button are exposed.
     */
    public ButtonRowBinding(@NonNull FrameLayout root, @NonNull MaterialButton button,
                            @NonNull LinearLayout layout, @NonNull TextView text) {
        this.root = root;
        this.button = button;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
