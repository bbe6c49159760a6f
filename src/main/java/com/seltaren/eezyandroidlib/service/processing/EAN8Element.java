/*
 * Holds a GTIN and an origin code as Gs1Element values, labelled from string resources, for
 * callers that expect GS1 elements.
 */
package com.seltaren.eezyandroidlib.service.processing;

import android.content.Context;

import com.seltaren.eezyandroidlib.R;

import java.util.ArrayList;
import java.util.List;

public class EAN8Element {

	private final Gs1Element GTIN;

	private final Gs1Element origin;
	
	private List<Gs1Element> gs1Elements;

	public EAN8Element (String pOrigin, String pGTIN, Context context) {
		// GTIN is declared FIX with length 5 and origin FIX with length 3, both NUMERIC; the
		// passed strings go to setValue as given.
		GTIN = new Gs1Element(context.getString(R.string.gs1id_01_id),
				context.getString(R.string.gs1id_01_name),
				context.getString(R.string.gs1id_01_descr), Gs1Element.LengthType.FIX, 5, Gs1Element.DataType.NUMERIC);
		GTIN.setValue(pGTIN);
		
		origin = new Gs1Element(context.getString(R.string.gs1id_422_id),
				context.getString(R.string.gs1id_422_name),
				context.getString(R.string.gs1id_422_descr), Gs1Element.LengthType.FIX, 3, Gs1Element.DataType.NUMERIC);
		origin .setValue(pOrigin);
	}

	public List<Gs1Element> getGs1Elements() {
		// Each call replaces gs1Elements with a new list holding GTIN and then origin.
		gs1Elements = new ArrayList<Gs1Element>();
		gs1Elements.add(GTIN);
		gs1Elements.add(origin);
		return gs1Elements;
	}
	
	
}
