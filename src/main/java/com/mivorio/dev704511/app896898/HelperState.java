/*
 * Integer codes that choose when the interstitial's action runs, relative to the ad being shown,
 * dismissed or finished.
 */
package com.mivorio.dev704511.app896898;

/**
 * Container class for the points at which InterstitialHelperBase runs its action.
 */
public final class HelperState {
    static final int BEFORE_SHOW = 0;
    static final int AFTER_SHOW = 1;
    static final int ON_DISMISS = 2;
    static final int ON_DISMISS_OR_FINISH = 3;
}
