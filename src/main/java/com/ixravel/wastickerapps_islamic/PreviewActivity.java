/*
 * Shows a single sticker pack in a grid and lets the user add it to WhatsApp, with optional AdMob
 * interstitial and banner ads. onCreate reads the pack and an up-button flag from the launching
 * intent, builds the grid and header, and starts ad loading. A global-layout listener then fits
 * the grid's column count to the list width. Each onResume starts a CheckAddedTask that asks
 * WhatsAppChecker in the background whether the pack is already added, then swaps the add button
 * for the already-added text; onPause cancels that task. Ad unit keys come from
 * StarterApplication.settings, so each ad is set up only when its key is non-empty.
 */
package com.ixravel.wastickerapps_islamic;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ixravel.wastickerapps_islamic.application.StarterApplication;
import com.ixravel.wastickerapps_islamic.config.AppConfig;
import com.ixravel.wastickerapps_islamic.util.LaunchCounter;
import com.ixravel.wastickerapps_islamic.whatsapp.BaseStickerActivity;
import com.ixravel.wastickerapps_islamic.whatsapp.StickerAdapter;
import com.ixravel.wastickerapps_islamic.whatsapp.StickerPack;
import com.ixravel.wastickerapps_islamic.whatsapp.StickerPackLoader;
import com.ixravel.wastickerapps_islamic.whatsapp.WhatsAppChecker;

import java.lang.ref.WeakReference;

public class PreviewActivity extends BaseStickerActivity {
    private RecyclerView stickerList;
    private GridLayoutManager layoutManager;
    private int spanCount;
    private StickerAdapter adapter;
    private View addToWhatsAppButton;
    private View alreadyAddedText;
    private StickerPack stickerPack;
    /**
     * Holds the task started by the latest onResume so onPause can cancel it; every resume
     * replaces it with a new task.
     */
    private CheckAddedTask checkTask;


