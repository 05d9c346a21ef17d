// Stand-in for the mobile ads SDK: its one load rule, and the placeholder that a loaded ad shows.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.function.Consumer;

final class StandInAds {

    /** Answers later on the main looper: the error that stops the load, or null when the ad loads. */
    static void load(Context context, String adUnitId, Consumer<LoadAdError> answer) {
        new Handler(Looper.getMainLooper()).post(() -> answer.accept(failure(context, adUnitId)));
    }

    private static LoadAdError failure(Context context, String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(1, "Invalid request: the ad unit id is empty");
        }
        NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return new LoadAdError(2, "Network error: no connected network");
        }
        return null;
    }

    static TextView placeholder(Context context, String words, int colour, int textColour) {
        TextView placeholder = new TextView(context);
        placeholder.setText(words);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(colour);
        placeholder.setTextColor(textColour);
        return placeholder;
    }
}
