/*
 * Keeps a copy of the last touch event. On each move with the same finger count, it hands the
 * previous and current events to the subclass's onChange, and any other event only replaces the
 * stored copy. focusX and focusY give the mean finger position that subclasses measure against.
 */
package com.lanvirel.happydiwaliframes;

import android.view.MotionEvent;

/**
 * Follows the fingers from one touch event to the next and lets a subclass measure how the
 * gesture changed in between. A finger put down or lifted starts the measuring anew, so the
 * change of finger count makes no jump.
 */
abstract class BaseGestureDetector {
    /**
     * A private copy made with MotionEvent.obtain and recycled when replaced. It is null before
     * the first event and after an up or cancel.
     */
    private MotionEvent previousEvent;

    /**
     * Measures the change from previous to current, both with the same fingers, and tells the
     * listener. Returns what the listener returned, or false when nothing was measured.
     */
    abstract boolean onChange(MotionEvent previous, MotionEvent current);

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        boolean handled = false;
        // onChange reads pointers of both events by the same index, so the two counts must match
        // before it is called.
        if (action == MotionEvent.ACTION_MOVE && previousEvent != null
                && previousEvent.getPointerCount() == event.getPointerCount()) {
            handled = onChange(previousEvent, event);
        }
        if (previousEvent != null) {
            previousEvent.recycle();
        }
        boolean ended = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        // The framework may reuse the event it passes in once this returns, so a copy is kept
        // instead of the event itself.
        previousEvent = ended ? null : MotionEvent.obtain(event);
        return handled;
    }

    static float focusX(MotionEvent event) {
        float sum = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            sum += event.getX(i);
        }
        // A MotionEvent always carries at least one pointer, so the divisor is never zero; fingers
        // at x 60 and 260 give a focus of 160.
        return sum / event.getPointerCount();
    }

    static float focusY(MotionEvent event) {
        float sum = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            sum += event.getY(i);
        }
        return sum / event.getPointerCount();
    }
}
