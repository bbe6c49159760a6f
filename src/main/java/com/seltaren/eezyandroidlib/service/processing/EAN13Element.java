/*
 * Wraps three known codes as Gs1Element values so callers can treat them like decoded GS1
 * elements. The identifier, name and description of each come from string resources, so the given
 * context must be able to resolve them.
 */
package com.seltaren.eezyandroidlib.service.processing;

import android.content.Context;

import com.seltaren.eezyandroidlib.R;

import java.util.ArrayList;
import java.util.List;

public class EAN13Element {

	private final Gs1Element gtin;

	private final Gs1Element sscc;

	private final Gs1Element origin;
	
	private List<Gs1Element> gs1Elements;

	public EAN13Element (String pOrigin, String pSscc, String pGtin, Context context) {
		// gtin and sscc are both declared FIX with length 5, and origin is FIX with length 3; all
		// three are NUMERIC.
		gtin = new Gs1Element(context.getString(R.string.gs1id_01_id),
				context.getString(R.string.gs1id_01_name),
				context.getString(R.string.gs1id_01_descr), Gs1Element.LengthType.FIX, 5, Gs1Element.DataType.NUMERIC);
		gtin.setValue(pGtin);

		sscc = new Gs1Element(context.getString(R.string.gs1id_00_id),
				context.getString(R.string.gs1id_00_name),
				context.getString(R.string.gs1id_00_descr), Gs1Element.LengthType.FIX, 5, Gs1Element.DataType.NUMERIC);
		sscc.setValue(pSscc);

		origin = new Gs1Element(context.getString(R.string.gs1id_422_id),
				context.getString(R.string.gs1id_422_name),
				context.getString(R.string.gs1id_422_descr), Gs1Element.LengthType.FIX, 3, Gs1Element.DataType.NUMERIC);
		origin.setValue(pOrigin);
		
	}

	public List<Gs1Element> getGs1Elements() {
		// A new list is built on every call, in the order gtin, sscc, origin.
		gs1Elements = new ArrayList<Gs1Element>();
		gs1Elements.add(gtin);
		gs1Elements.add(sscc);
		gs1Elements.add(origin);
		return gs1Elements;
	}
	
}
