/*
 * Loads, downsamples, rotates and re-encodes Android bitmaps from files and byte arrays.
 * Size-bounded paths read the image bounds first and decode at a power-of-two sample from
 * calculateInSampleSize; full-size paths decode in RGB_565 and retry once with a smaller sample
 * after running out of memory. Rotation comes from the EXIF orientation tag, turned into degrees
 * and applied with a Matrix. saveRotatedBitmap chains decode, rotate, JPEG re-encode and file
 * write.
 */
package com.seltaren.eezyandroidlib.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.log.Logger;
import com.google.common.base.Preconditions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapHelper {

    private static final Logger mLogger = Logger.getLogger(BitmapHelper.class);

    /**
     * Decodes in two passes: bounds first, then pixels at the power-of-two sample size, then
     * applies the EXIF rotation. A file that can't be decoded leaves bm null and null is
     * returned.
     */
    public static Bitmap getScaledBitmap(final File file, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds= true to check dimensions.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels;
        // calculateInSampleSize reads those values.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        // Calculate inSampleSize.
        options.inJustDecodeBounds = false;
        // Example: a 4000x3000 photo with a 1000x750 request gets sample 2 and decodes at
        // 2000x1500.
        options.inSampleSize = BitmapHelper.calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set.
        options.inPurgeable = false;
        Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        // Rotate the bitmap.
        int rotation = getOrientationFromExif(file.getAbsolutePath());
        // The rotation is -1 only when the EXIF read failed or the tag has another value, so 0
        // still reaches createBitmap with a zero-degree matrix.
        if (bm != null && rotation > -1) {
            Matrix rotationMatrix = new Matrix();
            rotationMatrix.postRotate(rotation);
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), rotationMatrix, true);
        }

        return bm;
    }

    /**
     * Uses the view's current size, which is 0 by 0 before layout; calculateInSampleSize then
     * keeps doubling until a half dimension divides to 0, e.g. 2048 for a 4000x3000 image.
     */
    private static Bitmap getScaledBitmap(Bitmap bitmap, ImageView imageView) {
        return getScaledBitmap(bitmap, imageView.getWidth(), imageView.getHeight());
    }

    /**
     * Compresses an already decoded bitmap to JPEG at quality 80 and decodes those bytes again
     * with a sample size, so the output is lossy and never larger than the source.
     */
    private static Bitmap getScaledBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds= true to check dimensions.
        final byte[] bytes = BitmapHelper.getBitmapAsByteArray(bitmap);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        // Calculate inSampleSize.
        options.inJustDecodeBounds = false;
        options.inSampleSize = BitmapHelper.calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set.
        options.inPurgeable = true;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    public static Bitmap getBitmap(String filePath) {
        final File file = new File(filePath);
        return getBitmap(file);
    }

    /**
     * Full-size decode in RGB_565, two bytes per pixel with no alpha; dithering is off here but on
     * in the byte-array variant.
     */
    public static Bitmap getBitmap(final File file) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = false;
        options.inPurgeable = true;
        Bitmap bitmap = null;
        try {
            bitmap = getBitmap(file, options);
        } catch (OutOfMemoryError oom) {
            try {
                // After an OutOfMemoryError the decode is retried once with sample 3, which the
                // decoder rounds down to 2, halving each side; a second failure is printed and
                // null returned.
                options.inSampleSize = 3;
                bitmap = getBitmap(file, options);
            } catch (OutOfMemoryError oom2) {
                oom2.printStackTrace();
            }
        }
        return bitmap;
    }

    private static Bitmap getBitmap(final File file, final BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Decodes the file at full size through getBitmap, then rotates it by the EXIF angle whenever
     * one was read.
     */
    private static Bitmap getRotateBitmap(final File file) {
        Bitmap bitmap = getBitmap(file);

        int rotation = getOrientationFromExif(file.getAbsolutePath());
        if (rotation > -1) {
            Matrix rotationMatrix = new Matrix();
            rotationMatrix.postRotate(rotation);

            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotationMatrix, true);
        }

        return bitmap;
    }

    /**
     * Decodes the bytes, rotates them, recompresses to JPEG at quality 80 and overwrites file; the
     * final bitmap is recycled once encoded.
     */
    public static File saveRotatedBitmap(File file, final byte[] imageData, final Integer rot) throws IOException {
        Bitmap b = BitmapHelper.getBitmap(imageData);
        // An explicit rot wins; otherwise the EXIF angle of the existing file is used, with -1
        // clamped to 0 so no rotation happens.
        int rotation = rot != null ? rot : Math.max(0, getOrientationFromExif(b, file.getPath()));

        if (rotation != 0) {
            Matrix rotationMatrix = new Matrix();
            rotationMatrix.postRotate(rotation);

            b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), rotationMatrix, true);
        }

        final byte[] data = BitmapHelper.getBitmapAsByteArray(b);

        b.recycle();
        final FileOutputStream fos = new FileOutputStream(file);
        fos.write(data);
        fos.close();

        return file;
    }

    /**
     * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees; a missing tag counts as normal
     * and gives 0, while mirrored or unknown values and read failures leave -1.
     */
    private static int getOrientationFromExif(String path) {
        int rotation = -1;

        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
            case ExifInterface.ORIENTATION_NORMAL:
                rotation = 0;
                break;
            default:
                break;
            }
        } catch (final IOException e) {
            mLogger.error("Unable to get image exif orientation", new PlatformException(CodeException.STANDARD_EXCEPTION, "I/O exception"));
        }

        return rotation;
    }

    /**
     * Same mapping, but a missing tag defaults to UNDEFINED and so gives -1, and the attributes
     * are written back to the file after reading.
     */
    private static int getOrientationFromExif(Bitmap bitmap, String path) {
        int rotation = -1;

        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
            case ExifInterface.ORIENTATION_NORMAL:
                rotation = 0;
                break;
            default:
                break;
            }
            exif.saveAttributes();
        } catch (final IOException e) {
            mLogger.error("Unable to get image exif orientation", new PlatformException(CodeException.IO_ERROR, "Unable to get image exif orientation", e));
        }

        // Only an explicit normal tag on a landscape bitmap becomes 90; e.g. a 1920x1080 bitmap
        // tagged normal returns 90, while an untagged one returns -1.
        if (rotation == 0 && bitmap.getWidth() > bitmap.getHeight()) {
            rotation = 90;
        }

        return rotation;
    }

    /**
     * get the Bitmap of the byte buffer passed.
     * 
     * @param buffer the byte buffer.
     * @return the Bitmap of the picture (null if an exception is thrown)
     */
    public static Bitmap getBitmap(final byte[] buffer) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Same RGB_565 decode as the file variant but with dithering on and no purgeable flag.
        options.inDither = true;
        Bitmap bitmap = null;
        try {
            // buffer must be non-null, since its length is read before decoding.
            bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
        } catch (OutOfMemoryError e) {
            try {
                options.inSampleSize = 3;
                bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Returns 1 when the image fits within both limits; otherwise doubles while both
     * half-dimensions divided by the sample stay above the request. Example: 2000x1000 with a
     * 1000x1000 request enters the branch on width, but 500 is not above 1000, so 1 is returned.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Always JPEG at quality 80, so alpha is dropped and each call re-encodes lossily.
     */
    public static byte[] getBitmapAsByteArray(final Bitmap bitmap) {
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
        return outputStream.toByteArray();
    }

    public static BitmapDrawable getDrawableFromBitmap(Context context, final Bitmap bitmap) {
        return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
    }

    public static BitmapDrawable getBitmapDrawable(Context context, final byte[] imgBytes) throws PlatformException {
        Preconditions.checkNotNull(imgBytes, "The argument 'imgBytes' can't be null.");

        // getBitmap returns null after two memory failures, and getDrawableFromBitmap passes that
        // through as a null drawable.
        Bitmap bitmap = BitmapHelper.getBitmap(imgBytes);
        return BitmapHelper.getDrawableFromBitmap(context, bitmap);
    }

}
