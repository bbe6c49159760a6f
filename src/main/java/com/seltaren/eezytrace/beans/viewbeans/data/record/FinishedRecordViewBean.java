/*
 * Extends the ongoing-record view with an end date and a summary of the first control marked
 * visible in history. After the parent fill, a record whose category is null or not accepted by
 * isRTorRR gets that summary. The helper picks the control, and the control's format decides which
 * response type is read and which setter of the summary bean receives it. A PlatformException
 * while building the summary is logged, and the end date is copied afterwards regardless.
 */
package com.seltaren.eezytrace.beans.viewbeans.data.record;

import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.FirstControlVisibleInHistoryBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeRecordCategory;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.record.Record;

import java.util.Date;
import java.util.LinkedList;
import java.util.Map;

public class FinishedRecordViewBean extends OnGoingRecordViewBean {

	private static final Logger mLogger = Logger.getLogger(FinishedRecordViewBean.class);

	private FirstControlVisibleInHistoryBean mFirstControlVisibleInHistoryBean;
	private Date mEndDate;
	private boolean canLoadMoreRecords = false;

	@Override
	public void fill(Record record) {
		super.fill(record);

		try {
			// A null category is checked first, so it counts as eligible and never reaches
			// isRTorRR.
			if (record.getTypeRecord().getCategory() == null || !EnumTypeRecordCategory.isRTorRR(record.getTypeRecord().getCategory())) {
				this.treatmentControlResultVisible(record);
			}
		} catch (PlatformException e) {
			mLogger.error("Error during fill FinishedRecordViewBean.", e);
		}

		// This line sits outside the try block, so the end date is set even when building the
		// summary fails.
		mEndDate = record.getEndDate();
	}

	private void treatmentControlResultVisible(final Record bean) throws PlatformException {
		ControlViewBean controlToReturn = ControlHelper.getFirstFormatControlWithCheckVisibleInHistory(bean);

		// With no such control the summary bean is never created. With a null format it is created
		// but holds only what its constructor takes from the control.
		if (controlToReturn != null) {
			mFirstControlVisibleInHistoryBean = new FirstControlVisibleInHistoryBean(controlToReturn);
			EnumFormat format = controlToReturn.getFormat();

			if (format != null) {
				mFirstControlVisibleInHistoryBean.setFormat(format);

				// The format checks are an else-if chain, so a format that matches several
				// predicates takes the first branch that matches; a temperature format, for
				// example, never reaches the numeric branch.
				if (EnumFormat.isTemperatureFormat(format)) {
					Object response = ControlHelper.getResponse(controlToReturn, EnumTypeResponse.TEMPERATURE);
					if (response != null) {
						// The temperature response is a map: temperature is cast to Float and
						// temperatureUnit to String, and a different stored type throws
						// ClassCastException.
						Map<String, Object> map = (Map<String, Object>) response;
						mFirstControlVisibleInHistoryBean.setTemperature((Float) map.get("temperature"));
						mFirstControlVisibleInHistoryBean.setTemperatureUnit((String) map.get("temperatureUnit"));
					} else if (EnumFormat.isTemperatureMaintenance(format)) {
						response = ControlHelper.getResponse(controlToReturn, EnumTypeResponse.MAINTENANCE);
						if (response != null) {
							Map<String, Object> map = (Map<String, Object>) response;
							mFirstControlVisibleInHistoryBean.setBool((Boolean) map.get("temperatureMaintenance"));
						}
					}

				} else if (EnumFormat.isDateFormat(format)) {
					Object response = ControlHelper.getResponse(controlToReturn, EnumTypeResponse.DATE);
					if (response != null) {
						mFirstControlVisibleInHistoryBean.setDate((Date) response);
					}

					// Date formats also read the HOUR response, so a single control can fill both
					// the date and the time in minutes.
					response = ControlHelper.getResponse(controlToReturn, EnumTypeResponse.HOUR);
					if (response != null) {
						mFirstControlVisibleInHistoryBean.setTimeMinutes((Float) response);
					}

				} else if (EnumFormat.isTimeHoursMinutesFormat(format)) {
					Object response = ControlHelper.getResponse(controlToReturn, EnumTypeResponse.HOUR);
					if (response != null) {
						mFirstControlVisibleInHistoryBean.setTimeMinutes((Float) response);
					}

				} else if (EnumFormat.isYesOrNoFormat(format)) {
					Object response = ControlHelper.getResponse(controlToReturn, EnumTypeResponse.BOOLEAN);
					if (response != null) {
						mFirstControlVisibleInHistoryBean.setBool((Boolean) response);
					}
				} else if (EnumFormat.isNumericFormat(format)) {
					Object response = ControlHelper.getResponse(controlToReturn, EnumTypeResponse.NUMERIC);
					if (response != null) {
						mFirstControlVisibleInHistoryBean.setNumeric((Float) response);
					}
				} else if (EnumFormat.isMetricFormat(format)) {
					// Unlike the plain numeric branch, the metric NUMERIC response is a map, and
					// quantitySelected supplies the numeric value.
					Object response = ControlHelper.getResponse(controlToReturn, EnumTypeResponse.NUMERIC);
					if (response != null) {
						Map<String, Object> map = (Map<String, Object>) response;
						mFirstControlVisibleInHistoryBean.setNumeric((Float) map.get("quantitySelected"));
						mFirstControlVisibleInHistoryBean.setTemperatureUnit((String) map.get("quantityUpdated"));
					}
				} else if (EnumFormat.isSectionListFormat(format)) {
					Object response = ControlHelper.getResponse(controlToReturn, EnumTypeResponse.SECTION);
					if (response != null) {
						mFirstControlVisibleInHistoryBean.setSection(((Section) response).getLabel());
					}
				} else if (EnumFormat.isMultiDisplay(format)) {
					// Both variants copy every response into a new LinkedList and set the max
					// value. Only the non-full variant sets hasMoreResponses, and only for more
					// than five responses: six set it, five do not.
					if (EnumFormat.isMultiDisplayFull(format)) {
						mFirstControlVisibleInHistoryBean.setChildrenResponses(new LinkedList<>(controlToReturn.getResponses()));
						mFirstControlVisibleInHistoryBean.setMaxValue(controlToReturn.getMaxValue());
					} else {
						if (controlToReturn.getResponses().size() > 5) {
							mFirstControlVisibleInHistoryBean.setHasMoreResponses(true);
						}
						mFirstControlVisibleInHistoryBean.setChildrenResponses(new LinkedList<>(controlToReturn.getResponses()));
						mFirstControlVisibleInHistoryBean.setMaxValue(controlToReturn.getMaxValue());
					}
				}
			}
		}
	}

	@Override
	public FirstControlVisibleInHistoryBean getFirstControlVisibleInHistoryBean() {
		return mFirstControlVisibleInHistoryBean;
	}

	public Date getEndDate() {
		return mEndDate;
	}
}
