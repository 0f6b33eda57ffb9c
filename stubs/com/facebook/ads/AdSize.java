// Stand-in for Audience Network's AdSize: c and d are the 50 and 90 dp high banners.
package com.facebook.ads;

public class AdSize {
    public static final AdSize c = new AdSize();
    public static final AdSize d = new AdSize();
}
