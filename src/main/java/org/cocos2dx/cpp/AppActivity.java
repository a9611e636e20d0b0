/*
 * Hosts the Cocos2d-x game on Android and gives its native code Java entry points for ads, store
 * pages, YouTube, web links and the no_ads in-app purchase. Most entry points store an argument in
 * a field and post a message code to handler, whose switch then does the UI or billing work on the
 * main thread; some post from a short-lived Thread. onCreate must run first: it loads the ad ids,
 * sets the static activity and binds the Play Store billing service, whose connection posts 6002
 * to restore the is_purchase flag. Results go back to native code through the static native
 * methods at the end, and purchase state and view heights are written to the Cocos2dxPrefsFile
 * preferences.
 */
package org.cocos2dx.cpp;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e_2;
import com.google.android.gms.ads.h;
import com.google.android.gms.ads.i;
import com.kigle.project.tayocon_wakeup_en.R;

import java.io.IOException;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Ids filled in by initInfo from the selected AppFlavor; they stay null until onCreate has run
     * initInfo, so ad creation relies on onCreate coming first.
     */
    private String ANALYTICS_KEY;
    private String ADMOB_ID;
    private String ADMOB_BANNER;
    private String ADMOB_INTERSTITIAL;
    private String ADMOB_FINISH;
    /**
     * Country code of the device locale, read once in onCreate and returned unchanged by
     * get_country_jni.
     */
    String _country;
    int _os_version;
    int _version_code;
    /**
     * Kept so the same connection object handed to bindService stays reachable for the activity's
     * lifetime.
     */
    private ServiceConnection mServiceConn;
    /**
     * GL surface heights computed when the banner is built: big is used while the banner is hidden
     * and small while it is shown, so the game area ends above the banner.
     */
    int _view_height_big;
    int _view_height_small;
    /**
     * Static reference set in onCreate and returned by cppCall_logsth; it is null before onCreate
     * runs.
     */
    public static Object activity;
    /**
     * Billing service handle, set in onServiceConnected and cleared in onServiceDisconnected;
     * purchase cases test it (6000/6002) or rely on the catch (6001) when it is null.
     */
    static com.a.a.a.a_2 mService;
    /**
     * Message codes for handler; the purchase cases in the switch use the literal values 6000,
     * 6001 and 6002, which match the three MSG_PURCHASE constants here.
     */
    private final int MSG_UPDATE_APP = 2000;
    private final int MSG_MOVE_APP = 2001;
    private final int MSG_MOVE_COMPANY = 2002;
    private final int MSG_MOVE_YOUTUBE_CHANNEL = 3000;
    private final int MSG_MOVE_YOUTUBE_VIDEO = 3001;
    private final int MSG_MOVE_WEB = 4000;
    private final int MSG_ADS_MAKE_BANNER = 5001;
    private final int MSG_ADS_SHOW_BANNER = 5002;
    private final int MSG_ADS_HIDE_BANNER = 5003;
    private final int MSG_ADS_MAKE_INTERSTITIAL = 5100;
    private final int MSG_ADS_SHOW_INTERSTITIAL = 5101;
    private final int MSG_ADS_MAKE_FINISH = 5200;
    private final int MSG_ADS_SHOW_FINISH = 5201;
    private final int MSG_ADS_HIDE_FINISH = 5202;
    private final int MSG_PURCHASE_NO_ADS1 = 6000;
    private final int MSG_PURCHASE_NO_ADS2 = 6001;
    private final int MSG_GET_PURCHASE = 6002;
    /**
     * Ad objects are created lazily on the main thread by the MAKE messages, so they stay null
     * until set_ads_jni has been called and its messages handled; every user checks for null first
     * or assumes that order.
     */
    e_2 _adView = null;
    h interstitial = null;
    RelativeLayout _finishLayout = null;
    e_2 _finishAdView = null;
    /**
     * Last value passed to set_ads_jni, one of the ADS_ constants below.
     */
    int _adsType;
    /**
     * Shared by both YouTube messages and read only when the message is handled, so a second call
     * before then replaces the key used by the first.
     */
    String _youtube_key;
    String _web_url;
    /**
     * isMainScene picks which native callback finishFullAds uses; isShowFullAds is set by
     * showFullAds and cleared by finishFullAds, so each show request notifies native code at most
     * once.
     */
    boolean isMainScene;
    boolean isShowFullAds;
    /**
     * Values of the adsType argument to set_ads_jni: ADS_NO creates nothing, ADS_ALL creates
     * banner and interstitial, the other two create only one of them; the finish panel is created
     * for every value except ADS_NO.
     */
    public static final int ADS_NO = -1;
    public static final int ADS_ALL = 0;
    public static final int ADS_INTERSTITIAL = 1;
    public static final int ADS_BANNER = 2;
    /**
     * Codes passed to nativePurcaseResult: -1 for failure or cancel, 1 for a new purchase from
     * onActivityResult, 0 when an existing no_ads purchase is found.
     */
    public static final int PURCHASE_FAIL = -1;
    public static final int PURCHASE_SUCCESS = 1;
    public static final int PURCHASE_SUCCESS_ALREADY = 0;

    /**
     * Created during activity construction, so the no-argument Handler binds to the main thread's
     * looper and every case below runs on the UI thread even when the message was posted from the
     * GL thread or a worker Thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // result starts at PURCHASE_FAIL and becomes 0 only when a no_ads entry is found in
            // the owned-items scan below.
            String continuationToken = null;
            int result = -1;
            PendingIntent pendingIntent;
            switch(message.what) {
                case MSG_UPDATE_APP:
                    // Opens this package's store page; the same action runs directly on the
                    // caller's thread in review_jni.
                    Uri marketUri = Uri.parse("market://details?id=" + AppActivity.this.getPackageName());
                    AppActivity.this.startActivity(new Intent("android.intent.action.VIEW", marketUri));
                    break;
                case MSG_MOVE_APP:
                    PackageManager packageManager = AppActivity.this.getPackageManager();
                    // getApplicationInfo throws NameNotFoundException when _package_name is not
                    // installed, which sends control to the store page for it instead of launching
                    // it.
                    try {
                        packageManager.getApplicationInfo(AppActivity.this._package_name, PackageManager.GET_META_DATA);
                        Intent intent = AppActivity.this.getPackageManager().getLaunchIntentForPackage(AppActivity.this._package_name);
                        AppActivity.this.startActivity(intent);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + AppActivity.this._package_name)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppActivity.this.startActivity(intent);
                    }
                    break;
                case MSG_MOVE_COMPANY:
                    // Opens a store search by publisher, using the name stored by
                    // move_company_jni.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:" + AppActivity.this._company_name)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppActivity.this.startActivity(intent);
                    break;
                case MSG_MOVE_YOUTUBE_CHANNEL:
                    // Targets the YouTube app first; if starting it throws (for example when the
                    // app is absent), the catch sends the same link without a package so any
                    // handler of the web URL can open it.
                    Intent intent1 = new Intent("android.intent.action.VIEW");
                    intent1.setPackage("com.google.android.youtube");
                    intent1.setData(Uri.parse("https://www.youtube.com/channel/" + AppActivity.this._youtube_key));

                    try {
                        AppActivity.this.startActivity(intent1);
                    } catch (Exception e) {
                        intent1 = new Intent("android.intent.action.VIEW");
                        intent1.setData(Uri.parse("https://www.youtube.com/channel/" + AppActivity.this._youtube_key));
                        AppActivity.this.startActivity(intent1);
                    }
                    break;
                case MSG_MOVE_YOUTUBE_VIDEO:
                    // Same app-then-generic fallback as the channel case, but with a watch link
                    // built from the video key.
                    Intent intent2 = new Intent("android.intent.action.VIEW");
                    intent2.setPackage("com.google.android.youtube");
                    intent2.setData(Uri.parse("https://www.youtube.com/watch?v=" + AppActivity.this._youtube_key));

                    try {
                        AppActivity.this.startActivity(intent2);
                    } catch (Exception e) {
                        intent2 = new Intent("android.intent.action.VIEW");
                        intent2.setData(Uri.parse("https://www.youtube.com/watch?v=" + AppActivity.this._youtube_key));
                        AppActivity.this.startActivity(intent2);
                    }
                    break;
                case MSG_MOVE_WEB:
                    Intent webIntent = new Intent("android.intent.action.VIEW");
                    // The URL string from move_web_jni is parsed as given; no scheme or format is
                    // checked here.
                    webIntent.setData(Uri.parse(AppActivity.this._web_url));
                    AppActivity.this.startActivity(webIntent);
                    break;
                case MSG_ADS_MAKE_BANNER:
                    // Full-screen transparent layout added on top of the game content, so the
                    // banner can sit at its bottom centre without changing the game layout.
                    RelativeLayout bannerLayout = new RelativeLayout(AppActivity.this);
                    AppActivity.this.addContentView(bannerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    bannerLayout.bringToFront();
                    bannerLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
                    AppActivity.this._adView = new e_2(Cocos2dxActivity.getContext());
                    AppActivity.this._adView.setAdUnitId(AppActivity.this.ADMOB_BANNER);
                    AppActivity.this._adView.setAdSize(d_2.g);
                    DisplayMetrics dm = AppActivity.this.getApplicationContext().getResources().getDisplayMetrics();
                    // bannerHeight is reduced by the navigation bar height, while the big height
                    // adds it. For example, with heightPixels 1080, bannerHeight 150 and a bar of
                    // 48, bannerHeight becomes 102, small = 1080 - 102 = 978 and big = 1080 + 48 =
                    // 1128; with no bar, small = 930 and big = 1080.
                    int bannerHeight = AppActivity.this._adView.getAdSize().a(AppActivity.this);
                    bannerHeight -= AppActivity.this.getNavigationBarHeight(Cocos2dxActivity.getContext());
                    AppActivity.this._view_height_big = dm.heightPixels + AppActivity.this.getNavigationBarHeight(Cocos2dxActivity.getContext());
                    AppActivity.this._view_height_small = dm.heightPixels - bannerHeight;
                    // The heights go into the same Cocos2dxPrefsFile that holds is_purchase;
                    // commit writes synchronously before the banner is requested.
                    SharedPreferences.Editor editor = AppActivity.this.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit();
                    editor.putInt("view_height_small", AppActivity.this._view_height_small);
                    editor.putInt("view_height_big", AppActivity.this._view_height_big);
                    editor.commit();
                    // The listener only logs; none of its callbacks change the banner's visibility
                    // or the surface size.
                    AppActivity.this._adView.setAdListener(new com.google.android.gms.ads.a_2() {
                        public void a() {
                            super.a();
                            Log.d("cocos", "banner 111");
                        }

                        public void a(int errorCode) {
                            super.a(errorCode);
                            Log.d("cocos", "banner 222 === " + errorCode);
                        }

                        public void b() {
                            super.b();
                        }

                        public void c() {
                            super.c();
                        }

                        public void d() {
                            super.d();
                        }
                    });
                    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    bannerLayout.addView(AppActivity.this._adView, lp1);
                    // Every ad request in this class carries the is_designed_for_families extra
                    // attached for AdMobAdapter; the same builder chain appears for the
                    // interstitial, the finish ad and finishFullAds.
                    Bundle extras1 = new Bundle();
                    extras1.putBoolean("is_designed_for_families", true);
                    c_2 adRequest1 = (new c_2.a_2()).a(AdMobAdapter.class, extras1).a(true).a();
                    AppActivity.this._adView.a(adRequest1);
                    // The banner starts hidden; it shows only after setBannerVisible(1) posts
                    // MSG_ADS_SHOW_BANNER.
                    AppActivity.this._adView.setVisibility(View.INVISIBLE);
                    break;
                case MSG_ADS_SHOW_BANNER:
                    // Shrinks the GL surface to the small height so the game area does not lie
                    // under the visible banner; the hide case restores the big height.
                    AppActivity.this._adView.setVisibility(View.VISIBLE);
                    Cocos2dxGLSurfaceView smallSurfaceView = AppActivity.this.getGLSurfaceView();
                    ViewGroup.LayoutParams smallParams = smallSurfaceView.getLayoutParams();
                    smallParams.height = AppActivity.this._view_height_small;
                    smallSurfaceView.setLayoutParams(smallParams);
                    break;
                case MSG_ADS_HIDE_BANNER:
                    AppActivity.this._adView.setVisibility(View.INVISIBLE);
                    Cocos2dxGLSurfaceView bigSurfaceView = AppActivity.this.getGLSurfaceView();
                    ViewGroup.LayoutParams bigParams = bigSurfaceView.getLayoutParams();
                    bigParams.height = AppActivity.this._view_height_big;
                    bigSurfaceView.setLayoutParams(bigParams);
                    break;
                case MSG_ADS_MAKE_INTERSTITIAL:
                    // The interstitial is built from the application context and its request is
                    // set up here; showing it waits for MSG_ADS_SHOW_INTERSTITIAL.
                    AppActivity.this.interstitial = new h(AppActivity.this.getApplicationContext());
                    AppActivity.this.interstitial.a(AppActivity.this.ADMOB_INTERSTITIAL);
                    Bundle extras = new Bundle();
                    extras.putBoolean("is_designed_for_families", true);
                    c_2 adRequest = (new c_2.a_2()).a(AdMobAdapter.class, extras).a(true).a();
                    AppActivity.this.interstitial.a(adRequest);
                    AppActivity.this.interstitial.a(new com.google.android.gms.ads.a_2() {
                        public void a() {
                            super.a();
                            Log.d("cocos", "interstitial onAdLoaded");
                        }

                        // Both the a(int errorCode) callback and c() end the show through
                        // finishFullAds, and the isShowFullAds flag ensures native code hears only
                        // one of them per show request.
                        public void a(int errorCode) {
                            super.a(errorCode);
                            AppActivity.this.finishFullAds();
                            Log.d("cocos", "interstitial onAdFailedToLoad");
                        }

                        public void b() {
                            super.b();
                        }

                        public void c() {
                            super.c();
                            AppActivity.this.finishFullAds();
                        }

                        public void d() {
                            super.d();
                        }
                    });
                    break;
                case MSG_ADS_SHOW_INTERSTITIAL:
                    // With no interstitial, or when interstitial.a() returns false, native code is
                    // told at once that the full-screen ad finished, so the game never waits for
                    // an ad that will not be shown.
                    if(AppActivity.this.interstitial == null) {
                        AppActivity.this.finishFullAds();
                        break;
                    }

                    if(AppActivity.this.interstitial.a()) {
                        AppActivity.this.interstitial.b();
                    } else {
                        AppActivity.this.finishFullAds();
                    }
                    break;
                case MSG_ADS_MAKE_FINISH:
                    DisplayMetrics metrics = new DisplayMetrics();
                    AppActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // The big finish layout is used when two 250 dp ad heights fit on screen. For
                    // example, at density 2.0, dpToPx(250) = 500, and a 1080 px tall screen gives
                    // 1000 <= 1080, so isBig is true; on a 720 px screen the small layout is used.
                    int heightPx = metrics.heightPixels;
                    int adsPx = AppActivity.this.dpToPx(250);
                    Log.d("cocos", "heightPx === " + heightPx);
                    Log.d("cocos", "adsPx === " + adsPx);
                    boolean isBig = adsPx * 2 <= heightPx;
                    LayoutInflater inflater = (LayoutInflater)AppActivity.this.getApplicationContext().getSystemService("layout_inflater");
                    // Inflated with a null parent and given explicit full-size parameters, then
                    // added hidden to mFrameLayout from Cocos2dxActivity, so it is ready before
                    // MSG_ADS_SHOW_FINISH makes it visible.
                    AppActivity.this._finishLayout = (RelativeLayout)inflater.inflate(isBig ? R.layout.finish_layout_big : R.layout.finish_layout, null);
                    AppActivity.this._finishLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    AppActivity.this._finishLayout.setVisibility(View.INVISIBLE);
                    AppActivity.this.mFrameLayout.addView(AppActivity.this._finishLayout);
                    // View ids must match the chosen layout, which is why each lookup repeats the
                    // isBig choice.
                    Button yes = AppActivity.this._finishLayout.findViewById(isBig ? R.id.finish_yes_big : R.id.finish_yes);
                    Button no = AppActivity.this._finishLayout.findViewById(isBig ? R.id.finish_no_big : R.id.finish_no);
                    yes.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // Confirming ends the whole process immediately rather than finishing
                            // the activity.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // Declining hides the panel through the handler and tells native code
                            // through nativeFinishHide so the game can resume.
                            AppActivity.this.handler.sendEmptyMessage(MSG_ADS_HIDE_FINISH);
                            AppActivity.nativeFinishHide();
                        }
                    });
                    AppActivity.this._finishAdView = new e_2(Cocos2dxActivity.getContext());
                    AppActivity.this._finishAdView.setAdUnitId(AppActivity.this.ADMOB_FINISH);
                    AppActivity.this._finishAdView.setAdSize(d_2.e);
                    AppActivity.this._finishAdView.setAdListener(new com.google.android.gms.ads.a_2() {
                        public void a() {
                            super.a();
                            Log.d("cocos", "finish onAdLoaded");
                        }

                        public void a(int errorCode) {
                            super.a(errorCode);
                            Log.d("cocos", "finish onAdFailedToLoad === " + errorCode);
                        }

                        public void b() {
                            super.b();
                            Log.d("cocos", "finish onAdOpened");
                        }

                        public void c() {
                            super.c();
                        }

                        public void d() {
                            super.d();
                        }
                    });
                    // The finish ad is placed inside the finish_ads container of the inflated
                    // layout and its request is sent right away, so it can load while the panel is
                    // hidden.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    ((RelativeLayout)AppActivity.this._finishLayout.findViewById(isBig ? R.id.finish_ads_big : R.id.finish_ads)).addView(AppActivity.this._finishAdView, lp);
                    Bundle extras2 = new Bundle();
                    extras2.putBoolean("is_designed_for_families", true);
                    c_2 adRequest2 = (new c_2.a_2()).a(AdMobAdapter.class, extras2).a(true).a();
                    AppActivity.this._finishAdView.a(adRequest2);
                    break;
                case MSG_ADS_SHOW_FINISH:
                    // bringToFront puts the panel above the GL surface and any banner overlay
                    // added earlier.
                    AppActivity.this._finishLayout.setVisibility(View.VISIBLE);
                    AppActivity.this._finishLayout.bringToFront();
                    break;
                case MSG_ADS_HIDE_FINISH:
                    AppActivity.this._finishLayout.setVisibility(View.INVISIBLE);
                    break;
                // 6000 comes from purchase_jni and 6002 from get_purchase after the billing
                // service connects; both scan owned items the same way and differ only in the
                // reporting step after the scan.
                case 6000:
                case 6002:
                    if(AppActivity.mService != null) {
                        int totalLength = 3;
                        boolean isFind = false;

                        try {
                            // Reads the first page of owned inapp items; a non-zero RESPONSE_CODE
                            // skips the list, and a non-null INAPP_CONTINUATION_TOKEN makes the
                            // loop below fetch further pages.
                            Bundle ownedItems = mService.a(totalLength, AppActivity.this.getPackageName(), "inapp", (String) null);
                            int response = ownedItems.getInt("RESPONSE_CODE");
                            if(response == 0) {
                                ArrayList ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                                continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                                for(int i = 0; i < ownedSkus.size(); ++i) {
                                    String purchaseData = (String) ownedSkus.get(i);
                                    // Only an owned no_ads item marks the app as purchased.
                                    JSONObject purchaseJson = new JSONObject(purchaseData);
                                    if(!"no_ads".equals(purchaseJson.optString("productId"))) {
                                        continue;
                                    }
                                    SharedPreferences.Editor success = AppActivity.this.getSharedPreferences("Cocos2dxPrefsFile", 0).edit();
                                    success.putBoolean("is_purchase", true);
                                    success.commit();
                                    result = 0;
                                    isFind = true;
                                    break;
                                }
                            }

                            // Pages continue until a no_ads entry is found or no continuation
                            // token is returned; a page with a non-zero response leaves the token
                            // unchanged, so the same page is requested again.
                            while(!isFind && continuationToken != null) {
                                ownedItems = mService.a(totalLength, AppActivity.this.getPackageName(), "inapp", continuationToken);
                                response = ownedItems.getInt("RESPONSE_CODE");
                                if(response == 0) {
                                    ArrayList ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                                    continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                                    for(int i = 0; i < ownedSkus.size(); ++i) {
                                        String purchaseData = (String) ownedSkus.get(i);
                                        JSONObject purchaseJson = new JSONObject(purchaseData);
                                        if(!"no_ads".equals(purchaseJson.optString("productId"))) {
                                            continue;
                                        }
                                        SharedPreferences.Editor success = AppActivity.this.getSharedPreferences("Cocos2dxPrefsFile", 0).edit();
                                        success.putBoolean("is_purchase", true);
                                        success.commit();
                                        result = 0;
                                        isFind = true;
                                        break;
                                    }
                                }
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Only the 6000 path reports: an owned no_ads item gives
                    // PURCHASE_SUCCESS_ALREADY (0), otherwise the buy flow in 6001 is posted; 6002
                    // only updates the stored flag.
                    if(message.what == 6000) {
                        if(result == 0) {
                            AppActivity.nativePurcaseResult(0);
                        } else {
                            AppActivity.this.handler.sendEmptyMessage(6001);
                        }
                    }
                    break;
                // Starts the buy flow: checks the no_ads details response, scans owned items, then
                // requests a BUY_INTENT and launches it with request code 1001, whose outcome
                // arrives in onActivityResult.
                case 6001:
                    try {
                        Bundle querySkus = new Bundle();
                        ArrayList skuList = new ArrayList();
                        skuList.add("no_ads");
                        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
                        Bundle skuDetails = mService.a(3, AppActivity.this.getPackageName(), "inapp", querySkus);
                        int detailsResponse = skuDetails.getInt("RESPONSE_CODE");
                        if(detailsResponse == 0) {
                            Bundle purchases = mService.a(3, AppActivity.this.getPackageName(), "inapp", (String)null);
                            int purchasesResponse = purchases.getInt("RESPONSE_CODE");
                            boolean owned = false;
                            String pageToken = null;

                            // The scan stops at the first no_ads entry or when a page returns no
                            // continuation token.
                            while(!owned) {
                                if(purchasesResponse == 0) {
                                    ArrayList purchaseList = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                                    pageToken = purchases.getString("INAPP_CONTINUATION_TOKEN");

                                    for(int j = 0; j < purchaseList.size(); ++j) {
                                        String purchaseData = (String)purchaseList.get(j);
                                        JSONObject purchaseJson = new JSONObject(purchaseData);
                                        String productId = purchaseJson.getString("productId");
                                        if(productId.equals("no_ads")) {
                                            owned = true;
                                            break;
                                        }
                                    }
                                }

                                if(owned || pageToken == null) {
                                    break;
                                }

                                purchases = mService.a(3, AppActivity.this.getPackageName(), "inapp", pageToken);
                                purchasesResponse = purchases.getInt("RESPONSE_CODE");
                            }

                            pendingIntent = (PendingIntent)mService.a(3, AppActivity.this.getPackageName(), "no_ads", "inapp", "inapp").getParcelable("BUY_INTENT");
                            AppActivity.this.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppActivity.nativePurcaseResult(-1);
                    }
            }

        }
    };

    /**
     * Lets native code fetch the activity instance stored in onCreate.
     */
    public static Object cppCall_logsth() {
        return activity;
    }

    /**
     * Divides by xdpi over 160. For example, px = 100 with xdpi 320 gives 100 / 2.0 = 50.
     */
    private int pxToDp(Context context, int px) {
        float densityDpi = context.getResources().getDisplayMetrics().xdpi;
        return Math.round(px / (densityDpi / 160.0F));
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation. For example, 250 dp at density
     * 2.0 gives (int) 500.5 = 500, and at density 1.5 gives (int) 375.5 = 375.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        return (int)(dp * displayMetrics.density + 0.5F);
    }

    /**
     * Returns 0 unless the device has no permanent menu key, no back key and a phone type of
     * PHONE_TYPE_NONE; only then is the platform's navigation_bar_height dimension read, and a
     * missing resource id still gives 0.
     */
    int getNavigationBarHeight(Context context) {
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        int result = 0;
        if(!hasMenuKey && !hasBackKey) {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
            if(telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                Resources resources = this.getContext().getResources();
                int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                if(resourceId > 0) {
                    result = resources.getDimensionPixelSize(resourceId);
                }
            }
        }

        return result;
    }

    /**
     * Does nothing unless a show request is pending. Otherwise it passes a fresh request to
     * interstitial for the next show, clears the pending flag and calls the native callback for
     * the scene recorded by showFullAds.
     */
    private void finishFullAds() {
        if(this.isShowFullAds) {
            if(this.interstitial != null) {
                Bundle extras = new Bundle();
                extras.putBoolean("is_designed_for_families", true);
                c_2 adRequest = (new c_2.a_2()).a(AdMobAdapter.class, extras).a(true).a();
                this.interstitial.a(adRequest);
            }

            this.isShowFullAds = false;
            if(this.isMainScene) {
                nativeFinishFullAds1();
            } else {
                nativeFinishFullAds2();
            }
        }

    }

    public String get_country_jni() {
        return this._country;
    }

    public int get_os_version_jni() {
        return this._os_version;
    }

    public int get_version_code_jni() {
        return this._version_code;
    }

    ArrayList<String> _install_list = null;
    /**
     * Returns 1 if packageName is installed, else -1. Positive results are cached in _install_list
     * so later calls skip the package manager, but misses are not cached: an app installed later
     * is found on the next call.
     */
    public int get_is_install_jni(String packageName) {
        if(_install_list == null) {
            _install_list = new ArrayList<String>();
        }

        for (int i=0 ; i<_install_list.size() ; i++) {
            if (_install_list.get(i).equals(packageName)) {
                return 1;
            }
        }

        PackageManager packageManager = this.getPackageManager();

        try {
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            _install_list.add(packageName);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Opening and closing the asset only tests that it exists: 1 if it opens, -1 if open throws
     * IOException.
     */
    public int isFileInAssets(String fileName) {
        AssetManager assets = this.getAssets();

        try {
            assets.open(fileName).close();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }

        return 1;
    }

    String _package_name;

    /**
     * The package name is stored before posting, because the handler reads _package_name when the
     * message runs.
     */
    public void move_app_jni(String packageName) {
        this._package_name = packageName;
        this.handler.sendEmptyMessage(MSG_MOVE_APP);
    }

    String _company_name;

    public void move_company_jni(String companyName) {
        Log.d("cocos", "move_company_jni === " + companyName);
        this._company_name = companyName;
        this.handler.sendEmptyMessage(MSG_MOVE_COMPANY);
    }

    /**
     * Handles only the 1001 request started by the 6001 case. A resultCode of -1
     * (Activity.RESULT_OK) with purchase data for no_ads stores is_purchase and reports 1; any
     * other result, other product or parse failure reports -1.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1001) {
            if(resultCode == -1) {
                try {
                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    JSONObject purchase = new JSONObject(purchaseData);
                    if(!"no_ads".equals(purchase.optString("productId"))) {
                        nativePurcaseResult(-1);
                        return;
                    }
                    Bundle extras = new Bundle();
                    extras.putString("receipt", purchase.toString());
                    extras.putString("purchaseToken", purchase.getString("purchaseToken"));
                    SharedPreferences.Editor success = this.getSharedPreferences("Cocos2dxPrefsFile", 0).edit();
                    success.putBoolean("is_purchase", true);
                    success.commit();
                    nativePurcaseResult(1);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            nativePurcaseResult(-1);
        }

    }

    /**
     * Order matters: initInfo fills the ad ids before native code can call set_ads_jni, and
     * activity is set before anything reads it through cppCall_logsth.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initInfo();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // Permits all thread-policy operations on the main thread, where the handler's billing
        // calls run.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = (new StrictMode.ThreadPolicy.Builder()).permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        AppActivity.activity = this;
        // Once the billing service connects, get_purchase posts 6002 so a previous no_ads purchase
        // sets is_purchase without any user action.
        this.mServiceConn = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.d("cocos", "onServiceConnected");
                System.out.println("onServiceConnected");
                AppActivity.mService = com.a.a.a.a_2.a_3.a(service);
                AppActivity.this.get_purchase();
            }

            public void onServiceDisconnected(ComponentName name) {
                AppActivity.mService = null;
                System.out.println("onServiceDisconnected");
                Log.d("cocos", "onServiceDisconnected");
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // Flag 1 is Context.BIND_AUTO_CREATE, so the billing service is started if it is not
        // already running.
        this.bindService(serviceIntent, this.mServiceConn, 1);
        this._country = this.getApplicationContext().getResources().getConfiguration().locale.getCountry();
        this._version_code = 21;
        this._os_version = Build.VERSION.SDK_INT;
    }

    protected void onDestroy() {
        super.onDestroy();
        // Each ad view gets c() only if set_ads_jni caused it to be created; the same null checks
        // guard onPause and onResume.
        if(this._adView != null) {
            this._adView.c();
        }
        if(this._finishAdView != null) {
            this._finishAdView.c();
        }
    }

    /**
     * isMain 0 marks the main scene and any other value the other scene, which decides whether
     * nativeFinishFullAds1 or nativeFinishFullAds2 runs when the ad ends. With no interstitial,
     * native code is notified immediately on the caller's thread.
     */
    public void showFullAds(int isMain) {
        this.isShowFullAds = true;
        if(isMain == 0) {
            this.isMainScene = true;
        } else {
            this.isMainScene = false;
        }

        if(this.interstitial == null) {
            this.finishFullAds();
        } else {
            (new Thread() {
                public void run() {
                    AppActivity.this.handler.sendEmptyMessage(MSG_ADS_SHOW_INTERSTITIAL);
                }
            }).start();
        }
    }

    protected void onPause() {
        if(this._adView != null) {
            this._adView.b();
        }

        if(this._finishAdView != null) {
            this._finishAdView.b();
        }

        super.onPause();
    }

    public void sendAnalasticJni(String category, String action, String onscreen) {
    }

    /**
     * Starts a purchase by first checking owned items (6000); the buy flow runs only when no
     * no_ads item is already owned.
     */
    public void purchase_jni() {
        this.handler.sendEmptyMessage(6000);
    }

    /**
     * For any value but ADS_NO, calls i.a with the app id and posts the creation messages from
     * separate threads, so the order in which banner, interstitial and finish panel are built is
     * not fixed.
     */
    public void set_ads_jni(int adsType) {
        Log.d("cocos", "set_ads_jni === " + adsType);
        this._adsType = adsType;
        if(this._adsType != ADS_NO) {
            i.a(this, this.ADMOB_ID);
            if(this._adsType == ADS_ALL || this._adsType == ADS_BANNER) {
                (new Thread() {
                    public void run() {
                        AppActivity.this.handler.sendEmptyMessage(MSG_ADS_MAKE_BANNER);
                    }
                }).start();
            }

            if(this._adsType == ADS_ALL || this._adsType == ADS_INTERSTITIAL) {
                (new Thread() {
                    public void run() {
                        AppActivity.this.handler.sendEmptyMessage(MSG_ADS_MAKE_INTERSTITIAL);
                    }
                }).start();
            }

            (new Thread() {
                public void run() {
                    AppActivity.this.handler.sendEmptyMessage(MSG_ADS_MAKE_FINISH);
                }
            }).start();
        }

    }

    /**
     * Ignored until the banner exists; type 1 shows it and shrinks the game surface, any other
     * value hides it and restores the full height.
     */
    public void setBannerVisible(int type) {
        if(this._adView != null) {
            if(type == 1) {
                this.handler.sendEmptyMessage(MSG_ADS_SHOW_BANNER);
            } else {
                this.handler.sendEmptyMessage(MSG_ADS_HIDE_BANNER);
            }
        }

    }

    /**
     * Posts directly from the caller; type 1 shows the finish panel and any other value hides it,
     * the same messages showEndAds and hideEndAds post from a worker thread.
     */
    public void setFinishVisible(int type) {
        if(type == 1) {
            this.handler.sendEmptyMessage(MSG_ADS_SHOW_FINISH);
        } else {
            this.handler.sendEmptyMessage(MSG_ADS_HIDE_FINISH);
        }

    }

    public void showEndAds() {
        (new Thread() {
            public void run() {
                AppActivity.this.handler.sendEmptyMessage(MSG_ADS_SHOW_FINISH);
            }
        }).start();
    }

    public void hideEndAds() {
        (new Thread() {
            public void run() {
                AppActivity.this.handler.sendEmptyMessage(MSG_ADS_HIDE_FINISH);
            }
        }).start();
    }

    /**
     * Called after the billing service connects; 6002 only restores the stored purchase flag and
     * reports nothing to native code.
     */
    void get_purchase() {
        this.handler.sendEmptyMessage(6002);
    }

    protected void onResume() {
        if(this._adView != null) {
            this._adView.a();
        }

        if(this._finishAdView != null) {
            this._finishAdView.a();
        }

        super.onResume();
    }

    /**
     * Only the case matching flavor runs, and its five strings become the ids used by set_ads_jni
     * and the ad builders; a new AppFlavor without its own case here leaves all five fields null.
     */
    void initInfo() {
        // Selects which app's analytics and ad unit ids are used.
        AppFlavor flavor = AppFlavor.JOB;
        switch(flavor) {
            case JOB:
                ANALYTICS_KEY = "YOUR_ANALYTICS_KEY";
                ADMOB_ID = "YOUR_ADMOB_APP_ID";
                ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID";
                ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID";
                ADMOB_FINISH = "YOUR_ADMOB_FINISH_ID";
                break;
            case HABIT:
                ANALYTICS_KEY = "YOUR_ANALYTICS_KEY";
                ADMOB_ID = "YOUR_ADMOB_APP_ID";
                ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID";
                ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID";
                ADMOB_FINISH = "YOUR_ADMOB_FINISH_ID";
                break;
            case ENGLISH:
                ANALYTICS_KEY = "YOUR_ANALYTICS_KEY";
                ADMOB_ID = "YOUR_ADMOB_APP_ID";
                ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID";
                ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID";
                ADMOB_FINISH = "YOUR_ADMOB_FINISH_ID";
                break;
            case COLOR:
                ANALYTICS_KEY = "YOUR_ANALYTICS_KEY";
                ADMOB_ID = "YOUR_ADMOB_APP_ID";
                ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID";
                ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID";
                ADMOB_FINISH = "YOUR_ADMOB_FINISH_ID";
                break;
            case REPAIR:
                ANALYTICS_KEY = "YOUR_ANALYTICS_KEY";
                ADMOB_ID = "YOUR_ADMOB_APP_ID";
                ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID";
                ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID";
                ADMOB_FINISH = "YOUR_ADMOB_FINISH_ID";
                break;
            case STORY_1:
                ANALYTICS_KEY = "YOUR_ANALYTICS_KEY";
                ADMOB_ID = "YOUR_ADMOB_APP_ID";
                ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID";
                ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID";
                ADMOB_FINISH = "YOUR_ADMOB_FINISH_ID";
                break;
            case STORY_2:
                ANALYTICS_KEY = "YOUR_ANALYTICS_KEY";
                ADMOB_ID = "YOUR_ADMOB_APP_ID";
                ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID";
                ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID";
                ADMOB_FINISH = "YOUR_ADMOB_FINISH_ID";
                break;
            case MONSTERTRUCK_1:
                ANALYTICS_KEY = "YOUR_ANALYTICS_KEY";
                ADMOB_ID = "YOUR_ADMOB_APP_ID";
                ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID";
                ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID";
                ADMOB_FINISH = "YOUR_ADMOB_FINISH_ID";
                break;
            case MONSTERTRUCK_5:
                ANALYTICS_KEY = "YOUR_ANALYTICS_KEY";
                ADMOB_ID = "YOUR_ADMOB_APP_ID";
                ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID";
                ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID";
                ADMOB_FINISH = "YOUR_ADMOB_FINISH_ID";
                break;
            case MONSTERTRUCK_8:
                ANALYTICS_KEY = "YOUR_ANALYTICS_KEY";
                ADMOB_ID = "YOUR_ADMOB_APP_ID";
                ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID";
                ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID";
                ADMOB_FINISH = "YOUR_ADMOB_FINISH_ID";
                break;
            case MONSTERTRUCK_9:
                ANALYTICS_KEY = "YOUR_ANALYTICS_KEY";
                ADMOB_ID = "YOUR_ADMOB_APP_ID";
                ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID";
                ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID";
                ADMOB_FINISH = "YOUR_ADMOB_FINISH_ID";
                break;
        }
    }

    /**
     * Posted rather than run directly so the store activity is started from the main thread.
     */
    public void update_app_jni() {
        this.handler.sendEmptyMessage(MSG_UPDATE_APP);
    }

    public void move_web_jni(String url) {
        this._web_url = url;
        this.handler.sendEmptyMessage(MSG_MOVE_WEB);
    }

    /**
     * The channel and video methods share _youtube_key, so only the key set last before the
     * handler runs is used.
     */
    public void move_youtube_channel_jni(String key) {
        this._youtube_key = key;
        this.handler.sendEmptyMessage(MSG_MOVE_YOUTUBE_CHANNEL);
    }

    public void move_youtube_video_jni(String key) {
        this._youtube_key = key;
        this.handler.sendEmptyMessage(MSG_MOVE_YOUTUBE_VIDEO);
    }

    /**
     * Starts the store page directly on the calling thread instead of going through handler like
     * update_app_jni.
     */
    public void review_jni() {
        Uri marketUri = Uri.parse("market://details?id=" + this.getPackageName());
        this.startActivity(new Intent("android.intent.action.VIEW", marketUri));
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Callbacks into native code: the first two end a full-screen ad for the main or other scene,
     * nativeFinishHide reports the finish panel was dismissed, and nativePurcaseResult receives
     * one of the PURCHASE_ codes.
     */
    private static native void nativeFinishFullAds1();
    private static native void nativeFinishFullAds2();
    private static native void nativeFinishHide();
    private static native void nativePurcaseResult(int i);

    /**
     * Choices for initInfo; the flavor selected there decides which ad and analytics ids this
     * build uses.
     */
    enum AppFlavor {
        JOB,
        HABIT,
        ENGLISH,
        COLOR,
        REPAIR,
        STORY_1,
        STORY_2,
        MONSTERTRUCK_1, MONSTERTRUCK_5, MONSTERTRUCK_8, MONSTERTRUCK_9
    }
}
