/*
 * Validates an eight-character EAN-8 code by its check digit, then maps its first one to three
 * digits to a string resource through chained switch tables, and returns the GS1 element list of
 * the EAN8Element built from that label. decodeEan8BarCode runs checkifBarcodeISvalidEan8, which
 * relies on checkSumEan8, and only after that passes does it dispatch on the first digit into a
 * decodePrefix method. A table that has no entry for the digit it reads hands the same code to a
 * later table, which re-reads the second or third digit under its own rules, so a code can end
 * with a label from a table its first digit did not select. Hand-offs only go to tables for later
 * prefixes (3, 4, 48, 5, 53, 6, 61, 62, 7, 75, 78, 8, 86, 89, 9, 97), never back, so every chain
 * ends after a bounded number of calls. Nothing is stored between calls; the only inputs are the
 * barcode string and the Context passed along.
 */
package com.seltaren.eezyandroidlib.service.processing;

import android.content.Context;

import com.seltaren.eezyandroidlib.R;

import java.util.List;

/**
 * All members are static and the class has no fields, so calls from different threads share
 * nothing here beyond the Context each caller supplies.
 */
public class Ean8Processing {

    /**
     * Returns null in two cases that the caller cannot tell apart: the code fails validation, or
     * no table assigns it a label. The Context is used only after validation, and only on paths
     * that build an element, because every label is read with context.getString.
     */
    public static List<Gs1Element> decodeEan8BarCode(String ean8Barcode, Context context) throws Exception {
        // Validation must come first: it guarantees length 8, which every table below relies on
        // for charAt(1), charAt(2) and substring(0, 8).
        if (checkifBarcodeISvalidEan8(ean8Barcode)) {
            EAN8Element decoded = decodeEan8(ean8Barcode, context);
            // decodeEan8 yields null only when the first character has no digit value 0 to 9, or
            // when decodePrefix9 sees a second character of 2, 6 or a non-digit.
            if (decoded != null) {
                return decoded.getGs1Elements();
            }
        }
        return null;
    }

    /**
     * Example: for "96385074" the first seven characters give check value 4, which matches the
     * last character, so the code passes. A code of any other length, or null, fails before the
     * checksum is computed.
     */
    private static boolean checkifBarcodeISvalidEan8(String barcodeToCheck) {
        // The && order lets the null and length tests short-circuit before substring and charAt(7)
        // run. The check value is compared as a string, so it has to be the single digit found at
        // index 7. A non-digit at index 7 therefore never matches, but non-digits among the first
        // seven characters are not rejected here.
        return barcodeToCheck != null && barcodeToCheck.length() == 8 &&
                String.valueOf(checkSumEan8(barcodeToCheck.substring(0, barcodeToCheck.length() - 1))).
                        equals(String.valueOf(barcodeToCheck.charAt(7)));
    }

    /**
     * Public and usable on any length: weight 3 goes to indexes 0, 2, 4, ... and weight 1 to
     * indexes 1, 3, 5, ..., counted from the left. For the seven data digits of EAN-8 that gives
     * weights 3,1,3,1,3,1,3. Empty input returns 0.
     */
    public static int checkSumEan8(String input) {
        int oddSum = 0;
        int evenSum = 0;
        for (int i = 0; i < input.length(); i++) {
            // Subtracting '0' gives the digit value for '0' to '9'. Other characters are not
            // rejected and give values outside 0 to 9.
            int checkNumber = input.charAt(i) - '0';
            // Despite the variable names, evenSum collects even indexes, including the first
            // character, and gets weight 3 below. oddSum collects odd indexes and gets weight 1.
            if (i % 2 == 1) {
                oddSum += checkNumber;
            } else {
                evenSum += checkNumber;
            }
        }
        // Worked example for "9638507": even indexes 9+3+5+7 = 24, times 3 is 72; odd indexes
        // 6+8+0 = 14; total 86, so r = 6.
        int r = ((oddSum + evenSum * 3) % 10);
        // Continuing the example: 10 - 6 = 4, the check digit. When r is 0 the result is 0 rather
        // than 10, which keeps digit-only input in the range 0 to 9.
        return  r != 0 ? 10 - r : 0;
    }

