/*
 * Stand-in for the Epson LW-PRINT SDK (not served by any registry): a barcode object of a form. Its
 * text comes from the data provider under the object's content ID; the bars are drawn across the
 * content area, with the text under them unless LWBarcodeShowText is off.
 */
package com.epson.lwprint.sdk.formdata;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.epson.lwprint.sdk.LWPrintBarcode;
import com.epson.lwprint.sdk.barcode.BarcodeGenerator;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ObjectDataBarcode extends ObjectData {

    private final BarcodeType mType;
    private final BarcodeWidth mWidth;
    private final BarcodeRatio mRatio;
    private final boolean mCheckDigit;
    private final boolean mShowText;

    public ObjectDataBarcode(Map<String, Object> content, Map<String, Object> parameters) {
        super(content, parameters);
        BarcodeType type = Utils.getEnumValue(BarcodeType.class, (String) content.get(Consts.BarcodeType));
        mType = type == null ? BarcodeType.CODE128 : type;
        BarcodeWidth width = Utils.getEnumValue(BarcodeWidth.class, (String) content.get(Consts.BarcodeWidth));
        mWidth = width == null ? BarcodeWidth.Standard : width;
        BarcodeRatio ratio = Utils.getEnumValue(BarcodeRatio.class, (String) content.get(Consts.BarcodeRatio));
        mRatio = ratio == null ? BarcodeRatio.Medium : ratio;
        mCheckDigit = flag(content.get(Consts.BarcodeCheckDigit), false);
        mShowText = flag(content.get(Consts.BarcodeShowText), true);
    }

    /** A form flag is a plist boolean or the string YES / NO. */
    private static boolean flag(Object value, boolean otherwise) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return "YES".equalsIgnoreCase((String) value);
        }
        return otherwise;
    }

    @Override
    public void drawContent(Canvas canvas) {
        super.drawContent(canvas);
        String text = getStringContent();
        RectF area = getContentBounds();
        if (text == null || text.isEmpty() || area.width() <= 0 || area.height() <= 0) {
            return;
        }
        float textHeight = mShowText ? area.height() / 4 : 0;
        boolean[] modules = BarcodeGenerator.create(LWPrintBarcode.Type.valueOf(mType.name())).encode(
                text.getBytes(StandardCharsets.US_ASCII), LWPrintBarcode.Width.valueOf(mWidth.name()),
                LWPrintBarcode.Ratio.valueOf(mRatio.name()), mCheckDigit, mShowText, getResolution(),
                (int) (area.height() - textHeight));
        if (modules == null || modules.length == 0) {
            return;
        }
        // One module is 1, 2 or 3 dots at 180 dpi, scaled to the resolution, and shrunk to fit.
        float module = (mWidth.ordinal() + 1) * getResolution() / 180f;
        module = Math.min(module, area.width() / modules.length);
        float left = area.left + (area.width() - module * modules.length) / 2;
        float bottom = area.bottom - textHeight;

        Paint bars = new Paint();
        bars.setColor(Color.BLACK);
        bars.setStyle(Paint.Style.FILL);
        for (int i = 0; i < modules.length; i++) {
            if (modules[i]) {
                canvas.drawRect(left + i * module, area.top, left + (i + 1) * module, bottom, bars);
            }
        }
        if (mShowText) {
            Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
            label.setColor(Color.BLACK);
            label.setTextAlign(Paint.Align.CENTER);
            label.setTextSize(textHeight * 0.8f);
            canvas.drawText(text, area.centerX(), area.bottom - textHeight * 0.15f, label);
        }
    }

    @Override
    protected SizeF determineContentSize() {
        return getContentSize();
    }
}
