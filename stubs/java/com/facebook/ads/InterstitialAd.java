// Stand-in for the ad service's SDK (no ad server here): every request is filled, and showing the
// ad reports it displayed and then dismissed, as there is no ad screen to close.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FilledAd {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    void onLoaded() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public void show() {
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        }
    }
}
