package com.seltaren.eezytrace.app.adapter.multi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltaren.eezytrace.app.adapter.holder.AbstractMultiProductTrackingNewViewHolder;
import com.seltaren.eezytrace.app.adapter.holder.ProductTrakingLSViewHolder;
import com.seltaren.eezytrace.app.adapter.holder.ProductTrakingViewHolder;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adapter of multi product tracking formats
 */
public class MultiProductTrackingsAdapter<T extends ProductTrackingRecord> extends MultiNewAdapter<T, AbstractMultiProductTrackingNewViewHolder> {

    // This boolean is used for the adapter in the method onCreate ViewHolder
    private boolean mRecordIsFinished;

    /**
     * The finished flag is kept for holder creation; the other arguments go to the base
     * constructor, which copies the set into its own list.
     */
    public MultiProductTrackingsAdapter(Context context, int resourceLayout, boolean recordIsFinished, Map<String, Object> recorResultData,
                                        Set<T> objects, final TypeControl typeControl, HashMap recordViewBeanHashMap, List<Profile> profiles) {
        super(context, resourceLayout, objects, typeControl, recordViewBeanHashMap, profiles);

        this.mRecordIsFinished = recordIsFinished;
    }

    @Override
    public AbstractMultiProductTrackingNewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View v = LayoutInflater.from(parent.getContext())
                .inflate(mResourceLayout, parent, false);

        AbstractMultiProductTrackingNewViewHolder holder = null;

        switch (mFormat) {
            case PRODUCT_TRACKING_MULTI: {
                // mListener is cast to the holder's listener type, so before rows are created it
                // must implement that type or be null.
                holder = new ProductTrakingViewHolder(v, (ProductTrakingViewHolder.ViewHolderListener) mListener, mContext);
                break;
            }

            case LS_MULTI: {
                // the LS holder also needs the max value of the type control
                holder = new ProductTrakingLSViewHolder(v, (ProductTrakingLSViewHolder.ViewHolderListener) mListener, mContext, mTypeControl.getMaxValue());
                break;
            }

            // Any other format leaves holder null, the instanceof test below is then false, and
            // null is returned without setting the flag.
            default: {
                holder = null;
            }
        }

        if (holder instanceof AbstractMultiProductTrackingNewViewHolder) {
            holder.setRecordIsFinished(mRecordIsFinished);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(AbstractMultiProductTrackingNewViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        T item = getItem(position);

        holder.bindElementInfo(item, position);

        // The base call has already put the item in the record map, so null here means no record
        // is stored for it, and the row is then reset.
        RecordViewBean record = getRecord(item);
        if (record != null) {
            // getControl may return null, and bindControlInfo receives that null together with the
            // record.
            ControlViewBean control = getControl(record);
            holder.bindControlInfo(control, record);
        } else {
            holder.resetControlInfo();
        }
    }

    @Override
    protected RecordViewBean getRecord(T productTrackingRecord) {

        // Meals take precedence, and the element is used only when the tracking has no meals. For
        // example, an item with meals id 7 matches a key whose meals id is 7, and also a key with
        // no meals whose element id is 7.
        AbstractAuditedDataComponentEntity productTrackingElement = productTrackingRecord.getProductTracking().getMeals() != null ?
                productTrackingRecord.getProductTracking().getMeals() :
                productTrackingRecord.getProductTracking().getElement();


        if (mRecordMap != null) {
            // Null keys are skipped; at the first id match the method returns the map's value
            // stored under the queried item itself, and it returns null when the map is null or no
            // key matches.
            for (ProductTrackingRecord key : mRecordMap.keySet()) {
                if (key != null) {

                    AbstractAuditedDataComponentEntity productTrackingElementToMAp = key.getProductTracking().getMeals() != null ?
                            key.getProductTracking().getMeals() :
                            key.getProductTracking().getElement();

                    if (productTrackingElementToMAp.getId().equals(productTrackingElement.getId())) {
                        return mRecordMap.get(productTrackingRecord);
                    }
                }
            }
        }

        return null;
    }


    @Override
    protected void displayTodoEventCounter(T item, AbstractMultiProductTrackingNewViewHolder holder) {

    }
}
