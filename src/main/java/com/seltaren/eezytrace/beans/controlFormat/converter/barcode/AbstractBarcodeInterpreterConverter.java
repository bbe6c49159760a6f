/*
 * Shared base for the barcode interpreter converters: it hands its format to the parent and reads
 * a control's answer as the text of its first response, either from a list of response view beans
 * or from the control itself.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.barcode;

import android.content.Context;

import com.seltaren.eezytrace.beans.controlFormat.converter.AbstractControlResponseConverter;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstraction de la conversion d'un contrôle qui contient un texte en reponse.
 */
abstract class AbstractBarcodeInterpreterConverter extends AbstractControlResponseConverter {

	/**
	 * Instantiates a new abstract barcode converter with the format specified.
	 * 
	 * @param pFormat the format of this converter
	 */
	protected AbstractBarcodeInterpreterConverter(EnumFormat pFormat) {
		super(pFormat);
	}

	@Override
	public String getResponseFromControl(List<ControlResponseViewBean> pListControlResponse, EnumTypeResponse pTypeResponse)
			throws PlatformException {
		String result = null;
		// A null or empty list gives null before the type is checked, so a wrong type only fails
		// when there is at least one response.
		if (pListControlResponse != null && !pListControlResponse.isEmpty()) {
			if (pTypeResponse.equals(EnumTypeResponse.BARCODE)) {
				// Only the first response is read, and any later entries are ignored.
				result = pListControlResponse.get(0).getTextResponse();
			} else {
				// Any other type on a non-empty list raises error code 55 instead of returning
				// text.
				throw new PlatformException(55, "The type of response must be an BARCODE.");
			}
		}
		return result;
	}

	@Override
	public String getResponseToString(Context pContext, ControlViewBean pControl) throws PlatformException {
		String result = null;
		// The parent's response for this control is cast to a list of model responses, and a null
		// result leaves the string null.
		ArrayList<ControlResponse> responses = (ArrayList<ControlResponse>) getResponse(pControl);
		if (responses != null) {
			ControlResponse controlResponse = responses.get(0);
			result = controlResponse.getTextResponse();
		}
		return result;
	}

}
