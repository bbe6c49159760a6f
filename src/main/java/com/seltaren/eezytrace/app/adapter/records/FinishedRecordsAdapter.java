/*
 * Adapter for the list of finished records that picks, for each position, between a plain
 * FinishedRecordViewHolder row and a FinishedRecordMultiViewHolder row. An item is a multi row
 * when its type record, loaded by id from TypeRecordDAO, has a format for multi display. The
 * end-date flag and the NC mode are read only when holders are created, so setEndDate and
 * setIsNCMode affect only holders created after the call. The listener reaches only multi rows,
 * whose task is cancelled when the row leaves the window.
 */
package com.seltaren.eezytrace.app.adapter.records;

import android.content.Context;
import android.view.ViewGroup;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.holder.IViewHolderListener;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceRecyclerViewAdapter;
import com.seltaren.eezytrace.app.helper.TypeRecordHelper;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.beans.viewbeans.data.record.FinishedRecordViewBean;
import com.seltaren.eezytrace.beans.viewbeans.data.record.OnGoingRecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;

import java.util.List;

public class FinishedRecordsAdapter extends EezyTraceRecyclerViewAdapter<FinishedRecordViewBean, FinishedRecordViewHolder> {

    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder; any value
     * other than TYPE_NORMAL builds a multi holder.
     */
    private final static int TYPE_MULTI = 0x000;
    private final static int TYPE_NORMAL = 0x001;

    private final ViewHolderListener mListener;

    private boolean mIsEndDate;

    /**
     * Stays null until setIsNCMode is called and is passed to multi holders as is, null included.
     */
    private Boolean mIsNonCompliance;

    public FinishedRecordsAdapter(Context context, int itemLayoutId, List<FinishedRecordViewBean> list, ViewHolderListener listener) {
        super(context);
        mListener = listener;
        mLayoutResourceId = itemLayoutId;
        setItems(list);
    }

    public void setIsNCMode(Boolean isNCMode) {
        mIsNonCompliance = isNCMode;
    }

    @Override
    public FinishedRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Plain rows use the layout given to the constructor, while multi rows always inflate
        // listitem_record_multi.
        if (viewType == TYPE_NORMAL) {
            return new FinishedRecordViewHolder(inflate(mLayoutResourceId, parent), mContext, mIsEndDate);
        }
        return new FinishedRecordMultiViewHolder(inflate(R.layout.listitem_record_multi, parent), mContext, mListener, mIsEndDate, mIsNonCompliance);
    }

    @Override
    public void onViewDetachedFromWindow(FinishedRecordViewHolder holder) {
        // Only multi rows run a task that must be stopped; plain rows need nothing here.
        if (holder instanceof FinishedRecordMultiViewHolder) {
            ((FinishedRecordMultiViewHolder) holder).cancelTask();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each call does a database lookup by the item's type-record id to decide the row kind.
        FinishedRecordViewBean finishedRecordViewBean = getItems().get(position);
        boolean isMultiType = false;
        try {
            isMultiType = TypeRecordHelper.checkIfHasFormatForMultiDisplay(
                    TypeRecordDAO.getInstance().loadById(
                            finishedRecordViewBean.getTypeRecordViewBean().getId()
                    )
            );
        } catch (DatabaseException e) {
            // A failed lookup leaves isMultiType false, so the item falls back to a plain row.
            e.printStackTrace();
        }

        if(isMultiType) {
            return TYPE_MULTI;
        }
        else {
            return TYPE_NORMAL;
        }
    }

    public void setEndDate(boolean isEndDate) {
        mIsEndDate = isEndDate;
    }

    /**
     * Callbacks handed to multi rows for their corrective-action dialog, non-conformity clicks and
     * child-record clicks.
     */
    public interface ViewHolderListener extends IViewHolderListener {
        void onOpenMultiActionCorrectivesDialog(Integer Id, Boolean isNonCompliance) throws PlatformException;

        void onConformityNCClicked(RecordViewBean jManRecord);

        void onChildRecordClicked(OnGoingRecordViewBean jManRecordOnGoing, RecordViewBean jManRecord, EnumFormat format);
    }
}
