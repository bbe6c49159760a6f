package com.seltaren.eezytrace.beans;

import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeRecordCategory;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.record.Record;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Surchage du bean {@link AbstractRecordBean} pour le processus de saisi RR ou RT.
 */
public class RecordOnGoingBean extends AbstractRecordBean {

	private static final Logger mLogger = Logger.getLogger(RecordOnGoingBean.class);

	/**
	 * Fixe si le record est un RR ou RT.
	 */
	private boolean isRRorRT = false;

	/**
	 * Contient la partie RR ou RT.
	 */
	private RRorRT rRorRT;

	@Override
	public void fill(Record pRecord) {
		try {
			// Start time in milliseconds, used only for the duration written in the log message
			// below.
			long l = System.currentTimeMillis();
			// The parent fill runs first for every record; the RR/RT part below only adds to it.
			super.fill(pRecord);

			// A null category is checked first, so records without a category never reach isRTorRR
			// and keep isRRorRT false.
			if (pRecord.getTypeRecord().getCategory() != null && EnumTypeRecordCategory.isRTorRR(pRecord.getTypeRecord().getCategory())) {
				isRRorRT = true;

				RecordViewBean recordViewBean = new RecordViewBean();
				recordViewBean.fill(pRecord);

				// Traitement les informations
				treatmentRRandRT(recordViewBean);
			}

			// Logged for every record, RR/RT or not. A PlatformException from the RR/RT step skips
			// this line and is only logged as an error, so the bean keeps whatever was filled
			// before the failure.
			mLogger.info("RecordOnGoingBean fill record " + pRecord.getIdOnTablet() + " on category " + pRecord.getTypeRecord().getCategory()
					+ " in " + (System.currentTimeMillis() - l) + " milliseconds.");
		} catch (PlatformException e) {
			// Erreur lors du traitement du record
			mLogger.error("Error during treate record", e);
		}
	}

	/**
	 * Traitement des informations liées a un enregistrement RR ou RT.
	 * 
	 * @param pRecordViewBean
	 * @throws PlatformException
	 */
	private void treatmentRRandRT(RecordViewBean pRecordViewBean) throws PlatformException {
		// The duration-temperature format is looked up first; the boolean variant is used only
		// when the record has no control of the first format.
		ControlViewBean controlViewBeanRRorRT = ControlHelper.getControlFormat(pRecordViewBean,
				EnumFormat.VALIDATION_DURATION_TEMPERATURE);
		if (controlViewBeanRRorRT == null) {
			controlViewBeanRRorRT = ControlHelper.getControlFormat(pRecordViewBean,
					EnumFormat.VALIDATION_DURATION_TEMPERATURE_BOOLEAN);
		}
		// With neither format present, rRorRT stays null, so callers must check getrRorRT for null
		// even when isRRorRT is true.
		if (controlViewBeanRRorRT != null) {
			rRorRT = new RRorRT();

			// Recuperer les informations du control pour information de temps de demarrage de la validation
			// et la temperature de demarrage
			Map<String, Object> map = (Map<String, Object>) ControlHelper.getResponse(controlViewBeanRRorRT,
					EnumTypeResponse.VALIDATION_START_TEMPERATURE);
			if (map != null) {
				rRorRT.setStartTemp((Float) map.get("temperature"));
				rRorRT.setStartTempUnit((String) map.get("temperatureUnit"));
			}

			// Duration, warning and finish data are filled only when the start-hour response
			// exists.
			map = (Map<String, Object>) ControlHelper.getResponse(controlViewBeanRRorRT, EnumTypeResponse.VALIDATION_START_HOUR);
			if (map != null) {
				Float hours = (Float) map.get("validationHour");
				if (hours != null) {
					// The float start hour is truncated toward zero, so 90.7 is stored as 90.
					rRorRT.setStartHour(hours.longValue());
				}

				// Recuperer la date de demarrage
				Date d = (Date) map.get("validationDate");
				if (d != null) {
					rRorRT.setStartDate(d);
				}

				if (controlViewBeanRRorRT.getControlTime() != null) {
					// The control time is given in seconds and kept in milliseconds, so 3600
					// becomes 3600000.
					rRorRT.setCtrlTime(TimeUnit.SECONDS.toMillis(controlViewBeanRRorRT.getControlTime()));
				}

				Float endHours = null;
				Map<String, Object> stopMap = (Map<String, Object>) ControlHelper.getResponse(controlViewBeanRRorRT, EnumTypeResponse.VALIDATION_STOP_HOUR);
				if (stopMap != null) {
					endHours = (Float) stopMap.get("validationHour");
				}

				// The control counts as finished only when a stop hour exists and the state is
				// SUCCESS or FAILURE. Otherwise only the warning time is filled.
				if (endHours != null && (controlViewBeanRRorRT.getState().getId() == EnumControlState.SUCCESS.getId()
						|| (controlViewBeanRRorRT.getState().getId() == EnumControlState.FAILURE.getId()))) {
					// Ce controle est terminé
					rRorRT.setFinished(true);

					Float resultHour = (Float) ControlHelper.getResponse(controlViewBeanRRorRT, EnumTypeResponse.VALIDATION_RESULT_HOUR);
					rRorRT.setResultHour(resultHour);

					// With no stored result, the duration in minutes is rebuilt from the start and
					// stop dates and hours. This reads hours without a null check, so it needs the
					// start hour to be present whenever a stop hour is.
					if (rRorRT.getResultHour() == null) {
						// On calcule la durée a partir des horodatages de debut et de fin
						Calendar endCal = FormaterHelper.getCalendarFromDateAndMinutes((Date) stopMap.get("validationDate"), endHours.intValue());

						Date startDate = (Date) map.get("validationDate");

						Calendar startCal = FormaterHelper.getCalendarFromDateAndMinutes(startDate, hours.intValue());

						// Milliseconds are truncated to whole minutes, so a 90.5 minute gap gives
						// 90.
						long ll = TimeUnit.MILLISECONDS.toMinutes(endCal.getTimeInMillis() - startCal.getTimeInMillis());

						rRorRT.setResultHour(Long.valueOf(ll).floatValue());
					}

					if (rRorRT.getResultHour() != null) {
						// Remaining time equals the control time minus the result. For example,
						// 3600000 ms minus 45 minutes gives 900000 ms, and a result longer than
						// the control time gives a negative value. This unboxes ctrlTime, so it
						// runs only when the control time is set.
						if (rRorRT.getCtrlTime() != null) {
							rRorRT.setCounterFinish(rRorRT.getCtrlTime() - TimeUnit.MINUTES.toMillis(rRorRT.getResultHour().longValue()));
						}
					}
				} else if (controlViewBeanRRorRT.getWarningTime() != null) {
					rRorRT.setWarningTimeMillis(TimeUnit.SECONDS.toMillis(controlViewBeanRRorRT.getWarningTime()));
				}
			}
		}
	}

