/*
 * Base class for a printable form object, built from two maps: a content map with the object's own
 * LW* settings, and a parameters map with values from the caller such as resolution, tape width,
 * base size and an inherited size mode. The constructor parses these into enums with fallbacks and
 * turns the content width and height into device units through calcDeviceUnit. setBounds supplies
 * the rectangle used by getBounds, getContentBounds and drawContent. setPage stores the page used
 * by the data-provider lookups and then caches determineContentSize. It must run before
 * getDeterminedContentSize, whose copy constructor dereferences the cached size. drawContent here
 * draws only the optional square frame.
 */
package com.epson.lwprint.sdk.formdata;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.epson.lwprint.sdk.LWPrintDataProvider;
import com.epson.lwprint.sdk.LWPrintProductInformation;

import java.util.Map;

public abstract class ObjectData {
    /**
     * The constructor reads ObjectParameterResolution, TapeWidth, SizeMode, BaseWidth and
     * BaseHeight from the parameters map, but ObjectParameterShowFrame from the content map.
     */
    public final class Consts {
        public static final String ContentType = "LWContentType";
        public static final String ContentID = "LWContentID";
        public static final String FrameSizeMode = "LWFrameSizeMode";
        public static final String ContentWidth = "LWContentWidth";
        public static final String ContentHeight = "LWContentHeight";
        public static final String BorderType = "LWBorderType";
        public static final String LineStyle = "LWLineStyle";
        public static final String LineThickness = "LWLineThickness";

        public static final String Margins = "LWMargins";
        public static final String MarginsValue = "LWMarginsValue";
        public static final String TextAlignment = "LWTextAlignment";
        public static final String LineBreakMode = "LWLineBreakMode";
        public static final String Font = "LWFont";
        public static final String FontBold = "LWFontBold";
        public static final String FontItalic = "LWFontItalic";
        public static final String FontSize = "LWFontSize";
        public static final String LengthMM = "LWLengthMM";
        public static final String LengthInch = "LWLengthInch";
        public static final String LayoutDirection = "LWLayoutDirection";

        public static final String ImageAlignment = "LWImageAlignment";
        public static final String BarcodeType = "LWBarcodeType";
        public static final String BarcodeCheckDigit = "LWBarcodeCheckDigit";
        public static final String BarcodeShowText = "LWBarcodeShowText";
        public static final String BarcodeWidth = "LWBarcodeWidth";
        public static final String BarcodeRatio = "LWBarcodeRatio";
        public static final String BarcodeStretch = "LWBarcodeStretch";
        public static final String BinarizationMode = "LWBinarizationMode";
        public static final String BinarizationThreshold = "LWBinarizationThreshold";
        public static final String QREncodeType = "LWQREncodeType";
        public static final String QRCorrectQualityType = "LWQRCorrectQualityType";
        public static final String TypeFace = "LWTypeFace";
        public static final String Frames = "LWFrames";
        public static final String ObjectParameterBaseWidth = "ObjectParameterBaseWidth";
        public static final String ObjectParameterBaseHeight = "ObjectParameterBaseHeight";
        public static final String ObjectParameterMaxX = "ObjectParameterMaxX";
        public static final String ObjectParameterTapeWidth = "ObjectParameterTapeWidth";
        public static final String ObjectParameterShowFrame = "ObjectParameterShowFrame";
        public static final String ObjectParameterResolution = "ObjectParameterResolution";
        public static final String ObjectParameterSizeMode = "ObjectParameterSizeMode";
        public static final String ObjectParameterTapeLengthAuto = "ObjectParameterTapeLengthAuto";
        public static final String TapeLengthAuto = "LWTapeLengthAuto";
        private Consts() {};
    }

    public enum ContentType {
        Base,
        Frame,
        String,
        Image,
        QRCode,
        Barcode
    }

    /**
     * MM and Inch values are scaled by the resolution, applied per inch. Percent values scale the
     * base size passed in parameters.
     */
    public enum FrameSizeMode {
        MM,
        Inch,
        Percent
    }

    public enum LineThickness {
        Bold,
        Standard,
        Thin
    }

    public enum BorderType {
        None,
        Square,
        Round
    }

    public enum LineStyle {
        Solid,
        Dotted
    }

    public enum Margins {
        Standard,
        Minimum,
        Large,
        NumberMM,
        NumberInch
    }

    public enum LayoutDirection {
        Horizontal,
        Vertical
    }

    public enum TextAlignment {
        Left,
        Center,
        Right
    }

    public enum LineBreakMode {
        Paragraph,
        Clip,
        Stretch,
        Reduction
    }

    public enum FontSize {
        Large,
        Medium,
        Small
    }

    public enum ImageAlignment {
        Left,
        Center,
        Right
    }

    public enum BarcodeType {
        JAN13,
        JAN8,
        EAN13,
        EAN8,
        NW7,
        UPCA,
        ITF,
        UPCE,
        CODE39,
        CODE128
    }

