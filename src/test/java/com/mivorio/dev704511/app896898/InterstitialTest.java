/*
 * Tests InterstitialHelperBase through a subclass whose state is fixed and whose readiness and
 * show results all follow one flag. The subclass logs the ad and the action so their order can be
 * checked for each state. The file also checks the static audio receiver, which updates the shared
 * currentAudioItem and waitingForAudio according to the playback state it is sent.
 */
package com.mivorio.dev704511.app896898;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    /** An interstitial whose state and show result the test sets; it logs "ad" when shown. */
    static final class ScriptedInterstitial extends InterstitialHelperBase {
        /**
         * Events in the order they happened, which order() joins into a comma-separated string.
         */
        final List<String> log = new ArrayList<>();
        final int state;
        final boolean shows;

        ScriptedInterstitial(int state, boolean shows) {
            this.state = state;
            this.shows = shows;
        }

        boolean run() {
            return showThenRun(new Runnable() {
                @Override
                public void run() {
                    log.add("action");
                }
            });
        }

        /**
         * One flag drives every readiness check, so each case has either a fully showable ad or
         * none at all.
         */
        @Override protected boolean isReady() { return shows; }
        @Override protected boolean canShowOn(Activity activity) { return shows; }
        @Override protected int getState() { return state; }
        @Override protected boolean isLoaded() { return shows; }
        @Override protected boolean tryShow() { log.add("ad"); return shows; }
        @Override protected void onClosed() { }
    }

    static String order(int state, boolean shows, String after) {
        ScriptedInterstitial helper = new ScriptedInterstitial(state, shows);
        // The result of showThenRun must equal whether the ad was shown.
        assertEquals(shows, helper.run());
        // after simulates how the ad ends: dismissed, finished, or neither.
        if ("dismiss".equals(after)) {
            helper.onDismissed();
        } else if ("finish".equals(after)) {
            helper.onFinished();
        }
        return String.join(",", helper.log);
    }

    @Test
    public void actionRunsAtThePointTheStateChooses() {
        // BEFORE_SHOW runs the action before tryShow is even called.
        assertEquals("action,ad", order(HelperState.BEFORE_SHOW, true, "dismiss"));
        assertEquals("ad,action", order(HelperState.AFTER_SHOW, true, "dismiss"));
        assertEquals("ad,action", order(HelperState.ON_DISMISS, true, "dismiss"));
        // ON_DISMISS waits for a dismissal, so a finish alone never runs the action.
        assertEquals("ad", order(HelperState.ON_DISMISS, true, "finish"));
        assertEquals("ad,action", order(HelperState.ON_DISMISS_OR_FINISH, true, "finish"));
        // No ad: the action runs at once, and only once.
        assertEquals("ad,action", order(HelperState.ON_DISMISS, false, "dismiss"));
    }

    static Intent playback(String state) {
        return new Intent("").putExtra("", state);
    }

    @Test
    public void audioReceiverTakesTheItemOnlyWhileWaiting() {
        // kept is only compared by identity, so its contents do not matter.
        AudioItem kept = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        // These fields are static, so the test sets them before use, and their values carry across
        // the receiver calls below.
        InterstitialHelperBase.currentAudioItem = kept;

        // While not waiting, the broadcast is ignored and the item stays.
        InterstitialHelperBase.waitingForAudio = false;
        receiver.onReceive(RuntimeEnvironment.getApplication(), playback("Paused"));
        assertSame(kept, InterstitialHelperBase.currentAudioItem);

        InterstitialHelperBase.waitingForAudio = true;
        // While waiting, a Playing state keeps both the item and the waiting flag.
        receiver.onReceive(RuntimeEnvironment.getApplication(), playback("Playing"));
        assertSame(kept, InterstitialHelperBase.currentAudioItem);
        assertTrue(InterstitialHelperBase.waitingForAudio);
        // The item's extra shares its hidden key with the state's, so this intent carries none.
        receiver.onReceive(RuntimeEnvironment.getApplication(), playback("Paused"));
        assertNull(InterstitialHelperBase.currentAudioItem);
        assertFalse(InterstitialHelperBase.waitingForAudio);
    }
}
