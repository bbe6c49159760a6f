/*
 * Row screen for yes/no answers in a multi-element list. Each row uses the boolean item layout and
 * reports back to this fragment, which turns an answer into a single boolean response for the
 * element's record, or removes that record on delete. Lookup, update and deletion come from
 * AbstractMultiElementFragment.
 */
package com.seltaren.eezytrace.app.fragment.multi;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.holder.IViewHolderListener;
import com.seltaren.eezytrace.app.adapter.holder.MultiElementBooleanViewHolder;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class MultiElementBooleanFragment extends AbstractMultiElementFragment implements MultiElementBooleanViewHolder.ViewHolderListener {

    public static final Logger mLogger = Logger.getLogger(MultiElementBooleanFragment.class);

    @Override
    protected int getLayoutResourceItem() {
        return R.layout.listitem_multi_boolean;
    }

    @Override
    protected IViewHolderListener getListener() {
        return this;
    }

    @Override
    public void onAnswerDone(AbstractAuditedDataComponentEntity element, boolean answer) {
        RecordViewBean recordViewBean = getRecord(element);

        // Answers for elements that have no record in the list are dropped.
        if(recordViewBean != null) {
            updateResponse(recordViewBean, element, getUpdateResponses(answer));
        }
    }

    @Override
    public void onDelete(AbstractAuditedDataComponentEntity element) {
        deleteRecord(element);
    }

    /**
     * Builds a list holding one response. For example, answering false gives one BOOLEAN response
     * with value false and its first flag set to true.
     */
    protected List<ResponseBean> getUpdateResponses(boolean answer) {
        List<ResponseBean> responses = new ArrayList<>();
        responses.add(new ResponseBean(true, EnumTypeResponse.BOOLEAN, answer));

        return responses;
    }
}
