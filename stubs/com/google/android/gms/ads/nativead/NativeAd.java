/*
 * Stand-in for the Google Mobile Ads SDK: a loaded native ad. The stand-in loader never loads
 * one, since no ad server exists here.
 */
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
