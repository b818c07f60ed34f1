/*
 * Stand-in for the photofilters library (com.zomato:androidphotofilters), which no registry here
 * serves. Written in plain Java: the filters change the pixels themselves.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

/** Adds the brightness to every level. */
public class BrightnessSubFilter extends PixelSubFilter {
    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    void filter(float[] rgb, int x, int y, int width, int height) {
        for (int c = 0; c < 3; c++) {
            rgb[c] += brightness;
        }
    }
}
