/*
 * Records a deletion of the session's current instance when a record containing this action
 * completes, but only if the record's "do it" control holds a true boolean response. The event is
 * filled from session state (tablet, section, user, site) and from the record, then linked to the
 * instance's last event. The instance is marked inactive. The event, its data rows and the
 * instance are saved in a single ORMLite transaction. Afterwards the session's current instance is
 * cleared and the node leaves, whether or not anything was deleted.
 */
package com.seltaren.eezytrace.workflow.record.action;

import android.app.Activity;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.InstanceHelper;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumInstanceEventType;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.instance.InstanceDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceDataDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceEventDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.instance.InstanceData;
import com.seltaren.eezytrace.models.instance.InstanceEvent;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Date;
import java.util.concurrent.Callable;

public class InstanceEventDeleteActionNode extends AbstractActionNode {

    private static final Logger mLogger = Logger.getLogger(InstanceEventDeleteActionNode.class);

    /**
     * Set at the start of execute and used later by the data helper and the logger, so it is only
     * valid once execute has run.
     */
    private Activity mContext;
    private TypeAction typeAction;

    public InstanceEventDeleteActionNode(TypeAction typeAction) {
        super(typeAction);
        this.typeAction = typeAction;
    }


    /**
     * Nothing is prepared here; all the work happens in execute.
     */
    @Override
    protected void init(ExecutionContext context) {

    }

    @Override
    protected void execute(ExecutionContext context) throws PlatformException {

        mContext = context.getActivity();
        RecordViewBean recordViewBean = context.getRecordViewBean();
        // A finished record skips the whole deletion path and only leaves, so the current instance
        // is kept.
        if (recordViewBean.isFinished()) {
            leave(context);
        } else {
            // Session values are read once here and passed down, so the event stores the tablet,
            // section and user current at execution time.
            Tablet tablet = SessionApplication.getInstance().getTablet();
            Section section = SessionApplication.getInstance().getSection();
            User user = SessionApplication.getInstance().getUserLocal();

            if (typeAction != null) {

                deleteInstance(tablet, section, user, recordViewBean);

                // The current instance is cleared whenever deleteInstance returns, even if it
                // chose not to delete because the "do it" response was false or missing.
                SessionApplication.getInstance().setCurrentInstance(null);

            }
            leave(context);
        }

    }

    private void deleteInstance(Tablet tablet, Section section, User user, RecordViewBean recordViewBean) throws PlatformException {


        // The instance is only deleted when the "do it" control has a true boolean response
        boolean delete = false;
        // Returns the record's control with the DO_IT format; if there is none, delete stays false
        // and the "Instance not deleted" branch runs.
        ControlViewBean controlViewBean = ControlHelper.getControlFormat(recordViewBean, EnumFormat.DO_IT);
        if (controlViewBean != null && controlViewBean.getResponses() != null) {
            // The boolean answer is read from the control as stored in the database, found by its
            // tablet id. The in-memory responses list is only checked for null.
            ControlResponse controlResponse = ControlHelper.getControlResponse(
                    ControlDAO.getInstance().findById(controlViewBean.getIdOnTablet()), EnumTypeResponse.BOOLEAN);

            if (controlResponse != null && controlResponse.getBoolResponse()) {
                delete = true;
            }
        }

        if (delete) {

            Instance i = SessionApplication.getInstance().getCurrentInstance();
            final InstanceEvent finalInstanceEvent = new InstanceEvent();
            finalInstanceEvent.setInstance(i);
            finalInstanceEvent.setTimestamp(new Date());
            // create() builds the Record from the view bean, and the event is tied to it.
            finalInstanceEvent.setRecord(recordViewBean.create());
            finalInstanceEvent.setSection(section);
            finalInstanceEvent.setSite(SessionApplication.getInstance().getSite());
            finalInstanceEvent.setTablet(tablet);
            finalInstanceEvent.setUser(user);
            finalInstanceEvent.setInstanceEventType(EnumInstanceEventType.DELETE);
            if (mTypeAction != null) {
                finalInstanceEvent.setInstanceState(mTypeAction.getInstanceState());
            }
            // The new event points back to the instance's latest event and copies that event's
            // timestamp, chaining events in order.
            InstanceEvent lastEvent = InstanceEventDAO.getInstance().findLastEventOfInstance(i);
            finalInstanceEvent.setPreviousEvent(lastEvent);
            finalInstanceEvent.setPreviousEventTimestamp(lastEvent.getTimestamp());

            // Fills the event's instance data from the record's responses; these rows are
            // persisted inside the transaction below.
            InstanceHelper.createInstanceEventData(mContext, typeAction, recordViewBean, finalInstanceEvent);

            // The flag is set in memory before the transaction and put back if the save fails.
            i.setActive(false);
            final Instance instance = i;
            try {

                // The event, then its data, then the instance are written. An exception inside the
                // callable rolls all of them back together.
                TransactionManager.callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(), new Callable<Void>() {
                    public Void call() throws Exception {

                        InstanceEventDAO.getInstance().createOrUpdate(finalInstanceEvent);
                        if (finalInstanceEvent.getInstanceDatas() != null) {
                            for (InstanceData data : finalInstanceEvent.getInstanceDatas()) {
                                InstanceDataDAO.getInstance().createOrUpdate(data);
                            }
                        }

                        InstanceDAO.getInstance().createOrUpdate(instance);

                        return null;
                    }
                });


            } catch (SQLException e) {
                String error = "Error while saving Instance";
                // The SQL error is wrapped with code 22 so callers of execute receive a
                // PlatformException.
                PlatformException platformException = new PlatformException(22, error, e);
                mLogger.error(mContext, error + "  " + e.toString(), platformException);
                i.setActive(true);
                throw platformException;
            }

        } else {
            // Declining is logged but not thrown, so execute still clears the current instance and
            // leaves.
            mLogger.error(mContext, "Instance not deleted");
        }
    }
}
