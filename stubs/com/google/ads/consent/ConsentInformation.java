// Stand-in for Google's consent SDK: e() (in the EEA) and f() (the status) come from this stand-in's
// SharedPreferences "consent_stand_in", keys "in_eea" (unset: true) and "status" (unset: UNKNOWN).
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {
    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("consent_stand_in", Context.MODE_PRIVATE);
    }

    /**
     * Makes a new instance on every call, unlike the SDK's shared singleton.
     */
    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public boolean e() {
        return preferences.getBoolean("in_eea", true);
    }

    public ConsentStatus f() {
        return ConsentStatus.valueOf(preferences.getString("status", ConsentStatus.UNKNOWN.name()));
    }
}
