package com.seltaren.eezyandroidlib.service.processing;

import android.content.Context;

import com.seltaren.eezytrace.common.exception.PlatformException;

import java.util.ArrayList;
import java.util.List;

public final class Ean128Processing {
	
	/**
	 * Parses a GS1-128 string into its elements. A parse failure or a duplicate element throws
	 * code 80, and on failure no partial list is returned.
	 */
	public static List<Gs1Element> decodeEan128BarCode(String dataEan128, Context context) throws PlatformException {
		List<Gs1Element> gs1Elements = new ArrayList<Gs1Element>();
		Gs1Processor myGs1Processor = new Gs1Processor(context);
		myGs1Processor.process(dataEan128);
		if (myGs1Processor.isFaulty()) {
			String erreurText = "";
			if (myGs1Processor.getErrorInfo() != null && myGs1Processor.getErrorInfo().length() > 0) {
				erreurText = erreurText + myGs1Processor.getErrorInfo();
			} else {
				erreurText = "Unknown error";
			}

			// The message is the error info, then the failing identifier in parentheses, then the
			// value if it is not empty, then " - " and the element name.
			if (myGs1Processor.getErrorElement() != null) {
				erreurText = erreurText + "\r\n" + "(" + myGs1Processor.getErrorElement().getIdentifier() + ")";
				if (myGs1Processor.getErrorElement().getValue() != null && !myGs1Processor.getErrorElement().getValue().equals("")) {
					erreurText = erreurText + " " + myGs1Processor.getErrorElement().getValue();
				}


				erreurText = erreurText + " - " + myGs1Processor.getErrorElement().getName();
				throw new PlatformException(80, erreurText);
			} else {
				throw new PlatformException(80, "Unknown error");	
			}
		} else {
			for (Gs1Element element : myGs1Processor.getResultList()) {
				// Duplicates are found with contains(), so the check depends on how Gs1Element
				// defines equals.
				if (!gs1Elements.contains(element)) {
					gs1Elements.add(element);
				} else if (!myGs1Processor.isFaulty()) {
					// A duplicate element is rejected
					throw new PlatformException(80, "element is empty");
				}
			}
		}
		return gs1Elements;
		
		
	}
	
	/**
	 * Left trim is stripping whitespace before the value
	 * @param source value to trim
	 * @return trimed value
	 */
	public static String ltrim(String source) {
		int idx = 0;
		// For "  ab", idx stops at 2 and "ab" is returned; a string made only of whitespace gives
		// "".
		while (idx < source.length() && Character.isWhitespace(source.charAt(idx))) {
		   idx++;
		}
		return source.substring(idx);
	}

	/**
	 * Left trim is stripping a specify character before the value
	 * @param source value to trim
	 * @param trim char to remove
	 * @return trimed value
	 */
	public static String ltrim(String source, char trim) {
		int idx = 0;
		while (idx < source.length() && source.charAt(idx) == trim) {
		   idx++;
		}
		return source.substring(idx);
	}

	/**
	 * Right trim is stripping whitespace after the value
	 * @param source value to trim
	 * @return trimed value
	 */
	public static String rtrim(String source) {
		// For "ab  ", idx stops at 1 and substring(0, 2) gives "ab"; an empty string gives idx -1
		// and returns "".
		int idx = source.length() - 1;
		while (idx >= 0 && Character.isWhitespace(source.charAt(idx))) {
		   idx--;
		}
		return source.substring(0, idx + 1);
	}

	/**
	 * Right trim is stripping a specify character after the value
	 * @param source value to trim
	 * @param trim char to remove
	 * @return trimed value
	 */
	public static String rtrim(String source, char trim) {
		int idx = source.length() - 1;
		while (idx >= 0 && source.charAt(idx) == trim) {
		   idx--;
		}
		return source.substring(0, idx + 1);
	}

	/**
	 * Right pad add characters after the value until it reach a specific size
	 * @param value to pad
	 * @param size minimum size
	 * @return padded value
	 */
	public static String rpad(String value, int size) {
		// Pads with spaces on the right up to size; a longer value is never truncated. For "ab"
		// and size 4 the result is "ab  ". A size of 0 or less makes the format string invalid.
		return String.format("%1$-" + size + "s", value);
	}

	/**
	 * Left pad add characters before the value until it reach a specific size
	 * @param value to pad
	 * @param size minimum size
	 * @return padded value
	 */
	public static String lpad(String value, int size) {
		// Pads with spaces on the left. For "ab" and size 4 the result is "  ab".
		return String.format("%1$" + size + "s", value);
	}
	
	
}
