package com.seltaren.eezytrace.beans.viewbeans.data.record;

import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.FirstControlVisibleInHistoryBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.beans.record.RrOrRtBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeRecordCategory;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.Record;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Class to display a ongoing operation on an activity
 *
 */
public class OnGoingRecordViewBean extends AbstractDisplayRecordViewBean {

    /**
     * THe logger
     */
    private static final Logger mLogger = Logger.getLogger(OnGoingRecordViewBean.class);

    /**
     * Record RR / RT
     */
    private RrOrRtBean mRrOrRtBean = null;
    /**
     * First control bean (display)
     */
    private FirstControlVisibleInHistoryBean mFirstControlVisibleInHistoryBean = null;
    /**
     * Define if is an operation of RR / RT
     */
    private boolean isRRorRT = false;

    /**
     * <b>fill</b>
     * <p>
     * Fills the bean from the record: the first visible control and, for an RR or RT operation, its timing data.
     * <p>
     *
     * @param pBusinessObject The business object
     */
    @Override
    public void fill(Record pBusinessObject) {
        // The parent fill runs first, so a failure below still leaves the base record data in
        // place.
        super.fill(pBusinessObject);
        try {
            /* Select first control visible in record */
            treatmentControlResultVisible(pBusinessObject);

            /* Check if is an operation of RT or RR */
            if (pBusinessObject.getTypeRecord().getCategory() != null && EnumTypeRecordCategory.isRTorRR(pBusinessObject.getTypeRecord().getCategory())) {
                /* Define that is an operation of RR or RT */
                isRRorRT = true;

                /* Fill bean */
                RecordViewBean recordViewBean = new RecordViewBean();
                // A separate RecordViewBean is filled here because the control lookup helpers work
                // on view beans rather than on the entity.
                recordViewBean.fill(pBusinessObject);

                /*Select control and process*/
                treatmentRRandRT(recordViewBean);
            }

        } catch (PlatformException pe) {
            // A PlatformException is only logged; fields set before the failure keep their values
            // and the rest stay null, so callers must handle a null RrOrRtBean or first control
            // bean.
            mLogger.error("Error during fill OnGoingRecordViewBean.", pe);
        }
    }

    /**
     * Select control visible and fill
     *
     * @param pRecord the data
     *
     * @throws PlatformException
     */
    private void treatmentControlResultVisible(Record pRecord) throws PlatformException {
        /* Select first control visible in record */
        Control controlEntity = ControlDAO.getInstance().findByRecordAndMultiFormat(pRecord.getIdOnTablet());

        /* First only active control result */
        if (controlEntity != null) {
            /* fill bean */
            ControlViewBean controlViewBean = new ControlViewBean();
            // The control is wrapped in a view bean so its responses can be copied as children
            // when the format is multi display.
            controlViewBean.fill(controlEntity);
            mFirstControlVisibleInHistoryBean = new FirstControlVisibleInHistoryBean(controlViewBean);

            /* get format of control */
            EnumFormat enumFormat = controlEntity.getFormat();
            /* check if is multi format */
            if (EnumFormat.isMultiDisplay(enumFormat)) {
                /* Add children */
                mFirstControlVisibleInHistoryBean.setChildrenResponses(new LinkedList<>(controlViewBean.getResponses()));
            }
            /* Add Format */
            mFirstControlVisibleInHistoryBean.setFormat(enumFormat);
        }
    }

