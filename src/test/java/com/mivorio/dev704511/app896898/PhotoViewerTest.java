/*
 * Tests the photo viewer opened from an index_position extra. They cover the starting page with
 * its title, caption, loaded photo and page margin, the captions menu item across current pages,
 * new pages and recreation, and the photo's long-press context menu with the share intent it
 * starts.
 */
package com.mivorio.dev704511.app896898;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Adapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    /**
     * setup runs create, start and resume, so the pager has built its pages.
     */
    static ActivityController<Gallery186156_Content> open(int index) {
        Intent intent = new Intent().putExtra("index_position", index);
        return Robolectric.buildActivity(Gallery186156_Content.class, intent).setup();
    }

    static View page(Gallery186156_Content viewer, int position) {
        // The adapter keeps only weak references to its pages, so this relies on the page at that
        // position still being alive and holding a view.
        WeakReference<Fragment> page = viewer.photoAdapter.pageFragments.get(position);
        return page.get().getView();
    }

    static int captionVisibility(Gallery186156_Content viewer, int position) {
        return page(viewer, position).findViewById(R.id.caption).getVisibility();
    }

    @Test
    public void opensOnTheExtraAndShowsEachPhotoWithTitleAndCaption() throws Exception {
        Gallery186156_Content viewer = open(2).get();

        assertEquals(2, viewer.photoPager.getCurrentItem());
        assertEquals(3, viewer.photoPager.getAdapter().getCount());
        View page = page(viewer, 2);
        assertEquals("Blue", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A plain blue placeholder.", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        GalleryIndexTest.waitForDrawable(photo);
        assertNotNull(photo.getDrawable());
        assertEquals(16, viewer.photoPager.getPageMargin());
    }

    @Test
    public void captionsItemHidesAndShowsCaptionsAcrossPagesAndRecreation() throws Exception {
        ActivityController<Gallery186156_Content> controller = open(2);
        Gallery186156_Content viewer = controller.get();

        // One click changes the caption on the current page and on its neighbour, which the pager
        // already holds.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, captionVisibility(viewer, 2));
        assertEquals(View.GONE, captionVisibility(viewer, 1));
        // A page created later follows the state.
        viewer.photoPager.setCurrentItem(0, false);
        // Idling runs the pager's pending work, so that page 0 exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captionVisibility(viewer, 0));

        // recreate destroys and rebuilds the activity, so its pages come back from saved state
        // without a loader.
        viewer = controller.recreate().get();
        // The current item is read instead of assumed, so the checks follow whichever page
        // recreation lands on.
        int current = viewer.photoPager.getCurrentItem();
        assertEquals(View.GONE, captionVisibility(viewer, current));
        // A restored page was handed no loader and loads its photo all the same.
        ImageView photo = (ImageView) page(viewer, current).findViewById(R.id.photo);
        GalleryIndexTest.waitForDrawable(photo);
        assertNotNull(photo.getDrawable());

        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captionVisibility(viewer, current));
    }

    @Test
    public void longPressOnThePhotoOpensTheContextMenu() {
        Gallery186156_Content viewer = open(1).get();

        // The long click is handled because the fragment registered the photo for a context menu.
        assertTrue(page(viewer, 1).findViewById(R.id.photo).performLongClick());

        // Robolectric shows the context menu as an AlertDialog whose items can be read and
        // clicked.
        ShadowAlertDialog menu = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("Photo", menu.getTitle().toString());
        Adapter items = menu.getAdapter();
        assertEquals(2, items.getCount());
        assertEquals("Set as wallpaper", items.getItem(0).toString());
        // Item 1 is the share entry, and it starts a chooser around a send intent.
        menu.clickOnItem(1);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream is a content URI served by the app's asset provider, whose path is the page's
        // asset path.
        assertEquals(Uri.parse("content://com.mivorio.dev704511.app896898.provider.FileAssetProvider/Gallery186156/gallery_896898_704511_186156/green.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
