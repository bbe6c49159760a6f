/*
 * Binds a multi-format NC record row in the validation list. After the superclass fills the parent
 * row, it loads the record's child records in failure-to-validate states and asynchronously
 * inflates one checkbox row per child into a container. A bind counter tags each inflation, so a
 * callback that arrives after the holder has been rebound is discarded. Each child row shows a
 * catalog label or checklist description, a creation date and time, the visa user name, an NC
 * severity colour and an internal NC state. Its checkbox shares the adapter's click listener and
 * validated-id list, so ticking a child toggles that child's id.
 */
package com.seltaren.eezytrace.app.adapter.records;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.core.content.ContextCompat;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.beans.viewbeans.data.record.NCRecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.enums.EnumTreatmentState;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.record.NCInterne;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.zone.Zone;

import java.util.ArrayList;
import java.util.List;

public class ValidationNCRecordMultiViewHolder extends ValidationNCRecordViewHolder {

    /**
     * Holds the inflated child rows; it is emptied at each bind.
     */
    LinearLayout container;
    View.OnClickListener mCheckedButtonListener;
    /**
     * This is the list passed in by the adapter, so a child checkbox shows the ticks made through
     * the shared listener.
     */
    private List<Integer> mRecordsValidated;
    private TextView recordsToValidateWarningMessage;
    /**
     * Incremented on every bind; each pending inflation compares the value it captured with this
     * one.
     */
    private int mBindGeneration;

    public ValidationNCRecordMultiViewHolder(View view, Context pContext, View.OnClickListener pCheckedButtonListener,
                                             List<Integer> recordsValidated, boolean isDateEnd) {
        super(view, pContext, pCheckedButtonListener, recordsValidated, isDateEnd);
        mCheckedButtonListener = pCheckedButtonListener;
        mRecordsValidated = recordsValidated;
        container = view.findViewById(R.id.record_multi_children_container);
        recordsToValidateWarningMessage = view.findViewById(R.id.recordsToValidateWarningMessage);
    }

    @Override
    public void onBind(NCRecordViewBean pItem, int pPosition) {
        super.onBind(pItem, pPosition);

        // The counter is bumped before clearing, so an inflation started for the previous item
        // (for example, one that captured 4 while the counter is now 5) drops its view.
        mBindGeneration++;
        // Removes the children of the item this holder showed before being recycled.
        container.removeAllViews();
        // Hidden by default and shown only when no child record is found.
        recordsToValidateWarningMessage.setVisibility(View.GONE);

        // color
        String bgColor = pItem.getProcessusViewBean().getColor();

        // A database failure is logged, which leaves the container empty and the warning hidden.
        try {
            getControlOfTypeRecord(pItem, container);
        } catch (DatabaseException e) {
            mLogger.error(mContext, "Error while getting record " + pItem.getIdOnTablet());
        }

        // Color.parseColor throws on a malformed string; with no colour, the row keeps whatever
        // the superclass set.
        if (bgColor != null && !bgColor.isEmpty()) {
            LinearLayout backgroundColor = itemView.findViewById(R.id.rowFG);
            backgroundColor.setBackgroundColor(Color.parseColor(bgColor));
        }

    }

