// Stand-in for AdMob's AdSize: g is the smart banner.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize g = new AdSize();
}
