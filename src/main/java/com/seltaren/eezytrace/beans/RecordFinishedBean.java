/*
 * Extends the on-going record view with a summary of the first control marked visible in history,
 * for records whose category does not pass isRTorRR. fill runs the parent fill, then asks
 * ControlHelper for that control and copies its typed response into a FirstControlVisibleInHistory
 * chosen by the control's format. The summary stays null when no such control exists, and each
 * field stays null when the matching response is missing.
 */
package com.seltaren.eezytrace.beans;

import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeRecordCategory;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.record.Record;

import java.util.Date;
import java.util.Map;

public class RecordFinishedBean extends RecordOnGoingBean {

	/** Journal. */
	private static final Logger mLogger = Logger.getLogger(RecordFinishedBean.class);
	
	/**
	 * Null when the category passes isRTorRR or when no control is visible in history.
	 */
	private FirstControlVisibleInHistory firstControlVisibleInHistory;

	public RecordFinishedBean() {
		super();
	}

	@Override
	public void fill(Record record) {
		try {
			long startTime = System.currentTimeMillis();
			
			super.fill(record);
			// A null category bypasses the isRTorRR check, so records without a category still get
			// the history summary.
			if(record.getTypeRecord().getCategory() == null 
					|| !EnumTypeRecordCategory.isRTorRR(record.getTypeRecord().getCategory())) {
				treatmentControlResultVisible(record);
			}
			
			mLogger.info("RecordFinishedBean fill record " + record.getIdOnTablet() + " on category " + record.getTypeRecord() .getCategory() + " in " + (System.currentTimeMillis() - startTime) + " milliseconds.");
		} catch (PlatformException e) {
			mLogger.error("Error during treate record", e);
		}
	}

	private void treatmentControlResultVisible(Record record) throws PlatformException {
		ControlViewBean firstControlInHistory = ControlHelper.getFirstFormatControlWithCheckVisibleInHistory(record);
		if(firstControlInHistory != null) {
			firstControlVisibleInHistory = new FirstControlVisibleInHistory();
			// Without a format the summary object is kept, but every value field stays null.
			if(firstControlInHistory.getFormat() != null) {
				firstControlVisibleInHistory.setFormat(firstControlInHistory.getFormat());
				// Format tests run in order, and only the first matching branch fills a value.
				if (EnumFormat.isTemperatureFormat(firstControlInHistory.getFormat())) {
					Map<String, Object> mapResponseTemperature = (Map<String, Object>) ControlHelper.getResponse(firstControlInHistory, EnumTypeResponse.TEMPERATURE);
					// The temperature response is a map keyed by "temperature" (Float) and
					// "temperatureUnit" (String); the casts assume those types.
					if (mapResponseTemperature != null) {
						Float temperature = (Float) mapResponseTemperature.get("temperature");
						firstControlVisibleInHistory.setTemperature(temperature);

						String temperatureUnit = (String) mapResponseTemperature.get("temperatureUnit");
						firstControlVisibleInHistory.setTemperatureUnit(temperatureUnit);
					} else if (EnumFormat.isTemperatureMaintenance(firstControlInHistory.getFormat())) {
						Map<String, Object> mapResponseTempMaintenance = (Map<String, Object>) ControlHelper.getResponse(firstControlInHistory, EnumTypeResponse.MAINTENANCE);
						if (mapResponseTempMaintenance != null) {
							Boolean tempMaintenance = (Boolean) mapResponseTempMaintenance.get("temperatureMaintenance");
							firstControlVisibleInHistory.setBool(tempMaintenance);
						}
					}
					
				} else if (EnumFormat.isDateFormat(firstControlInHistory.getFormat())) {
					Date date = (Date) ControlHelper.getResponse(firstControlInHistory, EnumTypeResponse.DATE);
					if(date != null) {
						firstControlVisibleInHistory.setDate(date);
					}
				}
				else if (EnumFormat.isTimeHoursMinutesFormat(firstControlInHistory.getFormat())) {
					// The HOUR response is read as a Float and stored in timeMinutes.
					Float timeMinutes = (Float) ControlHelper.getResponse(firstControlInHistory, EnumTypeResponse.HOUR);
					if(timeMinutes != null) {
						firstControlVisibleInHistory.setTimeMinutes(timeMinutes);
					}
				}
				else if (EnumFormat.isYesOrNoFormat(firstControlInHistory.getFormat())) {
					Boolean bool = (Boolean) ControlHelper.getResponse(firstControlInHistory, EnumTypeResponse.BOOLEAN);
					if(bool != null) {
						firstControlVisibleInHistory.setBool(bool);
					}
				}
				else if (EnumFormat.isNumericFormat(firstControlInHistory.getFormat())) {
					Float numeric = (Float) ControlHelper.getResponse(firstControlInHistory, EnumTypeResponse.NUMERIC);
					if(numeric != null) {
						firstControlVisibleInHistory.setNumeric(numeric);
					}
				}
				else if (EnumFormat.isMetricFormat(firstControlInHistory.getFormat())) {
					// For metric formats the NUMERIC response is a map: "quantitySelected" goes to
					// numeric and "quantityUpdated" is stored in the temperatureUnit field.
					Map<String, Object> listQtyUpdated = (Map<String, Object>) ControlHelper.getResponse(firstControlInHistory, EnumTypeResponse.NUMERIC);
					if(listQtyUpdated != null) {
						firstControlVisibleInHistory.setNumeric((Float) listQtyUpdated.get("quantitySelected"));
						firstControlVisibleInHistory.setTemperatureUnit((String) listQtyUpdated.get("quantityUpdated"));
					}
				}
				else if (EnumFormat.isSectionListFormat(firstControlInHistory.getFormat())) {
					Section section = (Section) ControlHelper.getResponse(firstControlInHistory, EnumTypeResponse.SECTION);
					if(section != null) {
						// Only the section label is kept, not the Section object.
						firstControlVisibleInHistory.setSection(section.getLabel());
					}
				}

			}
		}
	}

