/*
 * Converts responses of a surface-list control (EnumFormat.LIST_SURFACE). The view-bean list is
 * passed through only for SURFACE. Any stored response is summarised as the conforming label.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter;

import android.content.Context;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;

import java.util.List;

public class ListSurfaceControlFormatConverter extends AbstractControlResponseConverter{
		
	public ListSurfaceControlFormatConverter(){
		super(EnumFormat.LIST_SURFACE);
	}
	
	
	@Override
	public List<ControlResponseViewBean> getResponseFromControl(List<ControlResponseViewBean> responses, EnumTypeResponse type) throws PlatformException {
		// A null or empty list returns null before the type is checked, so a wrong type throws
		// only when responses exist.
		if (responses!=null && !responses.isEmpty()){
			if (type.equals(EnumTypeResponse.SURFACE)){
				return responses;
			} else{
				throw new PlatformException(55, "The type of response must be an SURFACE.");
			}
		}
		return null;
	}

	
	@Override
	public String getResponseToString(Context c, ControlViewBean control) throws PlatformException {
		String result = null;
		// Surfaces are not listed one by one: any non-null result of the inherited getResponse
		// shows R.string.value_conforme.
		if (getResponse(control)!=null){
			result = c.getResources().getString(R.string.value_conforme);
		}
		return result;
	}
}
