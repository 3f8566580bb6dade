package com.mivorio.dev704511.app896898;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

/**
 * Runs a caller's action around an interstitial, at the point chosen by getState(): before
 * showing, after showing, on dismissal, or on dismissal or finish. Each of these paths reports
 * AdHelper.onInterstitialDone().
 */
public abstract class InterstitialHelperBase {
    static AudioItem currentAudioItem;
    static boolean waitingForAudio;
    static Context appContext;
    static android.support.v4.content.c localBroadcastManager;
    static AudioServiceReceiver audioReceiver;
    private Runnable pendingAction;
    boolean enabled = true;

    /**
     * Removes audioReceiver by editing the manager's tables under its lock. It drops the
     * receiver's own record list, flags each record, and removes matching entries from every
     * per-action list, deleting any list that becomes empty. audioReceiver is reset to null even
     * when IllegalArgumentException is caught.
     */
    static void unregisterAudioReceiver() {
        if(audioReceiver != null) {

            try {
                android.support.v4.content.c manager = localBroadcastManager;
                AudioServiceReceiver receiver = audioReceiver;
                synchronized(manager.a) {

                    ArrayList<android.support.v4.content.c.a> records = manager.a.remove(receiver);
                    if(records != null) {
                        for(int recordIndex = records.size() - 1; recordIndex >= 0; --recordIndex) {
                            android.support.v4.content.c.a record = records.get(recordIndex);
                            record.c = true;

                            for(int actionIndex = 0; actionIndex < record.a.countActions(); ++actionIndex) {

                                String action = record.a.getAction(actionIndex);
                                ArrayList<android.support.v4.content.c.a> actionRecords = manager.b.get(action);
                                if(actionRecords != null) {
                                    // Walks backwards so remove(index) does not shift entries
                                    // still to be visited.
                                    for(int index = actionRecords.size() - 1; index >= 0; --index) {
                                        android.support.v4.content.c.a actionRecord = actionRecords.get(index);
                                        if(actionRecord.b == receiver) {
                                            actionRecord.c = true;
                                            actionRecords.remove(index);
                                        }
                                    }

                                    if(actionRecords.size() <= 0) {
                                        manager.b.remove(action);
                                    }
                                }
                            }
                        }
                    }

                }

            } catch (IllegalArgumentException e) {
                Log.e("InterstitialHelperBase", "IllegalArgumentException calling unRegisterReceiver: " + e.getMessage());
                e.printStackTrace();
            }

            audioReceiver = null;
        }

    }

    /**
     * Clearing after running makes later calls no-ops until showThenRun supplies a new action.
     */
    private void runPendingAction() {
        if(this.pendingAction != null) {
            this.pendingAction.run();
            this.pendingAction = null;
        }

    }

    protected abstract boolean isReady();

    protected abstract boolean canShowOn(Activity activity);

    /**
     * With BEFORE_SHOW the action runs before the ad. If tryShow fails, or the state is
     * AFTER_SHOW, it runs right after tryShow. Otherwise it waits for onDismissed or onFinished.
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

    protected final void onDismissed() {
        if(this.getState() == HelperState.ON_DISMISS || this.getState() == HelperState.ON_DISMISS_OR_FINISH) {
            this.runPendingAction();
        }

        AdHelper.onInterstitialDone();
    }

    protected final void onFinished() {
        if(this.getState() == HelperState.ON_DISMISS_OR_FINISH) {
            this.runPendingAction();
        }

        AdHelper.onInterstitialDone();
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                String action = intent.getAction();
                if("".equals(action)) {
                    String state = intent.getStringExtra("");
                    switch(AudioService.PlaybackState.valueOf(state)) {
                        // Stores the item only while waitingForAudio is set, then falls through to
                        // the same return as the other states.
                        case Paused:
                            if(InterstitialHelperBase.waitingForAudio) {
                                AudioItem item = (AudioItem)intent.getParcelableExtra("");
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
