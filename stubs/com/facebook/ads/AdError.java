// Stand-in for Audience Network's AdError: ad services are not rebuilt here.
package com.facebook.ads;

public class AdError {
}