    /*
     * The prefix tables below are chained: a code that is not matched by one table
     * continues with the next one instead of being rejected.
     */
    private static EAN8Element decodeEan8(String barCode, Context context) {
        // Character.getNumericValue gives 0 to 9 for digits and other values (-1, or 10 and above
        // for letters) for everything else. Those other values land in default and produce null.
        switch (Character.getNumericValue(barCode.charAt(0))) {
            case 0:
            case 1:
            case 2:
                // Prefixes 0 to 2 need no further table. Since validation fixed the length at 8,
                // substring(0, 8) is the whole code, as in every element built below.
                return new EAN8Element(context.getString(R.string.usa_and_canada), barCode.substring(0, 8), context);
            case 3:
                return decodePrefix3(barCode, context);
            case 4:
                return decodePrefix4(barCode, context);
            case 5:
                return decodePrefix5(barCode, context);
            case 6:
                return decodePrefix6(barCode, context);
            case 7:
                return decodePrefix7(barCode, context);
            case 8:
                return decodePrefix8(barCode, context);
            case 9:
                return decodePrefix9(barCode, context);
            default:
                return null;
        }
    }

    /**
     * Second digit 0 to 7 always resolves here. Second digit 8 looks at the third digit. Second
     * digit 9, an unmatched 38x and non-digits fall through to decodePrefix4.
     */
    private static EAN8Element decodePrefix3(String barCode, Context context) {
        switch (Character.getNumericValue(barCode.charAt(1))) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return new EAN8Element(context.getString(R.string.france), barCode.substring(0, 8), context);
            case 8:
                // Only third digits 0, 3, 5 and 7 have entries; any other third digit leaves the
                // switch through the break.
                switch (Character.getNumericValue(barCode.charAt(2))) {
                    case 0:
                        return new EAN8Element(context.getString(R.string.bulgaria), barCode.substring(0, 8), context);
                    case 3:
                        return new EAN8Element(context.getString(R.string.slovenia), barCode.substring(0, 8), context);
                    case 5:
                        return new EAN8Element(context.getString(R.string.croatia), barCode.substring(0, 8), context);
                    case 7:
                        return new EAN8Element(context.getString(R.string.bosnia_herzegowina), barCode.substring(0, 8), context);
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // decodePrefix4 re-reads the same second digit. For example, "39xxxxxx" reaches case 9
        // there and gets R.string.japan, and "381xxxxx" goes on through case 8 to decodePrefix48,
        // where third digit 1 gives R.string.belorussia.
        return decodePrefix4(barCode, context);
    }

    /**
     * Every second digit from 0 to 9 has a branch, so only a non-digit second character reaches
     * the hand-off to decodePrefix5.
     */
    private static EAN8Element decodePrefix4(String barCode, Context context) {
        switch (Character.getNumericValue(barCode.charAt(1))) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return new EAN8Element(context.getString(R.string.germany), barCode.substring(0, 8), context);
            case 5:
            case 9:
                return new EAN8Element(context.getString(R.string.japan), barCode.substring(0, 8), context);
            case 6:
                return new EAN8Element(context.getString(R.string.russia), barCode.substring(0, 8), context);
            case 7:
                // Third digits 0, 2 and 3 have no entry under second digit 7 and continue to
                // decodePrefix48.
                switch (Character.getNumericValue(barCode.charAt(2))) {
                    case 1:
                        return new EAN8Element(context.getString(R.string.taiwan), barCode.substring(0, 8), context);
                    case 4:
                        return new EAN8Element(context.getString(R.string.estonia), barCode.substring(0, 8), context);
                    case 5:
                        return new EAN8Element(context.getString(R.string.latvia), barCode.substring(0, 8), context);
                    case 6:
                        return new EAN8Element(context.getString(R.string.aserbeidjan), barCode.substring(0, 8), context);
                    case 7:
                        return new EAN8Element(context.getString(R.string.lithuania), barCode.substring(0, 8), context);
                    case 8:
                        return new EAN8Element(context.getString(R.string.usbekistan), barCode.substring(0, 8), context);
                    case 9:
                        return new EAN8Element(context.getString(R.string.sri_lanka), barCode.substring(0, 8), context);
                    default:
                        break;
                }
                // decodePrefix48 reads the same third digit again. For example, "470xxxxx" has no
                // entry here, and case 0 there gives R.string.philippines.
                return decodePrefix48(barCode, context);
            case 8:
                return decodePrefix48(barCode, context);
            default:
                return decodePrefix5(barCode, context);
        }
    }

