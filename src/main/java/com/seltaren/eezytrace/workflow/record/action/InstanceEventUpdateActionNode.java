/*
 * Records an update of the session's current instance when a record completes, storing an UPDATE
 * event with data from the record and possibly renaming the instance from its CUSTOM_NAME data.
 * After that, if the instance's quantity data flags it for deletion, the user is asked what to do.
 * With no redirect type record, a dialog offers to store a DELETE event and deactivate the
 * instance. With a redirect type record, a dialog offers to start a new record of that type for
 * the same instance. In both dialog paths, leave is called from the button callbacks, so execute
 * returns without advancing the node. When the instance is not flagged, the node leaves
 * immediately. Events are built by one shared method that links each new event to the instance's
 * previous one.
 */
package com.seltaren.eezytrace.workflow.record.action;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.dialog.TypeRecordRedirectionDialog;
import com.seltaren.eezytrace.app.helper.InstanceHelper;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumDataTypeCode;
import com.seltaren.eezytrace.common.enums.EnumInstanceEventType;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.instance.InstanceDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceDataDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceEventDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.instance.InstanceData;
import com.seltaren.eezytrace.models.instance.InstanceEvent;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Date;
import java.util.concurrent.Callable;

public class InstanceEventUpdateActionNode extends AbstractActionNode {

    private TypeAction typeAction;
    private static final Logger mLogger = Logger.getLogger(InstanceEventUpdateActionNode.class);
    /**
     * Source and redirect type records are taken from the action at construction. A null
     * destination selects the delete dialog instead of the redirection dialog.
     */
    private TypeRecord mTypeRecordSrc;
    private TypeRecord mTypeRecordDst;
    /**
     * Assigned in execute and used by the data helper, the custom name lookup and the logger.
     */
    private AppCompatActivity mContext;

    public InstanceEventUpdateActionNode(TypeAction typeAction) {
        super(typeAction);
        this.typeAction = typeAction;
        mTypeRecordSrc = typeAction.getTypeRecord();
        mTypeRecordDst = typeAction.getRedirectTypeRecord();
    }


    @Override
    protected void init(ExecutionContext context) {

    }

    @Override
    protected void execute(ExecutionContext context) throws PlatformException {

        mContext = context.getActivity();
        RecordViewBean recordViewBean = context.getRecordViewBean();
        if (recordViewBean.isFinished()) {
            leave(context);
        } else {
            Tablet tablet = SessionApplication.getInstance().getTablet();
            Section section = SessionApplication.getInstance().getSection();
            User user = SessionApplication.getInstance().getUserLocal();

            // The update is saved before the deletion check below, so the check runs on the
            // instance as left after the update. A save error throws out of execute here.
            if (typeAction != null) {

                updateInstance(tablet, section, user, recordViewBean);
            }

            // All three conditions must hold: a current instance, quantity data on it, and that
            // data's deletion flag. Otherwise the node leaves straight away.
            if (SessionApplication.getInstance().getCurrentInstance() != null && SessionApplication.getInstance().getCurrentInstance().getInstanceQuantityData() != null && SessionApplication.getInstance().getCurrentInstance().getInstanceQuantityData().getNeedToBeDeleted()) {
                if (SessionApplication.getInstance().getCurrentInstance().getIdOnTablet() != null) {

                    // The redirect type record decides the branch: none means asking to delete
                    // here, otherwise the user is offered a new record of the destination type.
                    if (mTypeRecordDst == null) {

                        showDeleteInstanceDialog(tablet, section, user, recordViewBean, context);

                    } else {

                        redirectToTypeRecordDestination(context, SessionApplication.getInstance().getCurrentInstance());
                    }
                }
            } else {
                leave(context);
            }
        }
    }

