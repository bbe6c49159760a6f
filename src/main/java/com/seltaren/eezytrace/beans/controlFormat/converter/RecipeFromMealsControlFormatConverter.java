/*
 * Converts responses of a recipe-from-meals control (EnumFormat.RECIPE_FROM_MEALS).
 * getResponseFromControl returns the first bean's date for DATE, or its feedstock or meals for
 * INGREDIENT, and rejects other types with PlatformException code 55. getResponseToString takes
 * the earliest date among the control's stored INGREDIENT responses and formats it as a short
 * date.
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

public class RecipeFromMealsControlFormatConverter extends AbstractControlResponseConverter{
		
	public RecipeFromMealsControlFormatConverter(){
		super(EnumFormat.RECIPE_FROM_MEALS);
	}
	
	
	@Override
	public Object getResponseFromControl(List<ControlResponseViewBean> responses, EnumTypeResponse type) throws PlatformException {
		if (responses!=null && !responses.isEmpty()){
			if (type.equals(EnumTypeResponse.INGREDIENT) || type.equals(EnumTypeResponse.DATE)){
				if (type.equals(EnumTypeResponse.DATE)){
					return responses.get(0).getDateResponse();
				} else if (type.equals(EnumTypeResponse.INGREDIENT)){
					// Feedstock takes precedence over meals. A bean with neither falls through to
					// the final null.
					if (responses.get(0).getFeedstock()!=null){
						return responses.get(0).getFeedstock();
					} else if (responses.get(0).getMeals()!=null){
						return responses.get(0).getMeals();
					}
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
				// Null dates are skipped until a first date is set. After that, only a strictly
				// earlier date replaces it. For example, dates null, day 8, day 5 end with day 5.
				if (temp==null || (cr.getDateResponse()!=null && cr.getDateResponse().before(temp))){
					temp = cr.getDateResponse();
				}
			}
			// Formatting needs both a found date and a Context; otherwise null is returned.
			if (temp!=null && c!=null){
				result = FormaterHelper.getShortDate(c, temp);
			}
		}
		return result;
	}
}
