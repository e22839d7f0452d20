// Stand-in for the ad service's SDK (no ad server here): what both kinds of ad share. Every request
// is filled.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class FilledAd implements Ad {
    private boolean loaded;

    /** Posts the load to the main thread, after which isAdLoaded() is true. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                onLoaded();
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Tells the listener that the ad loaded. */
    abstract void onLoaded();
}
