/*
 * Converts responses of a photo, audio and text control (EnumFormat.PHOTO_AUDIO_TEXTE).
 * getResponseFromControl passes the view-bean list through for those three types.
 * getResponseToString reduces any stored response to the conforming label.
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

public class PhotoAudioTextControlFormatConverter extends AbstractControlResponseConverter{
		
	public PhotoAudioTextControlFormatConverter(){
		super(EnumFormat.PHOTO_AUDIO_TEXTE);
	}
	
	
	@Override
	public List<ControlResponseViewBean> getResponseFromControl(List<ControlResponseViewBean> responses, EnumTypeResponse type) throws PlatformException {
		// Empty or null input returns null before the type test, so PlatformException code 55 is
		// raised only for a non-empty list.
		if (responses!=null && !responses.isEmpty()){
			if (type.equals(EnumTypeResponse.PHOTO) || type.equals(EnumTypeResponse.AUDIO) || type.equals(EnumTypeResponse.TEXT)){
				return responses;
			} else{
				throw new PlatformException(55, "The type of response must be an PHOTO, an AUDIO or an TEXT.");
			}
		}
		return null;
	}

	
	@Override
	public String getResponseToString(Context c, ControlViewBean control) throws PlatformException {
		String result = null;
		// The content of the photo, audio or text is never shown; a non-null inherited getResponse
		// is enough to display R.string.value_conforme.
		if (getResponse(control)!=null){
			result = c.getResources().getString(R.string.value_conforme);
		}
		return result;
	}
}
