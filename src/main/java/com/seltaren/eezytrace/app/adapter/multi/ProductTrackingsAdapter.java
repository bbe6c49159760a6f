/*
 * Shows product tracking records in a RecyclerView through MultiAdapter, with one
 * ProductTrakingViewHolder per row inflated from the given layout. Each bind runs the parent's
 * binding first, then fills the holder with the record's tracking data and its status.
 */
package com.seltaren.eezytrace.app.adapter.multi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltaren.eezytrace.app.adapter.holder.ProductTrakingViewHolder;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

import java.util.List;

/**
 * Adapter of Product Tracking format
 *
 */
public class ProductTrackingsAdapter extends MultiAdapter<ProductTrackingRecord, ProductTrakingViewHolder>{

    public ProductTrackingsAdapter(Context context, int resourceLayout, List<ProductTrackingRecord> objects, EnumFormat format, TypeRecord typeRecord, List<Profile> profiles) {
        // The fifth argument of the parent constructor is always null for this adapter.
        super(context, resourceLayout, objects, format, null, typeRecord, profiles);
    }

    @Override
    public ProductTrakingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { //called by recyclerView.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(mResourceLayout, parent, false);

        // mListener is cast to the holder's listener type, so when rows are created it must
        // implement that type or be null.
        return new ProductTrakingViewHolder(v, (ProductTrakingViewHolder.ViewHolderListener) mListener, mContext);
    }

    @Override
    public void onBindViewHolder(ProductTrakingViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        ProductTrackingRecord item = getItem(position);

        holder.bindProductTraking(item);
        holder.bindProductTrakingStatus(item, null); //current is not filled
    }

}
