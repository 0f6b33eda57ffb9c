// Stand-in for AdMob's banner: a plain view; loadAd logs the request and reports success to the
// listener on the main looper; a(), b(), c() are resume, pause and destroy.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setMinimumHeight(150);
        setBackgroundColor(0xFFBDBDBD);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Ignores the size, whereas AdMob's AdView keeps it and refuses a second setting.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i("AdMob", "load banner " + adUnitId + " " + request);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.a();
        });
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
        Log.i("AdMob", "destroy banner " + adUnitId);
    }
}
