/*
 * Binds a temperature control into a multi-element list row. The value background is coloured by
 * conformity and the temperature is printed with its unit. When there is no temperature response,
 * the row shows a maintenance reason read from the device info instead. A click anywhere on the
 * row reports the holder's position to the listener. resetControlInfo gives the placeholder used
 * when neither a temperature nor a maintenance response exists.
 */
package com.seltaren.eezytrace.app.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.beans.jsonparam.TemperatureUnmeasurementResponseBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

public class MultiElementTemperatureViewHolder extends AbstractMultiElementViewHolder {

	/** Logger. */
	private static final Logger mLogger = Logger.getLogger(MultiElementTemperatureViewHolder.class);

    /** Listener. */
    protected ViewHolderListener mListener;
    /** Element value. */
    public TextView elementValue;

    /**
     * Constructor.
     * 
     * @param view
     *            element view
     * @param listener
     *            listener
     * @param context
     *            the activity context
     */
    public MultiElementTemperatureViewHolder(View view, ViewHolderListener listener, Context context) {
        super(view, context);
        this.mListener = listener;
        elementValue = (TextView) view.findViewById(R.id.elementValue);
        // define click listener to layout clicked
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check runs at click time, so a holder built without a listener ignores
                // clicks. mPosition is also read at click time.
                if (mListener != null) {
                    // call listener
                    mListener.onLayoutClicked(mPosition);
                }
            }
        });
    }

    /**
     * Bind info control.
     * 
     * @param controlViewBean
     *            control.
     */
    @Override
    public void bindControlInfo(ControlViewBean controlViewBean) {
        // A null bean leaves the row as it was; it is not reset to the placeholder.
        if (controlViewBean != null) {
            try {

                // The casts need a Float under temperature and a String under temperatureUnit, or
                // a ClassCastException escapes the PlatformException handler. A response without a
                // temperature changes nothing in the row.
                Map<String, Object> control = (Map<String, Object>) ControlHelper.getResponse(controlViewBean, EnumTypeResponse.TEMPERATURE);

                if (control != null) {
                    Float value = (Float) control.get("temperature");
                    String temperatureUnit = (String) control.get("temperatureUnit");
                    if (value != null) {
                        // Null or NC_MAJOR conformity is only pass or fail, green or red. Every
                        // other level, not only NC_MINOR, takes the three-way check below. Text
                        // colour is never set here, so it stays as the layout or resetControlInfo
                        // left it.
                        if ((controlViewBean.getConformityLevel() == null
                                || controlViewBean.getConformityLevel() == EnumConformityLevel.NC_MAJOR)) {
                            // no conformity to check
                            // compute if it is a success
                            boolean success = ControlHelper.isSuccess(value,
                                    controlViewBean.getMinValue(), controlViewBean.getMaxValue(),
                                    controlViewBean.getMinTolerance(), controlViewBean.getMaxTolerance());
                            // change background color according to success result
                            if (success) {
                                elementValueLayout.setBackgroundColor(
                                        mContext.getResources().getColor(R.color.eezyGreen));
                            } else {
                                elementValueLayout.setBackgroundColor(
                                        mContext.getResources().getColor(R.color.eezyRed));
                            }

                            elementValue.setText(mContext.getResources().getString(
                                    R.string.temperature_result, value.toString(), temperatureUnit));
                        } else {
                            // check conformity with NC minor
                            EnumControlState ncMinorSuccess = ControlHelper.isSuccessWithNcMinor(value,
                                    controlViewBean.getMinValue(), controlViewBean.getMaxValue(),
                                    controlViewBean.getMinTolerance(), controlViewBean.getMaxTolerance());
                            // SUCCESS is green, FAILURE_MINOR is orange, and any other state, null
                            // included, is red.
                            if (ncMinorSuccess == EnumControlState.SUCCESS) {
                                // background color -> green
                                elementValueLayout.setBackgroundColor(
                                        mContext.getResources().getColor(R.color.eezyGreen));
                            } else if (ncMinorSuccess == EnumControlState.FAILURE_MINOR) {
                                // background color -> orange
                                elementValueLayout.setBackgroundColor(
                                        mContext.getResources().getColor(R.color.eezyOrangeNcMinor));
                            } else {
                                // background color -> red
                                elementValueLayout.setBackgroundColor(
                                        mContext.getResources().getColor(R.color.eezyRed));
                            }
                        }
                        // The text is written after either branch, so both conformity paths print
                        // the same value. For example, 4.5f becomes "4.5" through value.toString()
                        // before being placed in the temperature_result string.
                        elementValue.setText(mContext.getResources().getString(
                                R.string.temperature_result, value.toString(), temperatureUnit));
                    }

                } else {
                    // Test unmeasurement
                    control = (Map<String, Object>) ControlHelper.getResponse(controlViewBean, EnumTypeResponse.MAINTENANCE);

                    // A MAINTENANCE response marks an unmeasured control. The background turns
                    // green even when device_infos is missing or unparsable, and in that case the
                    // text keeps its previous content.
                    if (control != null) {
                        elementValueLayout.setBackgroundColor(mContext.getResources().getColor(R.color.eezyGreen));

                        String jsonParam = (String) control.get("device_infos");
                        if(jsonParam != null) {
                            TemperatureUnmeasurementResponseBean uResponseBean = null;
                            // device_infos is a JSON string read into
                            // TemperatureUnmeasurementResponseBean. A parse failure is logged and
                            // leaves the bean null, so no label is set.
                            ObjectMapper objectMapper = new ObjectMapper();
                            objectMapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
                            try {
                                uResponseBean = objectMapper.readValue(jsonParam, TemperatureUnmeasurementResponseBean.class);
                            } catch (IOException e) {
                                mLogger.error(mContext, "Error while parsing mControlViewBean.getJsonParam - TemperatureBluetoothParamsBean" + jsonParam);
                            }

                            if(uResponseBean != null) {
                                // The reason key must exactly match an EnumParamTranslateFieldName
                                // constant name. Otherwise valueOf throws
                                // IllegalArgumentException, or NullPointerException for a null
                                // key, and neither is caught here. The translated label for the
                                // reason value becomes the displayed text.
                                String unmeasurementReasonLabel = LocaleHelper.getInstance()
                                        .getTrad(controlViewBean.getTypeControl(),
                                                EnumParamTranslateFieldName.valueOf(uResponseBean.getUnmeasurementReasonKey()), uResponseBean.getUnmeasurementReasonValue());
                                elementValue.setText(unmeasurementReasonLabel);
                            }
                        }
                    } else {
                        // With neither a temperature nor a maintenance response, the placeholder
                        // is shown.
                        resetControlInfo();
                    }

                }
            } catch (PlatformException e) {
                // A PlatformException from either getResponse call is logged, and the row keeps
                // whatever this bind had already set.
                mLogger.error("unable to get response from record", e);
            }
        }
    }

    /**
     * Reset control info.
     */
    @Override
    public void resetControlInfo() {
        // set background color to default
        elementValueLayout
                .setBackgroundColor(mContext.getResources().getColor(R.color.page_background));
        // reset value
        elementValue.setText("-.-" + mContext.getResources().getString(R.string.temperature_unit));
        // change text color
        elementValue.setTextColor(ContextCompat.getColor(mContext, R.color.eezyGrayLight));
    }

    /**
     * Layout clicked interface.
     * 
     */
    public interface ViewHolderListener extends IViewHolderListener {
        /**
         * Layout clicked listener.
         *
         * @param elementPos
         *            element position.
         */
        void onLayoutClicked(int elementPos);
    }
}
