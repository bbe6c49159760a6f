/*
 * Lists retail elements and turns a tap on one into the control's answer: the current date plus
 * the element's dlcSecondaire days, an optional minute value, and the element itself.
 * initElementListAndElements restores the previously chosen element from the ELEMENT response and
 * wires taps only for an unfinished record. The click handler then selects or deselects and calls
 * updateControl and setResult. addLoadedElementViewBeans shows the stored answer once the list has
 * loaded. initControlsNavigation reads the current, next and previous controls from the arguments
 * and refreshes them from the database.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.view.View;
import android.widget.AdapterView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.DlvRetailElementListAdapter;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.app.fragment.control.preRecord.ElementListSingleFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element.ElementViewBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DlvRetailElementListFragment extends ElementListSingleFragment {

	private SimpleDateFormat mDateFormat;

	@Override
	protected void initElementListAndElements() throws PlatformException {
		mDateFormat = new SimpleDateFormat(getString(R.string.date_short_format), Locale.getDefault());
		if(mControlViewBean.getResponses() != null && !mControlViewBean.getResponses().isEmpty()) {
			List<ControlResponseViewBean> eltResponse = (List<ControlResponseViewBean>) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.ELEMENT);
			// Only the first ELEMENT response rebuilds the current selection, which the click
			// handler compares taps against.
			if(eltResponse != null && !eltResponse.isEmpty()) {
				mElementViewBean = new ElementViewBean(eltResponse.get(0).getElement());
			}
		}
		manageClicksButton();
	}

	protected AdapterView.OnItemClickListener mEltListClickedHandler = (listView, view, position, id) -> {

		final ElementViewBean currentElementViewBean = (ElementViewBean) ((EezyTraceSingleAdapter) mAdapter).getItem(position);

		// A tap selects when it hits an element other than the current one. Tapping the selected
		// element again, or a position with no item, clears the selection.
		if(currentElementViewBean != null && (mElementViewBean == null || !currentElementViewBean.equals(mElementViewBean))) {
			
			Calendar calendarDlc = Calendar.getInstance();
			
			// Without a secondary time, the calendar's time part is removed by
			// TimeHelper.setCalendarWithoutTime. With one, the current time of day is kept in the
			// date.
			if(currentElementViewBean.getDlcSecondaireTime() == null) {
				calendarDlc = TimeHelper.setCalendarWithoutTime(calendarDlc);
			}
			
			if(currentElementViewBean.getDlcSecondaire() != null) {
				// Adds dlcSecondaire days: a value of 3 yields a date three days after the tap.
				// Null adds nothing and leaves the current date.
				calendarDlc.add(Calendar.DATE, currentElementViewBean.getDlcSecondaire());
			}
			
			
			Integer currentHourMinuteValue = TimeHelper.getCurrentHourMinuteValue(currentElementViewBean.getDlcSecondaireTime());

			updateControl(currentElementViewBean, calendarDlc.getTime(),currentHourMinuteValue);

			((EezyTraceSingleAdapter) mAdapter).setSelectedPosition(position);
			getListView().setItemChecked(position, true);
			setResult(calendarDlc.getTime(), currentHourMinuteValue);
			mElementViewBean = currentElementViewBean;
		}
		else {
			mElementViewBean = null;
			setResult((Date)null, null);
			// updateControl accepts a null item here and then stores no element in the response.
			updateControl(currentElementViewBean, null, null);
			((EezyTraceSingleAdapter) mAdapter).setSelectedPosition(null);
			getListView().setItemChecked(position, false);
		}
	};

	@Override
	public void manageClicksButton() {
		// Taps are disabled when there is no record or the record is finished, so a finished
		// record's answer cannot be changed from the list.
		if(mRecordViewBean == null || mRecordViewBean.isFinished()) {
			getListView().setOnItemClickListener(null);
		}
		else {
			getListView().setOnItemClickListener(mEltListClickedHandler);
		}
	}

	@Override
	protected boolean isInsideFragment() {
		return false;
	}


	@Override
	protected void addLoadedElementViewBeans(List<AbstractViewAuditedDataComponentBean> loadedElementViewBeans) {
		super.addLoadedElementViewBeans(loadedElementViewBeans);

		// Shows the stored DATE with its HOUR, or the placeholder text when the control has no
		// responses. A failed read is only logged, and the progress bar is hidden in every case.
		if(mControlViewBean.getResponses() != null && !mControlViewBean.getResponses().isEmpty()) {
			try {
				Date date = (Date) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.DATE);
				Number dateMinute = (Number) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.HOUR);
				setResult(date, dateMinute != null ? dateMinute.intValue() : null);
			} catch (PlatformException e) {
				mLogger.error(getActivity(), "Error while getting response ", e);
			}
		}
		else {
			setResult((Date)null, null);
		}
		mProgressBar.setVisibility(View.GONE);
	}

	protected int getItemLayoutResourceId() {
		return R.layout.listitem_dlv_retail_list;
	}

	@Override
	protected EezyTraceSingleAdapter createListAdapter() throws PlatformException {
		return new DlvRetailElementListAdapter(getActivity(), getItemLayoutResourceId(), mListViewBeans);
	}

	@Override
	protected boolean hideResultLayout() {
		return false;
	}

	/**
	 * Skipped when there is no activity or it is finishing. A minute value is split into hour and
	 * minute, so 600 shows 10:00 in the time format. A date alone uses the short format, and no
	 * date shows the title_result string with state false.
	 */
	private void setResult(Date date, Integer hour) {
		if(getActivity() != null && !getActivity().isFinishing()) {
			if(date != null) {
				if(hour != null) {
					Calendar c = Calendar.getInstance();
					c.setTime(date);
					c.set(Calendar.MINUTE, hour % 60);
					c.set(Calendar.HOUR_OF_DAY, hour / 60);
					SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_alert_format), Locale.getDefault());
					((ProcessusActivity) getActivity()).setResultTextWithState(sdf.format(c.getTime()), true);
				}
				else {
					((ProcessusActivity) getActivity()).setResultTextWithState(mDateFormat.format(date), true);
				}
			}
			else {
				((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.title_result), false);
			}
		}
	}


	@Override
	protected void initControlsNavigation() {
		try {
			// Each of the three parcelable controls is refreshed from the database by its tablet
			// id and stored in mCurrentControls under the same key, even when null. A
			// PlatformException is logged and finishes the activity.
			if(getArguments() != null) {
				mControlViewBean = getArguments().getParcelable("Control"); 
				if(mControlViewBean != null) {
					Control control = ControlDAO.getInstance().findById(mControlViewBean.getIdOnTablet());
					mControlViewBean.fill(control);
				}
				mNextCtrlViewBean = getArguments().getParcelable("NextControl");
				if(mNextCtrlViewBean != null) {
					Control control = ControlDAO.getInstance().findById(mNextCtrlViewBean.getIdOnTablet());
					mNextCtrlViewBean.fill(control);
				}
				mPreviousCtrlViewBean = getArguments().getParcelable("PreviousControl");
				if(mPreviousCtrlViewBean != null) {
					Control control = ControlDAO.getInstance().findById(mPreviousCtrlViewBean.getIdOnTablet());
					mPreviousCtrlViewBean.fill(control);
				}
				mCurrentControls.put("Control", mControlViewBean);
				mCurrentControls.put("NextControl", mNextCtrlViewBean);
				mCurrentControls.put("PreviousControl", mPreviousCtrlViewBean);
			}
		} 
		catch (PlatformException e) {
			mLogger.error(getActivity(), getString(R.string.error_global), e);
			getActivity().finish();
		}
		// When the record holds a control of this type with the same uuid, that instance replaces
		// the one from the arguments.
		ControlViewBean controlOnliste = ControlHelper.getControlByTypeControl(mRecordViewBean, mTypeControl);
		if(controlOnliste != null && controlOnliste.getUuid() != null && mControlViewBean.getUuid() != null && controlOnliste.getUuid().equals(mControlViewBean.getUuid())) {
			mControlViewBean = controlOnliste;
		}
		mEnumElementList = null; 
		mElementViewBean = null;
		mFilter = null;
	}

	/**
	 * Always sends three responses, in the order DATE, ELEMENT, HOUR. DATE and ELEMENT are flagged
	 * set only when a date is given, and HOUR only when a minute value is given, so a deselection
	 * sends all three unset.
	 */
	protected void updateControl(ElementViewBean selectedElementViewBean, Date dateDLC,Integer timeMinuteDLC) {
		ResponseBean responseBean = new ResponseBean(dateDLC != null, EnumTypeResponse.DATE, dateDLC);
		ResponseBean responseBeanId = new ResponseBean(dateDLC != null, EnumTypeResponse.ELEMENT, selectedElementViewBean != null ? selectedElementViewBean.create() : null);

		List<ResponseBean> listResponses = new ArrayList<ResponseBean>();
		listResponses.add(responseBean);
		listResponses.add(responseBeanId);

		listResponses.add(new ResponseBean(timeMinuteDLC != null, EnumTypeResponse.HOUR, timeMinuteDLC));
		mListener.onItemSelected(mControlViewBean, this, listResponses);
	}

	@Override
	protected void noElementLoaded() {
		
	}


}
