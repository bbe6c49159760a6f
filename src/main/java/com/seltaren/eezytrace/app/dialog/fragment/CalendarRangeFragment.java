/*
 * Lets the user pick a date range, no later than today, on a calendar and reports it to an
 * enclosing CalendarRangeDialog. onCreateView inflates the calendar, and initCalendar caps it at
 * today, marks today with its own border and gives every other day a neutral border.
 * DateChangeListener drives a selection cycle kept in mNumberDateSelected. A first tap sets the
 * start, and a second tap on another day fixes the stop and paints the whole range. A further tap
 * either starts a new range or clears everything. After each change refreshRangeDatesInDialog
 * pushes the current start and stop to the parent dialog.
 */
package com.seltaren.eezytrace.app.dialog.fragment;

import androidx.fragment.app.Fragment;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.CalendarRangeDialog;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;

/**
 * Control calendar events
 *
 */
public class CalendarRangeFragment extends Fragment {
    private MaterialCalendarView mCalendarView;
    private CalendarDay mStartDate;
    private CalendarDay mStopDate;
    /**
     * Step of the current selection that the listener branches on: 0 means no start, 1 means only
     * mStartDate is set, and 2 means mStopDate has closed the range.
     */
    private int mNumberDateSelected;
    /**
     * Today's day, set by addCurrentDate; the neutral-border decorator skips this day so today
     * keeps its own border.
     */
    private CalendarDay mCurrentCalendarDay;
    /**
     * Range decorator most recently added by addRangeSelectedDate, kept so removeRangeSelectedDate
     * can take it off the calendar.
     */
    private DayDecorator mRangeEventDecorator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_calendar_range, null);
        mCalendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView);

        initCalendar();

        return view;
    }

    /**
     * Initialize calendar and add the restriction on the last possible date (= today's date)
     */
    private void initCalendar() {
        Calendar calendar = GregorianCalendar.getInstance();
        addCurrentDate(calendar);
        // The same calendar that produced today's day sets the upper bound, so days after today
        // cannot be chosen.
        mCalendarView.state().edit().setMaximumDate(calendar).commit();
        mNumberDateSelected = 0;

        mCalendarView.setOnDateChangedListener(new DateChangeListener());


        // addCurrentDate has already set mCurrentCalendarDay by this point, so every day except
        // today gets the neutral border.
        mCalendarView.addDecorator(new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay day) {
                return mCurrentCalendarDay == null || !mCurrentCalendarDay.equals(day);
            }

            @Override
            public void decorate(DayViewFacade view) {
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_border_date_other));
            }
        });
    }

    /**
     * Add today's date decorator
     */
    private void addCurrentDate(Calendar calendar) {
        // Today is wrapped in a one-element list for a DayDecorator built with the current-day
        // flag set.
        mCurrentCalendarDay = CalendarDay.from(calendar);

        Collection<CalendarDay> calendarsTmp = new ArrayList<>();
        calendarsTmp.add(mCurrentCalendarDay);
        DayDecorator day = new DayDecorator(calendarsTmp, true);
        mCalendarView.addDecorator(day);
    }

    /**
     * Add the date range decorators
     */
    private void addRangeSelectedDate() {
        // Nothing is selected or painted until both ends of the range are known.
        if (mStartDate != null && mStopDate != null) {
            Collection<CalendarDay> calendarsTmp = new ArrayList<>();
            Calendar cal = Calendar.getInstance();
            cal.setTime(mStartDate.getDate());
            Date dateLimit = mStopDate.getDate();

            // Walks one day at a time from start to stop inclusive, selecting each day and
            // collecting it for the decorator. For example, a start on the 3rd and a stop on the
            // 5th selects and decorates the 3rd, 4th and 5th.
            while (!cal.getTime().after(dateLimit)) {
                calendarsTmp.add(CalendarDay.from(cal));
                mCalendarView.setDateSelected(cal, true);
                cal.add(Calendar.DATE, 1);
            }

            mRangeEventDecorator = new DayDecorator(calendarsTmp, false);
            mCalendarView.addDecorator(mRangeEventDecorator);
        }
    }

    /**
     * Remove the date range decorators
     */
    private void removeRangeSelectedDate() {
        // Only the decorator held in mRangeEventDecorator is removed; invalidateDecorators redraws
        // the days so the range border disappears.
        if (mRangeEventDecorator != null) {
            mCalendarView.removeDecorator(mRangeEventDecorator);
            mCalendarView.invalidateDecorators();
        }
    }

    /**
     * Send updated dates to CalendarRangeDialog
     */
    private void refreshRangeDatesInDialog() {
        Fragment fragment = getParentFragment();

        // Nothing is sent when the parent fragment is missing or is not a CalendarRangeDialog.
        if (fragment != null && fragment instanceof CalendarRangeDialog) {
            // With both ends known the full range is sent; with only a start the stop is null;
            // with neither, both values are null.
            if (mStartDate != null && mStopDate != null) {
                // Move the stop date to the end of its day so that the whole day is included in the range
                Calendar calendarStopDate = mStopDate.getCalendar();
                // A stop on the 5th thus becomes the 5th at 23:59:59.999, so anything later that
                // same day still falls inside the range.
                calendarStopDate.set(Calendar.HOUR_OF_DAY, 23);
                calendarStopDate.set(Calendar.MINUTE, 59);
                calendarStopDate.set(Calendar.SECOND, 59);
                calendarStopDate.set(Calendar.MILLISECOND, 999);

                ((CalendarRangeDialog) fragment).setRangeDates(mStartDate.getDate(), calendarStopDate.getTime());
            } else if (mStartDate != null) {
                ((CalendarRangeDialog) fragment).setRangeDates(mStartDate.getDate(), null);
            } else {
                ((CalendarRangeDialog) fragment).setRangeDates(null, null);
            }
        }
    }

    /**
     * Paints a fixed set of days with one of two borders: the current-day border when built with
     * currentDayDecorator true, otherwise the range border.
     */
    private class DayDecorator implements DayViewDecorator {
        private boolean mCurrentDayDecorator;
        private final HashSet<CalendarDay> dates;

        public DayDecorator(Collection<CalendarDay> dates, boolean currentDayDecorator) {
            // The days are copied into a HashSet so shouldDecorate tests membership by CalendarDay
            // equality without scanning a list.
            this.dates = new HashSet<>(dates);
            mCurrentDayDecorator = currentDayDecorator;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            if (mCurrentDayDecorator) {
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_border_date_current));
            } else {
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_border_date_range));
            }
        }
    }

    /**
     * Listener linked to a date change in the calendar
     */
    private class DateChangeListener implements OnDateSelectedListener {
        @Override
        public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
            // First tap of a cycle: the day becomes the start, and the dialog gets a start with no
            // stop.
            if (mNumberDateSelected == 0) {
                mStartDate = date;
                mNumberDateSelected++;
                refreshRangeDatesInDialog();
            } else if (mNumberDateSelected == 1 && selected) {
                // A second tap on the start day itself is ignored and the count stays at 1. On any
                // other day the earlier of the two becomes the start, so the range is always
                // ordered; a start on the 10th followed by a tap on the 7th gives 7th to 10th.
                if (!date.getDate().equals(mStartDate.getDate())) {
                    if (date.getDate().after(mStartDate.getDate())) {
                        mStopDate = date;
                    } else {
                        mStopDate = mStartDate;
                        mStartDate = date;
                    }

                    // The dialog is updated before the days in between are selected and decorated.
                    refreshRangeDatesInDialog();
                    mNumberDateSelected++;
                    addRangeSelectedDate();
                }
            } else {
                // Reached on a tap once a range is complete, or on a deselection while only a
                // start is set. The selection is copied before iterating because setDateSelected
                // changes it. Every selected day is cleared except the tapped day when it was just
                // selected.
                for (CalendarDay day : new ArrayList<>(mCalendarView.getSelectedDates())) {
                    if (!(selected && day.equals(date))) {
                        mCalendarView.setDateSelected(day, false);
                    }
                }
                // A selecting tap restarts the cycle with that day as the only end. A deselecting
                // tap clears both ends and returns the count to 0. Either way the range decorator
                // is taken off.
                if (selected) {
                    mStartDate = date;
                    mStopDate = null;
                    refreshRangeDatesInDialog();
                    mNumberDateSelected = 1;
                    removeRangeSelectedDate();
                } else {
                    mStartDate = null;
                    mStopDate = null;
                    refreshRangeDatesInDialog();
                    mNumberDateSelected = 0;
                    mCalendarView.setDateSelected(date, false);
                    removeRangeSelectedDate();
                }
            }
        }
    }
}
