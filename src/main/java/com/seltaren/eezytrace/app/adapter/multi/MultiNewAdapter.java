package com.seltaren.eezytrace.app.adapter.multi;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.holder.AbstractViewHolder;
import com.seltaren.eezytrace.app.adapter.holder.IViewHolderListener;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.models.IEezyEntity;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Base RecyclerView adapter holding the entities as a list copied from a set; the item order is
 * whatever that set iterates.
 */
public abstract class MultiNewAdapter<T extends IEezyEntity, V extends AbstractViewHolder> extends RecyclerView.Adapter<V> {

    protected Context mContext;

    protected int mResourceLayout;

    private List<T> mEntities;

    protected Section mSection;

    protected IViewHolderListener mListener;

    protected final TypeControl mTypeControl;

    protected EnumFormat mFormat;

    protected HashMap<T, RecordViewBean> mRecordMap;

    protected List<Profile> mProfiles;

    public MultiNewAdapter(Context context, final int resourceLayout, Set<T> entities, final TypeControl typeControl, HashMap<T, RecordViewBean> records, List<Profile> profiles) {

        this.mContext = context;
        this.mResourceLayout = resourceLayout;

        if (entities != null) {
            // Copied, so later changes to the given set do not change the items.
            this.mEntities = new ArrayList<>(entities);
        } else {
            this.mEntities = new ArrayList<>();
        }
        this.mSection = (SessionApplication.getInstance()).getSection();
        this.mRecordMap = records;
        this.mProfiles = profiles;

        this.mTypeControl = typeControl;
        // The type control must not be null, and its format is fixed for the life of the adapter.
        this.mFormat = this.mTypeControl.getFormat();
    }

    /**
     * @return the RecordViewBean associated to the entity
     */
    protected abstract RecordViewBean getRecord(T entity);

    /**
     * Displays the todo event counter of the item and registers it in the record map
     * without a record when it isn't there yet.
     */
    @Override
    public void onBindViewHolder(V holder, int position) {
        // Guards a binding position beyond the list after items were removed.
        if (mEntities == null || position >= mEntities.size()) {
            return;
        }

        IEezyEntity item = mEntities.get(position);

        // Display Todo Event nb
        displayTodoEventCounter((T) item, holder);

        if (mRecordMap != null && !mRecordMap.containsKey(item)) {
            // The entry is added to the shared map from the caller, so the map is changed as a
            // side effect of binding.
            mRecordMap.put((T) item, null);
        }
    }

    public void setRecordMap(HashMap<T, RecordViewBean> records) {
        this.mRecordMap = records;
    }

    public void addAll(Collection<? extends T> newElements) {
        if (mEntities == null) {
            mEntities = new ArrayList<>();
        }
        mEntities.addAll(newElements);
        notifyDataSetChanged();
    }

    public void add(T newElement) {
        if (mEntities == null) {
            mEntities = new ArrayList<>();
        }
        mEntities.add(newElement);
        notifyDataSetChanged();
    }

    public void remove(T element) {
        if (mEntities != null && mEntities.contains(element)) {
            // notifyDataSetChanged is called even when nothing was removed.
            mEntities.remove(element);
        }
        notifyDataSetChanged();
    }

    /**
     * @return Returns the total number of items in the data set hold by the adapter.
     */
    @Override
    public int getItemCount() {
        if (mEntities != null) {
            return mEntities.size();
        } else return 0;
    }

    /**
     * @return the first control of the CONTROL phase of the record, or null if there is none
     */
    protected ControlViewBean getControl(RecordViewBean record) {
        List<ControlViewBean> controlViewBeans = record.getControlsByPhase(EnumPhaseTypeControl.CONTROL);

        if (controlViewBeans != null && !controlViewBeans.isEmpty()) {
            return controlViewBeans.get(0);
        } else {
            return null;
        }
    }

    /**
     * Get data in adapter
     *
     * @param position of item in adapter.
     * @return the item at this position
     */
    public T getItem(int position) {
        // Throws when the position is out of range, unlike onBindViewHolder.
        return mEntities.get(position);
    }


    public void setListener(IViewHolderListener listener) {
        this.mListener = listener;
    }


    public void clear() {
        // The size is taken before clearing so the removal range covers the old items.
        int size = mEntities.size();
        mEntities.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * Displays the todo event counter of the item in the holder; does nothing by default.
     *
     * @param item   the bound item
     * @param holder the holder displaying the item
     */
    protected void displayTodoEventCounter(T item, V holder) {

    }
}
