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
import com.seltaren.eezytrace.models.common.ActionCorrective;

import java.util.List;

/**
 * ActionCorrectivesAdapter - Adapter linked to Action Correctives of One Record.
 * We will have a sector with all the ActionCorrectives and a sector where we select
 * the action correctives contained in one record
 *
 */
public class ActionCorrectivesAdapter extends RecyclerView.Adapter<ActionCorrectivesAdapter.ViewHolder> {

    /**
     * List of selected action correctives
     */
    private final List<ActionCorrective> mActionCorrectivesOfRecord;

    /**
     * List of all action correctives
     */
    private final List<ActionCorrective> mActionCorrectivesOfTypeRecord;


    /**
     * The context is stored, but binding never reads it.
     */
    private Context mContext;

    /**
     * ActionCorrectivesAdapter default constructor
     * @param mActionCorrectivesOfTypeRecord  List of all ActionCorrectives
     * @param mActionCorrectivesOfRecord List of selected ActionCorrectives
     * @param mContext
     */
    public ActionCorrectivesAdapter(List<ActionCorrective> mActionCorrectivesOfTypeRecord, List<ActionCorrective> mActionCorrectivesOfRecord, Context mContext) {
        // Both lists are kept by reference, so changes made by the caller show up only after the
        // adapter is notified.
        this.mActionCorrectivesOfRecord = mActionCorrectivesOfRecord;
        this.mActionCorrectivesOfTypeRecord = mActionCorrectivesOfTypeRecord;
        this.mContext = mContext;
    }

    /**
     * ViewHolder pattern : on create view
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.action_corrective_item, parent, false);
        return new ActionCorrectivesAdapter.ViewHolder(listItem);
    }

    /**
     * ViewHolder pattern : on bind view with ActionCorrective
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(ActionCorrectivesAdapter.ViewHolder holder, int position) {
        // Rows come from the full type-record list. Positions past its end and null entries are
        // left unbound, which keeps whatever a recycled view showed before.
        if (mActionCorrectivesOfTypeRecord != null && position < mActionCorrectivesOfTypeRecord.size()) { // check if exist and it have to bind with
            ActionCorrective actionCorrective = mActionCorrectivesOfTypeRecord.get(position);
            if(actionCorrective != null)
                holder.bindWithActionCorrective(actionCorrective, position);
        }
    }

    /**
     * ViewHolder pattern : holds the selector button of one ActionCorrective.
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
         * @param actionCorrective
         * @param position
         */
        void bindWithActionCorrective(ActionCorrective actionCorrective, final int position) {
            actionCorrectiveItem.setVisibility(View.VISIBLE);

            String finalLabel = LocaleHelper.getInstance().getTrad(actionCorrective,
                    EnumParamTranslateFieldName.LABEL);

            actionCorrectiveItem.setText(finalLabel);

            // Reset before the check because recycled buttons may still carry a selected state
            // from an earlier row.
            actionCorrectiveItem.setSelected(false);

            // Selection depends on contains, so it follows ActionCorrective's equals rather than
            // position or reference.
            if (mActionCorrectivesOfRecord != null && mActionCorrectivesOfRecord.contains(actionCorrective)) {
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
        // A null list shows no rows instead of failing.
        return mActionCorrectivesOfTypeRecord != null ? mActionCorrectivesOfTypeRecord.size() : 0;
    }
}
