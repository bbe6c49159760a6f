/*
 * Base for the String-typed QR-code interpreter control providers. It places each such control in
 * the PRE_RECORD phase and answers the response and state hooks with an empty map or null. A
 * concrete subclass therefore only passes its EnumFormat to the parent constructor and names the
 * Fragment class to show.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.qrcode;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.beans.controlFormat.provider.AbstractControlFormatProvider;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumInstanceDataType;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractQrcodepreterControlFormatProvider extends AbstractControlFormatProvider<String>{

	protected AbstractQrcodepreterControlFormatProvider(EnumFormat format) {
		super(format);
	}

	/**
	 * Delegates unchanged to the parent class check.
	 */
	@Override
	public boolean isComptatibleFormat(EnumFormat format) {
		return super.isComptatibleFormat(format);
	}

	@Override
	public EnumPhaseTypeControl getPhaseTypeControl() {
		return EnumPhaseTypeControl.PRE_RECORD;
	}

	@Override
	public Map<EnumInstanceDataType, Object> getMainResponseFromControl(ControlViewBean controlViewBean) throws PlatformException {
		// A new empty map on each call, so entries a caller adds never carry over into later
		// calls.
		return new HashMap<>();
	}

	@Override
	public ControlResponse createOrUpdateResponse(Control typeControl, ControlResponse controlResponse, EnumTypeResponse type, Object data) throws PlatformException {
		// Builds and updates nothing; callers receive null.
		return null;
	}

	@Override
	public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean controlViewBean, Object value, User currentUser, EnumBarCode enumBarCode) throws PlatformException, ParseException {
		return null;
	}

	@Override
	public EnumControlState getState(ControlViewBean controlViewBean) throws PlatformException {
		// No state is worked out here; null is returned.
		return null;
	}

}
