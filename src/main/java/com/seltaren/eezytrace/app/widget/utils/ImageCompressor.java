/*
 * Reads a photo file, decodes it at a reduced power-of-two sampling, scales it to fit MAX_SIDE,
 * rotates it by its EXIF orientation and writes the result as a new JPEG. compress drives the
 * whole path: a bounds-only decode picks the sampling, and a full decode builds the bitmap.
 * getRotation and scaleAndRotate then give the final bitmap, which is written to the output stream
 * and recycled. No state is kept between calls; an instance is only a handle returned by with.
 */
package com.seltaren.eezytrace.app.widget.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes a smaller JPEG copy of a photo: the picture is scaled down so that its longer side is at
 * most MAX_SIDE pixels, turned upright from its EXIF orientation, and saved at QUALITY.
 */
public class ImageCompressor {

    private static final int MAX_SIDE = 1600;
    private static final int QUALITY = 80;
    private static final String PREFIX = "IMG_";
    private static final String EXTENSION = ".jpg";

    private ImageCompressor() {
    }

    /**
     * The compressor needs no context of its own; the argument keeps the call shape of the
     * other helpers.
     */
    public static ImageCompressor with(Context context) {
        return new ImageCompressor();
    }

    /**
     * Writes the compressed copy of imagePath into destinationDirectory and returns its path.
     *
     * @param deleteSource true to delete the original once the copy is written
     * @throws IOException when the picture cannot be read or the copy cannot be written
     */
    public String compress(String imagePath, File destinationDirectory, boolean deleteSource) throws IOException {
        File source = new File(imagePath);
        if (!source.exists()) {
            throw new IOException("Picture not found: " + imagePath);
        }

        // First pass reads only the size, to pick a power-of-two sampling that keeps at least
        // MAX_SIDE pixels on the longer side.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // Example: a longer side of 4000 gives 4000/2 = 2000 ≥ 1600, so sampleSize becomes 2; then
        // 4000/4 = 1000 < 1600 stops the loop. The decode is about 2000 pixels long and
        // scaleAndRotate brings it down to 1600.
        int longerSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longerSide / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }

        // A fresh Options object leaves inJustDecodeBounds off, so this second decode returns
        // pixels and not only the size.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            throw new IOException("Picture cannot be decoded: " + imagePath);
        }

        // scaleAndRotate may recycle bitmap and return a new one, so only result may be used from
        // here on.
        Bitmap result = scaleAndRotate(bitmap, getRotation(imagePath));

        if (!destinationDirectory.exists() && !destinationDirectory.mkdirs()) {
            throw new IOException("Directory cannot be created: " + destinationDirectory);
        }
        File destination = new File(destinationDirectory, PREFIX + System.currentTimeMillis() + EXTENSION);
        try (FileOutputStream out = new FileOutputStream(destination)) {
            if (!result.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
                throw new IOException("Picture cannot be written: " + destination);
            }
        } finally {
            // The bitmap is recycled whether or not the write succeeded, so it cannot be used once
            // compress returns or throws.
            result.recycle();
        }

        // The source is deleted only after a successful write, since a failed write throws above.
        // The path check keeps the new copy from being deleted when both paths are the same file.
        if (deleteSource && !source.getAbsolutePath().equals(destination.getAbsolutePath())) {
            source.delete();
        }
        return destination.getAbsolutePath();
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees; mirrored and unknown orientations count
     * as 0.
     */
    private int getRotation(String imagePath) {
        try {
            int orientation = new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // No readable EXIF data: the picture is taken as upright.
            return 0;
        }
    }

    /**
     * Example: a 2000×1500 bitmap gives a scale of 1600/2000 = 0.8, so the result is 1600×1200,
     * scaled before it is rotated. A bitmap already within MAX_SIDE that needs no rotation is
     * returned as is, without a copy. The input is recycled only when createBitmap made a new
     * object, because it can return the same one.
     */
    private Bitmap scaleAndRotate(Bitmap bitmap, int rotation) {
        int longerSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        float scale = longerSide > MAX_SIDE ? (float) MAX_SIDE / longerSide : 1f;
        if (scale == 1f && rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }
}
