/*
 * A calendar decorator that paints a translucent background on Saturdays and Sundays. It picks
 * days the same way as HighlightWeekendsDecorator but leaves their selection drawable untouched,
 * even though it loads one in its constructor.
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

public class HighlightWeekendsLSDecorator implements DayViewDecorator {

    private static final int color = Color.parseColor("#2252B3D9");
    private final Drawable highlightDrawable = new ColorDrawable(color);
    private final Drawable drawable;

    public HighlightWeekendsLSDecorator(Context context){
        drawable =  context.getResources().getDrawable(R.drawable.calendar_border_date_range_selector);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        DayOfWeek weekDay = LocalDate.of(day.getYear(), day.getMonth() + 1, day.getDay()).getDayOfWeek();
        return weekDay == DayOfWeek.SATURDAY || weekDay == DayOfWeek.SUNDAY;
    }

    @Override
    public void decorate(DayViewFacade view) {
        // Only the background changes; the drawable loaded in the constructor is never applied
        // here.
        view.setBackgroundDrawable(highlightDrawable);
    }

}
