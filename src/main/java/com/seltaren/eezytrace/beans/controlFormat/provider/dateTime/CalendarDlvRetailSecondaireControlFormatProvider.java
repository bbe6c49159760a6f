/*
 * Calendar provider registered under CALENDAR_DLV_RETAIL_SECONDAIRE, inheriting date and hour
 * handling from the date-time base class.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.dateTime;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.CalendarFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class CalendarDlvRetailSecondaireControlFormatProvider extends AbstractDateTimeControlFormatProvider {

	public CalendarDlvRetailSecondaireControlFormatProvider() {
		super(EnumFormat.CALENDAR_DLV_RETAIL_SECONDAIRE);
	}

	/**
	 * Compatibility is the base check or one of the four CALENDAR formats listed below.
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
	 * Data for this format is entered through the common CalendarFragment screen.
	 */
	@Override
	public Class<? extends Fragment> getFragmentClass() throws PlatformException {
		return CalendarFragment.class;
	}
}