	// ____________________________________________
	// Accesseurs
	// ____________________________________________

	public boolean isRRorRT() {
		return isRRorRT;
	}

	public void setRRorRT(boolean pRRorRT) {
		isRRorRT = pRRorRT;
	}

	public RRorRT getrRorRT() {
		return rRorRT;
	}

	public void setrRorRT(RRorRT pRRorRT) {
		rRorRT = pRRorRT;
	}

	/**
	 * Contient les informations utile a l'affichage RR et RT.
	 */
	public class RRorRT {
		/**
		 * Temperature et unité de cette temperature de demarrage
		 */
		private Float startTemp;

		private String startTempUnit;

		/**
		 * Date de debut
		 */
		private Date startDate;

		/**
		 * Heure de debut en minute.
		 */
		private Long startHour;

		/**
		 * Durée reelle en minute.
		 */
		private Float resultHour;

		/**
		 * Durée en ms.
		 */
		private Long ctrlTime;

		/**
		 * Si le controle est terminé ou non.
		 */
		private boolean isFinished = false;

		/**
		 * Temps d'alert en ms.
		 */
		private Long warningTimeMillis;

		/**
		 * Compteur en ms avant la fin d'un record.
		 */
		private Long counterFinish;

		public Float getStartTemp() {
			return startTemp;
		}

		public void setStartTemp(Float pStartTemp) {
			startTemp = pStartTemp;
		}

		public String getStartTempUnit() {
			return startTempUnit;
		}

		public void setStartTempUnit(String pStartTempUnit) {
			startTempUnit = pStartTempUnit;
		}

		public Long getStartHour() {
			return startHour;
		}

		public void setStartHour(Long pStartHour) {
			startHour = pStartHour;
		}

		public Long getCtrlTime() {
			return ctrlTime;
		}

		public void setCtrlTime(Long pCtrlTime) {
			ctrlTime = pCtrlTime;
		}

		public boolean isFinished() {
			return isFinished;
		}

		public void setFinished(boolean pFinished) {
			isFinished = pFinished;
		}

		public Long getWarningTimeMillis() {
			return warningTimeMillis;
		}

		public void setWarningTimeMillis(Long pWarningTimeMillis) {
			warningTimeMillis = pWarningTimeMillis;
		}

		public Long getCounterFinish() {
			return counterFinish;
		}

		public void setCounterFinish(Long pCounterFinish) {
			counterFinish = pCounterFinish;
		}

		public Date getStartDate() {
			return startDate;
		}

		public void setStartDate(Date pStartDate) {
			startDate = pStartDate;
		}

		public Float getResultHour() {
			return resultHour;
		}

		public void setResultHour(Float pResultHour) {
			resultHour = pResultHour;
		}
	}
}
