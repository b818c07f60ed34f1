/*
 * Stand-in for the photofilters library (com.zomato:androidphotofilters), which no registry here
 * serves. Written in plain Java: the filters change the pixels themselves.
 */
package com.zomato.photofilters.geometry;

/** A knot of a tone curve: input level x maps to output level y, both 0 to 255. */
public class Point {
    public final float x;
    public final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
