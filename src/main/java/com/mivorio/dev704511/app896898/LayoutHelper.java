/*
 * Reads two grid-layout resources, a flag and a design width, so that their per-configuration
 * values decide how grids behave.
 */
package com.mivorio.dev704511.app896898;

import android.content.Context;

public final class LayoutHelper {
    /** Whether grids adapt their column count to their width (bool dynamic_columns). */
    public static boolean useDynamicColumns(Context context) {
        return context.getResources().getBoolean(R.bool.dynamic_columns);
    }

    /** The width in px that a grid's span count was designed for (dimen design_width). */
    public static int getAvailableWidth(Context context) {
        // getDimensionPixelSize converts the dimen to whole pixels for the current display
        // density.
        return context.getResources().getDimensionPixelSize(R.dimen.design_width);
    }
}
