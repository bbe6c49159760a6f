/*
 * Models one GS1 data element: an application identifier with its name, description, fixed or
 * variable length and data type, plus an optional scanned value and decimal-place count. The
 * definition fields never change after construction. The copy constructors combine a template
 * element with a parsed value, so one template can yield many valued instances. getAdditionalAI,
 * getFormatedValue and getCompactString turn an element into display text, with the decimal count
 * shown either as an identifier suffix or applied to numeric values. Elements sort by identifier,
 * then by formatted value, and equality covers every field except the barcode kind.
 */
package com.seltaren.eezyandroidlib.service.processing;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import com.seltaren.eezyandroidlib.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Gs1Element implements Comparable<Gs1Element>, Serializable {

    private static final long serialVersionUID = -8362410280423658438L;

    private static final String TAG = "Gs1Element";

    /**
     * ASCII group-separator control character, exposed for callers that split concatenated element
     * data.
     */
    public static final char GROUP_SEP = 0x1D;

    public static final String AIM_ID_PREFIX = "]C";


    /**
     * Identifier bounds; isDecimalInfoAvailable reads the first two characters, so any identifier
     * shorter than ID_LENGTH_MIN would throw there.
     */
    public static final int ID_LENGTH_MIN = 2;
    public static final int ID_LENGTH_MAX = 4;
    public static final int BARCODE_LENGTH_MIN = 4;

    public static final int DATA_LENGTH_MIN = 2;


    public enum LengthType {UNKNOWN, FIX, VARIABLE}

    public enum DataType {UNKNOWN, NUMERIC, ALPHANUM, DATE}

    /**
     * application identifier
     */
    private final String identifier;

    private final String name;

    private final String description;
    /**
     * fix or variable
     */
    private final LengthType lengthType;


    /**
     * the data length
     */
    private final int length;

    /**
     * data type used for value formatting
     */
    private final DataType dataType;

    /**
     * Not set by any constructor, so it stays null until setEnumBarCode is called; it is also left
     * out of equals and hashCode.
     */
    private EnumBarCode enumBarCode;


    /**
     * Null or empty means the element is only a definition, which switches getAdditionalAI and
     * getCompactString to their placeholder output.
     */
    private String value;

    /**
     * -1 marks "not known": getAdditionalAI only prints it when it is above -1, and
     * getFormatedValue treats any value up to 0 as "no decimal point".
     */
    private int decimalPlaces;




    public Gs1Element(String identifier, String name, String description, LengthType lengthType, int length, DataType dataType) {
        this.identifier = identifier;
        this.name = name;
        this.description = description;
        this.lengthType = lengthType;
        this.length = length;
        this.dataType = dataType;

        // Fresh template elements start without a value and with the -1 decimal sentinel.
        this.value = null;
        this.decimalPlaces = -1;
    }

    /**
     * Copies only the definition fields; decimalPlaces falls back to -1 and enumBarCode to null
     * rather than taken from the source element.
     */
    public Gs1Element(Gs1Element element, String value) {
        this(element.getIdentifier(),
                element.getName(),
                element.getDescription(),
                element.getLengthType(),
                element.getLength(),
                element.getDataType());

        this.value = value;
    }

    public Gs1Element(Gs1Element element, String value, int decimalPlaces) {
        this(element, value);
        this.decimalPlaces = decimalPlaces;
    }


    //------------------------------------------
    // + Getter & Setter
    //------------------------------------------

    public String getValue() {
        return value;
    }

    /**
     * value and decimalPlaces take part in hashCode, so changing them while the element sits in a
     * hash-based collection makes it unfindable there.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    public void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public LengthType getLengthType() {
        return lengthType;
    }

    public int getLength() {
        return length;
    }

    public DataType getDataType() {
        return dataType;
    }

    //------------------------------------------
    // + Formatting Methods
    //------------------------------------------

    public boolean isAdditionalLengthAI() {
        // True for the two fixed identifiers "23" and "703" and for every decimal-bearing
        // identifier.
        return identifier.equals("23") || identifier.equals("703") || isDecimalInfoAvailable();
    }

    public boolean isDecimalInfoAvailable() {
        // Decimal-bearing identifiers are recognised by their first two digits, e.g. "3103" has
        // prefix "31" and qualifies.
        String prefix = identifier.substring(0, 2);

        return (prefix.equals("31") || prefix.equals("32")
                || prefix.equals("33") || prefix.equals("34")
                || prefix.equals("35") || prefix.equals("36")
                || prefix.equals("39"));
    }

    public String getAdditionalAI() {

        // A known decimal count wins, e.g. identifier "3103" with decimalPlaces 3 returns "3", so
        // getCompactString prints "(31033) ".
        if (isDecimalInfoAvailable() && decimalPlaces > -1)
            return Integer.toString(decimalPlaces);

        // Only definition elements without a value get a placeholder letter; a valued element
        // whose decimal count is unknown gets an empty suffix.
        if (value == null || value.equals("")) {
            if (isAdditionalLengthAI() || isDecimalInfoAvailable()) {
                if (identifier.equals("23"))
                    return "n";
                else if (identifier.equals("703"))
                    return "s";
                else
                    return "d";
            } else
                return "";

        } else
            return "";
    }

    public String getFormatedValue() {
        return getFormatedValue(null);
    }

    /**
     * Context is optional; without it, dates use the fixed "dd/MM/yyyy" pattern instead of the
     * device's date format. Any failure is logged and the unformatted copy is returned, so callers
     * never see an exception.
     */
    public String getFormatedValue(Context context) {
        if (value == null)
            return value;

        String valCopy = value;
        try {
            if (valCopy.equals(""))
                return valCopy;

            if (dataType == DataType.NUMERIC) {
                valCopy = Ean128Processing.ltrim(valCopy, '0');
                // If trimming leaves an empty string, the value becomes "0" so the parse and
                // padding below still work.
                if (valCopy.equals(""))
                    valCopy = "0";

                if (decimalPlaces <= 0)
                    return valCopy;
                // Pads short values so at least one digit stays before the point, e.g. "5" with 2
                // decimals becomes "%03d" → "005", then "0.05".
                if (decimalPlaces >= valCopy.length())
                    valCopy = String.format("%0" + (decimalPlaces + 1) + "d", Integer.parseInt(valCopy));

                try {
                    // Splits the digit string at decimalPlaces from the right, e.g. "1234" with 2
                    // gives "12.34", which "%.2f" prints using the default locale's decimal
                    // separator.
                    float floatVal = Float.valueOf(valCopy.substring(0, valCopy.length() - decimalPlaces) + "." + valCopy.substring(valCopy.length() - decimalPlaces));

                    return String.format("%." + decimalPlaces + "f", floatVal);
                } catch (Exception e) {
                    Log.e(TAG, "could not format value to float: " + valCopy);

                    return valCopy;
                }
            } else if (dataType == DataType.DATE) {
                Date dateVal = null;
                // Date values are expected as six digits in year, month, day order.
                SimpleDateFormat dateParse = new SimpleDateFormat("yyMMdd");
                try {
                    dateVal = dateParse.parse(valCopy);
                    if (context != null) {
                        java.text.DateFormat format = DateFormat.getDateFormat(context);

                        return format.format(dateVal);
                    } else
                        return new SimpleDateFormat("dd/MM/yyyy").format(dateVal);
                } catch (Exception e) {
                    Log.e(TAG, "could not format value to date: " + valCopy);

                    return valCopy;
                }
            } else
                return valCopy;
        } catch (Exception e) {
            Log.e(TAG, "error during format method: " + valCopy);

            return valCopy;
        }
    }

    //------------------------------------------
    // + ToString Methods
    //------------------------------------------

    public String getCompactString(Context context) {
        // The identifier is shown in parentheses with its suffix from getAdditionalAI appended.
        String retVal = "(" + identifier + getAdditionalAI() + ") ";

        if (value == null || value.equals("")) {
            retVal += name + "\r\n";

            if (name != description)
                retVal += description + "\r\n";

            // Definition elements need a non-null context here because getLengthTypeTranslation
            // reads string resources for FIX and VARIABLE.
            retVal += getLengthTypeTranslation(context) + " (" + length + ")";

        } else {
            // Uses the context-free formatter, so dates appear as "dd/MM/yyyy" regardless of the
            // context passed in.
            retVal += getFormatedValue() + " -> " + name;
        }

        retVal += "\r\n";

        return retVal;
    }

    public String getLengthTypeTranslation(Context context) {
        // UNKNOWN is not translated and is shown as the enum name.
        String retVal = lengthType.toString();

        if (lengthType == LengthType.FIX)
            retVal = context.getString(R.string.length_type_fix);
        else if (lengthType == LengthType.VARIABLE)
            retVal = context.getString(R.string.length_type_variable);

        return retVal;
    }

    //------------------------------------------
    // + Standard Methods
    //------------------------------------------

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((dataType == null) ? 0 : dataType.hashCode());
        result = prime * result + decimalPlaces;
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        result = prime * result + ((identifier == null) ? 0 : identifier.hashCode());
        result = prime * result + length;
        result = prime * result + ((lengthType == null) ? 0 : lengthType.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Gs1Element other = (Gs1Element) obj;
        if (dataType != other.dataType)
            return false;
        if (decimalPlaces != other.decimalPlaces)
            return false;
        if (description == null) {
            if (other.description != null)
                return false;
        } else if (!description.equals(other.description))
            return false;
        if (identifier == null) {
            if (other.identifier != null)
                return false;
        } else if (!identifier.equals(other.identifier))
            return false;
        if (length != other.length)
            return false;
        if (lengthType != other.lengthType)
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (value == null) {
            if (other.value != null)
                return false;
        } else if (!value.equals(other.value))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "Gs1Element [identifier=" + identifier + ", name=" + name + ", description=" + description + ", lengthType=" + lengthType + ", length=" + length + ", dataType=" + dataType + ", value=" + value + ", decimalPlaces=" + decimalPlaces + "]";
    }

    //------------------------------------------
    // + Comparable Methods
    //------------------------------------------

    @Override
    public int compareTo(Gs1Element another) {
        // When identifiers tie, both elements need a non-null value, because getFormatedValue
        // returns null for a null value.
        int retVal = identifier.compareTo(another.identifier);
        if (retVal == 0)
            return getFormatedValue().compareTo(another.getFormatedValue());
        else
            return retVal;
    }

    public void setEnumBarCode(EnumBarCode enumBarCode) {
        this.enumBarCode = enumBarCode;
    }

    public EnumBarCode getEnumBarCode() {
        return enumBarCode;
    }
}
