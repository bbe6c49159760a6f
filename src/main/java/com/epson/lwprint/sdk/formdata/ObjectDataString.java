/*
 * Draws a text object's string onto the label canvas, taking font size, italic, bold, alignment,
 * line-break mode and typeface from the parameter map, with a default whenever the enum lookup
 * yields null. drawContent splits the content at every newline form and passes the lines to one of
 * three layout routines chosen by the line-break mode. Each routine builds a Paint with
 * getTextPaint, picks a text size and ends in drawTextLines, which clips to the content bounds and
 * draws one row per line. getTextBounds, getTextWidth and the skew and bold rates reserve the
 * extra room that italic skew and fake bold need.
 */
package com.epson.lwprint.sdk.formdata;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ObjectDataString extends ObjectData {

    /**
     * Horizontal skew used for italic; its absolute value (0.25) is also the share of text height
     * added to widths and bounds for italic.
     */
    private static final float ItalicTextSkew = -0.25F;

    /**
     * "\r\n" is matched as one break, so "a\r\nb" gives two lines, not three; String.split drops
     * trailing empty strings, so "a\n" gives just ["a"].
     */
    private static final String NewLineExpression = "\n|\r\n|\r";

    private ObjectData.FontSize mFontSize;

    private boolean mIsItalic;

    private boolean mIsBold;

    private Typeface mTypeface;

    private ObjectData.TextAlignment mTextAlignment;

    private ObjectData.LineBreakMode mLineBreakMode;

    public ObjectDataString(Map<String, Object> parameter, Map<String, Object> objectParameter) {
        super(parameter, objectParameter);

        mFontSize = Utils.getEnumValue(FontSize.class, (String)parameter.get("LWFontSize"));
        if(mFontSize == null)
            mFontSize = FontSize.Large;

        // Italic and bold stay false when their keys are absent.
        Boolean fontItalic = (Boolean)parameter.get("LWFontItalic");
        if(fontItalic != null)
            mIsItalic = fontItalic;

        Boolean fontBold = (Boolean)parameter.get("LWFontBold");
        if(fontBold != null)
            mIsBold = fontBold;

        mTextAlignment = Utils.getEnumValue(TextAlignment.class, (String)parameter.get("LWTextAlignment"));
        if(mTextAlignment == null)
            mTextAlignment = TextAlignment.Left;

        mLineBreakMode = Utils.getEnumValue(LineBreakMode.class, (String)parameter.get("LWLineBreakMode"));
        if(mLineBreakMode == null)
            mLineBreakMode = LineBreakMode.Reduction;

        TypeFace typeFace = Utils.getEnumValue(TypeFace.class, (String)parameter.get("LWTypeFace"));
        if(typeFace == null)
            typeFace = TypeFace.DEFAULT;

        // Maps the parsed enum to an Android Typeface; an unmatched value falls through to the
        // default face.
        switch(typeFace){
            default:
            case DEFAULT:
                mTypeface = Typeface.DEFAULT;
                break;
            case DEFAULTBOLD:
                mTypeface = Typeface.DEFAULT_BOLD;
                break;
            case MONOSPACE:
                mTypeface = Typeface.MONOSPACE;
                break;
            case SANSSERIF:
                mTypeface = Typeface.SANS_SERIF;
                break;
            case SERIF:
                mTypeface = Typeface.SERIF;
                break;
        }
    }

    @Override
    public void drawContent(Canvas canvas) {
        super.drawContent(canvas);

        RectF bounds = getContentBounds();

        // Nothing is drawn when either side of the content area is smaller than the minimum text
        // size.
        if(bounds.width() < getMinTextSize() || bounds.height() < getMinTextSize())
            return;

        String content = getStringContent();

        if(content == null)
            return;

        List<String> lines = Arrays.asList(content.split(NewLineExpression));

        // Clip and Stretch draw identically; Stretch differs only in determineContentSize widening
        // the object to fit the text.
        switch(mLineBreakMode){
            default:
            case Reduction:
                drawReductionText(canvas, lines);
                break;

            case Clip:
            case Stretch:
                drawSimpleText(canvas, lines);
                break;

            case Paragraph:
                drawParagraphText(canvas, lines);
                break;
        }
    }

    @Override
    protected ObjectData.SizeF determineContentSize() {
        SizeF size = getContentSize();

        if(mLineBreakMode == LineBreakMode.Stretch){
            String content = getStringContent();
            if(null != content){
                Paint paint = getTextPaint();
                String[] lines = content.split(NewLineExpression);
                // The full-height size is divided across the lines and kept at or above the minimum
                // size, matching drawSimpleText, so the measured width fits what is drawn.
                paint.setTextSize(Math.max(paint.getTextSize() / lines.length, getMinTextSize()));

                // Each line's width gets the border on both sides, one skew offset and two bold
                // offsets; the widest line sets the width, which never shrinks below the size
                // already held.
                final float border = getBorderArea(getTapeWidth());
                float height = paint.descent() - paint.ascent();
                final float skewOffset = getSkewOffsetRate() * height;
                final float boldOffset = height * getBoldOffsetRate() * 2;

                for(String line : lines){
                    float w = paint.measureText(line) + border * 2.0f + skewOffset + boldOffset;
                    size.width = Math.max(size.width, w);
                }
            }
        }

        return size;
    }

    /**
     * Starts from the content height minus the top and bottom border: Medium divides it by the
     * square root of 2 and Small by 2, so a height of 100 becomes about 100, 70.7 or 50 before
     * getTextSize fits the font to it.
     */
    private Paint getTextPaint(){
        final float border = getBorderArea(getTapeWidth());
        float maxCharHeight = getContentSize().height - border * 2;

        switch(mFontSize){
            case Large:
                break;
            case Medium:
                maxCharHeight /= 1.4142135f;
                break;
            case Small:
                maxCharHeight /= 2.0f;
                break;
        }

        float fontSize = getTextSize(maxCharHeight, mIsBold, mTypeface);

        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        paint.setTextSkewX(mIsItalic ? ItalicTextSkew : 0);
        paint.setFakeBoldText(mIsBold);
        paint.setTypeface(mTypeface);

        return paint;
    }

    /**
     * Shrinks the size in 2.5% steps until the ascent-to-descent height fits; for a font whose
     * height is 1.17 times its size and maxHeight 100, seven steps give about 83.8.
     */
    private float getTextSize(float maxHeight, boolean isBold, Typeface typeface){
        Paint paint = new Paint();
        paint.setFakeBoldText(isBold);
        paint.setTypeface(typeface);

        // test the scaling factor
        paint.setTextSize(maxHeight);
        float fontHeight = paint.descent() - paint.ascent();
        float fontSize = maxHeight;
        while(fontHeight > maxHeight){
            fontSize = fontSize * 0.975f;
            paint.setTextSize(fontSize);
            fontHeight = paint.descent() - paint.ascent();
        }

        return fontSize;
    }

    /**
     * Gives each line an equal share of the single-line size, floored at the minimum: 3 lines at
     * size 90 give 30 each; width is not fitted, so long lines are cut by the clip in
     * drawTextLines.
     */
    private void drawSimpleText(Canvas canvas, List<String> lines){
        Paint paint = getTextPaint();
        float minSize = getMinTextSize();
        paint.setTextSize(Math.max(paint.getTextSize() / lines.size(), minSize));

        drawTextLines(canvas, lines, paint);
    }

    /**
     * Begins at the per-line size and shrinks in 2.5% steps until the wrapped height fits the text
     * bounds or the size drops below the minimum; the bounds are taken once at the starting size
     * and not recomputed as the size shrinks.
     */
    private void drawParagraphText(Canvas canvas, List<String> lines){
        Paint paint = getTextPaint();

        // create paragraph lines
        int lineCount = lines.size();
        float fontSize = paint.getTextSize() / lineCount;
        paint.setTextSize(fontSize);
        float textHeight = getParagraphTextHeight(lines, paint);
        RectF bounds = getTextBounds(paint);
        float minSize = getMinTextSize();

        while((textHeight > bounds.height()) && (fontSize >= minSize)){
            fontSize = fontSize * 0.975f;
            paint.setTextSize(fontSize);
            textHeight = getParagraphTextHeight(lines, paint);
        }

        // The loop can stop one step below the minimum, so the size is raised back: at minimum 36,
        // 36.5 steps to about 35.6 and is set to 36.
        paint.setTextSize(Math.max(fontSize, minSize));
        lines = splitParagraphText(lines, paint);

        drawTextLines(canvas, lines, paint);
    }

    /**
     * Same shrinking loop as the paragraph mode, but it tests both the total height (size times
     * line count) and the widest line, and lines are never wrapped.
     */
    private void drawReductionText(Canvas canvas, List<String> lines){
        Paint paint = getTextPaint();

        // test the scaling factor
        int lineCount = lines.size();
        float fontSize = paint.getTextSize() / lineCount;
        paint.setTextSize(fontSize);
        SizeF size = getReductionTextSize(lines, paint);
        float minSize = getMinTextSize();
        RectF bounds = getTextBounds(paint);

        while(((size.height > bounds.height()) || (size.width > bounds.width())) && (fontSize >= minSize)){
            fontSize = fontSize * 0.975f;
            paint.setTextSize(fontSize);
            size = getReductionTextSize(lines, paint);
        }

        paint.setTextSize(Math.max(fontSize, minSize));

        drawTextLines(canvas, lines, paint);
    }

    /**
     * 7.2 points converted at the resolution in dots per inch: at 360 this is 36.
     */
    private float getMinTextSize(){
        return (getResolution() * 7.2f / 72.0f);
    }

    /**
     * Adds one text-size row per wrapped segment: with 25 characters and 10 fitting per row,
     * breakText gives 10, 10 and 5, so the height is 3 times the size.
     */
    private float getParagraphTextHeight(List<String> lines, Paint paint){
        RectF bounds = getTextBounds(paint);

        // sum the height of all wrapped lines
        float height = 0;
        for(String line: lines){
            int start = 0;
            int len = paint.breakText(line, true, bounds.width(), null);
            height += paint.getTextSize();
            while(len + start < line.length()){
                start = len + start;
                len = paint.breakText(line.substring(start), true, bounds.width(), null);
                height += paint.getTextSize();
            }
        }

        return height;
    }

    /**
     * Wraps each line into pieces that fit the text bounds width; an empty source line adds no
     * rows.
     */
    private List<String> splitParagraphText(List<String> lines, Paint paint){
        List<String> paragraphLines = new ArrayList<String>();

        RectF bounds = getTextBounds(paint);

        // create paragraph lines
        for(String line : lines){
            while(line.length() > 0){
                int len = paint.breakText(line, true, bounds.width(), null);
                paragraphLines.add(line.substring(0, len));
                line = line.substring(len);
            }
        }

        return paragraphLines;
    }

    /**
     * Row height is the larger of an even share of the bounds height and the text size; the first
     * baseline centres the glyphs in the first row.
     */
    private void drawTextLines(Canvas canvas, List<String> lines, Paint paint){
        RectF bounds = getTextBounds(paint);

        canvas.save();
        canvas.clipRect(getContentBounds());

        float lineHeight = Math.max(bounds.height() / lines.size(), paint.getTextSize());
        // With bounds height 120, 3 lines and size 30, rows are 40 high; for ascent -28 and
        // descent 7 the baseline is top + 20 + 10.5 = top + 30.5.
        float y = paint.ascent() + paint.descent();
        y = (y / 2.0f);
        y = bounds.top + (lineHeight / 2.0f) - y;

        float maxLength = getMaxTapeLength();
        for(String line : lines){
            float x = 0;
            // Centre and right offsets use the width including skew and bold; left alignment keeps
            // x at 0.
            if(mTextAlignment == TextAlignment.Center){
                x = (bounds.width() - getTextWidth(line, paint)) / 2;
            }
            else if(mTextAlignment == TextAlignment.Right){
                x = bounds.width() - getTextWidth(line, paint);
            }

            // cut the length that is larger than the maximum tape length
            int last = paint.breakText(line, true, maxLength, null);
            last += 1;
            if(last > line.length()){
                last = line.length();
            }

            canvas.drawText(line, 0, last, bounds.left + x, y, paint);
            y += lineHeight;
        }

        // Restores the canvas, removing the clip set above so later drawing is not confined to
        // this object.
        canvas.restore();
    }

    /**
     * Moves the left edge in by descent times the skew rate and the right edge in by minus ascent
     * times it, then shifts right by their mean: width 200, ascent -28, descent 7, rate 0.25 give
     * 6.125 to 197.375, and bold then insets each side by 35 times 0.04 = 1.4.
     */
    private RectF getTextBounds(Paint paint){
        RectF bounds = getContentBounds();
        if(paint != null){
            // inset for italic and bold
            float skewRate = getSkewOffsetRate();
            float left = paint.descent() * skewRate;
            bounds.left += left;
            float right = -paint.ascent() * skewRate;
            bounds.right -= right;
            bounds.offset((left + right) / 2.0f, 0);
            bounds.inset((paint.descent() - paint.ascent()) * getBoldOffsetRate(), 0);
        }

        return bounds;
    }

    /**
     * Height counts the text size per line rather than the font's ascent-to-descent height.
     */
    private SizeF getReductionTextSize(List<String> lines, Paint paint){
        SizeF size = new SizeF();

        size.height = paint.getTextSize() * lines.size();

        for(String line : lines){
            float w = getTextWidth(line, paint);
            size.width = Math.max(size.width, w);
        }

        return size;
    }

    /**
     * Adds one skew offset and one bold offset to the measured advance, both scaled by the
     * ascent-to-descent height.
     */
    private float getTextWidth(String text, Paint paint){
        float height = paint.descent() - paint.ascent();
        final float skewOffset = getSkewOffsetRate() * height;
        final float boldOffset = height * getBoldOffsetRate();
        return paint.measureText(text) + skewOffset + boldOffset;
    }

    private float getSkewOffsetRate(){
        float rate = Math.abs(ItalicTextSkew);
        return (mIsItalic ? rate : 0);
    }

    private float getBoldOffsetRate(){
        return (mIsBold ? 0.04f : 0.0f);
    }
}
