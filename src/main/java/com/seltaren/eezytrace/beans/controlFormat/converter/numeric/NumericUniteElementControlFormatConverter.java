/*
 * Converter for the NUMERIC_UNITE_ELEMENT format, where the unit is stored as an ELEMENT response
 * row rather than as a control element. getResponseFromControl returns the number for NUMERIC, or
 * a map of element fields for ELEMENT. getResponseToString shows the formatted number followed by
 * a space and the element's label. getResponse returns all stored rows of the control, of both
 * types.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.numeric;

import android.content.Context;

import com.seltaren.eezytrace.beans.controlFormat.converter.AbstractControlResponseConverter;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NumericUniteElementControlFormatConverter extends AbstractControlResponseConverter{

	public NumericUniteElementControlFormatConverter() {
		super(EnumFormat.NUMERIC_UNITE_ELEMENT);
	}
	
	@Override
	public Object getResponseFromControl(final List<ControlResponseViewBean> responses, final EnumTypeResponse typeResponse) throws PlatformException {
		// Accepts NUMERIC and ELEMENT only; the type is checked before the null or empty test, so
		// a wrong type throws even with no responses.
		if(!typeResponse.equals(EnumTypeResponse.NUMERIC) && !typeResponse.equals(EnumTypeResponse.ELEMENT)){
			throw new PlatformException(55, "The type of response must be an NUMERIC or CTRL_ELEMENT.");
		}
		if(responses == null || responses.isEmpty()){
			return null;
		}
		
		if(typeResponse.equals(EnumTypeResponse.NUMERIC)){
			return responses.get(0).getNumResponse();
		}
		else if(typeResponse.equals(EnumTypeResponse.ELEMENT)){
			// For ELEMENT the caller gets a map with the keys elementType, element and filter, all
			// read from the first view bean; any of them may be null.
			Map<String, Object> listResponseValues = new HashMap<String, Object>();
			listResponseValues.put("elementType", responses.get(0).getElementType());
			listResponseValues.put("element", responses.get(0).getElement());
			listResponseValues.put("filter", responses.get(0).getFilter());
			return listResponseValues;
		}
		return null;
	}

	@Override
	public String getResponseToString(final Context context, final ControlViewBean control) throws PlatformException {
		final StringBuilder builder = new StringBuilder();
		
		List<ControlResponse> listValue = ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.NUMERIC);
		// The ELEMENT label is looked up only when a NUMERIC row exists. If the number is null but
		// an element is present, the result is a space followed by the label.
		if(listValue != null && !listValue.isEmpty()){
			final ControlResponse control_response = listValue.get(0);
			if(control_response.getNumResponse() != null)
				builder.append(FormaterHelper.getNumberToString(control_response.getNumResponse(), 3, "#"));
			
			List<ControlResponse> listUnite = ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.ELEMENT);
			if(listUnite != null && !listUnite.isEmpty()){
				final ControlResponse control_unit = listUnite.get(0);
				if(control_unit.getElement() != null)
					builder.append(" ").append(control_unit.getElement().getLabel());
			}
		}
		return builder.toString();
	}

	@Override
	public Object getResponse(final ControlViewBean control) throws PlatformException {
		// Rows of both types come back together in the DAO's order, or null when the control has
		// none.
		List<ControlResponse> listResponses = ControlResponseDAO.getInstance().findByControl(control.getIdOnTablet());
		if(listResponses != null && !listResponses.isEmpty()){
			return listResponses;
		}	
		return null;
	}
	
}
