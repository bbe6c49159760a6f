/*
 * Converts responses of a three-threshold control (EnumFormat.THREE_THRESHOLDS). getResponse
 * returns the text of the control's first stored response, read from ControlResponseDAO by tablet
 * id. getResponseFromControl turns the first bean's text into an EnumThreshold.
 * getResponseToString maps that stored text to a conforming or non-conforming label.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter;

import android.content.Context;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumThreshold;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.List;

public class ThreeThresholdsControlFormatConverter extends AbstractControlResponseConverter{
		
	public ThreeThresholdsControlFormatConverter(){
		super(EnumFormat.THREE_THRESHOLDS);
	}
	
	
	@Override
	public String getResponse(ControlViewBean control) throws PlatformException {
		String result = null;
		// The first stored response's text holds the threshold name; no response yields null.
		List<ControlResponse> responses = ControlResponseDAO.getInstance().findByControl(control.getIdOnTablet());
		if (responses!=null && !responses.isEmpty()){
			ControlResponse result2 = responses.get(0);
			result = result2.getTextResponse();
		}
		return result;
	}
	
	@Override
	public EnumThreshold getResponseFromControl(List<ControlResponseViewBean> responses, EnumTypeResponse type) throws PlatformException {
		if (responses!=null && !responses.isEmpty()){
			if (type.equals(EnumTypeResponse.THRESHOLD)){
				// EnumThreshold.valueOf needs the text to match a constant name exactly. Unknown
				// text throws IllegalArgumentException and null text throws NullPointerException,
				// not PlatformException.
				return EnumThreshold.valueOf(responses.get(0).getTextResponse());
			} else{
				throw new PlatformException(55, "The type of response must be an THRESHOLD.");
			}
		}
		return null;
	}

	
	
	@Override
	public String getResponseToString(Context c, ControlViewBean control) throws PlatformException {
		String result = null;
		String resultMethod = getResponse(control);
		if (resultMethod!=null){
			// GREEN and YELLOW both count as conforming and RED as non-conforming. Any other text
			// leaves the result null.
			if (resultMethod.equals(EnumThreshold.GREEN.name()) || resultMethod.equals(EnumThreshold.YELLOW.name())){
				result = c.getResources().getString(R.string.value_conforme);
			} else if (resultMethod.equals(EnumThreshold.RED.name())){
				result = c.getResources().getString(R.string.value_non_conforme);
			}
		}
		return result;
	}
}
