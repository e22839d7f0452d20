// Stand-in for the ad service's SDK (no ad server here): what both kinds of ad share. Every request
// is filled.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class FilledAd implements Ad {
    private boolean loaded;
    private boolean destroyed;

    /** Posts the load to the main thread, after which isAdLoaded() is true unless destroyed. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    loaded = true;
                    onLoaded();
                }
            }
        });
    }

    /** Releases the ad: it is no longer loaded and its listener hears nothing more. */
    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Tells the listener that the ad loaded. */
    abstract void onLoaded();
}
