/*
 * Looks up the theme resource that the manifest assigns to the given context's class.
 */
package com.mivorio.dev704511.app896898;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public final class ThemeUtils {
    /**
     * The theme the manifest gives the context's activity, else the application's theme.
     */
    public static int getThemeId(Context context) {
        try {
            // getThemeResource already returns the application theme when the activity sets none.
            // The catch covers a context whose class is not declared as an activity.
            return context.getPackageManager().getActivityInfo(new ComponentName(context, context.getClass()), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return context.getApplicationInfo().theme;
        }
    }
}
