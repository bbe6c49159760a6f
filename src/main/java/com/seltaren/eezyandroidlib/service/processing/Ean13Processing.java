/*
 * Validates a 13-character EAN-13 code by its mod-10 check digit and, when it is valid, maps its
 * leading digits to a localized region or category name. That name and the code are then handed to
 * an EAN13Element, whose GS1 elements are returned. decodeEan13BarCode is the public entry point:
 * it first calls the private validity check, which uses checkSum on the first twelve characters,
 * and only then calls the prefix decoder, so the decoder can read characters 0 to 12 without a
 * length check of its own. The decoder is one nested switch on the first three digits in which
 * unmatched branches fall through into later ranges. All methods are static and the class has no
 * fields, so no state is shared between calls.
 */
package com.seltaren.eezyandroidlib.service.processing;

import android.content.Context;

import com.seltaren.eezyandroidlib.R;

import java.util.List;

/**
 * The class has only static methods and no fields, so calls need no instance and carry nothing
 * from one barcode to the next. The Context passed in is used to resolve string resources and is
 * handed on to EAN13Element.
 */
public class Ean13Processing {
    /**
     * Ean13 Decoder function
     * checks if the barcode is valid and then starts decodeEan13
     *
     * @param RawString2        {@link String} the codescan raw string
     * @param context           {@link Context} the application context for ressource usage
     * @return a list            of GS1Elements { @link List<Gs1Element>},
     * or null if the barcode is not a valid EAN13 or its prefix is unknown
     */
    public static List<Gs1Element> decodeEan13BarCode(String RawString2, Context context) throws Exception {
        // The check runs first because decodeEan13 reads characters 0 to 2 and takes substring(0,
        // 13) without testing the length. A null, short or long string, or one whose last
        // character is not the computed check digit, skips decoding and yields null.
        if (checkifBarcodeISvalidEan13(RawString2)) {
            EAN13Element ean13Element;
            // decodeEan13 returns null when no branch of its prefix switch produces an element,
            // for example when the first character is not a digit or the prefix starts with 92 or
            // 96.
            ean13Element = decodeEan13(RawString2, context);
            if (ean13Element == null) {
                // An invalid code and an unknown prefix both end in null, so callers cannot tell
                // these two cases apart from the return value alone.
                return null;
            }
            return ean13Element.getGs1Elements();
        }
        // Reached when validation fails, in which case decodeEan13 is not called.
        return null;
    }

    /**
     * Check if EAN13 is valid
     * validation is done by generating checksum and then comparing the result with the checksum-int in the barcode-string
     *
     * @param input  {@link String} the complete barcode (13 digits) including the check digit
     * @return true if checksum-validation is true,
     * false if the barcode string is null, doesn't have 13 characters or the checksum-validation is false
     */
    private static boolean checkifBarcodeISvalidEan13(String input) {
        // The first twelve characters go to checkSum, and its int result, turned into text, must
        // equal the thirteenth character as text. Since checkSum gives 0 to 9 for digit input,
        // this is a single-character match. For example, 4006381333931 gives
        // checkSum("400638133393") = 1, which equals the final '1', so the code is valid. The null
        // and length tests come first in the short-circuit chain because substring and charAt(12)
        // would throw on such input.
        return !(input == null || input.length() != 13 ||
                !String.valueOf(checkSum(input.substring(0, input.length() - 1))).equals(String.valueOf(input.charAt(12))));
    }


    /**
     * Ean13-calculate-Checksum function
     *
     * @param input {@link String} the digits without the check digit
     * @return  validValue  is the int that gets compared with the checkdigit in the ean13 input
     */
    public static int checkSum(String input) {
        // evenResult sums characters at even indexes and oddResult those at odd indexes.
        // validValue starts at 0 so that a total already divisible by ten yields a check digit of
        // 0.
        int evenResult = 0, oddResult = 0, totalResult, validValue = 0;
        // The loop accepts any length and weights purely by index parity; for EAN-13 the caller
        // passes exactly the twelve data characters.
        for (int i = 0; i < input.length(); i++) {
            // Indexes count from 0 at the left, so the 1st, 3rd, 5th and later odd positions in
            // everyday counting get weight 1, while the 2nd, 4th, 6th and later even positions get
            // weight 3.
            if ((i % 2) == 0) {
                // Subtracting 48, the char code of '0', turns the characters '0' to '9' into the
                // values 0 to 9 before they are added.
                evenResult = evenResult + (input.charAt(i)) - 48;
            } else {
                oddResult = oddResult + (((input.charAt(i)) - 48));
            }
        }
        // Odd-index digits count three times. For data digits 400638133393, the even-index digits
        // 4, 0, 3, 1, 3, 9 sum to 20 and the odd-index digits 0, 6, 8, 3, 3, 3 sum to 23, so
        // totalResult = 20 + 23 * 3 = 89.
        totalResult = evenResult + oddResult * 3;
        // The check digit is the amount that brings the total up to the next multiple of ten: 89 %
        // 10 = 9, so validValue = 10 - 9 = 1. A total such as 90 skips this branch and keeps 0
        // instead of producing 10.
        if ((totalResult % 10) != 0) {
            validValue = 10 - totalResult % 10;
        }
        // For digit input the result lies in 0 to 9, which lets the validity check compare it with
        // one character.
        return validValue;
    }

