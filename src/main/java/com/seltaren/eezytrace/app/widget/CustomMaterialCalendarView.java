/*
 * Extends MaterialCalendarView so it can remember the day it was opened on.
 * initCalendarWithCurrentMonth records that day, shows its month and installs the title click. The
 * title click sends the calendar back to that month, or to today's month when no day was given.
 */
package com.seltaren.eezytrace.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

/**
 * Month calendar of the date controls. It opens on the month of a given day and a click on the
 * month title brings the calendar back to that month.
 */
public class CustomMaterialCalendarView extends MaterialCalendarView {

    /**
     * The day whose month the calendar was opened on; null shows the current month.
     */
    private CalendarDay mInitialDay;

    public CustomMaterialCalendarView(Context context) {
        super(context);
    }

    public CustomMaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the month of the day given and makes a title click come back to it.
     */
    public void initCalendarWithCurrentMonth(CalendarDay day) {
        // Kept so the title click always returns to this day, even after the user has moved to
        // other months.
        mInitialDay = day;
        // A null day shows the month of today, taken at the time of the call.
        setCurrentDate(day != null ? day : CalendarDay.today());
        enableBackTitleClick();
    }

    /**
     * Makes a click on the month title come back to the month the calendar was opened on, after
     * the title click was turned off (setOnTitleClickListener(null)).
     */
    public void enableBackTitleClick() {
        setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null initial day uses today as of the click, not as of opening. The true flag
                // asks the library to scroll smoothly to that month.
                setCurrentDate(mInitialDay != null ? mInitialDay : CalendarDay.today(), true);
            }
        });
    }
}
