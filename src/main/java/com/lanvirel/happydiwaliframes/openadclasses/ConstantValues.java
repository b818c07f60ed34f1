package com.lanvirel.happydiwaliframes.openadclasses;

/**
 * Flags shared by the screens that show ads.
 */
public class ConstantValues {
    /**
     * True while the user is sent to another app (camera, gallery), false for actions inside the
     * app's own screens.
     */
    public static boolean mIntersterialAd_showing = false;
}
