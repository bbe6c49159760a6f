/*
 * Calendar provider for the plain CALENDAR format; date storage, state and barcode handling come
 * from the date-time base class.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.dateTime;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.CalendarFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class CalendarControlFormatProvider extends AbstractDateTimeControlFormatProvider {

	public CalendarControlFormatProvider() {
		super(EnumFormat.CALENDAR);
	}

	/**
	 * Besides the base check, any of the four listed calendar variants counts as compatible.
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
	 * The screen used for this format is always CalendarFragment.
	 */
	@Override
	public Class<? extends Fragment> getFragmentClass() throws PlatformException {
		return CalendarFragment.class;
	}
}
