/*
 * Plugs into MaterialCalendarView as a DayViewDecorator. For each day cell the library asks
 * shouldDecorate, and for the days that match it applies decorate, which sets the current-day
 * border drawable. The set of days is fixed when the decorator is built.
 */
package com.seltaren.eezytrace.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.seltaren.eezytrace.R;

import java.util.Collection;
import java.util.HashSet;

/**
 * Gives the days of its set (in practice today) the current-day border.
 */
public class CurrentDayDecorator implements DayViewDecorator {

    /**
     * A copy of the days given, so later changes to the caller's list do not reach the decorator.
     */
    private final HashSet<CalendarDay> mDates;
    private final Drawable mDrawable;

    public CurrentDayDecorator(Context context, Collection<CalendarDay> dates) {
        this.mDates = new HashSet<>(dates);
        // Loaded once and shared by every decorated day.
        this.mDrawable = ContextCompat.getDrawable(context, R.drawable.calendar_border_date_current);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Relies on CalendarDay equality, so a day matches whatever instance the library passes
        // in.
        return mDates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // Replaces the day's background with the border drawable loaded in the constructor.
        view.setBackgroundDrawable(mDrawable);
    }
}
