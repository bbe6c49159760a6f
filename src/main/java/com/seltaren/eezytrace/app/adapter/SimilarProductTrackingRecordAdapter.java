/*
 * Lists product tracking records similar to a current one, each row showing the product label, a
 * barcode and a state chip. The list comes from setSimilarProducts, which has to run before the
 * RecyclerView asks for the item count or binds a row. While binding, the barcode text is first
 * set to the record's raw current barcode value. It is then replaced by the BarCode found through
 * BarcodeDAO, or, when the record has no current barcode, by the one ProductTrackingHelper returns
 * for its product tracking.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.ProductTrackingHelper;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;

import java.util.List;

public class SimilarProductTrackingRecordAdapter  extends RecyclerView.Adapter<SimilarProductTrackingRecordAdapter.SimilarItemHolder> {
    private Context context;

    /**
     * Null until setSimilarProducts supplies a list, since the constructor receives no list.
     */
    private List<ProductTrackingRecord> arrayList;

    private SurfacesListRecyclerAdapter.OnSurfaceClickListener mListener;

    public SimilarProductTrackingRecordAdapter(Context context) {
        this.context = context;
        this.arrayList  = arrayList;
    }

    @Override
    public SimilarItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_similar_product_tracking, parent, false);
        return new SimilarItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimilarItemHolder holder, final int position) {
        // The label line needs the record's product tracking and its product to be non-null.
        ProductTrackingRecord productTrackingRecord = arrayList.get(position);

        holder.name.setText(productTrackingRecord.getProductTracking().getProductTrackingProduct().getLabel());
        holder.barcode.setText(productTrackingRecord.getCurrentBarcorde());

        // If a lookup returns null or throws DatabaseException, the raw barcode text set just
        // above stays on screen. An empty or null current barcode goes to the helper path instead
        // of the DAO.
        BarCode barcode;
        try {
            if(productTrackingRecord.getCurrentBarcorde() != null && !productTrackingRecord.getCurrentBarcorde().isEmpty()) {

                barcode= BarcodeDAO.getInstance().findById(productTrackingRecord.getCurrentBarcorde());

                if(barcode != null) {
                    holder.barcode.setText(barcode.getBarCode());
                }
            } else {
                barcode = ProductTrackingHelper.getProductBarcodeText(productTrackingRecord.getProductTracking());

                if(barcode != null) {
                    holder.barcode.setText(barcode.getBarCode());
                }
            }            } catch (DatabaseException pE) {

        }



        // Dereferenced and breaking-product records share the grey chip and the breaking label.
        // Every other state gets the green chip and the active label.
        if (productTrackingRecord.getState() == EnumProductTrackingState.DEREFERENCED || productTrackingRecord.getState() == EnumProductTrackingState.BREAKING_PRODUCT) {
            holder.productTrackingState.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_grey_chips));
            holder.productTrackingState.setText(context.getString(R.string.product_tracking_filter_breaking_list_button));
        } else {
            holder.productTrackingState.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_green_chips));
            holder.productTrackingState.setText(context.getString(R.string.product_tracking_filter_active_ptr_list_button));
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    class SimilarItemHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public TextView barcode;

        public TextView productTrackingState;

        public SimilarItemHolder(View view) {
            super(view);

            name = (TextView) view.findViewById(R.id.product_name);


            barcode = (TextView) view.findViewById(R.id.product_barcode);


            productTrackingState = (TextView) view.findViewById(R.id.product_tracking_record);


        }
    }

    /**
     * Replaces the list without notifying the adapter, so rows change only once the caller
     * triggers a refresh.
     */
    public void setSimilarProducts(List<ProductTrackingRecord> arrayList) {
        this.arrayList= arrayList;
    }
}
