// Stand-in for AdMob's interstitial: loadAd logs the request and reports success to the listener on
// the main looper; a() shows it, which the log says.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i("AdMob", "load interstitial " + adUnitId + " " + request);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.a();
        });
    }

    /**
     * Only logs; AdMob would open a full-screen ad.
     */
    public void a() {
        Log.i("AdMob", "show interstitial " + adUnitId);
    }
}
