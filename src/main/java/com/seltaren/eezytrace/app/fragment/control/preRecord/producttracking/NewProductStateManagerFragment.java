/*
 * Lets a user record a product tracking record's expiry (DLC) state, either by picking a date on a
 * calendar or, for an already stored record, by confirming presence or absence against its
 * calculated date. onCreateView inflates the layout, and onActivityCreated reads the arguments,
 * binds views through initViews and then takes one of two branches chosen by
 * isAssimilateToNewProductTrackingRecord. Date taps flow through DateChangeListener into
 * setSelectDate, which grades the day against today and elementListDlv, sets canSave and toggles
 * the host's buttons. The host then calls onSaveButtonClicked or onNegativeButtonClicked, which
 * report the state and date back through AddListner. The listener must be set through setlistener
 * before onActivityCreated, because it is used there without a null check.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord.producttracking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.dialog.ProductTrackingDialogLSFragment;
import com.seltaren.eezytrace.app.helper.ProductTrackingHelper;
import com.seltaren.eezytrace.app.widget.CustomMaterialCalendarView;
import com.seltaren.eezytrace.app.widget.HighlightWeekendsLSDecorator;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingRecordState;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataProductEntity;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.productTracking.ProductTracking;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Child fragment whose shared fields (selected date, canSave, conforme, enumProductTrackingState)
 * are written by the click and date handlers and read when the host triggers save or negative
 * actions.
 */
