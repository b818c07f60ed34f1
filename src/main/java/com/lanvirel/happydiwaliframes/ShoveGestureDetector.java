/*
 * On moves with exactly two fingers, checks that both went the same way vertically and, if so,
 * reports the change of their mean y through the listener. Any other move returns false without
 * calling it.
 */
package com.lanvirel.happydiwaliframes;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports how far two fingers moved up or down together since the last event (down is
 * positive). Fingers that move apart or towards each other vertically make no shove.
 */
public class ShoveGestureDetector extends BaseGestureDetector {
    private final SimpleOnShoveGestureListener listener;
    /**
     * Keeps its last value when a move is rejected.
     */
    private float shovePixelsDelta;

    public ShoveGestureDetector(Context context, SimpleOnShoveGestureListener listener) {
        this.listener = listener;
    }

    @Override
    boolean onChange(MotionEvent previous, MotionEvent current) {
        if (current.getPointerCount() != 2) {
            return false;
        }
        float firstDelta = current.getY(0) - previous.getY(0);
        float secondDelta = current.getY(1) - previous.getY(1);
        // A product of zero or less means the fingers went opposite ways or one stood still. For
        // example, +4 and -3 give -12, and +4 and 0 give 0, so both are rejected, while +4 and +2
        // give 8 and pass.
        if (firstDelta * secondDelta <= 0) {
            return false;
        }
        // This equals the mean of the two deltas, so +4 and +2 give a shove of 3.
        shovePixelsDelta = focusY(current) - focusY(previous);
        return listener.onShove(this);
    }

    public float getShovePixelsDelta() {
        return shovePixelsDelta;
    }

    public static class SimpleOnShoveGestureListener {
        public boolean onShove(ShoveGestureDetector detector) {
            return false;
        }
    }
}