    /**
     * this is the core-switch for the EAN13 - Decoder and will -
     * deriving country of origin
     * A prefix without a match in its range continues with the checks of the following range.
     *
     * @param barcode the EAN13 in
     * @param context context to get strings for use in different languages
     * @return EAN13Element the EAN13 object element will be returned, or null if no prefix matches
     */
    private static EAN13Element decodeEan13(String barcode, Context context) {
        // Dispatches on the first character's numeric value. Character.getNumericValue gives -1
        // for characters with no numeric value and values above 9 for letters, so those go to the
        // outer default. Cases 3 to 8 have no break after their inner switches: when no inner case
        // returns, control runs into the next outer case, which switches again on the same
        // characters. A prefix can therefore be named by a later range.
        switch (Character.getNumericValue(barcode.charAt(0))) {
            case 0://U.S.A. & Canada
            case 1:
            case 2:
                // Every match builds the element the same way: the localized name from getString,
                // the first seven characters, and substring(0, 13), which is the whole code
                // because validation fixed the length at 13. Prefixes 00 to 29 all resolve here
                // without looking at further digits.
                return new EAN13Element(context.getString(R.string.usa_and_canada), barcode.substring(0, 7), barcode.substring(0, 13), context);
            case 3: //France
                // Second digits 0 to 7 return France directly and 8 goes to the Balkan sub-switch.
                // A 9 or a non-digit matches nothing here and falls into case 4, so 391... ends as
                // R.string.japan through case 4's case 9.
                switch (Character.getNumericValue(barcode.charAt(1))) {
                    case 0: //France
                    case 1: //France
                    case 2: //France
                    case 3: //France
                    case 4: //France
                    case 5: //France
                    case 6: //France
                    case 7: //France
                        return new EAN13Element(context.getString(R.string.france), barcode.substring(0, 7), barcode.substring(0, 13), context);
                    case 8: //Balkan
                        // Only third digits 0, 3, 5 and 7 return here. Other third digits leave
                        // case 3 and enter case 4 with second digit 8, so 381... reaches the case
                        // 8 block there and returns R.string.belorussia, and 382... returns
                        // R.string.ukraine.
                        switch (Character.getNumericValue(barcode.charAt(2))) {
                            case 0: //Bulgaria
                                return new EAN13Element(context.getString(R.string.bulgaria), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 3: //Slovenia
                                return new EAN13Element(context.getString(R.string.slovenia), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 5: //Croatia
                                return new EAN13Element(context.getString(R.string.croatia), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 7: //Bosnia Herzegowina
                                return new EAN13Element(context.getString(R.string.bosnia_herzegowina), barcode.substring(0, 7), barcode.substring(0, 13), context);
                        }
                }
                // no match: continues with the next range
            case 4: //Germany, Japan, Russia and others
                // This switch is reached both for first digit 4 and by fall-through from case 3,
                // so its second-digit cases also decide codes starting with 38 or 39.
                switch (Character.getNumericValue(barcode.charAt(1))) {
                    case 0: //Germany
                    case 1: //Germany
                    case 2: //Germany
                    case 3: //Germany
                    case 4: //Germany
                        return new EAN13Element(context.getString(R.string.germany), barcode.substring(0, 7), barcode.substring(0, 13), context);
                    case 5: //japan
                    case 9: //japan
                        return new EAN13Element(context.getString(R.string.japan), barcode.substring(0, 7), barcode.substring(0, 13), context);
                    case 6: //russia
                        return new EAN13Element(context.getString(R.string.russia), barcode.substring(0, 7), barcode.substring(0, 13), context);
                    case 7: //various countries
                        // Third digits 0, 2, 3 and any non-digit fall to the case 8 checks below.
                        // So 470... returns R.string.philippines and 472... returns
                        // R.string.ukraine, while 473... matches neither block.
                        switch (Character.getNumericValue(barcode.charAt(2))) {
                            case 1:  //Taiwan
                                return new EAN13Element(context.getString(R.string.taiwan), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 4: //Estonia
                                return new EAN13Element(context.getString(R.string.estonia), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 5: //Latvia
                                return new EAN13Element(context.getString(R.string.latvia), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 6: //Aserbeidschan
                                return new EAN13Element(context.getString(R.string.aserbeidjan), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 7: //Lithuania
                                return new EAN13Element(context.getString(R.string.lithuania), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 8: //Usbekistan
                                return new EAN13Element(context.getString(R.string.usbekistan), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 9: //SriLanka
                                return new EAN13Element(context.getString(R.string.sri_lanka), barcode.substring(0, 7), barcode.substring(0, 13), context);
                        }
                        // no match: continues with the checks of case 8
                    case 8: //philippines
                        // Third digits 3 and 8 and non-digits match nothing here and leave case 4
                        // for case 5, which switches again on the second digit. Thus 473... ends
                        // at case 5's case 7 and returns R.string.denmark, while 483... passes
                        // cases 5 and 6 unmatched and reaches R.string.brazil via case 7's case 8
                        // and case 9.
                        switch (Character.getNumericValue(barcode.charAt(2))) {
                            case 0: //philippines
                                return new EAN13Element(context.getString(R.string.philippines), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 1: //belorussia
                                return new EAN13Element(context.getString(R.string.belorussia), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 2: //ukraine
                                return new EAN13Element(context.getString(R.string.ukraine), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 4: //ukraine
                                return new EAN13Element(context.getString(R.string.ukraine), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 5: //armenien
                                return new EAN13Element(context.getString(R.string.armenien), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 6: // georgien
                                return new EAN13Element(context.getString(R.string.georgien), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 7: //kazakhstan
                                return new EAN13Element(context.getString(R.string.kazakhstans), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 9: //hong kong
                                return new EAN13Element(context.getString(R.string.hong_kong), barcode.substring(0, 7), barcode.substring(0, 13), context);
                        }
                }
                // no match: continues with the next range
            case 5: //great britain and rest of Europe
                // Reached for first digit 5 and by fall-through from cases 3 and 4 with second
                // digit 7 or 8. Second digits 1, 5 and 8 and non-digits have no case here and
                // continue to case 6.
                switch (Character.getNumericValue(barcode.charAt(1))) {
                    case 0: //great britain
                        return new EAN13Element(context.getString(R.string.great_britain), barcode.substring(0, 7), barcode.substring(0, 13), context);
                    case 2:
                        // The blocks are chained: a third digit that misses here is tried against
                        // the case 3 list and then lands on case 4. So 525... returns
                        // R.string.maltas and 522... returns R.string.belgium_and_luxembourg.
                        switch (Character.getNumericValue(barcode.charAt(2))) {
                            case 0: //greece
                            case 1:
                                return new EAN13Element(context.getString(R.string.greece), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 8: //lebanon
                                return new EAN13Element(context.getString(R.string.lebanons), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 9: //cyprus
                                return new EAN13Element(context.getString(R.string.cyprus), barcode.substring(0, 7), barcode.substring(0, 13), context);
                        }
                        // no match: continues with the checks of case 3
                    case 3:
                        switch (Character.getNumericValue(barcode.charAt(2))) {
                            case 1: //MacedoniaNorth
                                return new EAN13Element(context.getString(R.string.macedonians), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 5: //malta
                                return new EAN13Element(context.getString(R.string.maltas), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 9: //ireland
                                return new EAN13Element(context.getString(R.string.ireland), barcode.substring(0, 7), barcode.substring(0, 13), context);
                        }
                        // no match: belgium and luxembourg
                    case 4: //belgium and luxembourg
                        return new EAN13Element(context.getString(R.string.belgium_and_luxembourg), barcode.substring(0, 7), barcode.substring(0, 13), context);
                    case 6:
                        // Third digits other than 0 and 9 fall through to case 7, so 565...
                        // returns R.string.denmark.
                        switch (Character.getNumericValue(barcode.charAt(2))) {
                            case 0: //portugal
                                return new EAN13Element(context.getString(R.string.portugal), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 9: //iceland
                                return new EAN13Element(context.getString(R.string.iceland), barcode.substring(0, 7), barcode.substring(0, 13), context);
                        }
                        // no match: denmark
                    case 7: //denmark
                        return new EAN13Element(context.getString(R.string.denmark), barcode.substring(0, 7), barcode.substring(0, 13), context);
                    case 9:
                        // An unmatched third digit leaves case 5 and is retried by case 6 with
                        // second digit 9. So 591... returns R.string.china, and 596... passes case
                        // 6 unmatched and returns R.string.brazil from case 7.
                        switch (Character.getNumericValue(barcode.charAt(2))) {
                            case 0: //poland
                                return new EAN13Element(context.getString(R.string.poland), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 4: //rumania
                                return new EAN13Element(context.getString(R.string.rumania), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 9: //hungary
                                return new EAN13Element(context.getString(R.string.hungary), barcode.substring(0, 7), barcode.substring(0, 13), context);
                        }
                }
                // no match: continues with the next range
            case 6: //africa, middle east, finland, china
                // Reached for first digit 6 and by fall-through from case 5, for example 511...
                // returns R.string.morocco. Second digits 3, 5, 6, 7 and 8 have no case here and
                // continue to case 7.
                switch (Character.getNumericValue(barcode.charAt(1))) {
                    case 0:
                        // Together with the case 1 and case 2 blocks it chains into, every third
                        // digit 0 to 9 returns a name for 60.... For example, 603... returns
                        // R.string.algeria and 607... returns R.string.kuwait.
                        switch (Character.getNumericValue(barcode.charAt(2))) {
                            case 0: //south africa
                            case 1:
                                return new EAN13Element(context.getString(R.string.south_africa), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 8: //bahrein
                                return new EAN13Element(context.getString(R.string.bahrein), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 9: //mauritius
                                return new EAN13Element(context.getString(R.string.mauritius), barcode.substring(0, 7), barcode.substring(0, 13), context);
                        }
                        // no match: continues with the checks of case 1
                    case 1:
                        // Third digits not listed fall to the case 2 list and then to finland, so
                        // 610... returns R.string.finland and 612... returns R.string.egypt.
                        switch (Character.getNumericValue(barcode.charAt(2))) {
                            case 1: //morocco
                                return new EAN13Element(context.getString(R.string.morocco), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 3: //algeria
                                return new EAN13Element(context.getString(R.string.algeria), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 6: //kenya
                                return new EAN13Element(context.getString(R.string.kenya), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 9: //tunisia
                                return new EAN13Element(context.getString(R.string.tunisia), barcode.substring(0, 7), barcode.substring(0, 13), context);
                        }
                        // no match: continues with the checks of case 2
                    case 2:
                        // A third digit of 0 or 3, or a non-digit, matches nothing here and
                        // returns R.string.finland through case 4.
                        switch (Character.getNumericValue(barcode.charAt(2))) {
                            case 1: //syria
                                return new EAN13Element(context.getString(R.string.syria), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 2: //egypt
                                return new EAN13Element(context.getString(R.string.egypt), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 4: //libya
                                return new EAN13Element(context.getString(R.string.lybien), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 5: //jordan
                                return new EAN13Element(context.getString(R.string.jordan), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 6: //iran
                                return new EAN13Element(context.getString(R.string.irans), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 7: //kuwait
                                return new EAN13Element(context.getString(R.string.kuwait), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 8: //saudi arabia
                                return new EAN13Element(context.getString(R.string.saudi_arabien), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 9: //united arab emirates
                                return new EAN13Element(context.getString(R.string.united_arab_emirates), barcode.substring(0, 7), barcode.substring(0, 13), context);
                        }
                        // no match: finland
                    case 4: //finland
                        return new EAN13Element(context.getString(R.string.finland), barcode.substring(0, 7), barcode.substring(0, 13), context);
                    case 9: //china
                        // Only third digits 0 to 5 return here; 696... to 699... leave case 6 and
                        // return R.string.brazil from case 7's case 9.
                        switch (Character.getNumericValue(barcode.charAt(2))) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                return new EAN13Element(context.getString(R.string.china), barcode.substring(0, 7), barcode.substring(0, 13), context);
                        }
                }
                // no match: continues with the next range
            case 7: //norway, sweden, switzerland, central & south america
                // Among digits, only a second digit of 1 leaves this switch unmatched, because
                // every other branch either returns or falls to a sibling that returns
                // unconditionally, such as case 3, case 6 or case 9. A code starting with 71
                // therefore goes on to case 8. This switch is also reached from case 6, so 630...
                // returns R.string.sweden.
                switch (Character.getNumericValue(barcode.charAt(1))) {
                    case 0: //norway
                        return new EAN13Element(context.getString(R.string.norway), barcode.substring(0, 7), barcode.substring(0, 13), context);
                    case 2:
                        // Third digit 1 returns R.string.syria and 9 returns R.string.israels; any
                        // other third digit returns R.string.sweden through case 3.
                        switch (Character.getNumericValue(barcode.charAt(2))) {
                            case 1:
                                return new EAN13Element(context.getString(R.string.syria), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 9:
                                return new EAN13Element(context.getString(R.string.israels), barcode.substring(0, 7), barcode.substring(0, 13), context);
                        }
                        // no match: sweden
                    case 3: //sweden
                        return new EAN13Element(context.getString(R.string.sweden), barcode.substring(0, 7), barcode.substring(0, 13), context);
                    case 4:
                        // Unmatched third digits are retried by the case 5 list and then land on
                        // case 6. So 749... returns R.string.venezuelas and 747... returns
                        // R.string.switzerland_and_liechtenstein.
                        switch (Character.getNumericValue(barcode.charAt(2))) {
                            case 0: //central america
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                return new EAN13Element(context.getString(R.string.central_america), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 6: //dominican republic
                                return new EAN13Element(context.getString(R.string.dominican_republic), barcode.substring(0, 7), barcode.substring(0, 13), context);
                        }
                        // no match: continues with the checks of case 5
                    case 5:
                        switch (Character.getNumericValue(barcode.charAt(2))) {
                            case 0: //mexico
                                return new EAN13Element(context.getString(R.string.mexico), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 9: //venezuela
                                return new EAN13Element(context.getString(R.string.venezuelas), barcode.substring(0, 7), barcode.substring(0, 13), context);
                        }
                        // no match: switzerland and liechtenstein
                    case 6: //switzerland and liechtenstein
                        return new EAN13Element(context.getString(R.string.switzerland_and_liechtenstein), barcode.substring(0, 7), barcode.substring(0, 13), context);
                    case 7:
                        // Unmatched third digits are retried by the case 8 list and then land on
                        // case 9, so 774... returns R.string.paraguay and 771... returns
                        // R.string.brazil.
                        switch (Character.getNumericValue(barcode.charAt(2))) {
                            case 0: //colombia
                                return new EAN13Element(context.getString(R.string.colombia), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 3: //uruguay
                                return new EAN13Element(context.getString(R.string.uruguay), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 5: //peru
                                return new EAN13Element(context.getString(R.string.peru), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 7: //bolivia
                                return new EAN13Element(context.getString(R.string.bolivia), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 9: //argentina
                                return new EAN13Element(context.getString(R.string.argentina), barcode.substring(0, 7), barcode.substring(0, 13), context);
                        }
                        // no match: continues with the checks of case 8
                    case 8:
                        switch (Character.getNumericValue(barcode.charAt(2))) {
                            case 0: //chile
                                return new EAN13Element(context.getString(R.string.chile), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 4: //paraguay
                                return new EAN13Element(context.getString(R.string.paraguay), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 6: //ecuador
                                return new EAN13Element(context.getString(R.string.ecuador), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 9: //brazil
                                return new EAN13Element(context.getString(R.string.brazil), barcode.substring(0, 7), barcode.substring(0, 13), context);
                        }
                        // no match: brazil
                    case 9: //brazil
                        return new EAN13Element(context.getString(R.string.brazil), barcode.substring(0, 7), barcode.substring(0, 13), context);
                }
                // no match: continues with the next range
            case 8: //italy, spain, netherlands, asia
                // Unmatched third digits from case 9 leave this switch and continue into the outer
                // case 9.
                switch (Character.getNumericValue(barcode.charAt(1))) {
                    // Second digits 0 to 3 return R.string.italy; this also covers 71... arriving
                    // from case 7.
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        return new EAN13Element(context.getString(R.string.italy), barcode.substring(0, 7), barcode.substring(0, 13), context);
                    case 4:
                        return new EAN13Element(context.getString(R.string.spain), barcode.substring(0, 7), barcode.substring(0, 13), context);
                    case 5:
                        // Misses here are retried by the case 6 list and then land on netherlands.
                        // So 857... returns R.string.nord_korea and 851... returns
                        // R.string.netherlands.
                        switch (Character.getNumericValue(barcode.charAt(2))) {
                            case 0: //cuba
                                return new EAN13Element(context.getString(R.string.cuba), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 8: //slovakia
                                return new EAN13Element(context.getString(R.string.slovakia), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 9: //czech republic
                                return new EAN13Element(context.getString(R.string.czech_republic), barcode.substring(0, 7), barcode.substring(0, 13), context);
                        }
                        // no match: continues with the checks of case 6
                    case 6:
                        switch (Character.getNumericValue(barcode.charAt(2))) {
                            case 0: //Yugoslavia
                                return new EAN13Element(context.getString(R.string.yugoslavia), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 7: //nord korea
                                return new EAN13Element(context.getString(R.string.nord_korea), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 9: //Turkey
                                return new EAN13Element(context.getString(R.string.turkey), barcode.substring(0, 7), barcode.substring(0, 13), context);
                        }
                        // no match: netherlands
                    case 7: //netherlands
                        return new EAN13Element(context.getString(R.string.netherlands), barcode.substring(0, 7), barcode.substring(0, 13), context);
                    case 8:
                        // Misses here are retried by the case 9 list, so 883... returns
                        // R.string.vietnam. A miss there too leaves case 8 for the outer case 9,
                        // where second digit 8 returns R.string.voucher_codes, as for 881....
                        switch (Character.getNumericValue(barcode.charAt(2))) {
                            case 0: //south korea
                                return new EAN13Element(context.getString(R.string.south_korea), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 5: //thailand
                                return new EAN13Element(context.getString(R.string.thailand), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 8: //singapore
                                return new EAN13Element(context.getString(R.string.singapore), barcode.substring(0, 7), barcode.substring(0, 13), context);
                        }
                        // no match: continues with the checks of case 9
                    case 9: //india, vietnam & indonesia
                        switch (Character.getNumericValue(barcode.charAt(2))) {
                            case 0: //india
                                return new EAN13Element(context.getString(R.string.india), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 3: //vietnam
                                return new EAN13Element(context.getString(R.string.vietnam), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 9: //indonesia
                                return new EAN13Element(context.getString(R.string.indonesia), barcode.substring(0, 7), barcode.substring(0, 13), context);
                        }
                }
                // no match: continues with the next range
            case 9: //austria, australia, new zealand, books, vouchers
                // Reached for first digit 9 and by fall-through from case 8 with second digit 8 or
                // 9. Every path in this switch ends in a return, so nothing from here reaches the
                // outer default.
                switch (Character.getNumericValue(barcode.charAt(1))) {
                    case 0:
                    case 1:
                        return new EAN13Element(context.getString(R.string.austria), barcode.substring(0, 7), barcode.substring(0, 13), context);
                    case 3:
                        return new EAN13Element(context.getString(R.string.australia), barcode.substring(0, 7), barcode.substring(0, 13), context);
                    case 4:
                        return new EAN13Element(context.getString(R.string.new_zealand), barcode.substring(0, 7), barcode.substring(0, 13), context);
                    case 5:
                        // Unmatched third digits are retried by the case 7 list and then land on
                        // vouchers, so 957... returns R.string.magazines and 951... returns
                        // R.string.voucher_codes.
                        switch (Character.getNumericValue(barcode.charAt(2))) {
                            case 5:
                                return new EAN13Element(context.getString(R.string.malaysia), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 8:
                                return new EAN13Element(context.getString(R.string.makao), barcode.substring(0, 7), barcode.substring(0, 13), context);
                        }
                        // no match: continues with the checks of case 7
                    case 7:
                        // Third digits 8 and 9 share R.string.bücher; all other third digits fall
                        // to the voucher branch.
                        switch (Character.getNumericValue(barcode.charAt(2))) {
                            case 7: //magazines
                                return new EAN13Element(context.getString(R.string.magazines), barcode.substring(0, 7), barcode.substring(0, 13), context);
                            case 8:
                            case 9: //books
                                return new EAN13Element(context.getString(R.string.bücher), barcode.substring(0, 7), barcode.substring(0, 13), context);
                        }
                        // no match: vouchers
                    case 8:
                    case 9: //vouchers
                        return new EAN13Element(context.getString(R.string.voucher_codes), barcode.substring(0, 7), barcode.substring(0, 13), context);
                    // Returns null for second digits 2 and 6 and for a non-digit second character.
                    // This covers codes starting with 92 or 96, and codes with a non-digit second
                    // character after a first digit from 3 to 9, because those ranges fall through
                    // to here.
                    default:
                        return null;
                }
            default:
                // Reached only when the first character's numeric value is outside 0 to 9, since
                // every digit has a case.
                return null; //not specified
        }
    }
}
