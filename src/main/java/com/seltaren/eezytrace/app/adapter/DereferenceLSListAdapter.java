/*
 * A RecyclerView adapter that lists product tracking records. Each row shows a name, a barcode, a
 * date and a coloured use-by (DLV) status. Records arrive through addAll, which appends and
 * redraws. The uuids of selected records come from setResponsesIds, and the matching rows get a
 * check mark after binding. bindProduct picks one of three paths. Breaking or dereferenced records
 * get a grey label. Active records with a computed DLV date get a green, orange or red status,
 * which ProductTrackingHelper derives from that date and the adapter's dlv value. All other
 * records stay neutral grey.
 */
package com.seltaren.eezytrace.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.holder.ProductTrakingLSViewHolder;
import com.seltaren.eezytrace.app.helper.ProductTrackingHelper;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingRecordState;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class DereferenceLSListAdapter extends RecyclerView.Adapter<DereferenceLSListAdapter.ViewHolder> {

    private ArrayList<ProductTrackingRecord> productTrackingRecordList;
    private List<String> productTrackingRecordSelectedList;
    private final Context mContext;
    /**
     * Passed to ProductTrackingHelper.getStateWithCurrentDateForLS together with each record's DLV
     * date to choose the status colour.
     */
    private int mDlv;

    public DereferenceLSListAdapter(Activity context, int dlv) {
        mContext = context;
        mDlv = dlv;
        // The list starts empty and is only changed in place, so getItemCount can read its size
        // without a null check.
        productTrackingRecordList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_productlist, parent, false);
        return new ViewHolder(v, mContext);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        if (productTrackingRecordList != null && position < productTrackingRecordList.size()) {

            ProductTrackingRecord record = productTrackingRecordList.get(position);

            if (record != null) {
                holder.bindProduct(record);
                // The check mark is applied after bindProduct, which hides it first. This way a
                // recycled row shows the mark only when this record's uuid is in the selected
                // list.
                if (productTrackingRecordSelectedList != null && productTrackingRecordSelectedList.contains(record.getUuid())) {
                    holder.selectItem();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return productTrackingRecordList.size();
    }

    /**
     * Empties the list in place. The view learns of the change on the next notifyDataSetChanged,
     * for example from addAll.
     */
    public void clear() {
        productTrackingRecordList.clear();
    }

    /**
     * Appends to the current records rather than replacing them, so clear must come first to show
     * a fresh set.
     */
    public void addAll(List<ProductTrackingRecord> productTrackingRecordList) {
        this.productTrackingRecordList.addAll(productTrackingRecordList);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so changes made by the caller change the adapter's data.
     */
    public List<ProductTrackingRecord> getData() {
        return productTrackingRecordList;
    }

    /**
     * The list is stored by reference, and nothing is redrawn here. It takes effect for rows bound
     * after this call.
     */
    public void setResponsesIds(List<String> productTrackingRecordQueue) {
        this.productTrackingRecordSelectedList = productTrackingRecordQueue;
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {

        protected long id;

        private final SimpleDateFormat mTimeFormat;
        private final SimpleDateFormat mDayFormat;
        private Context mContext;

        private ImageView danger;
        private ImageView checked;
        private AppCompatTextView dlvValidateTextView;

        private TextView creationDateProductTrakingTextView;
        private TextView creationTimeProductTrakingTextView;
        private TextView creationDayProductTrakingTextView;
        private TextView codeTextView;
        protected RelativeLayout elementValueLayout;
        protected TextView elementName;
        private final SimpleDateFormat mDateCreationFormat;
        protected ProductTrakingLSViewHolder.ViewHolderListener mListener;

        private SimpleDateFormat mDateFormat;

        private Context context;

        public ViewHolder(View view, Context context) {
            super(view);
            this.context = context;

            // The formats are built once per holder from string resources, in the device's default
            // locale. The pattern "E" gives the short weekday name.
            mDateFormat = new SimpleDateFormat(this.context.getString(R.string.date_without_year_format), Locale.getDefault());
            mDateCreationFormat = new SimpleDateFormat(this.context.getString(R.string.date_without_year_format_with_text), Locale.getDefault());
            mTimeFormat = new SimpleDateFormat(this.context.getString(R.string.date_time_format), Locale.getDefault());
            mDayFormat = new SimpleDateFormat("E", Locale.getDefault());
            this.mContext = this.context;
            this.elementName = view.findViewById(R.id.product_name);
            this.elementValueLayout = view.findViewById(R.id.productDateLayout);
            this.codeTextView = view.findViewById(R.id.product_code);
            this.creationDateProductTrakingTextView = view.findViewById(R.id.product_creation_date);
            this.creationTimeProductTrakingTextView = view.findViewById(R.id.product_creation_time);
            this.dlvValidateTextView = view.findViewById(R.id.productStateValue);
            this.danger = view.findViewById(R.id.imageView2);
            this.checked = view.findViewById(R.id.checked);
            this.creationDayProductTrakingTextView = view.findViewById(R.id.product_creation_day);
        }

        public void bindProduct(ProductTrackingRecord record) {
            // The check mark and the status text are reset first, because holders are recycled
            // between records.
            checked.setVisibility(View.GONE);
            dlvValidateTextView.setText(null);
            // displayProductStatus runs first and also fills the name, code and date. The lines
            // after it then override its colours, icon and text with the neutral grey label for
            // these two states.
            if (record.getState() == EnumProductTrackingState.BREAKING_PRODUCT || record.getState() == EnumProductTrackingState.DEREFERENCED) {
                displayProductStatus(record);
                danger.setVisibility(View.GONE);
                dlvValidateTextView.setVisibility(View.VISIBLE);
                this.elementValueLayout.setBackgroundColor(mContext.getResources().getColor(R.color.page_background));
                dlvValidateTextView.setTextColor(mContext.getResources().getColor(R.color.eezyGrayLight));
                if (record.getState() == EnumProductTrackingState.BREAKING_PRODUCT) {
                    dlvValidateTextView
                            .setText(itemView.getResources()
                                    .getString(R.string.breaking_product));
                } else if (record
                        .getState() == EnumProductTrackingState.DEREFERENCED) {
                    dlvValidateTextView
                            .setText(itemView.getResources()
                                    .getString(R.string.product_tracking_deferenced_value));
                }
            } else {
                // Active records that have a computed DLV date are coloured; any others stay
                // neutral grey.
                if (record.getDateDlvCalculate() != null && record.isActive()) {
                    displayProductStatus(record);
                } else {
                    danger.setVisibility(View.GONE);
                    dlvValidateTextView.setVisibility(View.VISIBLE);
                    this.elementValueLayout.setBackgroundColor(mContext.getResources().getColor(R.color.page_background));
                    dlvValidateTextView.setTextColor(mContext.getResources().getColor(R.color.eezyGrayLight));
                    bindProductTraking(record);
                }
            }
        }

        /**
         * Computes how many days lie between now and the record's DLV date, and takes the colour
         * state from ProductTrackingHelper. Green and orange show that day count followed by the
         * date_day_today string, so a delta of 3 shows "3" then that string. Red shows no text.
         */
        private void displayProductStatus(ProductTrackingRecord record) {
            long deltaDay = FormaterHelper.getDaysBetweenTwoDates(GregorianCalendar.getInstance().getTime(), record.getDateDlvCalculate());
            EnumProductTrackingRecordState statusTT = ProductTrackingHelper.getStateWithCurrentDateForLS(record.getDateDlvCalculate(), mDlv);
            this.dlvValidateTextView.setTextColor(mContext.getResources().getColor(R.color.eezyWhite));
            if (statusTT == EnumProductTrackingRecordState.GREEN) {
                this.elementValueLayout.setBackgroundColor(mContext.getResources().getColor(R.color.eezyGreen));
                danger.setVisibility(View.GONE);
                dlvValidateTextView.setVisibility(View.VISIBLE);
                dlvValidateTextView.setText(String.valueOf(deltaDay) + itemView.getResources().getString(R.string.date_day_today));
            }
            else if (statusTT == EnumProductTrackingRecordState.RED) {
                this.elementValueLayout.setBackgroundColor(mContext.getResources().getColor(R.color.eezyRed));
                // In red, the danger icon appears only for records whose state is not
                // BREAKING_PRODUCT.
                if (record.getState().compareTo(EnumProductTrackingState.BREAKING_PRODUCT) != 0) {
                    danger.setVisibility(View.VISIBLE);
                }
                dlvValidateTextView.setVisibility(View.GONE);
            }
            else if (statusTT == EnumProductTrackingRecordState.ORANGE) {
                this.elementValueLayout.setBackgroundColor(mContext.getResources().getColor(R.color.eezyOrange));
                danger.setVisibility(View.GONE);
                dlvValidateTextView.setVisibility(View.VISIBLE);
                dlvValidateTextView.setText(String.valueOf(deltaDay) + itemView.getResources().getString(R.string.date_day_today));
            }
            // The name, code and date are filled on every colour path, including red.
            bindProductTraking(record);
        }

        private void displayDate(Date date) {
            this.creationDateProductTrakingTextView.setText(mDateFormat.format(date));
            this.creationTimeProductTrakingTextView.setText(mTimeFormat.format(date));
            this.creationDayProductTrakingTextView.setText(mDayFormat.format(date));
        }

        public void bindProductTraking(ProductTrackingRecord element) {
            // The meal's label is preferred, and the element's label is used only when there is no
            // meal.
            if (element.getProductTracking().getMeals() != null) {
                this.elementName.setText(element.getProductTracking().getMeals().getLabel());
            } else if (element.getProductTracking().getElement() != null) {
                this.elementName.setText(element.getProductTracking().getElement().getLabel());
            }
            if (element.getIdOnTablet() != null) {
                id = element.getIdOnTablet().intValue();
            }
            // Barcodes come from the element first, then from the meal; with no active one, the
            // code text is cleared.
            List<BarCode> barCodes = new ArrayList<>(element.getProductTracking().getElement() != null
                    ? element.getProductTracking().getElement()
                    .getBarCodes()
                    : element.getProductTracking().getMeals() != null
                    ? element.getProductTracking().getMeals()
                    .getBarCodes()
                    : new ArrayList<BarCode>());
            this.codeTextView.setText("");
            // Only the first active barcode is shown, as the barcode text, a hyphen, then the name
            // of its type constant.
            for (BarCode barCode : barCodes) {
                if (barCode.isActive()) {
                    this.codeTextView.setText(barCode.getBarCode() + "-" + barCode.getBarCodeType().name());
                    break;
                }
            }
            // When the record has no tablet id or no update date, the current time is displayed
            // instead.
            if (element.getIdOnTablet() == null || element.getUpdateDate() == null) {
                displayDate(new Date());
            } else {
                displayDate(element.getUpdateDate());
            }
            // Recycled rows are reset to unselected with an enabled name.
            itemView.setSelected(false);
            this.elementName.setEnabled(true);
        }

        public void selectItem() {
            this.checked.setVisibility(View.VISIBLE);
        }
    }

}
