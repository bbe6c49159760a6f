/*
 * Converter for the NUMERIC_QUANTITY_RECIPE format. It renders the first NUMERIC row's number in
 * the same way as its parent, and its getResponse returns all stored rows of the control.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.numeric;

import android.content.Context;

import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.List;

public class NumericQuantityRecipeControlFormatConverter extends AbstractNumericControlFormatConverter {

	/**
	 * Same value as the parent's private PATTERN, which this class cannot reach.
	 */
	private static final String PATTERN = "#";
	
	public NumericQuantityRecipeControlFormatConverter() {
		super(EnumFormat.NUMERIC_QUANTITY_RECIPE);
	}

	@Override
	public String getResponseToString(Context context, ControlViewBean control) throws PlatformException {
		final StringBuilder builder = new StringBuilder();
		
		// Only NUMERIC rows are read here, while getResponse below takes every row of the control
		// whatever its type.
		List<ControlResponse> listResponses = ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.NUMERIC);
		if(listResponses != null && !listResponses.isEmpty()){
			ControlResponse response = listResponses.get(0);
			if(response.getNumResponse() != null)
				builder.append(FormaterHelper.getNumberToString(response.getNumResponse(), 3, PATTERN));
		}
		return builder.toString();
	}

	@Override
	public Object getResponse(final ControlViewBean control) throws PlatformException {
		List<ControlResponse> listResponses = ControlResponseDAO.getInstance().findByControl(control.getIdOnTablet());
		if(listResponses != null && !listResponses.isEmpty()){
			// The list is returned as the DAO gave it; an empty list becomes null.
			return listResponses;
		}	
		return null;
	}
}
