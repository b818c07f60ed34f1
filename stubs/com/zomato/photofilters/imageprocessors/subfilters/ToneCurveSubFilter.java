/*
 * Stand-in for the photofilters library (com.zomato:androidphotofilters), which no registry here
 * serves. Written in plain Java: the filters change the pixels themselves.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.geometry.Point;

/**
 * Maps levels through tone curves: first the curve for all three channels, then each channel's
 * own. A curve joins its knots with straight lines; a null curve leaves its channels alone.
 */
public class ToneCurveSubFilter extends PixelSubFilter {
    private final float[] rgbCurve, redCurve, greenCurve, blueCurve;

    public ToneCurveSubFilter(Point[] rgbKnots, Point[] redKnots, Point[] greenKnots, Point[] blueKnots) {
        rgbCurve = curve(rgbKnots);
        redCurve = curve(redKnots);
        greenCurve = curve(greenKnots);
        blueCurve = curve(blueKnots);
    }

    /**
     * The library draws a smooth spline through the knots, but this joins them with straight
     * lines.
     */
    private static float[] curve(Point[] knots) {
        if (knots == null) {
            return null;
        }
        float[] curve = new float[256];
        for (int level = 0, k = 0; level < 256; level++) {
            while (k < knots.length - 2 && level > knots[k + 1].x) {
                k++;
            }
            Point from = knots[k], to = knots[Math.min(k + 1, knots.length - 1)];
            float t = to.x == from.x ? 0 : (Math.max(from.x, Math.min(to.x, level)) - from.x) / (to.x - from.x);
            curve[level] = from.y + t * (to.y - from.y);
        }
        return curve;
    }

    private static float apply(float[] curve, float level) {
        return curve == null ? level : curve[Math.max(0, Math.min(255, Math.round(level)))];
    }

    @Override
    void filter(float[] rgb, int x, int y, int width, int height) {
        for (int c = 0; c < 3; c++) {
            rgb[c] = apply(rgbCurve, rgb[c]);
        }
        rgb[0] = apply(redCurve, rgb[0]);
        rgb[1] = apply(greenCurve, rgb[1]);
        rgb[2] = apply(blueCurve, rgb[2]);
    }
}
