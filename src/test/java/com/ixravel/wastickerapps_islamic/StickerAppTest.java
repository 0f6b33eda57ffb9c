/*
 * Robolectric tests for the whole app: the splash screen's pack load, remote config, version text,
 * share, consent and ads, then the pack list, preview, WhatsApp add flow and content provider. The
 * static helpers at the top are also used by Launch. They drive the main looper, serve config from
 * a local HTTP server and register a WhatsApp package with its enable-pack activity and
 * whitelist-check provider. Before each test, configLoaded is set and both packs are loaded and
 * prepared into packs. settings is the application's static Settings, so tests seed values there
 * before building a screen.
 */
package com.ixravel.wastickerapps_islamic;

import static com.ixravel.wastickerapps_islamic.application.StarterApplication.settings;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixravel.wastickerapps_islamic.application.StarterApplication;
import com.ixravel.wastickerapps_islamic.config.AppConfig;
import com.ixravel.wastickerapps_islamic.util.LaunchCounter;
import com.ixravel.wastickerapps_islamic.whatsapp.StickerContentProvider;
import com.ixravel.wastickerapps_islamic.whatsapp.StickerPack;
import com.ixravel.wastickerapps_islamic.whatsapp.StickerPackInstaller;
import com.ixravel.wastickerapps_islamic.whatsapp.StickerPackLoader;
import com.sun.net.httpserver.HttpServer;
import com.whatsapp.EnableStickerPackActivity;
import com.whatsapp.WhitelistCheckProvider;

import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The app's tests, begun behind the package-name check where the code under test lies behind it. */
@RunWith(RobolectricTestRunner.class)
public class StickerAppTest {
    /**
     * Polls done up to 400 times, idling the main looper and sleeping 10 ms between polls, so
     * background threads such as AsyncTask work or an HTTP reply get real time to post back. It
     * never fails on timeout; the caller's assertion decides. One last idle runs any callbacks
     * posted after the final poll.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The splash begun behind the package-name check, run until its pack load has ended. */
    static SplashActivity loadedSplash() throws InterruptedException {
        SplashActivity activity = launched();
        activity.new FetchPacksTask(activity).execute();
        idleUntil(() -> activity.findViewById(R.id.ibStart).hasOnClickListeners() || text(activity, R.id.tvCopyright).startsWith("Could not"));
        return activity;
    }

