/*
 * Converter for the NUMERIC format. It inherits the type check and display and adds a getResponse
 * that returns only the first stored row's number.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.numeric;

import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.List;

public class NumericControlFormatConverter extends AbstractNumericControlFormatConverter {

	public NumericControlFormatConverter() {
		super(EnumFormat.NUMERIC);
	}

	@Override
	public Float getResponse(final ControlViewBean control) throws PlatformException {
		// Rows of every type are fetched; no rows gives null, and a first row without a number
		// also gives null.
		List<ControlResponse> listResponses = ControlResponseDAO.getInstance().findByControl(control.getIdOnTablet());
		if(listResponses != null && !listResponses.isEmpty()){
			return listResponses.get(0).getNumResponse();
		}	
		return null;
	}
}
