/*
 * Runs the by-date step of the dereferencing flow. The user picks a mode (before a limit date,
 * after it, or between two dates), then picks one or two dates in a Material date picker dialog.
 * When every date that mode needs is set, a search is started after a short delay. The search
 * builds a criteria object, runs ProductTrackingDereferencementByCriteriaScrollAsyncTask on the
 * thread pool, and listens on the ProductTrackingListSearchByCriteriaRecordPublished stream.
 * Results tagged BY_DATE are handed to the parent DereferenceProductTrackingStepsFragment. The
 * element list, its enum, the type record and the DLV number come from the arguments written by
 * newInstance and are passed through to the task unchanged.
 */
package com.seltaren.eezytrace.app.dialog.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.asynctask.ProductTrackingDereferencementByCriteriaScrollAsyncTask;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.mvp.service.ProductTrackingListSearchByCriteriaRecordPublished;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The fragment is its own date listener, so onDateSet receives the result of every dialog opened
 * by openDatePicker.
 */
public class DereferenceProductTrackingStep2ByDateFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    private LinearLayout mChoiceDateOption, mBeforeButtonOption, mAfterButtonOption, mBetweenButtonOption;

    private View rootView;

    public static String STEP_CHOICE = "EnumStepChoice";
    public static String ELEMENT_LIST = "ELEMENT_LIST";
    public static String ELEMENT_LIST_DLV = "ELEMENT_LIST_DLV";
    public static String ELEMENT_LIST_ENUM = "ELEMENT_LIST_ENUM";
    public static String TYPE_RECORD = "TYPE_RECORD";

    /**
     * Placeholder shown in a date field until a date is picked; displayDatePicker writes it each
     * time a mode is chosen.
     */
    private static final String DEFAULT_DATE = "--/--/--";

    private EnumDateOptionChoice choice;
    private TextView mResultChoice;
    /**
     * Records which field opened the current dialog, so onDateSet knows whether the result is the
     * first or the second date.
     */
    private EnumDatePicker mSelectedPicker;
    /**
     * The first date is the start for BETWEEN_DATES and the only date for BEFORE_DLC and
     * AFTER_DLC; it is null until picked and is reset by displayFirstStepView.
     */
    private Date mDatePicker1Value;
    private Date mDatePicker2Value;

    private Integer mElementListDLV;
    private ElementList mElementList;
    private EnumElementList mEnumElementList;
    private TypeRecord mTypeRecord;
    /**
     * Holds the one live subscription to the results stream; it is replaced on each search and
     * disposed in onDestroy.
     */
    private Disposable mDisposable;



    /**
     * elementListDLV is unboxed by putInt, so a null value fails here; the other three values are
     * stored as Serializable.
     */
    public static DereferenceProductTrackingStep2ByDateFragment newInstance(Integer elementListDLV, ElementList elementList, EnumElementList enumElementList, TypeRecord typeRecord) {

        DereferenceProductTrackingStep2ByDateFragment fragment = new DereferenceProductTrackingStep2ByDateFragment();

        // create bundle instance
        Bundle bundle = new Bundle();
        bundle.putInt(ELEMENT_LIST_DLV, elementListDLV);
        bundle.putSerializable(ELEMENT_LIST, elementList);
        bundle.putSerializable(ELEMENT_LIST_ENUM, enumElementList);
        bundle.putSerializable(TYPE_RECORD, typeRecord);

        // set arguments
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.dereferencement_step2_by_date_fragment, container, false);

        init();

        return rootView;
    }

    private void init() {
        mResultChoice  = rootView.findViewById(R.id.dereferencement_option_result);
        mChoiceDateOption = rootView.findViewById(R.id.dereference_buttons_layout_date_option);
        mBeforeButtonOption  = rootView.findViewById(R.id.button_dereferencement_option_before);
        mAfterButtonOption  = rootView.findViewById(R.id.button_dereferencement_option_after);
        mBetweenButtonOption  = rootView.findViewById(R.id.button_dereferencement_option_between);

        //init current param
        mElementListDLV = this.getArguments().getInt(ELEMENT_LIST_DLV);
        // getArguments is not null-checked, so the fragment has to be created through newInstance.
        mElementList = (ElementList) this.getArguments().getSerializable(ELEMENT_LIST);
        mEnumElementList = (EnumElementList) this.getArguments().getSerializable(ELEMENT_LIST_ENUM);
        mTypeRecord = (TypeRecord) this.getArguments().getSerializable(TYPE_RECORD);

        // This step always opens on the mode buttons, and it takes no preselected choice from the
        // arguments.
        displayFirstStepView();
    }

    /**
     * Called only from validateChoice, after choice has been set by a click, so choice is not null
     * on that path.
     */
    private void displayResultView() {
        switch (choice) {
            case BEFORE_DLC:
                mResultChoice.setText(Html.fromHtml(getString(R.string.dereferencement_step2_bydate_before_dlc)));
                break;
            case AFTER_DLC:
                mResultChoice.setText(Html.fromHtml(getString(R.string.dereferencement_step2_bydate_after_dlc)));
                break;
            case BETWEEN_DATES:
                mResultChoice.setText(Html.fromHtml(getString(R.string.dereferencement_step2_bydate_between_two_dates)));
                break;
        }
    }

    //Hide result and display list of buttons choice
    private void displayFirstStepView() {
        // Shows the title and mode buttons, and hides the result panel and both date fields, which
        // undoes validateChoice and displayDatePicker.
        rootView.findViewById(R.id.dereferencement_title).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.dereference_buttons_layout_date_option).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.dereferencement_option_result_layout).setVisibility(View.GONE);

        rootView.findViewById(R.id.dereference_button_datepickers_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.date_picker_2_layout).setVisibility(View.GONE);

        mBeforeButtonOption.setOnClickListener(mButtonOptionOnClickListener);
        mAfterButtonOption.setOnClickListener(mButtonOptionOnClickListener);
        mBetweenButtonOption.setOnClickListener(mButtonOptionOnClickListener);

        ((TextView) rootView.findViewById(R.id.button_dereferencement_option_orange_text)).setText(Html.fromHtml(getString(R.string.dereferencement_step2_bydate_between_two_dates)));

        ((TextView) rootView.findViewById(R.id.button_dereferencement_option_red_text)).setText(Html.fromHtml(getString(R.string.dereferencement_step2_bydate_before_dlc)));
        ((TextView) rootView.findViewById(R.id.button_dereferencement_option_green_text)).setText(Html.fromHtml(getString(R.string.dereferencement_step2_bydate_after_dlc)));

        // Clearing both dates here means that cancelling and picking a mode again starts with no
        // dates and no min or max limits in the pickers.
        mDatePicker1Value = null;
        mDatePicker2Value = null;
    }

    //OnClickListener to know user choice
    private View.OnClickListener mButtonOptionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click on any other view id leaves choice unchanged before validateChoice runs.
            switch (v.getId()) {
                case R.id.button_dereferencement_option_before:
                    choice = EnumDateOptionChoice.BEFORE_DLC;
                    break;
                case R.id.button_dereferencement_option_after:
                    choice = EnumDateOptionChoice.AFTER_DLC;
                    break;
                case R.id.button_dereferencement_option_between:
                    choice = EnumDateOptionChoice.BETWEEN_DATES;
                    break;
                default:
                    break;
            }
            //Continue and display datepicker choice
            validateChoice();
        }
    };

    /**
     * Shared by both date fields. Each picker is limited by the other's current value, so the
     * start can never be after the end. For example, with an end of 10 March, the start picker has
     * a max of 10 March.
     */
    private View.OnClickListener datePickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Calendar minValue, maxValue;

            switch (v.getId()) {
                case R.id.date_picker_1_layout:
                    // The first field gets only a max date, taken from the second date once that
                    // date is set.
                    maxValue = null;
                    if (mDatePicker2Value != null) {
                        maxValue = Calendar.getInstance();
                        maxValue.setTime(mDatePicker2Value);
                    }
                    openDatePicker(EnumDatePicker.DATE_PICKER_ONE, null, maxValue);
                    break;
                case R.id.date_picker_2_layout:
                    // The second field gets only a min date, taken from the first date once that
                    // date is set.
                    minValue = null;
                    if (mDatePicker1Value != null) {
                        minValue = Calendar.getInstance();
                        minValue.setTime(mDatePicker1Value);
                    }
                    openDatePicker(EnumDatePicker.DATE_PICKER_TWO, minValue, null);
                    break;
            }
        }
    };

    /**
     * Hides the mode buttons, shows the result panel with its label and cancel button, then shows
     * the date fields for the chosen mode.
     */
    private void validateChoice() {
        rootView.findViewById(R.id.dereferencement_title).setVisibility(View.GONE);
        rootView.findViewById(R.id.dereference_buttons_layout_date_option).setVisibility(View.GONE);
        rootView.findViewById(R.id.dereferencement_option_result_layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.dereferencement_option_cancel).setVisibility(View.VISIBLE);

        displayResultView();

        //Cancel button, back to the first view choice
        rootView.findViewById(R.id.dereferencement_option_cancel).setOnClickListener(v -> displayFirstStepView());

        // Every mode shows the first date field; only BETWEEN_DATES also shows the second one and
        // gives it a listener.
        displayDatePicker();
    }

    private void displayDatePicker() {
        //Display for all
        rootView.findViewById(R.id.dereference_button_datepickers_layout).setVisibility(View.VISIBLE);
        // The second field gets its listener only in the BETWEEN_DATES branch below, so in the
        // single-date modes it cannot be clicked.
        rootView.findViewById(R.id.date_picker_1_layout).setOnClickListener(datePickerClickListener);

        //we check the case
        switch (choice) {
            case BEFORE_DLC:
                mResultChoice.setText(Html.fromHtml(getString(R.string.dereferencement_step2_bydate_before_dlc)));
                ((TextView)rootView.findViewById(R.id.date_picker_1_title)).setText(getString(R.string.dereferencement_step2_bydate_before_dlc_title_picker));
                ((TextView)rootView.findViewById(R.id.date_picker_1_value)).setText(DEFAULT_DATE);
                break;
            case AFTER_DLC:
                mResultChoice.setText(Html.fromHtml(getString(R.string.dereferencement_step2_bydate_after_dlc)));
                ((TextView)rootView.findViewById(R.id.date_picker_1_title)).setText(getString(R.string.dereferencement_step2_bydate_after_dlc_title_picker));
                ((TextView)rootView.findViewById(R.id.date_picker_1_value)).setText(DEFAULT_DATE);
                break;
            case BETWEEN_DATES:
                mResultChoice.setText(Html.fromHtml(getString(R.string.dereferencement_step2_bydate_between_two_dates)));
                // The second field is hidden again by displayFirstStepView, so it only shows while
                // BETWEEN_DATES is the current mode.
                rootView.findViewById(R.id.date_picker_2_layout).setVisibility(View.VISIBLE);

                rootView.findViewById(R.id.date_picker_2_layout).setOnClickListener(datePickerClickListener);

                ((TextView)rootView.findViewById(R.id.date_picker_1_title)).setText(getString(R.string.dereferencement_step2_bydate_between_start_dlc_title_picker));
                ((TextView)rootView.findViewById(R.id.date_picker_1_value)).setText(DEFAULT_DATE);

                ((TextView)rootView.findViewById(R.id.date_picker_2_title)).setText(getString(R.string.dereferencement_step2_bydate_between_end_dlc_title_picker));
                ((TextView)rootView.findViewById(R.id.date_picker_2_value)).setText(DEFAULT_DATE);
                break;
        }
    }

    /**
     * The dialog opens on today's date; the min and max limits are applied only when given, so
     * null means no bound on that side.
     */
    private void openDatePicker(EnumDatePicker enumDatePicker, Calendar mindDate, Calendar maxDate) {

        // Stored before the dialog is shown, so the later onDateSet callback writes to the field
        // that opened it.
        mSelectedPicker = enumDatePicker;

        // create, customize and display a date picker
        Calendar calendar = Calendar.getInstance();

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.setAccentColor(ContextCompat.getColor(getActivity(), R.color.eezyBlue));
        datePickerDialog.setOkColor(ContextCompat.getColor(getActivity(), R.color.eezyBlue));
        datePickerDialog.setCancelColor(ContextCompat.getColor(getActivity(), R.color.eezyBlue));
        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_1);

        if (mindDate != null) {
            datePickerDialog.setMinDate(mindDate);
        }

        if (maxDate != null) {
            datePickerDialog.setMaxDate(maxDate);
        }
        // The dialog is shown through the child fragment manager, so it is tied to this fragment
        // rather than to the activity.
        datePickerDialog.show(getChildFragmentManager(), "DatePickerDialog");

    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        // The display format comes from a string resource, so the shown date follows the app's
        // short date format and the device locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getString(R.string.date_short_format), Locale.getDefault());

        Calendar calendar = Calendar.getInstance();

        // Calendar.set with three values keeps the current time of day, and monthOfYear is
        // zero-based as in Calendar, so 0 is January.
        calendar.set(year, monthOfYear, dayOfMonth);

        // The chosen date is stored and also written to the matching value field.
        switch (mSelectedPicker) {
            case DATE_PICKER_ONE:
                mDatePicker1Value = calendar.getTime();
                ((TextView)rootView.findViewById(R.id.date_picker_1_value)).setText(simpleDateFormat.format(calendar.getTime()));
                break;
            case DATE_PICKER_TWO:
                mDatePicker2Value = calendar.getTime();
                ((TextView)rootView.findViewById(R.id.date_picker_2_value)).setText(simpleDateFormat.format(calendar.getTime()));
                break;
        }

        //Search if all date selected and search product reference
        if ( (choice == EnumDateOptionChoice.BETWEEN_DATES && mDatePicker1Value != null && mDatePicker2Value != null) ||  (choice == EnumDateOptionChoice.AFTER_DLC && mDatePicker1Value != null) || (choice == EnumDateOptionChoice.BEFORE_DLC && mDatePicker1Value != null) ) {
            // Every date pick that completes the needed dates starts a new search after 800 ms.
            // For example, changing the end date of a BETWEEN_DATES range again starts a second
            // search.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchProductReferencesWithDates();
                }
            }, 800);
        }

    }

    /**
     * dateEnd is null in the single-date modes, and choice tells the task how to read the start
     * and end dates.
     */
    private void searchProductReferencesWithDates() {
        //Create object to pass criteria
        ProductTrackingDereferencementByCriteriaScrollAsyncTask.ProductTrackingRecordCriteria productTrackingRecordCriteria = new ProductTrackingDereferencementByCriteriaScrollAsyncTask.ProductTrackingRecordCriteria(DereferenceProductTrackingStepsFragment.EnumStepChoice.BY_DATE);
        productTrackingRecordCriteria.setDateStart(mDatePicker1Value);
        productTrackingRecordCriteria.setDateEnd(mDatePicker2Value);
        productTrackingRecordCriteria.setEnumDateOptionChoice(choice);

        //Then we start search with asynctask
        ProductTrackingDereferencementByCriteriaScrollAsyncTask productTrackingDereferencementAsyncTask = new ProductTrackingDereferencementByCriteriaScrollAsyncTask(productTrackingRecordCriteria, mElementList, mEnumElementList, mTypeRecord, mElementListDLV);
        // Runs on the shared thread pool executor, so it does not wait behind other AsyncTasks on
        // the default serial executor.
        productTrackingDereferencementAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        //Listen for the results published by the criteria asynctask
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        // The earlier subscription is disposed above before this one replaces it, so repeated
        // searches leave a single listener on the stream.
        mDisposable = ProductTrackingListSearchByCriteriaRecordPublished.getInstance().subscribe(new Consumer<Object>() {
            @Override
            public void accept(final Object object) throws Exception {
                // The stream carries plain Objects, so other event types are ignored by the
                // instanceof check.
                if (object instanceof ProductTrackingDereferencementByCriteriaScrollAsyncTask.ProductTrackingRecordResult) {
                    ProductTrackingDereferencementByCriteriaScrollAsyncTask.ProductTrackingRecordResult productTrackingRecordResult = (ProductTrackingDereferencementByCriteriaScrollAsyncTask.ProductTrackingRecordResult) object;

                    // Results from other steps on the same stream are filtered out by their step
                    // choice; only BY_DATE results go to the parent.
                    if (productTrackingRecordResult.getStepChoice() == DereferenceProductTrackingStepsFragment.EnumStepChoice.BY_DATE) {
                        //Then display all product reference
                        ((DereferenceProductTrackingStepsFragment) getParentFragment()).displayResultForAllReferences( productTrackingRecordResult.getProductTrackingRecordList() );
                    }
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        // Disposing here stops results from reaching getParentFragment after the fragment is
        // destroyed.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * The three date modes; choice holds one of them once a mode button is clicked.
     */
    public enum EnumDateOptionChoice {
        BEFORE_DLC,
        AFTER_DLC,
        BETWEEN_DATES;
    }

    /**
     * Names the two date fields so onDateSet can route the picked date through mSelectedPicker.
     */
    public enum EnumDatePicker {
        DATE_PICKER_ONE,
        DATE_PICKER_TWO;
    }

}
