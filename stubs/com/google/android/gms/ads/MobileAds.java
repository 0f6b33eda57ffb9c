// Stand-in for AdMob's MobileAds: ad services are not rebuilt here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    /**
     * Only logs, unlike the real SDK initialization.
     */
    public static void initialize(Context context, String applicationId) {
        Log.i("AdMob", "initialize " + applicationId);
    }
}
