/*
 * Turns a scanned barcode string into a list of Gs1Element values and tags each one with the
 * barcode kind that produced it. It also renders QR codes into bitmaps and saves bitmaps as JPEG
 * files. Decoding tries, in order, variable-weight EAN13 prefixes, fixed-length EAN8 or EAN13,
 * then EAN128. Whenever nothing decodes or any exception occurs, it falls back to a single UNKNOWN
 * element holding the raw string. The QR path runs from createQrCode through createBitmap and
 * addTextOnCanvas, and saveImage writes a finished bitmap to disk.
 */
package com.seltaren.eezyandroidlib.service.processing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezyandroidlib.service.processing.Gs1Element.DataType;
import com.seltaren.eezyandroidlib.service.processing.Gs1Element.LengthType;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class ProcessingBarCode {

    private static final int EAN8_LENGTH = 8;
    private static final int EAN13_LENGTH = 13;

    /**
     * Two-character prefixes checked only when the caller flags the machine as a normal PB10 one.
     */
    private static final String[] EAN13_VARIABLE_WEIGH_CODE = {"02", "22", "24", "26", "28"};

    public static List<Gs1Element> decodeBarCode(Context c, String barCode, boolean isNormalPb10Machine) throws Exception {

        try {
            List<Gs1Element> res = null;

            // A string shorter than two characters throws here and lands in the catch fallback.
            if (isNormalPb10Machine && Arrays.asList(EAN13_VARIABLE_WEIGH_CODE).contains(barCode.substring(0, 2))) {

                // The whole code is kept unsplit as a single element's value.
                Gs1Element barcode = new Gs1Element(c.getString(R.string.gs1id_01_id), c.getString(R.string.gs1id_01_name), c.getString(R.string.gs1id_01_descr), LengthType.FIX, 5, DataType.NUMERIC);
                barcode.setValue(barCode);
                barcode.setEnumBarCode(EnumBarCode.EAN13_VARIABLE_WEIGH);
                res = new ArrayList<>();
                res.add(barcode);
            } else {
                // Lengths 8 and 13 exclude each other, so at most one of these decoders runs; a
                // null result from either leaves res null, and EAN128 is then tried.
                if (barCode.length() == EAN8_LENGTH) {
                    res = Ean8Processing.decodeEan8BarCode(barCode, c);
                    if (res != null)
                        for (Gs1Element gs1Element : res) {
                            gs1Element.setEnumBarCode(EnumBarCode.EAN8);
                        }
                }

                if (barCode.length() == EAN13_LENGTH) {
                    res = Ean13Processing.decodeEan13BarCode(barCode, c);
                    if (res != null)
                        for (Gs1Element gs1Element : res) {
                            gs1Element.setEnumBarCode(EnumBarCode.EAN13);
                        }
                }

                if (res == null) {
                    res = Ean128Processing.decodeEan128BarCode(barCode, c);
                    if (res != null)
                        for (Gs1Element gs1Element : res) {
                            gs1Element.setEnumBarCode(EnumBarCode.EAN128);
                        }
                }
            }
            // Reached when every decoder returned null; the element uses the gs1id_01 resources,
            // FIX length 5 and NUMERIC type.
            if (res == null) {

                Gs1Element barcode = new Gs1Element(c.getString(R.string.gs1id_01_id), c.getString(R.string.gs1id_01_name), c.getString(R.string.gs1id_01_descr), LengthType.FIX, 5, DataType.NUMERIC);
                barcode.setValue(barCode);
                barcode.setEnumBarCode(EnumBarCode.UNKNOWN);
                res = new ArrayList<>();
                res.add(barcode);
            }


            return res;

        } catch (Exception e) {

            // Any exception during decoding gives the same UNKNOWN fallback, so callers always
            // receive a list with at least one element.
            Gs1Element barcode = new Gs1Element(c.getString(R.string.gs1id_01_id), c.getString(R.string.gs1id_01_name), c.getString(R.string.gs1id_01_descr), LengthType.FIX, 5, DataType.NUMERIC);
            barcode.setValue(barCode);
            barcode.setEnumBarCode(EnumBarCode.UNKNOWN);
            List<Gs1Element> res = new ArrayList<>();
            res.add(barcode);

            return res;
        }
    }

    //QR CODE
    public static Bitmap createQrCode(String str, String text, int height, int width, int margin) {
        QRCodeWriter writer = new QRCodeWriter();
        try {
            Hashtable<EncodeHintType, ErrorCorrectionLevel> hint = new Hashtable<>();
            // Uses the lowest error-correction level.
            hint.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);

            BitMatrix bm = writer.encode(str, BarcodeFormat.QR_CODE, width, height, hint);
            Bitmap bitmap = createBitmap(bm, margin);

            // A null text leaves the bare QR image; on an encoding failure the method returns
            // null.
            if (text != null)
                addTextOnCanvas(bitmap, text);

            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Bitmap createBitmap(BitMatrix bm, int margin) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // The canvas grows by margin on every side, and the white fill makes that border and unset
        // modules white.
        Bitmap mBitmap = Bitmap.createBitmap(width + 2 * margin, height + 2 * margin, Bitmap.Config.ARGB_8888);
        mBitmap.eraseColor(Color.WHITE);
        int color = Color.BLACK;
        width = mBitmap.getWidth() - 2 * margin;
        height = mBitmap.getHeight() - 2 * margin;
        // The outer variable walks columns and the inner one rows; each matrix module is copied
        // shifted by margin, e.g. margin 10 puts module (0,0) at pixel (10,10).
        for (int y = margin; y < width + margin; y++) {
            for (int x = margin; x < height + margin; x++) {
                color = bm.get(y - margin, x - margin) ? Color.BLACK : Color.WHITE;
                mBitmap.setPixel(y, x, color);
            }
        }
        return mBitmap;
    }

    private static void addTextOnCanvas(Bitmap codeBitmap, String text) {
        Canvas canvas = new Canvas(codeBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(26);
        Rect bound = new Rect();
        paint.getTextBounds(text, 0, text.length(), bound);
        // Draws onto the given bitmap in place: text is centred horizontally, with its baseline
        // set from the bitmap height minus the text height plus 10 pixels.
        canvas.drawText(text, (codeBitmap.getWidth() - bound.width()) / 2, codeBitmap.getHeight() - bound.height() + 10, paint);
    }


    public static void saveImage(Bitmap finalBitmap, String path, String fileName) {
        File dir = new File(path);
        dir.mkdirs();
        File file = new File(dir, fileName);
        // Any existing file of that name is removed first, so the new image replaces it.
        if (file.exists()) file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Saved as JPEG at quality 90; write errors are only printed, and the caller is not
            // told.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
