/*
 * Calendar provider registered under CALENDAR_CONSO; all date handling is inherited from the
 * date-time base class.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.dateTime;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.CalendarFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class CalendarConsoControlFormatProvider extends AbstractDateTimeControlFormatProvider {

	public CalendarConsoControlFormatProvider() {
		super(EnumFormat.CALENDAR_CONSO);
	}

	/**
	 * Accepts the four calendar formats listed here, plus whatever the base check accepts.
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
	 * Every accepted format is shown with the same calendar fragment.
	 */
	@Override
	public Class<? extends Fragment> getFragmentClass() throws PlatformException {
		return CalendarFragment.class;
	}
}
