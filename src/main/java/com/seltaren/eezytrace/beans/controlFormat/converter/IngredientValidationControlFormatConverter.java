package com.seltaren.eezytrace.beans.controlFormat.converter;

import android.content.Context;

import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Converter for the ingredient validation control; it looks across every control of the same
 * record to find the earliest expiry date.
 */
public class IngredientValidationControlFormatConverter extends AbstractControlResponseConverter{
		
	public IngredientValidationControlFormatConverter(){
		super(EnumFormat.INGREDIENT_VALIDATION);
	}
	
	
	@Override
	public Object getResponse(ControlViewBean control) throws PlatformException {
		// Each recipe response with a date counts, and each control coded "DATE" merges its
		// responses into one entry, kept when it holds a date.
		List<Control> controls = ControlDAO.getInstance().findByRecord(control.getRecord());
		List<ControlResponse> responses = new ArrayList<ControlResponse>();
		
		ControlResponse result = null;
		if (controls!=null && !controls.isEmpty()){
			for (Control c : controls){
				if (c.getFormat() == EnumFormat.RECIPE){
					for (ControlResponse cr : c.getResponses()){
						if (cr!=null && cr.getDateResponse()!=null){
							responses.add(cr);
						}
					}
				} else if (c.getCode()!=null && c.getCode().equals("DATE")
						&& c.getResponses()!=null  && !c.getResponses().isEmpty()){
					ControlResponse lastResponse = null;
					for (ControlResponse cr : c.getResponses()){
						// The first dated response is kept; later dates overwrite its date and a
						// later number becomes its duration in minutes, so the entry is changed in
						// place. A number that no date joins names no expiry and is left out.
						if (cr.getDateResponse()!=null && lastResponse==null){
							// Validation du DLC
							lastResponse = cr;
						} else if (cr.getDateResponse()!=null) {
							// Validation du DLU
							lastResponse.setDateResponse(cr.getDateResponse());
						} else if (lastResponse!=null && cr.getNumResponse()!=null){
							// Ajout de la durée de conservation
							lastResponse.setNumResponse(cr.getNumResponse());
						} else if (cr.getNumResponse()!=null){
							// Ajout d'une duree de conservation sans date
							lastResponse = cr;
						}
					}
					if (lastResponse!=null && lastResponse.getDateResponse()!=null){
						responses.add(lastResponse);
					}
				}	
			}
		}
		// Analyse des responses pour trouver la date de DLC ou DLU la plus basse
		if (!responses.isEmpty()){
			for (ControlResponse cr : responses){
				// A response with a number is a dated expiry plus a duration in minutes: a date at
				// 10:00 with 90 gives 11:30.
				if (cr.getNumResponse()!=null){
					// DLU
					Calendar dluCal = Calendar.getInstance();
					dluCal.setTime(cr.getDateResponse());
					// The duration is rounded to whole minutes before converting to milliseconds;
					// the product is long arithmetic.
					dluCal.setTimeInMillis(dluCal.getTimeInMillis()+Math.round(cr.getNumResponse().floatValue())*60L*1000);
					Calendar minDluCal = Calendar.getInstance();
					if (result!=null){
						minDluCal.setTime(result.getDateResponse());
						// The current minimum is pushed to the end of its day, so a timed expiry
						// wins over a plain date on the same day.
						minDluCal = TimeHelper.setCalendarEndDay(minDluCal);
					}
					if (result==null || (cr!=null && dluCal.getTime().before(minDluCal.getTime()))){
						result = cr;
					}
				} else if (result==null || (cr!=null && cr.getDateResponse().before(result.getDateResponse()))){
					// DLC
					result = cr;
				}
			}
		}
		
		// Null when the record has no recipe date and no usable "DATE" control.
		return result;
	}
	
	@Override
	public Date getResponseFromControl(List<ControlResponseViewBean> responses, EnumTypeResponse type) throws PlatformException {
		if (responses!=null && !responses.isEmpty()){
			// Only DATE is accepted; any other type with a non-empty list throws code 55.
			if (type.equals(EnumTypeResponse.DATE)){
				return responses.get(0).getDateResponse();
			} else{
				throw new PlatformException(55, "The type of response must be an Date.");
			}
		}
		return null;
	}

	
	@Override
	public String getResponseToString(Context c, ControlViewBean control) throws PlatformException {
		String result = null;
		List<Control> controls = ControlDAO.getInstance().findByRecord(control.getRecord());
		List<ControlResponse> responses = new ArrayList<ControlResponse>();
		ControlResponse globalResponse = null;
		
		if (controls!=null && !controls.isEmpty()){
			for (Control c2 : controls){
				if (c2.getFormat() == EnumFormat.RECIPE){
					for (ControlResponse cr : c2.getResponses()){
						if (cr!=null && cr.getDateResponse()!=null){
							responses.add(cr);
						}
					}
				} else{
					// This lookup only decides whether the control has a date response; the merge
					// still walks every response of the control.
					List<ControlResponse> tempResponse = ControlResponseDAO.getInstance().findByControlAndType(c2.getIdOnTablet(), EnumTypeResponse.DATE);
					if (c2.getCode()!=null && c2.getCode().equals("DATE")
							&& tempResponse!=null  &&  !tempResponse.isEmpty()){
						ControlResponse lastResponse = null;
						for (ControlResponse cr : c2.getResponses()){
							if (cr.getDateResponse()!=null && lastResponse==null){
								// Validation du DLC
								lastResponse = cr;
							} else if (cr.getDateResponse()!=null) {
								// Validation du DLU
								lastResponse.setDateResponse(cr.getDateResponse());
							} else if (lastResponse!=null && cr.getNumResponse()!=null){
								// Ajout de la durée de conservation
								lastResponse.setNumResponse(cr.getNumResponse());
							} else if (cr.getNumResponse()!=null){
								// Ajout d'une duree de conservation sans date
								lastResponse = cr;
							}
						}
						if (lastResponse!=null && lastResponse.getDateResponse()!=null){
							responses.add(lastResponse);
						}
					}
				}
			}
		}
		// Analyse des responses pour trouver la date de DLC ou DLU la plus basse
		if (!responses.isEmpty()){
			for (ControlResponse cr : responses){
				if (cr.getNumResponse()!=null){
					// DLU
					Calendar dluCal = Calendar.getInstance();
					dluCal.setTime(cr.getDateResponse());
					dluCal.setTimeInMillis(dluCal.getTimeInMillis()+Math.round(cr.getNumResponse().floatValue())*60L*1000);
					Calendar minDluCal = Calendar.getInstance();
					if (globalResponse!=null){
						minDluCal.setTime(globalResponse.getDateResponse());
						minDluCal = TimeHelper.setCalendarEndDay(minDluCal);
					}
					if (globalResponse==null || (cr!=null && dluCal.getTime().before(minDluCal.getTime()))){
						globalResponse = cr;
					}
				} else if (globalResponse==null || (cr!=null && cr.getDateResponse().before(globalResponse.getDateResponse()))){
					// DLC
					globalResponse = cr;
				}
			}
			
			// A date-type minimum with a duration is shown with its hour; otherwise only the short
			// date is shown.
			if (globalResponse.getTypeResponse().getId() == EnumTypeResponse.DATE.getId()
					&& globalResponse.getNumResponse()!=null){
				//Affichage de DLU
				result = FormaterHelper.getDateWithHour(c, globalResponse.getDateResponse(), globalResponse.getNumResponse());
			} else{
				// Affichage de DLC ou d'un DLU et le temps est inconnu
				result = FormaterHelper.getShortDate(c, globalResponse.getDateResponse());
			}
		}
		return result;
	}
}
