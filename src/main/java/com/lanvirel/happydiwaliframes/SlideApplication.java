package com.lanvirel.happydiwaliframes;

import android.app.Application;

/**
 * The application class. Its static fields hold the state that the editors share: whether an
 * editor has set up its image, whether the profile editor was opened, and the size of the
 * profile frame as it was fitted to the editing area.
 */
public class SlideApplication extends Application{
    public static boolean initialized, profileOpened;
    public static int bit_width, bit_height;
}