	public FirstControlVisibleInHistory getFirstControlVisibleInHistory() {
		return firstControlVisibleInHistory;
	}

	public void setFirstControlVisibleInHistory(FirstControlVisibleInHistory firstControlVisibleInHistory) {
		this.firstControlVisibleInHistory = firstControlVisibleInHistory;
	}

	/**
	 * Value holder for the summary; as a non-static inner class, each instance keeps a reference
	 * to its enclosing bean. Only the field matching the format is set, except that metric formats
	 * also set temperatureUnit.
	 */
	public class FirstControlVisibleInHistory {
		private Float temperature;
		private String temperatureUnit;
		private Date date;
		private Float timeMinutes;
		private Boolean bool;
		private Float numeric;
		private EnumFormat format;
		private String section;

		public Float getTemperature() {
			return temperature;
		}

		public void setTemperature(Float temperature) {
			this.temperature = temperature;
		}

		public String getTemperatureUnit() {
			return temperatureUnit;
		}

		public void setTemperatureUnit(String temperatureUnit) {
			this.temperatureUnit = temperatureUnit;
		}

		public Date getDate() {
			return date;
		}

		public void setDate(Date date) {
			this.date = date;
		}

		public Float getTimeMinutes() {
			return timeMinutes;
		}

		public void setTimeMinutes(Float timeMinutes) {
			this.timeMinutes = timeMinutes;
		}

		public Boolean getBool() {
			return bool;
		}

		public void setBool(Boolean bool) {
			this.bool = bool;
		}

		public Float getNumeric() {
			return numeric;
		}

		public void setNumeric(Float numeric) {
			this.numeric = numeric;
		}

		public String getSection() {
			return section;
		}

		public void setSection(String section) {
			this.section = section;
		}

		public EnumFormat getFormat() {
			return format;
		}

		public void setFormat(EnumFormat format) {
			this.format = format;
		}
	}

}
