/*
 * Stand-in for the photofilters library (com.zomato:androidphotofilters), which no registry here
 * serves. Written in plain Java: the filters change the pixels themselves.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;

/** Darkens the image towards its corners; alpha (0 to 255) is how dark the corners get. */
public class VignetteSubFilter extends PixelSubFilter {
    private final float strength;

    /**
     * The context goes unused here; the library draws a vignette image from its resources at this
     * alpha.
     */
    public VignetteSubFilter(Context context, int alpha) {
        strength = alpha / 255f;
    }

    @Override
    void filter(float[] rgb, int x, int y, int width, int height) {
        float dx = (x - (width - 1) / 2f) / (width / 2f);
        float dy = (y - (height - 1) / 2f) / (height / 2f);
        float factor = 1 - strength * Math.min(1, (dx * dx + dy * dy) / 2);
        for (int c = 0; c < 3; c++) {
            rgb[c] *= factor;
        }
    }
}
