/*
 * On each move that the base class passes on, stores the change of the mean finger position in one
 * reused PointF and asks the listener. The listener's return value becomes the result of
 * onTouchEvent.
 */
package com.lanvirel.happydiwaliframes;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports how far the focus of the fingers (their mean position) moved since the last event.
 */
public class MoveGestureDetector extends BaseGestureDetector {
    private final SimpleOnMoveGestureListener listener;
    /**
     * The same object is returned for every event, so a caller must copy the values to keep them
     * past the next move.
     */
    private final PointF focusDelta = new PointF();

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        this.listener = listener;
    }

    @Override
    boolean onChange(MotionEvent previous, MotionEvent current) {
        // For example, one finger going from (100,100) to (130,150) gives (30,50).
        focusDelta.set(focusX(current) - focusX(previous), focusY(current) - focusY(previous));
        return listener.onMove(this);
    }

    public PointF getFocusDelta() {
        return focusDelta;
    }

    public static class SimpleOnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }
}
