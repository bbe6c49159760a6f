/*
 * Extends the container frame with an optional outer border and a tape-length setting. The
 * children are drawn first. When the border type is not none, a band around the border line is
 * painted white and then the square or rounded outline is stroked on top. The content size keeps
 * the configured width unless automatic tape length is on, and the last child is not stretched to
 * the frame edge.
 */
package com.epson.lwprint.sdk.formdata;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.Map;

public class ObjectDataSecondFrame extends ObjectDataFrame {

    private boolean mTapeLengthAuto = false;

    public ObjectDataSecondFrame(Map<String, Object> data, Map<String, Object> parameters, ObjectDataFactory objectFactory) {
        super(data, parameters, objectFactory);

        // 長さを自動調整するかのプロパティを反映
        Boolean tapeLengthAutoNumber = (Boolean)data.get("LWTapeLengthAuto");
        if (tapeLengthAutoNumber != null) {
            // Only an explicit Boolean changes the flag; a missing value leaves it false.
            mTapeLengthAuto = (tapeLengthAutoNumber ? true : false);
        }
    }

    @Override
    public void drawContent(Canvas canvas) {
        super.drawContent(canvas);

        BorderType borderType = getBorderType();
        if (borderType != BorderType.None) {
            // 印字エリアと、オフセット領域を白で塗りつぶします。
            cleanBorderArea(canvas);

            Paint paint = new Paint();

            RectF rect = getBounds();

            if (rect.width() == 0 || rect.height() == 0) {
                return;
            }

            if (getLineStyle() == LineStyle.Dotted) {
                // Dash and gap are each 10% of the frame height, so a 50-high frame gives 5 on and
                // 5 off.
                float[] lineDash = {rect.height() * 5.0f * 0.02f, rect.height() * 5.0f * 0.02f};
                DashPathEffect pathEffect = new DashPathEffect(lineDash, 0);
                paint.setPathEffect(pathEffect);
            }

            // 枠線の幅
            float thickness = getBorderWidth(getLineThickness(), getTapeWidth());
            paint.setStrokeWidth(thickness);

            // 外枠の描画
            paint.setStyle(Paint.Style.STROKE);

            if (borderType == BorderType.Square) {
                canvas.drawRect(rect, paint);
            } else if (borderType == BorderType.Round) {
                // The corner radius is 10% of the height. cleanBorderArea uses the same ratio on
                // its inner rectangle so the white fill follows the curve.
                float round = rect.height() * 0.1f;
                canvas.drawRoundRect(rect, round, round, paint);
            }
        }
    }

    // 枠線内部の印字領域と外周のオフセット領域を白で塗りつぶします。
    private void cleanBorderArea(Canvas canvas) {
        Paint paint = new Paint();

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        float thickness = getBorderWidth(getLineThickness(), getTapeWidth());
        RectF rectIn = getBounds();
        // Shrinking by half the stroke moves the inner edge to the inside of the drawn line. The
        // outer rectangle below instead grows by half the border area.
        rectIn.inset(thickness / 2, thickness / 2);

        float border = getBorderArea(getTapeWidth());
        RectF rectOut = getBounds();
        rectOut.inset(-border / 2, -border / 2);

        Path path = new Path();
        // The outer rectangle winds clockwise and the inner one counter-clockwise. Under the
        // winding rule their counts cancel inside the inner shape, so only the band between them
        // is filled and the children's drawing stays untouched.
        path.setFillType(Path.FillType.WINDING);
        path.addRect(rectOut, Path.Direction.CW);

        BorderType borderType = getBorderType();
        if (borderType == BorderType.Square) {
            path.addRect(rectIn, Path.Direction.CCW);
        } else if (borderType == BorderType.Round) {
            float round = rectIn.height() * 0.1f;
            path.addRoundRect(rectIn, round, round, Path.Direction.CCW);
        }

        canvas.drawPath(path, paint);
    }

    @Override
    protected SizeF determineContentSize() {
        SizeF size = super.determineContentSize();

        SizeF contentSize = getContentSize();
        // With automatic length, the width computed from the children is kept and the frame can
        // grow; otherwise the configured width is used. The height is never less than the
        // configured height.
        if (!mTapeLengthAuto) {
            size.width = contentSize.width;
        }
        size.height = Math.max(size.height, contentSize.height);

        return size;
    }

    @Override
    protected boolean adjustsBoundsOfLastChild() {
        // Children keep their own extents instead of the last one being stretched to the frame
        // edge.
        return false;
    }

}
