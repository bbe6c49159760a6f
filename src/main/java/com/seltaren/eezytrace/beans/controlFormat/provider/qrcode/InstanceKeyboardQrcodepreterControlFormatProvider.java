/*
 * Provider for the INSTANCE_KEYBOARD_QRCODE_INTERPRETER format. It keeps the pre-record phase and
 * the empty response hooks of the abstract base and only points the caller to
 * QrCodeKeyboardInterpreterFragment.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.qrcode;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter.QrCodeKeyboardInterpreterFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class InstanceKeyboardQrcodepreterControlFormatProvider extends AbstractQrcodepreterControlFormatProvider {
	public InstanceKeyboardQrcodepreterControlFormatProvider() {
		// Hands the format to the base constructor.
		super(EnumFormat.INSTANCE_KEYBOARD_QRCODE_INTERPRETER);
	}
	@Override
	public Class<? extends Fragment> getFragmentClass() throws PlatformException {
		return QrCodeKeyboardInterpreterFragment.class;
	}
}
