/*
 * A calendar decorator that paints a translucent background on Saturdays and Sundays and gives
 * those days a bordered selection drawable. shouldDecorate picks the days and decorate styles each
 * picked one.
 */
package com.seltaren.eezytrace.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.seltaren.eezytrace.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;

public class HighlightWeekendsDecorator implements DayViewDecorator {

    /**
     * parseColor reads eight hex digits as alpha, red, green, blue, so the leading 22 makes the
     * tint mostly transparent.
     */
    private static final int color = Color.parseColor("#2252B3D9");
    private final Drawable highlightDrawable = new ColorDrawable(color);
    private final Drawable drawable;

    public HighlightWeekendsDecorator(Context context){
        drawable =  context.getResources().getDrawable(R.drawable.calendar_border_date_range_selector);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // The day's fields, with one added to the month, are turned into a LocalDate only to read
        // its day of week.
        DayOfWeek weekDay = LocalDate.of(day.getYear(), day.getMonth() + 1, day.getDay()).getDayOfWeek();
        return weekDay == DayOfWeek.SATURDAY || weekDay == DayOfWeek.SUNDAY;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(highlightDrawable);
        // Weekend days also get the border selector as their selection look.
        view.setSelectionDrawable(drawable);
    }

}
