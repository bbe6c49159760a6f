/*
 * A date picker dialog that shows only the month and year spinners by hiding the day spinner. From
 * Lollipop on, it finds the spinners by their platform resource ids. On older versions it walks
 * the DatePicker's declared fields by reflection and matches them by name. A spinner that is not
 * found is left unchanged, so the day can still show.
 */
package com.seltaren.eezytrace.app.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;

public class MonthYearDatePickerDialog extends DatePickerDialog {
    public MonthYearDatePickerDialog(Context context, int themeResId, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, themeResId, listener, year, month, dayOfMonth);

        // Hide day picker
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSpinnerVisibility("day", View.GONE);
            setSpinnerVisibility("month", View.VISIBLE);
            setSpinnerVisibility("year", View.VISIBLE);
        } else {
            // Every declared field is tested against all three name pairs. A field matches at most
            // one pair and gets that pair's visibility.
            for (Field datePickerField : getDatePicker().getClass().getDeclaredFields()) {
                setSpinnerVisibility(datePickerField, "mDayPicker|mDaySpinner", View.GONE);
                setSpinnerVisibility(datePickerField, "mMonthPicker|mMonthSpinner", View.VISIBLE);
                setSpinnerVisibility(datePickerField, "mYearPicker|mYearSpinner", View.VISIBLE);
            }
        }
    }

    private void setSpinnerVisibility(String spinnerName, int visibility) {
        // Get resource id of spinner
        final int resId = Resources.getSystem().getIdentifier(spinnerName, "id", "android");
        // getIdentifier returns 0 when the platform has no id by that name, and then nothing
        // changes.
        if (resId != 0) {
            // Get the spinner element and set its visibility
            View dayPickerSpinner = getDatePicker().findViewById(resId);
            // The picker layout in use may not contain a view with this id; findViewById then
            // returns null.
            if (dayPickerSpinner != null)
                dayPickerSpinner.setVisibility(visibility);
        }
    }

    private void setSpinnerVisibility(Field datePickerField, String spinnerName, int visibility) {
        // Splits on the regex-escaped bar: "mDayPicker|mDaySpinner" gives mDayPicker and
        // mDaySpinner, and a field with either name is changed.
        final String[] names = spinnerName.split("\\|");

        if (datePickerField.getName().equals(names[0])
                || datePickerField.getName().equals(names[1])) {
            // Allows reading a field that is not visible from this class.
            datePickerField.setAccessible(true);

            View dayPickerView = null;

            try {
                dayPickerView = (View) datePickerField.get(getDatePicker());
            } catch (IllegalAccessException e) {
                // On failure the view stays null and its visibility is left unchanged.
                e.printStackTrace();
            }

            if (dayPickerView != null)
                dayPickerView.setVisibility(visibility);
        }
    }
}
