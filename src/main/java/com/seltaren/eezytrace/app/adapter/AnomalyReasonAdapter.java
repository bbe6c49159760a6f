package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.anomalyReason.AnomalyReason;

import java.util.List;

/**
 * AnomalyReasonAdapter - Adapter linked to Anomaly Reasons of One Record.
 *
 */
public class AnomalyReasonAdapter extends RecyclerView.Adapter<AnomalyReasonAdapter.ViewHolder> {

    /**
     * List of selected anomalies
     */
    private final List<AnomalyReason> mAnomaliesSelected;

    /**
     * List of all anomalies
     */
    private final List<AnomalyReason> mAllAnomaliesList;


    /**
     * The context is stored, but binding never reads it.
     */
    private Context mContext;

    /**
     * AnomalyReasonAdapter default constructor
     *
     * @param mAllAnomaliesList  List of all AnomalyReason
     * @param mAnomaliesSelected List of selected AnomalyReason
     * @param mContext
     */
    public AnomalyReasonAdapter(List<AnomalyReason> mAllAnomaliesList, List<AnomalyReason> mAnomaliesSelected, Context mContext) {
        this.mAnomaliesSelected = mAnomaliesSelected;
        this.mAllAnomaliesList = mAllAnomaliesList;
        this.mContext = mContext;
    }

    /**
     * ViewHolder pattern : on create view
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public AnomalyReasonAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the corrective-action item layout, which is why the button field is named after
        // action correctives.
        View listItem = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.action_corrective_item, parent, false);
        return new AnomalyReasonAdapter.ViewHolder(listItem);
    }

    /**
     * ViewHolder pattern : on bind view with AnomalyReason
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(AnomalyReasonAdapter.ViewHolder holder, int position) {
        // Positions past the end of the list and null entries are left unbound, so a recycled view
        // keeps its old content.
        if (mAllAnomaliesList != null && position < mAllAnomaliesList.size() ) { // check if exist and it have to bind with
            AbstractAuditedEntity anomaly = mAllAnomaliesList.get(position);
            // The instanceof check also covers null, so the separate null check is redundant.
            if(anomaly != null && anomaly instanceof AnomalyReason)
                holder.bindWithAnomalyReason((AnomalyReason)anomaly);
        }
    }

    /**
     * ViewHolder pattern : holds the selector button of one AnomalyReason.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        //CLASS' UI ELEMENTS
        Button actionCorrectiveItem;

        public ViewHolder(View itemView) {
            super(itemView);
            actionCorrectiveItem= (Button) itemView.findViewById(R.id.action_corrective_item);
        }

        /**
         * Fill the selector button with all data
         * @param anomalyReason
         */
        void bindWithAnomalyReason(AnomalyReason anomalyReason) {
            actionCorrectiveItem.setVisibility(View.VISIBLE);

            String finalLabel = LocaleHelper.getInstance().getTrad(anomalyReason,
                    EnumParamTranslateFieldName.LABEL);

            actionCorrectiveItem.setText(finalLabel);

            // Reset first so a recycled button does not keep an earlier selection. Selection then
            // follows AnomalyReason's equals.
            actionCorrectiveItem.setSelected(false);

            if (mAnomaliesSelected != null && mAnomaliesSelected.contains(anomalyReason)) {
                    actionCorrectiveItem.setSelected(true);
                }
            }
        }

    /**
     * override get item count to return number of item
     * @return
     */
    @Override
    public int getItemCount() {
        return mAllAnomaliesList != null ? mAllAnomaliesList.size() : 0;
    }
}
