/*
 * Two device queries: whether this device lets the app set a wallpaper, and a chooser intent that
 * shares the app's name with a text built from its package name.
 */
package com.mivorio.dev704511.app896898;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;

public final class DeviceCapabilities {
    /**
     * True when this device has no wallpaper or does not let the app set one.
     */
    public static boolean isWallpaperDisabled() {
        // This goes through the application-wide instance, so it works without a caller context,
        // but only after the application's onCreate has stored it.
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }

    /**
     * A chooser that shares the app: its name and where to get it.
     */
    public static Intent createShareIntent(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, context.getPackageName()));
        // A chooser asks the user to pick a target each time instead of using a default app.
        return Intent.createChooser(share, context.getString(R.string.share_using));
    }
}