    private void getControlOfTypeRecord(NCRecordViewBean pItem, LinearLayout pContainer) throws DatabaseException {
        // Children are looked up by the parent's tablet id and limited to failure-to-validate
        // states; a null or empty result shows the "no record" message instead.
        List<Record> childRecords = RecordDAO.getInstance().findChildRecordsWithParentRecordId(pItem.getIdOnTablet(),
                EnumRecordState.getFailureToValidateStates());
        if (childRecords != null && !childRecords.isEmpty()) {

            for (Record r : childRecords) {
                // One separate inflation request is made for each child.
                addControlResponseViewToRecord(pContainer, pItem, r);
            }
        } else {
            recordsToValidateWarningMessage.setText(mContext.getString(R.string.no_record_text));
            recordsToValidateWarningMessage.setBackgroundColor(ContextCompat.getColor(mContext, R.color.eezyWhite));
            recordsToValidateWarningMessage.setTextColor(ContextCompat.getColor(mContext, R.color.user_listitem_color));
            recordsToValidateWarningMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Add the list item of a multi-record's child and asynchronously inflate it
     *
     * @param pContainer   A {@link LinearLayout} container that will hold the result View
     * @param pItem        The parent record item
     * @param ctrlRecordGroups The child {@link Record}
     */
    private void addControlResponseViewToRecord(LinearLayout pContainer, NCRecordViewBean pItem, Record ctrlRecordGroups) {
        // Start the inflation
        AsyncLayoutInflater inflater = new AsyncLayoutInflater(mContext);
        // The generation is captured now and compared in the callback, which runs later on the
        // main thread.
        final int generation = mBindGeneration;
        inflater.inflate(R.layout.listitem_record_multi_child_checkbox, pContainer, (view, resid, parent) -> {
            // The callback runs later, possibly after the holder has been rebound, so a child
            // from an earlier bind is dropped instead of landing under another item.
            if (generation != mBindGeneration) {
                return;
            }
            parent.addView(view);
            // Data is filled only after the row is attached, and only for the current bind.
            loadChildData(view, pItem, ctrlRecordGroups);
        });

    }

    /**
     * Picks the label from the translated LABEL of the joined element. Without a translation, the
     * label keeps its inflated text. With a translation that lacks the checklist marker, the
     * translation is shown. With the marker and a description, the description is shown. It then
     * fills the user data, checkbox, severity colour, click tag and internal NC state for this
     * child.
     */
    private void loadChildData(View holderView, NCRecordViewBean pItem, Record ctrlRecordGroup) {
        String valueTranslate = null;

        // Set catalog label
        if (ctrlRecordGroup.getJoinedElement() != null) {
            valueTranslate = LocaleHelper.getInstance().getTrad(ctrlRecordGroup.getJoinedElement(),
                    EnumParamTranslateFieldName.LABEL);
        }

        if (valueTranslate != null && !valueTranslate.contains("###CHECKLIST_ITEM")) {
            AbstractAuditedDataComponentEntity dataComponentEntity = ctrlRecordGroup.getJoinedElement();
            if (dataComponentEntity != null && dataComponentEntity instanceof AbstractAuditedDataComponentEntity) {
                TextView plcClassLabel = holderView.findViewById(R.id.typeRecordChild);
                // The raw entity label is set first and is replaced by the translation just below.
                plcClassLabel.setText(dataComponentEntity.getLabel());

                if (valueTranslate != null && !valueTranslate.contains("###CHECKLIST_ITEM")) {
                    plcClassLabel.setText(valueTranslate);
                }

                // Zones with a client code get icon_reseau2; every other entity gets
                // right_logo_small.
                if (dataComponentEntity instanceof Zone && ((Zone) dataComponentEntity).getCodeClient() != null) {
                    ImageView plcClassImageView = holderView.findViewById(R.id.typeRecordChildIcon);
                    Drawable imageDrawable = mContext.getResources().getDrawable(R.drawable.icon_reseau2);
                    plcClassImageView.setImageDrawable(imageDrawable);
                } else {
                    ImageView plcClassImageView = holderView.findViewById(R.id.typeRecordChildIcon);
                    Drawable imageDrawable = mContext.getResources().getDrawable(R.drawable.right_logo_small);
                    plcClassImageView.setImageDrawable(imageDrawable);
                }
            }
        } else if (valueTranslate != null && valueTranslate.contains("###CHECKLIST_ITEM") && ctrlRecordGroup.getJoinedElement() != null && ctrlRecordGroup.getJoinedElement().getDescription() != null) {
            // Checklist items, flagged by the marker in the translated label, show the element's
            // description instead.
            TextView plcClassLabel = holderView.findViewById(R.id.typeRecordChild);
            plcClassLabel.setText(ctrlRecordGroup.getJoinedElement().getDescription());
            ImageView plcClassImageView = holderView.findViewById(R.id.typeRecordChildIcon);
            Drawable imageDrawable = mContext.getResources().getDrawable(R.drawable.right_logo_small);
            plcClassImageView.setImageDrawable(imageDrawable);
        }

        loadUserData(holderView, pItem, ctrlRecordGroup);

        // These reassign the inherited fields to the views of this child row, so after several
        // children they point at the last child filled.
        checkedButtonNC = holderView.findViewById(R.id.checkedRecordChildNC);
        backgroundCheckedButtonNC = holderView.findViewById(R.id.backgroundCheckedRecordChildNC);
        ncInterneState = holderView.findViewById(R.id.NCInterneState);

        if (checkedButtonNC != null) {
            // The child is shown ticked when its tablet id is already in the shared validated
            // list.
            if (mRecordsValidated.contains(ctrlRecordGroup.getIdOnTablet())) {
                checkedButtonNC.setImageResource(R.drawable.icon_checked_checkbox);
            } else {
                checkedButtonNC.setImageResource(R.drawable.icon_unchecked_checkbox);
            }
        }

        // Major failures get red and minor failures orange; any other state keeps the inflated
        // background.
        if (ctrlRecordGroup.isFinishedOnFailureMajor()) {
            backgroundCheckedButtonNC.setBackgroundColor(mContext.getResources().getColor(R.color.eezyRed));
        } else if (ctrlRecordGroup.isFinishedOnFailureMinor()) {
            backgroundCheckedButtonNC.setBackgroundColor(mContext.getResources().getColor(R.color.eezyOrangeNcMinor));
        }

        // The tag carries the child's id, its minor flag and its checkbox image, so the shared
        // listener toggles this child and not the parent.
        backgroundCheckedButtonNC.setTag(new ValidationNcRecordsAdapter.CheckboxRecord(ctrlRecordGroup, checkedButtonNC));
        backgroundCheckedButtonNC.setOnClickListener(mCheckedButtonListener);

        if (!ctrlRecordGroup.getNcInternes().isEmpty()) {
            holderView.findViewById(R.id.conformity_form_layout).setVisibility(View.VISIBLE);
            // Only the first internal NC, in the iteration order of getNcInternes copied to a
            // list, decides the state label.
            NCInterne ncInterne = new ArrayList<>(ctrlRecordGroup.getNcInternes()).get(0);
            EnumTreatmentState state = ncInterne.getTreatmentState();
            if (state != null) {
                switch (state) {
                    case A_TRAITER:
                        ncInterneState.setText(mContext.getString(R.string.actions_correctives_state_to_process).toUpperCase());
                        ncInterneState.setVisibility(View.VISIBLE);
                        break;
                    case EN_COURS:
                        ncInterneState.setText(mContext.getString(R.string.actions_correctives_state_in_process_shortcut).toUpperCase());
                        ncInterneState.setVisibility(View.VISIBLE);
                        break;
                    case TRAITE:
                        ncInterneState.setText(mContext.getString(R.string.actions_correctives_state_processed).toUpperCase());
                        ncInterneState.setVisibility(View.VISIBLE);
                        break;
                    default:
                        // Nothing to do.
                        break;
                }
            }
        }

    }

    /**
     * Load the user's associated data
     *
     * @param pHolderView a {@link View} holder view
     * @param pItem       The item to get data from
     */
    private void loadUserData(View pHolderView, NCRecordViewBean pItem, Record ctrlRecordGroups) {

        // Date and time come from the child's own creation date, using the superclass's formats.
        if (ctrlRecordGroups != null) {

            String creationDate;
            String creationTime;

            creationDate = mDateFormat.format(ctrlRecordGroups.getCreationDate());
            creationTime = mTimeFormat.format(ctrlRecordGroups.getCreationDate());

            TextView creationDateControl = pHolderView.findViewById(R.id.creationDateControl);
            creationDateControl.setText(creationDate);
            TextView creationTimeControl = pHolderView.findViewById(R.id.creationTimeControl);
            creationTimeControl.setText(creationTime);
        }

        // The name comes from the parent item, not the child; it is hidden when the visa first
        // name is null.
        TextView fullNameTextView = pHolderView.findViewById(R.id.fullName);
        if (fullNameTextView != null) {
            if (fullNameTextView != null && pItem.getVisaFirstName() != null) {
                fullNameTextView.setText(mContext.getString(R.string.user_fullname,
                        pItem.getVisaFirstName(), pItem.getVisaLastName()));
                fullNameTextView.setVisibility(View.VISIBLE);
            } else {
                fullNameTextView.setVisibility(View.GONE);
            }
        }
    }
}
