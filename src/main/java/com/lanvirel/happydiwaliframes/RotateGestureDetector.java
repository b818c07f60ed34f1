/*
 * On moves with two or more fingers, computes the angle of the line from pointer 0 to pointer 1 in
 * both events. It reports the difference, folded into -180..180, through the listener.
 */
package com.lanvirel.happydiwaliframes;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports the degrees that the line between the first two fingers turned since the last event:
 * negative when it turned clockwise on the screen, positive when it turned anticlockwise.
 */
public class RotateGestureDetector extends BaseGestureDetector {
    private final SimpleOnRotateGestureListener listener;
    private float rotationDegreesDelta;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        this.listener = listener;
    }

    @Override
    boolean onChange(MotionEvent previous, MotionEvent current) {
        if (current.getPointerCount() < 2) {
            return false;
        }
        // Screen y grows downward, so a rising atan2 angle is a clockwise turn; subtracting
        // current from previous makes that negative.
        float delta = angle(previous) - angle(current);
        // The angle wraps at +-180 degrees: take the short way round.
        if (delta > 180) {
            delta -= 360;
        } else if (delta < -180) {
            delta += 360;
        }
        rotationDegreesDelta = delta;
        return listener.onRotate(this);
    }

    private static float angle(MotionEvent event) {
        // Only pointers 0 and 1 count, and a third finger changes nothing. The result lies in
        // -180..180.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    public float getRotationDegreesDelta() {
        return rotationDegreesDelta;
    }

    public static class SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }
}