    public enum BarcodeWidth {
        Small,
        Standard,
        Large
    }

    public enum BarcodeRatio {
        Small,
        Medium,
        Large
    }

    public enum BinarizationMode {
        Threshold,
        Dither,
        Halftone
    }

    public enum QREncodeType {
        ShiftJIS,
        Windows1252
    }

    public enum QRCorrectQualityType {
        Low,
        Middle,
        Quality,
        High
    }

    public enum TypeFace {
        DEFAULT,
        DEFAULTBOLD,
        MONOSPACE,
        SANSSERIF,
        SERIF
    }

    /**
     * Mutable width and height pair. The getters below hand out copies made with the copy
     * constructor, so callers changing them leave the stored sizes unchanged.
     */
    protected class SizeF {
        public float width = 0;
        public float height = 0;

        public SizeF() {}

        public SizeF(SizeF src) {
            this.width = src.width;
            this.height = src.height;
        }
    };

    private String mContentID;
    private FrameSizeMode mFrameSizeMode;
    private float mMaxX;
    private SizeF mContentSize;
    private BorderType mBorderType;
    private LineStyle mLineStyle;
    private LineThickness mLineThickness;
    private RectF mBounds;
    private int mCurrentPage;
    private LWPrintDataProvider mDataProvider;
    private int mTapeWidth;
    private int mResolution;
    /**
     * Result of determineContentSize for the current page. It stays null until setPage is first
     * called.
     */
    private SizeF mDeterminedSize;
    private boolean mShowFrame = true;

    public ObjectData(Map<String, Object> content, Map<String, Object> parameters) {
        // parameter
        mResolution = (Integer)parameters.get(Consts.ObjectParameterResolution);
        mTapeWidth = (Integer) parameters.get(Consts.ObjectParameterTapeWidth);

        {
            // An absent key keeps the default of true.
            Boolean showFrame = (Boolean)content.get(Consts.ObjectParameterShowFrame);
            if (showFrame != null) {
                mShowFrame = showFrame;
            }
        }

        // LWContentID
        mContentID = (String)content.get(Consts.ContentID);

        // LWFrameSizeMode
        {
            // Frame parent or root
            FrameSizeMode frameSizeMode = (FrameSizeMode)parameters.get(Consts.ObjectParameterSizeMode);
            if (frameSizeMode != null) {
                mFrameSizeMode = frameSizeMode;
            } else {
                mFrameSizeMode = Utils.getEnumValue(FrameSizeMode.class, (String) content.get(Consts.FrameSizeMode));
                if (mFrameSizeMode == null) {
                    mFrameSizeMode = FrameSizeMode.MM;
                }
            }
        }

        // LWBorderType
        mBorderType = Utils.getEnumValue(BorderType.class, (String)content.get(Consts.BorderType));
        if (mBorderType == null) {
            mBorderType = BorderType.None;
        }

        // LWLineStyle
        mLineStyle = Utils.getEnumValue(LineStyle.class, (String)content.get(Consts.LineStyle));
        if (mLineStyle == null) {
            mLineStyle = LineStyle.Solid;
        }

        // LWLineThickness
        mLineThickness = Utils.getEnumValue(LineThickness.class, (String)content.get(Consts.LineThickness));
        if (mLineThickness == null) {
            mLineThickness = LineThickness.Standard;
        }

        // Frame width and height
        mContentSize = new SizeF();
        {
            // This block must stay after the size-mode parsing, because calcDeviceUnit reads
            // mFrameSizeMode and mResolution. A missing width or height takes the base size
            // unconverted, and a missing base counts as 0. Example: in MM mode at resolution 360,
            // a width of 25.4 becomes 360.
            Float w = (Float)content.get(Consts.ContentWidth);
            Float baseWidth = (Float)parameters.get(Consts.ObjectParameterBaseWidth);
            if (baseWidth == null) {
                baseWidth = 0.0f;
            }

            if (w == null) {
                mContentSize.width = baseWidth;
            } else {
                mContentSize.width = calcDeviceUnit(w, baseWidth);
            }
            Float h = (Float)content.get(Consts.ContentHeight);
            Float baseHeight = (Float)parameters.get(Consts.ObjectParameterBaseHeight);
            if (baseHeight == null) {
                baseHeight = 0.0f;
            }
            if (h == null) {
                mContentSize.height = baseHeight;
            } else {
                mContentSize.height = calcDeviceUnit(h, baseHeight);
            }
        }
    }

    protected final String getContentID() {
        return mContentID;
    }