    /**
     * Reads only the third digit, whatever second digit led here. Third digits 3 and 8 and
     * non-digits continue in decodePrefix5.
     */
    private static EAN8Element decodePrefix48(String barCode, Context context) {
        switch (Character.getNumericValue(barCode.charAt(2))) {
            case 0:
                return new EAN8Element(context.getString(R.string.philippines), barCode.substring(0, 8), context);
            case 1:
                return new EAN8Element(context.getString(R.string.belorussia), barCode.substring(0, 8), context);
            case 2:
                return new EAN8Element(context.getString(R.string.ukraine), barCode.substring(0, 8), context);
            case 4:
                return new EAN8Element(context.getString(R.string.ukraine), barCode.substring(0, 8), context);
            case 5:
                return new EAN8Element(context.getString(R.string.armenien), barCode.substring(0, 8), context);
            case 6:
                return new EAN8Element(context.getString(R.string.georgien), barCode.substring(0, 8), context);
            case 7:
                return new EAN8Element(context.getString(R.string.kazakhstans), barCode.substring(0, 8), context);
            case 9:
                return new EAN8Element(context.getString(R.string.hong_kong), barCode.substring(0, 8), context);
            default:
                // Example trace for "483xxxxx": decodePrefix5 sees second digit 8 and defaults to
                // decodePrefix6. That also defaults on 8, then decodePrefix7 case 8 calls
                // decodePrefix78, and its default returns R.string.brazil.
                return decodePrefix5(barCode, context);
        }
    }

    /**
     * Second digits 1, 5 and 8, and non-digits, go to decodePrefix6. Second digits 2, 6 and 9 look
     * at the third digit first.
     */
    private static EAN8Element decodePrefix5(String barCode, Context context) {
        switch (Character.getNumericValue(barCode.charAt(1))) {
            case 0:
                return new EAN8Element(context.getString(R.string.great_britain), barCode.substring(0, 8), context);
            case 2:
                switch (Character.getNumericValue(barCode.charAt(2))) {
                    case 0:
                    case 1:
                        return new EAN8Element(context.getString(R.string.greece), barCode.substring(0, 8), context);
                    case 8:
                        return new EAN8Element(context.getString(R.string.lebanons), barCode.substring(0, 8), context);
                    case 9:
                        return new EAN8Element(context.getString(R.string.cyprus), barCode.substring(0, 8), context);
                    default:
                        break;
                }
                // Third digits 2 to 7 under second digit 2 are handled by decodePrefix53 exactly
                // as a second digit of 3 would be.
                return decodePrefix53(barCode, context);
            case 3:
                return decodePrefix53(barCode, context);
            case 4:
                return new EAN8Element(context.getString(R.string.belgium_and_luxembourg), barCode.substring(0, 8), context);
            case 6:
                switch (Character.getNumericValue(barCode.charAt(2))) {
                    case 0:
                        return new EAN8Element(context.getString(R.string.portugal), barCode.substring(0, 8), context);
                    case 9:
                        return new EAN8Element(context.getString(R.string.iceland), barCode.substring(0, 8), context);
                    default:
                        break;
                }
                // Any third digit other than 0 or 9 under second digit 6 resolves here, the same
                // as second digit 7.
                return new EAN8Element(context.getString(R.string.denmark), barCode.substring(0, 8), context);
            case 7:
                return new EAN8Element(context.getString(R.string.denmark), barCode.substring(0, 8), context);
            case 9:
                switch (Character.getNumericValue(barCode.charAt(2))) {
                    case 0:
                        return new EAN8Element(context.getString(R.string.poland), barCode.substring(0, 8), context);
                    case 4:
                        return new EAN8Element(context.getString(R.string.rumania), barCode.substring(0, 8), context);
                    case 9:
                        return new EAN8Element(context.getString(R.string.hungary), barCode.substring(0, 8), context);
                    default:
                        break;
                }
                // decodePrefix6 then takes its case 9 on the same second digit. For example,
                // "591xxxxx" gets R.string.china there, and "597xxxxx" continues on to
                // decodePrefix7, whose case 9 gives R.string.brazil.
                return decodePrefix6(barCode, context);
            default:
                return decodePrefix6(barCode, context);
        }
    }

