/*
 * Calendar provider registered under CALENDAR_DLC_SUPPLIER, with all response logic inherited from
 * the date-time base class.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.dateTime;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.CalendarFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class CalendarDlcSupplierControlFormatProvider extends AbstractDateTimeControlFormatProvider {

	public CalendarDlcSupplierControlFormatProvider() {
		super(EnumFormat.CALENDAR_DLC_SUPPLIER);
	}

	/**
	 * Treats the four calendar formats named here as interchangeable, on top of the base check.
	 */
	@Override
	public boolean isComptatibleFormat(EnumFormat format) {
		return 	super.isComptatibleFormat(format)
					|| EnumFormat.CALENDAR == format
						|| EnumFormat.CALENDAR_DLC_SECONDAIRE == format
						|| EnumFormat.CALENDAR_CONSO == format
						|| EnumFormat.CALENDAR_DLC_SUPPLIER == format;
	}

	/**
	 * Returns the shared calendar fragment class, the same one the other calendar providers
	 * return.
	 */
	@Override
	public Class<? extends Fragment> getFragmentClass() throws PlatformException {
		return CalendarFragment.class;
	}
}
