/*
 * Shows a product's supplier date and retail element date, picks the earlier one as the control's
 * result, and marks it compliant or not. When the view is created the text views are bound. When
 * the activity is created, the record's sibling controls are read through ControlHelper and their
 * dates are shown. Then either the saved answer of a finished or finalizing record is reloaded, or
 * a new result is computed from today's date. The computed path runs searchFirstDate, then
 * compliance, then updateControl, which hands the responses to mListener; setResult then pushes
 * text and state to the host ProcessusActivity. These steps share the fields filled during setup,
 * so they must run in this order.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.view.View;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.AbstractAuditedDataProductEntity;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class DlvCalculateFragment extends EezyTraceFragment {

	private Date mDateResult;
	private Date mDateDlvElement;
	/**
	 * Minutes since midnight from the retail element's HOUR response. Null means the element date
	 * has no time, which also switches all result text to the short date format.
	 */
	private Number mDateDlvElementTime;
	private Date mDateDlcSupplier;
	/**
	 * Three states: true, false, or null when there is no result date or the stored state is
	 * neither SUCCESS nor FAILURE.
	 */
	private Boolean mCompliance;
	private TypeControl mTypeControl;
	private SimpleDateFormat mDateFormat;
	
	private TextView mCodeClient;
	private TextView mProductName;
	
	private TextView mControlSupplierTitle;
	private TextView mDateDlcSupplierText;
	
	private TextView mControlDlvTitle;
	private TextView mDateDlvElementText;


	@Override
	protected void initOnCreateView() throws PlatformException {
		
		this.mCodeClient = (TextView) mRootView.findViewById(R.id.codeClient);
		this.mProductName = (TextView) mRootView.findViewById(R.id.product_name);
		this.mControlSupplierTitle = (TextView) mRootView.findViewById(R.id.control_supplier_title);
		this.mDateDlcSupplierText = (TextView) mRootView.findViewById(R.id.dateDlcSupplier);
		
		this.mControlDlvTitle = (TextView) mRootView.findViewById(R.id.control_dlv_title);
		this.mDateDlvElementText = (TextView) mRootView.findViewById(R.id.dateDlvElement);

	}

	@Override
	protected void initOnActivityCreated() throws PlatformException {

		// The type control is loaded from the database by id; getTitleFragment and
		// getSubtitleFragment read this entity.
		mTypeControl = TypeControlDAO.getInstance().findById(mControlViewBean.getTypeControl().getId());

		mDateFormat = new SimpleDateFormat(getString(R.string.date_short_format), Locale.getDefault());

		if(mRecordViewBean != null) {
			AbstractAuditedDataComponentEntity joinedElement = mRecordViewBean.getJoinedElement();
			// Only product entities carry a client code; any non-null joined element still gets
			// its label below.
			if(joinedElement instanceof AbstractAuditedDataProductEntity) {
				AbstractAuditedDataProductEntity product = (AbstractAuditedDataProductEntity)joinedElement;
				if(product.getCodeClient() != null) {
					this.mCodeClient.setText(product.getCodeClient());
				}
			}
			if(joinedElement != null) {
				if(joinedElement.getLabel() != null) {
					this.mProductName.setText(joinedElement.getLabel());
				}
			}
			
			TypeControlHelper.getElementDrawableResourceID(mTypeControl);

			ControlViewBean otherControlViewBean = ControlHelper.getControlFormat(mRecordViewBean, EnumFormat.CALENDAR_DLC_SUPPLIER);

			if(otherControlViewBean != null) {
				this.mControlSupplierTitle.setText(LocaleHelper.getInstance().getTrad(otherControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME, otherControlViewBean.getTitle()));
				this.mDateDlcSupplier = (Date) ControlHelper.getResponse(otherControlViewBean, EnumTypeResponse.DATE);
			}

			otherControlViewBean = ControlHelper.getControlFormat(mRecordViewBean, EnumFormat.CALENDAR);
			// The CALENDAR control is shown as an open date only when its code is exactly
			// OPEN_DATE; otherwise the open-date layout is left untouched.
			if(otherControlViewBean != null && otherControlViewBean.getCode() != null && otherControlViewBean.getCode().equals("OPEN_DATE")) {
				Date openDate = (Date) ControlHelper.getResponse(otherControlViewBean, EnumTypeResponse.DATE);
				Number openDateTimeMinute = (Number) ControlHelper.getResponse(otherControlViewBean, EnumTypeResponse.HOUR);

				TextView openDateTitle = (TextView) mRootView.findViewById(R.id.opendate_title);
				openDateTitle.setText(LocaleHelper.getInstance().getTrad(otherControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME, otherControlViewBean.getTitle()));

				if(openDate != null) {

					Calendar calendarOpenDate = Calendar.getInstance();
					calendarOpenDate.setTime(openDate);
					SimpleDateFormat sdf;

					if(openDateTimeMinute != null) {
						sdf = new SimpleDateFormat(getString(R.string.date_alert_format), Locale.getDefault());

						// The HOUR response holds minutes since midnight, split into hours and
						// minutes: 870 / 60 = 14 and 870 % 60 = 30, so 14:30.
						calendarOpenDate.set(Calendar.HOUR_OF_DAY, openDateTimeMinute.intValue() / 60);
						calendarOpenDate.set(Calendar.MINUTE, openDateTimeMinute.intValue() % 60);
					}
					else {
						sdf = new SimpleDateFormat(getString(R.string.date_short_format), Locale.getDefault());
					}

					TextView openDateValue = (TextView) mRootView.findViewById(R.id.opendate_value);
					openDateValue.setText(sdf.format(calendarOpenDate.getTime()));

				}

				View linearLayoutOpenDate = mRootView.findViewById(R.id.opendate_layout);
				linearLayoutOpenDate.setVisibility(View.VISIBLE);
			}

			// DLV_RETAIL is tried first, then DLV_RETAIL_ELEMENT, and
			// CALENDAR_DLV_RETAIL_SECONDAIRE only when neither exists. The first one found
			// supplies the element date, its time and the title.
			otherControlViewBean = ControlHelper.getControlFormat(mRecordViewBean, EnumFormat.DLV_RETAIL);
			if(otherControlViewBean == null) {
				otherControlViewBean = ControlHelper.getControlFormat(mRecordViewBean, EnumFormat.DLV_RETAIL_ELEMENT);
			}
			if(otherControlViewBean != null) {
				this.mDateDlvElement = (Date) ControlHelper.getResponse(otherControlViewBean, EnumTypeResponse.DATE);
				this.mDateDlvElementTime = (Number) ControlHelper.getResponse(otherControlViewBean, EnumTypeResponse.HOUR);
				this.mControlDlvTitle.setText(LocaleHelper.getInstance().getTrad(otherControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME, otherControlViewBean.getTitle()));
			}
			else {
				otherControlViewBean = ControlHelper.getControlFormat(mRecordViewBean, EnumFormat.CALENDAR_DLV_RETAIL_SECONDAIRE);
				if(otherControlViewBean != null) {
					this.mControlDlvTitle.setText(LocaleHelper.getInstance().getTrad(otherControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME, otherControlViewBean.getTitle()));
					this.mDateDlvElement = (Date) ControlHelper.getResponse(otherControlViewBean, EnumTypeResponse.DATE);
					this.mDateDlvElementTime = (Number) ControlHelper.getResponse(otherControlViewBean, EnumTypeResponse.HOUR);
				}
			}
			
			// Without a time, the element date is shown in the short format. With a time, its hour
			// and minute are written into the date itself, so searchFirstDate compares the exact
			// moment.
			if(mDateDlvElement != null && mDateDlvElementTime == null) {
				mDateDlvElementText.setText(mDateFormat.format(mDateDlvElement));
			}
			else {
				if(mDateDlvElement != null) {

					Calendar calendarHour = Calendar.getInstance();
					calendarHour.setTime(mDateDlvElement);

					calendarHour.set(Calendar.HOUR_OF_DAY, mDateDlvElementTime.intValue() / 60);
					calendarHour.set(Calendar.MINUTE, mDateDlvElementTime.intValue() % 60);

					mDateDlvElement = calendarHour.getTime();

					SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_alert_format), Locale.getDefault());
					mDateDlvElementText.setText(sdf.format(calendarHour.getTime()));

				}
			}
			
			// The supplier date's format follows the element's time, not its own. When the element
			// has a time, the supplier date is moved to the end of its day by
			// TimeHelper.setCalendarEndDay before it is displayed and compared.
			if(mDateDlcSupplier != null && mDateDlvElementTime == null) {
				mDateDlcSupplierText.setText(mDateFormat.format(mDateDlcSupplier));
			}
			else {
				if(mDateDlcSupplier != null) {
					Calendar temp = Calendar.getInstance();
					temp.setTime(mDateDlcSupplier);
					temp = TimeHelper.setCalendarEndDay(temp);
					mDateDlcSupplier = temp.getTime();
					SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_alert_format), Locale.getDefault());
					mDateDlcSupplierText.setText(sdf.format(temp.getTime()));
					
				}
			}

			// A finished or finalizing record with stored responses keeps its saved answer: the
			// date, its HOUR if present, and compliance taken from the control state. Nothing is
			// sent to the listener on this path.
			if(mControlViewBean.getResponses() != null && !mControlViewBean.getResponses().isEmpty() && (mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized())) {
				mDateResult = (Date) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.DATE);
				Number dateTimeMinute = (Number) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.HOUR);
				if(dateTimeMinute != null) {
					Calendar dateCalendar = Calendar.getInstance();
					dateCalendar.setTime(mDateResult);

					dateCalendar.set(Calendar.HOUR_OF_DAY, dateTimeMinute.intValue() / 60);
					dateCalendar.set(Calendar.MINUTE, dateTimeMinute.intValue() % 60);

					mDateResult = dateCalendar.getTime();
				}
				mCompliance = null;
				if(EnumControlState.SUCCESS.getId() == mControlViewBean.getState().getId()) {
					mCompliance = true;
				}
				else if(EnumControlState.FAILURE.getId() == mControlViewBean.getState().getId()) {
					mCompliance = false;
				}
			}
			else {
				// Otherwise the result is computed against today's date as returned by
				// FormaterHelper.getJustDateWithoutTime, and the new answer is written to the
				// control before it is displayed.
				Date date = FormaterHelper.getJustDateWithoutTime(GregorianCalendar.getInstance().getTime());
				mDateResult = searchFirstDate(date);
				mCompliance = compliance(date);
				updateControl();
			}

			setResult();
		}
	}

	@Override
	protected boolean hideResultLayout() {
		return false;
	}

	@Override
	protected boolean showFooterBar() {
		return true;
	}

	@Override
	protected String getTitleFragment() throws PlatformException {

		return LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.NAME);
	}

	@Override
	protected String getSubtitleFragment() throws PlatformException {
		if(mTypeControl != null && mTypeControl.getSubtitle() != null && !mTypeControl.getSubtitle().trim().isEmpty()) {
			return LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.SUBTITLE);
		}
		return null;
	}


	@Override
	public void manageClicksButton() {
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_ctrl_dlv_calculate_new;
	}

	/**
	 * Pushes the result date and compliance to the host ProcessusActivity; every call is skipped
	 * when there is no activity or it is finishing. The date text uses the time format only when
	 * the element date has a time.
	 */
	private void setResult() throws PlatformException {
		if(mDateResult != null && getActivity() != null && !getActivity().isFinishing()) {
			if (mDateDlvElementTime == null) {
				((ProcessusActivity) getActivity()).setResultTextWithState(mDateFormat.format(mDateResult), true);
			}
			else {
				SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_alert_format), Locale.getDefault());
				((ProcessusActivity) getActivity()).setResultTextWithState(sdf.format(mDateResult), true);
			}
		}
		// Null clears all three result states; true sets only the first state and false only the
		// third.
		if(mCompliance == null) {
			if(getActivity() != null && !getActivity().isFinishing()) {
				((ProcessusActivity) getActivity()).setResultTextStates(false, false, false);
			}
		}
		else if(mCompliance) {
			if(getActivity() != null && !getActivity().isFinishing()) {
				((ProcessusActivity) getActivity()).setResultTextStates(true, false, false);
			}
		}
		else {
			if(getActivity() != null && !getActivity().isFinishing()) {
				((ProcessusActivity) getActivity()).setResultTextStates(false, false, true);
			}
		}
	}
	
	/**
	 * Returns the date that exists when only one does, and null when neither does. With both, the
	 * same reference moment is subtracted from each, which keeps their order, so the earlier date
	 * wins and a tie goes to the supplier date. With today at 0, the supplier at +3 days and the
	 * element at +1 day, the element date is returned.
	 */
	private  Date searchFirstDate(Date dateActuelle){
		if(mDateDlcSupplier == null && mDateDlvElement == null){
			return null;
		}
		else if(mDateDlcSupplier != null && mDateDlvElement == null){
			return mDateDlcSupplier;
		}
		else if(mDateDlcSupplier == null){
			return mDateDlvElement;
		}

		Long diffSupplier = mDateDlcSupplier.getTime() - dateActuelle.getTime();
		Long diffEltDlc = mDateDlvElement.getTime() - dateActuelle.getTime(); 


		if(diffSupplier <= diffEltDlc){
			return mDateDlcSupplier;
		}
		else {
			return mDateDlvElement;
		}
	}

	/**
	 * Returns null without a result date, and true when the control has no max tolerance.
	 * Otherwise the day count from FormaterHelper.getDaysBetweenTwoDates, between today and the
	 * result, must be strictly greater than the tolerance: with a tolerance of 2, a count of 5
	 * gives true and a count of 2 gives false.
	 */
	private  Boolean compliance(Date dateActuelle) {
		if(mDateResult == null) {
			return null;
		}
		else if(mControlViewBean.getMaxTolerance() == null || FormaterHelper.getDaysBetweenTwoDates(dateActuelle, mDateResult) > mControlViewBean.getMaxTolerance()) { 
			return true;
		}
		else { 
			return false;
		}
	}

	/**
	 * Sends the computed answer to mListener: a DATE response, plus an HOUR response when the
	 * element date has a time.
	 */
	private void updateControl() throws PlatformException {
		List<ResponseBean> listResponses;
		if(mDateResult != null) {
			ResponseBean dateResponse = new ResponseBean(true, EnumTypeResponse.DATE, mDateResult);
			listResponses = new ArrayList<ResponseBean>();
			listResponses.add(dateResponse);

			if(mDateDlvElementTime != null) {
				Calendar calendarHour = Calendar.getInstance();
				calendarHour.setTime(mDateResult);
				// Minutes since midnight, the inverse of the split used when reading: 14:30 gives
				// 60 * 14 + 30 = 870.
				int timeInMinute = 60 * calendarHour.get(Calendar.HOUR_OF_DAY) + calendarHour.get(Calendar.MINUTE);
				listResponses.add(new ResponseBean(true, EnumTypeResponse.HOUR, timeInMinute));
			}
			mListener.onItemSelected(mControlViewBean, this, listResponses);
		}
		else if(mControlViewBean.getResponses() != null && !mControlViewBean.getResponses().isEmpty()) {
			ResponseBean responseBean = new ResponseBean(false, EnumTypeResponse.DATE, null);
			ResponseBean responseBeanHour = new ResponseBean(false, EnumTypeResponse.HOUR, null);

			listResponses = new ArrayList<ResponseBean>();
			listResponses.add(responseBean);
			listResponses.add(responseBeanHour);

			mListener.onItemSelected(mControlViewBean, this, listResponses);
		}
	}

}
