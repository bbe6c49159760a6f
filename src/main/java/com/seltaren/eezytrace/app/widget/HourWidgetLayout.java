/*
 * A LinearLayout that shows a time of day kept as minutes since midnight and lets the user change
 * it with a TimePickerDialog. The constructors inflate a horizontal or vertical layout;
 * displayWidget stores the target fragment and makes the time row clickable. A tap opens the
 * picker on the stored time or the current time, limited by the min and max dates when they fall
 * on the selected day. The chosen time is stored, shown and passed to the target fragment's
 * updateResponseHoursMinutes. The target fragment must be set through displayWidget before any
 * tap, because the click handler uses it.
 */
package com.seltaren.eezytrace.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.component.TemperatureComponentFragment;
import com.seltaren.eezytrace.app.fragment.control.BooleanDurationFragment;
import com.seltaren.eezytrace.app.fragment.control.CalendarFragment;
import com.seltaren.eezytrace.app.fragment.control.DurationFragment;
import com.seltaren.eezytrace.app.fragment.control.HourFragment;
import com.seltaren.eezytrace.app.fragment.control.TemperatureHourBluetoothBlueThermBLEFragment;
import com.seltaren.eezytrace.app.fragment.control.TemperatureHourBluetoothFragment;
import com.seltaren.eezytrace.app.fragment.control.TemperatureHourFragment;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.Locale;

/**
 * HourWidgetLayout
 * <p>
 * This class is used to display an hour/minute value
 * it is a overwritten layout LinearLayout
 * It opens a time picker and reports the chosen time to the target fragment
 */

public class HourWidgetLayout extends LinearLayout implements TimePickerDialog.OnTimeSetListener {




  private Fragment mTargetFragment;
  private Context mContext;

  // Limits applied to the time picker
  private Calendar mMinDate;
  private Calendar mMaxDate;
  private Calendar mCurrentDaySelected;
  /**
   * Null means no time is set; setTime and the picker always set or clear both fields together.
   */
  private Integer mHours = null;
  private Integer mMinutes = null;
  private Integer mMinHourValue = null;
  private Integer mMaxHourValue = null;

  private RelativeLayout mTimeHoursMinutesLayout;

  private View mRootView;
  private TextView mTitle;

  private TextView mTimeTextView;

  /**
   * Set to true only by displayWidget and never reset here, so isVisible reports that call, not
   * the view's current visibility.
   */
  private boolean mIsVisible = false;

  private View.OnClickListener mOpenTimePickerClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The am_pm resource set to true means 12-hour mode.
      boolean is24h = !getResources().getBoolean(R.bool.am_pm);

      Calendar now = Calendar.getInstance();
      // With no time set, the picker opens on the current time.
      now.set(Calendar.HOUR_OF_DAY, mHours != null ? mHours : now.get(Calendar.HOUR_OF_DAY));
      now.set(Calendar.MINUTE, mMinutes != null ? mMinutes : now.get(Calendar.MINUTE));

      TimePickerDialog tpd = TimePickerDialog.newInstance(
        HourWidgetLayout.this,
        now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
        is24h
      );

      setMaxMinLimitsIfNeeded(tpd);

      tpd.setLocale(Locale.getDefault());

      // Uses the fragment's activity, so the fragment must be attached when the user taps.
      tpd.setAccentColor(ContextCompat.getColor(mTargetFragment.getActivity(), R.color.eezyBlue));

