package com.seltaren.eezytrace.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.seltaren.eezytrace.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.HashSet;

/**
 * Draw the border of the first and last day of a date range.
 */
public class RangeDayDecorator implements DayViewDecorator {

    private final Drawable   drawable;

    /**
     * Holds at most the two range ends. If first equals last, the set keeps a single day.
     */
    private final HashSet<CalendarDay> list = new HashSet<>();

    public RangeDayDecorator(Context context) {
        // Loaded once and shared by every decorated day.
        drawable = context.getResources().getDrawable(R.drawable.calendar_border_date_range);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return list.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setSelectionDrawable(drawable);
    }

    /**
     * Set the first and last day.
     * @param first
     * @param last
     */
    public void addFirstAndLast(CalendarDay first, CalendarDay last) {
        // Clearing first means only the latest range is decorated. Callers must refresh the
        // calendar decorators for the change to show.
        list.clear();

        list.add(first);
        list.add(last);
    }

}
