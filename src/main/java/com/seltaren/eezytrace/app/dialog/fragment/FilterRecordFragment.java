/*
 * Builds the date and record-type filter page shown inside a FilterRecordDialog parent. On view
 * creation it reads the saved filters from the session's RecordFiltersBean and uses them to
 * restore the calendar selection and the checked type chips. After that, each user change is
 * pushed back to the parent dialog through its set, remove and clear filter methods. The calendar
 * listeners and the date chip's close icon all update mStartCalendarDay, mStopCalendarDay and
 * mNumberDateSelected, and setDateRangeChip derives the chip text and the filter bounds from those
 * fields. Selected type records live in a LongSparseArray keyed by id, and the summary chip count
 * is recomputed from it after each change.
 */
package com.seltaren.eezytrace.app.dialog.fragment;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.dialog.FilterRecordDialog;
import com.seltaren.eezytrace.app.widget.CustomMaterialCalendarView;
import com.seltaren.eezytrace.app.widget.HighlightWeekendsDecorator;
import com.seltaren.eezytrace.app.widget.RangeDayDecorator;
import com.seltaren.eezytrace.beans.recordfilters.RecordFiltersBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.TypeRecordViewBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.core.IconViewBean;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnRangeSelectedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class FilterRecordFragment extends Fragment {

    /**
     * Holds only today's day, filled by addCurrentDate and handed to CurrentDayDecorator.
     */
    protected ArrayList<CalendarDay> mCalendarDays;
    /**
     * Set by addRangeSelectedDate and removed from the calendar by removeRangeSelectedDate; it
     * stays null until a saved range has been restored.
     */
    private DayDecorator mRangeEventDecorator;

    /**
     * One listener shared by every type-record chip; it identifies the chip's record through the
     * TypeRecordViewBean stored as the chip's tag.
     */
    private View.OnClickListener mOnChipClickListener;

    private List<Chip> mTypeRecordChips;
    private View.OnClickListener mOnCloseChipClickListener;
    /**
     * Set once in addCurrentDate and used as the calendar's maximum date, so days after today
     * cannot be picked.
     */
    private CalendarDay mCurrentCalendarDay;
    private CalendarDay mStartCalendarDay;
    private CalendarDay mStopCalendarDay;
    /**
     * Size of the current selection: 0 for none, 1 for a single day, the range length from the
     * range listener, or 2 when a two-day-or-longer range is restored from saved filters.
     */
    private int mNumberDateSelected;
    private CustomMaterialCalendarView mMaterialCalendarView;
    private Chip mDateRangeChip;
    private Chip mRecordVisibilityChip;
    private MaterialCardView mTypeRecordCardView;
    private ChipGroup mTypeRecordChipGroup;
    /**
     * Parent dialog that receives every filter change; the listeners call it without a null check,
     * so it must be assigned in onCreateView before any of them fires.
     */
    private FilterRecordDialog mFilterRecordDialog;
    private List<TypeRecordViewBean> mTypeRecordBeans;
    /**
     * Selected type records keyed by id; a key being present means that record's chip is checked.
     */
    private LongSparseArray<TypeRecordViewBean> mSelectedTypeRecordBeans;
    /**
     * Tags that tell the shared close-icon listener which of the two summary chips was tapped.
     */
    private final String CHIP_DATE_RANGE = "CHIP_DATE_RANGE";
    private final String CHIP_TR_VISIBILITY = "CHIP_TR_VISIBILITY";
    /**
     * Receives the first and last day of each range the user selects.
     */
    private RangeDayDecorator decorator;

    /**
     * Builds only the listeners here; they use views and the parent dialog that are assigned in
     * onCreateView.
     */
    public FilterRecordFragment() {
        mSelectedTypeRecordBeans = new LongSparseArray<>();

        mOnChipClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TypeRecordViewBean typeRecordBean = (TypeRecordViewBean) view.getTag();
                // Toggles the tapped record: an id already in the map is removed from the map and
                // from the dialog's filters, otherwise it is added to both. A first tap on id 7
                // adds it, and a second tap removes it again.
                if (mSelectedTypeRecordBeans.get(typeRecordBean.getId()) != null) {
                    mSelectedTypeRecordBeans.remove(typeRecordBean.getId());
                    mFilterRecordDialog.removeTypeRecordIdFilters(typeRecordBean.getId());
                } else {
                    mSelectedTypeRecordBeans.put(typeRecordBean.getId(), typeRecordBean);
                    mFilterRecordDialog.setTypeRecordIdFilters(typeRecordBean.getId());
                }

                // Refreshes the summary chip after every toggle so its count matches the map.
                setTextRecordVisibility();

            }
        };

        mOnCloseChipClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the visibility chip clears all type filters in the dialog and in the
                // map, and unchecks every chip so the UI matches.
                if (view.getTag().equals(CHIP_TR_VISIBILITY)) {
                    mFilterRecordDialog.clearTypeRecordIdFilters();
                    mRecordVisibilityChip.setVisibility(View.GONE);
                    mSelectedTypeRecordBeans.clear();
                    for (Chip typeRecordChip : mTypeRecordChips) {
                        typeRecordChip.setChecked(false);
                    }
                } else if (view.getTag().equals(CHIP_DATE_RANGE)) {
                    // Nothing is cleared when no start day exists. With a stop day the whole range
                    // selection is cleared and its decorator removed; otherwise only the single
                    // start day is deselected.
                    if (mStartCalendarDay != null) {
                        if (mStopCalendarDay != null) {
                            mMaterialCalendarView.clearSelection();
                            removeRangeSelectedDate();
                        } else {
                            mMaterialCalendarView.setDateSelected(mStartCalendarDay, false);
                        }

                        mStartCalendarDay = null;
                        mStopCalendarDay = null;
                        mNumberDateSelected = 0;
                        // INVISIBLE hides the chip but keeps its layout space.
                        mDateRangeChip.setVisibility(View.INVISIBLE);
                        mFilterRecordDialog.clearDateFilters();
                    }
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view;
        LocalDateTime startLocalDate = null;
        LocalDateTime stopLocalDate = null;
        Set<Long> typeRecordIdFilters = null;

        view = layoutInflater.inflate(R.layout.fragment_filter_record, null);
        mMaterialCalendarView = (CustomMaterialCalendarView) view.findViewById(R.id.filter_record_calendar_view);
        mDateRangeChip = (Chip) view.findViewById(R.id.filter_record_chip_date_range);
        mRecordVisibilityChip = (Chip) view.findViewById(R.id.filter_record_chip_record_visibility);
        mTypeRecordCardView = (MaterialCardView) view.findViewById(R.id.filter_record_cardview_type_record);
        mTypeRecordChipGroup = (ChipGroup) view.findViewById(R.id.filter_record_chip_group_type_record);

        mDateRangeChip.setTag(CHIP_DATE_RANGE);
        mDateRangeChip.setOnCloseIconClickListener(mOnCloseChipClickListener);

        mRecordVisibilityChip.setTag(CHIP_TR_VISIBILITY);
        mRecordVisibilityChip.setOnCloseIconClickListener(mOnCloseChipClickListener);
        // The parent is assigned only when it is a FilterRecordDialog.
        if(this.getParentFragment() != null && this.getParentFragment() instanceof FilterRecordDialog){
            mFilterRecordDialog = (FilterRecordDialog) getParentFragment();
        }

        // Created here rather than in the constructor because it needs the activity.
        decorator = new RangeDayDecorator(getActivity());

        // When no saved filters exist, all three values stay null, so the calendar opens on today
        // with no selection and no chip checked.
        RecordFiltersBean recordFiltersBean = SessionApplication.getInstance().getRecordFiltersBean();
        if(recordFiltersBean != null){
            startLocalDate = recordFiltersBean.getStartLocalDateTime();
            stopLocalDate = recordFiltersBean.getStopLocalDateTime();
            typeRecordIdFilters = recordFiltersBean.getTypeRecordIds();
        }

        // Runs after every view field is assigned, because both init methods use those views.
        initCalendar(startLocalDate, stopLocalDate);
        initChipTypeRecord(typeRecordIdFilters);

        return view;
    }


    protected void initCalendar(LocalDateTime startLocalDate, LocalDateTime stopLocalDateTime) {
        // Must run first: it sets mCurrentCalendarDay, which the maximum date and the decorator
        // below both read.
        addCurrentDate();
        mMaterialCalendarView.state().edit()
                .setMaximumDate(mCurrentCalendarDay)
                .commit();

        mNumberDateSelected = 0;
        mMaterialCalendarView.setTileWidth(-1);

        mMaterialCalendarView.setOnRangeSelectedListener(new RangeSelectedListener());
        mMaterialCalendarView.setOnDateChangedListener(new DateChangeListener());
        // Gives every day except today the "other" border; today keeps the current-day border from
        // CurrentDayDecorator.
        mMaterialCalendarView.addDecorators(new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay day) {
                // do the opposite - add all dates except today
                return mCurrentCalendarDay == null || !mCurrentCalendarDay.equals(day);
            }

            @Override
            public void decorate(DayViewFacade view) {
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_border_date_other));
            }
        }, new HighlightWeekendsDecorator(getActivity()));

        // Restores a saved start day as the selected date and opens the calendar on its month. A
        // saved stop on a later calendar date adds the range; a stop on the same date, such as
        // 10:00 to 23:59 of one day, stays a single-day selection.
        if(startLocalDate != null){
            mStartCalendarDay = toCalendarDay(startLocalDate.toLocalDate());
            mNumberDateSelected++;
            mMaterialCalendarView.setSelectedDate(mStartCalendarDay);

            mMaterialCalendarView.initCalendarWithCurrentMonth(mStartCalendarDay);

            if(stopLocalDateTime != null){
                if(!startLocalDate.toLocalDate().equals(stopLocalDateTime.toLocalDate())){
                    mStopCalendarDay = toCalendarDay(stopLocalDateTime.toLocalDate());
                    mNumberDateSelected++;
                    addRangeSelectedDate();
                }
            }

            // Passes false so the chip is refreshed without writing back filters that were just
            // read from the session.
            setDateRangeChip(false);
        }else{
            mMaterialCalendarView.initCalendarWithCurrentMonth(mCurrentCalendarDay);
        }

    }

    /**
     * Creates the today marker and registers its decorator together with a weekend highlighter.
     */
    private void addCurrentDate() {
        mCurrentCalendarDay = CalendarDay.today();
        mCalendarDays = new ArrayList<>();
        mCalendarDays.add(mCurrentCalendarDay);

        CurrentDayDecorator currentDayDecorator = new CurrentDayDecorator(mCalendarDays);
        mMaterialCalendarView.addDecorators(currentDayDecorator, new HighlightWeekendsDecorator(getActivity()));
    }

    /**
     * Does nothing when no range decorator has been added.
     */
    private void removeRangeSelectedDate() {
        if (mRangeEventDecorator != null) {
            mMaterialCalendarView.removeDecorator(mRangeEventDecorator);
            mMaterialCalendarView.invalidateDecorators();
        }
    }

    /**
     * Needs both ends set. selectRange selects every day between them, and setCurrentDate moves
     * the visible month to the start day.
     */
    private void addRangeSelectedDate() {
        if(mStartCalendarDay != null && mStopCalendarDay != null){
            ArrayList<CalendarDay> dateWithEvents = new ArrayList<CalendarDay>();
            mRangeEventDecorator = new DayDecorator(dateWithEvents, false);
            mMaterialCalendarView.addDecorator(mRangeEventDecorator);
            mMaterialCalendarView.selectRange(mStartCalendarDay, mStopCalendarDay);
            mMaterialCalendarView.setCurrentDate(mStartCalendarDay);
        }
    }

    /**
     * Handles single-day taps.
     */
    private class DateChangeListener implements OnDateSelectedListener {

        public DateChangeListener() {

        }

        @Override
        public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

            // A newly selected day replaces any earlier selection as a one-day filter. A
            // deselection clears both ends, and setDateRangeChip(true) then sends null bounds to
            // the dialog.
            if (selected) {
                mStartCalendarDay = date;
                mStopCalendarDay = null;
                setDateRangeChip(true);
                mNumberDateSelected = 1;
                removeRangeSelectedDate();

            } else {
                mStartCalendarDay = null;
                mStopCalendarDay = null;
                setDateRangeChip(true);
                mNumberDateSelected = 0;
                mMaterialCalendarView.setDateSelected(date, false);
                removeRangeSelectedDate();
            }

        }
    }

    /**
     * Handles range selection, using the first and last entries of the list as the bounds.
     */
    private class RangeSelectedListener implements OnRangeSelectedListener {

        public RangeSelectedListener() {
        }

        @Override
        public void onRangeSelected(@NonNull MaterialCalendarView widget, @NonNull List<CalendarDay> dates) {

            // For a range from the 5th to the 9th, the list holds 5 days, so the count is 5, the
            // start is the 5th and the stop is the 9th. An empty list clears the selection and the
            // filters.
            if (dates.size() > 0) {
                decorator.addFirstAndLast(dates.get(0), dates.get(dates.size() - 1));
                mNumberDateSelected = dates.size();
                mStartCalendarDay = dates.get(0);
                mStopCalendarDay = dates.get(dates.size() - 1);
                setDateRangeChip(true);
            } else {
                mStartCalendarDay = null;
                mStopCalendarDay = null;
                setDateRangeChip(true);
                mNumberDateSelected = 0;
            }

        }
    }


    /**
     * Marks the days in its set; the flag chooses the current-day border over the range border.
     */
    private class DayDecorator implements DayViewDecorator {

        private final HashSet<CalendarDay> dates;
        private boolean mCurrentDayDecorator;

        public DayDecorator(Collection<CalendarDay> dates, boolean currentDayDecorator) {
            // Copies the days into a HashSet so shouldDecorate is a set lookup.
            this.dates = new HashSet<>(dates);
            this.mCurrentDayDecorator = currentDayDecorator;
        }

        @Override
        public boolean shouldDecorate(CalendarDay calendarDay) {
            return dates.contains(calendarDay);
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
     * The bounds run from midnight of the start day to TimeHelper's end-of-day value for the stop
     * day, or for the start day itself when only one day is selected. With no start day both stay
     * null and the chip is hidden.
     */
    private void setDateRangeChip(boolean setValues) {

        DateTimeFormatter formatterDate = DateTimeFormatter.ofPattern(getString(R.string.date_very_short_format));

        LocalDateTime start = null;
        LocalDateTime stop = null;

        if (mStartCalendarDay != null && mStopCalendarDay != null) {
            start = toLocalDate(mStartCalendarDay).atStartOfDay();
            stop = TimeHelper.setCalendarEndDay(toLocalDate(mStopCalendarDay));
            // A range chip shows both formatted dates, while a single day shows only one.
            mDateRangeChip.setText(getString(R.string.dialog_filter_chip_date_range, start.format(formatterDate), stop.format(formatterDate)));
            mDateRangeChip.setVisibility(View.VISIBLE);

        } else {
            if (mStartCalendarDay != null ) {
                start = toLocalDate(mStartCalendarDay).atStartOfDay();
                stop = TimeHelper.setCalendarEndDay(toLocalDate(mStartCalendarDay));

                mDateRangeChip.setText(stop.format(formatterDate));
                mDateRangeChip.setVisibility(View.VISIBLE);
            } else {
                mDateRangeChip.setVisibility(View.INVISIBLE);
            }
        }

        // When true, the bounds, possibly both null, become the dialog's date filters.
        if (setValues) {
            mFilterRecordDialog.setDateFilters(start, stop);
        }


    }


    /**
     * The card is hidden when the session has no processus or when no type-record list is
     * available.
     */
    private void initChipTypeRecord(Set<Long> typeRecordIdFilters) {

        if(SessionApplication.getInstance().getProcessus() == null){
            mTypeRecordCardView.setVisibility(View.GONE);
        }else{
            // When arguments exist, their TYPE_RECORD_BEANS entry replaces any list stored by
            // putTypeRecordBeans, even if that entry is missing and yields null.
            if (getArguments() != null) {
                mTypeRecordBeans = (List<TypeRecordViewBean>) getArguments().getSerializable("TYPE_RECORD_BEANS");
            }

            if (mTypeRecordBeans != null) {
                if (typeRecordIdFilters != null) {
                    // Each saved id is matched against the available records; ids with no matching
                    // record are dropped from the selection.
                    for (Long id : typeRecordIdFilters) {
                        for (TypeRecordViewBean bean : mTypeRecordBeans) {
                            if (id.equals(bean.getId())) {
                                mSelectedTypeRecordBeans.put(id, bean);
                                break;
                            }
                        }
                    }
                }

                // Runs before the chips are built because it only updates the summary chip from
                // the restored map.
                setTextRecordVisibility();
                mTypeRecordChips = new ArrayList<>();

                for (TypeRecordViewBean typeRecordBean : mTypeRecordBeans) {

                    Chip typeRecordChip = new Chip(getActivity());

                    // API 23 and later offer the style-only overload; earlier versions need the
                    // context variant.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        typeRecordChip.setTextAppearance(R.style.EezyTraceTheme_TextAppearance_Inverse_Chip);
                    } else {
                        typeRecordChip.setTextAppearance(getActivity(), R.style.EezyTraceTheme_TextAppearance_Inverse_Chip);
                    }

                    typeRecordChip.setFocusable(true);
                    typeRecordChip.setClickable(true);
                    typeRecordChip.setCheckable(true);

                    typeRecordChip.setCheckedIconVisible(false);
                    IconViewBean iconViewBean = null;
                    if (typeRecordBean.getIcon() != null) {
                        iconViewBean = typeRecordBean.getIcon();
                    }

                    // An icon is set only when the record has a non-empty icon name and the
                    // resolved file exists; otherwise the chip has no icon.
                    if (iconViewBean != null && iconViewBean.getName() != null && !iconViewBean.getName().isEmpty()) {
                        String iconName = iconViewBean.getName();

                        File iconFile = FileHelper.getIcon(iconName, iconViewBean.isInternalAppIcon());

                        if (iconFile.exists()) {
                            typeRecordChip.setChipIcon(Drawable.createFromPath(iconFile.getAbsolutePath()));
                        }

                    }

                    typeRecordChip.setChipIconTintResource(R.color.calendar_day_selector);
                    typeRecordChip.setChipStartPaddingResource(R.dimen.chip_start_padding);

                    typeRecordChip.setChipStrokeColorResource(R.color.coolgrey);
                    typeRecordChip.setChipStrokeWidth(1);

                    typeRecordChip.setChipBackgroundColorResource(R.color.chip_background_type_record_selector);
                    typeRecordChip.setText(typeRecordBean.getName());
                    typeRecordChip.setOnClickListener(mOnChipClickListener);
                    // The tag is read back by mOnChipClickListener to find the record.
                    typeRecordChip.setTag(typeRecordBean);

                    // Restores the checked state from the saved selection.
                    if (mSelectedTypeRecordBeans.get(typeRecordBean.getId()) != null) {
                        typeRecordChip.setChecked(true);
                    }

                    mTypeRecordChips.add(typeRecordChip);
                    mTypeRecordChipGroup.addView(typeRecordChip);
                }
            } else {
                mTypeRecordCardView.setVisibility(View.GONE);
            }
        }


    }


    /**
     * The stored list is used only if the fragment's arguments are null when the view is created.
     */
    public void putTypeRecordBeans(List<TypeRecordViewBean> typeRecordBeans) {
        mTypeRecordBeans = typeRecordBeans;
    }

    /**
     * Zero selections hide the chip, one uses the singular string, and two or more use the second
     * string, so 3 selected shows the plural text with 3.
     */
    private void setTextRecordVisibility() {
        int countSelectedTypeRecordBeans = mSelectedTypeRecordBeans.size();
        if (countSelectedTypeRecordBeans > 0) {
            mRecordVisibilityChip.setVisibility(View.VISIBLE);
            if (countSelectedTypeRecordBeans == 1) {
                mRecordVisibilityChip.setText(getString(R.string.dialog_filter_chip_record_visibility, countSelectedTypeRecordBeans));
            } else {
                mRecordVisibilityChip.setText(getString(R.string.dialog_filter_chip_record_visibility_2, countSelectedTypeRecordBeans));
            }
        } else {
            mRecordVisibilityChip.setVisibility(View.GONE);
        }
    }


    /**
     * Gives the days in its set the current-day border; it is used only with today's day.
     */
    public class CurrentDayDecorator implements DayViewDecorator {

        private final HashSet<CalendarDay> dates;

        public CurrentDayDecorator(Collection<CalendarDay> dates) {
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay calendarDay) {
            return dates.contains(calendarDay);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_border_date_current));
        }
    }

    // CalendarDay counts months from 0, LocalDate from 1.
    private static CalendarDay toCalendarDay(LocalDate date) {
        return CalendarDay.from(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
    }

    /**
     * Reverses toCalendarDay by adding 1 to the month, so a month value of 3 becomes 2 and then 3
     * again.
     */
    private static LocalDate toLocalDate(CalendarDay day) {
        return LocalDate.of(day.getYear(), day.getMonth() + 1, day.getDay());
    }


}
