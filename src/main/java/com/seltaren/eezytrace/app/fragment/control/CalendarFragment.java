/*
 * Drives a date control, with an optional time-of-day widget, inside a record process screen.
 * Views are bound in initOnCreateView; initOnActivityCreated then reads the control's last DATE
 * and HOUR responses and its JSON settings, and initCalendarFragment either pre-fills an editable
 * calendar or shows stored answers read-only. Pre-fill, day limits and hour bounds come from the
 * JSON settings or from the secondary DLC days and minutes of the record's joined element,
 * optionally counted from an OPEN_DATE control's answer. mSelectedCalendar holds the current
 * choice; each change is reported to mListener as ResponseBean lists and echoed in the activity's
 * result bar.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.widget.CurrentDayDecorator;
import com.seltaren.eezytrace.app.widget.CustomMaterialCalendarView;
import com.seltaren.eezytrace.app.widget.HighlightWeekendsDecorator;
import com.seltaren.eezytrace.app.widget.HourWidgetLayout;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.jsonparam.CalendarJsonBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.enums.record.EnumRecordVersion;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataProductEntity;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class CalendarFragment extends EezyTraceFragment {

    private static final Logger mLogger = Logger.getLogger(CalendarFragment.class);

    private TextView mDLCSecondaire;
    private LinearLayout mDescriptionLayout;
    private TextView mDescriptionTypeControl;
    private CustomMaterialCalendarView mCalendarView;

    /**
     * Today's day once addCurrentDate has run. The border decorator skips this day, and while it
     * is null, as on finished records, every day gets the border.
     */
    private CalendarDay mCurrentCalendarDay;
    /**
     * The chosen date and, when the hour widget is used, its time. Null means there is no answer,
     * and both displayResult and updateResponseControl branch on that.
     */
    private Calendar mSelectedCalendar = null;
    
    private HourWidgetLayout mHourWidgetLayout;

    /**
     * Secondary DLC of the joined element: a day count here and, in mEntityDlcTime, a count of
     * minutes. Both stay null unless the joined element is a product entity or a recipe.
     */
    private Integer mEntityDlcDate = null;
    private Integer mEntityDlcTime = null;

    /**
     * Decided once in initCalendarFragment. When true, initCalendarWithCalendarJsonBean shows the
     * hour widget and fills in its time.
     */
    private boolean mHourWidgetCanBeDisplayed;
    /**
     * Set from the OPEN_DATE control's answer. When present it replaces now as the base from which
     * day and minute limits are counted.
     */
    private Date mOpenDate;
    /**
     * Overlay made visible on a finished record so that taps do not reach the calendar.
     */
    private View mDisableClickView;
    
    /**
     * Exact date-time bounds built by initMaxAndMinDateWithHour. A null bound is not enforced by
     * manageCalendarConfirmity.
     */
    private Calendar minDateWitHour = null;
    private Calendar maxDateWithHour = null;
    
    /**
     * Rebuilds the calendar for the newly shown month when the user pages. It is attached only
     * while the record is editable.
     */
    private OnMonthChangedListener mMonthChangeListener = new OnMonthChangedListener() {

        @Override
        public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
            mCalendarView.initCalendarWithCurrentMonth(date);
        }
        
    };

    /**
     * Only looks up views. Nothing is filled until initOnActivityCreated, which uses these
     * references.
     */
    @Override
    protected void initOnCreateView() throws PlatformException {
        mCalendarView = (CustomMaterialCalendarView) mRootView.findViewById(R.id.calendarView);
        mDLCSecondaire = (TextView) mRootView.findViewById(R.id.dlc);
        mDescriptionLayout = (LinearLayout) mRootView.findViewById(R.id.descriptionLayout);
        mDescriptionTypeControl = (TextView) mRootView.findViewById(R.id.descriptionTypeControl);
        mHourWidgetLayout = (HourWidgetLayout) mRootView.findViewById(R.id.calendar_widget_hour_layout);
        mDisableClickView = mRootView.findViewById(R.id.disableClickView);
    }
    
    /**
     * Reads the saved answers and settings and builds the calendar state. It then gives every day
     * except today a border and highlights weekends.
     */
    @Override
    protected void initOnActivityCreated() throws PlatformException {
        mTypeControl = mControlViewBean.getTypeControl();
        
        // Get the last responses of the control if they exist
        Date lastDate = (Date) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.DATE);
        Number hour = (Number) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.HOUR);
        
        // Creation of a bean to get data into
        CalendarJsonBean bean = new CalendarJsonBean();
        String jsonParams;
        EnumFormat format;
        // Records created before version 3 take their JSON settings and format from the control's
        // type. Later records carry their own settings on the control itself.
        if (EnumRecordVersion.isBeforeVersion_3(mRecordViewBean.getRecordCreationVersion())) {
            jsonParams = mTypeControl.getJsonParam();
            format = mTypeControl.getFormat();
        } else {
            jsonParams = mControlViewBean.getJsonParam();
            format = mControlViewBean.getFormat();
        }
        
        // A parse failure is logged and the freshly constructed bean is kept, so the control still
        // opens.
        try {
            // If json params exist, we convert them into the bean
            if (jsonParams != null && !jsonParams.isEmpty()) {
                ObjectMapper mapper = new ObjectMapper();
                bean = mapper.readValue(jsonParams, CalendarJsonBean.class);
            }
        } catch (IOException e) {
            mLogger.error(getActivity(), "Error while getting json Params", new PlatformException(1, e.getMessage()));
        }
        
        initCalendarFragment(format, bean, lastDate, hour);
        String description = mTypeControl.getDescription();
        // The description row is shown only when the type has non-blank text and the layout
        // contains that row.
        if(description != null && !description.trim().isEmpty() && mDescriptionLayout != null) {
            mDescriptionLayout.setVisibility(View.VISIBLE);
            mDescriptionTypeControl.setText(LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.DESCRIPTION));
        }
        mCalendarView.addDecorators(new DayViewDecorator() {
            
            @Override
            public void decorate(DayViewFacade view) {
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_border_date_other));
            }
            
            @Override
            public boolean shouldDecorate(CalendarDay day) {
                // True for every day that is not today, and for all days while today is unset.
                return mCurrentCalendarDay == null || !mCurrentCalendarDay.equals(day);
            }
        }, new HighlightWeekendsDecorator(getActivity()));
    }
    
    @Override
    protected String getTitleFragment() throws PlatformException {
        return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME);
    }
    
    /**
     * Returns null instead of a translation when there is no type or no non-blank subtitle.
     */
    @Override
    protected String getSubtitleFragment() throws PlatformException {
        if(mControlViewBean != null && mControlViewBean.getTypeControl() != null && mControlViewBean.getTypeControl().getSubtitle() != null && !mControlViewBean.getTypeControl().getSubtitle().trim().isEmpty()) {
            return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.SUBTITLE);
        } else {
            return null;
        }
    }

    /**
     * Loads the joined element's secondary DLC, decides whether the hour widget may appear and
     * fills in the DLC label. It then branches: editable records are pre-filled and made
     * clickable, while finished or finalizing records only redisplay their saved answer.
     */
    private void initCalendarFragment(EnumFormat format, CalendarJsonBean bean, Date date, Number hour) throws DatabaseException {
        // Load dlc from the joined element.
        if (mRecordViewBean.getJoinedElement() != null && ((mRecordViewBean.getJoinedElement() instanceof AbstractAuditedDataProductEntity) || mRecordViewBean.getJoinedElement() instanceof Recipe)) {
            // Product entities and recipes both expose the same pair of DLC values. They are read
            // here from whichever type the joined element is.
            if (mRecordViewBean.getJoinedElement() instanceof AbstractAuditedDataProductEntity) {
                mEntityDlcDate = ((AbstractAuditedDataProductEntity) mRecordViewBean.getJoinedElement()).getDlcSecondaire();
                mEntityDlcTime = ((AbstractAuditedDataProductEntity) mRecordViewBean.getJoinedElement()).getDlcSecondaireTime();
            } else {
                mEntityDlcDate = ((Recipe) mRecordViewBean.getJoinedElement()).getDlcSecondaire();
                mEntityDlcTime = ((Recipe) mRecordViewBean.getJoinedElement()).getDlcSecondaireTime();
            }
        }

        // && binds tighter than ||. The widget is allowed when a DLC time exists and the control
        // is either OPEN_DATE on CALENDAR format or uses a secondary-DLC format. It is also
        // allowed when no DLC day exists and the settings turn on time management.
        mHourWidgetCanBeDisplayed = (mEntityDlcTime != null && (mControlViewBean.getCode() != null && mControlViewBean.getCode().equals("OPEN_DATE") && format == EnumFormat.CALENDAR || format == EnumFormat.CALENDAR_DLC_SECONDAIRE || format == EnumFormat.CALENDAR_DLV_RETAIL_SECONDAIRE))
        || (mEntityDlcDate == null && bean.isTimeManagement());
        // On a secondary format the label shows days plus a formatted time when both DLC values
        // exist, and days alone when only the day count exists. In every other case it is hidden.
        if ((mEntityDlcDate != null && mEntityDlcTime != null && (format == EnumFormat.CALENDAR_DLC_SECONDAIRE || format == EnumFormat.CALENDAR_DLV_RETAIL_SECONDAIRE))) {
            SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.date_time_format), Locale.getDefault());
            Calendar calend = GregorianCalendar.getInstance();
            // Only hour and minute matter for the text, so seconds and milliseconds are zeroed.
            calend.set(Calendar.MILLISECOND, 0);
            calend.set(Calendar.SECOND, 0);
            // The DLC time is minutes since midnight, so 870 gives hour 14 and minute 30.
            int minute = (mEntityDlcTime % 60);
            calend.set(Calendar.MINUTE, minute);
            calend.set(Calendar.HOUR_OF_DAY, (mEntityDlcTime / 60));
            String time = formatter.format(calend.getTime());
            mDLCSecondaire.setText(getString(R.string.dlc_secondaire_value_with_time, mEntityDlcDate, time));
        } else if (mEntityDlcDate != null && (format == EnumFormat.CALENDAR_DLC_SECONDAIRE || format == EnumFormat.CALENDAR_DLV_RETAIL_SECONDAIRE)) {
            mDLCSecondaire.setText(getString(R.string.dlc_secondaire_value, mEntityDlcDate));
        } else {
            mDLCSecondaire.setVisibility(View.GONE);
        }

        if (!mRecordViewBean.isBeingFinalized() && !mRecordViewBean.isFinished()) {
            Calendar calendar = Calendar.getInstance();
            // A secondary-DLC control tied to a joined element and with no saved date is
            // pre-filled from the DLC when days exist, and from the settings otherwise. The saved
            // hour is dropped by passing nulls.
            if (date == null && (format == EnumFormat.CALENDAR_DLC_SECONDAIRE || format == EnumFormat.CALENDAR_DLV_RETAIL_SECONDAIRE) && mRecordViewBean.getJoinedElement() != null) {
                if (mEntityDlcDate != null) {
                    initCalendarWithDlcAndCalendarJsonBean(mEntityDlcDate, mEntityDlcTime, bean, calendar, null, null);
                } else {
                    initCalendarWithCalendarJsonBean(bean, calendar, null, null);
                }
            } else if (date == null) {
                initCalendarWithCalendarJsonBean(bean, calendar, date, hour);
            } else if (mEntityDlcDate != null && (format == EnumFormat.CALENDAR_DLC_SECONDAIRE || format == EnumFormat.CALENDAR_DLV_RETAIL_SECONDAIRE)) {
                initCalendarWithDlcAndCalendarJsonBean(mEntityDlcDate, mEntityDlcTime, bean, calendar, date, hour);
            } else {
                initCalendarWithCalendarJsonBean(bean, calendar, date, hour);
            }

            // Today is marked before manageClicksButton attaches the listeners.
            addCurrentDate();
            manageClicksButton();
            
        } else {
            // Read-only: the saved date and hour are shown without any pre-fill logic.
            if (date != null) {
                addDateOnCalendarView(date);
                addRangeDateOnCalendarView(null, null, null, null);
                if (hour != null) {
                    // The saved hour is applied to the selection. The widget is then displayed
                    // with false, unlike the editable paths, and its listener is reset after
                    // setTime.
                    addHourOnSelectedCalendar(hour);
                    mHourWidgetLayout.displayWidget(false, this);
                    mHourWidgetLayout.setTime(hour);
                    mHourWidgetLayout.resetWidgetListener();
                    displayResult(hour);
                } else {
                    displayResult(null);
                }
            } else {
                displayResult(null);
            }
            manageClicksButton();
        }
    }

    /**
     * Pre-fills from secondary DLC values. With no saved date, it counts the DLC from now, or from
     * the OPEN_DATE control's answer when that control has responses. With a saved date, it
     * restores that date. The DLC then replaces the settings' maximum limits before the selection,
     * range, hour bounds and responses are applied.
     */
    private void initCalendarWithDlcAndCalendarJsonBean(Integer dlc, Integer dlcTime, CalendarJsonBean bean, Calendar calendar, Date date, Number hour) throws DatabaseException {
        Integer minutes = null;
        // Looks up the control coded OPEN_DATE in the same record. A null result means there is
        // none.
        Control openDateControl = ControlDAO.getInstance().findByRecordAndCode(mRecordViewBean.getIdOnTablet(), "OPEN_DATE");
        if (date == null) {
            if (openDateControl == null || openDateControl.getResponses() == null || openDateControl.getResponses().isEmpty()) {
                calendar = initCalendarWithDateAndTimeAndWithDlcValues(calendar, null, null, dlc, dlcTime);
                Integer maxMinute = null;
                if (bean.getAutoSelectMinute() != null && (mControlViewBean.getFormat() != EnumFormat.CALENDAR_DLC_SECONDAIRE && mControlViewBean.getFormat() != EnumFormat.CALENDAR_DLV_RETAIL_SECONDAIRE)) {
                    maxMinute = bean.getAutoSelectMinute();
                }

                if (maxMinute == null) {
                    // Minutes since midnight of the DLC-based date-time, so 16:05 gives 965.
                    minutes = ((calendar.get(Calendar.HOUR_OF_DAY) * 60)) + calendar.get(Calendar.MINUTE);
                } else {
                    // On a format other than the two secondary ones, an auto-select minute value
                    // discards the DLC-based time and proposes now plus that many minutes. For
                    // example, with 30 at 14:50 the proposed time is 15:20, stored as 920 minutes.
                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + (maxMinute * 60 * 1000));
                    minutes = ((calendar.get(Calendar.HOUR_OF_DAY) * 60)) + calendar.get(Calendar.MINUTE);
                }
            } else {
                Date openDate = null;
                Integer min = null;
                // Each response is either a date or a number of minutes, and mOpenDate is
                // recomputed after every response. It ends as the last date seen plus the last
                // minute value, or as now plus the minutes when no date was found. For example, a
                // date at midnight with 480 gives 08:00 that day.
                for (ControlResponse response : openDateControl.getResponses()) {
                    if (response.getDateResponse() != null) {
                        openDate = response.getDateResponse();
                    } else if (response.getNumResponse() != null) {
                        min = Math.round(response.getNumResponse().floatValue());
                    }

                    Calendar openCalendar = Calendar.getInstance();
                    if (openDate != null) {
                        openCalendar.setTime(openDate);
                    }
                    if (min != null) {
                        openCalendar.setTimeInMillis(openCalendar.getTimeInMillis() + (min * 60 * 1000));
                    }
                    mOpenDate = openCalendar.getTime();
                }
                // Without a date response the DLC is not applied and minutes stays null, so this
                // method does not show the hour widget.
                if (openDate != null) {
                    calendar = initCalendarWithDateAndTimeAndWithDlcValues(calendar, openDate, min, dlc, dlcTime);
                    minutes = ((calendar.get(Calendar.HOUR_OF_DAY) * 60)) + calendar.get(Calendar.MINUTE);
                }
            }
        } else {
            // A saved answer wins over any DLC computation. Its hour, in minutes, sets the time,
            // so 615 gives 10:15.
            calendar.setTime(date);
            if (hour != null) {
                calendar.set(Calendar.MINUTE, hour.intValue() % 60);
                calendar.set(Calendar.HOUR_OF_DAY, hour.intValue() / 60);
                minutes = Math.round(hour.floatValue());
            }
        }
        // The widget is shown only when a time was worked out and either a DLC time exists, or
        // there is no DLC day and time management is on.
        if (minutes != null && (dlcTime != null || (dlc == null && bean.isTimeManagement()))) {
            calendar.set(Calendar.HOUR_OF_DAY, minutes / 60);
            calendar.set(Calendar.MINUTE, minutes % 60);
            mHourWidgetLayout.displayWidget(true, this);
            mHourWidgetLayout.setTime(minutes);
        }
        // The max limits are replaced by the dlc values
        bean.setMaxDayLimit(dlc);
        // A null DLC time clears any configured maximum minutes, so the maximum then rests on days
        // alone.
        bean.setMaxMinuteLimit(dlcTime);

        // Add the date to the calendar
        addDateOnCalendarView(calendar.getTime());
        // Add the the range limitation date to the calendar
        addRangeDateOnCalendarView(bean.getMinDayLimit(), bean.getMaxDayLimit(), bean.getMinMinuteLimit(), bean.getMaxMinuteLimit());
        // The widget receives the chosen day and then the date-time bounds. Responses are reported
        // before the result bar is refreshed.
        mHourWidgetLayout.setCurrentDaySelected(calendar);
        initMaxAndMinDateWithHour(bean);
        mHourWidgetLayout.setMinMaxDateWithHour(minDateWitHour, maxDateWithHour);
        updateResponseControl();
        // The result bar includes a time only while the widget is visible; otherwise it shows the
        // date alone.
        displayResult(mHourWidgetLayout.isVisible() ? minutes : null);
    }

    /**
     * Builds exact date-time bounds from a base of mOpenDate or now. The minimum is the base plus
     * the minimum days minus the minimum minutes, so -1 and 120 give a day and two hours before
     * the base. The maximum adds days and minutes from the settings, or from the entity's DLC when
     * the settings do not apply. A bound not set here keeps its previous value, null at first.
     */
    private void initMaxAndMinDateWithHour(CalendarJsonBean bean) {
        if(bean.getMinDayLimit() != null){
            Calendar calendar = Calendar.getInstance();
            if(mOpenDate != null)
                calendar.setTime(mOpenDate);
            calendar.add(Calendar.DATE, bean.getMinDayLimit());
            if(bean.getMinMinuteLimit() != null)
                calendar.setTimeInMillis(calendar.getTimeInMillis() - (bean.getMinMinuteLimit() * 60 * 1000));
            minDateWitHour = calendar;
        }
        
        if(bean.getMaxDayLimit() != null && ((mEntityDlcTime == null && (mControlViewBean.getFormat() != EnumFormat.CALENDAR_DLC_SECONDAIRE || mControlViewBean.getFormat() != EnumFormat.CALENDAR_DLV_RETAIL_SECONDAIRE)) || mControlViewBean.getFormat() == EnumFormat.CALENDAR)) {
            Calendar calendar = Calendar.getInstance();
            if(mOpenDate != null)
               calendar.setTime(mOpenDate);
            calendar.add(Calendar.DATE, bean.getMaxDayLimit());
            if(bean.getMaxMinuteLimit() != null)
                calendar.setTimeInMillis(calendar.getTimeInMillis() + (bean.getMaxMinuteLimit() * 60 * 1000));
            maxDateWithHour = calendar;
        } else if(mEntityDlcDate != null || mEntityDlcTime != null) {
            Calendar calendar = Calendar.getInstance();
            if(mOpenDate != null)
               calendar.setTime(mOpenDate);
            if(mEntityDlcDate !=  null)
                calendar.add(Calendar.DATE, mEntityDlcDate);
            if(mEntityDlcTime != null)
                calendar.setTimeInMillis(calendar.getTimeInMillis() + (mEntityDlcTime * 60 * 1000));
            maxDateWithHour = calendar;
        }
    }

    /**
     * Works out a date-time from openDate, or from now, plus dlcDay days. With an open time in
     * minutes, the hours and minutes of both values are summed field by field and set, and lenient
     * Calendar rolls any excess over: 630 and 45 give hour 10 and minute 75, which is 11:15.
     * Without an open time, dlcMinute is added to the current time. Only date, hour and minute are
     * copied into currentCalendar, which is returned with its own seconds.
     */
    private Calendar initCalendarWithDateAndTimeAndWithDlcValues(Calendar currentCalendar, Date openDate, Integer min, Integer dlcDay, Integer dlcMinute) {
        Calendar calendar = Calendar.getInstance();
        if (openDate != null) {
            calendar.setTime(openDate);
        }
        if (dlcDay != null) {
            calendar.add(Calendar.DAY_OF_MONTH, dlcDay);
        }
        if (min != null) {
            int dlcMinuteValue = dlcMinute != null ? dlcMinute : 0;
            calendar.set(Calendar.MINUTE, min % 60 + dlcMinuteValue % 60);
            calendar.set(Calendar.HOUR_OF_DAY, min / 60 + dlcMinuteValue / 60);
        } else if(dlcMinute != null) {
            calendar.add(Calendar.MINUTE, dlcMinute % 60);
            calendar.add(Calendar.HOUR_OF_DAY, dlcMinute / 60);
        }
        currentCalendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        currentCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        currentCalendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        currentCalendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
        currentCalendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
        return currentCalendar;
    }

    /**
     * Filling calendar view with calendar json bean data
     * 
     * @param bean, calendarBean to be filled
     * @param calendar, the current calendar
     * @param openDate, null or a last date if control has already data
     * @param hour, null or a last hour in minutes if control has already data
     */
    private void initCalendarWithCalendarJsonBean(CalendarJsonBean bean, Calendar calendar, Date openDate, Number hour) {
        // Only when the widget may appear, the time is set first: the saved hour, else now, else
        // now plus the auto-select minutes (30 at 14:50 gives 920). The calendar then takes the
        // saved date, or the configured auto-select day offset, with that time.
        Integer minutes = null;
        if (mHourWidgetCanBeDisplayed) {
            mHourWidgetLayout.displayWidget(true, this);
            if (hour != null) {
                minutes = Math.round(hour.floatValue());
            } else {
                Integer maxMinute = null;
                if(!(mControlViewBean.getFormat() == EnumFormat.CALENDAR_DLC_SECONDAIRE && mControlViewBean.getFormat() == EnumFormat.CALENDAR_DLV_RETAIL_SECONDAIRE)) {
                    maxMinute = bean.getAutoSelectMinute();
                }
                if (maxMinute == null) {
                    // The local calendar is replaced with now, so any later day offset counts from
                    // today.
                    calendar = new GregorianCalendar();
                    minutes = ((calendar.get(Calendar.HOUR_OF_DAY) * 60)) + calendar.get(Calendar.MINUTE);
                } else {
                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + (maxMinute * 60 * 1000));
                    minutes = ((calendar.get(Calendar.HOUR_OF_DAY) * 60)) + calendar.get(Calendar.MINUTE);
                }
            }
            mHourWidgetLayout.setTime(minutes);
        
        }
        if (openDate != null) {
            // If the last date exists, it is restored on the calendar
            calendar.setTime(openDate);
            // Seconds and milliseconds are dropped so that only the chosen hour and minute remain.
            if(minutes != null) {
                calendar.set(Calendar.HOUR_OF_DAY, minutes / 60);
                calendar.set(Calendar.MINUTE, minutes % 60);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
            }
            addDateOnCalendarView(calendar.getTime());
            addRangeDateOnCalendarView(bean.getMinDayLimit(), bean.getMaxDayLimit(), bean.getMinMinuteLimit(), bean.getMaxMinuteLimit());
            if(mHourWidgetCanBeDisplayed) {
                initMaxAndMinDateWithHour(bean);
                mHourWidgetLayout.setMinMaxDateWithHour(minDateWitHour, maxDateWithHour);
                // The widget's current day follows the calendar's selection, or today when nothing
                // is selected.
                if(mCalendarView.getSelectedDate() != null)
                    mHourWidgetLayout.setCurrentDaySelected(mCalendarView.getSelectedDate().getCalendar());
                else
                    mHourWidgetLayout.setCurrentDaySelected(Calendar.getInstance());
            }
            // Only the result bar is refreshed here. The restored answer is not reported again,
            // unlike in the configured branch below.
            displayResult(mHourWidgetLayout.isVisible() ? minutes : null);
        } else {
            // Else the control is filled from the configuration
            if(minutes != null) {
                calendar.set(Calendar.HOUR_OF_DAY, minutes / 60);
                calendar.set(Calendar.MINUTE, minutes % 60);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
            }
            // We check if an auto selection is configured. If not, the control
            // is empty
            if (bean.getAutoSelectDay() != null) {
                // For example, 2 on a Monday selects Wednesday. Without an auto-select day, no
                // date is added here, so the DATE response reported below is marked unset unless a
                // selection already exists.
                calendar.add(Calendar.DAY_OF_MONTH, bean.getAutoSelectDay());
                addDateOnCalendarView(calendar.getTime());
            }
            addRangeDateOnCalendarView(bean.getMinDayLimit(), bean.getMaxDayLimit(), bean.getMinMinuteLimit(), bean.getMaxMinuteLimit());
            if(mHourWidgetCanBeDisplayed) {
                initMaxAndMinDateWithHour(bean);
                mHourWidgetLayout.setMinMaxDateWithHour(minDateWitHour, maxDateWithHour);
                if(mCalendarView.getSelectedDate() != null)
                    mHourWidgetLayout.setCurrentDaySelected(mCalendarView.getSelectedDate().getCalendar());
                else
                    mHourWidgetLayout.setCurrentDaySelected(Calendar.getInstance());
            }
            // Reports the pre-filled value, or an unset DATE response, to the listener.
            updateResponseControl();
            displayResult(mHourWidgetLayout.isVisible() ? minutes : null);
        }
    }

    /**
     * This method enable to make the control clickable or unclickable
     */
    private void calendarDateClickable() {
        // A missing record is handled like a finished one.
        if (mRecordViewBean == null || mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized()) {

            // Listener reset
            mCalendarView.setOnDateChangedListener(null);
            mCalendarView.setOnMonthChangedListener(null);

            // Display manager
            mDisableClickView.setVisibility(View.VISIBLE);
            mDisableClickView.requestFocus();
            mDisableClickView.requestFocusFromTouch();
            // Elevation exists only from API 21, where it raises the overlay in drawing order.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mDisableClickView.setElevation(4.0F);
            }

        } else {
            // A new date listener is attached on each call, and single selection mode keeps at
            // most one chosen day.
            mCalendarView.setOnDateChangedListener(new DateChangeListener());
            mCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
            mCalendarView.setOnMonthChangedListener(mMonthChangeListener);
        }
    }

    // Event listener -----------------------------------------------------------------------------------------
    /**
     * Manage button clickable or not
     */
    @Override
    public void manageClicksButton() {
        calendarDateClickable();
    }
    
    /**
     * This method permit to add the current day in the calendarview to highlight
     * it
     */
    private void addCurrentDate() {
        // Today is kept in mCurrentCalendarDay so the border decorator can skip it, while
        // CurrentDayDecorator styles it.
        mCurrentCalendarDay = CalendarDay.today();

        ArrayList<CalendarDay> calendarDays = new ArrayList<CalendarDay>();
        calendarDays.add(mCurrentCalendarDay);
        mCalendarView.initCalendarWithCurrentMonth(mCurrentCalendarDay);
        // Add the decorator to the calednarview
        CurrentDayDecorator currentDayDecorator = new CurrentDayDecorator(getActivity(), calendarDays);
        mCalendarView.addDecorators(currentDayDecorator, new HighlightWeekendsDecorator(getActivity()));
    }

    /**
     * This method permits to add the selected date in the calendar view
     * 
     * @param date
     */
    private void addDateOnCalendarView(Date date) {
        // mSelectedCalendar is updated first because the day shown is read back from it.
        updateSelectedDate(date);
        // CalendarDay months are 0-based like Calendar months.
        CalendarDay calendarDay = CalendarDay.from(mSelectedCalendar.get(Calendar.YEAR), mSelectedCalendar.get(Calendar.MONTH), mSelectedCalendar.get(Calendar.DAY_OF_MONTH));
        // Selects the day and moves the view to it.
        mCalendarView.setSelectedDate(calendarDay);
        mCalendarView.setCurrentDate(calendarDay);
    }

    /**
     * Update the selected date.
     * 
     * @param date current selected date
     */
    private void updateSelectedDate(Date date) {
        // Update selected calendar value.
        if (mSelectedCalendar == null) {
            // Created only on first use. The clear() call is overwritten straight away by setTime.
            mSelectedCalendar = Calendar.getInstance();
            mSelectedCalendar.clear();
        }
        mSelectedCalendar.setTime(date);
    }

    /**
     * Adds rather than sets, so the hour lands on top of whatever time the stored date already
     * holds. Callers pass minutes since midnight, so 570 adds 9 hours and 30 minutes.
     */
    private void addHourOnSelectedCalendar(Number hour) {
        mSelectedCalendar.add(Calendar.HOUR_OF_DAY, hour.intValue() / 60);
        mSelectedCalendar.add(Calendar.MINUTE, hour.intValue() % 60);
    }

    /**
     * This method permit to add a range limitation during the datepicker. It permits to not enable some specific product data
     * 
     * @param minimum
     * @param maximum
     */
    private void addRangeDateOnCalendarView(Integer minimum, Integer maximum, Integer minHour, Integer maxHour) {
        // Only the resulting day is used, but time is kept in the sums so a minute offset can move
        // the limit across midnight. For example, from 10:00 with -1 days and 720 minutes, the
        // minimum is 22:00 two days back, so that day is the first one enabled.
        if (minimum != null) {
            Calendar cal = Calendar.getInstance();
            if (mOpenDate != null) {
                cal.setTime(mOpenDate);
            }
            cal.add(Calendar.DATE, minimum);
            if (minHour != null) {
                cal.setTimeInMillis(cal.getTimeInMillis() - (minHour * 60 * 1000));
            }
            // For a DATE_OUVREE control whose selected day is a Monday or Tuesday, the minimum
            // moves back two more days, so the range can reach across a weekend. This needs
            // a selected day; without one the minimum is not moved.
            if (mControlViewBean.getCode() != null && mControlViewBean.getCode().equals("DATE_OUVREE") && mSelectedCalendar != null && (mSelectedCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || mSelectedCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY)) {
                cal.add(Calendar.DATE, -2);
            }
            CalendarDay calendarDay = CalendarDay.from(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            mCalendarView.state().edit().setMinimumDate(calendarDay).commit();
        }

        if (maximum != null) {
            Calendar cal = Calendar.getInstance();
            if (mOpenDate != null) {
                cal.setTime(mOpenDate);
            }
            // As for the minimum, minutes are added after the days: 2 days and 900 minutes from
            // 10:00 end at 01:00 three days later.
            cal.add(Calendar.DATE, maximum);
            if (maxHour != null) {
                cal.setTimeInMillis(cal.getTimeInMillis() + (maxHour * 60 * 1000));
            }
            // Mirrors the minimum rule: a DATE_OUVREE selection on a Thursday or Friday pushes the
            // maximum two days later. It also needs a selected day.
            if (mControlViewBean.getCode() != null && mControlViewBean.getCode().equals("DATE_OUVREE") && mSelectedCalendar != null && (mSelectedCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY || mSelectedCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)) {
                cal.add(Calendar.DATE, 2);
            }
            CalendarDay calendarDay = CalendarDay.from(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            mCalendarView.state().edit().setMaximumDate(calendarDay).commit();
        }
    }

    /**
     * Clamps a chosen date-time to the bounds. Before the minimum or after the maximum, the widget
     * and the selection move to that bound; otherwise the widget just takes the chosen value. The
     * selection is left alone when it is null, as after a deselecting tap.
     */
    private void manageCalendarConfirmity(Calendar calendar) {
        if(minDateWitHour != null && calendar.before(minDateWitHour)) {
            mHourWidgetLayout.setCurrentDaySelected(minDateWitHour);
            Integer minutes = ((minDateWitHour.get(Calendar.HOUR_OF_DAY) * 60)) + minDateWitHour.get(Calendar.MINUTE);
            mHourWidgetLayout.setTime(minutes);
            if(mSelectedCalendar != null)
                mSelectedCalendar.setTime(minDateWitHour.getTime());
        } else if(maxDateWithHour != null && calendar.after(maxDateWithHour)) {
            mHourWidgetLayout.setCurrentDaySelected(maxDateWithHour);
            Integer minutes = ((maxDateWithHour.get(Calendar.HOUR_OF_DAY) * 60)) + maxDateWithHour.get(Calendar.MINUTE);
            mHourWidgetLayout.setTime(minutes);
            if(mSelectedCalendar != null)
                mSelectedCalendar.setTime(maxDateWithHour.getTime());
        } else {
            mHourWidgetLayout.setCurrentDaySelected(calendar);
            Integer minutes = ((calendar.get(Calendar.HOUR_OF_DAY) * 60)) + calendar.get(Calendar.MINUTE);
            mHourWidgetLayout.setTime(minutes);
        }
        // A time of 0, midnight, is treated as no time, so the bar shows only the date.
        displayResult(mHourWidgetLayout.getTime().intValue() > 0 ? mHourWidgetLayout.getTime() : null);
    }

    /**
     * This method permit to display the current selection in the result bar in the technichal area
     */
    private void displayResult(Number time) {
        // Skipped while the activity is gone or finishing. With a selection and a time, the bar
        // shows date and time. With a selection alone, it shows the short date. Otherwise it shows
        // the placeholder title with a false state. The host must be a ProcessusActivity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (mSelectedCalendar != null && time != null) {
                // A clone is formatted so the selection's own time stays as it is. The time is
                // minutes since midnight, so 725 shows 12:05.
                Calendar cal = (Calendar) mSelectedCalendar.clone();
                cal.set(Calendar.HOUR_OF_DAY, time.intValue() / 60);
                cal.set(Calendar.MINUTE, time.intValue() % 60);
                SimpleDateFormat sdfDate = new SimpleDateFormat(getString(R.string.date_alert_format), Locale.getDefault());
                ((ProcessusActivity) getActivity()).setResultTextWithState(sdfDate.format(cal.getTime()), true);
            } else if (mSelectedCalendar != null) {
                SimpleDateFormat sdfDate = new SimpleDateFormat(getString(R.string.date_short_format), Locale.getDefault());
                ((ProcessusActivity) getActivity()).setResultTextWithState(sdfDate.format(mSelectedCalendar.getTime()), true);
            } else {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.title_result), false);
                }
            }
        }
    }

    /**
     * Reports the full current answer. A DATE response is always sent and is marked set only when
     * a selection exists. An HOUR response in minutes is added while the widget is visible: 15:20
     * sends 920, and no selection sends an unset one.
     */
    private void updateResponseControl() {
        List<ResponseBean> responseBeans = new ArrayList<>();
        ResponseBean calendarBean = new ResponseBean(mSelectedCalendar != null, EnumTypeResponse.DATE, mSelectedCalendar != null ? mSelectedCalendar.getTime() : null);
        responseBeans.add(calendarBean);

        if (mHourWidgetLayout.isVisible()) {
            ResponseBean tempHour;
            if (mSelectedCalendar != null) {
                Integer minutes = (mSelectedCalendar.get(Calendar.HOUR_OF_DAY) * 60) + mSelectedCalendar.get(Calendar.MINUTE);
                tempHour = new ResponseBean(true, EnumTypeResponse.HOUR, minutes);
            } else {
                tempHour = new ResponseBean(false, EnumTypeResponse.HOUR, null);
            }
            responseBeans.add(tempHour);
        }
        mListener.onItemSelected(mControlViewBean, this, responseBeans);
    }

    /**
     * Method call to update the selected date
     * 
     * @param date selected
     * @throws PlatformException 
     */
    private void updateControl(Date date) throws PlatformException {
        // Reports a single DATE response marked set, with no HOUR response.
        ResponseBean calendarBean = new ResponseBean(true, EnumTypeResponse.DATE, date);
        List<ResponseBean> responseBeans = new ArrayList<>();
        responseBeans.add(calendarBean);
        mListener.onItemSelected(mControlViewBean, this, responseBeans);
    }

    /**
     * Method call to re-init last selection
     */
    protected void reInitControl() {
        // Reports the DATE answer as unset with a null value, so the listener receives no date.
        ResponseBean calendarBean = new ResponseBean(false, EnumTypeResponse.DATE, null);
        List<ResponseBean> responseBeans = new ArrayList<>();
        responseBeans.add(calendarBean);
        mListener.onItemSelected(mControlViewBean, this, responseBeans);
    }

    public void updateResponseHoursMinutes(int hours, int minutes) {
        // Hours and minutes become minutes since midnight, so 8 and 45 give 525. Only an HOUR
        // response is reported, and mSelectedCalendar is not changed; the result bar applies the
        // time to a copy of it.
        Integer time = (hours * 60) + minutes;

        mHourWidgetLayout.setTime(time);

        displayResult(time);

        ResponseBean calendarBean = new ResponseBean(true, EnumTypeResponse.HOUR, time);
        List<ResponseBean> responseBeans = new ArrayList<>();
        responseBeans.add(calendarBean);
        mListener.onItemSelected(mControlViewBean, this, responseBeans);
    }

    // Others ------------------------------------------------------------------------------------------------------

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_ctrl_calendar;
    }

    @Override
    protected boolean hideResultLayout() {
        // Keeps the activity's result layout, which displayResult writes into.
        return false;
    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    // Class -----------------------------------------------------------------------------------------

    /**
     * Calendar listener to detect the date selection
     */
    private class DateChangeListener implements OnDateSelectedListener {

        @Override
        public void onDateSelected(MaterialCalendarView calendarView, CalendarDay calendarDay, boolean selected) {
            // Builds the tapped day at midnight with all other fields cleared. It then applies the
            // widget's time when the widget is visible.
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.set(Calendar.YEAR, calendarDay.getYear());
            cal.set(Calendar.MONTH, calendarDay.getMonth());
            cal.set(Calendar.DAY_OF_MONTH, calendarDay.getDay());
            if (mHourWidgetLayout.isVisible()) {
                // The widget's time is cast to Integer, so it must hold an Integer here.
                cal.set(Calendar.HOUR_OF_DAY, ((Integer) mHourWidgetLayout.getTime()).intValue() / 60);
                cal.set(Calendar.MINUTE, ((Integer) mHourWidgetLayout.getTime()).intValue() % 60);
            }
            // Tapping the same day and time again deselects it: the selection becomes null and the
            // view's highlight is removed.
            if (mSelectedCalendar != null && mSelectedCalendar.equals(cal)) {
                mSelectedCalendar = null;
                mCalendarView.clearSelection();
            } else {
                // Update selected date
                updateSelectedDate(cal.getTime());
            }
            
            // Clamping runs for both selections and deselections, so the widget still takes the
            // tapped time or a bound.
            if(mHourWidgetLayout != null)
                manageCalendarConfirmity(cal);
            
            // The resulting answer, which may be unset, is reported after clamping.
            updateResponseControl();
        }
    }
}
