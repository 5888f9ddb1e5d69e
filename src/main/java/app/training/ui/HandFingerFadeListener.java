package app.training.ui;

import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.view.View;

import com.synoza.R;
import com.synoza.ui.training.TrainingScreen;

public final class HandFingerFadeListener implements ValueAnimator.AnimatorUpdateListener {
    public final TrainingScreen screen;
    public final float offset;
    public final float range;

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        View rootView = screen.getView();
        // The screen's view must be non-null while the animator runs. Otherwise the lookup yields null and
        // getY throws NullPointerException.
        float fingerY = (rootView == null ? null : rootView.findViewById(R.id.imageHandFinger)).getY();
        RectF okBackgroundRect = screen.imageOkBackgroundRect;
        // Fade the finger only while it is above the bottom of the OK background
        if (fingerY <= okBackgroundRect.bottom) {
            // Alpha is (fingerY - offset) / range. With offset 100, range 200 and fingerY 200 it
            // is 0.5. range must be nonzero.
            View currentRootView = screen.getView();
            (currentRootView != null ? currentRootView.findViewById(R.id.imageHandFinger) : null).setAlpha((fingerY - offset) / range);
        }
    }

    public HandFingerFadeListener(TrainingScreen screen, float offset, float range) {
        this.screen = screen;
        this.offset = offset;
        this.range = range;
    }
}
