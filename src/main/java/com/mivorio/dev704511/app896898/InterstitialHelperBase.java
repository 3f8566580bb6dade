/*
 * Base for interstitial helpers. Subclasses report readiness, load state and a timing state, and
 * perform the actual show. showThenRun stores a follow-up action and, depending on getState, runs
 * it before showing, right after trying, on dismissal or on finish, reporting to
 * AdHelper.onInterstitialDone each time. Static fields hold audio state that AudioServiceReceiver
 * fills in through a LocalBroadcastManager.
 */
package com.mivorio.dev704511.app896898;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public abstract class InterstitialHelperBase {
    static AudioItem currentAudioItem;
    static boolean waitingForAudio;
    static Context appContext;
    static LocalBroadcastManager localBroadcastManager;
    static AudioServiceReceiver audioReceiver;
    /**
     * Holds the action passed to showThenRun. runPendingAction clears it after running, so the
     * action runs at most once even if several paths reach it.
     */
    private Runnable pendingAction;
    boolean enabled = true;

    /**
     * Unregisters audioReceiver from the local broadcast manager. audioReceiver is reset to null
     * even when IllegalArgumentException is caught.
     */
    static void unregisterAudioReceiver() {
        if(audioReceiver != null) {

            try {
                localBroadcastManager.unregisterReceiver(audioReceiver);
            } catch (IllegalArgumentException e) {
                Log.e("InterstitialHelperBase", "IllegalArgumentException calling unRegisterReceiver: " + e.getMessage());
                e.printStackTrace();
            }

            audioReceiver = null;
        }

    }

    private void runPendingAction() {
        if(this.pendingAction != null) {
            this.pendingAction.run();
            this.pendingAction = null;
        }

    }

    protected abstract boolean isReady();

    protected abstract boolean canShowOn(Activity activity);

    /**
     * In the BEFORE_SHOW state the action runs before tryShow is attempted. If nothing was shown,
     * or the state is AFTER_SHOW, runPendingAction is called again and only runs an action still
     * pending. The return value reports whether the interstitial was shown.
     */
    public final boolean showThenRun(Runnable action) {
        this.pendingAction = action;
        if(this.getState() == HelperState.BEFORE_SHOW) {
            this.runPendingAction();
            AdHelper.onInterstitialDone();
        }

        boolean shown = this.tryShow();
        if(!shown || this.getState() == HelperState.AFTER_SHOW) {
            this.runPendingAction();
            AdHelper.onInterstitialDone();
        }

        return shown;
    }

    protected abstract int getState();

    protected abstract boolean isLoaded();

    protected abstract boolean tryShow();

    protected abstract void onClosed();

    protected void onHidden() {
    }

    /**
     * Runs the pending action only in the ON_DISMISS and ON_DISMISS_OR_FINISH states, but always
     * reports completion to AdHelper.
     */
    protected final void onDismissed() {
        if(this.getState() == HelperState.ON_DISMISS || this.getState() == HelperState.ON_DISMISS_OR_FINISH) {
            this.runPendingAction();
        }

        AdHelper.onInterstitialDone();
    }

    /**
     * Only ON_DISMISS_OR_FINISH runs the action here. ON_DISMISS leaves it to onDismissed.
     */
    protected final void onFinished() {
        if(this.getState() == HelperState.ON_DISMISS_OR_FINISH) {
            this.runPendingAction();
        }

        AdHelper.onInterstitialDone();
    }

    /**
     * On a matching broadcast, the state extra must be the exact name of a PlaybackState constant,
     * since valueOf throws otherwise. In the Paused state, while waitingForAudio is set, the
     * receiver stores the broadcast's AudioItem and clears the flag. Every listed state then
     * returns.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                String action = intent.getAction();
                if("".equals(action)) {
                    String state = intent.getStringExtra("");
                    switch(PlayerStates.PlaybackState.valueOf(state)) {
                        case Paused:
                            if(InterstitialHelperBase.waitingForAudio) {
                                AudioItem item = intent.getParcelableExtra("");
                                InterstitialHelperBase.currentAudioItem = item;
                                InterstitialHelperBase.waitingForAudio = false;
                            }
                        case Preparing:
                        case Playing:
                        case Stopped:
                            return;
                    }
                }

            }
        }
    }
}
