/*
 * Runs the launch screen. A background task loads the bundled sticker packs; after that, a remote
 * JSON config is fetched at most once per process, and its ad keys, version code and message are
 * stored in StarterApplication.settings. The screen then shows version text, loads Facebook ads
 * and enables the start button. The start button gets its click listener only in showUpdateInfo,
 * so it does nothing until both packs and config handling have finished. Starting opens
 * MainActivity for several packs or PreviewActivity for one, and may show the interstitial. The
 * other controls open a share dialog, the consent form or, when a newer version is advertised, an
 * update dialog.
 */
package com.ixravel.wastickerapps_islamic;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.ixravel.wastickerapps_islamic.application.StarterApplication;
import com.ixravel.wastickerapps_islamic.config.AppConfig;
import com.ixravel.wastickerapps_islamic.model.RemoteConfig;
import com.ixravel.wastickerapps_islamic.util.LaunchCounter;
import com.ixravel.wastickerapps_islamic.whatsapp.StickerPack;
import com.ixravel.wastickerapps_islamic.whatsapp.StickerPackInstaller;
import com.ixravel.wastickerapps_islamic.whatsapp.StickerPackLoader;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Set by FetchPacksTask on success and null until then.
     */
    private ArrayList<StickerPack> stickerPacks;
    /**
     * Kept so onDestroy can cancel the pack loading.
     */
    private FetchPacksTask loadTask;
    private TextView copyrightText;
    private ImageButton startButton, sendButton, legalButton;
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    /**
     * The start count held here decides on which starts the interstitial may be shown.
     */
    private LaunchCounter launchCounter;
    /**
     * Held in a field because the form's own listener calls back into it.
     */
    private ConsentForm consentForm;
    /**
     * Kept so onDestroy can cancel a pending config request.
     */
    private JsonObjectRequest configRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which is why these calls
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // AdMob is initialized only when ads are on and an app id is configured; PreviewActivity
        // later relies on AdMob with keys from settings.
        if (AppConfig.ADS_ENABLED && !AppConfig.ADMOB_APP_ID.equals("")) {
            MobileAds.initialize(getApplicationContext(), AppConfig.ADMOB_APP_ID);
        }

        launchCounter = new LaunchCounter(this);
        copyrightText = findViewById(R.id.tvCopyright);
        copyrightText.setText(R.string.wait);
        startButton = findViewById(R.id.ibStart);
        sendButton = findViewById(R.id.ibSend);
        legalButton = findViewById(R.id.ibLegal);

        // At first only the legal and send buttons respond; the start button gets its listener in
        // showUpdateInfo once loading is done.
        legalButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        String str = getApplicationContext().getPackageName();
        // Builds the last character of the package name in upper case followed by the name's
        // length. This package, com.ixravel.wastickerapps_islamic, ends in 'c' and has 35
        // characters, which gives "C35".
        String decrypt = str.substring(str.length() - 1).toUpperCase() + str.length();
        // On a match the packs start loading. Otherwise the screen only shows the fake_version
        // message and never loads packs, so the start button never gets a click listener.
        if ("C35".equals(decrypt)) {
            loadTask = new FetchPacksTask(this);
            loadTask.execute();

            ConsentInformation consentInformation = ConsentInformation.getInstance(this);
            // The consent form opens on its own only when e() is true and no status has been
            // recorded yet (UNKNOWN); the legal button can open it later.
            if (consentInformation.e() && consentInformation.f() == ConsentStatus.UNKNOWN)
                showConsentForm();
        } else {
            showToast(getString(R.string.fake_version));
            copyrightText.setText(String.format("%s %s %s", getString(R.string.app_name), "1.0", getString(R.string.fake_version)));
        }
    }

    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            // If PRIVACY_URL is malformed, the exception is printed and privacyUrl stays null,
            // which is still passed to the builder.
            privacyUrl = new URL(AppConfig.PRIVACY_URL);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void a() {
                        // Calls b() on the stored form, which needs consentForm to be assigned
                        // before this callback runs. The builder chain below assigns it before a()
                        // is called at the end.
                        consentForm.b();
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }

                    @Override
                    public void b() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                    }
                })
                .a()
                .b()
                .c();
        consentForm.a();
    }

    /**
     * Copies the remote config into StarterApplication.settings. All seven JSON reads happen
     * before any write, and getInt and getString throw JSONException for a missing key. So one
     * absent key skips every update and goes to the catch block.
     */
    private void onConfigLoaded(JSONObject response) {

        try {

            final RemoteConfig remoteConfig = new RemoteConfig();
            remoteConfig.setLastVersionCode(response.getInt("last_version_code"));
            remoteConfig.setFacebookBannerKey(response.getString("facebook_banner_key"));
            remoteConfig.setFacebookInterstitialKey(response.getString("facebook_interstitiel_key"));
            remoteConfig.setAdmobBannerKey(response.getString("admob_banner_key"));
            remoteConfig.setAdmobInterstitialKey(response.getString("admob_interstitiel_key"));
            remoteConfig.setMessage(response.getString("message"));
            remoteConfig.setUrlOtherApps(response.getString("url_other_apps"));

            // Each value replaces the stored setting only when present. A version code of 0, or a
            // null or empty string, leaves the previous value in settings.
            if (remoteConfig.getLastVersionCode() != 0)
                StarterApplication.settings.setLastVersionCode(remoteConfig.getLastVersionCode());

            if (remoteConfig.getFacebookBannerKey() != null && !remoteConfig.getFacebookBannerKey().equals(""))
                StarterApplication.settings.setFacebookBannerKey(remoteConfig.getFacebookBannerKey());

            if (remoteConfig.getFacebookInterstitialKey() != null && !remoteConfig.getFacebookInterstitialKey().equals(""))
                StarterApplication.settings.setFacebookInterstitialKey(remoteConfig.getFacebookInterstitialKey());

            if (remoteConfig.getAdmobBannerKey() != null && !remoteConfig.getAdmobBannerKey().equals(""))
                StarterApplication.settings.setAdmobBannerKey(remoteConfig.getAdmobBannerKey());

            if (remoteConfig.getAdmobInterstitialKey() != null && !remoteConfig.getAdmobInterstitialKey().equals(""))
                StarterApplication.settings.setAdmobInterstitialKey(remoteConfig.getAdmobInterstitialKey());

            if (remoteConfig.getMessage() != null && !remoteConfig.getMessage().equals(""))
                StarterApplication.settings.setMessage(remoteConfig.getMessage());

            if (remoteConfig.getUrlOtherApps() != null && !remoteConfig.getUrlOtherApps().equals(""))
                StarterApplication.settings.setUrlOtherApps(remoteConfig.getUrlOtherApps());
            // Both the success path and the parse-failure path continue to showUpdateInfo, so the
            // screen moves on even with a bad config.
            showUpdateInfo();
        } catch (JSONException e) {
            e.printStackTrace();
            showUpdateInfo();
        }
    }

    /**
     * A network or server error also continues, using whatever settings are already stored.
     */
    private void onConfigError(VolleyError error) {
        showUpdateInfo();
    }

    private void fetchConfig() {
        // A GET with no body: Volley hands the JSON object to onConfigLoaded or the error to
        // onConfigError.
        configRequest = new JsonObjectRequest(Request.Method.GET, AppConfig.CONFIG_URL, null, this::onConfigLoaded, this::onConfigError);
        StarterApplication.getInstance().addToRequestQueue(configRequest);
    }

    /**
     * Shows the message in the custom_toast layout, centred and for the long duration.
     */
    private void showToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast, findViewById(R.id.customToast));

        TextView tv = layout.findViewById(R.id.tvToast);
        tv.setText(message);

        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    private void showUpdateInfo() {
        // Marks the config as handled for this process, so later FetchPacksTask completions call
        // this method directly instead of fetching again.
        StarterApplication.configLoaded = true;
        CharSequence s;
        // A stored code above 1 selects the new-version text, e.g. a remote last_version_code of
        // 2. A code of 0 or 1 selects the latest-version text. The version shown is always the
        // fixed string "1.0".
        if (StarterApplication.settings.getLastVersionCode() > 1) {
            if (StarterApplication.settings.getMessage() != null && !StarterApplication.settings.getMessage().equals("")) {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(getString(R.string.app_name));
                ssb.append(" ");
                ssb.append("1.0");
                ssb.append(" ( ");
                ssb.append(getString(R.string.new_version_is_here));
                // The span starts at the current length minus the phrase length, so it colours
                // exactly the new_version_is_here text just appended. E.g. after "App 1.0 ( " (10
                // chars), a 20-char phrase is coloured from 10 to 30.
                ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.copyright_color_accent)), ssb.length() - getString(R.string.new_version_is_here).length(), ssb.length(), 0);
                ssb.append(" )\n");
                ssb.append(StarterApplication.settings.getMessage());

                copyrightText.setMovementMethod(LinkMovementMethod.getInstance());
                copyrightText.setText(ssb, TextView.BufferType.SPANNABLE);
                copyrightText.setOnClickListener(this);
            } else {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(getString(R.string.app_name));
                ssb.append(" ");
                ssb.append("1.0");
                ssb.append(" ( ");
                ssb.append(getString(R.string.new_version_is_here));
                ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.copyright_color_accent)), ssb.length() - getString(R.string.new_version_is_here).length(), ssb.length(), 0);
                ssb.append(" )");

                copyrightText.setMovementMethod(LinkMovementMethod.getInstance());
                copyrightText.setText(ssb, TextView.BufferType.SPANNABLE);
                copyrightText.setOnClickListener(this);
            }
        } else {
            if (StarterApplication.settings.getMessage() != null && !StarterApplication.settings.getMessage().equals("")) {
                // Plain text such as "App 1.0 ( latest )", followed by the stored message on a new
                // line when there is one.
                s = String.format("%s %s ( %s )\n%s", getString(R.string.app_name), "1.0", getString(R.string.latest_version), StarterApplication.settings.getMessage());
            } else {
                s = String.format("%s %s ( %s )", getString(R.string.app_name), "1.0", getString(R.string.latest_version));
            }
            copyrightText.setText(s);
        }

        // Ads load and the start button is enabled only at this point, after the text is set.
        loadAds();
        startButton.setOnClickListener(this);
        startButton.setImageResource(R.drawable.btn_start);
    }

    private void loadAds() {
        // Each Facebook ad needs ADS_ENABLED and a non-empty key from settings. Without a key its
        // field stays null, which onClick and onDestroy check.
        if (AppConfig.ADS_ENABLED) {
            if (!StarterApplication.settings.getFacebookInterstitialKey().equals("")) {
                interstitialAd = new InterstitialAd(this, StarterApplication.settings.getFacebookInterstitialKey());
                interstitialAd.a();
                // Every callback of this listener is empty, so the screen does not react to
                // interstitial events.
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void a(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError error) {
                    }

                    @Override
                    public void b(Ad ad) {
                    }

                    @Override
                    public void c(Ad ad) {
                    }

                    @Override
                    public void d(Ad ad) {
                    }

                    @Override
                    public void e(Ad ad) {
                    }
                });
            }

            if (!StarterApplication.settings.getFacebookBannerKey().equals("")) {

                final RelativeLayout adContainer = findViewById(R.id.containerAds);
                // Add the ad view to your activity layout

                bannerAd = getResources().getBoolean(R.bool.isLarge) ? new AdView(this, StarterApplication.settings.getFacebookBannerKey(), AdSize.d) : new AdView(this, StarterApplication.settings.getFacebookBannerKey(), AdSize.c);
                adContainer.addView(bannerAd);
                bannerAd.setAdListener(new AdListener() {
                    @Override
                    public void a(Ad ad) {
                        // The container is shown only from a(); the error and other callbacks
                        // leave its visibility as it is.
                        adContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Ad ad, AdError error) {
                    }

                    @Override
                    public void b(Ad ad) {
                    }

                    @Override
                    public void c(Ad ad) {
                    }
                });
                bannerAd.a();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Dialog dialog;
        if (v == startButton) {
             if (stickerPacks != null) {
                Intent intent;
                // More than one pack goes to the list screen. Otherwise the single pack opens
                // directly in PreviewActivity without an up button. FetchPacksTask reports an
                // empty list as an error, so get(0) always has an element here.
                if (stickerPacks.size() > 1) {
                    intent = new Intent(this, MainActivity.class);
                    intent.putParcelableArrayListExtra("sticker_pack_list", stickerPacks);
                } else {
                    intent = new Intent(this, PreviewActivity.class);
                    intent.putExtra("show_up_button", false);
                    intent.putExtra("sticker_pack", stickerPacks.get(0));
                }

                startActivity(intent);
                finish();
                // Called after finish so that the switch to the next screen has no transition
                // animation.
                overridePendingTransition(0, 0);

                // The interstitial is considered only on even start counts, e.g. 0, 2 and 4, and
                // only when it exists, d() is true and b() is false. The count then goes up by one
                // on every start with loaded packs, whether or not an ad was shown.
                if (launchCounter.getStartCount() % 2 == 0 && interstitialAd != null && interstitialAd.d() && !interstitialAd.b()) {
                    interstitialAd.e();
                } launchCounter.setStartCount(launchCounter.getStartCount() + 1);

            } else {
                copyrightText.setText(getString(R.string.error));
            }
        } else if (v == sendButton) {
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog closes only through its buttons, since back presses and outside taps do
            // not cancel it.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_send);

            Button btnCancel = dialog.findViewById(R.id.btnExit);
            Button btnOk = dialog.findViewById(R.id.btnConfirm);

            btnCancel.setOnClickListener(view -> dialog.dismiss());
            btnOk.setOnClickListener(view -> {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The shared text is the send_content string, a colon and the app's Play Store
                // page built from the package name.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.send_content) + " : " + "https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(sendIntent, getString(R.string.send_title)));
                dialog.dismiss();
            });

            // Skips the dialog while the activity is finishing, when its window can no longer host
            // one.
            if (!isFinishing())
                dialog.show();
        } else if (v == copyrightText) {
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_confirm);

            TextView tvConfirm = dialog.findViewById(R.id.tvConfirm);
            Button btnCancel = dialog.findViewById(R.id.btnExit);
            Button btnOk = dialog.findViewById(R.id.btnConfirm);

            tvConfirm.setText(getString(R.string.confirm_update_app));


            btnCancel.setOnClickListener(view -> dialog.dismiss());
            btnOk.setOnClickListener(view -> {
                dialog.dismiss();
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                // The new-document flag exists only from API 21, so these flags are added only on
                // Lollipop and newer; the store then opens in a separate task that is not kept in
                // history.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            });


            if (!isFinishing())
                dialog.show();
        } else if (v == legalButton) {
            ConsentInformation consentInformation = ConsentInformation.getInstance(this);
            // Opens the consent form only when e() is true; otherwise it shows the gdpr_error
            // toast.
            if (consentInformation.e()) {
                showConsentForm();
            } else {
                showToast(getString(R.string.gdpr_error));
            }
        }

    }

    /**
     * Releases both ads and stops background work, so no pending callback updates this activity
     * after destruction. The pack task is cancelled, and so is the config request in the Volley
     * queue.
     */
    @Override
    protected void onDestroy() {
        if (bannerAd != null)
            bannerAd.b();
        if (interstitialAd != null)
            interstitialAd.c();

        if (loadTask != null && !loadTask.isCancelled())
            loadTask.cancel(true);
        if (configRequest != null)
            configRequest.cancel();
        super.onDestroy();
    }

    @SuppressLint("StaticFieldLeak")
    class FetchPacksTask extends AsyncTask<Void, Void, Pair<String, ArrayList<StickerPack>>> {
        private final WeakReference<SplashActivity> activityRef;

        FetchPacksTask(SplashActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Pair<String, ArrayList<StickerPack>> doInBackground(final Void... params) {
            // The result pairs an error message with a pack list; on success the message is null
            // and the list is set.
            try {
                final Context context = activityRef.get();
                if (context != null) {
                    ArrayList<StickerPack> stickerPackList = StickerPackLoader.fetchStickerPacks(context);
                    // An empty result counts as an error, which guarantees onClick a non-empty
                    // list.
                    if (stickerPackList.size() == 0) {
                        return new Pair<>("could not find any packs", null);
                    }
                    for (StickerPack stickerPack : stickerPackList) {
                        // Each pack is prepared by StickerPackInstaller on the background thread
                        // before the list is returned.
                        StickerPackInstaller.prepare(context, stickerPack);
                    }
                    return new Pair<>(null, stickerPackList);
                } else {
                    return new Pair<>("could not fetch sticker packs", null);
                }
            } catch (Exception e) {
                // Any exception is logged, and its message becomes the error text.
                Log.e("SplashActivity", "error fetching sticker packs", e);
                return new Pair<>(e.getMessage(), null);
            }
        }

        @Override
        protected void onPostExecute(final Pair<String, ArrayList<StickerPack>> stickerPackListOrError) {
            final SplashActivity splashActivity = activityRef.get();
            if (splashActivity != null) {
                if (stickerPackListOrError.first != null) {
                    copyrightText.setText(getString(R.string.error_message, stickerPackListOrError.first));
                } else {

                    stickerPacks = stickerPackListOrError.second;
                    // configLoaded is static on StarterApplication. Once any splash screen has
                    // handled the config in this process, a later one shows the version text at
                    // once without a new request.
                    if (StarterApplication.configLoaded)
                        showUpdateInfo();
                    else
                        fetchConfig();
                }
            }
        }
    }
}
