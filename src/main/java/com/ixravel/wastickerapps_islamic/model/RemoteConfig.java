/*
 * Plain holder for the values a remote config carries: a version code, banner and interstitial
 * keys for two ad networks, a message and a link to other apps. Getters and setters do no
 * checking, so an unset string stays null and an unset version stays 0.
 */
package com.ixravel.wastickerapps_islamic.model;

public class RemoteConfig {
    /**
     * Unlike Settings, where a text that was never stored reads as empty, a field here stays null.
     * Copying null into Settings removes that key, and it then reads back as "".
     */
    private int lastVersionCode;
    private String facebookBannerKey;
    private String facebookInterstitialKey;
    private String admobBannerKey;
    private String admobInterstitialKey;
    private String message;
    private String urlOtherApps;

    public int getLastVersionCode() {
        return lastVersionCode;
    }

    public void setLastVersionCode(int lastVersionCode) {
        this.lastVersionCode = lastVersionCode;
    }

    public String getFacebookBannerKey() {
        return facebookBannerKey;
    }

    public void setFacebookBannerKey(String facebookBannerKey) {
        this.facebookBannerKey = facebookBannerKey;
    }

    public String getFacebookInterstitialKey() {
        return facebookInterstitialKey;
    }

    public void setFacebookInterstitialKey(String facebookInterstitialKey) {
        this.facebookInterstitialKey = facebookInterstitialKey;
    }

    public String getAdmobBannerKey() {
        return admobBannerKey;
    }

    public void setAdmobBannerKey(String admobBannerKey) {
        this.admobBannerKey = admobBannerKey;
    }

    public String getAdmobInterstitialKey() {
        return admobInterstitialKey;
    }

    public void setAdmobInterstitialKey(String admobInterstitialKey) {
        this.admobInterstitialKey = admobInterstitialKey;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrlOtherApps() {
        return urlOtherApps;
    }

    public void setUrlOtherApps(String urlOtherApps) {
        this.urlOtherApps = urlOtherApps;
    }
}
