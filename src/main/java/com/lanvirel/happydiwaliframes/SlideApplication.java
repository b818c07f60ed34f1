/*
 * Holds process-wide state in static fields, which last as long as the process and start at false
 * and zero.
 */
package com.lanvirel.happydiwaliframes;

import android.app.Application;

/**
 * The application class. Its static fields hold what the editors set: initialized (cleared when
 * the photo-frame editor starts), profileOpened (set when the profile editor opens), and
 * bit_width and bit_height, the size of the profile frame as fitted to its editing area.
 */
public class SlideApplication extends Application{
    public static boolean initialized, profileOpened;
    public static int bit_width, bit_height;
}
