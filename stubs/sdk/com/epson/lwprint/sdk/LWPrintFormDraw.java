/*
 * Stand-in for the Epson LW-PRINT SDK (not served by any registry): draws the label of one page.
 * The form of the page (an XML property list from the data provider) is read into maps, lists,
 * strings, Floats (real and integer) and Booleans, and laid out and drawn by the SDK's own form
 * objects (ObjectDataTopFrame and what it holds) at the tape width and resolution set here.
 */
package com.epson.lwprint.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.Xml;

import com.epson.lwprint.sdk.formdata.ObjectData;
import com.epson.lwprint.sdk.formdata.ObjectDataTopFrame;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LWPrintFormDraw {

    private final LWPrintDataProvider mDataProvider;
    private int mTapeWidth;
    private int mResolution = 360;

    public LWPrintFormDraw(LWPrintDataProvider dataProvider) {
        mDataProvider = dataProvider;
    }

    public LWPrintDataProvider getDataProvider() {
        return mDataProvider;
    }

    public void setTapeWidth(int tapeWidth) {
        mTapeWidth = tapeWidth;
    }

    public int getTapeWidth() {
        return mTapeWidth;
    }

    public void setResolution(int resolution) {
        mResolution = resolution;
    }

    /**
     * The label of page (from 0) on a white ground, one pixel a printer dot; null when the provider
     * gives no readable form or the form lays out to nothing.
     */
    public Bitmap drawPage(int page) {
        Map<String, Object> form;
        try {
            InputStream in = mDataProvider.getFormDataForPage(page);
            if (in == null) {
                return null;
            }
            Object root = readPropertyList(in);
            if (!(root instanceof Map)) {
                return null;
            }
            form = (Map<String, Object>) root;
        } catch (IOException | XmlPullParserException e) {
            LWPrintLogger.d("LWPrintFormDraw", "unreadable form: " + e);
            return null;
        }
        Map<String, Object> parameters = new HashMap<>();
        parameters.put(ObjectData.Consts.ObjectParameterResolution, mResolution);
        parameters.put(ObjectData.Consts.ObjectParameterTapeWidth, mTapeWidth);
        ObjectDataTopFrame top = new ObjectDataTopFrame(form, parameters, mDataProvider);
        top.setPage(page);
        RectF bounds = top.getCurrentBounds();
        int width = (int) Math.ceil(bounds.width());
        int height = (int) Math.ceil(bounds.height());
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap label = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(label);
        canvas.drawColor(Color.WHITE);
        top.drawContent(canvas);
        return label;
    }

    private static Object readPropertyList(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        int event = parser.next();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && !"plist".equals(parser.getName())) {
                return readValue(parser);
            }
            event = parser.next();
        }
        return null;
    }

    /** Reads the element the parser is on, leaving the parser on its end tag. */
    private static Object readValue(XmlPullParser parser) throws IOException, XmlPullParserException {
        String tag = parser.getName();
        switch (tag) {
            case "dict": {
                Map<String, Object> dict = new LinkedHashMap<>();
                String key = null;
                while (nextTag(parser) == XmlPullParser.START_TAG) {
                    if ("key".equals(parser.getName())) {
                        key = parser.nextText();
                    } else {
                        Object value = readValue(parser);
                        if (key != null) {
                            dict.put(key, value);
                        }
                        key = null;
                    }
                }
                return dict;
            }
            case "array": {
                List<Object> array = new ArrayList<>();
                while (nextTag(parser) == XmlPullParser.START_TAG) {
                    array.add(readValue(parser));
                }
                return array;
            }
            case "true":
            case "false":
                nextTag(parser);
                return "true".equals(tag);
            case "real":
            case "integer":
                return Float.valueOf(parser.nextText().trim());
            default:
                // string, date, data: kept as text
                return parser.nextText();
        }
    }

    private static int nextTag(XmlPullParser parser) throws IOException, XmlPullParserException {
        int event = parser.next();
        while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_TAG && event != XmlPullParser.END_DOCUMENT) {
            event = parser.next();
        }
        return event;
    }
}
