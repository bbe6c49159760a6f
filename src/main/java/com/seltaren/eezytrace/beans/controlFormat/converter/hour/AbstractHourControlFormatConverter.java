/*
 * Shared base for converters whose answer is one number stored under the HOUR response type.
 * getResponse and getResponseToString query ControlResponseDAO by the control's tablet id and use
 * only the first row returned. getResponseFromControl reads the first view bean it is given and
 * does not touch the database. Subclasses only choose the EnumFormat passed to the parent
 * constructor.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.hour;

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

public abstract class AbstractHourControlFormatConverter extends AbstractControlResponseConverter {
	
	protected AbstractHourControlFormatConverter(EnumFormat format){
		super(format);
	}

	@Override
	public Float getResponse(final ControlViewBean control) throws PlatformException {
		// Fetches rows of every response type, so the first row decides the result; a null or
		// empty list gives null, not an exception.
		List<ControlResponse> listResponses = ControlResponseDAO.getInstance().findByControl(control.getIdOnTablet());
		if(listResponses != null && !listResponses.isEmpty()){
			return listResponses.get(0).getNumResponse();
		}	
		return null;
	}

	@Override
	public Float getResponseFromControl(final List<ControlResponseViewBean> responses, final EnumTypeResponse typeResponse) throws PlatformException {
		if(responses == null || responses.isEmpty()){
			return null;
		}
		// Null or empty input returns before this check, so a wrong type only throws when at least
		// one response exists.
		if(!typeResponse.equals(EnumTypeResponse.HOUR)){
			throw new PlatformException(55, "The type of response must be an HOUR.");
		}
		return responses.get(0).getNumResponse();
	}

	@Override
	public String getResponseToString(final Context context, final ControlViewBean control) throws PlatformException {
		final StringBuilder builder = new StringBuilder();
		
		List<ControlResponse> listResponses = ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.HOUR);
		if(listResponses != null && !listResponses.isEmpty()){
			ControlResponse response = listResponses.get(0);
			// longValue truncates toward zero, so a stored 90.7 is passed on as 90; a row without
			// a number leaves the result empty.
			if(response.getNumResponse() != null)
				builder.append(FormaterHelper.getLocalTimeFromMinutes(context, response.getNumResponse().longValue()));
		}
		return builder.toString();
	}
}
