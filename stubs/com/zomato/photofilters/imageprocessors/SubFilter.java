/*
 * Stand-in for the photofilters library (com.zomato:androidphotofilters), which no registry here
 * serves. Written in plain Java: the filters change the pixels themselves.
 */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

/** One step of a Filter: it changes the pixels of a mutable bitmap and returns it. */
public interface SubFilter {
    Bitmap process(Bitmap inputImage);
}
