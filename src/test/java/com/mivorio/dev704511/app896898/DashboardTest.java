/*
 * Robolectric tests of the root dashboard. They cover its single entry and the screen a tap opens,
 * the share menu item and the chooser it starts, and how the grid's layout manager raises its span
 * count in a wider view.
 */
package com.mivorio.dev704511.app896898;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    @Test
    public void listsTheGalleryAndATapOpensIt() {
        // setup() drives the activity through create, start and resume, so the grid is laid out
        // and its children exist.
        RootDashboardActivity dashboard = Robolectric.buildActivity(RootDashboardActivity.class).setup().get();
        RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.recycler);

        // The layout's recycler is expected to be the app's DetachingRecyclerView.
        assertTrue(list instanceof DetachingRecyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView entry = (TextView) list.getChildAt(0);
        assertEquals("Gallery", entry.getText().toString());
        // The tap goes through ActivityStarter and its interstitial helper, yet the start must
        // already be recorded when the next line reads it.
        entry.performClick();

        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Gallery186156.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void shareItemSharesTheApp() {
        RootDashboardActivity dashboard = Robolectric.buildActivity(RootDashboardActivity.class).setup().get();
        RoboMenu menu = new RoboMenu(dashboard);
        dashboard.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.share));

        // The share item must report itself as handled.
        assertTrue(dashboard.onOptionsItemSelected(menu.findItem(R.id.share)));

        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(dashboard.getPackageName()));
    }

    @Test
    public void gridTakesMoreColumnsInAWiderView() {
        // Two columns are designed for 360 px: 180 px each. 1440 px fits eight of those.
        RecyclerView wide = new RecyclerView(RuntimeEnvironment.getApplication());
        // The view is given its width before the manager is attached, because the span count is
        // worked out from that width.
        wide.layout(0, 0, 1440, 100);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(wide.getContext(), 2);
        manager.onAttachedToWindow(wide);
        assertEquals(8, manager.getSpanCount());
    }
}
