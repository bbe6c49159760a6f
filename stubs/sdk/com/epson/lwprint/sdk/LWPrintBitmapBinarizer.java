/*
 * Stand-in for the Epson LW-PRINT SDK (not served by any registry): turns an image into the
 * two-tone bitmap a tape printer prints. The image is scaled to width x height; dark pixels become
 * the given colour, light ones transparent. Transparent source pixels count as white.
 */
package com.epson.lwprint.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;

public class LWPrintBitmapBinarizer {

    /** 4 x 4 clustered-dot screen (values 0..15) for the halftone mode. */
    private static final int[][] SCREEN = {
            {12, 5, 6, 13},
            {4, 0, 1, 7},
            {11, 3, 2, 8},
            {15, 10, 9, 14}
    };

    private LWPrintBitmapBinarizer() {
    }

    /** A pixel is dark when its grey level (0..255) is below threshold. */
    public static Bitmap convertByThreshold(Bitmap source, int width, int height, int color, int threshold) {
        int[] grey = greyLevels(source, width, height);
        if (grey == null) {
            return null;
        }
        boolean[] dark = new boolean[grey.length];
        for (int i = 0; i < grey.length; i++) {
            dark[i] = grey[i] < threshold;
        }
        return toBitmap(dark, width, height, color);
    }

    /** Floyd-Steinberg error diffusion at the middle grey level. */
    public static Bitmap convertByDither(Bitmap source, int width, int height, int color) {
        int[] grey = greyLevels(source, width, height);
        if (grey == null) {
            return null;
        }
        float[] level = new float[grey.length];
        for (int i = 0; i < grey.length; i++) {
            level[i] = grey[i];
        }
        boolean[] dark = new boolean[grey.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                dark[i] = level[i] < 128;
                float error = level[i] - (dark[i] ? 0 : 255);
                if (x + 1 < width) {
                    level[i + 1] += error * 7 / 16;
                }
                if (y + 1 < height) {
                    if (x > 0) {
                        level[i + width - 1] += error * 3 / 16;
                    }
                    level[i + width] += error * 5 / 16;
                    if (x + 1 < width) {
                        level[i + width + 1] += error / 16;
                    }
                }
            }
        }
        return toBitmap(dark, width, height, color);
    }

    /** Halftone: grey compared with a repeating clustered-dot screen. */
    public static Bitmap convertByScreen(Bitmap source, int width, int height, int color) {
        int[] grey = greyLevels(source, width, height);
        if (grey == null) {
            return null;
        }
        boolean[] dark = new boolean[grey.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int limit = (SCREEN[y % 4][x % 4] * 255 + 128) / 16;
                dark[y * width + x] = grey[y * width + x] < limit;
            }
        }
        return toBitmap(dark, width, height, color);
    }

    private static int[] greyLevels(Bitmap source, int width, int height) {
        if (source == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] grey = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int alpha = Color.alpha(p);
            int luminance = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
            grey[i] = (luminance * alpha + 255 * (255 - alpha)) / 255;
        }
        return grey;
    }

    private static Bitmap toBitmap(boolean[] dark, int width, int height, int color) {
        int[] pixels = new int[dark.length];
        for (int i = 0; i < dark.length; i++) {
            pixels[i] = dark[i] ? color : Color.TRANSPARENT;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
