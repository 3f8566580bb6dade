/*
 * Marks this dashboard as the root and as showing a content ad, and supplies its entries from a
 * string-array resource.
 */
package com.mivorio.dev704511.app896898;

/**
 * The app's start: the root dashboard, with no up arrow and the content ad shown. It lists the
 * screens of activity_000_classes.
 */
public class RootDashboardActivity extends DashboardActivity {
    @Override
    protected boolean isRootScreen() {
        return true;
    }

    @Override
    protected boolean showsContentAd() {
        return true;
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
}
