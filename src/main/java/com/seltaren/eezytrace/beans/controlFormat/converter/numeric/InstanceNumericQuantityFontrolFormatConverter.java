/*
 * Converter for the INSTANCE_NUMERIC_QUANTITY format. It keeps its parent's NUMERIC display but
 * widens both accessors: getResponseFromControl returns a map pairing the selected number with a
 * text value, and getResponse returns every stored row of the control.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.numeric;

import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstanceNumericQuantityFontrolFormatConverter extends AbstractNumericControlFormatConverter{
	
	public InstanceNumericQuantityFontrolFormatConverter() {
		super(EnumFormat.INSTANCE_NUMERIC_QUANTITY);
	}

	@Override
	public Map<String, Object> getResponseFromControl(List<ControlResponseViewBean> responses, EnumTypeResponse typeResponse) throws PlatformException {
		if(responses == null ||responses.isEmpty()){
			return null;
		}
		if(!typeResponse.equals(EnumTypeResponse.NUMERIC)){
			throw new PlatformException(55, "The type of response must be an NUMERIC.");
		}
		Map<String, Object> listResponses = new HashMap<String, Object>();
		// Both keys read the same first view bean: quantitySelected takes its number and
		// quantityUpdated its text, either of which may be null.
		listResponses.put("quantitySelected", responses.get(0).getNumResponse());
		listResponses.put("quantityUpdated", responses.get(0).getTextResponse());
		return listResponses;
	}

	@Override
	public List<ControlResponse> getResponse(final ControlViewBean control) throws PlatformException {
		// Rows of every type are returned; an empty DAO result becomes null, so callers see only
		// one absent case.
		List<ControlResponse> listResponses = ControlResponseDAO.getInstance().findByControl(control.getIdOnTablet());
		if(listResponses != null && !listResponses.isEmpty()){
			return listResponses;
		}	
		return null;
	}
}
