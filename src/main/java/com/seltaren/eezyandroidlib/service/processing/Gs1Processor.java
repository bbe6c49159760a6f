/*
 * Splits a decoded GS1 barcode string into its element strings by matching known application
 * identifiers against a table that each instance builds from localized resources. process works
 * through the input from the front. It drops a leading "]C" symbology prefix and a group
 * separator, looks up a 2-, 3- or 4-character identifier, and cuts the value either by fixed
 * length or up to the next separator. It then checks numeric and date values and appends a new
 * element that carries the value. The results and the error state (flag, element and localized
 * text) are held in fields that each call to process resets, so the getters report only the latest
 * call.
 */
package com.seltaren.eezyandroidlib.service.processing;

import android.content.Context;
import android.util.Log;

import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezyandroidlib.service.processing.Gs1Element.LengthType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Processing of GS1 barcodes
 * (Gs1 Data Identifier with Element String)
 */
public class Gs1Processor {

	/**
	 * Log tag for the messages written when a decimal-places digit or a whole element fails to
	 * parse.
	 */
	private static final String TAG = "Gs1Processor";
	
	/**
	 * Used to resolve string resources: element names and descriptions at construction, and error
	 * texts on every setError call.
	 */
	private Context context;
	
	/**
	 * Maps each identifier to its template element. The constructor fills it and process only
	 * reads it. Each key must equal its template's identifier, because process uses the
	 * identifier's length as the offset where the value starts.
	 */
	private Map<String,Gs1Element> allAvailableElements = new HashMap<String, Gs1Element>();
	/**
	 * Elements decoded by the last process call, in barcode order. It is null until process runs;
	 * after that, each call creates a new list, even when the call fails at once.
	 */
	private ArrayList<Gs1Element> resultList = null;
	/**
	 * Set by setError. A true value also ends the outer loop of process.
	 */
	private boolean faulty;
	/**
	 * Element tied to the last error. When no identifier matched, it is a placeholder built from
	 * the unmatched characters. It is null for errors found before any element was read, such as
	 * an empty barcode.
	 */
	private Gs1Element errorElement;
	/**
	 * Localized text of the last error, or null when the last run succeeded.
	 */
	private String errorInfo;
	/**
	 * Separator accepted besides GS (29). Until setAlternativeGS is called it holds the char
	 * default zero, so a zero character in the input is also treated as a separator.
	 */
	private char alternativeGS;

	// Constructor ---------------------------------------------------------------------------------

	/**
	 * The Gs1Processor class allows to process GS1 data strings.
	 * 
	 * @param context The context is used for the translation of error texts
	 */
	public Gs1Processor(Context context) {
		this.context = context;
		faulty = false;
		errorElement = null;
		errorInfo = null;
		// The table has to be built here because process reads it on every call. It resolves every
		// name through the context, so the context must be assigned first.
		fillAvailableElementsList();
	}

	/**
	 * defines a character that is accepted as group separator in addition to GS (0x1D)
	 * @param alternativeGS your alternative GS code
	 */
	public void setAlternativeGS(char alternativeGS) {
		// Read on every process call, both to strip a leading separator and to find the end of a
		// variable-length value, so it takes effect from the next process call on.
		this.alternativeGS = alternativeGS;
	}
	
	// Interface -----------------------------------------------------------------------------------
	
