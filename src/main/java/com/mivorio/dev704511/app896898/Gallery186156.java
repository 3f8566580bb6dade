/*
 * Shows a grid of photo thumbnails kept in the app's assets and lets the user open one, set it as
 * the wallpaper or share it. onCreate sizes the grid from the display and gives ThumbnailAdapter
 * the column width. Each ThumbnailHolder forwards taps to openPhotoDetail and builds a context
 * menu whose item id is the adapter position and whose group id picks the action.
 * onContextItemSelected turns that position into an asset path through getAssetPath, and asks for
 * storage write permission before calling setAsWallpaper. setAsWallpaper either streams the asset
 * straight to WallpaperManager or exports it with exportImage and offers it to other apps. A
 * receiver registered in onCreate and unregistered in onDestroy reports success only while
 * wallpaperPending is set.
 */
package com.mivorio.dev704511.app896898;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery186156 extends MivorioActivity implements PhotoClickListener {
    /**
     * Request code stored when the wallpaper action starts; the rationale dialog passes it to
     * requestPermissions, and onRequestPermissionsResult handles code 2.
     */
    int pendingPermissionCode;
    /**
     * -1 means the theme is not resolved yet; onCreate fills it from ThemeUtils.
     */
    int themeId = -1;
    private int lastIndex = -1;
    /**
     * Position of the photo chosen from the context menu, kept across the permission request so
     * onRequestPermissionsResult can finish setting that same photo as wallpaper.
     */
    private int selectedIndex;

    /**
     * Raised just before a wallpaper is written directly with WallpaperManager and cleared on
     * failure or when WallpaperReceiver reports the change, so the success toast shows only for
     * changes this screen started.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Evaluated once when the class loads; it gates the wallpaper menu entry, its handler and
     * setAsWallpaper.
     */
    private static boolean wallpaperAllowed = !DeviceCapabilities.isWallpaperDisabled();
    /**
     * Static so that ThumbnailHolder, a static nested class, can read it while building each
     * context menu.
     */
    private static boolean shareEnabled = true;

    /**
     * Both are computed in onCreate from the display size, before the adapter is created with
     * columnWidth.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value gives a single-column list.
     */
    private int layoutType = 1;
    ThumbnailAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    private static MivorioActivity.SettingMatcher settingMatcher = new MivorioActivity.SettingMatcher();


    /**
     * Copies the photo at the given index from the assets to the public pictures folder.
     *
     * @param index position of the photo in the gallery
     * @param wallpaper whether the exported file is named as a wallpaper
     * @return Uri with location of newly exported file, or null when the copy failed
     */
    private Uri exportImage(int index, boolean wallpaper) {
        // Stays null unless a destination name was built, and it is the value returned, so callers
        // treat null as a failed export.
        Uri fileUri = null;
        File newImageFile = null;
        final String assetPath = getAssetPath(index);
        if (assetPath != "") {
            final Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {

                // The file name is the last segment of the asset path and the extension is the
                // text from its last dot on, e.g. a path ending in sunset.png gives sunset.png and
                // .png.
                String assetFileName = assetUri.getLastPathSegment();
                String fileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));

                // For a wallpaper export the base name becomes wallpaper and only the extension is
                // kept, so every wallpaper export shares one base name and uniqueFileUri numbers
                // the copies.
                if (wallpaper) {
                    if ((assetFileName == null) || ( "".equals(assetFileName))) {
                        assetFileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                    else {
                        // default
                        fileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));

                        assetFileName = "wallpaper";
                    }
                }
                else {
                    // A plain export keeps the asset's own name; image.jpg is used only when the
                    // name is missing.
                    if ((assetFileName == null) || ( "".equals(assetFileName))) {
                        assetFileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                File exportFolder;
                // On API 8 and above the public pictures directory comes from the platform; older
                // releases build a pictures path under the external storage root by hand.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    exportFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "100+ ML Wallpapers");
                }
                else {
                    exportFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "100+ ML Wallpapers");
                }

                if (!exportFolder.exists()) {
                    exportFolder.mkdirs();
                }

                // The folder is used whether or not mkdirs succeeded. A failed mkdirs surfaces
                // later as an IOException from the copy, which is logged here and gives null.
                String exportedFileString = exportFolder.getAbsolutePath();
                if (exportedFileString != null) {
                    exportedFileString = uniqueFileUri(exportedFileString, assetFileName, fileExtension);
                }

                if (exportedFileString != null) {
                    fileUri = Uri.parse(exportedFileString);
                    if (fileUri != null) {
                        newImageFile = new File(fileUri.getPath());
                    }
                }

                if (newImageFile != null) {
                    try {
                        // openFd opens the asset through a file descriptor; copyAsset reads the
                        // stream created from it.
                        final AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);

                        copyAsset(afd, newImageFile);

                        // Update media database to indicate new file is available
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException e) {
                        // Any failure while opening or copying the asset makes the whole export
                        // return null, which setAsWallpaper reports with a toast.
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        }
        return fileUri;
    }

    private static String uniqueFileUri(String destDir, String baseFileName, String extension) {
        final String fileName = baseFileName + extension;
        File destFile = new File(destDir, fileName);
        int index = 0;
        while (destFile.exists()) {
            index++;
            String newFilename = baseFileName + index + extension;
            destFile = new File(destDir, newFilename);
        }
        return "file://" + destDir + File.separator + destFile.getName();
    }

    /**
     * Streams the asset into destFile through an 8 KB buffer until read returns -1. A failure is
     * printed and rethrown so exportImage can return null, and the finally block closes the input
     * stream first, then the output stream.
     */
    private static void copyAsset(AssetFileDescriptor afd, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            int read;
            byte[] buffer = new byte[8192];
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        catch (IOException ioEx) {
            ioEx.printStackTrace();
            throw ioEx;
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
            catch (IOException ioEx) {
                ioEx.printStackTrace();
                throw ioEx;
            }
        }
    }
    /**
     * Maps a gallery position to a path inside the assets by prefixing the gallery's asset folder
     * to that entry of the photo file array. The index must lie within the array, or the access
     * throws. Positions come from ThumbnailAdapter, which lists a separate thumbnail array, so
     * both arrays must keep the same order and length.
     */
    private String getAssetPath(int index) {
        final String [] photoFiles = getResources().getStringArray(R.array.Gallery186156_photo_files);
        String assetPath = "";

        if (photoFiles[index] != "") {
            assetPath = "Gallery186156/gallery_896898_704511_186156/" + photoFiles[index];
        }

        return assetPath;
    }

    /**
     * Sets the photo at index as wallpaper by one of two routes. Below API 9, when WallpaperHelper
     * reports no chooser support, the asset stream goes straight to WallpaperManager. Otherwise
     * the photo is exported, matched to or added as a MediaStore image, and sent with
     * ACTION_ATTACH_DATA to a chooser so another app sets it. onContextItemSelected and
     * onRequestPermissionsResult call it only once storage write permission is held.
     */
    @SuppressWarnings("deprecation")
    private void setAsWallpaper(int index) {
        if (wallpaperAllowed) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
                // set the wallpaper directly from the asset stream
                final String assetPath = getAssetPath(index);
                if (assetPath != "") {
                    try {
                        // Raised before setStream so the WALLPAPER_CHANGED broadcast it causes
                        // finds the flag set; it is reset on failure so a later unrelated change
                        // shows no toast.
                        wallpaperPending = true;
                        final InputStream is = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager wm = WallpaperManager.getInstance(this);
                            wm.setStream(is);
                        } finally {
                            is.close();
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else {
                // export the image and let the user choose the app that sets it
                if (wallpaperAllowed) {
                    final String assetPath = getAssetPath(index);
                    if (assetPath != "") {
                        // wallpaperAllowed is true on this path, so the export is always named as
                        // a wallpaper.
                        final Uri wallpaperUri = exportImage(index, wallpaperAllowed);
                        if (wallpaperUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }

                        final File wallpaperFile = new File(wallpaperUri.getPath());
                        final String wallpaperFileName = wallpaperFile.getAbsolutePath();
                        // The chooser needs a content Uri, so the exported file's absolute path is
                        // looked up in the MediaStore DATA column to find its image id; an id of
                        // 42, for example, gives the images content Uri with /42 appended.
                        final ContentResolver contentResolver = getContentResolver();
                        final Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        final String[] projection = new String[] {MediaStore.Images.ImageColumns._ID };
                        final String selection = MediaStore.Images.ImageColumns.DATA + "=? ";
                        final String[] selectionArgs = new String[] { wallpaperFileName };
                        final Cursor cursor = contentResolver.query(baseUri, projection, selection, selectionArgs, null);
                        Uri contentUri = null;

                        if (cursor != null && cursor.moveToFirst()) {
                            int idIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                            int imageId = cursor.getInt(idIndex);
                            contentUri = Uri.withAppendedPath(baseUri, String.valueOf(imageId));
                        }
                        else {
                            // When the lookup finds no row, a new row pointing at the exported
                            // file is inserted instead, provided the file is on disk.
                            if (wallpaperFile.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.ImageColumns.DATA, wallpaperFileName);
                                contentUri = contentResolver.insert(baseUri, values);
                            }

                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        // When neither the lookup nor the insert yields a Uri, the method ends
                        // without any message to the user.
                        if (contentUri != null) {
                            // ACTION_ATTACH_DATA with an image type lets the user pick an app that
                            // sets the image; the read and write grants let that app open the
                            // content Uri.
                            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            wallpaperIntent.setDataAndType(contentUri, "image/*");
                            wallpaperIntent.putExtra("mimeType", "image/*");
                            wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                // With no app to handle the chooser, the helper's own picker is
                                // tried, and failing that the asset is written directly as on the
                                // pre-API 9 route, again raising wallpaperPending.
                                if (WallpaperHelper.hasAlternativePicker()) {
                                    WallpaperHelper.showAlternativePicker(this);
                                }
                                else {
                                    try {
                                        if (assetPath != "") {
                                            try {
                                                wallpaperPending = true;
                                                final InputStream is = getResources().getAssets().open(assetPath);
                                                try {
                                                    WallpaperManager wm = WallpaperManager.getInstance(this);
                                                    wm.setStream(is);
                                                } finally {
                                                    is.close();
                                                }
                                            } catch (IOException ioEx) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException npEx) {
                                        // ignore
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Opens the detail screen for the tapped photo, passing its position as index_position. The
     * detail class is looked up by name at run time, so when it cannot be found the tap does
     * nothing. CLEAR_TOP brings back an existing detail screen in the task and closes screens
     * above it, instead of stacking another.
     */
    @Override
    public final void openPhotoDetail(int index) {
        try {
            final Class<?> content = Class.forName("com.mivorio.dev704511.app896898.Gallery186156_Content");
            final Intent i = new Intent(this, content);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("index_position", index);
            ActivityStarter.start(this, i);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Marks this as the index screen rather than a detail screen.
     */
    @Override
    protected final boolean isDetailScreen() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery186156_activity_title);
    }

    @Override
    protected final boolean matchesSetting() {
        return settingMatcher.matches(this, "none");
    }

    @Override
    protected final void setActivityContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Supplies one cell per entry of the thumbnail array, loading each image from the gallery's
     * asset folder through BitmapLoader. A cell's position is the index the activity later
     * resolves with getAssetPath.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private BitmapLoader imageLoader = null;
        int photoFilesRes = R.array.Gallery186156_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private int itemWidth;
        private PhotoClickListener listener;

        /**
         * itemWidth is the column width worked out in onCreate and sizes each square thumbnail;
         * listener receives taps.
         */
        public ThumbnailAdapter(Context context, int itemWidth, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = BitmapLoader.create(context);
            resources = context.getResources();
            photoFiles =  resources.getStringArray(photoFilesRes);
            this.itemWidth = itemWidth;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final ThumbnailHolder thumbnailFileHolder = (ThumbnailHolder) holder;

            if ((thumbnailFileHolder != null) && (thumbnailFileHolder.thumbnail != null)) {

                // The tag records which asset the view is waiting for before the load starts; it
                // is cleared only when load returns a drawable at once.
                String imageName = "Gallery186156/gallery_896898_704511_186156/" + photoFiles[position];
                final ImageLoadTarget target = new ImageLoadTarget(thumbnailFileHolder.thumbnail, imageName);
                thumbnailFileHolder.thumbnail.setTag(imageName);
                // When load returns null the image is left to the target passed with it, and the
                // tag keeps naming the asset this view expects.
                final BitmapDrawable result = imageLoader.load(imageName, target);
                if (result != null) {
                    thumbnailFileHolder.thumbnail.setImageDrawable(result);
                    thumbnailFileHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            // pass itemWidth to the holder so it can size the image view
            return new ThumbnailHolder(view, itemWidth, listener);
        }

        /**
         * Holds one cell's image view, sizes it to a square of the column width, and turns taps
         * and long presses into activity actions by its adapter position.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public ThumbnailHolder(View itemView, int itemWidth, PhotoClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                // A context menu is attached only when at least one of its two actions is enabled;
                // the flags are read when the holder is built.
                if (wallpaperAllowed || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                // cache view fields into the holder
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // A column width of 360, for example, gives a 360 by 360 thumbnail, filling
                    // the cell across.
                    LinearLayout.LayoutParams thumbnailMarginParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
                    thumbnail.setLayoutParams(thumbnailMarginParams);
                }

            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // The position is read at click time, so it follows items that have moved
                    // since binding.
                    int index = getAdapterPosition();
                    clickListener.openPhotoDetail(index);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The adapter position becomes the menu item id and the group id names the action,
                // 1 for wallpaper and 3 for share; onContextItemSelected reads both back.
                int index = getAdapterPosition();

                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperAllowed) {
                    contextMenu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered first and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (themeId == -1) {
            themeId = ThemeUtils.getThemeId(this);
        }

        setupScreen();

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // fit as many columns as needed so each cell is at most a third of the shorter side
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // For a 1000 by 1600 display the first width is min(333, 533) = 333; 1000 / 333 = 3,
            // but 3 < 3.003 so the span rises to 4. On 1080 by 1920 the division is exact and the
            // grid keeps 3 columns of 360.
            spanCount = display.getWidth() / columnWidth;
            if (spanCount < (double) display.getWidth() / columnWidth) {
                spanCount++;
            }
            // Recomputing from the final span makes the columns fill the screen width; the 1000
            // wide example gives 1000 / 4 = 250.
            columnWidth = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);
            switch (layoutType)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // The activity is passed as the PhotoClickListener, so taps reach openPhotoDetail.
            adapter = new ThumbnailAdapter(this, columnWidth, this);
            if (layoutType == 1) {
                // Spacing is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);


        }
        // Ads go into the contentAdLayout container of the content view set up earlier; reloadAds
        // repeats this call.
        AdHelper.showAds(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Handle the context menu click on a photo in the list
     *
     * This allows the user to set the selected photo as a wallpaper or share it with other
     * installed applications.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position set in onCreateContextMenu; -1 is RecyclerView's
        // value for a holder with no position, so such clicks fall through to the superclass.
        final int index = item.getItemId();
        if (index != -1) {
            switch(item.getGroupId()) {
                case 1:
                    // wallpaper
                    if (wallpaperAllowed) {
                        // The index is saved before any permission request, since the permission
                        // result arrives in a separate callback.
                        pendingPermissionCode = 2;

                        selectedIndex = index;
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                // When the user has declined before, a dialog explains the
                                // request; only the positive button asks again, and cancel leaves
                                // the wallpaper unset.
                                final String tip = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener dlg = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery186156.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        pendingPermissionCode);
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this)
                                        .setMessage(tip)
                                        .setPositiveButton(android.R.string.ok, dlg)
                                        .setNegativeButton(android.R.string.cancel, dlg)
                                        .create()
                                        .show();
                            } else {

                                // No explanation needed, we can request the permission.

                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        }
                        else {
                            // Permission is already held, so the wallpaper is set at once.
                            setAsWallpaper(selectedIndex);
                        }
                    }
                    return true;
                // ThumbnailHolder never adds group 2; it is consumed without action.
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {

                            // The photo is shared as a content Uri under the app's
                            // FileAssetProvider authority with the asset path appended, so no file
                            // is exported and no storage permission is asked for here.
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");

                            String resourceName = getAssetPath(index);

                            if (resourceName != "") {
                                shareIntent
                                        .putExtra(Intent.EXTRA_STREAM,
                                                Uri.parse("content://com.mivorio.dev704511.app896898.provider.FileAssetProvider/" + resourceName));

                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                            else {
                                shareIntent = null;
                            }
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }

                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }


    /**
     * Rebuilds ads in the same container that onCreate filled.
     */
    @Override
    public final void reloadAds() {
        super.reloadAds();

        AdHelper.showAds(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering balances the registration in onCreate; without it the receiver would stay
        // registered for a destroyed activity.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Request code 2 is the wallpaper request from onContextItemSelected; on grant it resumes with
     * the saved selectedIndex. An empty result array, which a cancelled request gives, or a denial
     * ends the flow silently.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedIndex);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Listens for ACTION_WALLPAPER_CHANGED and shows the success toast only while a direct write
     * has raised wallpaperPending; clearing the flag keeps later changes silent. The chooser route
     * does not raise the flag itself, so it gets no toast here.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
