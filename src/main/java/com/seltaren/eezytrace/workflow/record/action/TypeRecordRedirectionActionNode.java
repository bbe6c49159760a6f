/*
 * When a record runs this action, it opens a new record of another type, which can be prefilled
 * from the source record. The constructor keeps the source and destination types and the active
 * control mapping of the action. execute leaves at once when the record is missing or finished, a
 * type is missing or inactive, or the types do not belong to the current section. Otherwise the
 * node either asks through a dialog, when mPopin is set, or goes straight to initNewRecord. That
 * method copies mapped answers into the new record, recomputes the state of each filled control,
 * leaves the current node and then stores the new record in the session.
 */
package com.seltaren.eezytrace.workflow.record.action;

import androidx.fragment.app.FragmentManager;

import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.dialog.TypeRecordRedirectionDialog;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.helper.TypeRecordHelper;
import com.seltaren.eezytrace.beans.controlFormat.ControlFormatFactoryBuilder;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.models.typeRecord.TypeActionRedirectionRelation;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class TypeRecordRedirectionActionNode extends AbstractActionNode {
    private static final Logger mLogger = Logger.getLogger(TypeRecordRedirectionActionNode.class);
    private TypeRecord mTypeRecordSrc;
    private TypeRecord mTypeRecordDst;
    private List<TypeActionRedirectionRelation> mTypeActionRedirectionRelations;

    /**
     * The active relations are copied into a new list when the node is built, so later changes to
     * the TypeAction do not alter this node.
     */
    public TypeRecordRedirectionActionNode(TypeAction typeAction) {
        super(typeAction);
        this.mTypeRecordSrc = typeAction.getTypeRecord();
        this.mTypeRecordDst = typeAction.getRedirectTypeRecord();
        this.mTypeActionRedirectionRelations = new ArrayList<>(typeAction.getTypeActionRedirectionRelationActives());
    }

    @Override
    protected void init(ExecutionContext executionContext) {

    }

    @Override
    protected void execute(final ExecutionContext executionContext) throws PlatformException {
        RecordViewBean recordViewBean = executionContext.getRecordViewBean();

        // Any failed condition simply advances the workflow without a redirection.
        if (recordViewBean == null || recordViewBean.isFinished() || mTypeRecordSrc == null || !mTypeRecordSrc.isActive() || mTypeRecordDst == null || !mTypeRecordDst.isActive() || !hasSameSectionWithCurrentSection()) {
            leave(executionContext);
            return;
        }
        redirectToTypeRecordDestination(executionContext);

    }

    /**
     * Both the source and the destination type must belong to the current section.
     */
    private boolean hasSameSectionWithCurrentSection() {
        // Without a current section the redirection is always allowed
        if (SessionApplication.getInstance().getSection() == null) {
            return true;
        }
        if (mTypeRecordSrc == null || TypeRecordHelper.isOnSectionCurrent(mTypeRecordSrc) == false) {
            return false;
        }
        if (mTypeRecordDst == null || TypeRecordHelper.isOnSectionCurrent(mTypeRecordDst) == false) {
            return false;
        }
        return true;
    }

    /**
     * There is no popin if the option is not active. In this case the redirection is executed automatically.
     */
    private void redirectToTypeRecordDestination(final ExecutionContext executionContext) throws PlatformException {
        if (mPopin) {
            final FragmentManager fm = executionContext.getActivity().getSupportFragmentManager();
            final TypeRecordRedirectionDialog dialog = new TypeRecordRedirectionDialog();
            dialog.setTitleResourceId(R.string.type_record_redirection_title);
            dialog.setTextInfoId(R.string.type_record_redirection_text_info);

            // The destination type's translated name is put into the dialog text.
            dialog.setTextInfo(executionContext.getActivity().getString(R.string.type_record_redirection_text_info, LocaleHelper.getInstance().getTrad(mTypeRecordDst, EnumParamTranslateFieldName.NAME)));

            dialog.setListener(new EezyDialog.EezyDialogListener() {
                // The neutral button does nothing, so the workflow waits until one of the other
                // two buttons is pressed.
                @Override
                public void onNeutralButtonClicked() {
                }

                // Declining the redirection dismisses the dialog and continues the workflow with
                // no new record.
                @Override
                public void onNegativeButtonClicked() {
                    dialog.dismiss();
                    try {
                        leave(executionContext);
                    } catch (PlatformException e) {
                        mLogger.error(executionContext.getActivity(), "Error during redirectToTypeRecordDestination in popin TypeRecordRedirectionActionNode.", e);
                    }
                }

                // Accepting runs initNewRecord; since this is a callback, its PlatformException is
                // only logged and does not reach the caller of execute.
                @Override
                public void onPositiveButtonClicked() {
                    dialog.dismiss();
                    try {
                        initNewRecord(executionContext);
                    } catch (PlatformException e) {
                        mLogger.error("Error during init new Record from redirection TypeRecord ActioNode.", e);
                    }
                }
            });


            dialog.show(fm, "TypeRecordRedirectionDialog");
        }
        // If there is no popin option, we directly init the new record
        else {
            initNewRecord(executionContext);
        }
    }

    private void initNewRecord(ExecutionContext executionContext) throws PlatformException {
        if (mTypeRecordDst == null || mTypeRecordSrc == null) {
            leave(executionContext);
            return;
        }

        // The destination type is reloaded by id, so the new record is built from its stored
        // version and the reloaded one is later put into the session.
        mTypeRecordDst = TypeRecordDAO.getInstance().findById(mTypeRecordDst.getId());

        RecordViewBean recordViewBeanSrc = executionContext.getRecordViewBean();
        // The new record view bean starts from the destination type and the source record; the
        // relations below then copy answers control by control.
        RecordViewBean recordViewBeanDst = RecordHelper.initRecordFromRedirection(mTypeRecordDst, recordViewBeanSrc);

        if (mTypeActionRedirectionRelations != null && !mTypeActionRedirectionRelations.isEmpty()) {
            for (TypeActionRedirectionRelation typeActionRedirecction : mTypeActionRedirectionRelations) {
                ControlViewBean controlSrc = recordViewBeanSrc.getControlByTypeControl(typeActionRedirecction.getTypeControlSrc());
                if (controlSrc != null) {
                    ControlViewBean controlDst = recordViewBeanDst.getControlByTypeControl(typeActionRedirecction.getTypeControlDst());
                    // Answers are copied only when the source control's format accepts the
                    // destination control's format; an incompatible pair leaves the destination
                    // control empty.
                    boolean isCompatible = new ControlFormatFactoryBuilder().createControlFormatFactory().getInstanceWithCode(controlSrc.getFormat()).isComptatibleFormat(controlDst.getFormat());
                    if (isCompatible) {

                        // Each source response is copied through its model; the tablet id is
                        // cleared and a new UUID is set, so the copy is a new response and does
                        // not share identity with the source.
                        for (ControlResponseViewBean responseSrc : controlSrc.getResponses()) {
                            ControlResponseViewBean responseDst = new ControlResponseViewBean();
                            responseDst.fill(responseSrc.create());
                            responseDst.setIdOnTablet(null);
                            responseDst.setUuid(UUID.randomUUID().toString());

                            // No copy the filter into responseDst if controlDst is not querying this filter
                            if (responseDst.getTypeResponse().getId() == EnumTypeResponse.ELEMENT.getId() && controlDst.getFilterList() == null && responseDst.getFilter() != null) {
                                responseDst.setFilter(null);
                            }

                            controlDst.getResponses().add(responseDst);
                        }

                        // After filling, the destination format computes the control state, and
                        // the matching stored ControlState is attached.
                        EnumControlState state = new ControlFormatFactoryBuilder().createControlFormatFactory().getInstanceWithCode(controlDst.getFormat()).getState(controlDst);
                        controlDst.setState(ControlStateDAO.getInstance().findById(state.getId()));
                        // A control that is no longer ONGOING gets an end date and the current
                        // user; an ongoing one has both cleared.
                        if (state.compareTo(EnumControlState.ONGOING) != 0) {
                            controlDst.setEndDate(new Date());
                            controlDst.setUser(executionContext.getUser());
                        } else {
                            controlDst.setEndDate(null);
                            controlDst.setUser(null);
                        }
                    }

                }
            }
        }

        // The current node is left before the session is switched to the destination type and its
        // new record.
        leave(executionContext);

        SessionApplication.getInstance().setTypeRecord(mTypeRecordDst);
        SessionApplication.getInstance().setRecord(recordViewBeanDst);
        // The activity is passed to IntentHelper.getRecordIntent after the session already holds
        // the destination type and record.
        IntentHelper.getRecordIntent(executionContext.getActivity());
    }
}
