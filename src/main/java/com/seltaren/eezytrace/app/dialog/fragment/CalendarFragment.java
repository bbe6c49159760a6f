/*
 * A month calendar in which one "current" day is selected and drawn with its own border. That day
 * comes from the "DATE" argument, in epoch milliseconds, or is today. Every other day gets a
 * different border, and weekends are highlighted. The chosen day, and each later selection, is
 * pushed to the parent fragment when that parent is a CalendarDialog. onCreateView must bind
 * mCalendarView before initCalendar runs, because addCurrentDate and the decorators all use it.
 */
package com.seltaren.eezytrace.app.dialog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.CalendarDialog;
import com.seltaren.eezytrace.app.widget.CustomMaterialCalendarView;
import com.seltaren.eezytrace.app.widget.HighlightWeekendsDecorator;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;


public class CalendarFragment extends Fragment {

    protected CustomMaterialCalendarView mCalendarView;
    /**
     * The day treated as current; the "other" border decorator excludes exactly this day.
     */
    protected CalendarDay mCurrentCalendarDay;
    /**
     * Holds only the current day, and is handed to CurrentDayDecorator.
     */
    protected ArrayList<CalendarDay> calendarDays;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_calendar_range, null);

        this.mCalendarView = (CustomMaterialCalendarView) view.findViewById(R.id.calendarView);

        initCalendar();

        return view;
    }

    /**
     * The listener is attached first, then addCurrentDate sets and reports the initial day.
     */
    protected void initCalendar() {
        // Set calendar current date
        mCalendarView.setOnDateChangedListener(new DateChangeListener());
        addCurrentDate();

        mCalendarView.addDecorators(new DayViewDecorator() {
                                        @Override
                                        public boolean shouldDecorate(CalendarDay day) {
                                            // With the current day on the 10th, the 9th and the
                                            // 11th get the "other" border and the 10th does not. A
                                            // null current day decorates every day.
                                            return mCurrentCalendarDay == null || !mCurrentCalendarDay.equals(day);
                                        }
                                        @Override
                                        public void decorate(DayViewFacade view) {
                                            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_border_date_other));
                                        }
                                    },
            // Set calendar highlight weekends
            new HighlightWeekendsDecorator(getActivity())
        );

    }

    protected void addCurrentDate(){
        CalendarDay lCalendarDay = CalendarDay.today();

        // get("DATE") checks that the key is present with a non-null value before getLong reads
        // it. Calendar.getInstance uses the default time zone, so the same milliseconds can map to
        // a different day on devices in other zones.
        if(getArguments() != null && getArguments().get("DATE") != null){
            Date lDate = new Date(getArguments().getLong("DATE"));
            Calendar lCalendar = Calendar.getInstance();

            lCalendar.setTime(lDate);

            lCalendarDay = CalendarDay.from(lCalendar);

        }

        this.mCurrentCalendarDay = lCalendarDay;
        this.mCalendarView.setCurrentDate(mCurrentCalendarDay);

        calendarDays = new ArrayList<>();
        calendarDays.add(mCurrentCalendarDay);

        this.mCalendarView.initCalendarWithCurrentMonth(mCurrentCalendarDay);
        // Selects the current day so the widget and mCurrentCalendarDay agree.
        this.mCalendarView.setSelectedDate(mCurrentCalendarDay.getDate());

        // Reads the selection back from the widget, so the parent receives exactly what the widget
        // selected, even without a user tap.
        updateDateToControl(this.mCalendarView.getSelectedDate());

        CurrentDayDecorator decorator = new CurrentDayDecorator(calendarDays);

        this.mCalendarView.addDecorators(decorator,
                // Set calendar highlight weekends
                new HighlightWeekendsDecorator(getActivity())
        );
    }

    /**
     * Any other parent, or no parent fragment, means the date is simply not passed on.
     */
    private void updateDateToControl(CalendarDay calendarDay) {
        if(getParentFragment() != null
                && getParentFragment() instanceof CalendarDialog){
            ((CalendarDialog) getParentFragment()).setDate(calendarDay);
        }
    }

    private class DateChangeListener implements OnDateSelectedListener{

        @Override
        public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
            updateDateToControl(date);
        }
    }


    /**
     * Puts the current-day border on every day in its set.
     */
    public class CurrentDayDecorator implements DayViewDecorator {

        private final HashSet<CalendarDay> dates;

        public CurrentDayDecorator(Collection<CalendarDay> dates) {
            // The collection is copied into a HashSet at construction, which gives quick lookups
            // per day cell. Changes made to calendarDays afterwards are not seen here.
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_border_date_current));
        }
    }

}
