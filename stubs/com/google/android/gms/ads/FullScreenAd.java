// Stand-in for the mobile ads SDK: what its full-screen ads share. An ad shows once, in a full-screen
// dialog that holds a plain placeholder; a tap on it, or back, closes it.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import java.util.function.Supplier;

public abstract class FullScreenAd {

    private final String kind;
    private final int colour;
    private FullScreenContentCallback callback = new FullScreenContentCallback() {
    };
    private boolean shown;

    protected FullScreenAd(String kind, int colour) {
        this.kind = kind;
        this.colour = colour;
    }

    protected static <T> void loadAd(Context context, String adUnitId, AdLoadCallback<T> callback, Supplier<T> ad) {
        StandInAds.load(context, adUnitId, error -> {
            if (error == null) {
                callback.onAdLoaded(ad.get());
            } else {
                callback.onAdFailedToLoad(error);
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** beforeDismissal runs when the user closes the ad, before the callback hears of it. */
    protected void open(Activity activity, Runnable beforeDismissal) {
        if (shown) {
            callback.onAdFailedToShowFullScreenContent(new AdError(3, "The ad has already been shown"));
            return;
        }
        shown = true;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView placeholder = StandInAds.placeholder(activity, kind, colour, Color.WHITE);
        placeholder.setOnClickListener(view -> dialog.dismiss());
        dialog.setContentView(placeholder);
        dialog.setOnDismissListener(closed -> {
            beforeDismissal.run();
            callback.onAdDismissedFullScreenContent();
        });
        dialog.show();
        callback.onAdShowedFullScreenContent();
    }
}