public class NewProductStateManagerFragment extends Fragment implements
        View.OnClickListener {

    private static final Logger mLogger = Logger
            .getLogger(NewProductStateManagerFragment.class);
    /***************************************************************************
     * The root layout view
     **************************************************************************/
    private View mRootView;

    /**************************************************************************
     * Calendar Widget
     *************************************************************************/
    private CustomMaterialCalendarView mCalendarView;

    /**************************************************************************
     * DateTime format object
     *************************************************************************/
    private SimpleDateFormat mDateFormat;

    /**************************************************************************
     * Selected calendar date
     *************************************************************************/
    private Calendar mSelectedCalendar = null;

    /**************************************************************************
     * Selected date
     *************************************************************************/
    private Date mSelectedDate;

    /**************************************************************************
     * Product BarCode
     *************************************************************************/
    private TextView mBarCodeTextview;

    /**************************************************************************
     * Element Label
     *************************************************************************/
    private TextView mElementLabel;

    /**************************************************************************
     * Edit Product Button
     *************************************************************************/
    private FrameLayout mReturnToEdit;

    /**************************************************************************
     * Orange Layout and TextView
     *************************************************************************/
    private LinearLayout mDateMineurNonConformeLayout;
    /**
     * First and second lines of the warning banner; setSelectDate fills them with the red (past
     * date) or orange (near expiry) messages.
     */
    private TextView mOrangeTextVeiw;
    private TextView mOrangeTextVeiw2;

    /**************************************************************************
     * DLC TextView
     *************************************************************************/
    private TextView mEnterTextView;

    /**************************************************************************
     * Present/Absent Textview
     *************************************************************************/
    private TextView mPresentProductTextView;
    /**
     * Clicking it switches to calendar entry with state MISSING; clicking the present view either
     * confirms (CHECKED) or asks for a date (THROW).
     */
    private TextView mAbsentProductTextView;

    /**************************************************************************
     * DLC Supplier TextView
     *************************************************************************/
    private TextView mDlcSupplierTextView;

    /**************************************************************************
     * Dialog Layout title
     *************************************************************************/
    private FrameLayout mAddTitleElement;

    /**************************************************************************
     * Whether the selected date allows saving
     *************************************************************************/
    private boolean canSave;

    /**************************************************************************
     * Fournisseur elements Layout
     *************************************************************************/
    private RelativeLayout contentLayout;

    /**************************************************************************
     * Ouvert elements Layout and views
     *************************************************************************/
    private View opaqueCalendar;
    /**
     * Holds the present/absent buttons; it is shown only for stored records and hidden again by
     * manageCalendar once one of them is chosen.
     */
    private LinearLayout productActionLayout;

    /**************************************************************************
     * Product tracking record
     *************************************************************************/
    private ProductTrackingRecord mProductTrackingRecord;

    /**************************************************************************
     * End of life DLC threshold in days
     *************************************************************************/
    private Integer elementListDlv;

    /**************************************************************************
     * Supplier Layout DLC Mineure and non conforme
     *************************************************************************/
    private LinearLayout mProductDlcLayoutChild;

    /**************************************************************************
     * User information message and his Layout
     *************************************************************************/
    private TextView mIfoMeassageTextView;

    /**************************************************************************
     * Supplier product conforme or non conforme
     *************************************************************************/
    private boolean conforme;

    /**************************************************************************
     * Dialog Cancel button
     *************************************************************************/
    private FrameLayout mCancelDialog;

    /**************************************************************************
     * Whether the fragment was opened from a merge
     *************************************************************************/
    private boolean cameFromMerge;

    /**************************************************************************
     * PRODUCT TRACKING STATE
     *************************************************************************/
    private EnumProductTrackingState enumProductTrackingState;

    /**************************************************************************
     * Listner to manage fragment product state presence
     * that manage the data update
     *************************************************************************/
    private AddListner listner;

    /**************************************************************************
     * Returns the label of the record's element or meal
     *************************************************************************/
    public static String getProductLabel(ProductTrackingRecord productTracking){
        // Uses the element label when the tracking has an element and otherwise falls back to the
        // meals label.
        Element elt = productTracking.getProductTracking().getElement();
        ProductTracking pt = productTracking.getProductTracking();
        return (elt != null) ? pt.getElement().getLabel() : pt.getMeals().getLabel();
    }

    /**************************************************************************
     * The month changed listener which reinitializes the calendar for the
     * displayed month
     *************************************************************************/
    private OnMonthChangedListener mMonthChangeListener = new OnMonthChangedListener() {

        @Override
        public void onMonthChanged(MaterialCalendarView widgit, CalendarDay date) {
            // Rebuilds the calendar content for the newly displayed month, using the day the
            // widget reports for it.
            mCalendarView.initCalendarWithCurrentMonth(date);
        }// END onMonthChanged()

    };// END mMonthChangedListener

    /**************************************************************************
     * Date Change Listener
     *************************************************************************/
    private class DateChangeListener implements OnDateSelectedListener {

        /**
         * Tapping the already selected day toggles the selection off; tapping any other day
         * replaces the selection.
         */
        @Override
        public void onDateSelected(MaterialCalendarView materialCalendarView, CalendarDay date, boolean b) {
            // Create the date object
            Calendar dateTime = Calendar.getInstance();
            // clear() zeroes the time and other fields, so two taps on the same day build equal
            // Calendars and the equals test below can detect a repeat tap.
            dateTime.clear();
            dateTime.set(Calendar.YEAR, date.getYear());
            // CalendarDay months are zero-based like Calendar.MONTH.
            dateTime.set(Calendar.MONTH, date.getMonth());
            dateTime.set(Calendar.DAY_OF_MONTH, date.getDay());

            // Test to see if the calendar instance is the same as the date
            // selected
            if (mSelectedCalendar != null && mSelectedCalendar.equals(dateTime)) {
                // Deselect path: false goes to both host button callbacks, and setSelectDate(null)
                // drops canSave to false.
                mSelectedCalendar = null; // Resetting date
                // Clear date selection from the widget
                mCalendarView.clearSelection();
                listner.onHideClearButton(false);
                listner.onHideValidButton(false);
                setSelectDate(null);
            } else {
                // Decorators are removed here because setSelectDate adds them again through
                // setDecorators; without this they would pile up with each tap.
                mCalendarView.removeDecorators();
                setSelectDate(dateTime);
            }
        }

    };// END DateChangeListener

    /**************************************************************************
     * Fragment on create view to inflate view
     *************************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mRootView = inflater.inflate(R.layout.eezy_dialog_expered_element_list,
                container, false);
        return mRootView;
    }

    /****************************************************************************
     * Reads the arguments and sets up the views for the record
     ***************************************************************************/
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String productState = null;
        // Extract passed variables
        if (getArguments() != null) {
            // The record is required: both branches below dereference it, so a missing argument
            // fails here.
            mProductTrackingRecord = (ProductTrackingRecord) getArguments()
                    .getSerializable("PRODUCT_TRACKING_OPEN");
            productState = getArguments().getString(
                    "PRODUCT_TRACKING_STATE", null);
            cameFromMerge = getArguments().getBoolean("FRAGMENT_CAME_FROM_MERGE", false);
            // getInt returns 0 when the key is absent, which makes every non-negative day gap fall
            // outside the orange band.
            elementListDlv = getArguments().getInt("FRAGMENT_EXTRA_ELEMENT_LIST_DLV");
        }
        // Short date pattern from resources, used to display the stored calculated DLC.
        mDateFormat = new SimpleDateFormat(getString(R.string.date_short_format),
                Locale.getDefault());
        // Retrieve the views
        initViews();
        // A passed state name must match an enum constant, or valueOf throws
        // IllegalArgumentException; without it the record's own state is used.
        if (productState != null)
            enumProductTrackingState = EnumProductTrackingState
                    .valueOf(productState);
        else
            enumProductTrackingState = mProductTrackingRecord.getState();
        mCancelDialog.setOnClickListener(this);
        // Update the view with the current product tracking data object and
        // initialize the calendar
        mBarCodeTextview.setText(getProductBarcodeText());
        mElementLabel.setText(getProductLabel(mProductTrackingRecord));
        // Stored-record branch: the calendar is pinned to today with no selection, the
        // present/absent actions and the overlay are shown, and the stored calculated date drives
        // the colours.
        if (!isAssimilateToNewProductTrackingRecord()) {
            disableCalendar(true);
            mCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_NONE);
            contentLayout.setVisibility(View.VISIBLE);
            opaqueCalendar.setVisibility(View.VISIBLE);
            productActionLayout.setVisibility(View.VISIBLE);
            mReturnToEdit.setVisibility(View.GONE);
            mAddTitleElement.setVisibility(View.GONE);
            // First unguarded listener call; setlistener must already have been called.
            listner.onHideTitleAndFooter();
            mEnterTextView.setVisibility(View.GONE);
            // Without a calculated date, conforme keeps its current value, false for a fresh
            // instance, so the present button later takes the THROW path.
            if (mProductTrackingRecord.getDateDlvCalculate() != null) {
                mDlcSupplierTextView.setVisibility(View.VISIBLE);
                mDlcSupplierTextView.setText(mDateFormat.format(mProductTrackingRecord.getDateDlvCalculate()));
                // The helper grades the calculated date against today and the elementListDlv
                // threshold; anything other than RED or GREEN is shown as orange.
                EnumProductTrackingRecordState occupiedStateForDate = ProductTrackingHelper
                        .getStateWithCurrentDateForLS(mProductTrackingRecord.getDateDlvCalculate(), elementListDlv);
                // RED: the present button is relabelled with the throw string and conforme is
                // false, so pressing it opens the calendar instead of confirming.
                if (occupiedStateForDate == EnumProductTrackingRecordState.RED) {
                    mAbsentProductTextView.setText(getResources().getString(
                            R.string.absent_product));
                    mPresentProductTextView.setText(getResources().getString(
                            R.string.throw_product));
                    conforme = false;
                    mDlcSupplierTextView.setEnabled(true);
                } else if (occupiedStateForDate == EnumProductTrackingRecordState.GREEN) {
                    mAbsentProductTextView.setText(getResources().getString(
                            R.string.absent_product));
                    mPresentProductTextView.setText(getResources().getString(
                            R.string.present_product));
                    mDlcSupplierTextView.setSelected(true);
                    mIfoMeassageTextView.setBackgroundColor(getResources()
                            .getColor(R.color.eezyGreen));
                    mProductDlcLayoutChild.setBackgroundColor(getResources()
                            .getColor(R.color.eezyGreen));
                    mIfoMeassageTextView.setText(R.string.expered_dialog_validate_product_presence);
                    conforme = true;
                } else {
                    mAbsentProductTextView.setText(getResources().getString(
                            R.string.absent_product));
                    mPresentProductTextView.setText(getResources().getString(
                            R.string.present_product));
                    mDlcSupplierTextView.setActivated(true);
                    mIfoMeassageTextView.setBackgroundColor(getResources()
                            .getColor(R.color.eezyOrange));
                    mIfoMeassageTextView.setText(R.string.expered_dialog_validate_product_presence);
                    mProductDlcLayoutChild.setBackgroundColor(getResources()
                            .getColor(R.color.eezyOrange));
                    conforme = true;
                }

            }
            // The present/absent handlers are wired only in this branch, because the other branch
            // never shows those buttons.
            mAbsentProductTextView.setOnClickListener(this);
            mPresentProductTextView.setOnClickListener(this);
        } else {
            listner.onHideTitleAndFooter();
            mElementLabel.setText(getProductLabel(mProductTrackingRecord));
            mDlcSupplierTextView.setVisibility(View.GONE);
            // Starts with no selection, so canSave is false until a day is tapped.
            setSelectDate(null);
            CalendarDay currentDay = CalendarDay.today();
            // Adds the today border and weekend highlight before the first month is drawn.
            setDecorators();
            mCalendarView.setOnDateChangedListener(new DateChangeListener());
            mCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
            mCalendarView.setOnMonthChangedListener(mMonthChangeListener);
            mCalendarView.initCalendarWithCurrentMonth(currentDay);
            // A breaking-product record that already has a linked record hides the edit button;
            // otherwise the button is wired, and onClick further limits it to records without a
            // linked record.
            if (mProductTrackingRecord.getRecord() != null &&
                    mProductTrackingRecord.getState().compareTo(EnumProductTrackingState.BREAKING_PRODUCT) == 0) {
                mReturnToEdit.setVisibility(View.GONE);
            } else {
                mReturnToEdit.setOnClickListener(this);
            }
        }
    }// END onActivityCreated()

    /**************************************************************************
     * Return if the productTrackingRecord is new or not
     * <p>
     * Then return the view we will use
     * @return boolean value
     **************************************************************************/
    private boolean isAssimilateToNewProductTrackingRecord() {
        // Treated as new when the record has no tablet id, is in BREAKING_PRODUCT state, or the
        // fragment came from a merge; many methods call this again to choose between host
        // callbacks and the stored-record flow.
        return (mProductTrackingRecord.getIdOnTablet() == null) || (EnumProductTrackingState.BREAKING_PRODUCT.equals(mProductTrackingRecord.getState())) || cameFromMerge;
    }

    /**************************************************************************
     * Set decorators for calendar
     *************************************************************************/
    private void setDecorators() {
        // The only day in the list is today, so CurrentDayDecorator borders just the current day.
        List<CalendarDay> dates = new ArrayList<>();
        dates.add(CalendarDay.today());
        CurrentDayDecorator currentDatequle = new CurrentDayDecorator(dates);
        mCalendarView.addDecorators(currentDatequle, new HighlightWeekendsLSDecorator(getActivity()));
    }

    /**
     * true pins both the minimum and maximum date to today, turns paging off and detaches the
     * month and title listeners, so only today's month is shown and nothing reinitializes it.
     */
    protected void disableCalendar(boolean disable) {
        if (disable) {
            mCalendarView.setPagingEnabled(false);
            CalendarDay currentDay = CalendarDay.today();
            mCalendarView
                    .state()
                    .edit()
                    .setMinimumDate(currentDay)
                    .commit();
            mCalendarView.state()
                    .edit()
                    .setMaximumDate(currentDay)
                    .commit();
            mCalendarView.setOnMonthChangedListener(null);
            mCalendarView.setOnTitleClickListener(null);
        } else {
            // false removes both bounds and restores the month listener; it does not restore the
            // title listener, so the onClick callers follow it with enableBackTitleClick.
            mCalendarView.setPagingEnabled(true);
            mCalendarView
                    .state()
                    .edit()
                    .setMinimumDate((CalendarDay) null)
                    .commit();
            mCalendarView.state()
                    .edit()
                    .setMaximumDate((CalendarDay) null)
                    .commit();
            mCalendarView.setOnMonthChangedListener(mMonthChangeListener);
        }
    }

    /**************************************************************************
     * Initialize all views
     *************************************************************************/
    private void initViews() {
        // Must run after onCreateView has set mRootView; each cast assumes the view type declared
        // in the inflated layout.
        mElementLabel = (TextView) mRootView.findViewById(R.id.element_label);
        mDateMineurNonConformeLayout = (LinearLayout) mRootView.findViewById(R.id.orange_layout);
        mOrangeTextVeiw = (TextView) mRootView.findViewById(R.id.textView);
        mOrangeTextVeiw2 = (TextView) mRootView.findViewById(R.id.textView2);
        mEnterTextView = (TextView) mRootView
                .findViewById(R.id.eezyDialogTitleBar);
        mBarCodeTextview = (TextView) mRootView.findViewById(R.id.barcode_text);
        mCalendarView = (CustomMaterialCalendarView) mRootView.findViewById(R.id.calendarView);
        mReturnToEdit = (FrameLayout) mRootView.findViewById(R.id.edit_product_label);
        opaqueCalendar = mRootView.findViewById(R.id.viewopaque);
        productActionLayout = (LinearLayout) mRootView.findViewById(R.id.product_action_layout);
        mPresentProductTextView = (TextView) mRootView.findViewById(R.id.present_product);
        mAbsentProductTextView = (TextView) mRootView.findViewById(R.id.absent_product);
        mAddTitleElement = (FrameLayout) mRootView.findViewById(R.id.eezyDialogFragmentContainerTitle);
        mProductDlcLayoutChild = (LinearLayout) mRootView.findViewById(R.id.fourni_layout_child);
        mDlcSupplierTextView = (TextView) mRootView.findViewById(R.id.dlc_supplier);
        mIfoMeassageTextView = (TextView) mRootView.findViewById(R.id.user_info_message);
        contentLayout = (RelativeLayout) mRootView.findViewById(R.id.content);
        mCancelDialog = (FrameLayout) mRootView.findViewById(R.id.cancel);
    }// END initViews()

    /**************************************************************************
     * Set the selected date and update the views accordingly
     *
     * @param selectedCalendar the selected day, or null to clear it
     *************************************************************************/
    private void setSelectDate(Calendar selectedCalendar) {
        // Grades a non-null day by its gap from now: with an elementListDlv of 3, a gap of −1 goes
        // red and cannot be saved, 2 or 3 goes orange and can be saved, and 5 goes green and can
        // be saved.
        mSelectedCalendar = selectedCalendar;
        if (mSelectedCalendar != null) {
            // For a stored, non-conforming record (RED or no calculated date), any picked day also
            // passes true to onHideClearButton before grading.
            if (!isAssimilateToNewProductTrackingRecord() && !conforme)
                listner.onHideClearButton(true);
            // The incoming Calendar comes from DateChangeListener with its time cleared, so this
            // is midnight of the chosen day.
            mSelectedDate = mSelectedCalendar.getTime();
            // Re-adds the decorators that DateChangeListener removed just before this call.
            setDecorators();
            // get the number of days between today
            // and the selected date
            long variance = FormaterHelper.getDaysBetweenTwoDates(
                    GregorianCalendar.getInstance().getTime(), mSelectedDate);
            // Past day: the red banner, and canSave false, so saving ends in onDateMissing; for
            // new records the host gets false for the clear button and true for the valid button.
            if (variance < 0) {
                mCalendarView.setSelectionColor(getResources().getColor(R.color.eezyRed));
                mEnterTextView.setVisibility(View.GONE);
                mOrangeTextVeiw.setText(getResources().getString(R.string.expered_dialog_empty_non_conforme));
                mOrangeTextVeiw2.setText(getResources().getString(R.string.expered_dialog_empty_dlc));
                mDateMineurNonConformeLayout.setBackgroundColor(getResources().getColor(R.color.eezyRed));
                mDateMineurNonConformeLayout.setVisibility(View.VISIBLE);
                canSave = false;
                if (isAssimilateToNewProductTrackingRecord()) {
                    listner.onHideClearButton(false);
                    listner.onHideValidButton(true);
                }
            } else if (variance > elementListDlv) {
                mCalendarView.setSelectionColor(getResources().getColor(R.color.eezyGreen));
                mDateMineurNonConformeLayout.setVisibility(View.GONE);
                mEnterTextView.setVisibility(View.VISIBLE);
                canSave = true;
                // Both savable grades pass true for the clear button and false for the valid
                // button, the opposite of the red case, and only for new records.
                if (isAssimilateToNewProductTrackingRecord()) {
                    listner.onHideClearButton(true);
                    listner.onHideValidButton(false);
                }
            } else {
                mCalendarView.setSelectionColor(getResources().getColor(R.color.eezyOrange));
                mEnterTextView.setVisibility(View.GONE);
                mDateMineurNonConformeLayout.setBackgroundColor(getResources().getColor(R.color.eezyOrange));
                mOrangeTextVeiw.setText(getResources().getString(R.string.alert_info));
                mOrangeTextVeiw2.setText(getResources().getString(R.string.expered_dialog_empty_orange));
                mDateMineurNonConformeLayout.setVisibility(View.VISIBLE);
                canSave = true;
                if (isAssimilateToNewProductTrackingRecord()) {
                    listner.onHideClearButton(true);
                    listner.onHideValidButton(false);
                }
            }
        } else {
            mSelectedDate = null;
            mDateMineurNonConformeLayout.setVisibility(View.GONE);
            mEnterTextView.setVisibility(View.VISIBLE);
            canSave = false;
        }
    }// END setSelectDate()

    /**************************************************************************
     * Button Click Event handler
     *************************************************************************/
    @Override
    public void onClick(View v) {
        // Dispatch by view id; present, absent and edit change the state or navigation, and cancel
        // only asks the host to dismiss.
        switch (v.getId()) {
            case R.id.present_product:
                // Conforming date: the record is reported immediately as CHECKED with no date, and
                // no calendar step follows.
                if (conforme == true) {
                    enumProductTrackingState = EnumProductTrackingState.CHECKED;
                    if (listner != null)
                        listner.onAddToUpdateList(enumProductTrackingState, null);
                } else {
                    // Non-conforming: the calendar opens and the state becomes THROW, so a later
                    // save reports THROW with the picked date.
                    manageCalendar(false);
                    disableCalendar(false);
                    mCalendarView.enableBackTitleClick();
                    mCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
                    enumProductTrackingState = EnumProductTrackingState.THROW;
                }
                break;
            case R.id.cancel:
                listner.onDismiss();
                break;
            case R.id.absent_product:
                // Absent always needs a date: the host is told whether the supplier date
                // conformed, the calendar opens and the state becomes MISSING.
                manageCalendar(conforme);
                disableCalendar(false);
                mCalendarView.enableBackTitleClick();
                mCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
                enumProductTrackingState = EnumProductTrackingState.MISSING;
                break;
            case R.id.edit_product_label:
                // Only records without a linked record can return to edit; the barcode text is cut
                // at its first hyphen, so a text built as code, hyphen, type name passes just the
                // code.
                if (mProductTrackingRecord.getRecord() == null) {
                    listner.onReturnToEditFragment((mProductTrackingRecord.getProductTracking().getElement() != null
                            ? mProductTrackingRecord.getProductTracking().getElement() : mProductTrackingRecord.getProductTracking().getMeals()), mBarCodeTextview.getText().toString().split("-")[0]);
                }
                break;
        }
    }// END onClick()

    /**************************************************************************
     * Manage the calendar view by displaying or disable the views
     *************************************************************************/
    private void manageCalendar(boolean supplierPresence) {
        // Switches the stored-record view into date entry: it hides the action buttons and
        // overlay, shows the title and hands the conforme flag to the host.
        productActionLayout.setVisibility(View.GONE);
        opaqueCalendar.setVisibility(View.GONE);
        mEnterTextView.setVisibility(View.VISIBLE);
        listner.onShowTitleAndChangeFooterCancelListner(supplierPresence);
        Calendar currentDate = GregorianCalendar.getInstance();
        setDecorators();
        // Installs the date and month listeners, which the stored-record branch of
        // onActivityCreated did not set.
        mCalendarView.setOnDateChangedListener(new DateChangeListener());
        mCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        mCalendarView.setOnMonthChangedListener(mMonthChangeListener);
        Calendar.getInstance().setTime(currentDate.getTime());
        // The edit handler is wired here as well, because the stored-record branch hid that button
        // and never wired it.
        mReturnToEdit.setOnClickListener(this);
    }

    /****************************************************************
     * save button for new product
     ****************************************************************/
    public void onSaveButtonClicked() {
        // The host's save action: a blocked or missing date reports onDateMissing; otherwise both
        // paths report the current state together with the picked date.
        if (canSave) {
            // Defensive guard; canSave is only true after a non-null day has been graded.
            if (mSelectedDate == null)
                return;
            // Stored records go through updateCurrentProductWithDate and new ones call the
            // listener directly; both send the same state and date.
            if (!isAssimilateToNewProductTrackingRecord())
                updateCurrentProductWithDate();
            else {
                if (listner != null)
                    listner.onAddToUpdateList(enumProductTrackingState, mSelectedDate);
            }
        } else {
            listner.onDateMissing();
        }
    }

    /****************************************************************
     * negative button for new product
     ****************************************************************/
    public void onNegativeButtonClicked() {
        // Only records already stored on the tablet report the current state with a null date; for
        // new records this does nothing.
        if (mProductTrackingRecord.getIdOnTablet() != null) {
            if(listner != null)
                listner.onAddToUpdateList(enumProductTrackingState, null);
        }
    }

    /****************************************************************
     * Update current product with only the date
     ****************************************************************/
    protected void updateCurrentProductWithDate() {
        // Reports the state chosen in onClick (MISSING or THROW), or the initial state if no
        // action was taken, with the selected day.
        if (listner != null)
            listner.onAddToUpdateList(enumProductTrackingState, mSelectedDate);
    }

    /**
     * Lets the host read whether the current selection is savable.
     */
    public boolean isCanSave() {
        return canSave;
    }

    /**
     * Loads and returns the product traceability barcode text
     *
     * @return The barcode text, or an empty string if none is found
     */
    protected String getProductBarcodeText() {
        // A barcode pending on the parent dialog takes priority and is shown as code, hyphen, type
        // name.
        if (((ProductTrackingDialogLSFragment) getParentFragment()).getNewBarcodePending() != null) {
            BarCode newBarCode = ((ProductTrackingDialogLSFragment) getParentFragment()).getNewBarcodePending();
            return newBarCode.getBarCode() + "-" + newBarCode.getBarCodeType().name();
        }
        // Check if there is a barcode select in the previous step
        if (mProductTrackingRecord.getCurrentBarcorde() == null || mProductTrackingRecord.getCurrentBarcorde().isEmpty()) {
            List<BarCode> barCodes = new ArrayList<>(
                    mProductTrackingRecord.getProductTracking().getElement() != null ?
                            mProductTrackingRecord.getProductTracking().getElement().getBarCodes() :
                            mProductTrackingRecord.getProductTracking().getMeals().getBarCodes());
            if (!barCodes.isEmpty()) {
                for (BarCode bc : barCodes) {
                    if (bc.isActive())
                        return bc.getBarCode() + "-" + bc.getBarCodeType().name();
                }
                return "";
            }
            return "";
        }
        try {
            // A stored barcode id is looked up by the DAO and returned as the bare code without
            // the type suffix; a missing row or a DatabaseException yields an empty string.
            BarCode barCode = BarcodeDAO.getInstance().findById(mProductTrackingRecord.getCurrentBarcorde());
            if (barCode != null)
                return barCode.getBarCode();
        } catch (DatabaseException e) {
            return "";
        }
        return "";
    }

    /**
     * Must be called before onActivityCreated; manageCalendar, setSelectDate and several onClick
     * cases also use the listener without a null check.
     */
    public void setlistener(AddListner listner) {
        this.listner = listner;
    }

    /**
     * Borders the days in its set, here only today, with the current-date drawable.
     */
    class CurrentDayDecorator implements DayViewDecorator {

        private final HashSet<CalendarDay> dates;

        CurrentDayDecorator(Collection<CalendarDay> dates) {
            // Copied into a HashSet so that shouldDecorate can do constant-time membership checks
            // for every day cell.
            this.dates = new HashSet<>(dates);
        }

        /**
         * Returns false when the selected day and today are the same date, so the selection colour
         * is not covered by the today border.
         */
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Today is not bordered when it is the selected day
            if (mSelectedDate != null &&
                    FormaterHelper.getJustDateWithoutTime(day.getDate())
                            .equals(FormaterHelper.getJustDateWithoutTime(mSelectedDate)) &&
                    FormaterHelper.getJustDateWithoutTime(mSelectedDate)
                            .equals(FormaterHelper.getJustDateWithoutTime(
                                    Calendar.getInstance().getTime())))
                return false;
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // The drawable is applied to every day for which shouldDecorate returned true.
            view.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.calendar_border_date_current));
        }
    }

    /**
     * Host callbacks through which this fragment reports results and controls the surrounding
     * dialog's title, footer and buttons.
     */
    public interface AddListner {
        void onRefreshAdapter(ProductTrackingRecord mProductTrackingRecord);

        /**
         * expiryDate is null for CHECKED confirmations and negative actions, and is the selected
         * day when sent from a save.
         */
        void onAddToUpdateList(EnumProductTrackingState enumProductTracking, Date expiryDate);

        void onReturnToEditFragment(AbstractAuditedDataProductEntity product,
                                    String barcode);

        void onHideTitleAndFooter();

        /**
         * Receives the conforme flag from manageCalendar: false on the throw path, and the
         * supplier-date result on the absent path.
         */
        void onShowTitleAndChangeFooterCancelListner(boolean canSave);

        void onDateMissing();

        /**
         * setSelectDate and the deselect path pass opposite values here and to onHideValidButton,
         * depending on the day's grade.
         */
        void onHideClearButton(boolean will);

        void onHideValidButton(boolean will);

        void onDismiss();
    }
}
