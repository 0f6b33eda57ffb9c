// Stand-in for AdMob's adapter class, which only names the network extras of a request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
