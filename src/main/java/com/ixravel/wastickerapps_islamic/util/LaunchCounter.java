/*
 * Keeps two counters in the private "launch_counter" preferences file, one for starts and one for
 * previews. Both read 0 until first written. Writes use apply, so a read right after a set already
 * sees the new value while the disk write finishes in the background.
 */
package com.ixravel.wastickerapps_islamic.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LaunchCounter {
    private final SharedPreferences preferences;

    public LaunchCounter(Context context) {
        preferences = context.getSharedPreferences("launch_counter", Context.MODE_PRIVATE);
    }

    public int getStartCount() {
        return preferences.getInt("start_count", 0);
    }

    public void setStartCount(int count) {
        preferences.edit().putInt("start_count", count).apply();
    }

    public int getPreviewCount() {
        return preferences.getInt("preview_count", 0);
    }

    public void setPreviewCount(int count) {
        preferences.edit().putInt("preview_count", count).apply();
    }
}
