// Stand-in for Google's consent form: a() loads it (success on the main looper), b() shows it, which
// the log says; the Builder's a() and b() choose ad options, c() builds the form.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.net.URL;

public class ConsentForm {
    private final ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(listener::a);
    }

    /**
     * Calls b() at once and never onConsentFormClosed, since no dialog appears, unlike the real
     * form.
     */
    public void b() {
        Log.i("Consent", "consent form shown");
        listener.b();
    }

    public static class Builder {
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder a() {
            return this;
        }

        public Builder b() {
            return this;
        }

        public ConsentForm c() {
            return new ConsentForm(listener);
        }
    }
}