	/**
	 * start processing
	 * 
	 * @param barcode decoded string from barcode
	 */
	public void process(String barcode) {
		
		// Resets all result and error state so that nothing from an earlier call carries into this
		// one.
		this.resultList = new ArrayList<Gs1Element>();
		this.faulty = false;
		this.errorElement = null;
		this.errorInfo = null;
		
		// A null or empty barcode sets an error with no element. resultList then stays empty but
		// not null.
		if (barcode == null || barcode.length() == 0) {
			setError(null, R.string.err_no_barcode);
		}
		else if (barcode.length() < 4) {
			// Strings under four characters are rejected before any lookup, so four characters is
			// the shortest input that reaches the parser.
			setError(null, R.string.err_barcode_too_short);
		}
		else {
			// The remainder shrinks from the front as elements are consumed. The loop ends when it
			// is empty or an error has been recorded.
			String remainCurrent = barcode.toString();
			while (remainCurrent.length() > 0 && !isFaulty()) {
				// Records whether any identifier matched in this pass. If none did, the remainder
				// starts with something outside the table and processing stops.
				boolean elementFound = false;
				// A leading "]C" and the one character after it are dropped as a symbology prefix,
				// e.g. "]C101..." becomes "01...". This check runs on every pass, not only at the
				// start.
				if (remainCurrent.startsWith("]C")) remainCurrent = remainCurrent.substring(3);
				// One leading separator, GS (29) or the alternative one, is dropped before the
				// next identifier is read.
				if (remainCurrent.charAt(0) == 29) remainCurrent = remainCurrent.substring(1);
				else if (remainCurrent.charAt(0) == alternativeGS) remainCurrent = remainCurrent.substring(1);
				// The stripping above can empty the remainder, e.g. when the input ends in a
				// separator. In that case the pass ends without an error.
				if (remainCurrent.length() > 0) {
					// Tries identifier lengths 2, 3 and 4 in turn. No identifier in the table is
					// the start of a longer one, so at most one length can match at a given
					// position.
					for (int k = 2; k <= 4; k++) {
						// The length check keeps substring in range when fewer than k characters
						// remain.
						if (remainCurrent.length() >= k && allAvailableElements.containsKey(remainCurrent.substring(0, k))) {
							Gs1Element elem = allAvailableElements.get(remainCurrent.substring(0, k));
							// The value starts right after the identifier. It moves one character
							// further below when the element carries a decimal-places digit.
							int start = elem.getIdentifier().length();
							int len = 0;
							int end = 0;
							int lenAfter = 0;
							// A variable-length value ends at the first GS in the remainder; the
							// alternative separator is searched only when no GS is present. When a
							// separator is found, lenAfter = 1 makes the advance step skip it.
							// Example: "10ABC" GS "21XYZ" gives end 5, value "ABC" and remainder
							// "21XYZ".
							if (elem.getLengthType() == LengthType.VARIABLE) {
								end = remainCurrent.indexOf(29);
								if (end < 0) end = remainCurrent.indexOf(alternativeGS);
								// end stays -1 when no separator exists, which leaves the value to
								// the length rule below.
								if (end > 0) {
									lenAfter = 1;
								}
							}
							try {
								int decimalPlaces = 0;
								// When the element reports decimal info, the character after the
								// identifier holds the number of decimal places. It is excluded
								// from the value and parsed on its own. If it is not a digit, the
								// failure is only logged and decimalPlaces stays 0.
								if (elem.isDecimalInfoAvailable()) {
									start++;
									try {
										decimalPlaces = Integer.parseInt(remainCurrent.substring(elem.getIdentifier().length(), start));
									} catch (Exception e) {
										Log.e(TAG, "could not parse decimalPlaces /barcode: " + remainCurrent + " /start: " + elem.getIdentifier().length());
									}
								}
								// Fixed elements, and variable ones with no separator in the rest
								// of the input, take their value by the table length; for a
								// variable element that length acts as a maximum. Example:
								// "17190508" gives start 2, end 2 + 6 = 8 and value "190508".
								if (elem.getLengthType() == LengthType.FIX || end <= 0) {
									// An element flagged as additional-length but without decimal
									// info gets one more character in its value. With decimal
									// info, that extra character was already skipped as the
									// decimal digit through start++. Example: an identifier of
									// length 3 and a table length of 6 give end 3 + 1 + 6 = 10 in
									// both cases, but the value is 7 characters in the first case
									// and 6 in the second.
									end = start + (elem.isAdditionalLengthAI() && !elem.isDecimalInfoAvailable() ? 1 : 0) + elem.getLength();
								}
								// A value that runs past the input is clipped at its end. Only a
								// fixed element reports this as too short. A variable element
								// simply takes what is left, e.g. "10ABCD1234" gives end min(22,
								// 10) = 10 and value "ABCD1234".
								if (end > remainCurrent.length()) {
									end = remainCurrent.length();
									// The short value is still added below. The error flag stops
									// the outer loop only after this pass.
									if (elem.getLengthType() == LengthType.FIX) setError(elem, R.string.err_element_too_short);
								}
								String value = remainCurrent.substring(start, end);
								// A numeric value must parse as a Float and the parsed number is
								// discarded. An empty value fails this check, while forms such as
								// a decimal point pass it.
								if (elem.getDataType() == Gs1Element.DataType.NUMERIC) {
									try { Float.valueOf(value).floatValue(); }
									catch (Exception e) { setError(elem, R.string.err_not_numeric); }
								}
								else if (elem.getDataType() == Gs1Element.DataType.DATE) {
									// A date value must parse with the pattern yyMMdd, e.g.
									// "190508". SimpleDateFormat is lenient by default, so month
									// or day fields out of range roll over instead of failing.
									try { SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd"); sdf.parse(value); }
									catch (Exception e) { setError(elem, R.string.err_not_a_date); }
								}
								// A new element is built from the template, the value and the
								// decimal places. It is added even when one of the checks above
								// recorded an error.
								resultList.add(new Gs1Element(elem, value, decimalPlaces));
								// The remainder continues after the value and, when a separator
								// ended the value, after that separator too (end + lenAfter). If
								// the value reached the end of the input, the remainder becomes
								// empty.
								remainCurrent = (remainCurrent.length() > end ? remainCurrent.substring(end + lenAfter) : "");
							}
							catch (Exception e) {
								// Any other exception is reported with the generic error, and the
								// remainder is emptied so that both loops end. Example: remainder
								// "310" with decimal info gives start 4, and substring(4, 3) then
								// throws.
								setError(elem, R.string.err_unknown);
								Log.e(TAG, "unknown error /barcode: " + remainCurrent, e);
								remainCurrent = "";
							}
							// Counts as a match even when an error was recorded, so the not-found
							// branch below only handles input that no identifier matched.
							elementFound = true;
							// Because the loop then increments k, the same length is tried on the
							// new remainder first, then longer ones. A shorter identifier that
							// follows is found only by the next pass of the outer while, which
							// restarts at length 2. This loop does not check the error flag, so
							// more elements of the same length can still be parsed after an error,
							// and a later error replaces the earlier one.
							k--; // look for the following element with the same identifier length
						}
						// else continue - try next
					}
					// Reached only when no length from 2 to 4 matched at the start of this pass,
					// e.g. for a remainder beginning with "55".
					if (!elementFound) {
						setError(null, R.string.err_element_not_found);
						// The placeholder's identifier is the first two unmatched characters, or
						// one if only one remains. The placeholder replaces the null element that
						// setError has just stored.
						String id = remainCurrent.length() > 0 ? remainCurrent.substring(0, Math.min(2, remainCurrent.length())) : "";
						// The name and the description both use the generic unknown text. Length 0
						// and the UNKNOWN types set the placeholder apart from table entries.
						errorElement = new Gs1Element(id, context.getString(R.string.err_unknown), context.getString(R.string.err_unknown), LengthType.UNKNOWN, 0, Gs1Element.DataType.UNKNOWN);
						break;
					}
				}
			}
		}
	}

	/**
	 * set the error state and messages
	 * 
	 * @param element The element where the error occurred
	 * @param errorTextId The ID of the error description (in strings.xml)
	 */
	private void setError(Gs1Element element, int errorTextId) {
		// All three error fields are replaced together, so only the last error of a run is kept.
		this.faulty = true;
		this.errorElement = element;
		// Resolved at once through the context, so getErrorInfo returns display text rather than a
		// resource ID.
		this.errorInfo = context.getString(errorTextId);
	}
	
	// Getter --------------------------------------------------------------------------------------

	/**
	 * 
	 * @return The list of results (decoded elements from resultString).<br/>null if process was not called yet.
	 */
	public ArrayList<Gs1Element> getResultList() {
		// Returns the list itself, not a copy. A caller that changes it changes what
		// getSortedResultList returns until the next process call.
		return resultList;
	}

	/**
	 * ArrayList added sorted by GS1Element class itself
	 * @return sorted ArrayList of added GS1Elements
	 */
	public ArrayList<Gs1Element> getSortedResultList() {
		// Sorts the shared result list in place using Gs1Element's own ordering, so getResultList
		// also returns the sorted order afterwards. process must have run first, because before
		// that resultList is null.
		Collections.sort(this.resultList);
		return this.resultList;
	}

	/**
	 * 
	 * @return Result of the element parsing.<br/>If false, the resultString could be processed without any error.<br/> If true, there was an error during processing.
	 */
	public boolean isFaulty() {
		// process also uses this as its outer loop condition, so it turns true as soon as any
		// error is recorded.
		return faulty;
	}

	/**
	 * 
	 * @return The element where the error occurred.
	 */
	public Gs1Element getErrorElement() {
		// May be a placeholder that is not in the table; see the not-found branch of process.
		return errorElement;
	}

	/**
	 * 
	 * @return The description and/or hint for the occured error.
	 */
	public String getErrorInfo() {
		// Null before the first process call and after a call that found no error.
		return errorInfo;
	}

	/**
	 * 
	 * @return Map of all available GS1 elements.
	 */
	public Map<String, Gs1Element> getAllAvailableElementsMap() {
		// Returns the map itself, so changes made through it affect later process calls.
		return allAvailableElements;
	}

	/**
	 * 
	 * @return ArrayList of all available GS1 elements.
	 */
	public ArrayList<Gs1Element> getAllAvailableElements() {
		// Collects the table's elements into a new list, so sorting the list leaves the map
		// unchanged. The order follows Gs1Element's own comparison.
		ArrayList<Gs1Element> list = new ArrayList<Gs1Element>();
		for (String s : allAvailableElements.keySet()) {
			list.add(allAvailableElements.get(s));
		}
		Collections.sort(list);
		return list;
	}
	
	// Helper --------------------------------------------------------------------------------------
	
	/**
	 * get all GS1 elements
	 */
	private void fillAvailableElementsList() {
		// Each entry maps an identifier to a template with a localized name and description, a
		// length type, a length and a data type. For FIX the length is the exact value length; for
		// VARIABLE it is the limit used only when no separator ends the value. Every key equals
		// its template's identifier, and no identifier is the start of a longer one, which the
		// shortest-first lookup in process relies on.
		allAvailableElements.put("00", new Gs1Element("00", context.getString(R.string.gs1id_00_name), context.getString(R.string.gs1id_00_descr), LengthType.FIX, 18, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("01", new Gs1Element("01", context.getString(R.string.gs1id_01_name), context.getString(R.string.gs1id_01_descr), LengthType.FIX, 14, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("02", new Gs1Element("02", context.getString(R.string.gs1id_02_name), context.getString(R.string.gs1id_02_descr), LengthType.FIX, 14, Gs1Element.DataType.NUMERIC));
		// A variable entry like this ends at a separator and, without one, takes up to 20
		// characters.
		allAvailableElements.put("10", new Gs1Element("10", context.getString(R.string.gs1id_10_name), context.getString(R.string.gs1id_10_descr), LengthType.VARIABLE, 20, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("11", new Gs1Element("11", context.getString(R.string.gs1id_11_name), context.getString(R.string.gs1id_11_descr), LengthType.FIX, 6, Gs1Element.DataType.DATE));
		allAvailableElements.put("12", new Gs1Element("12", context.getString(R.string.gs1id_12_name), context.getString(R.string.gs1id_12_descr), LengthType.FIX, 6, Gs1Element.DataType.DATE));
		allAvailableElements.put("13", new Gs1Element("13", context.getString(R.string.gs1id_13_name), context.getString(R.string.gs1id_13_descr), LengthType.FIX, 6, Gs1Element.DataType.DATE));
		allAvailableElements.put("15", new Gs1Element("15", context.getString(R.string.gs1id_15_name), context.getString(R.string.gs1id_15_descr), LengthType.FIX, 6, Gs1Element.DataType.DATE));
		allAvailableElements.put("17", new Gs1Element("17", context.getString(R.string.gs1id_17_name), context.getString(R.string.gs1id_17_descr), LengthType.FIX, 6, Gs1Element.DataType.DATE));
		allAvailableElements.put("20", new Gs1Element("20", context.getString(R.string.gs1id_20_name), context.getString(R.string.gs1id_20_descr), LengthType.FIX, 2, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("21", new Gs1Element("21", context.getString(R.string.gs1id_21_name), context.getString(R.string.gs1id_21_descr), LengthType.VARIABLE, 20, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("22", new Gs1Element("22", context.getString(R.string.gs1id_22_name), context.getString(R.string.gs1id_22_descr), LengthType.VARIABLE, 29, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("23", new Gs1Element("23", context.getString(R.string.gs1id_23_name), context.getString(R.string.gs1id_23_descr), LengthType.VARIABLE, 19, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("240", new Gs1Element("240", context.getString(R.string.gs1id_240_name), context.getString(R.string.gs1id_240_descr), LengthType.VARIABLE, 30, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("241", new Gs1Element("241", context.getString(R.string.gs1id_241_name), context.getString(R.string.gs1id_241_descr), LengthType.VARIABLE, 30, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("242", new Gs1Element("242", context.getString(R.string.gs1id_242_name), context.getString(R.string.gs1id_242_descr), LengthType.VARIABLE, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("250", new Gs1Element("250", context.getString(R.string.gs1id_250_name), context.getString(R.string.gs1id_250_descr), LengthType.VARIABLE, 30, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("251", new Gs1Element("251", context.getString(R.string.gs1id_251_name), context.getString(R.string.gs1id_251_descr), LengthType.VARIABLE, 30, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("252", new Gs1Element("252", context.getString(R.string.gs1id_252_name), context.getString(R.string.gs1id_252_descr), LengthType.FIX, 2, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("253", new Gs1Element("253", context.getString(R.string.gs1id_253_name), context.getString(R.string.gs1id_253_descr), LengthType.VARIABLE, 30, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("254", new Gs1Element("254", context.getString(R.string.gs1id_254_name), context.getString(R.string.gs1id_254_descr), LengthType.VARIABLE, 20, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("30", new Gs1Element("30", context.getString(R.string.gs1id_30_name), context.getString(R.string.gs1id_30_descr), LengthType.VARIABLE, 8, Gs1Element.DataType.NUMERIC));
		// The 310 to 369 entries are fixed six-digit numeric values. The table passes no decimal
		// flag, so whether a decimal digit precedes the value is reported by Gs1Element itself.
		allAvailableElements.put("310", new Gs1Element("310", context.getString(R.string.gs1id_310_name), context.getString(R.string.gs1id_310_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("311", new Gs1Element("311", context.getString(R.string.gs1id_311_name), context.getString(R.string.gs1id_311_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("312", new Gs1Element("312", context.getString(R.string.gs1id_312_name), context.getString(R.string.gs1id_312_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("313", new Gs1Element("313", context.getString(R.string.gs1id_313_name), context.getString(R.string.gs1id_313_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("314", new Gs1Element("314", context.getString(R.string.gs1id_314_name), context.getString(R.string.gs1id_314_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("315", new Gs1Element("315", context.getString(R.string.gs1id_315_name), context.getString(R.string.gs1id_315_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("316", new Gs1Element("316", context.getString(R.string.gs1id_316_name), context.getString(R.string.gs1id_316_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("320", new Gs1Element("320", context.getString(R.string.gs1id_320_name), context.getString(R.string.gs1id_320_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("321", new Gs1Element("321", context.getString(R.string.gs1id_321_name), context.getString(R.string.gs1id_321_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("322", new Gs1Element("322", context.getString(R.string.gs1id_322_name), context.getString(R.string.gs1id_322_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("323", new Gs1Element("323", context.getString(R.string.gs1id_323_name), context.getString(R.string.gs1id_323_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("324", new Gs1Element("324", context.getString(R.string.gs1id_324_name), context.getString(R.string.gs1id_324_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("325", new Gs1Element("325", context.getString(R.string.gs1id_325_name), context.getString(R.string.gs1id_325_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("326", new Gs1Element("326", context.getString(R.string.gs1id_326_name), context.getString(R.string.gs1id_326_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("327", new Gs1Element("327", context.getString(R.string.gs1id_327_name), context.getString(R.string.gs1id_327_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("328", new Gs1Element("328", context.getString(R.string.gs1id_328_name), context.getString(R.string.gs1id_328_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("329", new Gs1Element("329", context.getString(R.string.gs1id_329_name), context.getString(R.string.gs1id_329_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("330", new Gs1Element("330", context.getString(R.string.gs1id_330_name), context.getString(R.string.gs1id_330_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("331", new Gs1Element("331", context.getString(R.string.gs1id_331_name), context.getString(R.string.gs1id_331_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("332", new Gs1Element("332", context.getString(R.string.gs1id_332_name), context.getString(R.string.gs1id_332_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("333", new Gs1Element("333", context.getString(R.string.gs1id_333_name), context.getString(R.string.gs1id_333_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("334", new Gs1Element("334", context.getString(R.string.gs1id_334_name), context.getString(R.string.gs1id_334_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("335", new Gs1Element("335", context.getString(R.string.gs1id_335_name), context.getString(R.string.gs1id_335_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("336", new Gs1Element("336", context.getString(R.string.gs1id_336_name), context.getString(R.string.gs1id_336_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("340", new Gs1Element("340", context.getString(R.string.gs1id_340_name), context.getString(R.string.gs1id_340_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("341", new Gs1Element("341", context.getString(R.string.gs1id_341_name), context.getString(R.string.gs1id_341_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("342", new Gs1Element("342", context.getString(R.string.gs1id_342_name), context.getString(R.string.gs1id_342_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("343", new Gs1Element("343", context.getString(R.string.gs1id_343_name), context.getString(R.string.gs1id_343_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("344", new Gs1Element("344", context.getString(R.string.gs1id_344_name), context.getString(R.string.gs1id_344_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("345", new Gs1Element("345", context.getString(R.string.gs1id_345_name), context.getString(R.string.gs1id_345_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("346", new Gs1Element("346", context.getString(R.string.gs1id_346_name), context.getString(R.string.gs1id_346_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("347", new Gs1Element("347", context.getString(R.string.gs1id_347_name), context.getString(R.string.gs1id_347_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("348", new Gs1Element("348", context.getString(R.string.gs1id_348_name), context.getString(R.string.gs1id_348_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("349", new Gs1Element("349", context.getString(R.string.gs1id_349_name), context.getString(R.string.gs1id_349_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("350", new Gs1Element("350", context.getString(R.string.gs1id_350_name), context.getString(R.string.gs1id_350_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("351", new Gs1Element("351", context.getString(R.string.gs1id_351_name), context.getString(R.string.gs1id_351_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("352", new Gs1Element("352", context.getString(R.string.gs1id_352_name), context.getString(R.string.gs1id_352_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("353", new Gs1Element("353", context.getString(R.string.gs1id_353_name), context.getString(R.string.gs1id_353_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("354", new Gs1Element("354", context.getString(R.string.gs1id_354_name), context.getString(R.string.gs1id_354_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("355", new Gs1Element("355", context.getString(R.string.gs1id_355_name), context.getString(R.string.gs1id_355_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("356", new Gs1Element("356", context.getString(R.string.gs1id_356_name), context.getString(R.string.gs1id_356_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("357", new Gs1Element("357", context.getString(R.string.gs1id_357_name), context.getString(R.string.gs1id_357_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("360", new Gs1Element("360", context.getString(R.string.gs1id_360_name), context.getString(R.string.gs1id_360_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("361", new Gs1Element("361", context.getString(R.string.gs1id_361_name), context.getString(R.string.gs1id_361_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("362", new Gs1Element("362", context.getString(R.string.gs1id_362_name), context.getString(R.string.gs1id_362_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("363", new Gs1Element("363", context.getString(R.string.gs1id_363_name), context.getString(R.string.gs1id_363_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("364", new Gs1Element("364", context.getString(R.string.gs1id_364_name), context.getString(R.string.gs1id_364_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("365", new Gs1Element("365", context.getString(R.string.gs1id_365_name), context.getString(R.string.gs1id_365_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("366", new Gs1Element("366", context.getString(R.string.gs1id_366_name), context.getString(R.string.gs1id_366_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("367", new Gs1Element("367", context.getString(R.string.gs1id_367_name), context.getString(R.string.gs1id_367_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("368", new Gs1Element("368", context.getString(R.string.gs1id_368_name), context.getString(R.string.gs1id_368_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("369", new Gs1Element("369", context.getString(R.string.gs1id_369_name), context.getString(R.string.gs1id_369_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("37", new Gs1Element("37", context.getString(R.string.gs1id_37_name), context.getString(R.string.gs1id_37_descr), LengthType.VARIABLE, 8, Gs1Element.DataType.NUMERIC));
		// Variable numeric entries use the same Float check as fixed ones, so any numeric text up
		// to the limit passes.
		allAvailableElements.put("390", new Gs1Element("390", context.getString(R.string.gs1id_390_name), context.getString(R.string.gs1id_390_descr), LengthType.VARIABLE, 15, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("391", new Gs1Element("391", context.getString(R.string.gs1id_391_name), context.getString(R.string.gs1id_391_descr), LengthType.VARIABLE, 18, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("392", new Gs1Element("392", context.getString(R.string.gs1id_392_name), context.getString(R.string.gs1id_392_descr), LengthType.VARIABLE, 15, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("393", new Gs1Element("393", context.getString(R.string.gs1id_393_name), context.getString(R.string.gs1id_393_descr), LengthType.VARIABLE, 18, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("400", new Gs1Element("400", context.getString(R.string.gs1id_400_name), context.getString(R.string.gs1id_400_descr), LengthType.VARIABLE, 30, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("401", new Gs1Element("401", context.getString(R.string.gs1id_401_name), context.getString(R.string.gs1id_401_descr), LengthType.VARIABLE, 30, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("402", new Gs1Element("402", context.getString(R.string.gs1id_402_name), context.getString(R.string.gs1id_402_descr), LengthType.FIX, 17, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("403", new Gs1Element("403", context.getString(R.string.gs1id_403_name), context.getString(R.string.gs1id_403_descr), LengthType.VARIABLE, 30, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("410", new Gs1Element("410", context.getString(R.string.gs1id_410_name), context.getString(R.string.gs1id_410_descr), LengthType.FIX, 13, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("411", new Gs1Element("411", context.getString(R.string.gs1id_411_name), context.getString(R.string.gs1id_411_descr), LengthType.FIX, 13, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("412", new Gs1Element("412", context.getString(R.string.gs1id_412_name), context.getString(R.string.gs1id_412_descr), LengthType.FIX, 13, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("413", new Gs1Element("413", context.getString(R.string.gs1id_413_name), context.getString(R.string.gs1id_413_descr), LengthType.FIX, 13, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("414", new Gs1Element("414", context.getString(R.string.gs1id_414_name), context.getString(R.string.gs1id_414_descr), LengthType.FIX, 13, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("415", new Gs1Element("415", context.getString(R.string.gs1id_415_name), context.getString(R.string.gs1id_415_descr), LengthType.FIX, 13, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("420", new Gs1Element("420", context.getString(R.string.gs1id_420_name), context.getString(R.string.gs1id_420_descr), LengthType.VARIABLE, 20, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("421", new Gs1Element("421", context.getString(R.string.gs1id_421_name), context.getString(R.string.gs1id_421_descr), LengthType.VARIABLE, 12, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("422", new Gs1Element("422", context.getString(R.string.gs1id_422_name), context.getString(R.string.gs1id_422_descr), LengthType.FIX, 3, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("423", new Gs1Element("423", context.getString(R.string.gs1id_423_name), context.getString(R.string.gs1id_423_descr), LengthType.VARIABLE, 15, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("424", new Gs1Element("424", context.getString(R.string.gs1id_424_name), context.getString(R.string.gs1id_424_descr), LengthType.FIX, 3, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("425", new Gs1Element("425", context.getString(R.string.gs1id_425_name), context.getString(R.string.gs1id_425_descr), LengthType.FIX, 3, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("426", new Gs1Element("426", context.getString(R.string.gs1id_426_name), context.getString(R.string.gs1id_426_descr), LengthType.FIX, 3, Gs1Element.DataType.NUMERIC));
		// Four-character identifiers are tried last in process, after lengths 2 and 3 have failed
		// to match.
		allAvailableElements.put("7001", new Gs1Element("7001", context.getString(R.string.gs1id_7001_name), context.getString(R.string.gs1id_7001_descr), LengthType.FIX, 13, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("7002", new Gs1Element("7002", context.getString(R.string.gs1id_7002_name), context.getString(R.string.gs1id_7002_descr), LengthType.VARIABLE, 30, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("7003", new Gs1Element("7003", context.getString(R.string.gs1id_7003_name), context.getString(R.string.gs1id_7003_descr), LengthType.FIX, 10, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("7004", new Gs1Element("7004", context.getString(R.string.gs1id_7004_name), context.getString(R.string.gs1id_7004_descr), LengthType.VARIABLE, 4, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("703", new Gs1Element("703", context.getString(R.string.gs1id_703_name), context.getString(R.string.gs1id_703_descr), LengthType.VARIABLE, 30, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("8001", new Gs1Element("8001", context.getString(R.string.gs1id_8001_name), context.getString(R.string.gs1id_8001_descr), LengthType.FIX, 14, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("8002", new Gs1Element("8002", context.getString(R.string.gs1id_8002_name), context.getString(R.string.gs1id_8002_descr), LengthType.VARIABLE, 20, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("8003", new Gs1Element("8003", context.getString(R.string.gs1id_8003_name), context.getString(R.string.gs1id_8003_descr), LengthType.VARIABLE, 30, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("8004", new Gs1Element("8004", context.getString(R.string.gs1id_8004_name), context.getString(R.string.gs1id_8004_descr), LengthType.VARIABLE, 30, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("8005", new Gs1Element("8005", context.getString(R.string.gs1id_8005_name), context.getString(R.string.gs1id_8005_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("8006", new Gs1Element("8006", context.getString(R.string.gs1id_8006_name), context.getString(R.string.gs1id_8006_descr), LengthType.FIX, 18, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("8007", new Gs1Element("8007", context.getString(R.string.gs1id_8007_name), context.getString(R.string.gs1id_8007_descr), LengthType.VARIABLE, 30, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("8008", new Gs1Element("8008", context.getString(R.string.gs1id_8008_name), context.getString(R.string.gs1id_8008_descr), LengthType.VARIABLE, 12, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("8018", new Gs1Element("8018", context.getString(R.string.gs1id_8018_name), context.getString(R.string.gs1id_8018_descr), LengthType.FIX, 18, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("8020", new Gs1Element("8020", context.getString(R.string.gs1id_8020_name), context.getString(R.string.gs1id_8020_descr), LengthType.VARIABLE, 25, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("8100", new Gs1Element("8100", context.getString(R.string.gs1id_8100_name), context.getString(R.string.gs1id_8100_descr), LengthType.FIX, 6, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("8101", new Gs1Element("8101", context.getString(R.string.gs1id_8101_name), context.getString(R.string.gs1id_8101_descr), LengthType.FIX, 10, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("8102", new Gs1Element("8102", context.getString(R.string.gs1id_8102_name), context.getString(R.string.gs1id_8102_descr), LengthType.FIX, 2, Gs1Element.DataType.NUMERIC));
		allAvailableElements.put("8110", new Gs1Element("8110", context.getString(R.string.gs1id_8110_name), context.getString(R.string.gs1id_8110_descr), LengthType.VARIABLE, 30, Gs1Element.DataType.ALPHANUM));
		// Entries 90 to 99 are variable alphanumeric values of up to 30 characters, and process
		// applies no content check to ALPHANUM values.
		allAvailableElements.put("90", new Gs1Element("90", context.getString(R.string.gs1id_90_name), context.getString(R.string.gs1id_90_descr), LengthType.VARIABLE, 30, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("91", new Gs1Element("91", context.getString(R.string.gs1id_91_name), context.getString(R.string.gs1id_91_descr), LengthType.VARIABLE, 30, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("92", new Gs1Element("92", context.getString(R.string.gs1id_92_name), context.getString(R.string.gs1id_92_descr), LengthType.VARIABLE, 30, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("93", new Gs1Element("93", context.getString(R.string.gs1id_93_name), context.getString(R.string.gs1id_93_descr), LengthType.VARIABLE, 30, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("94", new Gs1Element("94", context.getString(R.string.gs1id_94_name), context.getString(R.string.gs1id_94_descr), LengthType.VARIABLE, 30, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("95", new Gs1Element("95", context.getString(R.string.gs1id_95_name), context.getString(R.string.gs1id_95_descr), LengthType.VARIABLE, 30, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("96", new Gs1Element("96", context.getString(R.string.gs1id_96_name), context.getString(R.string.gs1id_96_descr), LengthType.VARIABLE, 30, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("97", new Gs1Element("97", context.getString(R.string.gs1id_97_name), context.getString(R.string.gs1id_97_descr), LengthType.VARIABLE, 30, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("98", new Gs1Element("98", context.getString(R.string.gs1id_98_name), context.getString(R.string.gs1id_98_descr), LengthType.VARIABLE, 30, Gs1Element.DataType.ALPHANUM));
		allAvailableElements.put("99", new Gs1Element("99", context.getString(R.string.gs1id_99_name), context.getString(R.string.gs1id_99_descr), LengthType.VARIABLE, 30, Gs1Element.DataType.ALPHANUM));
	}
}
