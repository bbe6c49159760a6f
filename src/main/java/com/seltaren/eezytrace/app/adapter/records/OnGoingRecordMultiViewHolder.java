/*
 * Extends the on-going record row with the child records of a multi record. onBind first lets the
 * superclass bind the header, then clears the children container and rebuilds it. Child rows are
 * inflated off the main thread by AsyncLayoutInflater, added in its callback and filled by
 * loadChildData, which also starts one GetResponseTask per child on the thread pool. A bind
 * counter makes callbacks from an earlier bind drop their view, because the row can be recycled
 * while an inflation is still pending. Taps on a child or on its non-conformity link go to the
 * FinishedRecordsAdapter ViewHolderListener.
 */
package com.seltaren.eezytrace.app.adapter.records;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.FirstControlVisibleInHistoryBean;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.beans.viewbeans.data.record.OnGoingRecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Row for an on going multi record (one record holding one child record per product): under the
 * record header it lists the child records made so far, five at first and the others on demand,
 * or for a checklist the count of answers. A tap on a child opens it.
 */
public class OnGoingRecordMultiViewHolder extends OnGoingRecordViewHolder {

    /**
     * With more children than this and hasMoreResponses set, the rest wait for the show-more
     * button.
     */
    private static final int FIRST_CHILDREN_SHOWN = 5;

    private final LinearLayout container;
    private final TextView recordsToValidateWarningMessage;
    private final TextView recordsOnGoingToValidateWarningMessage;
    private final View showMoreResultsButton;

    private final FinishedRecordsAdapter.ViewHolderListener mListener;
    private final boolean mIsEndDate;

    /**
     * Only the last started task is kept, as in the finished list: cancelTask stops that one.
     */
    private GetResponseTask task;

    /**
     * Counts the binds of this row, so that a late inflation for an earlier record is dropped.
     */
    private int mBindGeneration;

    public OnGoingRecordMultiViewHolder(View itemView, Context context, FinishedRecordsAdapter.ViewHolderListener listener, boolean isEndDate) {
        // Multi rows never start a count timer, so they need no counter listener.
        super(itemView, context, null);
        // mListener may be null; every click handler checks it.
        mListener = listener;
        mIsEndDate = isEndDate;
        container = itemView.findViewById(R.id.record_multi_children_container);
        recordsToValidateWarningMessage = itemView.findViewById(R.id.recordsToValidateWarningMessage);
        recordsOnGoingToValidateWarningMessage = itemView.findViewById(R.id.recordsOnGoingToValidateWarningMessage);
        showMoreResultsButton = itemView.findViewById(R.id.showMoreResultsButton);
    }

    @Override
    public void onBind(OnGoingRecordViewBean recordViewBean, int position) {
        super.onBind(recordViewBean, position);

        // Rows are recycled: the children of the previous record go first.
        mBindGeneration++;
        // Together with the bumped counter, this empties the container now and keeps pending
        // inflations of the old record from refilling it.
        container.removeAllViews();
        recordsToValidateWarningMessage.setVisibility(View.GONE);
        recordsOnGoingToValidateWarningMessage.setVisibility(View.GONE);
        // All three parts start hidden on every bind.
        showMoreResultsButton.setVisibility(View.GONE);

        FirstControlVisibleInHistoryBean controlViewBean = recordViewBean.getFirstControlVisibleInHistoryBean();
        if (controlViewBean == null || controlViewBean.getChildrenResponses() == null
                || controlViewBean.getChildrenResponses().isEmpty()) {
            // With no child response, only the header bound by the superclass shows.
            return;
        }

        if (controlViewBean.getFormat() == EnumFormat.CHECKLIST) {
            addChecklistSummary(recordViewBean, controlViewBean);
            return;
        }

        List<ControlResponseViewBean> responses = controlViewBean.getChildrenResponses();
        // Example: 8 responses with hasMoreResponses give 5 rows now and 3 behind the button;
        // without hasMoreResponses, all 8 show at once whatever the count.
        if (controlViewBean.hasMoreResponses() && responses.size() > FIRST_CHILDREN_SHOWN) {
            addChildren(recordViewBean, controlViewBean, new ArrayList<>(responses.subList(0, FIRST_CHILDREN_SHOWN)));
            // Both parts are copied, so the button adds exactly the responses of this bind even if
            // the bean's list changes later.
            final List<ControlResponseViewBean> others = new ArrayList<>(responses.subList(FIRST_CHILDREN_SHOWN, responses.size()));
            showMoreResultsButton.setVisibility(View.VISIBLE);
            // The button hides itself on the first click, so the rest are added only once.
            // addChildren reads the generation at click time, so these rows are accepted as long
            // as the row has not been rebound since.
            showMoreResultsButton.setOnClickListener(v -> {
                showMoreResultsButton.setVisibility(View.GONE);
                addChildren(recordViewBean, controlViewBean, others);
            });
        } else {
            addChildren(recordViewBean, controlViewBean, responses);
        }
    }

