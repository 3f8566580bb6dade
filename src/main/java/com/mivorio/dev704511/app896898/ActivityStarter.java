/*
 * Opens a screen through a new interstitial helper, whose state decides whether the start happens
 * before the ad, after it, or when the ad closes.
 */
package com.mivorio.dev704511.app896898;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens through the interstitial, which runs the start at the point its state chooses.
 */
public final class ActivityStarter {
    public static void start(final Activity activity, final Intent intent) {
        new InterstitialHelper().showThenRun(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
