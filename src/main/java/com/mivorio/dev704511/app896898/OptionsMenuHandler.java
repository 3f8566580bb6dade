/*
 * Handles the menu items that every screen shares. The home item, which is the action bar's up
 * arrow, finishes the current activity.
 */
package com.mivorio.dev704511.app896898;

import android.app.Activity;
import android.view.MenuItem;

/**
 * The shared options-menu handler: the up arrow returns to the previous screen.
 */
public final class OptionsMenuHandler {
    /**
     * @return true when the item was handled
     */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        // Returning false lets the caller pass the item on to its default handling.
        return false;
    }
}
