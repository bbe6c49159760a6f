/*
 * Fills one product-tracking row of a list with its client code, a date line and a status area
 * whose label, colours and danger icon follow the product's sold or removed state or else its
 * calculated DLV date. The adapter calls bindControlInfo when a record exists and resetControlInfo
 * when none does. Both first rebind the base info of the inherited mElement. They then pass either
 * the first TEXT control response or null to bindProductTrakingStatus. A row click reports the
 * inherited mPosition to the listener.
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
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class ProductTrakingViewHolder extends AbstractMultiProductTrackingNewViewHolder {


    /**
     * Le composant product code
     */
    private TextView productCode;

    /**
     * Le composant danger
     */
    private ImageView productDanger;


    /**
     * Le composant checked
     */
    private ImageView checked;

    /*
      Date holders
     */
    private TextView creationDateRecordTextView;
    /**
     * Shows one of three things: the sold or removed label, the formatted calculated DLV date, or
     * empty text.
     */
    private AppCompatTextView productDateState;
    private TextView creationTimeRecordTextView;

    /**
     * May be null; the click handler checks it before use.
     */
    protected ProductTrakingViewHolder.ViewHolderListener mListener;
    private Context mContext;

    /**
     * Used only for the calculated DLV date in the status area; the two final formats below serve
     * the creation or update date and time line.
     */
    private SimpleDateFormat mDateFormat;
    private final SimpleDateFormat mDateCreationFormat;
    private final SimpleDateFormat mTimeFormat;

    /**
     * Le constructor de la class {@link ProductTrakingViewHolder}
     *
     * @param v        la {@link View}
     * @param listener l'interface du listener
     * @param context  le contexte
     */
    public ProductTrakingViewHolder(View v, ProductTrakingViewHolder.ViewHolderListener listener, Context context) {
        super(v, context);
        mListener = listener;
        // Patterns are read from string resources once per holder and use the device's default
        // locale.
        mDateFormat = new SimpleDateFormat(context.getString(R.string.date_without_year_format), Locale.getDefault());
        mDateCreationFormat = new SimpleDateFormat(context.getString(R.string.date_without_year_format_with_text), Locale.getDefault());
        mTimeFormat = new SimpleDateFormat(context.getString(R.string.date_time_format), Locale.getDefault());
        mContext = context;

        this.productCode = (TextView) v.findViewById(R.id.productCode);
        this.productDanger = (ImageView) v.findViewById(R.id.danger);
        this.productDateState = (AppCompatTextView) v.findViewById(R.id.productDateState);
        this.creationDateRecordTextView = (TextView) v.findViewById(R.id.creationDateRecord);
        this.creationTimeRecordTextView = v.findViewById(R.id.creationTimeRecord);
        checked = (ImageView) v.findViewById(R.id.checked);
        // mPosition is read when the click happens, not here, so a recycled holder reports the
        // position it is currently bound to.
        v.setOnClickListener((View view) -> {
            if (mListener != null) {
                mListener.onLayoutClicked(mPosition);
            }
        });
    }

    /**
     * Afficher les informations
     *
     * @param productTrackingRecord l'élément courant
     */
    public void bindProductTraking(ProductTrackingRecord productTrackingRecord) {
        // Requires getProductTracking() and getMeals() to be non-null, otherwise this chain throws
        // a NullPointerException.
        this.productCode.setText(productTrackingRecord.getProductTracking().getMeals().getCodeClient());
        // An update date is shown with its time only when the record also has a tablet id.
        // Otherwise the open date is shown alone, and the time view is hidden explicitly because a
        // recycled row may still have it visible.
        if (productTrackingRecord.getIdOnTablet() != null && productTrackingRecord.getUpdateDate() != null) {
            displayDate(productTrackingRecord.getUpdateDate());
        } else {
            this.creationDateRecordTextView.setText(mDateCreationFormat.format(productTrackingRecord.getDateOpen()));
            this.creationTimeRecordTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Afficher la date et l'heure au niveau de la liste.
     *
     * @param updateDate la date de mise à jour
     */
    private void displayDate(Date updateDate) {
        creationDateRecordTextView.setText(mDateCreationFormat.format(updateDate));
        creationTimeRecordTextView.setText(mTimeFormat.format(updateDate));
        // Made visible again because the other branch of bindProductTraking hides it on rows that
        // are later reused.
        creationTimeRecordTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindControlInfo(ControlViewBean controlViewBean, RecordViewBean recordViewBean) {
        // The base fields are rebound before the status so that the whole row reflects the current
        // mElement.
        bindProductTraking(mElement);
        try {
            // A failed query and an empty result both end in a null response, which leaves the
            // record's own state to decide the status.
            List<ControlResponse> controlResponses = ControlResponseDAO.getInstance().
                    findByControlAndType(controlViewBean.getIdOnTablet(), EnumTypeResponse.TEXT);


            // Only the first TEXT response is used.
            if (controlResponses != null && !controlResponses.isEmpty()) {
                bindProductTrakingStatus(mElement, controlResponses.get(0));
            } else {
                bindProductTrakingStatus(mElement, null);

            }
        } catch (DatabaseException e) {
            bindProductTrakingStatus(mElement, null);
        }
    }


    /**
     * Afficher Status informations
     *
     * @param productTrackingRecord l'élément courant
     * @param controlResponse       la réponse du contrôle
     */
    public void bindProductTrakingStatus(ProductTrackingRecord productTrackingRecord, ControlResponse controlResponse) {
        // Reset first because holders are reused; the check mark appears only when a text response
        // exists.
        checked.setVisibility(View.GONE);
        if (controlResponse != null &&
                controlResponse.getTextResponse() != null
        ) {

            checked.setVisibility(View.VISIBLE);
        }
        // The response text is parsed with valueOf, so it must exactly match a constant name or an
        // IllegalArgumentException is thrown. Either the response or the record state can trigger
        // SOLD. SOLD is tested before REMOVED_SALES, so a SOLD response with a REMOVED_SALES
        // record shows the sold label.
        if (((controlResponse != null && controlResponse.getTextResponse() != null && EnumProductTrackingState.valueOf(controlResponse.getTextResponse()) == EnumProductTrackingState.SOLD) || productTrackingRecord.getState() == EnumProductTrackingState.SOLD)) {
            productDateState.setText(mContext.getString(R.string.product_tracking_sold_value));
            productDanger.setVisibility(View.GONE);
            elementValueLayout.setBackgroundColor(mContext.getResources().getColor(R.color.page_background));
            productDateState.setTextColor(mContext.getResources().getColor(R.color.eezyGrayLight));
        } else if ((controlResponse != null && controlResponse.getTextResponse() != null && EnumProductTrackingState.valueOf(controlResponse.getTextResponse()) == EnumProductTrackingState.REMOVED_SALES) ||
                productTrackingRecord.getState() == EnumProductTrackingState.REMOVED_SALES) {
            productDateState.setText(mContext.getString(R.string.product_tracking_removed_sales_value));
            productDanger.setVisibility(View.GONE);
            elementValueLayout.setBackgroundColor(mContext.getResources().getColor(R.color.page_background));
            productDateState.setTextColor(mContext.getResources().getColor(R.color.eezyGrayLight));
        } else {
            // The danger icon is hidden by default and shown again only for a RED state with a
            // negative day count.
            productDanger.setVisibility(View.GONE);

            if (productTrackingRecord.getDateDlvCalculate() != null) {
                productDateState.setText(mDateFormat.format(productTrackingRecord.getDateDlvCalculate()));
                productDateState.setTextColor(mContext.getResources().getColor(R.color.eezyWhite));
                // The day count runs from the current time to the DLV date; a negative value is
                // treated as a passed date.
                long daysBetween = FormaterHelper.
                        getDaysBetweenTwoDates(GregorianCalendar.getInstance().getTime(),
                                productTrackingRecord.getDateDlvCalculate());
                // The background follows the helper's colour state; any state other than RED,
                // ORANGE or GREEN leaves the background as it was.
                EnumProductTrackingRecordState state = ProductTrackingHelper.getStateWithCurrentDateForTradi(productTrackingRecord);
                if (state == EnumProductTrackingRecordState.RED) {
                    // Both RED cases paint the background red, but only a negative day count also
                    // shows the danger icon.
                    if (daysBetween < 0) {
                        // date dépassée : afficher l'icône de danger
                        elementValueLayout.setBackgroundColor(mContext.getResources().getColor(R.color.eezyRed));
                        productDanger.setVisibility(View.VISIBLE);
                        productDateState.setTextColor(mContext.getResources().getColor(R.color.eezyWhite));

                    } else {
                        elementValueLayout.setBackgroundColor(mContext.getResources().getColor(R.color.eezyRed));
                    }

                } else if (state == EnumProductTrackingRecordState.ORANGE) {
                    elementValueLayout.setBackgroundColor(mContext.getResources().getColor(R.color.eezyOrange));
                } else if (state == EnumProductTrackingRecordState.GREEN) {
                    elementValueLayout.setBackgroundColor(mContext.getResources().getColor(R.color.eezyGreen));
                }
            } else {
                // Without a DLV date the row takes the same neutral background and grey text as
                // the sold and removed cases, with no label.
                productDateState.setText("");
                elementValueLayout.setBackgroundColor(mContext.getResources().getColor(R.color.page_background));
                productDateState.setTextColor(mContext.getResources().getColor(R.color.eezyGrayLight));
            }
        }

    }


    @Override
    public void resetControlInfo() {
        // Used when the row has no record, so the status is decided by the record state alone.
        bindProductTraking(mElement);
        bindProductTrakingStatus(mElement, null);
    }

    /**
     * Interface du listener du view holder
     */
    public interface ViewHolderListener extends IViewHolderListener {
        /**
         * Click sur le layout
         *
         * @param position la position de l'element
         */
        void onLayoutClicked(int position);


    }


}
