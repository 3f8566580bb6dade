/*
 * Tests the gallery index: its entry count, span count and thumbnail size, with the images really
 * loaded. They also cover a BitmapLoader race in which a request arrives just as the worker ends,
 * the tap and up-arrow behaviour, and BitmapDecoder's sampling.
 */
package com.mivorio.dev704511.app896898;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
    /**
     * Polls up to 500 times every 10 ms, about five seconds, idling the main looper each time so
     * that results posted from the loader's thread get delivered.
     */
    static void waitForDrawable(ImageView view) throws InterruptedException {
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void gridHoldsOneLoadedSquareThumbnailPerEntry() throws Exception {
        Gallery186156 gallery = Robolectric.buildActivity(Gallery186156.class).setup().get();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);

        assertEquals("Gallery", gallery.getTitle().toString());
        assertEquals(3, grid.getAdapter().getItemCount());
        // The 320x470 display: a third of 320 is 106, which fits 3.02 columns, rounded up to 4.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        ImageView thumbnail = (ImageView) grid.getChildAt(1).findViewById(R.id.thumbnail);
        // Thumbnails are fixed at 80 by 80 px through their layout params.
        assertEquals(80, thumbnail.getLayoutParams().width);
        assertEquals(80, thumbnail.getLayoutParams().height);
        waitForDrawable(thumbnail);
        assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
        // A null tag shows that ImageLoadTarget accepted the result and cleared the tag.
        assertNull(thumbnail.getTag());
    }

    @Test
    public void aLoadAsTheWorkerEndsIsStillDelivered() throws Exception {
        String folder = "Gallery186156/gallery_896898_704511_186156/";
        // The race depends on timing, so it is repeated 200 times, each with a fresh loader, to
        // make a lost result likely to show up.
        for (int i = 0; i < 200; i++) {
            BitmapLoader loader = BitmapLoader.create(RuntimeEnvironment.getApplication());
            final BitmapDrawable[] loaded = new BitmapDrawable[1];
            // A null callback: this load only serves to start the worker and make it post a
            // result.
            loader.load(folder + "red_thumb.jpg", null);
            // Once the worker has posted the first result it finds the queue empty and ends.
            while (shadowOf(Looper.getMainLooper()).isIdle()) {
            }
            // This second request lands while the worker is ending, and it must still reach its
            // callback.
            loader.load(folder + "green_thumb.jpg", d -> loaded[0] = d);
            // Up to 500 waits of 2 ms, idling the looper so the posted callback runs.
            for (int wait = 0; wait < 500 && loaded[0] == null; wait++) {
                Thread.sleep(2);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The message names the round in which the result was lost.
            assertTrue("load " + i, loaded[0] != null);
        }
    }

    @Test
    public void tapOpensTheViewerOnThatPhoto() {
        Gallery186156 gallery = Robolectric.buildActivity(Gallery186156.class).setup().get();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);

        grid.getChildAt(2).performClick();

        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery186156_Content.class.getName(), started.getComponent().getClassName());
        // The viewer receives the tapped position in the index_position extra.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void upArrowLeavesTheScreen() {
        Gallery186156 gallery = Robolectric.buildActivity(Gallery186156.class).setup().get();
        // clickMenuItem returns the activity's handled result, which must be true for the home
        // item.
        assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void decoderSamplesDownToTheMaximum() throws Exception {
        String red = "Gallery186156/gallery_896898_704511_186156/red.jpg";
        // 320x480: halved until both sides fit 100, that is 40x60.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(red)) {
            Bitmap sampled = BitmapDecoder.decodeStream(in, 100, 100);
            assertEquals(40, sampled.getWidth());
            assertEquals(60, sampled.getHeight());
        }
        // One side alone may set the sample size; 0 leaves the other free.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(red)) {
            // With a height limit of 240, the height of 480 fits at sample 2, so the width of 320
            // becomes 160.
            Bitmap sampled = BitmapDecoder.decodeStream(in, 0, 240);
            assertEquals(160, sampled.getWidth());
        }
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(red)) {
            // With both limits at 0 the loop never runs, and the full width of 320 comes back.
            assertEquals(320, BitmapDecoder.decodeStream(in, 0, 0).getWidth());
        }
    }
}
