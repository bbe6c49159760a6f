/*
 * Provider for the INSTANCE_QRCODE_SEARCH_LIST_INTERPRETER format. It keeps the pre-record phase
 * and the empty response hooks of the abstract base and only points the caller to
 * QrCodeAndSearchInstanceInterpreterFragment.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.qrcode;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter.QrCodeAndSearchInstanceInterpreterFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class InstanceQrcodeSearchListInterpreterControlFormatProvider extends AbstractQrcodepreterControlFormatProvider {
	public InstanceQrcodeSearchListInterpreterControlFormatProvider() {
		// Hands the format to the base constructor.
		super(EnumFormat.INSTANCE_QRCODE_SEARCH_LIST_INTERPRETER);
	}
	@Override
	public Class<? extends Fragment> getFragmentClass() throws PlatformException {
		return QrCodeAndSearchInstanceInterpreterFragment.class;
	}
}
