/*
 * Read-only content provider that serves files from the app's assets, using the URI path without
 * its leading slash as the asset name. Opening a file returns an asset file descriptor, and a
 * query returns one row with the name, an optional size and the type. Every file is reported as
 * image/jpeg. Insert, update and delete change nothing, and openFile returns null, so reads go
 * through the asset-file methods.
 */
package com.mivorio.dev704511.app896898;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate; every method that opens a file reads through it.
     */
    private AssetManager assetManager;

    private static String createErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentvalues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        this.assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String filename = uri.getPath().substring(1);
        if (filename == null) {
            throw new FileNotFoundException(createErrorMessage(uri));
        }
        try {
            // openFd throws IOException for assets stored compressed in the package, and that is
            // reported as FileNotFoundException, the same as a missing file.
            return this.assetManager.openFd(filename);
        } catch (IOException e) {
            throw new FileNotFoundException(createErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String filename = uri.getPath().substring(1);
        if (filename == null) {
            throw new FileNotFoundException(createErrorMessage(uri));
        }
        try {
            // Same lookup as openAssetFile; mimeTypeFilter and opts do not change the result.
            return this.assetManager.openFd(filename);
        } catch (IOException e) {
            throw new FileNotFoundException(createErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] cols;
        long size;
        String filename = uri.getPath().substring(1);
        if (filename != null) {
            try {
                AssetFileDescriptor fd = this.assetManager.openFd(filename);
                if (fd != null) {
                    // The descriptor is opened only to read the length and is closed right away; a
                    // failure to close is ignored.
                    size = fd.getLength();
                    try {
                        fd.close();
                    } catch (IOException e) {
                    }
                } else {
                    size = 0;
                }
            } catch (IOException e2) {
                size = 0;
            }
        } else {
            size = 0;
        }
        // Without a known size, the _size column is left out rather than reported as 0.
        if (size == 0) {
            cols = new String[]{"_display_name", "mime_type", "_data"};
        } else {
            cols = new String[]{"_display_name", "_size", "mime_type", "_data"};
        }
        MatrixCursor mx = new MatrixCursor(cols);
        if (size == 0) {
            // For img/a.jpg the row is a.jpg, image/jpeg, a.jpg; _data holds the last path
            // segment, not a file system path.
            mx.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            mx.addRow(new Object[]{uri.getLastPathSegment(), Long.valueOf(size), "image/jpeg", uri.getLastPathSegment()});
        }
        return mx;
    }

    @Override
    public int update(Uri uri, ContentValues contentvalues, String selection, String[] selectionArgs) {
        return 0;
    }
}