    /**
     * Stops only the task of the last filled child; cancel(true) also interrupts its thread if it
     * is running.
     */
    public void cancelTask() {
        if (task != null) {
            task.cancel(true);
        }
    }

    // ============================================================================================
    // Private Functions
    // ============================================================================================

    private void addChildren(OnGoingRecordViewBean recordViewBean, FirstControlVisibleInHistoryBean controlViewBean,
                             List<ControlResponseViewBean> responses) {
        // Example: a row bound as generation 4 and rebound as 5 before an inflation ends discards
        // that inflated child.
        final int generation = mBindGeneration;
        for (ControlResponseViewBean responseViewBean : responses) {
            // Cancelled child records are not listed.
            if (responseViewBean.getRecordResponse() != null && !responseViewBean.getRecordResponse().isCanceled()) {
                // A new AsyncLayoutInflater per child; its view is attached only in the callback,
                // which runs on the main thread.
                new AsyncLayoutInflater(mContext).inflate(R.layout.listitem_record_multi_child, container, (view, resId, parent) -> {
                    if (generation != mBindGeneration) {
                        return;
                    }
                    parent.addView(view);
                    loadChildData(view, recordViewBean, controlViewBean, responseViewBean);
                });
            }
        }
    }

    private void loadChildData(View view, OnGoingRecordViewBean recordViewBean, FirstControlVisibleInHistoryBean controlViewBean,
                               ControlResponseViewBean childResponse) {
        RecordViewBean childRecord = childResponse.getRecordResponse();

        // The label comes from the element when it is one of the two audited types; otherwise the
        // inflated text is left as it is.
        Object element = getElementForChildRecord(childResponse);
        TextView label = view.findViewById(R.id.typeRecordChild);
        if (element instanceof AbstractAuditedDataComponentEntity) {
            label.setText(((AbstractAuditedDataComponentEntity) element).getLabel());
        } else if (element instanceof AbstractViewAuditedDataComponentBean) {
            label.setText(((AbstractViewAuditedDataComponentBean) element).getLabel());
        }
        ImageView icon = view.findViewById(R.id.typeRecordChildIcon);
        // The icon view is optional in the child layout; the fixed right logo is set only when it
        // is present.
        if (icon != null) {
            icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.right_logo_small));
        }

        // End date of a child already closed when the row asks for it, creation date otherwise.
        java.util.Date date = (mIsEndDate && childRecord.getEndDate() != null) ? childRecord.getEndDate() : childRecord.getCreationDate();
        if (date != null) {
            ((TextView) view.findViewById(R.id.creationDateControl)).setText(mDateFormat.format(date));
            ((TextView) view.findViewById(R.id.creationTimeControl)).setText(mTimeFormat.format(date));
        }

        TextView childFullName = view.findViewById(R.id.fullName);
        // The child shows the visa name of the parent record, and only when the layout has the
        // view and a first name is set.
        if (childFullName != null && recordViewBean.getVisaFirstName() != null) {
            childFullName.setText(mContext.getString(R.string.user_fullname, recordViewBean.getVisaFirstName(), recordViewBean.getVisaLastName()));
            childFullName.setVisibility(View.VISIBLE);
        }

        View stateView = view.findViewById(R.id.txtStateChild);
        View conformityLayout = view.findViewById(R.id.conformity_form_layout);
        // The states are checked in this order, so a major failure wins over minor and success; a
        // child in none of them shows blue.
        if (childRecord.isFinishedOnFailureMajor()) {
            stateView.setBackgroundColor(mContext.getResources().getColor(R.color.eezyRed));
        } else if (childRecord.isFinishedOnFailureMinor()) {
            stateView.setBackgroundColor(mContext.getResources().getColor(R.color.eezyOrangeNcMinor));
        } else if (childRecord.isFinishedOnSuccess()) {
            stateView.setBackgroundColor(mContext.getResources().getColor(R.color.eezyGreen));
        } else {
            stateView.setBackgroundColor(mContext.getResources().getColor(R.color.eezyBlue));
        }
        // The link to the internal non-conformity form only shows when the child has one.
        boolean hasNcInterne = childRecord.getNcInternes() != null && !childRecord.getNcInternes().isEmpty();
        conformityLayout.setVisibility(hasNcInterne ? View.VISIBLE : View.GONE);

        view.setOnClickListener(v -> {
            if (mListener != null) {
                // The listener gets the parent record, the child record and the format of the
                // child's control.
                mListener.onChildRecordClicked(recordViewBean, childRecord, childResponse.getControl().getFormat());
            }
        });
        conformityLayout.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onConformityNCClicked(childRecord);
            }
        });

        // The state view is handed to the task; only this last task stays in the field for
        // cancelTask.
        task = new GetResponseTask(mContext, childResponse, (TextView) stateView);
        // THREAD_POOL_EXECUTOR lets the child tasks run in parallel rather than one after another.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A checklist lists no child: one line counts the items answered OK, not OK and not applicable.
     */
    private void addChecklistSummary(OnGoingRecordViewBean recordViewBean, FirstControlVisibleInHistoryBean controlViewBean) {
        final int generation = mBindGeneration;
        new AsyncLayoutInflater(mContext).inflate(R.layout.listitem_record_multi_checklist, container, (view, resId, parent) -> {
            if (generation != mBindGeneration) {
                return;
            }
            parent.addView(view);
            int nbOk = 0;
            int nbNok = 0;
            int nbNa = 0;
            // Example: 3 true, 1 false, 2 NA and one response with neither give 3 OK, 1 not OK, 2
            // NA and 6 answered; a true or false response is never also counted as NA.
            for (ControlResponseViewBean response : controlViewBean.getChildrenResponses()) {
                if (response.getBoolResponse() != null) {
                    if (response.getBoolResponse()) {
                        nbOk++;
                    } else {
                        nbNok++;
                    }
                } else if (response.getNaResponse() != null) {
                    nbNa++;
                }
            }
            ((TextView) view.findViewById(R.id.checklist_ok_number)).setText(String.valueOf(nbOk));
            ((TextView) view.findViewById(R.id.checklist_error_number)).setText(String.valueOf(nbNok));
            // The NA line is shown only when there is at least one NA answer; otherwise it keeps
            // the visibility from its layout.
            if (nbNa > 0) {
                view.findViewById(R.id.checklist_na_layout).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.checklist_na_number)).setText(String.valueOf(nbNa));
            }
            ((TextView) view.findViewById(R.id.checklist_responses_answered)).setText(String.valueOf(nbOk + nbNok + nbNa));
        });
    }

    /**
     * The product a child record is about: the measured product of a multi temperature, the
     * joined element of a product tracking or label multi record.
     */
    private Object getElementForChildRecord(ControlResponseViewBean controlResponse) {
        // With no control there is no element, so the child label is not set.
        if (controlResponse.getControl() == null) {
            return null;
        }
        switch (controlResponse.getControl().getFormat()) {
            case TEMPERATURE_MULTI:
                // The code of the control's element list picks the product type used to find the
                // product.
                return ControlHelper.getProductFromControlResponse(controlResponse,
                        EnumElementList.getEnumTypeFromCode(controlResponse.getControl().getElementList().getCode()));
            case PRODUCT_TRACKING_MULTI:
            case LS_MULTI:
                return controlResponse.getRecordResponse() != null ? controlResponse.getRecordResponse().getJoinedElement() : null;
            default:
                // Other formats give no element, so their child rows keep the layout's label text.
                return null;
        }
    }
}
