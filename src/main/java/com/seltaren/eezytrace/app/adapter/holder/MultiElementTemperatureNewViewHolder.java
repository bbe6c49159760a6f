/*
 * Binds one temperature control into a row of a multi-element record list. The row shows the
 * record's creation date and time, an optional delete button, the measured value coloured by
 * conformity, a maintenance reason, and the IoT measuring point that supplied the reading.
 * bindRecordInfo and bindControlInfo write into the same views. resetControlInfo restores the
 * placeholder state used when no usable response exists. The IoT block runs after the temperature
 * is drawn, so an expired reading clears the value just written. updateViewWithJsonParams keeps
 * the IoT device row in step with the zone on the value, no-data and reset paths.
 */
package com.seltaren.eezytrace.app.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.api.v3.bean.data.iot.IotDataJsonBean;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.beans.jsonparam.TemperatureBluetoothParamsBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.zone.Zone;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * mElement (cast to Zone here), mPosition, elementValueLayout, mainJsonParam, mContext and
 * mTyControl are not declared in this class, so they come from the parent holder.
 */
public class MultiElementTemperatureNewViewHolder extends AbstractMultiElementNewViewHolder {

    /** Logger. */
    private static final Logger mLogger = Logger.getLogger(MultiElementTemperatureNewViewHolder.class);

    /** Element value. */
    public TextView elementValue;

    /** Element delay expired icon. */
    private final ImageView elementDelayExpired;

    /** Creation Date layout */
    private LinearLayout creationDateRecordLayout;

    /** Creation Date value. */
    private TextView creationDateRecordTextView;

    /** Creation time value. */
    private TextView creationTimeRecordTextView;

    /** View IOT Device layout */
    private final View mIoTDeviceLayout;

    /** View IOT Device Name */
    private final AppCompatTextView mIoTDeviceName;

    /** View IOT Device Icon */
    private final ImageView mIoTDeviceIcon;

    /** Delete View */
    private final View mDeleteViewLayout;

    /** Date format. */
    private SimpleDateFormat mDateFormat;
    /** Date creation format. */
    private final SimpleDateFormat mDateCreationFormat;
    /** Time format. */
    private final SimpleDateFormat mTimeFormat;

    /** Listener. */
    protected AbstractMultiElementNewViewHolder.ViewHolderListener mListener;

    /** Main Control Param */
    protected TemperatureBluetoothParamsBean mMainControlParam;

    /** Extra Data when creating holder */
    private Map<Object, Object> mExtraData;


    /**
     * Constructor.
     *
     * @param view
     *            element view
     * @param listener
     *            listener
     * @param context
     *             the activity context
     * @param typeControl
     *             type control
     * @param controlParam
     *             control param
     * @param extraData
     *             extra data with some flags
     */
    public MultiElementTemperatureNewViewHolder(View view, AbstractMultiElementNewViewHolder.ViewHolderListener listener, Context context, TypeControl typeControl, TemperatureBluetoothParamsBean controlParam,
                                                Map<Object, Object> extraData) {
        super(view, context, typeControl);
        elementValue = view.findViewById(R.id.elementValue);
        elementDelayExpired = view.findViewById(R.id.elementDelayExpired);
        creationDateRecordLayout = view.findViewById(R.id.productCreatedDate);
        creationDateRecordTextView = view.findViewById(R.id.creationDateRecord);
        creationTimeRecordTextView = view.findViewById(R.id.creationTimeRecord);
        mIoTDeviceLayout = view.findViewById(R.id.iot_device_layout);
        mIoTDeviceName = view.findViewById(R.id.iot_device_name);
        mIoTDeviceIcon = view.findViewById(R.id.iot_device_icon);
        mDeleteViewLayout = view.findViewById(R.id.deleteViewLayout);
        // The formats use the default locale at construction time. A later locale change is only
        // seen by holders created afterwards.
        mDateFormat =
                new SimpleDateFormat(context.getString(R.string.date_without_year_format),
                        Locale.getDefault());
        mDateCreationFormat =
                new SimpleDateFormat(context.getString(R.string.date_without_year_format_with_text),
                        Locale.getDefault());
        mTimeFormat =
                new SimpleDateFormat(context.getString(R.string.date_time_format), Locale.getDefault());
        // The delete click calls this listener without a null check, so a caller that allows
        // deletion must pass a non-null listener.
        this.mListener = listener;
        // controlParam supplies the IoT mode flag and the IoT data delay in minutes. When it is
        // null, the IoT row is never toggled and no reading counts as expired.
        this.mMainControlParam = controlParam;
        this.mExtraData = extraData;
    }

