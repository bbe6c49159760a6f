/*
 * Converter for the NUMERIC_WITH_ELEMENT_PARAM format. Apart from its format it behaves as
 * NumericControlFormatConverter, and getResponse returns the first stored row's number.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.numeric;

import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.List;

public class NumericWithElementParamControlFormatConverter extends AbstractNumericControlFormatConverter {

	public NumericWithElementParamControlFormatConverter() {
		super(EnumFormat.NUMERIC_WITH_ELEMENT_PARAM);
	}

	@Override
	public Float getResponse(final ControlViewBean control) throws PlatformException {
		// Rows of every type are fetched, so the first one decides the result; no rows gives null.
		List<ControlResponse> listResponses = ControlResponseDAO.getInstance().findByControl(control.getIdOnTablet());
		if(listResponses != null && !listResponses.isEmpty()){
			return listResponses.get(0).getNumResponse();
		}	
		return null;
	}
}
