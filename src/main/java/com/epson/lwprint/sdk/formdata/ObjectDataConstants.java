/*
 * Public string keys and option values for the LW* form-data format, grouped by setting. Each
 * setting key such as LWBorderType is followed by its option values such as LWBorderTypeSquare.
 * Many keys hold the same text as the matching ObjectData.Consts fields. The option values carry
 * their setting's prefix, whereas the ObjectData enum constants (e.g. Square) do not.
 */
package com.epson.lwprint.sdk.formdata;

public class ObjectDataConstants {

    /**
     * These four keys hold the same text as ObjectData.Consts ContentType, ContentID, ContentWidth
     * and ContentHeight.
     */
    public static String LWContentType = "LWContentType";
    public static String LWContentID = "LWContentID";
    public static String LWContentWidth = "LWContentWidth";
    public static String LWContentHeight = "LWContentHeight";

    /**
     * Content type values carry the LWContentType prefix. No value corresponds to
     * ObjectData.ContentType.Base.
     */
    public static String LWContentTypeFrame = "LWContentTypeFrame";
    public static String LWContentTypeString = "LWContentTypeString";
    public static String LWContentTypeImage = "LWContentTypeImage";
    public static String LWContentTypeQRCode = "LWContentTypeQRCode";
    public static String LWContentTypeBarcode = "LWContentTypeBarcode";

    public static String LWTextAlignment = "LWTextAlignment";
    public static String LWTextAlignmentLeft = "LWTextAlignmentLeft";
    public static String LWTextAlignmentCenter = "LWTextAlignmentCenter";
    public static String LWTextAlignmentRight = "LWTextAlignmentRight";

    public static String LWFont = "LWFont";
    public static String LWFontBold = "LWFontBold";
    /**
     * On/off settings use the literal "NO" as their off value. LWFontBoldNO, LWFontItalicNO,
     * LWBarcodeCheckDigitNO and LWBarcodeShowTextNO all hold that same text.
     */
    public static String LWFontBoldNO = "NO";
    public static String LWFontItalic = "LWFontItalic";
    public static String LWFontItalicNO = "NO";
    public static String LWFontSize = "LWFontSize";
    public static String LWFontSizeLarge = "LWFontSizeLarge";
    public static String LWFontSizeMedium = "LWFontSizeMedium";
    public static String LWFontSizeSmall = "LWFontSizeSmall";
    public static String LWLineBreakMode = "LWLineBreakMode";
    public static String LWLineBreakModeParagraph = "LWLineBreakModeParagraph";
    public static String LWLineBreakModeStrech = "LWLineBreakModeStrech";
    public static String LWLineBreakModeClip = "LWLineBreakModeClip";
    public static String LWLineBreakModeReducation = "LWLineBreakModeReducation";
    public static String LWBarcodeType = "LWBarcodeType";
    /**
     * The barcode type values contain a hyphen, e.g. "LWBarcodeTypeJAN-13". The field names use an
     * underscore instead, since Java identifiers cannot contain a hyphen.
     */
    public static String LWBarcodeTypeJAN_13 = "LWBarcodeTypeJAN-13";
    public static String LWBarcodeTypeJAN_8 = "LWBarcodeTypeJAN-8";
    public static String LWBarcodeTypeNW_7 = "LWBarcodeTypeNW-7";
    public static String LWBarcodeTypeUPC_A = "LWBarcodeTypeUPC-A";
    public static String LWBarcodeTypeUPC_E = "LWBarcodeTypeUPC-E";
    public static String LWBarcodeTypeITF = "LWBarcodeTypeITF";
    public static String LWBarcodeTypeCODE39 = "LWBarcodeTypeCODE39";
    public static String LWBarcodeCheckDigit = "LWBarcodeCheckDigit";
    public static String LWBarcodeCheckDigitNO = "NO";
    public static String LWBarcodeShowText = "LWBarcodeShowText";
    public static String LWBarcodeShowTextNO = "NO";
    public static String LWBarcodeWidth = "LWBarcodeWidth";
    /**
     * Width and ratio values each offer a large, small and middle option, in line with the three
     * constants of ObjectData.BarcodeWidth and BarcodeRatio.
     */
    public static String LWBarcodebtWidthLarge = "LWBarcodebtWidthLarge";
    public static String LWBarcodebtWidthSmall = "LWBarcodebtWidthSmall";
    public static String LWBarcodebtWidthStandard = "LWBarcodebtWidthStandard";
    public static String LWBarcodeRatio = "LWBarcodeRatio";
    public static String LWBarcodebtRatioLarge = "LWBarcodebtRatioLarge";
    public static String LWBarcodebtRatioMedium = "LWBarcodebtRatioMedium";
    public static String LWBarcodebtRatioSmall = "LWBarcodebtRatioSmall";
    public static String LWImageAlignment = "LWImageAlignment";
    /**
     * LWImageAlignmentFrame has no counterpart in ObjectData.ImageAlignment, which holds only
     * Left, Center and Right.
     */
    public static String LWImageAlignmentFrame = "LWImageAlignmentFrame";
    public static String LWImageAlignmentLeft = "LWImageAlignmentLeft";
    public static String LWImageAlignmentCenter = "LWImageAlignmentCenter";
    public static String LWImageAlignmentRight = "LWImageAlignmentRight";
    public static String LWBorderType = "LWBorderType";
    public static String LWBorderTypeNone = "LWBorderTypeNone";
    public static String LWBorderTypeSquare = "LWBorderTypeSquare";
    public static String LWBorderTypeRound = "LWBorderTypeRound";
    public static String LWLineThickness = "LWLineThickness";
    public static String LWLineThicknessBold = "LWLineThicknessBold";
    public static String LWLineThicknessStandard = "LWLineThicknessStandard";
    public static String LWLineThicknessThin = "LWLineThicknessThin";

    public static String LWLength = "LWLength";
    public static String LWFrames = "LWFrames";
    /**
     * LWMargins and LWMarginsValue match the text of ObjectData.Consts Margins and MarginsValue.
     * Only number, minimum and standard values are listed here, while ObjectData.Margins also has
     * Large, NumberMM and NumberInch.
     */
    public static String LWMargins = "LWMargins";
    public static String LWMarginsValue = "LWMarginsValue";
    public static String LWMarginsNumber = "LWMarginsNumber";
    public static String LWMarginsMinimum = "LWMarginsMinimum";
    public static String LWMarginsStandard = "LWMarginsStandard";

    public static String LWBinarizationMode = "LWBinarizationMode";
    public static String LWBinarizationModeThreshold = "LWBinarizationModeThreshold";
    public static String LWBinarizationModeDither = "LWBinarizationModeDither";
    public static String LWBinarizationModeHalftone = "LWBinarizationModeHalftone";
    public static String LWBinarizationThreshold = "LWBinarizationThreshold";

    public static String LWFrameSizeMode = "LWFrameSizeMode";
    /**
     * These three values correspond to the Inch, MM and Percent constants of
     * ObjectData.FrameSizeMode.
     */
    public static String LWFrameSizeInch = "LWFrameSizeInch";
    public static String LWFrameSizeMM = "LWFrameSizeMM";
    public static String LWFrameSizePercent = "LWFrameSizePercent";

    public static String LWLineStyle = "LWLineStyle";
    public static String LWLineStyleSolid = "LWLineStyleSolid";
    public static String LWLineStyleDotted = "LWLineStyleDotted";

    public static String LWDivisionMethod = "LWDivisionMethod";
}