    /**
     * The positive button starts a new record of the destination type; the negative button leaves
     * without deleting. Both dismiss the dialog first. show only displays the dialog, so the node
     * waits for one of these callbacks.
     */
    private void redirectToTypeRecordDestination(final ExecutionContext executionContext, final Instance instance) {
        FragmentManager fragmentManager = executionContext.getActivity().getSupportFragmentManager();
        final TypeRecordRedirectionDialog dialog = new TypeRecordRedirectionDialog();
        dialog.setTitleResourceId(R.string.type_record_redirection_title);

        dialog.setTextInfoId(R.string.instance_redirect_to_delete);
        // The resource id and the resolved text are both given to the dialog, from the same string
        // resource.
        dialog.setTextInfo(executionContext.getActivity().getString(R.string.instance_redirect_to_delete));

        dialog.setListener(new EezyDialog.EezyDialogListener() {
            @Override
            public void onPositiveButtonClicked() {
                dialog.dismiss();
                try {
                    initNewRecord(executionContext, instance);
                } catch (PlatformException e) {
                    // An error here is only logged, and the node does not leave.
                    mLogger.error("Error during init new Record from redirection TypeRecord ActioNode.", e);
                }
            }

            @Override
            public void onNegativeButtonClicked() {
                dialog.dismiss();
                try {
                    leave(executionContext);
                } catch (PlatformException e) {
                    mLogger.error(executionContext.getActivity(), "Error during redirect to Delete Instance Record", e);
                }
            }

            @Override
            public void onNeutralButtonClicked() {
            }
        });

        dialog.show(fragmentManager, "TypeRecordRedirectionDialog");
    }

    /**
     * Confirms deletion with the user. The positive button deletes, clears the current instance
     * and leaves; the negative button leaves and keeps the instance.
     */
    private void showDeleteInstanceDialog(final Tablet tablet, final Section section, final User user, final RecordViewBean recordViewBean, final ExecutionContext executionContext) throws PlatformException {

        FragmentManager fragmentManager = executionContext.getActivity().getSupportFragmentManager();
        final TypeRecordRedirectionDialog dialog = new TypeRecordRedirectionDialog();
        dialog.setTitleResourceId(R.string.instance_popup_delete_title);

        dialog.setTextInfoId(R.string.instance_popup_delete);
        dialog.setTextInfo(executionContext.getActivity().getString(R.string.instance_popup_delete));

        dialog.setListener(new EezyDialog.EezyDialogListener() {
            @Override
            public void onPositiveButtonClicked() {
                dialog.dismiss();
                try {
                    // Clearing the current instance and leaving happen only if deleteInstance does
                    // not throw. Its own SQL errors are rethrown, so a failed save neither clears
                    // nor leaves.
                    deleteInstance(tablet, section, user, recordViewBean);
                    SessionApplication.getInstance().setCurrentInstance(null);
                    leave(executionContext);
                } catch (PlatformException e) {
                    // The error is only logged, so after a failed delete the node stays where it
                    // is and the instance stays current.
                    mLogger.error("Error during init new Record from redirection TypeRecord ActioNode.", e);
                }
            }

            @Override
            public void onNegativeButtonClicked() {
                dialog.dismiss();
                try {
                    leave(executionContext);
                } catch (PlatformException e) {
                    mLogger.error(executionContext.getActivity(), "Error during redirect to Delete Instance Record", e);
                }
            }

            @Override
            public void onNeutralButtonClicked() {
            }
        });

        dialog.show(fragmentManager, "TypeRecordRedirectionDialog");
    }

    /**
     * Unlike a "do it" control check, deletion here is gated only by the user's confirmation in
     * the dialog. The instance is set inactive in memory, then the DELETE event, its data and the
     * instance are saved in one transaction.
     */
    private void deleteInstance(Tablet tablet, Section section, User user, RecordViewBean recordViewBean) throws PlatformException {

        final Instance i = SessionApplication.getInstance().getCurrentInstance();
        final InstanceEvent finalInstanceEvent = createInstanceEventForType(tablet, section, user, EnumInstanceEventType.DELETE, i, recordViewBean.create());
        InstanceHelper.createInstanceEventData(mContext, typeAction, recordViewBean, finalInstanceEvent);
        // The flag is set in memory before the transaction and put back if the save fails.
        i.setActive(false);
        final Instance instance = i;
        try {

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
            PlatformException platformException = new PlatformException(22, error, e);
            mLogger.error(mContext, error + "  " + e.toString(), platformException);
            i.setActive(true);
            throw platformException;
        }

    }

