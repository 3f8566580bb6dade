package com.mivorio.dev704511.app896898;

/**
 * Stand-in for the ad network's configuration: only the placement the screens name.
 */
public final class AdConfig {
    public enum Placement {
        CONTENT
    }
}
