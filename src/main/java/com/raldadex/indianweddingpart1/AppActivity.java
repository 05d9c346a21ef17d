/*
 * Manages the ad layer of a Cocos2d-x game activity: on first creation it initializes the mobile
 * ads SDK, overlays a top banner and a centred medium-rectangle box on the game view, then starts
 * loading an app-open ad and an interstitial. The static methods post every view change and ad
 * load to the UI thread through the shared `activity` reference. Full-screen ads share static
 * state: each dismissal clears the held ad and reloads it, and dismissing an interstitial or
 * rewarded ad also drops and reloads the app-open ad. The keys "BannerHeight" and "AppOpenLoaded",
 * written through Cocos2dxHelper, carry the banner's pixel height and the end of the app-open
 * phase.
 */
package com.raldadex.indianweddingpart1;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Date;
import java.util.Map;
import java.util.Objects;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AppActivity extends Cocos2dxActivity {

    /**
     * Set only in onCreate of the task-root instance; every static method below dereferences it,
     * so none may run before that point.
     */
    public static AppActivity activity;
    /**
     * Created inside the SDK initialization callback, together with the two views.
     */
    FrameLayout.LayoutParams box_adParams,banner_adParams;

    private static final String Banner_ID = "YOUR_BANNER_AD_UNIT_ID";
    private static final String Interstitial_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static final String Rewarded_ID = "";
    private static final String Box_Ad_ID = "YOUR_BOX_AD_UNIT_ID";
    private static final String ID_AppOpen = "YOUR_APP_OPEN_AD_UNIT_ID";
    private static final boolean AppOpen_On = true;


    private static AdView box_adView,banner_adView;
    private static InterstitialAd interstitial;
    private static RewardedAd mRewardedVideoAd;
    private static AppOpenAd mAppOpenAd;

    /**
     * Record which view an app-open ad hid, so that dismissing it restores only that view.
     */
    private static boolean is_banner_ad_hide;
    private static boolean is_box_ad_hide;

    /**
     * Gates Show_AppOpenAd. It is set at once after the first app-open load, set 2 s after each
     * later load, and cleared when an app-open ad is shown.
     */
    public static boolean CanShowAppOpen;
    /**
     * Epoch milliseconds of the last successful app-open load; Is_AppOpenAdAvailable ages the held
     * ad against it.
     */
    private static long appOpenLoadTime;
    /**
     * Separates the first app-open load, which is shown immediately, from later loads, which only
     * re-arm CanShowAppOpen.
     */
    private static boolean isFirstAppOpenAdLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-root instance returns before touching `activity`, the store keys or the ad views,
        // so the static state of the running instance is left as it is.
        if (!isTaskRoot()) {
            return;
        }

        activity = this;
        // Both keys are reset before any ad loads. BannerHeight stays 0 until a banner arrives,
        // and AppOpenLoaded turns true only when the app-open phase ends through a load failure, a
        // show failure or a dismissal.
        Cocos2dxHelper.setIntegerForKey("BannerHeight",0);
        Cocos2dxHelper.setBoolForKey("AppOpenLoaded",false);
        MultiDex.install(this);
        FirebaseAnalytics.getInstance(this);
        // The thread only posts to the UI thread. SDK initialization and all view creation happen
        // there, inside the completion callback, so no ad is requested before the SDK is ready.
        new Thread(() -> activity.runOnUiThread(() -> MobileAds.initialize(activity, initializationStatus -> {

            Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
            for (String adapterClass : statusMap.keySet()) {
                AdapterStatus status = statusMap.get(adapterClass);
            }

            banner_adView = new AdView(activity);
            banner_adView.setAdSize(AdSize.BANNER);
            banner_adView.setAdUnitId(Banner_ID);
            AdRequest adRequest = new AdRequest.Builder().build();
            banner_adView.loadAd(adRequest);
            banner_adParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            // addContentView layers the banner above the existing Cocos2d-x content instead of
            // replacing it.
            addContentView(banner_adView,banner_adParams);

            banner_adView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    banner_adView.setBackgroundColor(Color.BLACK);
                    // Converts the banner height to pixels for the current screen. For example,
                    // the 50 dp BANNER on a 3.0-density screen stores 150.
                    Cocos2dxHelper.setIntegerForKey("BannerHeight",Objects.requireNonNull(banner_adView.getAdSize()).getHeightInPixels(activity));
                }
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                }
                @Override public void onAdClicked() {}
                @Override public void onAdClosed() { }
                @Override public void onAdOpened() {}
            });

            box_adView = new AdView(activity);
            box_adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            box_adView.setAdUnitId(Box_Ad_ID);
            AdRequest boxAdRequest = new AdRequest.Builder().build();
            box_adView.loadAd(boxAdRequest);
            box_adParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            addContentView(box_adView,box_adParams);

            box_adView.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded() {}
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                }
                @Override public void onAdClicked() {}
                @Override public void onAdClosed() { }
                @Override public void onAdOpened() {}
            });

            // The box is hidden right after being added, so it appears only on a Show_Box_Ad call,
            // while the banner starts out visible.
            Hide_Box_Ad();

            if(AppOpen_On) {
                Load_AppOpenAd();
            }
            Load_Interstitial_Ad();

        }))).start();
    }

    /**
     * Each of the four show/hide methods runs on the UI thread and does nothing while its view is
     * still null, before the initialization callback has created it. Show_AppOpenAd tests for GONE
     * to decide which view to hide.
     */
    public static void Show_Banner_Ad()
    {
        activity.runOnUiThread(() ->
        {
            if(banner_adView != null)
            {
                banner_adView.setVisibility(View.VISIBLE);
                banner_adView.setEnabled(true);
            }
        });
    }
    public static void Hide_Banner_Ad()
    {
        activity.runOnUiThread(() ->
        {
            if(banner_adView != null)
            {
                banner_adView.setVisibility(View.GONE);
                banner_adView.setEnabled(false);
            }
        });
    }
    public static void Show_Box_Ad()
    {
        activity.runOnUiThread(() ->
        {
            if(box_adView != null)
            {
                box_adView.setVisibility(View.VISIBLE);
                box_adView.setEnabled(true);
            }
        });
    }
    public static void Hide_Box_Ad()
    {
        activity.runOnUiThread(() ->
        {
            if(box_adView != null)
            {
                box_adView.setVisibility(View.GONE);
                box_adView.setEnabled(false);
            }
        });
    }
    /**
     * A successful load replaces `interstitial`. A failed load clears it without retrying; the
     * next Show_Fullscreen_Ad call starts a new load.
     */
    public static void Load_Interstitial_Ad()
    {
        activity.runOnUiThread(() ->
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(activity,Interstitial_ID, adRequest, new InterstitialAdLoadCallback()
            {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd)
                {
                    interstitial = interstitialAd;
                    interstitial.setFullScreenContentCallback(new FullScreenContentCallback()
                    {
                        @Override public void onAdClicked() { }
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Clearing mAppOpenAd makes Is_AppOpenAdAvailable false, so the
                            // following Load_AppOpenAd requests a fresh ad instead of returning
                            // early.
                            interstitial = null;
                            mAppOpenAd = null;
                            if(AppOpen_On) {
                                Load_AppOpenAd();
                            }
                            Load_Interstitial_Ad();
                        }
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // A failed show only drops the ad; loading resumes on the next
                            // Show_Fullscreen_Ad call.
                            interstitial = null;
                        }
                        @Override public void onAdShowedFullScreenContent() {}
                    });
                }
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError)
                {
                    interstitial = null;
                }
            });
        });
    }
    /**
     * When no interstitial is ready, this call shows nothing and only starts a load, so the caller
     * has to call again later to display one.
     */
    public static void Show_Fullscreen_Ad()
    {
        activity.runOnUiThread(() ->
        {
            if (interstitial != null)
            {
                interstitial.show(activity);
            }
            else
            {
                Load_Interstitial_Ad();
            }
        });
    }
    /**
     * Follows the interstitial pattern: failures clear the reference, and dismissal reloads both
     * this ad and the app-open ad.
     */
    private static void loadRewardedVideoAd()
    {
        activity.runOnUiThread(() ->
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(activity,Rewarded_ID, adRequest, new RewardedAdLoadCallback()
            {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    mRewardedVideoAd = null;
                }
                @Override
                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                    mRewardedVideoAd = rewardedAd;
                    mRewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback()
                    {
                        @Override
                        public void onAdClicked() {}

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            mRewardedVideoAd = null;
                            mAppOpenAd = null;
                            if(AppOpen_On) {
                                Load_AppOpenAd();
                            }
                            loadRewardedVideoAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            mRewardedVideoAd = null;
                        }

                        @Override
                        public void onAdImpression() {}

                        @Override
                        public void onAdShowedFullScreenContent() {}
                    });
                }
            });
        });
    }
    private static void showRewardVideoAds()
    {
        activity.runOnUiThread(() ->
        {
            if (mRewardedVideoAd != null)
            {
                // The reward listener ignores the earned reward item.
                mRewardedVideoAd.show(activity, item -> {});
            }
            else
            {
                loadRewardedVideoAd();
            }
        });
    }
    /**
     * These icon-ad entry points have empty bodies, so calling them has no effect.
     */
    public static void showIconAd_Back(int x, int y, int ad_width, int ad_height) {}
    public static void showIconAd_Front(int x, int y, int ad_width, int ad_height) {}
    public static void RemoveIconAd_BackFront() {}


    private static void Load_AppOpenAd()
    {
            activity.runOnUiThread(() ->
            {

                // If an ad younger than four hours is already held, no request is made, so that ad
                // is not replaced.
                if (Is_AppOpenAdAvailable()) {
                    return;
                }
                AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {

                        mAppOpenAd = ad;
                        appOpenLoadTime = (new Date()).getTime();

                        // The first load shows the ad at once, on app launch. Later loads only arm
                        // CanShowAppOpen after a 2 s delay, so the ad appears on a following
                        // onResume.
                        if(!isFirstAppOpenAdLoaded) {
                            CanShowAppOpen = true;
                            isFirstAppOpenAdLoaded = true;
                            Show_AppOpenAd();
                        }
                        else {
                            Set_CanShowAppOpen(true);
                        }
                    }


                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                    Log.d("AppOpen Ads", "Failed To Show AppOpenAd" +loadAdError);

                    // Sets the key so the app-open phase ends even without an ad. No retry is
                    // scheduled here; a new request comes from a later interstitial or rewarded
                    // dismissal, or from Show_AppOpenAd while CanShowAppOpen is true.
                    Cocos2dxHelper.setBoolForKey("AppOpenLoaded",true);
                    }
                };

                AdRequest request = new AdRequest.Builder().build();
                AppOpenAd.load(
                        activity, ID_AppOpen, request,
                        AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);

            });

    }


    /**
     * Runs on the calling thread; onResume and the load callback both call it on the UI thread.
     * When showing is allowed but no fresh ad is held, it starts a load instead, and that load,
     * not being the first, only re-arms the flag.
     */
    private static void Show_AppOpenAd()
    {
        if(CanShowAppOpen) {
            if(Is_AppOpenAdAvailable()) {

                FullScreenContentCallback fullScreenContentCallback =
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Set the reference to null so Is_AppOpenAdAvailable() returns false.
                                mAppOpenAd = null;

                                // Only the view hidden for this ad comes back, and the banner
                                // takes precedence over the box.
                                if(is_banner_ad_hide) {
                                    Show_Banner_Ad();
                                } else if(is_box_ad_hide) {
                                    Show_Box_Ad();
                                }

                                // The reload runs before the key is set. Because mAppOpenAd was
                                // just cleared, the availability check lets the request through.
                                Load_AppOpenAd();
                                Cocos2dxHelper.setBoolForKey("AppOpenLoaded",true);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("AppOpen Ads", "Failed To Show AppOpenAd :"+ adError);
                                Cocos2dxHelper.setBoolForKey("AppOpenLoaded",true);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing the gate stops the resume that follows the ad's close
                                // from showing another ad until a new load re-arms it.
                                Set_CanShowAppOpen(false);

                                is_banner_ad_hide = false;
                                is_box_ad_hide = false;

                                // If the banner is not GONE, the banner is hidden. Otherwise the
                                // box is hidden if it shows, and neither is shown again on
                                // dismissal when both were already hidden.
                                if(banner_adView.getVisibility() != View.GONE) {
                                    is_banner_ad_hide = true;
                                    Hide_Banner_Ad();
                                } else if(box_adView.getVisibility() != View.GONE) {
                                    is_box_ad_hide = true;
                                    Hide_Box_Ad();
                                }
                            }
                        };

                    mAppOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                    mAppOpenAd.show(activity);
            } else {
                Load_AppOpenAd();
            }
        }
    }


    // An app open ad is considered usable for four hours after loading.
    private static boolean Is_AppOpenAdAvailable() {
        // Worked example: three hours after a load the difference is 10,800,000 ms, below the
        // 14,400,000 ms limit, so the ad counts as available; at four hours or more it does not.
        long dateDifference = (new Date()).getTime() - appOpenLoadTime;
        long numMilliSecondsPerHour = 3600000;
        long numHours = 4;
        return (mAppOpenAd != null && dateDifference < (numMilliSecondsPerHour * numHours));
    }


    public static void Set_CanShowAppOpen(boolean value)
    {
        activity.runOnUiThread(() ->
        {
            if(value)
            {
                // The no-argument Handler binds to the current thread's looper, which is the UI
                // thread here. A false call within the 2 s does not cancel the pending post, so
                // the flag can still turn true afterwards.
                Handler handler = new Handler();
                handler.postDelayed(() -> CanShowAppOpen = true,2000);
            }
            else
            {
                CanShowAppOpen = false;
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Every resume tries to show an ad, the first one after onCreate included. At that point
        // CanShowAppOpen is still false, so nothing happens until the first load arrives.
        if(AppOpen_On) {
            Show_AppOpenAd();
        }

    }
}
