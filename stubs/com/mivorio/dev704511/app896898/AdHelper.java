package com.mivorio.dev704511.app896898;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's helper, which is not part of this project: it has no network and
 * never loads an ad, so the ad layouts stay empty.
 */
public final class AdHelper {
    public static void showAds(Activity activity, LinearLayout adLayout) {
    }

    public static void loadBanner(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
    }

    public static void loadContentAd(Activity activity, LinearLayout adLayout) {
    }

    public static void onScreenShown() {
    }

    public static void onInterstitialDone() {
    }
}
