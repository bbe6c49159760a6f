/*
 * Converts responses of an ingredient-form control, registered as EnumFormat.INGREDIENT_FORM.
 * getResponseFromControl picks a value from in-memory view beans by response type.
 * getResponseToString reads the control's stored DATE responses through ControlResponseDAO, keyed
 * by its tablet id, and formats the first one as a short date.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter;

import android.content.Context;

import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.List;

public class IngredientFormControlFormatConverter extends AbstractControlResponseConverter{
		
	public IngredientFormControlFormatConverter(){
		super(EnumFormat.INGREDIENT_FORM);
	}
	
	
	@Override
	public Object getResponseFromControl(List<ControlResponseViewBean> responses, EnumTypeResponse type) throws PlatformException {
		if (responses!=null && !responses.isEmpty()){
			// DATE, TEXT and INGREDIENT read only the first bean. PHOTO and ELEMENT return the
			// whole list. Any other type gives null instead of throwing.
			switch (type) {
				case DATE:
					return responses.get(0).getDateResponse();
				case TEXT:
					return responses.get(0).getTextResponse();
				case INGREDIENT:
					return responses.get(0).getJsonResponse();
				case PHOTO:
				case ELEMENT:
					return responses;
				default:
					return null;
			}
		}
		return null;
	}

	
	@Override
	public String getResponseToString(Context c, ControlViewBean control) throws PlatformException {
		// null means the control has no DATE response at all, and an empty string means one exists
		// without a date, so callers can tell these apart.
		String result = null;
		List<ControlResponse> responses= ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.DATE);
		if (responses!=null && !responses.isEmpty()){
			// A date response exists but may have no value
			result = "";
			responses= ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.DATE);
			if (responses!=null && !responses.isEmpty()){
				ControlResponse result2 = responses.get(0);
				if ( result2.getDateResponse()!=null ){
					result = FormaterHelper.getShortDate(c, result2.getDateResponse());
				}
			}
		}
		return result;
	}
}
