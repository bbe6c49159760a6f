/*
 * Workflow action node for a section change on a record instance. When executed, it moves straight
 * on via leave if the record view is already finished. Otherwise it reads the tablet, section and
 * local user from the session and, when a type action was supplied, passes them with the record
 * view to changeSectionInstance before leaving. leave is reached on both paths, so the workflow
 * always continues past this node.
 */
package com.seltaren.eezytrace.workflow.record.action;

import android.app.Activity;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;

public class InstanceEventChangeSectionActionNode extends AbstractActionNode {
    private final static Logger mLogger = Logger.getLogger(InstanceEventChangeSectionActionNode.class);
    private Activity mContext;
    private TypeAction typeAction;

    public InstanceEventChangeSectionActionNode(TypeAction typeAction) {
        super(typeAction);
        // Kept locally as well as handed to the parent, so execute can check it for null.
        this.typeAction = typeAction;
    }


     @Override
    protected void init(ExecutionContext executionContext) {
    }

    @Override
    protected void execute(ExecutionContext executionContext) throws PlatformException {

        mContext  = executionContext.getActivity();
        RecordViewBean recordViewBean = executionContext.getRecordViewBean();
        // A finished record is not changed; the node only hands control on.
        if (recordViewBean.isFinished()){
            leave(executionContext);
            return;
        }
        Tablet tablet = SessionApplication.getInstance().getTablet();
        Section section = SessionApplication.getInstance().getSection();
        User user = SessionApplication.getInstance().getUserLocal();

        // With no type action, the session values are read but not used, and the node still
        // leaves.
        if(typeAction!=null) {
            changeSectionInstance(tablet,section,user,recordViewBean);
        }
        leave(executionContext);

    }

    private void changeSectionInstance(Tablet tablet, Section section, User user, RecordViewBean recordViewBean) {

    }
}
