package com.mivorio.dev704511.app896898;

import android.app.Activity;

/**
 * Stand-in for the ad network's interstitial: it never has an ad, so tryShow fails and
 * showThenRun runs its action at once.
 */
public class InterstitialHelper extends InterstitialHelperBase {
    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    protected boolean canShowOn(Activity activity) {
        return false;
    }

    @Override
    protected int getState() {
        return HelperState.ON_DISMISS;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected boolean tryShow() {
        return false;
    }

    @Override
    protected void onClosed() {
    }
}
