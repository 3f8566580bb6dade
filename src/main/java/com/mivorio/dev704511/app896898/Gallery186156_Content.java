/*
 * Shows the photos bundled as app assets in a swipeable pager and lets the user toggle captions,
 * share the current photo or set it as wallpaper. Three resource arrays, indexed by the same
 * position, list each photo's file name, title and caption. PhotoPagerAdapter builds one
 * PhotoViewerFragment per entry and keeps weak references to the live ones, so the page-change
 * callbacks and the caption menu item can push caption visibility to them through
 * refreshPhotoFragment. Setting a wallpaper checks the storage write permission first, then copies
 * the asset to the public pictures folder, resolves a MediaStore URI and offers an attach-data
 * chooser, with WallpaperManager.setStream as the fallback. Caption visibility is saved and
 * restored under the "CaptionState" key.
 */
package com.mivorio.dev704511.app896898;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery186156_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    private static MivorioActivity.SettingMatcher settingMatcher = new MivorioActivity.SettingMatcher();
    Gallery186156_Content.PhotoPagerAdapter photoAdapter;
    int selectedIndex = -1;
    PhotoViewPager photoPager;
    private boolean restorePositionFromIntent = true;
    /**
     * Computed once when the activity is constructed. It decides whether the wallpaper menu item
     * and context entry exist, and whether setPhotoAsWallpaper does anything.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Set to true just before a direct WallpaperManager.setStream call. It is cleared on
     * IOException or by WallpaperChangedReceiver, so the success toast only follows a stream-based
     * set and not the chooser route.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts from captionsEnabled. onCreate and onRestoreInstanceState overwrite it from saved
     * state, the captions menu item flips it, and getItem hands it to each new fragment.
     */
    private boolean captionsShown = captionsEnabled;
    private BitmapLoader bitmapLoader = null;
    /**
     * Set to 2 before each permission check and read by the rationale dialog's listener.
     * onRequestPermissionsResult recognises the same value 2.
     */
    private int permissionRequestCode;

    private Uri copyPhotoToPictures(int position, boolean asWallpaper) {
        String assetPath = this.getPhotoAssetPath(position);
        File targetFile = null;
        if(assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if(assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                // The extension keeps its leading dot, for example ".png" from "sunset.png",
                // because uniqueFilePath joins base name and extension directly.
                String extension = fileName.substring(fileName.lastIndexOf("."));
                if(asWallpaper) {
                    if(fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        extension = ".jpg";
                        fileName = "wallpaper";
                    }
                } else if(fileName == null || "".equals(fileName)) {
                    extension = ".jpg";
                    fileName = "image";
                }

                File picturesDir;
                // getExternalStoragePublicDirectory exists from API 8 (FROYO) on. Older releases
                // build the same Pictures path by hand from the storage root.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "100+ ML Wallpapers");
                } else {
                    picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "100+ ML Wallpapers");
                }

                if(!picturesDir.exists()) {
                    // mkdirs also creates any missing parent directories.
                    picturesDir.mkdirs();
                }

                String targetPath = picturesDir.getAbsolutePath();
                if(targetPath != null) {
                    targetPath = uniqueFilePath(targetPath, fileName, extension);
                }

                Uri targetUri;
                if(targetPath != null) {
                    targetUri = Uri.parse(targetPath);
                    if(targetUri != null) {
                        targetFile = new File(targetUri.getPath());
                    }
                } else {
                    targetUri = null;
                }

                if(targetFile != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // package; otherwise it throws an IOException, which ends here with null.
                        copyAssetToFile(this.getResources().getAssets().openFd(assetPath), targetFile);
                        // The scan broadcast makes the new file known to the gallery and
                        // MediaStore. setPhotoAsWallpaper then looks the file up there by path.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
                        this.sendBroadcast(scanIntent);
                        return targetUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                // Reached only when no target File could be built. The Uri returned here may
                // itself be null.
                return targetUri;
            }
        }

        return null;
    }

    private static String uniqueFilePath(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int counter = 0;

        // Append an increasing number until the name is free
        while(file.exists()) {
            counter++;
            fileName = baseName + counter + extension;
            file = new File(directory, fileName);
        }

        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Positions outside the adapter's range are ignored, such as position + 1 beyond the last page
     * when onPageScrolled runs on the final photo. instantiateItem yields the fragment for that
     * page and also records it in pageFragments.
     */
    private void refreshPhotoFragment(int position, boolean showCaption, boolean animate) {
        PhotoViewerFragment fragment;
        if(position >= 0 && position < this.photoAdapter.getCount()) {
            fragment = (PhotoViewerFragment)this.photoAdapter.instantiateItem(this.photoPager, position);
            if(fragment != null) {
                fragment.setCaptionVisible(showCaption, animate);
            }
        }

    }

    /**
     * Streams the asset into the file in 8 KB chunks and closes both streams in finally. An
     * IOException is printed and rethrown, so copyPhotoToPictures can return null.
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        byte[] buffer = new byte[8192];

        try {
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));

            int read;
            while((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(input != null) {
                    input.close();
                }

                if(output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

        }
    }

    /**
     * Wraps an image/jpeg ACTION_SEND in a titled chooser. It returns null when sharing is
     * disabled or the position maps to no asset path.
     */
    private Intent createShareIntent(int position) {
        if(this.shareEnabled) {
            Intent shareIntent;
            if(this.shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String assetPath = this.getPhotoAssetPath(position);
                if(assetPath != "") {
                    // The stream URI names the app's FileAssetProvider authority with the asset
                    // path appended, so the receiving app reads the photo through that provider
                    // and not from a file on storage.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev704511.app896898.provider.FileAssetProvider/" + assetPath));
                } else {
                    shareIntent = null;
                }
            } else {
                shareIntent = null;
            }

            if(shareIntent != null) {
                return Intent.createChooser(shareIntent, this.getString(R.string.share_using));
            }
        }

        return null;
    }

    /**
     * Prefixes the photo's file name from the resource array with the gallery's asset folder.
     * Out-of-range positions and empty entries give "", and every caller treats "" as "no photo".
     */
    private String getPhotoAssetPath(int position) {
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery186156_photo_files);
        String path = "";
        if(position >= 0 && position < photoFiles.length) {
            if(photoFiles[position] != "") {
                path = "Gallery186156/gallery_896898_704511_186156/" + photoFiles[position];
            }
        }

        return path;
    }

    /**
     * On Gingerbread or later, or when WallpaperHelper reports chooser support, the photo is
     * copied out, given a MediaStore URI and offered through an ACTION_ATTACH_DATA chooser so the
     * user picks the app that applies it. If no activity can handle the chooser, it tries
     * WallpaperHelper's alternative picker and then a direct setStream from the asset. On older
     * devices without chooser support it goes straight to setStream. Copy and stream failures show
     * a toast.
     */
    private void setPhotoAsWallpaper(int position) {

        if(this.wallpaperEnabled) {

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported()) {

                if(this.wallpaperEnabled) {

                    String assetPath = this.getPhotoAssetPath(position);
                    if(assetPath != "") {

                        // wallpaperEnabled is always true inside this branch, so the copy is saved
                        // under the "wallpaper" base name.
                        Uri fileUri = this.copyPhotoToPictures(position, this.wallpaperEnabled);
                        if(fileUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File file = new File(fileUri.getPath());
                        String filePath = file.getAbsolutePath();
                        // Looks for an existing MediaStore row whose DATA column equals the copied
                        // file's absolute path. sendBroadcast returns immediately, so the scan may
                        // not have added the row yet. In that case a row is inserted directly
                        // below.
                        Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{filePath}, null);
                        Uri contentUri;
                        if(cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if(file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                            contentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            // With no row and no file on disk, contentUri stays null and the
                            // method ends without any toast.
                            contentUri = null;
                        }
                        if(cursor != null) {
                            cursor.close();
                        }

                        if(contentUri != null) {

                            Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            attachIntent.setDataAndType(contentUri, "image/*");
                            attachIntent.putExtra("mimeType", "image/*");
                            // The grant flags let whichever app the user picks open the MediaStore
                            // URI.
                            attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooser = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                this.startActivity(chooser);
                                return;
                            } catch (ActivityNotFoundException e) {

                                if(WallpaperHelper.hasAlternativePicker()) {
                                    WallpaperHelper.showAlternativePicker(this);
                                    return;
                                }

                                // No chooser available: set the wallpaper directly from the asset
                                try {

                                    if(assetPath != "") {

                                        try {
                                            // The flag must be set before setStream, because the
                                            // resulting WALLPAPER_CHANGED broadcast is what turns
                                            // it into the success toast.
                                            this.wallpaperPending = true;
                                            InputStream stream = this.getResources().getAssets().open(assetPath);
                                            try {
                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                wallpaperManager.setStream(stream);
                                            } finally {
                                                // The asset stream is closed even when setStream
                                                // throws. The IOException still reaches the catch
                                                // below.
                                                stream.close();
                                            }
                                        } catch (IOException ioException) {
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                    // A NullPointerException during the fallback ends the method
                                    // without a message.
                                    return;
                                }
                            }
                        }

                    }


                }
            } else if(this.wallpaperEnabled) {
                // This path needs neither the copy nor MediaStore: the wallpaper is set straight
                // from the asset stream.
                String assetPath = this.getPhotoAssetPath(position);
                if(assetPath != "") {
                    try {
                        this.wallpaperPending = true;
                        InputStream stream = this.getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            wallpaperManager.setStream(stream);
                        } finally {
                            stream.close();
                        }
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
        }
    }

    /**
     * If WRITE_EXTERNAL_STORAGE is already granted, it sets the wallpaper for the current page at
     * once. Otherwise it requests the permission with code 2, first showing a rationale dialog
     * when the system says one is due. The grant arrives in onRequestPermissionsResult, which
     * resumes with the page that is current at that time.
     */
    private void checkPermissionThenSetWallpaper() {
        this.permissionRequestCode = 2;
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = this.getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Only OK sends the permission request. Cancel and the negative button
                        // just dismiss the dialog.
                        if(which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery186156_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery186156_Content.this.permissionRequestCode);
                        }

                    }
                };
                (new AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            this.setPhotoAsWallpaper(this.photoPager.getCurrentItem());
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * While dragging, both the page being left and the page sliding in (position + 1) get the
     * current caption state without animation. A neighbour that comes into view therefore matches
     * the latest toggle.
     */
    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        this.refreshPhotoFragment(position, this.captionsShown, false);
        this.refreshPhotoFragment(position + 1, this.captionsShown, false);
    }

    @Override
    protected final boolean isDetailScreen() {
        return true;
    }

    @Override
    public final void onPageSelected(int position) {
        this.photoPager.pendingPage = null;
        this.refreshPhotoFragment(position, this.captionsShown, false);
    }

    @Override
    public final String[] getActivityClasses() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return this.getString(R.string.Gallery186156_activity_title);
    }

    @Override
    protected final boolean matchesSetting() {
        return settingMatcher.matches(this, "none");
    }

    @Override
    protected final void setActivityContentView() {
        this.setContentView(R.layout.photo_main);
    }

    /**
     * Swaps the two unpinned detail styles for their pinned counterparts and leaves every other
     * style from the superclass unchanged.
     */
    @Override
    protected final int getThemeStyle() {

        int style = super.getThemeStyle();

        if (style == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            style = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }else if (style == R.style.DetailOverrides_UnpinnedNoImage){
            style = R.style.DetailOverrides_PinnedNoImage;
        }

        return style;
    }

    @Override
    public final void reloadAds() {
        super.reloadAds();
        // After the superclass reloads, the content banner is placed again into contentAdLayout,
        // the same placement onCreate uses.
        AdHelper.loadBanner(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the group ids added in onCreateContextMenu: 1 checks the permission and sets
     * the wallpaper, 3 launches the share chooser, and 2 is consumed with no action. Other groups,
     * and any call while no page is current, go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentItem = this.photoPager.getCurrentItem();
        boolean handled;
        if(currentItem != -1) {
            switch(item.getGroupId()) {
                case 1:
                    if(this.wallpaperEnabled) {
                        this.checkPermissionThenSetWallpaper();
                    }

                    handled = true;
                    break;
                case 2:
                    handled = true;
                    break;
                case 3:
                    if(this.shareEnabled) {
                        Intent shareIntent = this.createShareIntent(currentItem);
                        if(shareIntent != null) {
                            this.startActivity(shareIntent);
                        }
                    }

                    handled = true;
                    break;
                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setupScreen();
        // The saved "CaptionState" defaults to true when the key is absent. A fresh start uses
        // captionsEnabled instead.
        if(savedInstanceState != null) {
            this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionsShown = this.captionsEnabled;
        }

        // Created before the adapter, because getItem passes this loader to every fragment it
        // builds.
        this.bitmapLoader = BitmapLoader.create(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The registration here is paired with unregisterReceiver in onDestroy.
        this.registerReceiver(this.wallpaperReceiver, filter);
        this.photoAdapter = new Gallery186156_Content.PhotoPagerAdapter(this.getSupportFragmentManager());
        this.photoPager = (PhotoViewPager)this.findViewById(R.id.pager);
        // Converts a 16 dp gap between pages into pixels for this screen, for example 32 px at a
        // density of 2.0.
        int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics());
        this.photoPager.setPageMargin(pageMargin);
        this.photoPager.setAdapter(this.photoAdapter);
        this.photoPager.setOnPageChangeListener(this);
        if(this.restorePositionFromIntent) {
            Bundle extras = this.getIntent().getExtras();
            int startPosition = -1;
            if(extras != null) {
                // A missing or -1 "index_position" extra leaves the pager on its first page.
                startPosition = extras.getInt("index_position", -1);
            }

            if(startPosition != -1) {
                this.photoPager.setCurrentPage(startPosition, false);
            }
        }

        AdHelper.loadBanner(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(this.wallpaperEnabled) {
            // Group ids 1 and 3 are the values onContextItemSelected switches on.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if(this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items for disabled features are removed from the inflated menu. The share item is added
        // in code, always shown as an action with its share icon.
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null) {
            if(!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if(!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if(this.shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if(shareItem != null) {

                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch(item.getItemId()) {
            case R.id.captions:
                // XOR with true flips the flag. The current page animates the change, and every
                // other fragment still held in pageFragments is updated without animation.
                // Fragments no longer in memory pick the new value up from captionsShown when
                // getItem rebuilds them.
                this.captionsShown ^= true;
                int currentItem = this.photoPager.getCurrentItem();
                this.refreshPhotoFragment(currentItem, this.captionsShown, true);

                for(int index = 0; index < this.photoAdapter.getCount(); ++index) {
                    Fragment fragment = null;
                    // Positions never instantiated, or whose fragment was destroyed or collected,
                    // yield null and are skipped.
                    WeakReference<Fragment> reference = this.photoAdapter.pageFragments.get(index);
                    if(reference != null) {
                        fragment = reference.get();
                    }

                    PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
                    if(index != currentItem && photoFragment != null) {
                        photoFragment.setCaptionVisible(this.captionsShown, false);
                    }
                }

                handled = true;
                break;
            case R.id.share:
                // This item exists only when shareEnabled is true, since onCreateOptionsMenu adds
                // it only then.
                this.startActivity(this.createShareIntent(this.photoPager.getCurrentItem()));
                handled = true;
                break;
            case R.id.set_as_wallpaper:
                this.checkPermissionThenSetWallpaper();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case 2:
                // Only one permission was requested, so only the first result is checked. The
                // wallpaper is set for the page shown when the result arrives.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setPhotoAsWallpaper(this.photoPager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // Uses the same key and default as onCreate and reads it before the superclass
            // restores the view state.
            this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            // Read back by onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", this.captionsShown);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * A FragmentStatePagerAdapter over the photo file array. pageFragments maps each instantiated
     * position to a weak reference to its fragment, so the activity can reach live fragments
     * without keeping them alive. destroyItem clears the reference but leaves the map entry in
     * place.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> pageFragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> reference = this.pageFragments.get(position);
            if(reference != null) {
                reference.clear();
            }

        }

        @Override
        public final int getCount() {
            // The count is re-read from resources on every call and equals the file array's
            // length. getItem indexes the title and caption arrays with the same positions, so
            // they must be at least as long.
            return Gallery186156_Content.this.getResources().getStringArray(R.array.Gallery186156_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = Gallery186156_Content.this.getResources();
            if(resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery186156_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery186156_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery186156_photo_captions);
                if(photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // Each fragment receives the full asset path, its title and caption, the
                    // caption state at creation time and the shared bitmapLoader.
                    return PhotoViewerFragment.newInstance("Gallery186156/gallery_896898_704511_186156/" + photoFiles[position], photoTitles[position], photoCaptions[position], Gallery186156_Content.this.captionsShown, Gallery186156_Content.this.bitmapLoader);
                }
            }

            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if(item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)item;
                WeakReference<Fragment> reference = this.pageFragments.get(position);
                if(reference != null) {
                    reference.clear();
                }

                // Replaces any earlier reference for this position, so refreshPhotoFragment and
                // the caption toggle see the newest fragment.
                this.pageFragments.put(position, new WeakReference<Fragment>(fragment));
            }

            return item;
        }
    }

    /**
     * Runs on every wallpaper change, including changes made by other apps. It shows the success
     * toast only while wallpaperPending is set, then clears the flag so later changes stay silent.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if(Gallery186156_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery186156_Content.this.wallpaperPending = false;
            }

        }
    }
}
