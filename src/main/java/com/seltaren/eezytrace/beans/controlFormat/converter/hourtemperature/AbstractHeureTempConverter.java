/*
 * Shared base for converters whose control stores a time and a temperature as separate response
 * rows, typed HOUR and TEMPERATURE. getResponseFromControl returns a different shape for each
 * requested type: a keyed map of temperature fields, or the bare number for HOUR.
 * getResponseToString runs one DAO query per type and fills the localized temperature_hour_result
 * string with the temperature, its unit and the formatted time. getResponse returns the first
 * stored row itself rather than its number.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.hourtemperature;

import android.content.Context;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.beans.controlFormat.converter.AbstractControlResponseConverter;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractHeureTempConverter extends AbstractControlResponseConverter {

	protected AbstractHeureTempConverter(EnumFormat format) {
		super(format);
	}

	@Override
	public Object getResponse(final ControlViewBean control) throws PlatformException {
		// Rows of any type are fetched, and the whole ControlResponse entity is returned, not its
		// numeric value.
		List<ControlResponse> listResponses = ControlResponseDAO.getInstance().findByControl(control.getIdOnTablet());
		if(listResponses != null && !listResponses.isEmpty()){
			return listResponses.get(0);
		}	
		return null;
	}

	@Override
	public Object getResponseFromControl(final List<ControlResponseViewBean> responses, final EnumTypeResponse typeResponse) throws PlatformException {
		if(responses == null || responses.isEmpty()){
			return null;
		}
		// Any type other than TEMPERATURE or HOUR falls through to the final null.
		if(typeResponse.equals(EnumTypeResponse.TEMPERATURE)){
			Map<String, Object> listResponseValues = new HashMap<String, Object>();
			listResponseValues.put("temperature", responses.get(0).getNumResponse());
			listResponseValues.put("temperatureUnit", responses.get(0).getTextResponse());
			listResponseValues.put("temperatureMaintenance", responses.get(0).getBoolResponse());
			// The JSON text goes under iot_data when it contains zone, and otherwise under
			// device_infos, even when it is null; exactly one of the two keys is set.
			if(responses.get(0).getJsonResponse() != null && responses.get(0).getJsonResponse().contains("zone"))
				listResponseValues.put("iot_data", responses.get(0).getJsonResponse());
			else listResponseValues.put("device_infos", responses.get(0).getJsonResponse());
			return listResponseValues;
		}
		else if(typeResponse.equals(EnumTypeResponse.HOUR)){
			return responses.get(0).getNumResponse();
		}
		return null;
	}

	@Override
	public String getResponseToString(final Context context, final ControlViewBean control) throws PlatformException {
		// Each part starts as an empty string, so the format call still gets all three arguments
		// when a row is missing.
		String allCaptor = "";
		List<ControlResponse> listResponses = ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.HOUR);
		if(listResponses != null && !listResponses.isEmpty()){
			final ControlResponse response = listResponses.get(0);
			if(response.getNumResponse() != null)
				allCaptor = FormaterHelper.getLocalTimeFromMinutes(context, response.getNumResponse().longValue());
		}

		String temp = "";
		String capUnit = "";
		List<ControlResponse> listTemp = ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.TEMPERATURE);
		if(listTemp != null && !listTemp.isEmpty()){
			final ControlResponse response = listTemp.get(0);
			// The temperature is taken from the first TEMPERATURE row and the unit from that row's
			// text.
			temp = String.valueOf(response.getNumResponse());
			capUnit = response.getTextResponse();
		}

		return context.getString(R.string.temperature_hour_result, temp, capUnit, allCaptor);
	}
}
