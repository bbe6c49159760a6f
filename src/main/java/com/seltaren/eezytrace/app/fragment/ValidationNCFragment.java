/*
 * Shows the non-conformity records that are waiting for validation, and lets the user filter them
 * by major or minor severity and by a date range. The current filter chooses which record states
 * getStates returns, and startAsyncTaskToLoadElements passes those states, with the offset and
 * dates, to the on-scroll loader. The footer's validate button changes the state of each record
 * checked in the adapter and removes it from the list. On resume, the selected row's internal NC
 * state is read again from the database so its icon is redrawn.
 */
package com.seltaren.eezytrace.app.fragment;

import android.app.FragmentManager;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.seltaren.eezyandroidlib.activities.widget.EezyFilterBarLayout;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.ValidationNCAdapter;
import com.seltaren.eezytrace.app.asynctask.AbstractLoadRecordsOnScrollAsyncTask;
import com.seltaren.eezytrace.app.asynctask.LoadRecordsNCOnScrollAsyncTask;
import com.seltaren.eezytrace.app.dialog.CalendarRangeDialog;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.beans.AbstractRecordBean;
import com.seltaren.eezytrace.beans.RecordNCBean;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.enums.EnumTypeFilter;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.record.Record;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment View for the Non-Conformitys
 * 
 */

public class ValidationNCFragment extends OnGoingRecordsFragment {

	/**
	 * Loader for the current page of records; each call to startAsyncTaskToLoadElements replaces
	 * it with a new task.
	 */
	private AbstractLoadRecordsOnScrollAsyncTask<RecordNCBean> mAsyncTask;

	@Override
	protected void initTitleHeaderBar() {

		super.initTitleHeaderBar();
		// The two labels become the bar's "one" and "two" buttons, which mListener maps to the
		// major and minor filters.
		mFilterBarlayout = (EezyFilterBarLayout) mRootView.findViewById(R.id.filterBarLayout);
		mFilterBarlayout.initEezyFilterBar(mListener, this.getString(R.string.filter_nc_major), getString(R.string.filter_nc_minor));
	}

	@Override
	protected String getTitleNameWithProcessus() throws PlatformException {

		// Joins the processus label and the validation label with " - ", so a processus labelled A
		// gives "A - " followed by the validation text.
		StringBuilder manager = new StringBuilder();
		manager.append(UIHelper.getProcessusLabel(SessionApplication.getInstance().getProcessusId()));
		manager.append(" - ");
		manager.append(getString(R.string.manager_validation));

		return manager.toString();
	}

	@Override
	protected String getTitleNameWithoutProcessus() {
		StringBuilder manager = new StringBuilder();
		manager.append(getString(R.string.manager_validation));
		return manager.toString();
	}

	@Override
	protected int getTitleBarBackgroundColor() {
		return getResources().getColor(R.color.eezyOrange);
	}

	public static ValidationNCFragment newInstance() {
		return new ValidationNCFragment();
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_validation_nc;
	}

	@Override
	protected Integer getAnimationRefreshListId() {
		return R.id.swipyrefreshlayout;
	}

	@Override
	protected boolean showFooterBar() {
		return true;
	}

