// Stand-in for the mobile ads SDK.
package com.google.android.gms.ads.rewarded;

public final class RewardItem {
}