    /**
     * Returns a copy, so changes made by the caller do not reach mBounds.
     */
    protected final RectF getBounds() {
        return new RectF(mBounds);
    }
    protected final FrameSizeMode getFrameSizeMode() {
        return mFrameSizeMode;
    }
    protected final BorderType getBorderType() { return mBorderType; }
    protected final LineStyle getLineStyle() { return mLineStyle; }
    protected final LineThickness getLineThickness() { return mLineThickness; }
    protected final int getTapeWidth() {
        return mTapeWidth;
    }
    protected final int getResolution() {
        return mResolution;
    }
    protected final SizeF getContentSize() {
        return new SizeF(mContentSize);
    }
    protected final SizeF getDeterminedContentSize() {
        return new SizeF(mDeterminedSize);
    }
    protected final boolean shouldShowFrame() { return mShowFrame; }
    protected float getMaxX() { return mMaxX; }
    /**
     * Fetches the string for this object's content ID and current page from the provider. Returns
     * null when no provider has been set.
     */
    protected final String getStringContent() {
        if (mDataProvider != null) {
            return mDataProvider.getStringContentData(getContentID(), getPage());
        } else {
            return null;
        }
    }
    /**
     * Same lookup as getStringContent, but for a bitmap.
     */
    protected final Bitmap getBitmapContent() {
        if (mDataProvider != null) {
            return mDataProvider.getBitmapContentData(getContentID(), getPage());
        } else {
            return null;
        }
    }
    protected final int getPage() {
        return mCurrentPage;
    }
    /**
     * MM is converted to inches and then multiplied by the resolution; Inch is multiplied
     * directly. Example: 10 mm at resolution 180 gives 10 / 25.4 * 180 ≈ 70.87. Percent takes a
     * share of base, e.g. 50 of a base of 200 gives 100, with the two special cases below.
     */
    private final float calcDeviceUnit(float value, float base) {
        if (mFrameSizeMode == FrameSizeMode.MM) {
            value /= 25.4f;
            return value * mResolution;
        } else if (mFrameSizeMode == FrameSizeMode.Inch) {
            return value * mResolution;
        } else if (mFrameSizeMode == FrameSizeMode.Percent) {
            if (base == 0) {
                // No base size to scale against.
                return 0;
            }
            if (value == 0) {
                // Zero percent takes the whole base size.
                return base;
            }
            return value * (base / 100.0f);
        }
        return value;
    }

    protected final float getBorderWidth(LineThickness lineThickness, int tapeWidth) {
        // The width starts as the printable size for the tape divided by 27, with a floor of 2.
        // Bold keeps it, Standard divides it by about √2 and Thin halves it. Example: a printable
        // size of 54 gives 2 for Bold, about 1.41 for Standard and 1 for Thin.
        float w = LWPrintProductInformation.getPrintableSize(tapeWidth, mResolution) / 27.f;
        w = Math.max(w, 2.0f);

        if (lineThickness == LineThickness.Standard) {
            w = (float) (w / 1.414213569);
        } else if (lineThickness == LineThickness.Thin) {
            w /= 2;
        }

        return w;
    }
    /**
     * The space reserved for a border is always the Bold width, so content insets do not depend on
     * the chosen line thickness.
     */
    protected final float getBorderArea(int tapeWidth) {
        return getBorderWidth(LineThickness.Bold, tapeWidth);
    }

    /**
     * 39.37008 inches is 1000 mm and 0.39370078 inches is 10 mm. These methods therefore give tape
     * limits of 1 m and 1 cm in device units at the current resolution.
     */
    protected final float getMaxTapeLength() {
        return getResolution() * 39.37008f;
    }
    protected final float getMinTapeLength() {
        return getResolution() * 0.39370078f;
    }

    /**
     * Shrinks the bounds on every side by the border area, with each inset capped at the bounds'
     * width or height. Example: bounds of 0,0,100,40 with an area of 2 give 2,2,98,38.
     */
    protected final RectF getContentBounds() {
        RectF bounds = getBounds();
        float area = getBorderArea(getTapeWidth());
        bounds.inset(Math.min(area, bounds.width()), Math.min(area, bounds.height()));
        return bounds;
    }

    /**
     * Called from setPage after the new page is stored, so an implementation sees that page
     * through getPage and the provider lookups.
     */
    protected abstract SizeF determineContentSize();

    /**
     * Stores a copy, so later changes to the caller's rectangle do not move this object.
     */
    protected void setBounds(RectF bounds) {
        mBounds = new RectF(bounds);
    }

    public void drawContent(Canvas canvas) {
        if (!mShowFrame) {
            return;
        }

        RectF bounds = getBounds();
        if (bounds.width() == 0 || bounds.height() == 0) {
            // ContentSize 0 content is not visible.
            return;
        }

        // Only Square draws a border; None and Round draw nothing here. An Android stroke is
        // centred on the rectangle's edge, so half of the line width falls outside the bounds.
        if (getBorderType() == BorderType.Square) {
            float lineWidth = getBorderWidth(mLineThickness, mTapeWidth);

            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth);
            canvas.drawRect(bounds, paint);
        }
    }

    /**
     * Order matters: the page is stored first so that determineContentSize reads the new page.
     */
    public void setPage(int page) {
        mCurrentPage = page;
        mDeterminedSize = determineContentSize();
    }

    public final void setDataProvider(LWPrintDataProvider provider) {
        mDataProvider = provider;
    }
}