    /**
     * Bind info record.
     *
     * @param recordViewBean
     *            record.
     * @param typeRecord record
     */
    @Override
    public void bindRecordInfo(final RecordViewBean recordViewBean, TypeRecord typeRecord) {
        // The date layout is shown only for a record that is non-null, has a state, is not
        // canceled and has a creation date. Any failing check hides the layout, so a recycled row
        // drops its old date.
        if(recordViewBean != null && recordViewBean.getState() != null && !recordViewBean.isCanceled() && recordViewBean.getCreationDate() != null) {
            creationDateRecordLayout.setVisibility(View.VISIBLE);

            Date createdDateRecord = recordViewBean.getCreationDate();
            String creationDateString = mDateCreationFormat.format(createdDateRecord);
            String creationTimeString = mTimeFormat.format(createdDateRecord);

            creationDateRecordTextView.setText(creationDateString);
            creationTimeRecordTextView.setText(creationTimeString);

        } else {
            creationDateRecordLayout.setVisibility(View.GONE);
        }

        // Deletion is offered only when the parent's mainJsonParam allows deleting responses.
        // Otherwise the button is hidden so a recycled row does not keep a stale one.
        if(mainJsonParam != null && mainJsonParam.isAllowDeleteResponse()) {
            mDeleteViewLayout.setVisibility(View.VISIBLE);

            // Delete Item
            mDeleteViewLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mPosition is read when the click happens, while recordViewBean is the one
                    // captured by this bind.
                    mListener.onDeleteControlResponseListener(recordViewBean, mPosition);
                }
            });
        } else {
            mDeleteViewLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Bind info control.
     *
     * @param controlViewBean
     *            control.
     */
    @Override
    public void bindControlInfo(ControlViewBean controlViewBean) {
        if (controlViewBean != null) {
            try {
                // A null map is treated as no temperature response. A PlatformException from this
                // call or from displayTemperatureWithValue is logged below and leaves the row
                // partly bound.
                Map<String, Object> control = (Map<String, Object>) ControlHelper.getResponse(controlViewBean, EnumTypeResponse.TEMPERATURE);


                // The icon is hidden first, so only the IoT branches below can show it again for
                // this bind.
                elementDelayExpired.setVisibility(View.GONE);



                if (control != null) {
                    // get temperature result
                    Float temperature = (Float) control.get("temperature");
                    // The casts need a Float under temperature and a String under temperatureUnit.
                    // Otherwise a ClassCastException escapes the PlatformException handler.
                    String temperatureUnit = (String) control.get("temperatureUnit");

                    if(temperature != null) {
                        // For a conformity level that is not null, NC_MAJOR or NC_MINOR,
                        // displayTemperatureWithValue sets only the text and leaves both colours
                        // untouched.
                        updateViewWithJsonParams();
                        displayTemperatureWithValue(controlViewBean, temperature, temperatureUnit);
                    } else {

                        // ALERT
                        if(control.get("temperatureMaintenance") != null) {
                            Boolean isMaintenance = (Boolean) control.get("temperatureMaintenance");
                            String deviceInfos = (String) control.get("device_infos");

                            // A null or false flag falls back to the placeholder. When the
                            // temperatureMaintenance key is absent, neither branch runs and only
                            // the icon is hidden.
                            if(isMaintenance != null && isMaintenance) {
                                // The label is resolved from the device_infos string and the
                                // control type. A null result is only logged, so the value keeps
                                // its previous text and background, though the text colour still
                                // turns white.
                                String reason = UIHelper.getReasonValueFromTemperatureResponse(deviceInfos, mTyControl);
                                if(reason != null) {
                                    elementValue.setText(reason);
                                    elementValueLayout.setBackgroundColor(mContext.getResources().getColor(R.color.eezyGreen));
                                    elementValue.setText(reason);
                                } else {
                                    mLogger.error(mContext, "Error while parsing mControlViewBean.getJsonParam - TemperatureBluetoothParamsBean" + deviceInfos);
                                }
                                elementValue.setTextColor(ContextCompat.getColor(mContext, R.color.eezyWhite));
                            } else {
                                resetControlInfo();
                            }



                        }


                    }

                    // DATA
                    // IoT Device Name
                    if(control.get("iot_data") != null) {
                        IotDataJsonBean iotDataJsonBean = null;
                        // iot_data holds a JSON string, and ACCEPT_SINGLE_VALUE_AS_ARRAY lets a
                        // single value fill an array property. A parse failure is logged and
                        // leaves the bean null, so the device name keeps its previous text.
                        String iotdata = (String) control.get("iot_data");
                        ObjectMapper objectMapper = new ObjectMapper();
                        objectMapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
                        try {
                            iotDataJsonBean = objectMapper.readValue(iotdata, IotDataJsonBean.class);
                        } catch (IOException e) {
                            mLogger.error(mContext, "Error while parsing mControlViewBean.getJsonParam - IotDataBean" + control.get("iot_data"));
                        }

                        if(iotDataJsonBean != null) {
                            mIoTDeviceName.setText(iotDataJsonBean.getMeasuringPointUuid());

                            // DELAY
                            long delay = iotDataJsonBean.getResponseDate().getTime() - iotDataJsonBean.getMeasureDate().getTime();

                            // delay is the gap in milliseconds from measure date to response date,
                            // while the bean's delay is in minutes. Example: measured at 10:00 and
                            // answered at 10:45 gives 2,700,000 ms. With a bean delay of 30 that
                            // reaches 1,800,000 ms and the reading counts as expired; with 60 it
                            // stays under 3,600,000 ms and the measure date is shown. A null bean
                            // delay counts as expired whenever iotDataDelay is set.
                            if(mMainControlParam != null && mMainControlParam.getIotDataDelay() != null
                                    && (iotDataJsonBean.getDelay() == null || delay - iotDataJsonBean.getDelay() * 60L * 1000L >= 0)) {

                                // Delay passed
                                if(mMainControlParam != null) {
                                    // The label shows the configured iotDataDelay converted from
                                    // minutes, not the measured gap.
                                    mIoTDeviceName.setText(iotDataJsonBean.getMeasuringPointUuid() + " - " + String.format(mContext.getString(R.string.iot_item_delay_passed), FormaterHelper.getHourFromMinutes(mContext, mMainControlParam.getIotDataDelay().longValue())));
                                }

                                // Expiry blanks the value drawn above and resets its background,
                                // so an old temperature is not shown as current.
                                elementValueLayout.setBackgroundColor(mContext.getResources().getColor(R.color.page_background));
                                elementValue.setText(null);
                                elementDelayExpired.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_expired2));
                                elementDelayExpired.setVisibility(View.VISIBLE);

                            } else {
                                // A fresh reading shows the point identifier with its measure
                                // date, in the alert format and the default locale.
                                SimpleDateFormat simpleDateFormat =
                                        new SimpleDateFormat(mContext.getString(R.string.date_alert_format),
                                                Locale.getDefault());

                                mIoTDeviceName.setText(iotDataJsonBean.getMeasuringPointUuid() + " - " + simpleDateFormat.format(iotDataJsonBean.getMeasureDate()));
                            }
                        }
                    } else {
                        // Clearing the name stops a recycled row from keeping another point's
                        // label.
                        mIoTDeviceName.setText(null);
                    }
                } else {
                    // mElement must be a Zone here, or the cast throws ClassCastException. A zone
                    // with a client code is treated as an IoT point without data and gets the info
                    // icon and an empty value. Other zones get the placeholder.
                    if(((Zone)mElement).getCodeClient() != null) {
                        mIoTDeviceName.setText(mContext.getString(R.string.iot_no_data));

                        elementValueLayout.setBackgroundColor(mContext.getResources().getColor(R.color.page_background));
                        elementValue.setText(null);
                        elementDelayExpired.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_info));
                        elementDelayExpired.setVisibility(View.VISIBLE);

                        updateViewWithJsonParams();
                    } else {
                        resetControlInfo();
                    }
                }

            } catch (PlatformException e) {
                mLogger.error("unable to get response from record", e);
            }

        } else {
            resetControlInfo();
        }
    }


    /**
     * Display the temperature and color the layout according to conformity.
     *
     * @param controlViewBean
     *         value
     * @param temperature
     *         temperature
     * @param temperatureUnit
     *         temperature unit -> if null no unit
     */
    private void displayTemperatureWithValue(ControlViewBean controlViewBean, Float temperature, String temperatureUnit) throws PlatformException {
        // check conformity
        if ((controlViewBean
                .getConformityLevel() == null
                || controlViewBean
                .getConformityLevel() == EnumConformityLevel.NC_MAJOR)) {

            // With no conformity level or NC_MAJOR, the outcome is only pass or fail: isSuccess
            // against the min/max values and tolerances gives green or red, with no orange step.
            elementValue.setTextColor(ContextCompat.getColor(mContext, R.color.eezyWhite));

            // no conformity to check
            // compute if it is a success
            boolean success = ControlHelper
                    .isSuccess(temperature, controlViewBean.getMinValue(),
                            controlViewBean.getMaxValue(), controlViewBean.getMinTolerance(),
                            controlViewBean.getMaxTolerance());
            // change background color according to success result
            if (success) {
                elementValueLayout.setBackgroundColor(mContext.getResources()
                        .getColor(R.color.eezyGreen));
            } else {
                elementValueLayout.setBackgroundColor(mContext.getResources()
                        .getColor(R.color.eezyRed));
            }

        } else if ((controlViewBean
                .getConformityLevel() == EnumConformityLevel.NC_MINOR)) {
            // check conformity if NC mineur
            EnumControlState ncMinorSuccess = ControlHelper
                    .isSuccessWithNcMinor(temperature, controlViewBean.getMinValue(),
                            controlViewBean.getMaxValue(), controlViewBean.getMinTolerance(),
                            controlViewBean.getMaxTolerance());

            elementValue.setTextColor(ContextCompat.getColor(mContext, R.color.eezyWhite));

            // NC_MINOR splits the outcome three ways: SUCCESS is green, FAILURE_MINOR is orange,
            // and any other state, null included, is red.
            if (ncMinorSuccess == EnumControlState.SUCCESS) {
                // background color -> green
                elementValueLayout.setBackgroundColor(mContext.getResources()
                        .getColor(R.color.eezyGreen));
            } else if (ncMinorSuccess == EnumControlState.FAILURE_MINOR) {
                // background color -> orange
                elementValueLayout.setBackgroundColor(mContext.getResources()
                        .getColor(R.color.eezyOrangeNcMinor));
            } else {
                // background color -> red
                elementValueLayout.setBackgroundColor(mContext.getResources()
                        .getColor(R.color.eezyRed));
            }
        }

        // display temperature
        elementValue.setText(mContext.getResources().getString(R.string.temperature_result,
                temperature.toString(), temperatureUnit));
    }

    /**
     * Reset control info.
     */
    @Override
    public void resetControlInfo() {
        // set background color to default
        elementValueLayout.setBackgroundColor(mContext.getResources()
                .getColor(R.color.page_background));
        // reset value
        elementValue.setText("-.-" + mContext.getResources().getString(R.string.temperature_unit));
        // change text color
        elementValue.setTextColor(ContextCompat.getColor(mContext, R.color.eezyGrayLight));
        // Reset delay icon
        elementDelayExpired.setVisibility(View.GONE);

        // Reset IoT Device name
        mIoTDeviceName.setText(null);

        // The placeholder also reapplies IoT row visibility, because both zones with and without a
        // client code end up here.
        updateViewWithJsonParams();
    }

    /**
     * Only in IoT mode, shows the device row for zones with a client code and hides it for others.
     * With a null main param or IoT mode off, the row's visibility is left as the layout or an
     * earlier bind set it.
     */
    private void updateViewWithJsonParams() {
        if(mMainControlParam != null && mMainControlParam.isIoTMode()) {
            if(((Zone)mElement).getCodeClient() != null) {
                mIoTDeviceLayout.setVisibility(View.VISIBLE);
            } else {
                mIoTDeviceLayout.setVisibility(View.GONE);
            }
        }
    }

}
