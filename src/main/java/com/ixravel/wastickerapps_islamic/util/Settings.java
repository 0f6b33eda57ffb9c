/*
 * Stores the remote-config values in the private "settings" preferences file, one key per value.
 * Text goes through the two private helpers and the version code is stored as an int. Every
 * instance made from the same application shares that file, so a write through one is seen by the
 * others.
 */
package com.ixravel.wastickerapps_islamic.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The stored settings: a text never stored reads as "", the version code as 0. */
public class Settings {
    private final SharedPreferences preferences;

    public Settings(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Every text getter passes through here, so a key that was never written, or was removed,
     * comes back as "" instead of null.
     */
    private String get(String key) {
        return preferences.getString(key, "");
    }

    /**
     * apply updates the in-memory values at once and writes to disk later. Putting null removes
     * the key.
     */
    private void set(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * 0 means both "never stored" and a stored 0, so the two cannot be told apart.
     */
    public int getLastVersionCode() {
        return preferences.getInt("last_version_code", 0);
    }

    public void setLastVersionCode(int lastVersionCode) {
        preferences.edit().putInt("last_version_code", lastVersionCode).apply();
    }

    public String getFacebookBannerKey() {
        return get("facebook_banner_key");
    }

    public void setFacebookBannerKey(String key) {
        set("facebook_banner_key", key);
    }

    public String getFacebookInterstitialKey() {
        return get("facebook_interstitial_key");
    }

    public void setFacebookInterstitialKey(String key) {
        set("facebook_interstitial_key", key);
    }

    public String getAdmobBannerKey() {
        return get("admob_banner_key");
    }

    public void setAdmobBannerKey(String key) {
        set("admob_banner_key", key);
    }

    public String getAdmobInterstitialKey() {
        return get("admob_interstitial_key");
    }

    public void setAdmobInterstitialKey(String key) {
        set("admob_interstitial_key", key);
    }

    public String getMessage() {
        return get("message");
    }

    public void setMessage(String message) {
        set("message", message);
    }

    public void setUrlOtherApps(String url) {
        set("url_other_apps", url);
    }
}
