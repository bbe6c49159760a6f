/*
 * Builds the display text for one control response on a background thread and writes it into the
 * TextView it was given. The converter is chosen from the control's format: temperature, product
 * tracking or LS multi formats. Any other format, or a response with no control, yields null and
 * leaves the text untouched. Cancellation is checked both before the work and before the write, so
 * a task cancelled in between never changes the view.
 */
package com.seltaren.eezytrace.app.adapter.records;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.seltaren.eezytrace.beans.controlFormat.converter.temperature.TemperatureControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.text.CloseProductTrackingControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.text.ExpiredControlFormatConverter;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.log.Logger;

class GetResponseTask extends AsyncTask<Void, Void, String> {

    private Logger mLogger = Logger.getLogger(GetResponseTask.class);

    private final ControlResponseViewBean mControlResponse;

    private final TextView textView;

    private Context mContext;

    public GetResponseTask(Context context,  ControlResponseViewBean controlResponse, TextView tv) {
        mControlResponse = controlResponse;
        mContext = context;
        textView = tv;
    }

    @Override
    protected String doInBackground(Void... ids) {
        // A task cancelled before it starts skips the conversion and returns null.
        if (!isCancelled()) {
            return getResponseValueFromControlResponseAndFormat(mControlResponse);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String response) {
        // Checked again on the main thread because the task may be cancelled while the conversion
        // runs, and a null result means there is nothing to show.
        if (!isCancelled() && response != null) {
            textView.setText(response);
        }
    }

    private String getResponseValueFromControlResponseAndFormat(ControlResponseViewBean controlResponseViewBean) {
        if (controlResponseViewBean.getControl() != null) {
            // Formats without a case fall through to the null return below.
            switch (controlResponseViewBean.getControl().getFormat()) {
                case TEMPERATURE_MULTI:
                    return new TemperatureControlFormatConverter().getResponseOfControlResponse(mContext, controlResponseViewBean);
                case PRODUCT_TRACKING_MULTI:
                    return new CloseProductTrackingControlFormatConverter().getResponseOfControlResponse(mContext, controlResponseViewBean.getTextResponse());
                case LS_MULTI:
                    return new ExpiredControlFormatConverter().getResponseOfControlResponse(mContext, controlResponseViewBean);
            }
        }
        return null;
    }

}