    /**
     * Select control and extract data
     *
     * @param pRecordViewBean the data
     *
     * @throws PlatformException
     */
    private void treatmentRRandRT(RecordViewBean pRecordViewBean) throws PlatformException {
        /* Find the validation duration temperature control */
        ControlViewBean controlViewBean = ControlHelper.getControlFormat(pRecordViewBean, EnumFormat.VALIDATION_DURATION_TEMPERATURE);
        // The temperature format is tried first; the boolean variant is only used when no control
        // of the first format exists.
        if (controlViewBean == null) {
            controlViewBean = ControlHelper.getControlFormat(pRecordViewBean, EnumFormat.VALIDATION_DURATION_TEMPERATURE_BOOLEAN);
        }

        /* Extract the data of the control */
        if (controlViewBean != null) {
            /* Set data */
            mRrOrRtBean = new RrOrRtBean();

            /* get the value of start temperature */
            Map<String, Object> temperatureMap = (Map<String, Object>) ControlHelper.getResponse(controlViewBean, EnumTypeResponse.VALIDATION_START_TEMPERATURE);
            // With no start temperature response, the start temperature and unit stay unset while
            // the remaining timing data is still read.
            if (temperatureMap != null) {
                /*Start temperature*/
                mRrOrRtBean.setStartTemp((Float) temperatureMap.get("temperature"));
                mRrOrRtBean.setStartTempUnit((String) temperatureMap.get("temperatureUnit"));
            }

            /* get value of start validation hour */
            Map<String, Object> startValidationMap = (Map<String, Object>) ControlHelper.getResponse(controlViewBean, EnumTypeResponse.VALIDATION_START_HOUR);
            // Everything below depends on the start response; without it the bean keeps only the
            // temperature values.
            if (startValidationMap != null) {
                /*get hour start of validation*/
                Float validationHour = (Float) startValidationMap.get("validationHour");
                if (validationHour != null) {
                    // The hour is stored as a whole number, so any fraction of the Float is
                    // dropped.
                    mRrOrRtBean.setStartHour(validationHour.longValue());
                }

                /*get date validation (date only) when operation has started*/
                Date date = (Date) startValidationMap.get("validationDate");
                if (date != null) {
                    mRrOrRtBean.setStartDate(date);
                }

                /*set duration of control*/
                if (controlViewBean.getControlTime() != null) {
                    // The control time is held in seconds and converted to milliseconds, e.g. 3600
                    // becomes 3600000.
                    mRrOrRtBean.setCtrlTime(TimeUnit.SECONDS.toMillis(controlViewBean.getControlTime()));
                }

                /*get hour validation when operation has finished */
                Map<String, Object> lastValidationMap = (Map<String, Object>) ControlHelper.getResponse(controlViewBean,
                        EnumTypeResponse.VALIDATION_STOP_HOUR);
                Float lastValidationHour = null;
                if (lastValidationMap != null) {
                    lastValidationHour = (Float) lastValidationMap.get("validationHour");
                }
                // The operation only counts as finished when a stop hour exists and the control
                // state is SUCCESS or FAILURE; any other state goes to the warning branch.
                if (lastValidationHour != null && (controlViewBean.getState().getId() == EnumControlState.SUCCESS.getId() || controlViewBean.getState().getId() == EnumControlState.FAILURE.getId())) {
                    /*This operation has finishing*/
                    mRrOrRtBean.setFinished(true);

                    /*extract all data for find the finished hour*/
                    mRrOrRtBean.setResultHour((Float) ControlHelper.getResponse(controlViewBean, EnumTypeResponse.VALIDATION_RESULT_HOUR));
                    // When no result hour response is given, it is derived from the start and stop
                    // date and minutes, only when validationHour is present. The stop date must
                    // then be present, or this throws.
                    if (mRrOrRtBean.getResultHour() == null && validationHour != null) {
                        Date startDate = (Date) startValidationMap.get("validationDate");
                        Calendar stopCalendar = FormaterHelper.getCalendarFromDateAndMinutes((Date) lastValidationMap.get("validationDate"),
                                lastValidationHour.intValue());
                        Calendar startCalendar = FormaterHelper.getCalendarFromDateAndMinutes(startDate, validationHour.intValue());

                        /*Calculate hour finished*/
                        long ecartInMin = TimeUnit.MILLISECONDS.toMinutes(stopCalendar.getTimeInMillis() - startCalendar.getTimeInMillis());
                        mRrOrRtBean.setResultHour(((Long) ecartInMin).floatValue());
                    }

                    /*Calculate difference between target duration and real duration*/
                    if (mRrOrRtBean.getResultHour() != null) {
                        // Example: a control time of 7200000 ms and a result of 90 minutes gives
                        // 7200000 - 5400000 = 1800000 ms left. A negative value means the real
                        // duration passed the target.
                        mRrOrRtBean.setCounterFinish(mRrOrRtBean.getCtrlTime() - TimeUnit.MINUTES.toMillis(mRrOrRtBean.getResultHour().longValue()));
                    }

                } else { /* get duration of warning*/
                    // A warning time is only set while the operation is not finished.
                    if (controlViewBean.getWarningTime() != null) {
                        mRrOrRtBean.setWarningTimeMillis(TimeUnit.SECONDS.toMillis(controlViewBean.getWarningTime()));
                    }
                }
            }
        }
    }

    /**
     * @return the isRRorRT
     */
    public boolean isRRorRT() {
        return isRRorRT;
    }

    /**
     * @return the mRrOrRtBean
     */
    public RrOrRtBean getRrOrRtBean() {
        return mRrOrRtBean;
    }

    /**
     * @return the FirstControlVisibleInHistoryBean
     */
    public FirstControlVisibleInHistoryBean getFirstControlVisibleInHistoryBean() {
        return mFirstControlVisibleInHistoryBean;
    }

    /**
     * <b>setmFirstControlVisibleInHistoryBean</b>
     * <p>
     *
     * @param pFirstControlVisibleInHistoryBean the pFirstControlVisibleInHistoryBean to set
     *        </p>
     */
    public void setmFirstControlVisibleInHistoryBean(FirstControlVisibleInHistoryBean pFirstControlVisibleInHistoryBean) {
        mFirstControlVisibleInHistoryBean = pFirstControlVisibleInHistoryBean;
    }
}
