/*
 * Provider for the CONVIVES format, where each element of a control carries a checked flag. A JSON
 * parameter on the control type, read once in the constructor, selects between two fragments.
 * createOrUpdateResponse finds or creates one response per element and stores the checked value in
 * it, and getState reports success once any ELEMENT response exists. Barcode scanning yields no
 * response here.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.element;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.control.ConvivesFragment;
import com.seltaren.eezytrace.app.fragment.control.ConvivesUnknownFragment;
import com.seltaren.eezytrace.beans.controlFormat.provider.AbstractControlFormatProvider;
import com.seltaren.eezytrace.beans.jsonparam.ConvivesUnknownBean;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.common.TypeResponse;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConvivesControlFormatProvider extends  AbstractControlFormatProvider {

	private static final Logger mLogger = Logger.getLogger(ConvivesControlFormatProvider.class);
	/**
	 * Stays false unless the type's JSON parameter parses into a bean whose convives-unknown flag
	 * is set.
	 */
	private boolean isConvivesUnknown;

	public ConvivesControlFormatProvider(TypeControl typeControl) {
		super(EnumFormat.CONVIVES);

		try {

			// A null or empty JSON parameter skips parsing and keeps the default fragment.
			String jsonParams = typeControl.getJsonParam();
			if (jsonParams != null && !jsonParams.isEmpty()) {
				ObjectMapper mapper = new ObjectMapper();

				ConvivesUnknownBean  convivesUnknownBean = mapper.readValue(jsonParams, ConvivesUnknownBean.class);
				if (convivesUnknownBean != null && convivesUnknownBean.isConvivesUnknown()) {
					isConvivesUnknown = true;
				}

			}

		} catch (IOException e) {
			// A parse failure is only logged, so the provider is still built and falls back to the
			// standard fragment.
			mLogger.error("Error while getting json Params in ConvivesControlFormatProvider constructor.", new PlatformException(1, e.getMessage()));
		}
	}

	@Override
	public boolean isComptatibleFormat(EnumFormat format) {
		// Only the base compatibility check applies; no other format is added here.
		return 	super.isComptatibleFormat(format);
	}

	@Override
	public Class<? extends Fragment> getFragmentClass() throws PlatformException {
		// The flag set in the constructor decides which of the two convives screens is shown.
		if (isConvivesUnknown) {
			return ConvivesUnknownFragment.class;
		}else {
			return ConvivesFragment.class;
		}
	}

	@Override
	public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction  dataTypeTypeControlTypeAction, ControlViewBean control) throws PlatformException {
		// No main response is exposed; each call returns a fresh empty map.
		return new HashMap<EnumDataType, Object>();
	}

	@Override
	public EnumControlState getState(ControlViewBean control) throws PlatformException {
		List<ControlResponseViewBean> responses = control.getResponses();
		EnumControlState state = EnumControlState.ONGOING;
		// Only ELEMENT responses count, and the first one found sets SUCCESS.
		for (ControlResponseViewBean response : responses) {
			if (response.getEnumTypeResponse() == EnumTypeResponse.ELEMENT) {
				state = EnumControlState.SUCCESS;
				break;
			}
		}
		return state;
	}

	@Override
	public ControlResponse createOrUpdateResponse(Control control, ControlResponse response, EnumTypeResponse typeResponse, Object uncastValue) throws PlatformException {
		// A null value fails with code 50, and a response type other than ELEMENT or a value that
		// is not a Map fails with code 55.
		if (uncastValue == null)
			throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
		if (!typeResponse.equals(EnumTypeResponse.ELEMENT))
			throw new PlatformException(55, "The type of response must be a ELEMENT.");

		else {
			if (!(uncastValue instanceof Map<?, ?>))
				throw new PlatformException(55, "The response must be of type Map.");
			// The map is expected to carry the keys filter, elementType, element and checked; each
			// is cast to its expected type, and a value of another class throws
			// ClassCastException.
			Map<String, Object> responseValue = (Map<String, Object>) uncastValue;

			Filter filter = (Filter) responseValue.get("filter");
			EnumElementList elementType = (EnumElementList) responseValue.get("elementType");
			AbstractAuditedDataComponentEntity element = (AbstractAuditedDataComponentEntity) responseValue.get("element");
			Boolean value = (Boolean) responseValue.get("checked");

			ControlResponse newResponse = null;
			// Responses are matched by the control's tablet id, the type and the element, so each
			// element has at most one response that gets reused.
			List<ControlResponse> responses = ControlResponseDAO.getInstance().findByControlAndTypeAndElement(control.getIdOnTablet(), typeResponse, (Element) element);
			// With no match, a new response is built with the filter, element type and element
			// from the map. With a match, the first one found is reused and its filter and element
			// type are left unchanged.
			if (responses == null || responses.isEmpty()) {
				TypeResponse typeResp = TypeResponseDAO.getInstance().findById(typeResponse.getId());
				newResponse = new ControlResponse(control, typeResp);
				newResponse.setFilter(filter);
				newResponse.setElementType(elementType);
				newResponse.setElement((Element) element);

			} else {
				newResponse = responses.get(0);
			}
			// Only the checked flag is updated in both cases. For example, a first call with true
			// creates a response holding true, and a later call with false sets that same response
			// to false.
			newResponse.setBoolResponse(value);
			return newResponse;
		}
	}

	@Override
	public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean  control, Object value, User user, EnumBarCode barCodeType, ElementList elementList)
			throws PlatformException, ParseException {
		// Scanning a barcode produces no response for this format.
		return null;
	}
}
