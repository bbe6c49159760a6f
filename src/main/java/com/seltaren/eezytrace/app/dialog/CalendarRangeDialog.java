/*
 * Dialog that lets the user choose a date range for filtering record history. The result goes back
 * to the fragment given in the constructor. setRangeDates stores the start and stop dates, and the
 * footer buttons act on them. Cancel only dismisses. OK calls filterHistoryByDate on the listener
 * if it is an EezyTraceRecordsListFragment, then dismisses. A missing stop date is replaced by the
 * end of the start day. The body is a CalendarRangeFragment placed in the dialog's container.
 */
package com.seltaren.eezytrace.app.dialog;

import android.annotation.SuppressLint;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.fragment.CalendarRangeFragment;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceRecordsListFragment;

import java.util.Calendar;
import java.util.Date;

@SuppressLint("ValidFragment")
public class CalendarRangeDialog extends EezyDialog {

	/********************************************************************************
	 * Fields
	 * 
	 *******************************************************************************/

	private Date mStartDate;
	/**
	 * Stays null until setRangeDates supplies one; the positive button may also fill it in.
	 */
	private Date mStopDate;

	/********************************************************************************
	 * Constructor
	 * 
	 *******************************************************************************/

	Fragment frag_listener;

	@SuppressLint("ValidFragment")
	public CalendarRangeDialog(Fragment frag_listener) {

		super();
		// Kept as a plain Fragment; its type is only tested when the OK button is clicked.
		this.frag_listener = frag_listener;
	}

	/********************************************************************************
	 * Overrided methods
	 * 
	 *******************************************************************************/

	@Override
	protected String getTextTitleBar() {

		return getString(R.string.filter_date).toUpperCase();
	}

	@Override
	protected EezyDialogListener getDialogListener() {

		return mListener;
	}

	@Override
	protected EnumDialogFooterBar[] getButtonsFooterBar() {

		return new EnumDialogFooterBar[] { EnumDialogFooterBar.NEGATIVE_BUTTON, EnumDialogFooterBar.POSITIVE_BUTTON };
	}

	@Override
	protected void initButtonsFooterBar() {

		mNegativeButtonTitle.setText(getString(R.string.filter_btn_cancel).toUpperCase());
		mPositiveButtonTitle.setText(getString(R.string.filter_btn_ok).toUpperCase());
		((ViewGroup.MarginLayoutParams) mNegativeButton.getLayoutParams())
				.setMargins(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), 0);
		((ViewGroup.MarginLayoutParams) mPositiveButton.getLayoutParams())
				.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), 0, 0, 0);
	}

	@Override
	protected void initFragment() {

		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		CalendarRangeFragment dialogFragment = new CalendarRangeFragment();
		// Each call replaces whatever is in the dialog container with a fresh
		// CalendarRangeFragment and records the change on the child back stack.
		fragmentTransaction.replace(R.id.eezyDialogFragmentContainer, dialogFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	/**
	 * Either argument may be null; the OK handler branches on which ones are set.
	 */
	public void setRangeDates(Date startDate, Date stopDate) {
		mStartDate = startDate;
		mStopDate = stopDate;
	}


	/********************************************************************************
	 * Listener
	 * 
	 *******************************************************************************/

	private EezyDialogListener mListener = new EezyDialogListener() {

		@Override
		public void onNegativeButtonClicked() {

			getDialog().dismiss();
		}

		@Override
		public void onPositiveButtonClicked() {

            // Only a start date: the range ends at the end of that same day
            if (mStartDate != null && mStopDate == null) {
                // Example: a start at 08:30 gives a stop at 23:59:59.999 on the same day, in the
                // default time zone of Calendar.getInstance(). The derived stop is stored in
                // mStopDate, so a later OK click takes the second branch.
                mStopDate = mStartDate;
                Calendar mDate = Calendar.getInstance();
                mDate.setTime(mStopDate);
                mDate.set(Calendar.HOUR_OF_DAY,23);
                mDate.set(Calendar.MINUTE,59);
                mDate.set(Calendar.SECOND,59);
                mDate.set(Calendar.MILLISECOND,999);
                mStopDate = mDate.getTime();

                // false is passed when the stop date was derived here, and true when the caller
                // supplied both dates.
                if (frag_listener instanceof EezyTraceRecordsListFragment){
                    ((EezyTraceRecordsListFragment) frag_listener).filterHistoryByDate(mStartDate, mStopDate, false);
                }

            } else if (mStartDate != null) {
                if (frag_listener instanceof EezyTraceRecordsListFragment){
                    ((EezyTraceRecordsListFragment) frag_listener).filterHistoryByDate(mStartDate, mStopDate, true);
                }
            }
			// If no start date was set, nothing is filtered and the dialog simply closes.
			getDialog().dismiss();

		}

		@Override
		public void onNeutralButtonClicked() {
		}
	};

	@Override
	protected int getHeaderIconDrawable() {
		return 0;
	}

}