	@Override
	public void initFooterBar() throws PlatformException {

		// The next button shows the validate text with its icon hidden, and clicking it runs
		// mValidationNCListener.
		mFooterBar = new FooterBar(getActivity(), mRootView);
		mFooterBar.getGoBackButtonTitle().setText(getString(R.string.footer_button_back));
		mFooterBar.getGoNextButtonTitle().setText(getString(R.string.dialog_button_validate));
		mFooterBar.getGoNextButtonIcon().setVisibility(View.GONE);

		mFooterBar.getGoBackButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().getFragmentManager().popBackStackImmediate();

			}
		});
		mFooterBar.getGoNextButton().setOnClickListener(mValidationNCListener);

	}

	@Override
	protected ValidationNCAdapter createListAdapter() throws PlatformException {

		// Makes sure the adapter always receives a non-null list; the raw List cast lets the
		// record list be passed as the adapter's element type.
		if(mListRecords == null) {
			mListRecords = new ArrayList<>();
		}

		return new ValidationNCAdapter(getActivity(), getItemLayoutId(), (List) mListRecords, getListView());

	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.listitem_validation_nc;
	}

	@Override
	protected String getTitleFragment() {
		// Not used
		return null;
	}

	@Override
	protected void reloadOnResume() throws PlatformException {

		//If we have a positionSelected, we reload the drawing of the icons
		int positionCurrentRecord = ((ValidationNCAdapter) getListAdapter()).getSelectedPosition();
		// A negative position means no row is selected, the same value the validate listener sets
		// after it finishes.
		if(positionCurrentRecord >= 0) {
			RecordNCBean recordCurrentlySelected = ((ValidationNCAdapter) getListAdapter()).getItem(positionCurrentRecord);
			if(recordCurrentlySelected != null) {
				// The bean is looked up by its tablet id, and only the internal NC treatment state
				// is copied back before the adapter redraws.
				Record refreshedRecord = RecordDAO.getInstance().findById(recordCurrentlySelected.getIdOnTablet());
				recordCurrentlySelected.setNcInterneState(refreshedRecord.getNcInterne().getTreatmentState());
				((ValidationNCAdapter) getListAdapter()).notifyDataSetChanged();
			}
		}
	}

	private View.OnClickListener mValidationNCListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Holds the records the user checked in the adapter; a null or empty list leads to the
			// toast further down.
			final List<AbstractRecordBean> listRecordsToValidated = ((ValidationNCAdapter) getListAdapter()).getRecordsValidated();
			//Nothing selected, we do not to anything
			if (listRecordsToValidated != null && listRecordsToValidated.size() > 0) {

				//Go to the tablet record
				AbstractRecordBean recordView = null;
				// Walks a copy of the list, so removals made through removeRecordsValidated inside
				// the loop cannot disturb the iteration.
				for (AbstractRecordBean item : Lists.newArrayList(listRecordsToValidated)) {
					recordView = item;
					try {
						// The record is flagged as updated before its state changes. A
						// PlatformException on one record is logged and the loop moves on, which
						// leaves that record in the list and still checked.
						Record recordItem = RecordDAO.getInstance().findById(recordView.getIdOnTablet());
						recordItem.setUpdated(true);
						RecordHelper.changeStateRecord(recordItem, null, null);
						// The record is removed from both the backing list and the adapter so that
						// the two stay in step.
						mListRecords.remove(recordView);
						mAdapter.remove(recordView);
						((ValidationNCAdapter) getListAdapter()).removeRecordsValidated(item);
					}
					catch (PlatformException e) {
						mLogger.error("can not store the record", e);
					}
				}

				((ValidationNCAdapter) getListAdapter()).setSelectedPosition(Integer.valueOf(-1));

			}
			else {

				Toast.makeText(getActivity(), getString(R.string.no_validation_nc_selected), Toast.LENGTH_LONG).show();
			}

		}
	};

	@Override
	public void onItemClicked(Record recordItem) {

		// Only records whose type has at least one control open the validation screen; clicks on
		// other records do nothing.
		if (recordItem.getTypeRecord().getTypeControls() != null && recordItem.getTypeRecord().getTypeControls().size() > 0) {
			IntentHelper.getToValidateRecordIntent(getActivity());
		}
	}

	@Override
	public EnumRecordState[] getStates() {

		// A dated filter maps to the same states as its undated form, because the date range
		// reaches the loader separately. Any other filter value gives an empty array.
		switch (mTypeFilter) {
			case ALL_DATE:
			case ALL:
				return EnumRecordState.getFailureToValidateStates();

			case NC_MAJOR_DATE:
			case NC_MAJOR:
				return EnumRecordState.getFailureMajorToValidateStates();

			case NC_MINOR_DATE:
			case NC_MINOR:
				return EnumRecordState.getFailureMinorToValidateStates();
			default:
				return new EnumRecordState[0];

		}
	}

	// GESTION FILTER
	private EezyFilterBarLayout.EezyFilterBarLayoutListener	mListener	= new EezyFilterBarLayout.EezyFilterBarLayoutListener() {

		// The "one" button switches to major NCs and the "two" button switches to minor NCs,
		// matching the labels set in initTitleHeaderBar.
		@Override
		public void onAllButtonClicked() {
			filterHistoryAll();
		}

		@Override
		public void onOneButtonClicked() {
			filterHistoryNCMajor();
		}

		@Override
		public void onTwoButtonClicked() {
			filterHistoryNCMinor();
		}

		@Override
		public void onDateButtonClicked() {

			FragmentManager fragmentManager = getFragmentManager();
			// The dialog gets this fragment so it can report the chosen range back to it.
			CalendarRangeDialog calendarRangeDialog = new CalendarRangeDialog(ValidationNCFragment.this);
			calendarRangeDialog.show(fragmentManager, "CalendarRangeDialog");
		}

		@Override
		public void onDateRemoveButtonClicked() {
			// Shows the date button again and hides the range display before the list is reloaded
			// without dates.
			mFilterBarlayout.setFilterDateVisibility(View.VISIBLE);
			mFilterBarlayout.setFilterDateRangeVisibility(View.GONE);
			filterHistoryRemoveDate();
		}

	};

	@Override
	protected void startAsyncTaskToLoadElements() throws IllegalStateException {
		// getStates is read at this point, so mTypeFilter must already hold the wanted filter. The
		// loading message stays in the empty-list text until the task updates it.
		mAsyncTask = new LoadRecordsNCOnScrollAsyncTask(mAdapter, mOffset, mTypeFilter, mStartDate, mEndDate, getStates());
		mNoItemText.setText(R.string.loading_message);
		mAsyncTask.setNoItem(mNoItemText);
		mAsyncTask.setHandler(new OnGoingRecordsHandler(this));
		mAsyncTask.execute();
	}

	private void filterHistoryNCMajor() {

		// Changes to the major filter and keeps the date part, so NC_MINOR_DATE becomes
		// NC_MAJOR_DATE. If the filter is already a major one, the default branch is taken and
		// nothing reloads.
		boolean filterChanged = true;
		try {
			switch (mTypeFilter) {
				case ALL:
				case NC_MINOR:
					mTypeFilter = EnumTypeFilter.NC_MAJOR;
					break;
				case ALL_DATE:
				case NC_MINOR_DATE:
					mTypeFilter = EnumTypeFilter.NC_MAJOR_DATE;
					break;
				default:
					filterChanged = false;
					break;
			}

			if(filterChanged) {
				// The filter bar is disabled before refreshListWithFilter is called.
				mFilterBarlayout.setFilterEnable(false);
				refreshListWithFilter(mFilterBarlayout);
			}
		}
		catch (PlatformException e) {
			mLogger.error("Error during refresh list with filter", e);
		}

	}

	private void filterHistoryNCMinor() {
		// Mirrors filterHistoryNCMajor: ALL or NC_MAJOR becomes NC_MINOR, ALL_DATE or
		// NC_MAJOR_DATE becomes NC_MINOR_DATE, and a minor filter is left unchanged.
		boolean filterChanged = true;
		try {
			switch (mTypeFilter) {
				case ALL:
				case NC_MAJOR:
					mTypeFilter = EnumTypeFilter.NC_MINOR;
					break;
				case ALL_DATE:
				case NC_MAJOR_DATE:
					mTypeFilter = EnumTypeFilter.NC_MINOR_DATE;
					break;
				default:
					filterChanged = false;
					break;
			}

			if(filterChanged) {
				mFilterBarlayout.setFilterEnable(false);
				refreshListWithFilter(mFilterBarlayout);
			}
		}
		catch (PlatformException e) {
			mLogger.error("Error during refresh list with filter", e);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//Remove the last fragment to show the home fragment
		getFragmentManager().popBackStackImmediate();
		// The back stack is popped before the superclass handles the result.
		super.onActivityResult(requestCode, resultCode, null);
	}

}
