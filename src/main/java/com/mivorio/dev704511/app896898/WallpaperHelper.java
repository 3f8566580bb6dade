package com.mivorio.dev704511.app896898;

import android.app.Activity;
import android.content.Intent;

/**
 * Which ways of setting a wallpaper this device offers. Each question has two names for one
 * answer.
 */
public final class WallpaperHelper {
    /** Whether some app takes an image through ACTION_ATTACH_DATA. */
    public static boolean isChooserSupported() {
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    public static boolean prefersChooser() {
        return isChooserSupported();
    }

    /** Whether some app handles the system's ACTION_SET_WALLPAPER picker. */
    public static boolean hasAlternativePicker() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static boolean hasFallback() {
        return hasAlternativePicker();
    }

    public static void showAlternativePicker(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), activity.getString(R.string.set_as_chooser_title)));
    }

    public static void runFallback(Activity activity) {
        showAlternativePicker(activity);
    }

    private static boolean isHandled(Intent intent) {
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
