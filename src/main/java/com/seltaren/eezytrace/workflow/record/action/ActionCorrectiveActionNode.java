/*
 * Opens the corrective action screen for a single-format record whose controls failed, choosing
 * the major level over the minor one. When that screen returns, it rebuilds the record view from
 * the database, then leaves the current node, follows the back transition, or returns true. The
 * execution context carries the record view bean and the activity between execute and
 * onActivityResult.
 */
package com.seltaren.eezytrace.workflow.record.action;

import android.app.Activity;
import android.content.Intent;

import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.workflow.AbstractNode;
import com.seltaren.eezytrace.workflow.AbstractRecordNode;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;

public class ActionCorrectiveActionNode extends AbstractRecordNode {

    /**
     * No preparation is needed before execute.
     */
    @Override
    protected void init(ExecutionContext executionContext) {

    }

    @Override
    protected void execute(ExecutionContext executionContext) throws PlatformException {
        RecordViewBean recordViewBean = executionContext.getRecordViewBean();
        ProcessusActivity activity = ((ProcessusActivity) executionContext.getActivity());

        //if method is single format
        if(!recordViewBean.isMultiFormat()){
            //if record isn't finished
            if(!recordViewBean.isFinished()){
                //if record state is pending major NonConformity
                if(recordViewBean.hasFailureMajorControls()){
                    // The level is passed as the enum constant name, for example "NC_MAJOR".
                    IntentHelper.getActionCorrectives(activity, EnumConformityLevel.NC_MAJOR.name());
                }else if(recordViewBean.hasFailureMinorControls()){ //record state is minor NonConformity
                    IntentHelper.getActionCorrectives(activity, EnumConformityLevel.NC_MINOR.name());
                }
            }else{
                //if record has major failures, otherwise minor failures
                if(recordViewBean.hasFailureMajorControls()){
                    IntentHelper.getActionCorrectives(activity, EnumConformityLevel.NC_MAJOR.name());
                }else if(recordViewBean.hasFailureMinorControls()){
                    IntentHelper.getActionCorrectives(activity, EnumConformityLevel.NC_MINOR.name());
                }
            }
        }

    }

    @Override
    public boolean onActivityResult(ExecutionContext executionContext, int requestCode, int resultCode, Intent data) throws PlatformException {

        // Reloads the record by its tablet id into a fresh view bean, so whatever the returned
        // screen saved replaces the bean the context held before.
        Record record = RecordDAO.getInstance().findById(executionContext.getRecordViewBean().getIdOnTablet());
        RecordViewBean recordViewBean = new RecordViewBean();
        recordViewBean.fill(record);
        executionContext.setRecordViewBean(recordViewBean);

        ProcessusActivity mainActivity = (ProcessusActivity) executionContext.getActivity();

        // The finish record request and result codes mean the launched screen asked to move on: the
        // current node, not necessarily this one, is left.
        if (requestCode == Constants.REQUESTCODE_FINISH_RECORD && resultCode == Constants.RESULTCODE_FINISH_RECORD) {
            // The node left is the context's current node, which is not necessarily this one, and
            // only when it is a record node.
            AbstractNode<ExecutionContext> node = executionContext.currentNode();
            if (node != null && node instanceof AbstractRecordNode) {
                node.leave(executionContext);
            }
        } else if(resultCode == Activity.RESULT_CANCELED){
            if (hasTransition("back")) {
                leave(executionContext, "back");
            }
        } else {

            // Any other request or result code returns true without leaving any node.
            return true;
        }

        return false;
    }
}
