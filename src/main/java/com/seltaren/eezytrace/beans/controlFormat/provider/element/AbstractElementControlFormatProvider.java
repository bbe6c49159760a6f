/*
 * Base logic for formats whose answer is a chosen element rather than a typed value. getState
 * reports success once an ELEMENT response exists. Scanning resolves the code against stored
 * barcodes, copies the matched entity onto a new response, and closes the control. The
 * main-response map is always empty, and manual create-or-update returns null.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.element;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.beans.controlFormat.provider.AbstractControlFormatProvider;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.common.ControlState;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractElementControlFormatProvider extends AbstractControlFormatProvider {

	protected AbstractElementControlFormatProvider(EnumFormat enumFormat) {
		super(enumFormat);
	}

	@Override
	public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction  dataTypeTypeControlTypeAction, ControlViewBean control) throws PlatformException {
		// A new empty map is returned on each call, so callers may fill it without affecting later
		// calls.
		return new HashMap<EnumDataType, Object>();
	}

	@Override
	public EnumControlState getState(ControlViewBean control) throws PlatformException {
		List<ControlResponseViewBean> responses = control.getResponses();
		EnumControlState state = EnumControlState.ONGOING;
		// The first ELEMENT response makes the control SUCCESS; without one it stays ONGOING.
		for (ControlResponseViewBean response : responses) {
			if (response.getEnumTypeResponse() == EnumTypeResponse.ELEMENT) {
				state = EnumControlState.SUCCESS;
				break;
			}
		}
		return state;
	}

	@Override
	public ControlResponse createOrUpdateResponse(Control control, ControlResponse response, EnumTypeResponse typeResponse, Object responseValue)
			throws PlatformException {
		return null;
	}

	@Override
	public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean  control, Object value, User user, EnumBarCode barCodeType, ElementList elementList)
			throws PlatformException, ParseException {
		ControlResponseViewBean response = new ControlResponseViewBean();
		// The element kind comes from the code of the control's own element list. It is null for
		// transverse elements, and that null is passed to the barcode lookup.
		EnumElementList elementType = EnumElementList.getEnumTypeFromCode(control.getElementList().getCode());
		// The value is cast to String; the lookup also filters by barcode type and the given
		// element list.
		List<BarCode> barCodes = BarcodeDAO.getInstance().findbyBarcodeAndElementListType((String) value, elementType, barCodeType, elementList, null);
		// No matching barcode returns null and leaves the control unchanged; otherwise only the
		// first match is used.
		if(!barCodes.isEmpty()){
			response.setTypeResponse(TypeResponseDAO.getInstance().findById(EnumTypeResponse.ELEMENT.getId()));
			response.setElementType(elementType);
			ControlState controlState = ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId());
			if (elementType == null)
				// si element transverse.enum forcement null
				{
				response.setElement(barCodes.get(0).getElement());
				control.setState(controlState);
				}
			else
				// si element de list
				switch (elementType) {
					case FEEDSTOCK:
						response.setFeedstock(barCodes.get(0).getFeedstock());
						control.setState(controlState);
						break;
					case MEALS:
						response.setMeals(barCodes.get(0).getMeals());
						control.setState(controlState);
						break;
					case RESIDUAL:
						response.setResidual(barCodes.get(0).getResidual());
						control.setState(controlState);
						break;
					case THING:
						response.setThing(barCodes.get(0).getThing());
						control.setState(controlState);
						break;
					case SUPPLIER:
						response.setSupplier(barCodes.get(0).getSupplier());
						control.setState(controlState);
						break;
					default:
						break;
				}
			if (control.getFilterList() != null) {
				// When the control has a filter list, the response takes the first entry of its
				// filters collection as converted to an array.
				response.setFilter((Filter) control.getFilterList().getFilters().toArray()[0]);
			}
			control.setUser(user);
			control.setEndDate(new Date());
			return response;
		}
		return null;
	}
}