    /**
     * Always returns an element; every third digit not listed, including non-digits, gets
     * R.string.belgium_and_luxembourg.
     */
    private static EAN8Element decodePrefix53(String barCode, Context context) {
        switch (Character.getNumericValue(barCode.charAt(2))) {
            case 1:
                return new EAN8Element(context.getString(R.string.macedonians), barCode.substring(0, 8), context);
            case 5:
                return new EAN8Element(context.getString(R.string.maltas), barCode.substring(0, 8), context);
            case 9:
                return new EAN8Element(context.getString(R.string.ireland), barCode.substring(0, 8), context);
            default:
                return new EAN8Element(context.getString(R.string.belgium_and_luxembourg), barCode.substring(0, 8), context);
        }
    }

    /**
     * Second digits 3, 5, 6, 7 and 8, and non-digits, continue in decodePrefix7. Second digits 0
     * and 9 resolve only some third digits and pass the rest on.
     */
    private static EAN8Element decodePrefix6(String barCode, Context context) {
        switch (Character.getNumericValue(barCode.charAt(1))) {
            case 0:
                switch (Character.getNumericValue(barCode.charAt(2))) {
                    case 0:
                    case 1:
                        return new EAN8Element(context.getString(R.string.south_africa), barCode.substring(0, 8), context);
                    case 8:
                        return new EAN8Element(context.getString(R.string.bahrein), barCode.substring(0, 8), context);
                    case 9:
                        return new EAN8Element(context.getString(R.string.mauritius), barCode.substring(0, 8), context);
                    default:
                        break;
                }
                // An unmatched 60x is tried against decodePrefix61 and then decodePrefix62, both
                // of which read only the third digit.
                return decodePrefix61(barCode, context);
            case 1:
                return decodePrefix61(barCode, context);
            case 2:
                return decodePrefix62(barCode, context);
            case 4:
                return new EAN8Element(context.getString(R.string.finland), barCode.substring(0, 8), context);
            case 9:
                switch (Character.getNumericValue(barCode.charAt(2))) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        return new EAN8Element(context.getString(R.string.china), barCode.substring(0, 8), context);
                    default:
                        break;
                }
                // Third digits 6 to 9 under second digit 9 reach decodePrefix7, where case 9 gives
                // R.string.brazil.
                return decodePrefix7(barCode, context);
            default:
                return decodePrefix7(barCode, context);
        }
    }

    /**
     * Third digits not listed here continue in decodePrefix62, so "610xxxxx" ends with
     * R.string.finland.
     */
    private static EAN8Element decodePrefix61(String barCode, Context context) {
        switch (Character.getNumericValue(barCode.charAt(2))) {
            case 1:
                return new EAN8Element(context.getString(R.string.morocco), barCode.substring(0, 8), context);
            case 3:
                return new EAN8Element(context.getString(R.string.algeria), barCode.substring(0, 8), context);
            case 6:
                return new EAN8Element(context.getString(R.string.kenya), barCode.substring(0, 8), context);
            case 9:
                return new EAN8Element(context.getString(R.string.tunisia), barCode.substring(0, 8), context);
            default:
                return decodePrefix62(barCode, context);
        }
    }

    /**
     * Always returns an element. Third digits 0 and 3 and non-digits get R.string.finland.
     */
    private static EAN8Element decodePrefix62(String barCode, Context context) {
        switch (Character.getNumericValue(barCode.charAt(2))) {
            case 1:
                return new EAN8Element(context.getString(R.string.syria), barCode.substring(0, 8), context);
            case 2:
                return new EAN8Element(context.getString(R.string.egypt), barCode.substring(0, 8), context);
            case 4:
                return new EAN8Element(context.getString(R.string.lybien), barCode.substring(0, 8), context);
            case 5:
                return new EAN8Element(context.getString(R.string.jordan), barCode.substring(0, 8), context);
            case 6:
                return new EAN8Element(context.getString(R.string.irans), barCode.substring(0, 8), context);
            case 7:
                return new EAN8Element(context.getString(R.string.kuwait), barCode.substring(0, 8), context);
            case 8:
                return new EAN8Element(context.getString(R.string.saudi_arabien), barCode.substring(0, 8), context);
            case 9:
                return new EAN8Element(context.getString(R.string.united_arab_emirates), barCode.substring(0, 8), context);
            default:
                return new EAN8Element(context.getString(R.string.finland), barCode.substring(0, 8), context);
        }
    }

    /**
     * Only second digit 1 and non-digits go to decodePrefix8. Second digits 2, 4 and 7 look at the
     * third digit before resolving or handing on.
     */
    private static EAN8Element decodePrefix7(String barCode, Context context) {
        switch (Character.getNumericValue(barCode.charAt(1))) {
            case 0:
                return new EAN8Element(context.getString(R.string.norway), barCode.substring(0, 8), context);
            case 2:
                switch (Character.getNumericValue(barCode.charAt(2))) {
                    case 1:
                        return new EAN8Element(context.getString(R.string.syria), barCode.substring(0, 8), context);
                    case 9:
                        return new EAN8Element(context.getString(R.string.israels), barCode.substring(0, 8), context);
                    default:
                        break;
                }
                return new EAN8Element(context.getString(R.string.sweden), barCode.substring(0, 8), context);
            case 3:
                return new EAN8Element(context.getString(R.string.sweden), barCode.substring(0, 8), context);
            case 4:
                switch (Character.getNumericValue(barCode.charAt(2))) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        return new EAN8Element(context.getString(R.string.central_america), barCode.substring(0, 8), context);
                    case 6:
                        return new EAN8Element(context.getString(R.string.dominican_republic), barCode.substring(0, 8), context);
                    default:
                        break;
                }
                // Third digits 7 to 9 under second digit 4 go to decodePrefix75, whose default
                // gives R.string.switzerland_and_liechtenstein, for example "748xxxxx".
                return decodePrefix75(barCode, context);
            case 5:
                return decodePrefix75(barCode, context);
            case 6:
                return new EAN8Element(context.getString(R.string.switzerland_and_liechtenstein), barCode.substring(0, 8), context);
            case 7:
                switch (Character.getNumericValue(barCode.charAt(2))) {
                    case 0:
                        return new EAN8Element(context.getString(R.string.colombia), barCode.substring(0, 8), context);
                    case 3:
                        return new EAN8Element(context.getString(R.string.uruguay), barCode.substring(0, 8), context);
                    case 5:
                        return new EAN8Element(context.getString(R.string.peru), barCode.substring(0, 8), context);
                    case 7:
                        return new EAN8Element(context.getString(R.string.bolivia), barCode.substring(0, 8), context);
                    case 9:
                        return new EAN8Element(context.getString(R.string.argentina), barCode.substring(0, 8), context);
                    default:
                        break;
                }
                // Third digits 1, 2, 4, 6 and 8 under second digit 7 are resolved by
                // decodePrefix78.
                return decodePrefix78(barCode, context);
            case 8:
                return decodePrefix78(barCode, context);
            case 9:
                return new EAN8Element(context.getString(R.string.brazil), barCode.substring(0, 8), context);
            default:
                // decodePrefix8 re-reads the second digit. For example, "71xxxxxx" falls into its
                // cases 0 to 3 and gets R.string.italy.
                return decodePrefix8(barCode, context);
        }
    }

    /**
     * Always returns an element: third digits other than 0 and 9 get
     * R.string.switzerland_and_liechtenstein.
     */
    private static EAN8Element decodePrefix75(String barCode, Context context) {
        switch (Character.getNumericValue(barCode.charAt(2))) {
            case 0:
                return new EAN8Element(context.getString(R.string.mexico), barCode.substring(0, 8), context);
            case 9:
                return new EAN8Element(context.getString(R.string.venezuelas), barCode.substring(0, 8), context);
            default:
                return new EAN8Element(context.getString(R.string.switzerland_and_liechtenstein), barCode.substring(0, 8), context);
        }
    }

    /**
     * Always returns an element: case 9 and the default both give R.string.brazil, so only third
     * digits 0, 4 and 6 give other labels.
     */
    private static EAN8Element decodePrefix78(String barCode, Context context) {
        switch (Character.getNumericValue(barCode.charAt(2))) {
            case 0:
                return new EAN8Element(context.getString(R.string.chile), barCode.substring(0, 8), context);
            case 4:
                return new EAN8Element(context.getString(R.string.paraguay), barCode.substring(0, 8), context);
            case 6:
                return new EAN8Element(context.getString(R.string.ecuador), barCode.substring(0, 8), context);
            case 9:
                return new EAN8Element(context.getString(R.string.brazil), barCode.substring(0, 8), context);
            default:
                return new EAN8Element(context.getString(R.string.brazil), barCode.substring(0, 8), context);
        }
    }

    /**
     * Handles the first-digit-8 table. Unmatched second digits (non-digits) continue in the
     * first-digit-9 table.
     */
    private static EAN8Element decodePrefix8(String barCode, Context context) {
        // Every second digit from 0 to 9 has a branch; second digits 5 and 8 resolve only some
        // third digits and hand the rest to decodePrefix86 or decodePrefix89.
        switch (Character.getNumericValue(barCode.charAt(1))) {
            case 0:
            case 1:
            case 2:
            case 3:
                return new EAN8Element(context.getString(R.string.italy), barCode.substring(0, 8), context);
            case 4:
                return new EAN8Element(context.getString(R.string.spain), barCode.substring(0, 8), context);
            case 5:
                switch (Character.getNumericValue(barCode.charAt(2))) {
                    case 0:
                        return new EAN8Element(context.getString(R.string.cuba), barCode.substring(0, 8), context);
                    case 8:
                        return new EAN8Element(context.getString(R.string.slovakia), barCode.substring(0, 8), context);
                    case 9:
                        return new EAN8Element(context.getString(R.string.czech_republic), barCode.substring(0, 8), context);
                    default:
                        break;
                }
                // Third digits not listed under second digit 5 go to decodePrefix86, which
                // resolves 0, 7 and 9 and gives R.string.netherlands otherwise.
                return decodePrefix86(barCode, context);
            case 6:
                return decodePrefix86(barCode, context);
            case 7:
                return new EAN8Element(context.getString(R.string.netherlands), barCode.substring(0, 8), context);
            case 8:
                switch (Character.getNumericValue(barCode.charAt(2))) {
                    case 0:
                        return new EAN8Element(context.getString(R.string.south_korea), barCode.substring(0, 8), context);
                    case 5:
                        return new EAN8Element(context.getString(R.string.thailand), barCode.substring(0, 8), context);
                    case 8:
                        return new EAN8Element(context.getString(R.string.singapore), barCode.substring(0, 8), context);
                    default:
                        break;
                }
                // Example trace for "881xxxxx": decodePrefix89 has no entry for third digit 1, and
                // decodePrefix9 then reads second digit 8 and returns R.string.voucher_codes.
                return decodePrefix89(barCode, context);
            case 9:
                return decodePrefix89(barCode, context);
            default:
                return decodePrefix9(barCode, context);
        }
    }

    /**
     * Always returns an element; its default gives R.string.netherlands, the same as second digit
     * 7 in decodePrefix8.
     */
    private static EAN8Element decodePrefix86(String barCode, Context context) {
        switch (Character.getNumericValue(barCode.charAt(2))) {
            case 0:
                return new EAN8Element(context.getString(R.string.yugoslavia), barCode.substring(0, 8), context);
            case 7:
                return new EAN8Element(context.getString(R.string.nord_korea), barCode.substring(0, 8), context);
            case 9:
                return new EAN8Element(context.getString(R.string.turkey), barCode.substring(0, 8), context);
            default:
                return new EAN8Element(context.getString(R.string.netherlands), barCode.substring(0, 8), context);
        }
    }

    /**
     * Third digits other than 0, 3 and 9, including non-digits, are passed to decodePrefix9, which
     * reads the second digit again.
     */
    private static EAN8Element decodePrefix89(String barCode, Context context) {
        switch (Character.getNumericValue(barCode.charAt(2))) {
            case 0:
                return new EAN8Element(context.getString(R.string.india), barCode.substring(0, 8), context);
            case 3:
                return new EAN8Element(context.getString(R.string.vietnam), barCode.substring(0, 8), context);
            case 9:
                return new EAN8Element(context.getString(R.string.indonesia), barCode.substring(0, 8), context);
            default:
                return decodePrefix9(barCode, context);
        }
    }

    /**
     * Last table in the chain. Second digits 2 and 6 and non-digits have no branch here and give
     * null, which is the only null result reachable from the prefix tables.
     */
    private static EAN8Element decodePrefix9(String barCode, Context context) {
        switch (Character.getNumericValue(barCode.charAt(1))) {
            case 0:
            case 1:
                return new EAN8Element(context.getString(R.string.austria), barCode.substring(0, 8), context);
            case 3:
                return new EAN8Element(context.getString(R.string.australia), barCode.substring(0, 8), context);
            case 4:
                return new EAN8Element(context.getString(R.string.new_zealand), barCode.substring(0, 8), context);
            case 5:
                switch (Character.getNumericValue(barCode.charAt(2))) {
                    case 5:
                        return new EAN8Element(context.getString(R.string.malaysia), barCode.substring(0, 8), context);
                    case 8:
                        return new EAN8Element(context.getString(R.string.makao), barCode.substring(0, 8), context);
                    default:
                        break;
                }
                // Third digits other than 5 and 8 under second digit 5 are handled by
                // decodePrefix97, the same as second digit 7.
                return decodePrefix97(barCode, context);
            case 7:
                return decodePrefix97(barCode, context);
            case 8:
            case 9:
                return new EAN8Element(context.getString(R.string.voucher_codes), barCode.substring(0, 8), context);
            default:
                // This null reaches decodeEan8BarCode, which passes it on as its own null result.
                return null;
        }
    }

    /**
     * Always returns an element: third digit 7 gives R.string.magazines, 8 and 9 give
     * R.string.bücher, and anything else gives R.string.voucher_codes.
     */
    private static EAN8Element decodePrefix97(String barCode, Context context) {
        switch (Character.getNumericValue(barCode.charAt(2))) {
            case 7:
                return new EAN8Element(context.getString(R.string.magazines), barCode.substring(0, 8), context);
            case 8:
            case 9:
                return new EAN8Element(context.getString(R.string.bücher), barCode.substring(0, 8), context);
            default:
                return new EAN8Element(context.getString(R.string.voucher_codes), barCode.substring(0, 8), context);
        }
    }
}
