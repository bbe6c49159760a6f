/*
 * Converts responses of a section-list control (EnumFormat.SECTION_LIST). getResponseFromControl
 * returns the first bean's Section for the SECTION type. getResponseToString first checks the
 * inherited getResponse, then loads the SECTION responses from ControlResponseDAO and shows the
 * first one's section label.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter;

import android.content.Context;

import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.List;

public class SectionListControlFormatConverter extends AbstractControlResponseConverter{
		
	public SectionListControlFormatConverter(){
		super(EnumFormat.SECTION_LIST);
	}
	
	
	@Override
	public Section getResponseFromControl(List<ControlResponseViewBean> responses, EnumTypeResponse type) throws PlatformException {
		if (responses!=null && !responses.isEmpty()){
			if (type.equals(EnumTypeResponse.SECTION)){
				// Only the first bean matters, and its section may itself be null.
				return responses.get(0).getSection();
			} else{
				throw new PlatformException(55, "The type of response must be an SECTION.");
			}
		}
		return null;
	}

	
	@Override
	public String getResponseToString(Context c, ControlViewBean control) throws PlatformException {
		String result = null;
		// The inherited getResponse serves as a presence check. The label still comes from a
		// separate SECTION-typed query, and a missing response or section leaves null.
		if (getResponse(control)!=null){
			List<ControlResponse> responses = ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.SECTION);
			if (responses!=null && !responses.isEmpty()){
				ControlResponse result2 = responses.get(0);
				if (result2!=null && result2.getSection()!=null){
					result = result2.getSection().getLabel();
				}
			}
		}
		return result;
	}
}