    /**
     * Stores an UPDATE event for the current instance and saves the instance in the same
     * transaction. The instance's active flag is not changed.
     */
    private void updateInstance(Tablet tablet, Section section, User user, RecordViewBean recordViewBean) throws PlatformException {

        final Instance i = SessionApplication.getInstance().getCurrentInstance();
        final InstanceEvent finalInstanceEvent = createInstanceEventForType(tablet, section, user, EnumInstanceEventType.UPDATE, i, recordViewBean.create());
        InstanceHelper.createInstanceEventData(mContext, typeAction, recordViewBean, finalInstanceEvent);
        final Instance instance = i;
        try {

            TransactionManager.callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(), new Callable<Void>() {
                public Void call() throws Exception {

                    InstanceEventDAO.getInstance().createOrUpdate(finalInstanceEvent);
                    if (finalInstanceEvent.getInstanceDatas() != null) {
                        for (InstanceData data : finalInstanceEvent.getInstanceDatas()) {
                            InstanceDataDAO.getInstance().createOrUpdate(data);
                        }
                        // Runs only when the event carries data, after those rows are written in
                        // the same transaction. A null result keeps the existing custom name.
                        String customName = InstanceHelper.findInstanceStringValueWithCode(mContext, i, EnumDataTypeCode.CUSTOM_NAME);
                        if (customName != null) {
                            instance.setCustomName(customName);
                        }
                    }

                    // The instance is written even when the event has no data, so it is saved on
                    // every update.
                    InstanceDAO.getInstance().createOrUpdate(instance);

                    return null;
                }
            });


        } catch (SQLException e) {
            // Save errors are logged and rethrown, so execute does not go on to check for
            // deletion when the update was not stored.
            String error = "Error while saving Instance";
            PlatformException platformException = new PlatformException(22, error, e);
            mLogger.error(mContext, error + "  " + e.toString(), platformException);
            throw platformException;
        }
    }

    /**
     * Shared builder for UPDATE and DELETE events. It fills the event from the session and the new
     * record, sets the state from the node's action when present, and links the event to the
     * instance's latest stored event. The DAO lookup may throw DatabaseException.
     */
    private InstanceEvent createInstanceEventForType(Tablet tablet, Section section, User user, EnumInstanceEventType typeNewEvent, Instance i, Record createdRecord) throws DatabaseException {

        final InstanceEvent finalInstanceEvent = new InstanceEvent();
        finalInstanceEvent.setInstance(i);
        finalInstanceEvent.setTimestamp(new Date());
        finalInstanceEvent.setRecord(createdRecord);
        finalInstanceEvent.setSection(section);
        finalInstanceEvent.setSite(SessionApplication.getInstance().getSite());
        finalInstanceEvent.setTablet(tablet);
        finalInstanceEvent.setUser(user);
        finalInstanceEvent.setInstanceEventType(typeNewEvent);
        if (mTypeAction != null) {
            finalInstanceEvent.setInstanceState(mTypeAction.getInstanceState());
        }
        // The previous event and its timestamp are copied so each new event points to the one
        // before it.
        InstanceEvent lastEvent = InstanceEventDAO.getInstance().findLastEventOfInstance(i);
        finalInstanceEvent.setPreviousEvent(lastEvent);
        finalInstanceEvent.setPreviousEventTimestamp(lastEvent.getTimestamp());
        return finalInstanceEvent;

    }

    /**
     * A redirection needs both source and destination type records; if either is missing, the node
     * simply leaves.
     */
    private void initNewRecord(ExecutionContext context, Instance instance) throws PlatformException {
        if (mTypeRecordDst != null && mTypeRecordSrc != null) {

            // The destination is reloaded by id so the session receives the stored type record,
            // not the one captured when the node was built.
            mTypeRecordDst = TypeRecordDAO.getInstance().findById(mTypeRecordDst.getId());

            RecordViewBean fromRecord = context.getRecordViewBean();
            // The new record is initialised from the current record's view bean before the node
            // leaves.
            RecordViewBean newRecord = RecordHelper.initRecordFromRedirection(mTypeRecordDst, fromRecord);
            // leave runs first, then the session's current instance, type record and record are
            // set for the new record. The same instance passed to the dialog is restored as
            // current.
            leave(context);
            SessionApplication.getInstance().setCurrentInstance(instance);

            SessionApplication.getInstance().setTypeRecord(mTypeRecordDst);
            SessionApplication.getInstance().setRecord(newRecord);
            IntentHelper.getRecordIntent(context.getActivity());
        } else {
            leave(context);
        }

    }

}
