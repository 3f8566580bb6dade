/*
 * Base activity for dashboard screens that sets the action bar up button, works out the screen's
 * position in the activity list, loads a content ad when the subclass asks for one, and supplies a
 * shared options menu. Subclasses decide through isRootScreen and showsContentAd. Share is handled
 * here; other menu items go to OptionsMenuHandler and then to the superclass.
 */
package com.mivorio.dev704511.app896898;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    private ImageView backgroundImage;
    /**
     * Position of this class in getActivityClasses; it is -1 until found and stays -1 on root
     * screens or when no entry matches.
     */
    int currentIndex = -1;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isRootScreen()) {
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(false);
            }
        } else if (this.currentIndex == -1) {
            // Find this activity's position among the dashboard activities
            String[] activities = getActivityClasses();
            // Entries are names relative to the package: with package a.b, entry "Home" matches
            // class a.b.Home only, and a fully qualified entry never matches.
            String className = getClass().getName();
            String pkgPrefix = getPackageName() + ".";
            int count = activities.length;
            int index = 0;
            while (true) {
                if (index < count) {
                    String activity = activities[index];
                    if (className.equals(pkgPrefix + activity)) {
                        break;
                    }
                    index++;
                } else {
                    index = -1;
                    break;
                }
            }
            this.currentIndex = index;
        }
        if (showsContentAd()) {
            // The view with id contentAdLayout is cast to LinearLayout, so on screens where
            // showsContentAd returns true it must be one.
            AdHelper.loadContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
        }
        // Runs on every creation, including root screens and screens without a content ad.
        AdHelper.onScreenShown();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // The share item is added in code after the menu resource is inflated.
        // SHOW_AS_ACTION_ALWAYS keeps it in the action bar.
        MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareMenuItem != null) {
            shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the image's drawables so they are not kept after the activity is gone.
        if (this.backgroundImage != null) {
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share is checked first, so OptionsMenuHandler and the superclass never receive it.
        if (item.getItemId() == R.id.share) {
            startActivity(DeviceCapabilities.createShareIntent(this));
            return true;
        } else if (OptionsMenuHandler.handleMenuItem(this, item)) {
            return true;
        } else {
            if (super.onOptionsItemSelected(item)) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected abstract boolean isRootScreen();

    protected abstract boolean showsContentAd();
}
