/*
 * Tests how the gallery and photo viewer share a photo and set it as wallpaper. Before each test,
 * a fake MediaStore provider is registered, so the app's inserts and lookups land in a plain list.
 * Share and wallpaper actions are started from menu items built with RoboMenu, and the started
 * intents, copied files, dialogs and toasts are read back through Robolectric shadows. RED is the
 * asset all the photo paths expect: the first picture of the gallery.
 */
package com.mivorio.dev704511.app896898;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest {
    static final String RED = "Gallery186156/gallery_896898_704511_186156/red.jpg";
    /**
     * The provider serves assets by their asset path appended to its authority.
     */
    static final Uri RED_URI = Uri.parse("content://com.mivorio.dev704511.app896898.provider.FileAssetProvider/" + RED);

    final Application app = RuntimeEnvironment.getApplication();

    /** The host's MediaStore images table, as much of it as the wallpaper path uses. */
    public static class MediaStoreHost extends ContentProvider {
        /**
         * A row's _id is its list position plus one, so the first path inserted gets id 1.
         */
        final List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[]{"_id"});
            // Only args[0] is used as the path; selection and projection are ignored. A path that
            // was never inserted gives an empty cursor. A duplicate path gives the id of its first
            // insert.
            if (paths.contains(args[0])) {
                rows.addRow(new Object[]{paths.indexOf(args[0]) + 1});
            }
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString("_data"));
            // The id is the list size after the add. The first insert gives media/1, which is the
            // value expected by the attach intent test.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void hostMediaStore() {
        // Registering under MediaStore.AUTHORITY sends the app's MediaStore calls in this test to
        // MediaStoreHost.
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
    }

    /**
     * An asset's length is the expected size for the provider's _size column and for each copied
     * wallpaper file.
     */
    long assetLength(String path) throws Exception {
        try (AssetFileDescriptor fd = app.getAssets().openFd(path)) {
            return fd.getLength();
        }
    }

    @Test
    public void indexSharesThePhotoAsAProviderUri() {
        Gallery186156 gallery = Robolectric.buildActivity(Gallery186156.class).setup().get();

        // The item carries group id 3, which the gallery takes as Share; the assertions show RED
        // is what gets shared.
        assertTrue(gallery.onContextItemSelected(new RoboMenu(gallery).add(3, 0, 0, "Share")));

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(RED_URI, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void providerServesTheAssetAndRefusesAMissingOne() throws Exception {
        // A query on the provider gives one row: the display name is the last path segment, and
        // the size is the asset's length.
        try (Cursor row = app.getContentResolver().query(RED_URI, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("red.jpg", row.getString(row.getColumnIndex("_display_name")));
            assertEquals(assetLength(RED), row.getLong(row.getColumnIndex("_size")));
        }
        try (AssetFileDescriptor fd = app.getContentResolver().openAssetFileDescriptor(RED_URI, "r")) {
            assertEquals(assetLength(RED), fd.getLength());
        }
        Uri missing = Uri.parse("content://com.mivorio.dev704511.app896898.provider.FileAssetProvider/none.jpg");
        try {
            app.getContentResolver().openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // A missing asset gives FileNotFoundException, with the full URI in its message.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }

    @Test
    public void withPermissionThePhotoIsCopiedAndOfferedToASetter() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery186156 gallery = Robolectric.buildActivity(Gallery186156.class).setup().get();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "100+ ML Wallpapers");

        // Group id 1 is Set as wallpaper. The chooser is taken after the first selection, so its
        // URI is that of the first MediaStore insert.
        gallery.onContextItemSelected(new RoboMenu(gallery).add(1, 0, 0, "Set as wallpaper"));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        // A second selection does not overwrite wallpaper.jpg; its copy gets the next free name,
        // wallpaper1.jpg.
        gallery.onContextItemSelected(new RoboMenu(gallery).add(1, 0, 0, "Set as wallpaper"));

        assertEquals(assetLength(RED), new File(folder, "wallpaper.jpg").length());
        assertEquals(assetLength(RED), new File(folder, "wallpaper1.jpg").length());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertEquals(Uri.parse("content://media/external/images/media/1"), attach.getData());
    }

    @Test
    public void withoutPermissionItIsRequestedAndAGrantContinues() {
        Gallery186156_Content viewer = PhotoViewerTest.open(0).get();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "100+ ML Wallpapers");

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        ShadowActivity.PermissionsRequest request = shadowOf(viewer).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Request code 2 is the one the result below must carry for the copy to resume.
        assertEquals(2, request.requestCode);
        // The queue is cleared so that the chooser read after the grant can only come from the
        // resumed action.
        shadowOf(viewer).clearNextStartedActivities();
        // Nothing is copied while the permission is only requested.
        assertFalse(new File(folder, "wallpaper.jpg").exists());

        viewer.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(new File(folder, "wallpaper.jpg").exists());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(viewer).getNextStartedActivity().getAction());

        // Where a rationale is asked for, its dialog's OK makes the request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoSetterTheWallpaperIsSetDirectlyAndToastedOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checkActivities(true), startActivity throws when no activity resolves the intent.
        // This leaves the app no setter, so it sets the bitmap through WallpaperManager.
        shadowOf(app).checkActivities(true);
        Gallery186156_Content viewer = PhotoViewerTest.open(0).get();

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Idling the main looper delivers both broadcasts; two changes still give one toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void wallpaperItemsAreLeftOutWhereSettingIsNotAllowed() {
        // When setting wallpaper is not allowed, the viewer's menu drops its wallpaper item but
        // keeps the other items, such as captions.
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        Gallery186156_Content viewer = PhotoViewerTest.open(0).get();

        RoboMenu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.captions));
    }
}
