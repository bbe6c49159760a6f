/*
 * Shows a list of control elements that each carry a number of days, and turns the chosen one into
 * a date: today plus that many days. loadListElements builds the date format and adapter and
 * restores an earlier choice. The click listener computes the date, shows it in the
 * ProcessusActivity result title, and passes a DATE and a CTRL_ELEMENT response to mListener.
 * mDateFormat is created only in loadListElements, so both setResult methods need it to have run
 * first.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.widget.AdapterView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.DlvRetailListAdapter;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.ctrlElement.ControlElementDAO;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.models.ctrlElement.ControlElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * The Class DlvRetailListFragment.
 */
public class DlvRetailListFragment extends
		ControlElementListFragment {

	/** The dlv retail element selected. */
	private ControlElement mControlElementSelected;

	/** format of the date */
	private SimpleDateFormat mDateFormat;

	@Override
	protected int getItemLayoutResourceId() {
		return R.layout.listitem_dlv_retail_list;
	}

	@Override
	protected List<ControlElement> getControlElements() throws DatabaseException {
		return ControlElementDAO.getInstance().findByControlElementList(mControlElementList, "value");
	}

	@Override
	protected void loadListElements() throws PlatformException {
		// The format comes from the short-date string resource in the device locale; both
		// setResult methods format with it.
		mDateFormat = new SimpleDateFormat(getString(R.string.date_short_format), Locale.getDefault());
		simpleChoiceAdapter = new DlvRetailListAdapter(getActivity(), getItemLayoutResourceId(), mListElements);
		mListView.setAdapter(simpleChoiceAdapter);
		mControlElements = new ArrayList<ControlElement>();

		// set response in the view
		if (mControlResponseList != null && ! mControlResponseList.isEmpty()) {
			// Only the first stored response is used. Its element is highlighted, and the saved
			// DATE response is shown as stored rather than recomputed from the element's value.
			mControlElements.add(mControlResponseList.get(0).getControlElement());
			int position = simpleChoiceAdapter.getPosition(mControlResponseList.get(0).getControlElement());
			setResult((Date) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.DATE));
			simpleChoiceAdapter.setSelectedPosition(position);
		}
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		// A click on an element other than the remembered one selects it and sends responses. A
		// click on the remembered one only forgets it, so the next click on it recomputes and
		// resends. mControlElementSelected is not set on restore, so the first click on a restored
		// element also sends.
		return (adapterView, view, position, id) -> {
            ControlElement controlElement = simpleChoiceAdapter.getItem(position);
            if (controlElement != null && ! controlElement.equals(mControlElementSelected)) {
                simpleChoiceAdapter.setSelectedPosition(position);

                // today plus the element's value in days
                Calendar cal = TimeHelper.setCalendarWithoutTime(GregorianCalendar.getInstance());
                // Starting from today at midnight, a value of 3 on the 10th gives the 13th at
                // 00:00, and intValue truncates 2.9 to 2 days. A null value leaves today's date.
                if (controlElement.getValue() != null) {
                    cal.add(Calendar.DATE, controlElement.getValue().intValue());
                }
                setResult(cal.getTime());
                // Both responses are built in updateControl, with the DATE response placed before
                // the CTRL_ELEMENT response in the list.
                updateControl(controlElement, cal.getTime());
                mControlElementSelected = controlElement;
            } else {
                mControlElementSelected = null;
            }
        };
	}

	@Override
	protected void setResult(List<ControlElement> listSelected) {
		// Only the first selected element counts. The time of day is kept here, but the short date
		// format shows only the day. A null or empty list shows the title_result placeholder
		// instead.
		if (listSelected != null && listSelected.size() > 0) {
			Calendar cal = GregorianCalendar.getInstance();

			if (listSelected.get(0).getValue() != null) {
				cal.add(Calendar.DAY_OF_YEAR, listSelected.get(0).getValue().intValue());
			}

			if (getActivity() != null && ! getActivity().isFinishing()) {
				((ProcessusActivity) getActivity()).setResultTextWithState(mDateFormat.format(cal.getTime()), true);
			}
		} else {
			if (getActivity() != null && ! getActivity().isFinishing()) {
				((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.title_result), true);
			}
		}
	}
	
	private void setResult(Date choiceDate){
		if (getActivity() != null && ! getActivity().isFinishing()) {
			((ProcessusActivity) getActivity()).setResultTextWithState(mDateFormat.format(choiceDate), true);
        }
	}

	/**
	 * Update control and save the element selected in the control (still in
	 * local memory).
	 *
	 * @param controlElement
	 *            the control element
	 * @param choiceDate
	 * 		      date choosed by the user.
	 */
	protected void updateControl(ControlElement controlElement, Date choiceDate) {
		// Both responses are flagged true and go to mListener in one list, together with this
		// fragment and mControlViewBean.
		ResponseBean date = new ResponseBean(true, EnumTypeResponse.DATE, choiceDate);
		ResponseBean res = new ResponseBean(true, EnumTypeResponse.CTRL_ELEMENT, controlElement);
		List<ResponseBean> listResponsesBean = new ArrayList<ResponseBean>();
		listResponsesBean.add(date);
		listResponsesBean.add(res);
		mListener.onItemSelected(mControlViewBean, this, listResponsesBean);
	}
}