    static HttpServer serveConfig(String json) throws Exception {
        // Port 0 picks a free port, and that port is then written into CONFIG_URL so the splash
        // fetches from this server. A response length of 0 means a chunked body that ends when the
        // exchange closes.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config.json", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(json.getBytes());
            exchange.close();
        });
        server.start();
        AppConfig.CONFIG_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/config.json";
        return server;
    }

    /**
     * Registers com.whatsapp with an activity for the enable-pack action and the whitelist-check
     * provider. checkActivities(true) makes starting an activity that nothing resolves throw
     * ActivityNotFoundException.
     */
    static void installWhatsApp() {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        ComponentName enable = new ComponentName("com.whatsapp", EnableStickerPackActivity.class.getName());
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(whatsApp);
        packageManager.addActivityIfNotPresent(enable);
        IntentFilter filter = new IntentFilter("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(enable, filter);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Robolectric.setupContentProvider(WhitelistCheckProvider.class, "com.whatsapp.provider.sticker_whitelist_check");
    }

    /** Taps the add button, runs the WhatsApp screen that it starts and hands its answer back. */
    static void addThroughWhatsApp(Activity activity) {
        click(activity, R.id.add_to_whatsapp_button);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The started intent is run in a real EnableStickerPackActivity, and that screen's result
        // code and data are delivered back, so onActivityResult sees exactly what it decided.
        ShadowActivity whatsApp = shadowOf(Robolectric.buildActivity(EnableStickerPackActivity.class, new Intent(started.intent)).setup().get());
        shadowOf(activity).receiveResult(started.intent, whatsApp.getResultCode(), whatsApp.getResultIntent());
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean logged(String tag, String part) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(part));
    }

    static String toastText() {
        View view = ShadowToast.getLatestToast().getView();
        // A toast with a custom view keeps its text in tvToast; a plain toast exposes it directly.
        return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view.findViewById(R.id.tvToast)).getText().toString();
    }

    private static final String STORE = "play.google.com/store/apps/details?id=com.ixravel.wastickerapps_islamic";

    /**
     * Marks remote config as handled, so the splash does not fetch unless a test sets the flag
     * back to false, as the config test does.
     */
    @Before
    public void configHandled() {
        StarterApplication.configLoaded = true;
    }

    /**
     * The splash is built and resumed without the pack load that loadedSplash starts.
     */
    private static SplashActivity launched() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
    }

    /**
     * performClick returns false when no listener is set, which shows start is not wired.
     */
    @Test
    public void launchUnderThisPackageShowsFakeVersionAndStartDoesNothing() {
        SplashActivity activity = launched();
        assertEquals(activity.getString(R.string.fake_version), toastText());
        assertEquals("Islamic Stickers 1.0 " + activity.getString(R.string.fake_version), text(activity, R.id.tvCopyright));
        assertFalse(activity.findViewById(R.id.ibStart).performClick());
    }

    /**
     * After a full load, start opens the list with both packs. The second pack's total is its
     * three file sizes, 558 + 542 + 550 = 1650 bytes.
     */
    @Test
    public void preparedPacksThenConfigThenStartOpensTheList() throws Exception {
        SplashActivity activity = loadedSplash();
        click(activity, R.id.ibStart);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<StickerPack> packs = intent.getParcelableArrayListExtra("sticker_pack_list");
        assertEquals(2, packs.size());
        assertEquals(558 + 542 + 550, packs.get(1).getTotalSize());
    }

    @Test
    public void failedPackLoadShowsTheReason() throws Exception {
        ShadowContentResolver.registerProviderInternal(StickerContentProvider.AUTHORITY, null);
        assertTrue(text(loadedSplash(), R.id.tvCopyright).endsWith("could not fetch from content provider, " + StickerContentProvider.AUTHORITY));
    }

    @Test
    public void configStoresNonEmptyValuesAndMissingKeyOrRefusalKeepsThem() throws Exception {
        StarterApplication.configLoaded = false;
        settings.setMessage("kept");
        // The sample config with its message blanked. The empty value must not overwrite the
        // stored "kept", while the non-empty keys are stored.
        String config = Files.readString(Path.of("stubs/remote-config/config.json")).replaceAll("\"message\": \".*\"", "\"message\": \"\"");
        HttpServer server = serveConfig(config);
        loadedSplash();
        server.stop(0);
        JSONObject json = new JSONObject(config);
        assertEquals(2, settings.getLastVersionCode());
        // The config names this key facebook_interstitiel_key, and its value must land in the
        // interstitial setting.
        assertEquals(json.getString("facebook_interstitiel_key"), settings.getFacebookInterstitialKey());
        assertEquals("kept", settings.getMessage());

        // Two runs that must both leave version 2: a config bumped to 4 but lacking
        // url_other_apps, and a request to the already stopped server. In both, start still
        // becomes clickable.
        for (String other : new String[]{config.replace(": 2,", ": 4,").replace("\"url_other_apps\"", "\"other\""), null}) {
            StarterApplication.configLoaded = false;
            HttpServer missingKey = other == null ? null : serveConfig(other); // null: the stopped server refuses
            assertTrue(loadedSplash().findViewById(R.id.ibStart).hasOnClickListeners());
            assertEquals(2, settings.getLastVersionCode());
            if (missingKey != null) missingKey.stop(0);
        }

        StarterApplication.configLoaded = false;
        // This socket accepts connections but never answers, so the request stays pending until
        // the screen is destroyed. Closing it then fails the request, and start must never be
        // wired on the dead screen.
        ServerSocket silent = new ServerSocket(0);
        AppConfig.CONFIG_URL = "http://127.0.0.1:" + silent.getLocalPort();
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        AsyncTask<?, ?, ?> task = left.get().new FetchPacksTask(left.get()).execute();
        // The pack load finishes first, so only the config request is still outstanding.
        idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        left.destroy();
        silent.close(); // the config request fails after the screen is gone
        View start = left.get().findViewById(R.id.ibStart);
        idleUntil(start::hasOnClickListeners);
        assertFalse(start.hasOnClickListeners());
    }

    /**
     * Stored version 1 reads as latest. With version 2 the label is shown, followed by the message
     * on a new line.
     */
    @Test
    public void versionTextAndUpdateDialog() throws Exception {
        settings.setLastVersionCode(1);
        assertEquals("Islamic Stickers 1.0 ( latest version )", text(loadedSplash(), R.id.tvCopyright));
        settings.setLastVersionCode(2);
        settings.setMessage("msg");
        SplashActivity activity = loadedSplash();
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.tvCopyright)).getText();
        String label = activity.getString(R.string.new_version_is_here);
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals("Islamic Stickers 1.0 ( " + label + " )\nmsg", text.toString());
        // The colour covers exactly the label: "Islamic Stickers 1.0 ( " is 23 characters, so the
        // label starts at 23, and " )\nmsg" is 6 characters, so it ends at length minus 6.
        assertEquals(23, text.getSpanStart(span));
        assertEquals(text.length() - 6, text.getSpanEnd(span));

        // With no resolution checks, confirming the dialog opens the market: URI.
        click(activity, R.id.tvCopyright);
        confirmDialog();
        assertEquals("market://details?id=com.ixravel.wastickerapps_islamic", shadowOf(activity).getNextStartedActivity().getDataString());

        // Once unresolved intents throw and only the https store page resolves, to a browser, the
        // same confirm opens that page instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + STORE)), browser);
        click(activity, R.id.tvCopyright);
        confirmDialog();
        assertEquals("https://" + STORE, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * The pack list is cut to its second entry by reflection, so start opens that pack's preview
     * directly and the start count becomes 1. With the list null, start shows the error text.
     */
    @Test
    public void startWithOnePackOpensItsPreviewAndCountsStartsAndWithoutPacksShowsError() throws Exception {
        SplashActivity activity = loadedSplash();
        Field packs = SplashActivity.class.getDeclaredField("stickerPacks");
        packs.setAccessible(true);
        packs.set(activity, new ArrayList<>(((ArrayList<?>) packs.get(activity)).subList(1, 2)));
        click(activity, R.id.ibStart);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.<StickerPack>getParcelableExtra("sticker_pack").identifier);
        assertEquals(1, new LaunchCounter(activity).getStartCount());

        packs.set(activity, null);
        click(activity, R.id.ibStart);
        assertEquals(activity.getString(R.string.error), text(activity, R.id.tvCopyright));
    }

    /**
     * Exit only closes the dialog and starts nothing. Confirm starts a chooser whose wrapped
     * ACTION_SEND text ends with the https store link.
     */
    @Test
    public void shareSendsTheStoreLinkAndCancelOnlyCloses() {
        SplashActivity activity = launched();
        click(activity, R.id.ibSend);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnExit).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(activity, R.id.ibSend);
        confirmDialog();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" : https://" + STORE));
    }

    /**
     * By default the consent form is logged as shown. With in_eea stored as false in the consent
     * preferences, the gdpr_error toast appears instead.
     */
    @Test
    public void legalShowsConsentFormInTheEeaAndGdprToastOutside() throws Exception {
        SplashActivity activity = launched();
        click(activity, R.id.ibLegal);
        idleUntil(() -> false);
        assertTrue(logged("Consent", "consent form shown"));

        activity.getSharedPreferences("consent_stand_in", 0).edit().putBoolean("in_eea", false).commit();
        click(activity, R.id.ibLegal);
        assertEquals(activity.getString(R.string.gdpr_error), toastText());
    }

    /**
     * With both Audience Network keys set, the banner loads and its container is visible. The
     * first start shows the interstitial; after clearing the log, the second start does not.
     */
    @Test
    public void audienceNetworkAdsLoadAndInterstitialShowsOnEvenStartCounts() throws Exception {
        settings.setFacebookBannerKey("fb");
        settings.setFacebookInterstitialKey("fi");
        SplashActivity activity = loadedSplash();
        assertTrue(logged("AudienceNetwork", "load banner fb"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.containerAds).getVisibility());
        click(activity, R.id.ibStart);
        assertTrue(logged("AudienceNetwork", "show interstitial fi"));

        ShadowLog.clear();
        click(activity, R.id.ibStart);
        assertFalse(logged("AudienceNetwork", "show interstitial"));
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ArrayList<StickerPack> packs;

    /**
     * Runs before every test, so each one gets both packs with their stickers and sizes filled.
     */
    @Before
    public void preparedPacks() throws Exception {
        packs = StickerPackLoader.fetchStickerPacks(app);
        for (StickerPack pack : packs) {
            StickerPackInstaller.prepare(app, pack);
        }
    }

    /**
     * The pack goes in as the intent extra, and the full idle wait lets background work settle
     * before the screen is checked.
     */
    private ActivityController<PreviewActivity> preview(StickerPack pack) throws InterruptedException {
        ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class,
                new Intent(app, PreviewActivity.class).putExtra("sticker_pack", pack)).setup();
        idleUntil(() -> false);
        return controller;
    }

    private static boolean shows(PreviewActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Two rows, the second named Ramadan. Tapping it opens pack 2's preview with the up button
     * requested.
     */
    @Test
    public void packListShowsEachPackAndOpensItsPreview() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putParcelableArrayListExtra("sticker_pack_list", packs)).setup().get();
        RecyclerView list = activity.findViewById(R.id.pack_list);
        assertEquals(2, list.getChildCount());
        assertEquals("Ramadan", ((TextView) list.getChildAt(1).findViewById(R.id.tvName)).getText());
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("2", intent.<StickerPack>getParcelableExtra("sticker_pack").identifier);
        assertTrue(intent.getBooleanExtra("show_up_button", false));
    }

    /**
     * The note joins publisher and formatted size, 546 + 548 + 616 = 1710 bytes. Columns equal the
     * list width divided by the sticker cell size, rounded down.
     */
    @Test
    public void previewShowsThePackAndFitsColumnsToTheWidth() throws Exception {
        PreviewActivity activity = preview(packs.get(0)).get();
        assertEquals("Islamic Greetings", text(activity, R.id.tvTitle));
        assertEquals("ixravel . " + Formatter.formatShortFileSize(activity, 546 + 548 + 616), text(activity, R.id.tvNote));
        assertNotNull(((ImageView) activity.findViewById(R.id.ivFavicon)).getDrawable());
        RecyclerView list = activity.findViewById(R.id.sticker_list);
        assertEquals(3, list.getChildCount());
        int columns = list.getWidth() / activity.getResources().getDimensionPixelSize(R.dimen.preview_sticker_image_size);
        assertEquals(columns, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    /**
     * After the add, the WhatsApp side stores <authority>/1 as true in its preferences.
     */
    @Test
    public void addReachesWhatsAppWhichAddsThePackAndARefusalShowsItsMessage() throws Exception {
        installWhatsApp();
        addThroughWhatsApp(preview(packs.get(0)).get());
        assertTrue(app.getSharedPreferences("whatsapp_stand_in", 0).getBoolean(StickerContentProvider.AUTHORITY + "/1", false));

        // Pack 9 has no stickers in the provider, so WhatsApp refuses it, and its validation_error
        // is shown through add_pack_fail.
        PreviewActivity unknown = preview(new StickerPack("9", "Unknown", "nobody", "tray.png")).get();
        addThroughWhatsApp(unknown);
        assertEquals(unknown.getString(R.string.add_pack_fail, "sticker pack not found or not 3 to 30 stickers: " + StickerContentProvider.AUTHORITY + "/9"), toastText());
    }

    /**
     * After an add and a pause and resume, the add button gives way to the already-added text.
     * Another pack keeps its add button, because the check is made per identifier.
     */
    @Test
    public void alreadyAddedShowsOnResumeForThatPackAlone() throws Exception {
        installWhatsApp();
        ActivityController<PreviewActivity> controller = preview(packs.get(0));
        PreviewActivity activity = controller.get();
        assertTrue(shows(activity, R.id.add_to_whatsapp_button));
        addThroughWhatsApp(activity);
        controller.pause().resume();
        idleUntil(() -> shows(activity, R.id.already_added_text));
        assertFalse(shows(activity, R.id.add_to_whatsapp_button));
        assertTrue(shows(activity, R.id.already_added_text));

        PreviewActivity other = preview(packs.get(1)).get();
        assertTrue(shows(other, R.id.add_to_whatsapp_button));
        assertFalse(shows(other, R.id.already_added_text));
    }

    /**
     * The queries return all packs, the pack with id 2 and pack 1's three stickers. Pack 1's
     * 03.webp is 616 bytes, and the same file under unknown pack 9 is refused.
     */
    @Test
    public void providerServesPacksStickersAndFiles() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        Uri base = Uri.parse("content://" + StickerContentProvider.AUTHORITY);
        try (Cursor all = resolver.query(Uri.withAppendedPath(base, "metadata"), null, null, null, null);
             Cursor one = resolver.query(Uri.withAppendedPath(base, "metadata/2"), null, null, null, null);
             Cursor stickers = resolver.query(Uri.withAppendedPath(base, "stickers/1"), null, null, null, null)) {
            assertEquals(2, all.getCount());
            assertEquals(1, one.getCount());
            one.moveToFirst();
            assertEquals("Ramadan", one.getString(one.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals(3, stickers.getCount());
        }
        assertEquals(616, resolver.openAssetFileDescriptor(Uri.withAppendedPath(base, "stickers_asset/1/03.webp"), "r").getLength());
        assertThrows(FileNotFoundException.class, () -> resolver.openAssetFileDescriptor(Uri.withAppendedPath(base, "stickers_asset/9/03.webp"), "r"));
    }

    /**
     * From a stored count of 3, opening a preview raises it to 4 and shows the interstitial; the
     * next preview, at count 5, does not.
     */
    @Test
    public void admobInterstitialShowsOnEveryFourthPreviewAndNonPersonalisedConsentAddsNpa() throws Exception {
        settings.setAdmobInterstitialKey("ai");
        settings.setAdmobBannerKey("ab");
        LaunchCounter counter = new LaunchCounter(app);
        counter.setPreviewCount(3);
        assertTrue(shows(preview(packs.get(0)).get(), R.id.containerAds));
        assertEquals(4, counter.getPreviewCount());
        assertTrue(logged("AdMob", "show interstitial ai"));
        assertFalse(logged("AdMob", "npa"));

        ShadowLog.clear();
        // With non-personalised consent stored, both the interstitial and banner requests carry
        // npa=1 in their AdMobAdapter extras.
        app.getSharedPreferences("consent_stand_in", 0).edit().putString("status", "NON_PERSONALIZED").commit();
        preview(packs.get(0));
        assertFalse(logged("AdMob", "show interstitial"));
        assertTrue(logged("AdMob", "load interstitial ai extras AdMobAdapter=Bundle[{npa=1}]"));
        assertTrue(logged("AdMob", "load banner ab extras AdMobAdapter=Bundle[{npa=1}]"));
    }
}