      tpd.show(mTargetFragment.getFragmentManager(), "Timepickerdialog");
      // This replaces the listener passed to newInstance, so the result arrives here rather than
      // in the empty onTimeSet; the seconds value is ignored.
      tpd.setOnTimeSetListener((TimePickerDialog view, int hourOfDay, int minute, int second) -> {
        mHours = hourOfDay;
        mMinutes = minute;
        // getTime rebuilds minutes since midnight from the new fields: 14 h 05 gives 845.
        mTimeTextView.setText(FormaterHelper.getLocalTimeFromMinutes(mContext, getTime().longValue()));
        // This check stands alone, outside the chain below; the chain stops at its first matching
        // type, so its order decides which method runs when one class extends another.
        if(mTargetFragment != null && mTargetFragment instanceof TemperatureComponentFragment) {
          ((TemperatureComponentFragment) mTargetFragment).updateResponseHoursMinutes(mHours, mMinutes);
        }
        if(mTargetFragment != null && mTargetFragment instanceof TemperatureHourFragment) {
          ((TemperatureHourFragment) mTargetFragment).updateResponseHoursMinutes(mHours, mMinutes);
        } else if(mTargetFragment != null && mTargetFragment instanceof TemperatureHourBluetoothFragment) {
          ((TemperatureHourBluetoothFragment) mTargetFragment).updateResponseHoursMinutes(mHours, mMinutes);
        } else if(mTargetFragment != null && mTargetFragment instanceof TemperatureHourBluetoothBlueThermBLEFragment) {
          ((TemperatureHourBluetoothBlueThermBLEFragment) mTargetFragment).updateResponseHoursMinutes(mHours, mMinutes);
        } else if(mTargetFragment != null && mTargetFragment instanceof BooleanDurationFragment) {
          ((BooleanDurationFragment) mTargetFragment).updateResponseHoursMinutes(mHours, mMinutes);
        } else if(mTargetFragment != null && mTargetFragment instanceof DurationFragment) {
          ((DurationFragment) mTargetFragment).updateResponseHoursMinutes(mHours, mMinutes);
        } else if(mTargetFragment != null && mTargetFragment instanceof HourFragment) {
          ((HourFragment) mTargetFragment).updateResponseHoursMinutes(mHours, mMinutes);
        } else if(mTargetFragment != null && mTargetFragment instanceof CalendarFragment) {
          ((CalendarFragment) mTargetFragment).updateResponseHoursMinutes(mHours, mMinutes);
        }
      });
    }

    private void setMaxMinLimitsIfNeeded(TimePickerDialog tpd) {
      // The year and day of year are compared. mCurrentDaySelected must be set whenever either
      // limit is set.
      if (mMaxDate != null && isSameDay(mCurrentDaySelected, mMaxDate)) {
        // Seconds are always passed as zero, so the limit is at minute precision.
        tpd.setMaxTime(mMaxDate.get(Calendar.HOUR_OF_DAY), mMaxDate.get(Calendar.MINUTE), 0);
      }
      if (mMinDate != null && isSameDay(mCurrentDaySelected, mMinDate)) {
        tpd.setMinTime(mMinDate.get(Calendar.HOUR_OF_DAY), mMinDate.get(Calendar.MINUTE), 0);
      }
    }

    // Compares only year and day of year, so the time of day in either Calendar does not matter.
    private boolean isSameDay(Calendar a, Calendar b) {
      return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
        && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
  };

  public HourWidgetLayout(Context context) {
    super(context);
    mContext = context;
    // With no attributes, the horizontal layout is used.
    initLayout(null);
  }

  public HourWidgetLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    initLayout(attrs);
  }

  public HourWidgetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mContext = context;
    initLayout(attrs);
  }

  public TextView getTitle() {
    return this.mTitle;
  }

  private void initLayout(AttributeSet attrs) {

    if(attrs != null) {
      TypedArray ta = mContext.obtainStyledAttributes(attrs,
        R.styleable.HourWidgetLayout);

      // Reads the first attribute of the HourWidgetLayout styleable; only the string "1" selects
      // the vertical layout, and a missing or other value falls back to the default.
      String orientation = ta.getString(0);
      if (orientation != null && orientation.equals("1")) {
        // Passing this as the root attaches the inflated content to this widget and returns the
        // widget itself, so mRootView is this layout.
        mRootView = inflate(getContext(), R.layout.widget_hour_layout_vertical, this);
      } else {
        mRootView = inflate(getContext(), R.layout.widget_hour_layout, this);
      }
    } else {
      mRootView =  inflate(getContext(), R.layout.widget_hour_layout, this);
    }

    mTitle = (TextView) mRootView.findViewById(R.id.hour_minutes_title);
    mTimeTextView = (TextView) mRootView.findViewById(R.id.timeHoursMinutes);
    mTimeHoursMinutesLayout = (RelativeLayout) mRootView.findViewById(R.id.timeHoursMinutesLayout);
  }

  /**
   * The argument is minutes since midnight: 125 gives mHours 2 and mMinutes 5.
   */
  public void setTime(Number hours) {
    if (hours != null) {
      mTimeTextView.setText(FormaterHelper.getLocalTimeFromMinutes(mContext, hours.longValue()));
      mHours = (int) (hours.longValue() / 60L);
      mMinutes = (int) (hours.longValue() % 60L);
    } else {
      mTimeTextView.setText(null);
      mHours = null;
      mMinutes = null;
    }
  }

  public Number getTime() {
    // Returns null unless both fields are set; with 2 and 5 it returns 125.
    return (mHours != null && mMinutes != null) ? ((mHours * 60) + (mMinutes %60)) : null;
  }

  public void displayWidget(boolean isEnabled, Fragment targetFragment) {
    mTargetFragment = targetFragment;
    mIsVisible = true;
    mRootView.setVisibility(View.VISIBLE);
      // Only the disabled branch changes the text view's enabled state.
      if(isEnabled) {
      mTimeHoursMinutesLayout.setOnClickListener(mOpenTimePickerClickListener);
    } else {
        mTimeHoursMinutesLayout.setOnClickListener(null);
        mTimeTextView.setEnabled(false);
    }
  }

  public void enableWidgetListener() {
    // Attaches the listener without setting mTargetFragment, so displayWidget must have been
    // called first.
    mTimeHoursMinutesLayout.setOnClickListener(mOpenTimePickerClickListener);

  }

  public void resetWidgetListener() {
    mTimeHoursMinutesLayout.setOnClickListener(null);
  }

  /**
   * Required by the interface; picker results are handled by the lambda set on the dialog.
   */
  @Override
  public void onTimeSet(TimePickerDialog timePickerDialog, int i, int i1, int i2) {

  }

  /**
   * The limits only take effect when the picker opens on the same day as one of these dates.
   */
  public void setMinMaxDateWithHour(Calendar mMinDate, Calendar mMaxDate) {
    // The Calendar references are kept as given, so later changes the caller makes to these
    // objects change the limits.
    this.mMinDate = mMinDate;
    this.mMaxDate = mMaxDate;
  }

  public void setCurrentDaySelected(Calendar mCurrentDaySelected) {
    this.mCurrentDaySelected = mCurrentDaySelected;
  }

  public boolean isVisible() {
    return mIsVisible;
  }
}
