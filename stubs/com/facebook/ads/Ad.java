// Stand-in for Audience Network's Ad: ad services are not rebuilt here.
package com.facebook.ads;

public interface Ad {
}
