/*
 * Workflow action node for moving a record instance to another site. When executed, it moves
 * straight on via leave if the record view is already finished. Otherwise it gathers the session's
 * tablet, section and local user and, if a type action is set, passes them with the record view to
 * changeSiteOfInstance. Both paths end in leave, so the workflow always moves to the next node.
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

public class InstanceEventChangeSiteActionNode extends AbstractActionNode {
    private final static Logger mLogger = Logger.getLogger(InstanceEventChangeSiteActionNode.class);
    private Activity mContext;
    private TypeAction typeAction;

    public InstanceEventChangeSiteActionNode(TypeAction typeAction) {
        super(typeAction);
        // Stored here as well as in the parent, for the null check in execute.
        this.typeAction = typeAction;
    }


     @Override
    protected void init(ExecutionContext executionContext) {
    }

    @Override
    protected void execute(ExecutionContext executionContext) throws PlatformException {

        mContext  = executionContext.getActivity();
        RecordViewBean recordViewBean = executionContext.getRecordViewBean();
        // A finished record view ends the node at once, without reading any session state.
        if (recordViewBean.isFinished()){
            leave(executionContext);
            return;
        }
        Tablet tablet = SessionApplication.getInstance().getTablet();
        Section section = SessionApplication.getInstance().getSection();
        User user = SessionApplication.getInstance().getUserLocal();

        // A null type action skips the site change, but leave is still called below.
        if(typeAction!=null) {
            changeSiteOfInstance(tablet,section,user,recordViewBean);
        }

        leave(executionContext);
    }

    private void changeSiteOfInstance(Tablet tablet, Section section, User user, RecordViewBean recordViewBean) {

    }
}
