package app.training.ui;

import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.synoza.ui.training.TrainingScreen;

public final class GestureTouchListener implements View.OnTouchListener {
    public final TrainingScreen screen;
    public final GestureDetectorCompat gestureDetector;

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        boolean handled = true;
        // The release is handled here and reported as consumed, so
        // gestureDetector never sees the up event. Other actions go to it, and its result decides
        // whether they are consumed.
        if (action == MotionEvent.ACTION_UP) {
            screen.onDragReleased();
        } else {
            handled = gestureDetector.onTouchEvent(event);
        }
        return handled;
    }

    public GestureTouchListener(TrainingScreen screen, GestureDetectorCompat gestureDetector) {
        this.screen = screen;
        this.gestureDetector = gestureDetector;
    }
}
