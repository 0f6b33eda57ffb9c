/*
 * Sets itself up at process start: it records itself as the reachable instance and opens the
 * stored settings, which others reach through the static fields. It also owns a single Volley
 * request queue that every network request joins.
 */
package com.ixravel.wastickerapps_islamic.application;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ixravel.wastickerapps_islamic.util.Settings;

public class StarterApplication extends Application {
    public static Settings settings;
    /**
     * A static flag that is never set here; other code reads and writes it.
     */
    public static boolean configLoaded;
    private static StarterApplication instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        settings = new Settings(this);
    }

    public static StarterApplication getInstance() {
        return instance;
    }

    /**
     * The queue is built on the first request rather than in onCreate, and every later request
     * reuses it.
     */
    public <T> void addToRequestQueue(Request<T> request) {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }
}
