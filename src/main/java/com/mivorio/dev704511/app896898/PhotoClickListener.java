/*
 * Receives the index of a tapped photo so the viewer can open on it.
 */
package com.mivorio.dev704511.app896898;

public interface PhotoClickListener {
    void openPhotoDetail(int index);
}
