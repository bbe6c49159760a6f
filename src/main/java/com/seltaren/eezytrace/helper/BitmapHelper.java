/*
 * Turns picture data both ways. Bytes or files become a Bitmap or Drawable through the library
 * helper, and bitmaps become PNG or JPEG bytes. Camera pictures are saved to files rotated by the
 * device orientation: raw camera bytes through the library, and an in-memory bitmap through the
 * Matrix rotation and JPEG compression here. All members are static and keep no state.
 */
package com.seltaren.eezytrace.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.seltaren.eezytrace.common.exception.PlatformException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures of the application: photos taken, signatures, icons.
 * Decoding and scaling are those of the library (com.seltaren.eezyandroidlib.helper.BitmapHelper);
 * this class adds what the application saves and shows.
 */
public final class BitmapHelper {

    /** JPEG quality of the photos, the same as the library uses. */
    private static final int JPEG_QUALITY = 80;

    private BitmapHelper() {
    }

    /**
     * @see com.seltaren.eezyandroidlib.helper.BitmapHelper#getBitmap(byte[])
     */
    public static Bitmap getBitmap(final byte[] buffer) {
        // A null buffer returns null without calling the library.
        return buffer == null ? null : com.seltaren.eezyandroidlib.helper.BitmapHelper.getBitmap(buffer);
    }

    /**
     * @see com.seltaren.eezyandroidlib.helper.BitmapHelper#getScaledBitmap(File, int, int)
     */
    public static Bitmap getScaledBitmap(final File file, int reqWidth, int reqHeight) {
        return com.seltaren.eezyandroidlib.helper.BitmapHelper.getScaledBitmap(file, reqWidth, reqHeight);
    }

    /**
     * @see com.seltaren.eezyandroidlib.helper.BitmapHelper#getBitmapDrawable(Context, byte[])
     */
    public static BitmapDrawable getBitmapDrawable(Context context, final byte[] imgBytes) throws PlatformException {
        return com.seltaren.eezyandroidlib.helper.BitmapHelper.getBitmapDrawable(context, imgBytes);
    }

    /**
     * JPEG bytes of the bitmap (quality 80).
     */
    public static byte[] getBitmapAsByteArray(final Bitmap bitmap) {
        return com.seltaren.eezyandroidlib.helper.BitmapHelper.getBitmapAsByteArray(bitmap);
    }

    /**
     * Bytes of the bitmap, as PNG (lossless, keeps the transparency of a signature) or as JPEG.
     *
     * @param bitmap the bitmap
     * @param png    true for PNG, false for JPEG quality 80
     */
    public static byte[] getBitmapAsByteArray(final Bitmap bitmap, boolean png) {
        // JPEG goes to the library overload; only PNG is encoded here.
        if (!png) {
            return getBitmapAsByteArray(bitmap);
        }
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument of 100. The bitmap must not be
        // null.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Drawable of a picture file, null when there is no file or it can't be decoded.
     */
    public static Drawable getDrawableDataFile(Context context, File file) {
        // A missing file returns null before any decoding; decoding an existing file and building
        // the Drawable are left to the library.
        if (file == null || !file.exists()) {
            return null;
        }
        final Bitmap bitmap = com.seltaren.eezyandroidlib.helper.BitmapHelper.getBitmap(file);
        return com.seltaren.eezyandroidlib.helper.BitmapHelper.getDrawableFromBitmap(context, bitmap);
    }

    /**
     * Saves the picture taken by the camera (JPEG bytes) into the file, turned by the orientation
     * of the device when it was taken.
     *
     * @param file        the file written
     * @param data        the picture bytes
     * @param orientation rotation in degrees
     * @return the file written
     */
    public static File saveBitmap(File file, final byte[] data, int orientation) throws IOException {
        return com.seltaren.eezyandroidlib.helper.BitmapHelper.saveRotatedBitmap(file, data, orientation);
    }

    /**
     * Saves a bitmap (picture of the USB camera) into the file as JPEG, turned by the orientation
     * of the device.
     *
     * @param file        the file written
     * @param bitmap      the picture
     * @param orientation rotation in degrees
     * @return the file written
     */
    public static File saveBitmapWithBitmap(File file, Bitmap bitmap, int orientation) throws IOException {
        Bitmap rotated = bitmap;
        // The modulo skips the rotation for 0, 360 or -360 and any other multiple of a full turn.
        // 90, 270 or -90 build a rotated copy, with filtering on to smooth the resampled pixels.
        if (orientation % 360 != 0) {
            final Matrix rotationMatrix = new Matrix();
            rotationMatrix.postRotate(orientation);
            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotationMatrix, true);
        }
        // The file is created or overwritten.
        final FileOutputStream fos = new FileOutputStream(file);
        try {
            rotated.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos);
        } finally {
            // Closed in finally, so the file handle is released even when compress throws; the
            // exception still reaches the caller.
            fos.close();
        }
        return file;
    }
}
