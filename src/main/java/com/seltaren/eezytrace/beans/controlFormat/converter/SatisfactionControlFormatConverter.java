/*
 * Converts responses of a satisfaction control (EnumFormat.SATISFACTION). getResponse loads the
 * control's stored responses from ControlResponseDAO by tablet id and returns the first one's
 * text. getResponseFromControl passes the view-bean list through only for the SATISFACTION type.
 * getResponseToString produces no display text.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter;

import android.content.Context;

import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.List;

public class SatisfactionControlFormatConverter extends AbstractControlResponseConverter{
		
	public SatisfactionControlFormatConverter(){
		super(EnumFormat.SATISFACTION);
	}
	
	
	@Override
	public String getResponse(ControlViewBean control) throws PlatformException {
		String result = null;
		List<ControlResponse> responses = ControlResponseDAO.getInstance().findByControl(control.getIdOnTablet());
		// Only the first stored response is read. With no response, the result is null.
		if (responses!=null && !responses.isEmpty()){
			ControlResponse result2 = responses.get(0);
			result = result2.getTextResponse();
		}
		return result;
	}
	
	@Override
	public Object getResponseFromControl(List<ControlResponseViewBean> responses, EnumTypeResponse type) throws PlatformException {
		if (responses!=null && !responses.isEmpty()){
			// A non-empty list of any other type raises PlatformException code 55; an empty list
			// returns null without checking.
			if (type.equals(EnumTypeResponse.SATISFACTION)){
				return responses;
			} else{
				throw new PlatformException(55, "The type of response must be an SATISFACTION.");
			}
		}
		return null;
	}

	
	
	/**
	 * Always returns null, so this format contributes no summary string.
	 */
	@Override
	public String getResponseToString(Context c, ControlViewBean control) throws PlatformException {
		return null;
	}
}
