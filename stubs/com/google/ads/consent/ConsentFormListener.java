// Stand-in for Google's consent SDK: a() is called when the form has loaded, b() when it is shown.
package com.google.ads.consent;

public interface ConsentFormListener {
    void a();

    void onConsentFormError(String errorDescription);

    void b();

    void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);
}
