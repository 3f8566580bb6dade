/*
 * Base activity that builds every screen in a fixed order. The theme comes first, because it must
 * be set before views are inflated, and then the content, the title and the up arrow follow.
 * Subclasses call setupScreen from onCreate and override the hooks: isDetailScreen picks a detail
 * theme, setActivityContentView sets the layout and getActivityClasses lists child screens.
 * Returning to a screen calls reloadAds, and menu items go to OptionsMenuHandler before
 * AppCompat's own handling.
 */
package com.mivorio.dev704511.app896898;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. setupScreen() applies the theme from getThemeStyle(), the content
 * view, the title from getActivityTitle() and an up arrow in the action bar.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Compares a value with the detail background setting that the app ships in res/.
     */
    static class SettingMatcher {
        boolean matches(Context context, String value) {
            return context.getString(R.string.detail_background).equals(value);
        }
    }

    protected void setupScreen() {
        setTheme(getThemeStyle());
        setActivityContentView();
        setTitle(getActivityTitle());
        // The support action bar is null when the theme has none, so the up arrow is only set when
        // a bar exists.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Subclasses return true here to get a detail style from getThemeStyle instead of the manifest
     * theme.
     */
    protected boolean isDetailScreen() {
        return false;
    }

    /** Whether the detail background setting is "none". */
    protected boolean matchesSetting() {
        return new SettingMatcher().matches(this, "none");
    }

    /**
     * Empty by default. A subclass that does not override it gets no content view from
     * setupScreen.
     */
    protected void setActivityContentView() {
    }

    public void reloadAds() {
    }

    /**
     * Detail screens take an unpinned detail style, with or without the background image as the
     * setting says; other screens keep the theme the manifest gives them.
     */
    protected int getThemeStyle() {
        if (!isDetailScreen()) {
            // ThemeUtils falls back to the application theme when this activity declares none.
            return ThemeUtils.getThemeId(this);
        }
        return matchesSetting() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.DetailOverrides_UnpinnedWithBackgroundImage;
    }

    public abstract String[] getActivityClasses();

    protected String getActivityTitle() {
        // String.valueOf turns a null title into the text "null" instead of failing.
        return String.valueOf(getTitle());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to a screen refreshes its ads.
        reloadAds();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The shared handler goes first, and only items it declines reach AppCompat's default
        // handling.
        return OptionsMenuHandler.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }
}
