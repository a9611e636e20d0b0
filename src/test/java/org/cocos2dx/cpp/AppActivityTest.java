/*
 * Checks, under Robolectric, what AppActivity hands the game and the player: device facts, links
 * to other apps, store and web pages, the banner, full-screen ads, the exit dialog and buying "no
 * ads". Each test gets a fresh BillingService in setUp and may add purchases to it before or after
 * launching through Host, which binds that service and then settles AppActivity's threads and main
 * looper. Results are read from the activity's fields and views, from Cocos2dxPrefsFile, from the
 * intents Robolectric recorded, from the "ads" log the ad stubs write, and from CppSide.received,
 * which lists the native callbacks in the order they came.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;

import com.a.a.a.BillingService;
import com.kigle.project.tayocon_wakeup_en.R;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;

/** What AppActivity does for the game, each through AppActivity as the start launches it. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private static final String PACKAGE = "com.kigle.project.tayocon_wakeup_en";
    /**
     * Made afresh for every test; a test may add purchases before launch, after it, or set it to
     * null before launch so that no service is bound.
     */
    private BillingService billing;
    /**
     * Kept so a test can drive the lifecycle (pause, resume, destroy) after the start.
     */
    private ActivityController<AppActivity> controller;
    private AppActivity app;

    @Before
    public void setUp() {
        billing = new BillingService(RuntimeEnvironment.getApplication());
    }

    /**
     * Replaces controller and app on every call, so a test that launches in a loop always reads
     * the newest activity.
     */
    private AppActivity launch() {
        controller = Host.launch(billing);
        app = controller.get();
        return app;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
    }

    /**
     * Settles first, since the start may be posted or come from a thread. Robolectric removes each
     * intent it hands back, so successive calls give successive starts, and null once none is
     * left.
     */
    private Intent opened() {
        Host.settle();
        return shadowOf(app.getApplication()).getNextStartedActivity();
    }

    /**
     * Keeps only the messages; the ad stubs log one line under this tag per call, so the list
     * shows which stub calls were made.
     */
    private static List<String> adLog() {
        return ShadowLog.getLogsForTag("ads").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    // Start

    @Test
    public void startKeepsScreenOnInLandscapeAndRestoresOwnedNoAds() {
        // Owned before launch, so the check of past purchases at the start has to find it; the
        // empty CppSide.received shows that the start writes is_purchase without calling back the
        // game.
        billing.addPurchase("no_ads");
        launch();
        assertTrue((app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, app.getRequestedOrientation());
        // The static accessor gives back the launched instance.
        assertEquals(app, AppActivity.cppCall_logsth());
        assertTrue(prefs().getBoolean("is_purchase", false));
        assertTrue(CppSide.received.isEmpty());
    }

    @Test
    public void startIgnoresOtherProducts() {
        billing.addPurchase("coins");
        launch();
        // contains checks for the key itself, so this also rules out a stored false.
        assertFalse(prefs().contains("is_purchase"));
    }

    @Test
    public void startFindsNoAdsOnALaterPage() {
        // BillingService lists two items a page, so no_ads is on the second page: the first answer
        // holds coins and gems with the token "2", and the second holds no_ads with no token. A
        // true is_purchase shows that the start followed the token.
        billing.addPurchase("coins");
        billing.addPurchase("gems");
        billing.addPurchase("no_ads");
        launch();
        assertTrue(prefs().getBoolean("is_purchase", false));
    }

    // Device facts

    @Test
    public void deviceFacts() {
        launch();
        // The expected values follow the test environment's locale and SDK level and the app's
        // version code; changing any of these changes them.
        assertEquals("US", app.get_country_jni());
        assertEquals(35, app.get_os_version_jni());
        assertEquals(21, app.get_version_code_jni());
    }

    // Is another app installed; is a file among the assets

    @Test
    public void installedAppsAreFoundAndRemembered() {
        launch();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addPackage("com.example.game");
        // 1 means installed, -1 not installed.
        assertEquals(1, app.get_is_install_jni("com.example.game"));
        assertEquals(-1, app.get_is_install_jni("com.example.none"));
        // Still 1 after the package is removed, so an answer once found is kept and not asked of
        // the package manager again.
        packages.removePackage("com.example.game");
        assertEquals(1, app.get_is_install_jni("com.example.game"));
    }

    @Test
    public void filesInAssets() {
        launch();
        // The path is relative to the assets folder; 1 means found, -1 not found.
        assertEquals(1, app.isFileInAssets("images/android-logo-mask.png"));
        assertEquals(-1, app.isFileInAssets("none.png"));
    }

    // Opening other apps, store pages and web pages

    @Test
    public void moveAppOpensAnInstalledApp() {
        launch();
        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(main);
        // The MAIN/LAUNCHER filter lets Robolectric's package manager resolve a launch intent for
        // the package, and that component is what is expected to be started.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        app.move_app_jni("com.example.game");
        assertEquals(main, opened().getComponent());
    }

    @Test
    public void moveAppOpensTheStorePageOfAMissingApp() {
        launch();
        app.move_app_jni("com.example.none");
        Intent store = opened();
        // With no such package, the store's details page for it is opened, and its flags are
        // exactly NEW_TASK.
        assertEquals("market://details?id=com.example.none", store.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, store.getFlags());
    }

    @Test
    public void storePages() {
        launch();
        app.move_company_jni("Kigle");
        assertEquals("market://search?q=pub:Kigle", opened().getDataString());
        // Updating and reviewing both lead to this app's own details page.
        app.update_app_jni();
        assertEquals("market://details?id=" + PACKAGE, opened().getDataString());
        app.review_jni();
        assertEquals("market://details?id=" + PACKAGE, opened().getDataString());
    }

    @Test
    public void youtubeChannelOpensInTheYoutubeApp() {
        launch();
        app.move_youtube_channel_jni("UC1");
        Intent youtube = opened();
        assertEquals("https://www.youtube.com/channel/UC1", youtube.getDataString());
        // The intent carries the web URL but names the YouTube app's package, so only that app can
        // take it.
        assertEquals("com.google.android.youtube", youtube.getPackage());
    }

    @Test
    public void youtubeVideoFallsBackToTheWeb() {
        launch();
        // With checkActivities on, a start that resolves to no activity throws instead of being
        // recorded. Only the plain web intent is registered to resolve, so the start that names
        // the YouTube package fails, and the recorded intent is the web one with no package.
        shadowOf(app.getApplication()).checkActivities(true);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=v1")), new ResolveInfo());
        app.move_youtube_video_jni("v1");
        Intent web = opened();
        assertEquals("https://www.youtube.com/watch?v=v1", web.getDataString());
        assertNull(web.getPackage());
    }

    @Test
    public void webPage() {
        launch();
        app.move_web_jni("https://example.com/");
        Intent web = opened();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/", web.getDataString());
    }

    // Setting up ads; the banner

    @Test
    public void allAdsBuildBannerInterstitialAndExitDialog() {
        launch();
        app.set_ads_jni(AppActivity.ADS_ALL);
        Host.settle();
        // The banner is built hidden; a true from interstitial.a() means an interstitial is
        // already loaded.
        assertEquals(View.INVISIBLE, app._adView.getVisibility());
        assertTrue(app.interstitial.a());
        assertNotNull(app._finishLayout.findViewById(R.id.finish_ads));
        // The heights are those of the GL view with the banner hidden and shown. They differ by
        // 50, the pixel height d_2.g gives at density 1 (50 * 1 + 0.5, truncated).
        assertEquals(470, prefs().getInt("view_height_big", 0));
        assertEquals(420, prefs().getInt("view_height_small", 0));
        assertTrue(adLog().contains("initialised for YOUR_ADMOB_APP_ID"));
        assertTrue(adLog().contains("ad view YOUR_ADMOB_BANNER_ID loaded"));
        assertTrue(adLog().contains("ad view YOUR_ADMOB_FINISH_ID loaded"));
    }

    @Test
    public void eachAdsTypeBuildsWhatItNames() {
        // Columns: the ads type, then whether a banner, an interstitial and an exit dialog exist
        // (1) or stay null (0). For example, ADS_BANNER gives a banner and an exit dialog but no
        // interstitial.
        int[][] built = {{AppActivity.ADS_NO, 0, 0, 0}, {AppActivity.ADS_INTERSTITIAL, 0, 1, 1}, {AppActivity.ADS_BANNER, 1, 0, 1}};
        for (int[] expected : built) {
            // Each pass relaunches, so nothing built for one type carries into the next; the
            // message names the type that failed.
            launch();
            app.set_ads_jni(expected[0]);
            Host.settle();
            String type = "type " + expected[0];
            assertEquals(type, expected[1] == 1, app._adView != null);
            assertEquals(type, expected[2] == 1, app.interstitial != null);
            assertEquals(type, expected[3] == 1, app._finishLayout != null);
        }
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void tallScreenGetsTheBigExitDialog() {
        launch();
        app.set_ads_jni(AppActivity.ADS_ALL);
        Host.settle();
        // With a screen 1000 dp tall the exit dialog uses the layout holding finish_ads_big, and
        // its own "no" button sends the same callback as the small layout's.
        assertNotNull(app._finishLayout.findViewById(R.id.finish_ads_big));
        app._finishLayout.findViewById(R.id.finish_no_big).performClick();
        assertEquals(List.of("nativeFinishHide"), CppSide.received);
    }

    @Test
    public void bannerVisibilityResizesTheGlView() {
        launch();
        app.set_ads_jni(AppActivity.ADS_BANNER);
        Host.settle();
        // 1 shows the banner and shrinks the GL view from 470 to 420 pixels; 0 hides it and gives
        // back 470.
        app.setBannerVisible(1);
        Host.settle();
        assertEquals(View.VISIBLE, app._adView.getVisibility());
        assertEquals(420, app.getGLSurfaceView().getLayoutParams().height);
        app.setBannerVisible(0);
        Host.settle();
        assertEquals(View.INVISIBLE, app._adView.getVisibility());
        assertEquals(470, app.getGLSurfaceView().getLayoutParams().height);
    }

    // Full-screen ads

    @Test
    public void fullAdTellsTheSceneAndLoadsTheNext() {
        launch();
        app.set_ads_jni(AppActivity.ADS_INTERSTITIAL);
        Host.settle();
        // The argument picks the callback: 0 leads to nativeFinishFullAds1 and 1 to
        // nativeFinishFullAds2, each sent once the ad closes.
        app.showFullAds(0);
        Host.settle();
        assertEquals(List.of("nativeFinishFullAds1"), CppSide.received);
        // h.b() clears its loaded flag before the listener hears the close, so true here means a
        // new interstitial was loaded after the first was shown.
        assertTrue(app.interstitial.a());
        app.showFullAds(1);
        Host.settle();
        assertEquals(List.of("nativeFinishFullAds1", "nativeFinishFullAds2"), CppSide.received);
    }

    @Test
    public void fullAdWithoutInterstitialCallsBackAtOnce() {
        launch();
        // No set_ads_jni, so there is no interstitial. The list is read without settling, so the
        // callback comes before showFullAds returns.
        app.showFullAds(1);
        assertEquals(List.of("nativeFinishFullAds2"), CppSide.received);
    }

    // The exit dialog

    @Test
    public void exitDialogShowsAndHides() {
        launch();
        app.set_ads_jni(AppActivity.ADS_BANNER);
        Host.settle();
        // Both pairs, showEndAds/hideEndAds and setFinishVisible(1)/(0), switch the same layout
        // between VISIBLE and INVISIBLE.
        app.showEndAds();
        Host.settle();
        assertEquals(View.VISIBLE, app._finishLayout.getVisibility());
        app.hideEndAds();
        Host.settle();
        assertEquals(View.INVISIBLE, app._finishLayout.getVisibility());
        app.setFinishVisible(1);
        Host.settle();
        assertEquals(View.VISIBLE, app._finishLayout.getVisibility());
        app.setFinishVisible(0);
        Host.settle();
        assertEquals(View.INVISIBLE, app._finishLayout.getVisibility());
    }

    @Test
    public void exitDialogButtons() {
        launch();
        app.set_ads_jni(AppActivity.ADS_BANNER);
        app.showEndAds();
        Host.settle();
        // "No" hides the dialog and tells the game through nativeFinishHide; the process must
        // still be alive afterwards.
        app.findViewById(R.id.finish_no).performClick();
        Host.settle();
        assertEquals(View.INVISIBLE, app._finishLayout.getVisibility());
        assertEquals(List.of("nativeFinishHide"), CppSide.received);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // ShadowProcess only records the kill, so the JVM goes on; the kill happens inside the
        // click, as no settle comes before the check.
        app.findViewById(R.id.finish_yes).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    // Buying "no ads"

    @Test
    public void buyingCancelledGivesFail() {
        launch();
        app.purchase_jni();
        Host.settle();
        // The buy screen is started for result with request code 1001, and the same code has to
        // come back for the result to be handled.
        assertEquals(1001, shadowOf(app).getLastIntentSenderRequest().requestCode);
        // A cancel sends -1 to the game and writes no is_purchase.
        shadowOf(app).callOnActivityResult(1001, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("nativePurcaseResult(-1)"), CppSide.received);
        assertFalse(prefs().contains("is_purchase"));
    }

    @Test
    public void buyingWhatIsOwnedGivesAlready() {
        launch();
        // Added after launch, so only the check inside purchase_jni can find it: no buy screen
        // opens and the game hears 0.
        billing.addPurchase("no_ads");
        app.purchase_jni();
        Host.settle();
        assertNull(shadowOf(app).getLastIntentSenderRequest());
        assertEquals(List.of("nativePurcaseResult(0)"), CppSide.received);
    }

    @Test
    public void boughtNoAdsGivesSuccessAndOtherProductsFail() {
        launch();
        // The same intent is reused and the second putExtra replaces the data, so the two results
        // are for coins, then no_ads: -1, then 1, and only the second sets is_purchase.
        Intent bought = new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"coins\",\"purchaseToken\":\"t1\"}");
        shadowOf(app).callOnActivityResult(1001, Activity.RESULT_OK, bought);
        assertFalse(prefs().contains("is_purchase"));
        bought.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"no_ads\",\"purchaseToken\":\"t2\"}");
        shadowOf(app).callOnActivityResult(1001, Activity.RESULT_OK, bought);
        assertTrue(prefs().getBoolean("is_purchase", false));
        assertEquals(List.of("nativePurcaseResult(-1)", "nativePurcaseResult(1)"), CppSide.received);
    }

    @Test
    public void buyingWithoutBillingFails() {
        // Host binds a null binder, so a_3.a returns no service; buying then opens no buy screen
        // and sends -1.
        billing = null;
        launch();
        app.purchase_jni();
        Host.settle();
        assertNull(shadowOf(app).getLastIntentSenderRequest());
        assertEquals(List.of("nativePurcaseResult(-1)"), CppSide.received);
    }

    // Ads follow the activity

    @Test
    public void adViewsFollowTheActivity() {
        launch();
        app.set_ads_jni(AppActivity.ADS_ALL);
        Host.settle();
        // The log lines come from e_2's b(), a() and c(); both ad views, the banner and the exit
        // dialog's, must follow the activity through pause, resume and destroy.
        controller.pause();
        controller.resume();
        controller.pause().stop().destroy();
        for (String state : new String[] {"paused", "resumed", "destroyed"}) {
            assertTrue(adLog().contains("ad view YOUR_ADMOB_BANNER_ID " + state));
            assertTrue(adLog().contains("ad view YOUR_ADMOB_FINISH_ID " + state));
        }
    }
}
