/*
 * Renders one product-tracking row. bindProductTraking fills the barcode label and a date from the
 * tracking record. bindProductTrakingStatus then colours the value area and sets the status text,
 * using the first TEXT control response or, when there is none, the record's own state.
 * displayProductStatus passes a date and the mDlv day count to ProductTrackingHelper to get a
 * GREEN, ORANGE or RED state and shows the day count. bindControlInfo queries ControlResponseDAO
 * to choose between these paths, resetControlInfo runs both binds with no response, and a click on
 * the row reports the stored position to the listener.
 */
package com.seltaren.eezytrace.app.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.ProductTrackingHelper;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingRecordState;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class ProductTrakingLSViewHolder extends AbstractMultiProductTrackingNewViewHolder {

    /**
     * Day count passed to ProductTrackingHelper for the colour state; it stays 0 when the
     * constructor gets a null Double.
     */
    private int mDlv;

    protected ViewHolderListener mListener;

    private SimpleDateFormat mDateFormat;
    private final SimpleDateFormat mDateCreationFormat;
    private final SimpleDateFormat mTimeFormat;
    private final SimpleDateFormat mDayFormat;
    private Context mContext;

    private TextView codeTextView;
    private TextView creationDateProductTrakingTextView;
    private TextView creationTimeProductTrakingTextView;
    private AppCompatTextView dlvValidateTextView;
    private ImageView danger;
    private ImageView checked;

    private TextView creationDayProductTrakingTextView;

    public interface ViewHolderListener extends IViewHolderListener {
        void onLayoutClicked(int position);
    }

    public ProductTrakingLSViewHolder(View itemView, ViewHolderListener listener, Context context, Double dlv) {
        super(itemView, context);
        if (dlv != null) {
            // intValue drops the fraction, so 3.9 becomes 3.
            mDlv = dlv.intValue();
        }
        this.mListener = listener;
        this.mDateFormat  = new SimpleDateFormat(context.getString(R.string.date_without_year_format), Locale.getDefault());
        this.mDateCreationFormat  = new SimpleDateFormat(context.getString(R.string.date_without_year_format_with_text), Locale.getDefault());
        this.mTimeFormat  = new SimpleDateFormat(context.getString(R.string.date_time_format), Locale.getDefault());
        // The "E" pattern gives the short weekday name in the default locale, such as "Mon" in
        // English.
        this.mDayFormat = new SimpleDateFormat("E", Locale.getDefault());
        mContext = context;

        codeTextView = itemView.findViewById(R.id.product_code);
        creationDateProductTrakingTextView = itemView.findViewById(R.id.product_creation_date);
        creationTimeProductTrakingTextView = itemView.findViewById(R.id.product_creation_time);
        dlvValidateTextView = itemView.findViewById(R.id.productStateValue);
        danger = itemView.findViewById(R.id.imageView2);
        checked = itemView.findViewById(R.id.checked);
        creationDayProductTrakingTextView = itemView.findViewById(R.id.product_creation_day);

        // One listener lives for the holder's lifetime and reads mPosition at click time, so it
        // reports whatever position the latest bind stored.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mListener != null) {
                    mListener.onLayoutClicked(mPosition);
                }
            }
        });
    }


    @Override
    public void bindControlInfo(ControlViewBean controlViewBean, RecordViewBean recordViewBean) {
        try {
            // Only the first TEXT response is used, in the order the DAO returns them.
            List<ControlResponse> responses = ControlResponseDAO.getInstance().findByControlAndType(controlViewBean.getIdOnTablet(), EnumTypeResponse.TEXT);
            if (responses != null && !responses.isEmpty()) {
                // The barcode and date are bound first so that displayProductStatus can then
                // replace the date with the record's creation date and the code with the
                // response's JSON text.
                bindProductTraking(mElement);
                bindProductTrakingStatus(mElement, responses.get(0), recordViewBean);
            } else {
                bindProductTrakingStatus(mElement, null, recordViewBean);
            }
        } catch (DatabaseException exception) {
            // A database failure is handled the same as having no response.
            bindProductTrakingStatus(mElement, null, recordViewBean);
        }
    }


    /**
     * With a response, the state named in its text decides the colours and text; without one, the
     * record's own state and its calculated DLV date decide.
     */
    public void bindProductTrakingStatus(ProductTrackingRecord productTrackingElement, ControlResponse controlResponse, RecordViewBean record) {
        // The tick and text are cleared first so a recycled row keeps nothing from an earlier
        // bind.
        checked.setVisibility(View.GONE);
        dlvValidateTextView.setText(null);
        if (controlResponse != null) {
            checked.setVisibility(View.VISIBLE);
            dlvValidateTextView.setVisibility(View.VISIBLE);
            danger.setVisibility(View.GONE);
            dlvValidateTextView.setTextColor(mContext.getResources().getColor(R.color.eezyWhite));
            // Green with white text is the default for any response; the branches below switch
            // breaking, dereferenced and undated cases to the page background with grey text. Text
            // matching none of the enum names stays green with empty status text.
            elementValueLayout.setBackgroundColor(mContext.getResources().getColor(R.color.eezyGreen));

            if (EnumProductTrackingState.BREAKING_PRODUCT.name().equals(controlResponse.getTextResponse())) {
                elementValueLayout.setBackgroundColor(mContext.getResources().getColor(R.color.page_background));
                dlvValidateTextView.setTextColor(mContext.getResources().getColor(R.color.eezyGrayLight));
                dlvValidateTextView.setText(itemView.getResources().getString(R.string.breaking_product));
                danger.setVisibility(View.GONE);
            } else if (EnumProductTrackingState.DEREFERENCED.name().equals(controlResponse.getTextResponse())) {
                elementValueLayout.setBackgroundColor(mContext.getResources().getColor(R.color.page_background));
                dlvValidateTextView.setTextColor(mContext.getResources().getColor(R.color.eezyGrayLight));
                dlvValidateTextView.setText(itemView.getResources().getString(R.string.product_tracking_deferenced_value));
            } else if (EnumProductTrackingState.CHECKED.name().equals(controlResponse.getTextResponse())) {
                dlvValidateTextView.setText(itemView.getResources().getString(R.string.present_product));
            } else if (EnumProductTrackingState.MISSING.name().equals(controlResponse.getTextResponse())) {
                if (controlResponse.getDateResponse() == null) {
                    dlvValidateTextView.setText(itemView.getResources().getString(R.string.breaking_product));
                    elementValueLayout.setBackgroundColor(mContext.getResources().getColor(R.color.page_background));
                    dlvValidateTextView.setTextColor(mContext.getResources().getColor(R.color.eezyGrayLight));
                } else {
                    // Here the day text is set after displayProductStatus, so this count replaces
                    // any text that method set.
                    long day = FormaterHelper.getDaysBetweenTwoDates(GregorianCalendar.getInstance().getTime(), controlResponse.getDateResponse());
                    displayProductStatus(controlResponse, productTrackingElement, record);
                    dlvValidateTextView.setText(day + itemView.getResources().getString(R.string.date_day_today));
                }

            } else if (EnumProductTrackingState.THROW.name().equals(controlResponse.getTextResponse())) {
                // If no date, don't calculate DLC
                if (controlResponse.getDateResponse() == null) {
                    // This is the same greyed breaking-product display as MISSING with no date.
                    dlvValidateTextView.setText(itemView.getResources().getString(R.string.breaking_product));
                    elementValueLayout.setBackgroundColor(mContext.getResources().getColor(R.color.page_background));
                    dlvValidateTextView.setTextColor(mContext.getResources().getColor(R.color.eezyGrayLight));
                } else {
                    long day = FormaterHelper.getDaysBetweenTwoDates(GregorianCalendar.getInstance().getTime(), controlResponse.getDateResponse());
                    // Here the day text is set before displayProductStatus, which rewrites it for
                    // GREEN or ORANGE and hides it for RED.
                    dlvValidateTextView.setText(day + itemView.getResources().getString(R.string.date_day_today));
                    displayProductStatus(controlResponse, productTrackingElement, record);
                }

            } else if (EnumProductTrackingState.REOPENING.name().equals(controlResponse.getTextResponse()) || EnumProductTrackingState.OPENING.name().equals(controlResponse.getTextResponse())) {
                //calculate day between day reopen or opened
                long day = FormaterHelper.getDaysBetweenTwoDates(GregorianCalendar.getInstance().getTime(), controlResponse.getDateResponse());
                // Both opening states count days from the response date; unlike MISSING and THROW,
                // there is no branch for a null date.
                dlvValidateTextView.setText(day + itemView.getResources().getString(R.string.date_day_today));
                displayProductStatus(controlResponse, productTrackingElement, record);

            }
        } else {
            // Without a response, the record's stored state chooses between the greyed terminal
            // display and a DLV-based status.
            if ((productTrackingElement.getState() == EnumProductTrackingState.BREAKING_PRODUCT || productTrackingElement.getState() == EnumProductTrackingState.DEREFERENCED)) {
                danger.setVisibility(View.GONE);
                dlvValidateTextView.setVisibility(View.VISIBLE);
                elementValueLayout.setBackgroundColor(mContext.getResources().getColor(R.color.page_background));
                dlvValidateTextView.setTextColor(mContext.getResources().getColor(R.color.eezyGrayLight));
                if (productTrackingElement.getState() == EnumProductTrackingState.BREAKING_PRODUCT) {
                    dlvValidateTextView.setText(itemView.getResources().getString(R.string.breaking_product));
                } else if (productTrackingElement.getState() == EnumProductTrackingState.DEREFERENCED) {
                    dlvValidateTextView.setText(itemView.getResources().getString(R.string.product_tracking_deferenced_value));
                }
            } else {
                // if date null or not active
                if (productTrackingElement.getDateDlvCalculate() != null && productTrackingElement.isActive()) {
                    // A DLV status is shown only for an active record with a calculated DLV date;
                    // otherwise the row stays grey, with the text already cleared above.
                    displayProductStatus(controlResponse, productTrackingElement, record);
                } else {
                    danger.setVisibility(View.GONE);
                    dlvValidateTextView.setVisibility(View.VISIBLE);
                    elementValueLayout.setBackgroundColor(mContext.getResources().getColor(R.color.page_background));
                    dlvValidateTextView.setTextColor(mContext.getResources().getColor(R.color.eezyGrayLight));

                }
            }
        }
    }

    /**
     * The day count starts from the record's DLV date. When a response exists and the record has a
     * tablet id, the row is ticked, the date shown becomes the record's creation date, a response
     * date (if any) replaces the day count, and the colour state is computed from the response
     * date instead of the DLV date.
     */
    private void displayProductStatus(ControlResponse controlResponse, ProductTrackingRecord productTrackingElement, RecordViewBean recordViewBean) {
        long day = FormaterHelper.getDaysBetweenTwoDates(GregorianCalendar.getInstance().getTime(), productTrackingElement.getDateDlvCalculate());
        EnumProductTrackingRecordState enumProductTrackingRecordState;
        if (controlResponse != null && productTrackingElement.getIdOnTablet() != null) {
            checked.setVisibility(View.VISIBLE);
            if (controlResponse.getDateResponse() != null) {
                day = FormaterHelper.getDaysBetweenTwoDates(GregorianCalendar.getInstance().getTime(), controlResponse.getDateResponse());
            }
            // resetControlInfo passes a null record only together with a null response, so it
            // never reaches this branch.
            displayDate(recordViewBean.getCreationDate());
            // The colour state uses the response date even when it is null, although the day count
            // above falls back to the DLV date in that case.
            enumProductTrackingRecordState = ProductTrackingHelper.getStateWithCurrentDateForLS(controlResponse.getDateResponse(), mDlv);
        } else {
            enumProductTrackingRecordState = ProductTrackingHelper.getStateWithCurrentDateForLS(productTrackingElement.getDateDlvCalculate(), mDlv);
        }

        dlvValidateTextView.setTextColor(mContext.getResources().getColor(R.color.eezyWhite));
        if (enumProductTrackingRecordState == EnumProductTrackingRecordState.GREEN) {
            elementValueLayout.setBackgroundColor(mContext.getResources().getColor(R.color.eezyGreen));
            danger.setVisibility(View.GONE);
            dlvValidateTextView.setVisibility(View.VISIBLE);
            dlvValidateTextView.setText(String.valueOf(day) + itemView.getResources().getString(R.string.date_day_today));
        } else if (enumProductTrackingRecordState == EnumProductTrackingRecordState.RED) {
            elementValueLayout.setBackgroundColor(mContext.getResources().getColor(R.color.eezyRed));
            // The danger icon marks a red row unless the record itself is a breaking product.
            if (productTrackingElement.getState().compareTo(EnumProductTrackingState.BREAKING_PRODUCT) != 0) {
                danger.setVisibility(View.VISIBLE);
            }
            // A red row shows no day count, only the colour and possibly the icon.
            dlvValidateTextView.setVisibility(View.GONE);
        } else if (enumProductTrackingRecordState == EnumProductTrackingRecordState.ORANGE) {
            elementValueLayout.setBackgroundColor(mContext.getResources().getColor(R.color.eezyOrange));
            danger.setVisibility(View.GONE);
            dlvValidateTextView.setVisibility(View.VISIBLE);
            dlvValidateTextView.setText(String.valueOf(day) + itemView.getResources().getString(R.string.date_day_today));

        }
        if (controlResponse != null) {
            // A response's JSON text replaces the barcode label set by bindProductTraking.
            if (controlResponse.getJsonResponse() != null) {
                codeTextView.setText(controlResponse.getJsonResponse());
            }
        }

    }

    @Override
    public void resetControlInfo() {
        // Rebinds the barcode and date, then shows the status with no response and no record.
        bindProductTraking(mElement);
        bindProductTrakingStatus(mElement, null, null);
    }

    /**
     * The same date fills three views: day and month, time, and short weekday.
     */
    private void displayDate(Date date) {
        creationDateProductTrakingTextView.setText(mDateFormat.format(date));
        creationTimeProductTrakingTextView.setText(mTimeFormat.format(date));
        creationDayProductTrakingTextView.setText(mDayFormat.format(date));
    }

    public void bindProductTraking(ProductTrackingRecord mProductTrackingRecord) {
        // Try get BarCode associated to the current Record
        BarCode barCode = null;
        // With no current barcode id, the first active barcode of the tracked element is used, or
        // of the meal when there is no element. When both are null the list is empty and the label
        // is cleared.
        if (mProductTrackingRecord.getCurrentBarcorde() == null || mProductTrackingRecord.getCurrentBarcorde().isEmpty()) {
            List<BarCode> barCodeList = new ArrayList<>();
            if (mProductTrackingRecord.getProductTracking().getElement() != null) {
                barCodeList.addAll(mProductTrackingRecord.getProductTracking().getElement().getBarCodes());
            } else if (mProductTrackingRecord.getProductTracking().getMeals() != null) {
                barCodeList.addAll(mProductTrackingRecord.getProductTracking().getMeals().getBarCodes());
            }

            for (BarCode barCodeObject : barCodeList) {
                if (barCodeObject.isActive()){
                    barCode = barCodeObject;
                    break;
                }
            }

        } else {
            try {
                // A null result from the lookup also leads to a cleared label below.
                barCode = BarcodeDAO.getInstance().findById(mProductTrackingRecord.getCurrentBarcorde());

            } catch (DatabaseException e) {
                // When the lookup fails the code is cleared, as it is for a row with no barcode
                // found.
                codeTextView.setText("");
            }
        }

        if (barCode != null) {
            // The label reads as the barcode value, a dash, then the barcode type's enum name.
            codeTextView.setText(barCode.getBarCode() + "-" + barCode.getBarCodeType().name());
        } else {
            codeTextView.setText("");
        }

        // The update date is shown only for records with a tablet id and an update date; any other
        // record shows the current time.
        if (mProductTrackingRecord.getIdOnTablet() != null && mProductTrackingRecord.getUpdateDate() != null) {
            displayDate(mProductTrackingRecord.getUpdateDate());
        } else {
            displayDate(new Date());
        }

        // Every bind leaves the row unselected and the name enabled, whatever a previous bind of
        // this recycled view set.
        itemView.setSelected(false);
        elementName.setEnabled(true);
    }
}
