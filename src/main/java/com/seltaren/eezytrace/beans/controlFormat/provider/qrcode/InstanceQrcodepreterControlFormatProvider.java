/*
 * Provider for the INSTANCE_QRCODE_INTERPRETER format. It keeps the pre-record phase and the empty
 * response hooks of the abstract base and only points the caller to QrCodeInterpreterFragment.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.qrcode;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter.QrCodeInterpreterFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class InstanceQrcodepreterControlFormatProvider extends AbstractQrcodepreterControlFormatProvider {

	public InstanceQrcodepreterControlFormatProvider() {
		super(EnumFormat.INSTANCE_QRCODE_INTERPRETER);
	}
	@Override
	public Class<? extends Fragment> getFragmentClass() throws PlatformException {
		return QrCodeInterpreterFragment.class;
	}

}
