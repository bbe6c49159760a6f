/*
 * Builds the outer frame for a whole tape from the tape length, the auto-length flag and a margin
 * choice, with the height set by the printable size for the tape width. An ObjectDataSecondFrame,
 * sized to the space between the margins and inside the border, holds the content. setPage passes
 * the page to the inner frame before sizing this frame. setBounds then places the inner frame
 * inside the margins, and drawContent draws it before painting both margins white.
 */
package com.epson.lwprint.sdk.formdata;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.epson.lwprint.sdk.LWPrintDataProvider;
import com.epson.lwprint.sdk.LWPrintProductInformation;

import java.util.HashMap;
import java.util.Map;

public class ObjectDataTopFrame extends ObjectData {

    private ObjectDataSecondFrame mSecondFrame;

    private float mLength = 0;

    private float mPrintableArea;

    private Margins mMargins;

    private float mMarginsValue;

    private boolean mTapeLengthAuto = false;

    public ObjectDataTopFrame(Map<String, Object> parameter, Map<String, Object> contentParameter, LWPrintDataProvider dataProvider) {
        super(parameter, contentParameter);

        int resolution = getResolution();

        Boolean tapeToFit = (Boolean)parameter.get("LWTapeLengthAuto");
        if(tapeToFit != null) {
            mTapeLengthAuto = tapeToFit;
        }

        // Resolution is in dots per inch; when both keys are present the millimetre value wins
        // because it is applied second, so 100 mm at 360 gives about 1417.3.
        Float lengthInch = (Float)parameter.get("LWLengthInch");
        Float lengthMM = (Float)parameter.get("LWLengthMM");

        if(lengthInch != null){
            mLength = lengthInch * resolution;
        }

        if(lengthMM != null){
            mLength = lengthMM / 25.4f * resolution;
        }

        mPrintableArea = LWPrintProductInformation.getPrintableSize(getTapeWidth(), resolution);

        // Determine Margins
        mMargins = Utils.getEnumValue(Margins.class, (String)parameter.get("LWMargins"));
        if(null == mMargins) {
            mMargins = Margins.Standard;
        }
        Float marginsValue = (Float) parameter.get("LWMarginsValue");
        if (null == marginsValue) {
            marginsValue = 0.0f;
        }

        // Minimum, standard and large margins are 1, 10 and 21 mm; at 360 dpi they are about 14.2,
        // 141.7 and 297.6 dots.
        final float min = 1.f / 25.4f * resolution;
        final float standard = 10.0f / 25.4f * resolution;
        final float max = 21.0f / 25.4f * resolution;
        switch(mMargins) {
            case Minimum:
                mMarginsValue = min;
                break;
            case Standard:
                mMarginsValue = standard;
                break;
            case Large:
                mMarginsValue = max;
                break;
            case NumberMM:
                mMarginsValue = marginsValue / 25.4f * resolution;
                break;
            case NumberInch:
                mMarginsValue = marginsValue * resolution;
                break;
        }
        // Any value outside 1 to 21 mm falls back to standard, including NumberMM or NumberInch
        // with no value, which gives 0.
        if ((mMarginsValue < min) || (mMarginsValue > max)) {
            mMarginsValue = standard;
        }

        // Calculate Side Frame
        Map<String, Object> frameParameter = new HashMap<String, Object>();
        if (null != contentParameter) {
            frameParameter.putAll(contentParameter);
        }

        float border = getBorderArea(getTapeWidth());
        // Inner width is the length less both margins and one border, floored at zero.
        float secondFrameWidth = mLength - mMarginsValue * 2 - border;
        if (secondFrameWidth < 0) { secondFrameWidth = 0; }
        frameParameter.put("ObjectParameterBaseWidth", secondFrameWidth);

        float secondFrameHeight = mPrintableArea - border;
        if (secondFrameHeight < 0) { secondFrameHeight = 0; }
        frameParameter.put("ObjectParameterBaseHeight", secondFrameHeight);
        frameParameter.put("ObjectParameterSizeMode", getFrameSizeMode());
        frameParameter.put("ObjectParameterShowFrame", true); // force show the side frame

        // create side frame
        ObjectDataFactory factory = new ObjectDataFactory(dataProvider);
        mSecondFrame = new ObjectDataSecondFrame(parameter, frameParameter, factory);
    }

    public RectF getCurrentBounds() {
        return getBounds();
    }

    @Override
    public void setPage(int page) {
        // The inner frame is updated first because determineContentSize and setBounds both read
        // its determined size.
        mSecondFrame.setPage(page);
        super.setPage(page);

        SizeF size = getDeterminedContentSize();
        RectF bounds = new RectF(0, 0, size.width, size.height);
        setBounds(bounds);
    }

    public float getMarginsValue() { return mMarginsValue; }

    @Override
    protected ObjectData.SizeF determineContentSize() {

        // Height
        SizeF secondFrameSize = mSecondFrame.getDeterminedContentSize();
        SizeF size = new SizeF();
        size.height = mPrintableArea;

        // Width

        // With auto tape length, the width is the border area + both margins + the width of the second frame.
        if (mTapeLengthAuto) {
            // At 360 dpi with standard margins, a border of 20 and an inner width of 1000, the
            // width is 20 + 283.5 + 1000 = 1303.5.
            size.width = getBorderArea(getTapeWidth()) + (mMarginsValue * 2) + secondFrameSize.width;
        } else {
            size.width = mLength;
        }
        // Limit the size.width, if necessary
        size.width = Math.min(size.width, getMaxTapeLength());

        return size;
    }

    @Override
    protected void setBounds(RectF value) {
        super.setBounds(value);

        // The inner frame sits half a border down and half a border right of the left margin.
        float topMargin = getBorderArea(getTapeWidth()) / 2;
        float leftMargin = mMarginsValue + topMargin;
        SizeF secondFrameSize = mSecondFrame.getDeterminedContentSize();
        RectF botFrame = new RectF(leftMargin, topMargin, leftMargin + secondFrameSize.width, topMargin + secondFrameSize.height);
        mSecondFrame.setBounds(botFrame);
    }


    @Override
    public void drawContent(Canvas canvas) {

        if(mSecondFrame != null)
            mSecondFrame.drawContent(canvas);

        // paint white on the margins
        Paint whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL);
        RectF bounds = getBounds();
        // Painted after the inner frame, so anything drawn into the left or right margin strip is
        // covered.
        canvas.drawRect(new RectF(0, 0, mMarginsValue, bounds.height()), whitePaint);
        canvas.drawRect(new RectF(bounds.width() - mMarginsValue, 0, bounds.width(), bounds.height()), whitePaint);
    }
}
