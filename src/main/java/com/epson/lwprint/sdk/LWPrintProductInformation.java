/*
 * Keeps a fixed table of capability strings per model name, built anew in each instance's
 * constructor, which callers look up and parse themselves. A static method separately maps a tape
 * width and a size column to a printable size taken from two constant arrays.
 */
package com.epson.lwprint.sdk;

import java.util.HashMap;
import java.util.Map;

public class LWPrintProductInformation {

    public static final String LWPrintProductResolution = "Resolution";

    public static final String LWPrintProductStatusLength = "Status Length";

    public static final String LWPrintProductHalfcut = "Halfcut";

    public static final String LWPrintProductLowSpeed = "LowSpeed";

    public static final String LWPrintProductCommandLevel = "Command Level";

    public static final int WAFFLE_STATUS_LENGTH = 20;

    public static final String LWPrintProductResumeJob = "Resume Job";

    public static final String LWPrintProductModelNumber = "Model Number";

    public static final String LWPrintProductKindOfTape = "Kind of Tape";

    /**
     * Values are Map<String, String> stored as Object, which getInformation casts back; every new
     * instance rebuilds the whole table.
     */
    Map<String, Object> _information = new HashMap<String, Object>();

    public static final String COPYRIGHT = "Copyright (C) SEIKO EPSON CORPORATION 2013. All rights reserved.";

    public LWPrintProductInformation() {

        Map<String, String> info = new HashMap<String, String>();
        info.put(LWPrintProductResolution, "360");
        info.put(LWPrintProductStatusLength, String.valueOf(WAFFLE_STATUS_LENGTH));
        info.put(LWPrintProductHalfcut, "YES");
        info.put(LWPrintProductLowSpeed, "YES");
        info.put(LWPrintProductCommandLevel, "3");
        info.put(LWPrintProductResumeJob, "YES");
        info.put(LWPrintProductModelNumber, "1000");
        info.put(LWPrintProductKindOfTape, "2,3,4,5,6,7");
        _information.put("LW-1000P", info);

        // A fresh map is required here; reusing the first one would overwrite the first model's
        // entries, because both models share one map object.
        info = new HashMap<String, String>();
        info.put(LWPrintProductResolution, "180");
        info.put(LWPrintProductStatusLength, String.valueOf(8));
        info.put(LWPrintProductHalfcut, "NO");
        info.put(LWPrintProductLowSpeed, "NO");
        info.put(LWPrintProductCommandLevel, "1");
        info.put(LWPrintProductResumeJob, "NO");
        info.put(LWPrintProductModelNumber, "1001");
        info.put(LWPrintProductKindOfTape, "2,3,4,5,6");
        _information.put("LW-600P", info);
    }

    public Map<String, String> getInformation(String modelName) {
        // Returns null for any name not in the table, including null and the empty string.
        return (Map<String, String>) _information.get(modelName);
    }

    public int getStatusLengthForModel(String modelName) {
        // Gives 0 when the model is unknown or its entry does not parse; the first entry yields
        // 20.
        int statusLenght = 0;
        Map<String, String> infomap = getInformation(modelName);
        if (infomap != null) {
            String statusLenghtStr = infomap.get(LWPrintProductStatusLength);
            if (statusLenghtStr != null) {
                try {
                    statusLenght = Integer.parseInt(statusLenghtStr);
                } catch (NumberFormatException e) {
                }
            }
        }
        return statusLenght;
    }

    public String[] getBonjourSupportModels() {
        return new String[]{
                new String("(EPSON LW-1000P)"),
                new String("LW-600P"),
        };
    }

    // Rows are indexed by tape width, columns by the matching SizeIndexTable entry.
    final static private int[][] PrintableSizeTable = {{0, 0, 0, 0},
            {22, 33, 44, 36},
            {36, 54, 72, 60},
            {54, 81, 108, 90},
            {72, 108, 144, 120},
            {108, 162, 216, 180},
            {128, 192, 288, 240},
            {192, 288, 384, 320},
            {0, 0, 0, 0},
            {0, 0, 0, 0},
            {297, 446, 595, 496},
            {652, 979, 1305, 1088},
    };

    /**
     * An occupy value must equal one of these exactly; its position picks the column in each size
     * row.
     */
    final static private int[] SizeIndexTable = {180, 270, 360, 300};

    public static float getPrintableSize(int tapeWidth, int occupy) {
        // A width below 0 or past the last row uses row 0, whose sizes are all 0; rows 8 and 9 are
        // also all 0.
        int index = tapeWidth < 0 || PrintableSizeTable.length <= tapeWidth ? 0 : tapeWidth;
        int[] sizes = PrintableSizeTable[index];
        index = -1;
        for (int idx = 0; idx < SizeIndexTable.length; ++idx) {
            if (SizeIndexTable[idx] == occupy) {
                index = idx;
                break;
            }
        }
        // For example, width 5 with occupy 360 takes row {108, 162, 216, 180}, column 2, giving
        // 216. An occupy of 200 matches no column and gives 0.
        return index == -1 ? 0 : sizes[index];
    }

}
