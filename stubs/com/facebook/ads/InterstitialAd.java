// Stand-in for Audience Network's interstitial: a() logs the load and reports success on the main
// looper, d() is "loaded", b() "invalidated", e() shows it (in the log), c() destroys it.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void a() {
        Log.i("AudienceNetwork", "load interstitial " + placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) listener.a(this);
        });
    }

    /**
     * Always false here, so the ad never counts as invalidated, unlike the real SDK.
     */
    public boolean b() {
        return false;
    }

    public void c() {
        loaded = false;
    }

    public boolean d() {
        return loaded;
    }

    public boolean e() {
        Log.i("AudienceNetwork", "show interstitial " + placementId);
        return loaded;
    }
}
