/*
 * A BitmapLoader callback that delivers a finished load to one ImageView, matched through the path
 * stored in the view's tag.
 */
package com.mivorio.dev704511.app896898;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded bitmap on the view only while the view's tag still names the loaded path; a
 * recycled view that now waits for another image keeps it.
 */
public final class ImageLoadTarget implements BitmapLoader.LoadCallback {
    private final ImageView view;
    private final String path;

    public ImageLoadTarget(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    @Override
    public void onBitmapLoaded(BitmapDrawable d) {
        if (path.equals(view.getTag())) {
            view.setImageDrawable(d);
            // Clearing the tag marks the view as done, so a later result for the same path no
            // longer replaces the image.
            view.setTag(null);
        }
    }
}
