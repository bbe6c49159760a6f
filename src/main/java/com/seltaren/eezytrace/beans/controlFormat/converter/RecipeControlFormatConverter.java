/*
 * Converts responses of a recipe control (EnumFormat.RECIPE). getResponseFromControl returns the
 * first bean's date or ingredient, depending on the type, and rejects other types with
 * PlatformException code 55. getResponseToString reduces the control's stored INGREDIENT responses
 * to their earliest date and formats it as a short date.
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

import java.util.Date;
import java.util.List;

public class RecipeControlFormatConverter extends AbstractControlResponseConverter{
		
	public RecipeControlFormatConverter(){
		super(EnumFormat.RECIPE);
	}
	
	
	@Override
	public Object getResponseFromControl(List<ControlResponseViewBean> responses, EnumTypeResponse type) throws PlatformException {
		if (responses!=null && !responses.isEmpty()){
			// Only the first bean is read; later beans in the list are ignored.
			if (type.equals(EnumTypeResponse.INGREDIENT) || type.equals(EnumTypeResponse.DATE)){
				if (type.equals(EnumTypeResponse.DATE)){
					return responses.get(0).getDateResponse();
				} else if (type.equals(EnumTypeResponse.INGREDIENT)){
					return responses.get(0).getIngredientResponse();
				}
			} else{
				throw new PlatformException(55, "The type of response must be an INGREDIENT or a DATE.");
			}
		}
		return null;
	}

	
	@Override
	public String getResponseToString(Context c, ControlViewBean control) throws PlatformException {
		String result = null;
		List<ControlResponse> responses = ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.INGREDIENT);
		
		Date temp = null;
		if (responses!=null && !responses.isEmpty()){
			for (ControlResponse cr : responses){
				// A null temp accepts any date, null included, so null dates are skipped until one
				// is found. Trace: dates null, day 12, day 10 give temp null, then day 12, then
				// day 10.
				if (temp==null || (cr.getDateResponse()!=null && cr.getDateResponse().before(temp))){
					temp = cr.getDateResponse();
				}
			}
			// With no dated response, or with a null Context, the result stays null instead of
			// being formatted.
			if (temp!=null && c!=null){
				result = FormaterHelper.getShortDate(c, temp);
			}
		}
		return result;
	}
}
