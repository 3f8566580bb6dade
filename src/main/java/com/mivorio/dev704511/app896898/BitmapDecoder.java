/*
 * Decodes a bitmap from a stream, shrinking it by a power-of-two sample size until it fits the
 * given limits, where 0 leaves that side free. The static maxWidth and maxHeight hold one shared
 * limit for callers, read through the getters, and isMaxSizeSet treats either side above 0 as set.
 */
package com.mivorio.dev704511.app896898;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bitmaps no larger than a maximum size; a maximum of 0 means none.
 */
public final class BitmapDecoder {
    static int maxWidth;
    static int maxHeight;

    public static boolean isMaxSizeSet() {
        return maxWidth > 0 || maxHeight > 0;
    }

    public static int getMaxWidth() {
        return maxWidth;
    }

    public static int getMaxHeight() {
        return maxHeight;
    }

    /**
     * Reads the stream once, then decodes with the smallest power-of-two sample size that keeps
     * both sides within the maximum.
     *
     * @return the bitmap, or null when the data is not an image
     */
    public static Bitmap decodeStream(InputStream is, int maxW, int maxH) throws IOException {
        // The whole stream is buffered because both the bounds pass and the decoding pass need the
        // data, and a stream can be read only once.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = is.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        byte[] data = bytes.toByteArray();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        // The scaled sides are rounded up. For 320x480 with limits 100x100, the width fits at
        // sample 4 (80), but the height is still 120, so the sample becomes 8 and gives 40x60.
        while ((maxW > 0 && (options.outWidth + sampleSize - 1) / sampleSize > maxW)
                || (maxH > 0 && (options.outHeight + sampleSize - 1) / sampleSize > maxH)) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // Only a power of two is ever set, because the loop only doubles.
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
