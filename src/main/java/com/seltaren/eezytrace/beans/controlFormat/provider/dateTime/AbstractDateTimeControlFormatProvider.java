/*
 * Shared logic for calendar-style control formats, whose answers are a date and optionally an
 * hour. Values are written through createOrUpdateResponse and read back by
 * getMainResponseFromControl as a map keyed by data type. getState treats the control as complete
 * once a DATE response exists. A scanned barcode skips manual entry: its text becomes a date
 * response and the control is closed at once.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.dateTime;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.controlFormat.provider.AbstractControlFormatProvider;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractDateTimeControlFormatProvider extends AbstractControlFormatProvider {

	/**
	 * Package-private, so only providers in this package can extend it; the format is passed to
	 * the base class.
	 */
	AbstractDateTimeControlFormatProvider(EnumFormat enumFormat) {
		super(enumFormat);
	}

	@Override
	public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction  dataTypeTypeControlTypeAction, ControlViewBean control) throws PlatformException {
		Map<EnumDataType, Object> mainResponses = new HashMap<>();
		// Each DATE response fills the DATE key and each HOUR response fills the NUMBER key, and a
		// later response of the same kind replaces an earlier one. Other types are ignored, so a
		// control with no responses yields an empty map. The hour is held as a float and truncated
		// here, so 9.75 becomes 9.
		for (ControlResponseViewBean response : control.getResponses()) {
			if (response.getTypeResponse().getId() == EnumTypeResponse.DATE.getId())
				mainResponses.put(EnumDataType.DATE, response.getDateResponse());
			else if (response.getTypeResponse().getId() == EnumTypeResponse.HOUR.getId())
				mainResponses.put(EnumDataType.NUMBER, response.getNumResponse().longValue());
		}
		return mainResponses;
	}

	@Override
	public EnumControlState getState(ControlViewBean control) throws PlatformException {
		List<ControlResponseViewBean> responses = control.getResponses();
		EnumControlState state = EnumControlState.ONGOING;
		// An HOUR response alone leaves the control ONGOING; the first DATE response switches it
		// to SUCCESS and ends the loop.
		for (ControlResponseViewBean response : responses) {
			if (response.getEnumTypeResponse() == EnumTypeResponse.DATE) {
				state = EnumControlState.SUCCESS;
				break;
			}
		}
		return state;
	}

	@Override
	public ControlResponse createOrUpdateResponse(Control control, ControlResponse response, EnumTypeResponse typeResponse, Object responseValue)
			throws PlatformException {
		// A null value fails with code 50. When no existing response is passed in, one is obtained
		// from ControlHelper for this control and type.
		if (responseValue == null)
			throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
		if (response == null)
			response = ControlHelper.getControlResponse(control, typeResponse);
		if (typeResponse.equals(EnumTypeResponse.DATE) || typeResponse.equals(EnumTypeResponse.HOUR)) {
			// HOUR accepts any Number narrowed to float, so Integer 930 is stored as 930.0; DATE
			// needs a Date. A wrong value class, or a type other than DATE or HOUR, fails with
			// code 55.
			if (typeResponse.equals(EnumTypeResponse.HOUR)) {
				if (!(responseValue instanceof Number))
					throw new PlatformException(55, "The response must be of type Number.");
				response.setNumResponse(((Number) responseValue).floatValue());
			} else if (typeResponse.equals(EnumTypeResponse.DATE)) {
				if (!(responseValue instanceof Date))
					throw new PlatformException(55, "The response must be of type Date.");
				response.setDateResponse((Date) responseValue);
			}
		} else
			throw new PlatformException(55, "The type of response must be DATE or HOUR.");
		return response;
	}

	@Override
	public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean  control, Object value, User user, EnumBarCode barCodeType, ElementList elementList)
			throws PlatformException, ParseException {
		ControlResponseViewBean response = new ControlResponseViewBean();
		response.setTypeResponse(TypeResponseDAO.getInstance().findById(EnumTypeResponse.DATE.getId()));
		// The scanned value is cast to String and parsed as a date; a ParseException propagates
		// before the control is changed.
		response.setDateResponse(FormaterHelper.getDateFromCodeBare((String) value));
		// Once the parse succeeds, the control is marked SUCCESS and gets the scanning user and
		// the current time as its end date.
		control.setState(ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId()));
		control.setUser(user);
		control.setEndDate(new Date());
		return response;
	}
}
