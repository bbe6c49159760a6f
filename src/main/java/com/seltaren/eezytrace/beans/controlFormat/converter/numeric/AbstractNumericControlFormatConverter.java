/*
 * Shared base for single-number converters typed NUMERIC. It checks the type and takes the number
 * from already-loaded view beans, and it formats the first stored NUMERIC row for display.
 * getResponse is left to each subclass.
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

public abstract class AbstractNumericControlFormatConverter extends AbstractControlResponseConverter {
	
	/**
	 * Format pattern handed to FormaterHelper together with the value 3 when the number is
	 * rendered.
	 */
	private static final String PATTERN = "#";

	protected AbstractNumericControlFormatConverter(EnumFormat format){
		super(format);
	}
	
	@Override
	public Object getResponseFromControl(final List<ControlResponseViewBean> responses, final EnumTypeResponse typeResponse) throws PlatformException {
		if(responses == null || responses.isEmpty()){
			return null;
		}
		// Null or empty input returns before this check, so the type is only checked when a
		// response exists.
		if(!typeResponse.equals(EnumTypeResponse.NUMERIC)){
			throw new PlatformException(55, "The type of response must be an NUMERIC.");
		}
		return responses.get(0).getNumResponse();
	}

	@Override
	public String getResponseToString(final Context context, final ControlViewBean control) throws PlatformException {
		final StringBuilder builder = new StringBuilder();
		
		List<ControlResponse> listResponses = ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.NUMERIC);
		if(listResponses != null && !listResponses.isEmpty()){
			ControlResponse response = listResponses.get(0);
			// A missing row, or a row without a number, yields an empty string and never null.
			if(response.getNumResponse() != null)
				builder.append(FormaterHelper.getNumberToString(response.getNumResponse(), 3, PATTERN));
		}
		return builder.toString();
	}
}
