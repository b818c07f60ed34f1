/*
 * All the work happens in the constructor. It finds the headline, body and call-to-action views
 * inside the ad view, registers them with it, fills them from the ad, and attaches the ad last.
 */
package com.lanvirel.happydiwaliframes;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Binds a loaded native ad into the views of ad_app_install and hands the ad to its view. An
 * asset the ad lacks hides its view.
 */
public class PopulateUnifiedNativeAdView {

    public PopulateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        TextView headlineView = adView.findViewById(R.id.ad_headline);
        TextView bodyView = adView.findViewById(R.id.ad_body);
        Button callToActionView = adView.findViewById(R.id.ad_call_to_action);
        // Registering tells the NativeAdView which child shows which asset.
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setCallToActionView(callToActionView);

        headlineView.setText(nativeAd.getHeadline());
        bind(bodyView, nativeAd.getBody());
        bind(callToActionView, nativeAd.getCallToAction());
        // Attached only after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);
    }

    private static void bind(TextView view, String text) {
        // INVISIBLE rather than GONE, so a missing asset still keeps its space and the rest of the
        // layout does not shift.
        view.setVisibility(text == null ? View.INVISIBLE : View.VISIBLE);
        view.setText(text);
    }
}
