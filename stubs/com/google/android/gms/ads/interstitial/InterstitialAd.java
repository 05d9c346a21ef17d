// Stand-in for the mobile ads SDK.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {

    private InterstitialAd() {
        super("Interstitial ad", Color.rgb(21, 101, 192));
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // The request is ignored here, unlike the SDK.
        loadAd(context, adUnitId, callback, InterstitialAd::new);
    }

    public void show(Activity activity) {
        open(activity, () -> { });
    }
}