    static {
        // Lets AppCompat load vector drawables referenced from resources on older platform
        // versions; it runs once when the class is loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    /**
     * The listener reads stickerList, so it depends on onCreate assigning the list before
     * registering it.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The column count is the list width divided by the preview sticker size, rounded down
            // by integer division; e.g. a 1080 px wide list with 256 px stickers gives 4 columns.
            // It is recomputed on every global layout pass.
            int colCount = stickerList.getWidth() / stickerList.getContext().getResources().getDimensionPixelSize(R.dimen.preview_sticker_image_size);
            updateSpanCount(colCount);
        }
    };

    /**
     * Applies a span count only when it differs from the current one, so repeated layout passes at
     * an unchanged width do no work. On a change it tells the adapter to rebind all items so they
     * lay out in the new grid.
     */
    private void updateSpanCount(int count) {
        if (spanCount != count) {
            layoutManager.setSpanCount(count);
            spanCount = count;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Passes the pack's identifier and name to addStickerPackToWhatsApp from BaseStickerActivity;
     * the clicked view is not used.
     */
    private void onAddClick(View view) {
        addStickerPackToWhatsApp(stickerPack.identifier, stickerPack.name);
    }

    /**
     * Keeps exactly one of the two views visible: true hides the add button and shows the
     * already-added text, and false does the reverse. It is called from
     * CheckAddedTask.onPostExecute on the main thread.
     */
    private void updateAddedState(Boolean added) {
        if (added) {
            addToWhatsAppButton.setVisibility(View.GONE);
            alreadyAddedText.setVisibility(View.VISIBLE);
        } else {
            addToWhatsAppButton.setVisibility(View.VISIBLE);
            alreadyAddedText.setVisibility(View.GONE);
        }
    }

    /**
     * Both callbacks only pass through to the base listener, so scrolling triggers nothing extra
     * here.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };
    /**
     * adCounter supplies the preview count that decides when the interstitial is shown.
     * interstitialAd and adView stay null when ads are off or their keys are empty, and the
     * lifecycle methods check for that.
     */
    private LaunchCounter adCounter;
    private InterstitialAd interstitialAd;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        adCounter = new LaunchCounter(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.tvTitle);
        TextView tvNote = findViewById(R.id.tvNote);
        ImageView ivFavicon = findViewById(R.id.ivFavicon);

        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here because the toolbar was installed just above. The
        // up arrow appears only when the intent asks for it; SplashActivity passes false.
        getSupportActionBar().setDisplayHomeAsUpEnabled(getIntent().getBooleanExtra("show_up_button", false));
        // The pack arrives as a Parcelable under "sticker_pack". The code below uses it with no
        // null check, so every caller must supply it.
        stickerPack = getIntent().getParcelableExtra("sticker_pack");

        addToWhatsAppButton = findViewById(R.id.add_to_whatsapp_button);
        alreadyAddedText = findViewById(R.id.already_added_text);

        // Starts with one column; layoutListener replaces this once the list has a measured width.
        layoutManager = new GridLayoutManager(this, 1);
        this.stickerList = this.findViewById(R.id.sticker_list);
        this.stickerList.setLayoutManager(this.layoutManager);
        this.stickerList.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        this.stickerList.addOnScrollListener(this.scrollListener);

        // The adapter is created once with the error drawable, the preview image size and padding,
        // and the pack, then attached to the list.
        if (this.adapter == null) {
            this.adapter = new StickerAdapter(this.getLayoutInflater(), R.drawable.sticker_error, this.getResources().getDimensionPixelSize(R.dimen.preview_sticker_image_size), this.getResources().getDimensionPixelSize(R.dimen.preview_sticker_image_padding), stickerPack);
            this.stickerList.setAdapter(this.adapter);
        }


        title.setText(stickerPack.name);
        // The subtitle reads publisher, a dot, then the pack's total size in short form, e.g.
        // "publisher . 1.2 MB".
        tvNote.setText(String.format("%s . %s", stickerPack.publisher, Formatter.formatShortFileSize(this, stickerPack.getTotalSize())));
        // The tray icon comes from the asset URI that StickerPackLoader builds from the pack
        // identifier and the tray image file name.
        ivFavicon.setImageURI(StickerPackLoader.getStickerAssetUri(stickerPack.identifier, stickerPack.trayImageFile));

        addToWhatsAppButton.setOnClickListener(v -> onAddClick(v));

        // Load interstitial ads
        if (AppConfig.ADS_ENABLED && !StarterApplication.settings.getAdmobInterstitialKey().equals("")) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(StarterApplication.settings.getAdmobInterstitialKey());
            // Consent chooses the builder. When e() is true and f() returns NON_PERSONALIZED, the
            // request carries the AdMob extra npa=1. Every other case uses a plain builder.
            AdRequest.Builder builder;
            ConsentInformation consentInformation = ConsentInformation.getInstance(this);
            if (consentInformation.e()) {
                // Non-personalized ads
                if (consentInformation.f() == ConsentStatus.NON_PERSONALIZED) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    builder = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras);
                } else {
                    builder = new AdRequest.Builder();
                }
            } else {
                builder = new AdRequest.Builder();
            }
            AdRequest adRequest = builder.a();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void a() {
                    super.a();
                    // Only every fourth preview shows the interstitial: counts 0, 4 and 8 pass,
                    // while 1 to 3 do not. The count is read when this callback runs. If the
                    // callback runs after onCreate has incremented the count, that new value is
                    // the one checked, e.g. an entry count of 3 becomes 4 and passes.
                    if (adCounter.getPreviewCount() % 4 == 0)
                        interstitialAd.a();
                }

                @Override
                public void b() {
                    super.b();
                    // Clearing the listener stops all further callbacks for this interstitial,
                    // including the reload in c().
                    interstitialAd.setAdListener(null);
                }

                @Override
                public void c() {
                    // Builds a new request with the same consent rules used in onCreate and loads
                    // the interstitial again.
                    ConsentInformation consentInformation = ConsentInformation.getInstance(PreviewActivity.this);
                    if (consentInformation.e()) {

                        // Non-personalized ads
                        if (consentInformation.f() == ConsentStatus.NON_PERSONALIZED) {
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            interstitialAd.loadAd(new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                    .a());
                        } else {
                            // Personalized ads
                            interstitialAd.loadAd(new AdRequest.Builder().a());
                        }
                    } else {
                        // Personalized ads
                        interstitialAd.loadAd(new AdRequest.Builder().a());
                    }

                }
            });
            interstitialAd.loadAd(adRequest);
            // Counts one more preview each time this activity is created with an interstitial key;
            // the modulo check in the listener reads this count.
            adCounter.setPreviewCount(adCounter.getPreviewCount() + 1);
        }

        // Load banner ads
        if (AppConfig.ADS_ENABLED && !StarterApplication.settings.getAdmobBannerKey().equals("")) {
            // The banner is added to containerAds in code. Its listener shows the container on a()
            // and b() and hides it when loading fails.
            final RelativeLayout adContainer = findViewById(R.id.containerAds);
            adView = new AdView(this);
            adView.setAdUnitId(StarterApplication.settings.getAdmobBannerKey());
            adView.setAdSize(AdSize.g);
            adContainer.addView(adView);
            AdRequest.Builder builder;
            AdRequest adRequest;
            // Non personalized ads
            ConsentInformation consentInformation = ConsentInformation.getInstance(this);
            if (consentInformation.e()) {
                // Non-personalized ads
                if (consentInformation.f() == ConsentStatus.NON_PERSONALIZED) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    builder = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras);
                } else {
                    builder = new AdRequest.Builder();
                }
            } else {
                builder = new AdRequest.Builder();
            }
            adRequest = builder.a();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void a() {
                    super.a();
                    adContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // A failed load hides the container, so no empty band is left where the banner
                    // would be.
                    adContainer.setVisibility(View.GONE);
                }

                @Override
                public void b() {
                    super.b();
                    adContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void c() {
                    super.c();
                }

                @Override
                public void d() {
                    super.d();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // The banner exists only when onCreate set it up, so the call is skipped when ads are off
        // or the key is empty.
        if (adView != null)
            adView.c();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView != null)
            adView.b();
        super.onPause();
        // A cancelled AsyncTask does not run onPostExecute, so a check still pending on pause
        // never updates the views; onResume starts a fresh one.
        if (checkTask != null && !checkTask.isCancelled()) {
            checkTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null)
            adView.a();
        // Every resume starts a new check, so the button state is re-evaluated each time the
        // screen returns to the foreground.
        checkTask = new CheckAddedTask(this);
        checkTask.execute(stickerPack);
    }

    /**
     * Async task that checks in the background whether the sticker pack is already added.
     */
    static class CheckAddedTask extends AsyncTask<StickerPack, Void, Boolean> {
        /**
         * The task is static and holds the activity only weakly, so a pending check does not keep
         * a destroyed activity reachable.
         */
        private final WeakReference<PreviewActivity> activityRef;

        CheckAddedTask(PreviewActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected final Boolean doInBackground(final StickerPack... params) {
            // Only the first pack passed to execute is checked; onResume passes exactly one.
            final StickerPack stickerPack = params[0];
            final PreviewActivity activity = activityRef.get();
            // If the activity has been collected, the task reports "not added" without querying
            // WhatsAppChecker.
            if (activity == null) {
                return false;
            }
            return WhatsAppChecker.isStickerPackAdded(activity, stickerPack.identifier);
        }

        @Override
        protected void onPostExecute(Boolean isAdded) {
            final PreviewActivity activity = activityRef.get();
            // A result for an activity that no longer exists is dropped.
            if (activity != null) {
                activity.updateAddedState(isAdded);
            }
        }
    }
}
