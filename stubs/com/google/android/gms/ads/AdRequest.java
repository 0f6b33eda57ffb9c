// Stand-in for AdMob's AdRequest: its text names the network extras; the Builder's a() builds it.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    private final String extras;

    private AdRequest(String extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        return "extras" + extras;
    }

    public static class Builder {
        private String extras = "";

        /**
         * Only appends text to a string; nothing is kept for the adapter.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            extras += " " + adapterClass.getSimpleName() + "=" + networkExtras;
            return this;
        }

        public AdRequest a() {
            return new AdRequest(extras);
        }
    }
}
