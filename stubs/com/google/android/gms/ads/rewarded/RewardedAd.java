// Stand-in for the mobile ads SDK: closing the ad earns the reward.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {

    private RewardedAd() {
        super("Rewarded ad", Color.rgb(46, 125, 50));
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        loadAd(context, adUnitId, callback, RewardedAd::new);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // The RewardItem given here carries no type or amount, unlike the SDK's.
        open(activity, () -> listener.onUserEarnedReward(new RewardItem()));
    }
}
