/*
 * Renders the object's string content as a QR code centered in its content area. The
 * error-correction level and character encoding come from the form data, with defaults of middle
 * and Windows-1252. The code is drawn only when the text survives an encode-then-decode round trip
 * in the chosen encoding.
 */
package com.epson.lwprint.sdk.formdata;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.epson.lwprint.sdk.LWPrintQRCode;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class ObjectDataQRCode extends ObjectData {
    private QRCorrectQualityType mQualityType;
    private QREncodeType mEncodeType;

    public ObjectDataQRCode(Map<String, Object> data, Map<String, Object> parameters) {
        super(data, parameters);

        // The constant names of this enum must match those of LWPrintQRCode.DataCorrectQuality,
        // because drawing converts between them with valueOf.
        mQualityType = Utils.getEnumValue(QRCorrectQualityType.class, (String)data.get("LWQRCorrectQualityType"));
        if (mQualityType == null) {
            mQualityType = QRCorrectQualityType.Middle;
        }

        mEncodeType = Utils.getEnumValue(QREncodeType.class, (String)data.get("LWQREncodeType"));
        if (mEncodeType == null) {
            mEncodeType = QREncodeType.Windows1252;
        }
    }

    @Override
    public void drawContent(Canvas canvas) {
        super.drawContent(canvas);

        canvas.save();

        RectF contentBounds = getContentBounds();

        String encoding = null;
        switch (mEncodeType) {
            case Windows1252:
                encoding = "Windows-1252";
                break;
            case ShiftJIS:
                encoding = "Shift_JIS";
                break;
        }

        String text = getStringContent();
        if (text != null) {
            try {
                // getBytes replaces characters the charset cannot map with a substitute, so for
                // such text the decoded string differs and the QR code is skipped rather than
                // built from altered text.
                byte[] data = text.getBytes(encoding);

                String convertedText = new String(data, encoding);

                if (TextUtils.equals(text, convertedText)) {
                    // SDK非公開メソッドを利用しQRコードの画像を取得する。
                    Bitmap bitmap = LWPrintQRCode.makeCodePrivate(data, (int) Math.min(contentBounds.width(), contentBounds.height()), LWPrintQRCode.DataCorrectQuality.valueOf(mQualityType.name()), true);
                    if (bitmap != null) {
                        // コンテントの中央にQRコードを描画する。
                        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        // The code is centered on both axes. Example: a 70-wide bitmap in a
                        // 120-wide area starting at 10 gets x = 10 + 25 = 35.
                        float x = contentBounds.left + (contentBounds.width() - bitmap.getWidth()) / 2;
                        float y = contentBounds.top + (contentBounds.height() - bitmap.getHeight()) / 2;
                        RectF dest = new RectF(x, y, x + bitmap.getWidth(), y + bitmap.getHeight());

                        Paint paint = new Paint();
                        canvas.drawBitmap(bitmap, src, dest, paint);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        canvas.restore();
    }

    @Override
    protected SizeF determineContentSize() {
        return getContentSize();
    }

}
