/*
 * Stand-in for the Google Mobile Ads SDK: the error that a failed ad load reports.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    /** The answer of every load here: there is no ad server, so there is never an ad. */
    public static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.");
    }

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
