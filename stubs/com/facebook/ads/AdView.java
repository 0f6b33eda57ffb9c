// Stand-in for Audience Network's banner: a plain view; a() logs the load and reports success to the
// listener on the main looper, b() destroys it.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View implements Ad {
    private final String placementId;
    private AdListener listener;

    /**
     * Ignores the size argument and sets a fixed 150-pixel minimum height, where the real banner
     * takes its height from the size.
     */
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        setMinimumHeight(150);
        setBackgroundColor(0xFFBDBDBD);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void a() {
        Log.i("AudienceNetwork", "load banner " + placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.a(this);
        });
    }

    public void b() {
        Log.i("AudienceNetwork", "destroy banner " + placementId);
    }
}
