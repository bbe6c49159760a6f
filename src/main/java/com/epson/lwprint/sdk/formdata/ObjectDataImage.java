/*
 * Draws a picture object scaled into its content area, converted to black and white by a chosen
 * binarization method, and aligned inside that area. The constructor reads the method, the
 * threshold and the horizontal alignment, with defaults of threshold mode, 128 and left. At draw
 * time the image is fitted, with its aspect ratio kept, into the content bounds shrunk by a
 * margin. It is then binarized at that pixel size, centered vertically and shifted for center or
 * right alignment.
 */
package com.epson.lwprint.sdk.formdata;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.epson.lwprint.sdk.LWPrintBitmapBinarizer;

import java.util.Map;

public class ObjectDataImage extends ObjectData {

    private BinarizationMode mBinarizationMode;
    private int mThreshold;
    private ImageAlignment mAlignment;

    public ObjectDataImage(Map<String, Object> data, Map<String, Object> parameters) {
        super(data, parameters);

        // 2値化モードをプロパティから取得
        mBinarizationMode = BinarizationMode.Threshold;
        String binarizationModeString = (String) data.get("LWBinarizationMode");
        if (binarizationModeString != null) {
            mBinarizationMode = Utils.getEnumValue(BinarizationMode.class, binarizationModeString);
        }

        // 2値化モードが閾値モードの場合、閾値をプロパティから取得
        mThreshold = 128;
        // The threshold is read only in threshold mode; other modes leave it at 128. The stored
        // Float is truncated, so 127.9 becomes 127.
        if (mBinarizationMode == BinarizationMode.Threshold) {
            Float number = (Float) data.get("LWBinarizationThreshold");
            if (number != null) {
                mThreshold = number.intValue();
            }
        }

        // 画像寄せモードのデフォルト値をセット
        mAlignment = ImageAlignment.Left;

        // プロパティから画像寄せモードの設定があれば取得する
        String alignmentString = (String) data.get("LWImageAlignment");
        if (alignmentString != null) {
            mAlignment = Utils.getEnumValue(ImageAlignment.class, alignmentString);
        }
    }

    @Override
    public void drawContent(Canvas canvas) {
        super.drawContent(canvas);

        // This is paired with restore at the end so the clip below does not affect later drawing.
        canvas.save();

        RectF contentBounds = getContentBounds();
        canvas.clipRect(contentBounds);

        // offsetパラメータ5%を加味した領域を計算する。
        float offset = getBounds().height() * 0.05f;
        contentBounds.inset(offset, offset);

        Bitmap image = getBitmapContent();
        if (image != null) {
            Matrix matrix = new Matrix();
            RectF imageRect = new RectF(0, 0, image.getWidth(), image.getHeight());
            // CENTER keeps the aspect ratio, so mapping the image rect gives the largest size that
            // fits. Example: a 200x100 image fitted into 96x36 becomes 72x36.
            matrix.setRectToRect(imageRect, contentBounds, Matrix.ScaleToFit.CENTER);
            matrix.mapRect(imageRect);

            // コンテントの領域に収めるサイズに変換し、二値化する。
            int width = (int)(imageRect.width() + 0.5f);
            int height = (int)(imageRect.height() + 0.5f);

            Bitmap bitmap = null;

            switch (mBinarizationMode) {
                case Threshold:
                    bitmap = LWPrintBitmapBinarizer.convertByThreshold(image, width, height, Color.BLACK, mThreshold);
                    break;
                case Dither:
                    bitmap = LWPrintBitmapBinarizer.convertByDither(image, width, height, Color.BLACK);
                    break;
                case Halftone:
                    bitmap = LWPrintBitmapBinarizer.convertByScreen(image, width, height, Color.BLACK);
                    break;
            }

            if (bitmap != null) {
                // 画像の高さのセンタリングを行う。
                RectF rect = new RectF();

                rect.left = contentBounds.left;
                // With a content height of 36 and a bitmap height of 20, the top moves down by 8.
                rect.top = contentBounds.top + (contentBounds.height() - bitmap.getHeight()) / 2.0f;
                rect.right = rect.left + bitmap.getWidth();
                rect.bottom = rect.top + bitmap.getHeight();

                // Center, Rightの場合、画像を寄せる
                switch (mAlignment) {
                    case Center:
                        rect.offset((contentBounds.width() - bitmap.getWidth()) / 2.0f, 0);
                        break;
                    case Right:
                        rect.offset(contentBounds.width() - bitmap.getWidth(), 0);
                        break;
                }

                Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

                Paint paint = new Paint();
                // Anti-aliasing is off so the binarized pixels keep hard black-and-white edges.
                paint.setAntiAlias(false);
                canvas.drawBitmap(bitmap, src, rect, paint);
            }
        }

        canvas.restore();
    }

    @Override
    protected SizeF determineContentSize() {
        return getContentSize();
    }

}
