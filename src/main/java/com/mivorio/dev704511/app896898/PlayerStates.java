package com.mivorio.dev704511.app896898;

/**
 * 
 * Container class for various player states
 *
 */
public final class PlayerStates{

    /**
     * Playback state of a player; a player is in exactly one at a time.
     */
    enum PlaybackState {
        Stopped,    // player is currently stopped and not prepared to play
        Preparing,  // player is preparing playback
        Playing,    // player is currently playing the file
        Paused,     // player is currently paused

    }
}
