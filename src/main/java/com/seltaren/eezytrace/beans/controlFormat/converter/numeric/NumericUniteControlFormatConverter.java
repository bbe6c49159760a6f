/*
 * Converter for the NUMERIC_UNITE format: a number paired with a unit that is stored as a separate
 * CTRL_ELEMENT response row of the same control. It extends the generic converter base directly
 * rather than the numeric one, so it carries its own type check, display and getResponse.
 * getResponseFromControl returns either the number or the control element, depending on the
 * requested type. getResponseToString joins the formatted number and the unit label with a space.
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

import java.util.List;

public class NumericUniteControlFormatConverter extends AbstractControlResponseConverter{

	public NumericUniteControlFormatConverter() {
		super(EnumFormat.NUMERIC_UNITE);
	}
	
	@Override
	public Object getResponseFromControl(final List<ControlResponseViewBean> responses, final EnumTypeResponse typeResponse) throws PlatformException {
		// The type is checked before the empty test, so an unsupported type throws even when the
		// list is null or empty.
		if(!typeResponse.equals(EnumTypeResponse.NUMERIC) && !typeResponse.equals(EnumTypeResponse.CTRL_ELEMENT)){
			throw new PlatformException(55, "The type of response must be an NUMERIC or CTRL_ELEMENT.");
		}
		if(responses == null || responses.isEmpty()){
			return null;
		}
		
		if(typeResponse.equals(EnumTypeResponse.NUMERIC)){
			// For NUMERIC, the number of the first view bean is returned; for CTRL_ELEMENT, its
			// control element object.
			return responses.get(0).getNumResponse();
		}
		else if(typeResponse.equals(EnumTypeResponse.CTRL_ELEMENT)){
			return responses.get(0).getControlElement();
		}
		return null;
	}

	@Override
	public String getResponseToString(final Context context, final ControlViewBean control) throws PlatformException {
		final StringBuilder builder = new StringBuilder();
		
		List<ControlResponse> listValue = ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.NUMERIC);
		// The unit query runs only inside this block, so a unit is never shown without a NUMERIC
		// row. If that row's number is null but a unit exists, the result starts with a space.
		if(listValue != null && !listValue.isEmpty()){
			final ControlResponse control_response = listValue.get(0);
			if(control_response.getNumResponse() != null)
				builder.append(FormaterHelper.getNumberToString(control_response.getNumResponse(), 3, "#"));
			
			List<ControlResponse> listUnite = ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.CTRL_ELEMENT);
			if(listUnite != null && !listUnite.isEmpty()){
				final ControlResponse control_unit = listUnite.get(0);
				if(control_unit.getControlElement() != null)
					builder.append(" ").append(control_unit.getControlElement().getLabel());
			}
		}
		return builder.toString();
	}

	@Override
	public Object getResponse(final ControlViewBean control) throws PlatformException {
		// Returns every row, both the number and the unit, so callers must pick them apart by
		// type; no rows gives null.
		List<ControlResponse> listResponses = ControlResponseDAO.getInstance().findByControl(control.getIdOnTablet());
		if(listResponses != null && !listResponses.isEmpty()){
			return listResponses;
		}	
		return null;
	}
}
