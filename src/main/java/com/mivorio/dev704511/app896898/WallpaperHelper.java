/*
 * Asks the package manager whether any app handles either of two wallpaper intents, and opens a
 * chooser over the set-wallpaper intent.
 */
package com.mivorio.dev704511.app896898;

import android.app.Activity;
import android.content.Intent;

/**
 * Which ways of setting a wallpaper this device offers.
 */
public final class WallpaperHelper {
    /** Whether some app takes an image through ACTION_ATTACH_DATA. */
    public static boolean isChooserSupported() {
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /** Whether some app handles the system's ACTION_SET_WALLPAPER picker. */
    public static boolean hasAlternativePicker() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void showAlternativePicker(Activity activity) {
        // The chooser lets the user pick among the wallpaper apps each time.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), activity.getString(R.string.set_as_chooser_title)));
    }

    /**
     * This uses the application-wide instance, so the checks need no activity but only work after
     * the application's onCreate.
     */
    private static boolean isHandled(Intent intent) {
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
