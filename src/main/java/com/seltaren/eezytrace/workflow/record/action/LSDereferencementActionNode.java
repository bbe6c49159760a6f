/*
 * Dereferences the product tracking records queued in a record's LS_DEREFERENCE control once the
 * user confirms in a dialog. openDialogToConfirm reads that control's OPENED and
 * BREAKING_REFERENCE responses, keeps their id lists and target type record in fields and shows
 * the total. Confirming calls startDereferencement, which joins the lists and handles the ids one
 * at a time through ProductTrackingLSService. Each onRecordSaved callback runs one database
 * transaction: it deactivates the current product tracking record, creates its DEREFERENCED copy,
 * adds a response to the LS_VALIDATION control, finishes the child record and starts the next id.
 * After the last id the dialog closes and the node leaves; cancelling takes the "back" transition.
 */
package com.seltaren.eezytrace.workflow.record.action;

import androidx.fragment.app.FragmentManager;

import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.DereferencementLSConfirmationDialog;
import com.seltaren.eezytrace.app.helper.ProductTrackingHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.controlFormat.ControlFormatFactoryBuilder;
import com.seltaren.eezytrace.beans.jsonparam.ProductTrackingDereferencementResponseBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingRecordFilter;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.service.ProductTrackingLSService;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.misc.TransactionManager;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class LSDereferencementActionNode extends AbstractActionNode {

    private static final Logger mLogger = Logger.getLogger(LSDereferencementActionNode.class);

    /**
     * Total number of queued ids from both responses. It is reset on each openDialogToConfirm and
     * shown in the confirmation text and the loading view.
     */
    int countOfResponses = 0;

    // controle LS_VALIDATION auquel on ajoute les reponses de dereferencement
    Control dereferencementValidationControl = null;
    /**
     * Type record read from the parsed response beans; its LS_MULTI type control decides which
     * child record is created for each id.
     */
    TypeRecord multiLsTypeRecord;
    // record product tracking
    private ProductTrackingRecord mProductTrackingRecord;
    /**
     * Created anew on each confirmation; its listener drives the one-by-one loop over the ids.
     */
    private ProductTrackingLSService mProductTrackingLSService;

    /**
     * Kept in a field so the listener callbacks can hide its buttons, advance its loading view and
     * dismiss it.
     */
    private DereferencementLSConfirmationDialog dialog;

    /**
     * Uuids read from the OPENED and BREAKING_REFERENCE responses; startDereferencement copies
     * them into one queue, opened ids first.
     */
    private List<String> openedResponsesList;
    private List<String> breakingResponsesList;

    public LSDereferencementActionNode(TypeAction pTypeAction) {
        super(pTypeAction);
    }

    @Override
    protected void init(ExecutionContext context) {

    }

    @Override
    protected void execute(ExecutionContext executionContext) throws PlatformException {

        RecordViewBean recordViewBean = executionContext.getRecordViewBean();
        // A finished record skips the confirmation and passes straight on.
        if (recordViewBean.isFinished()) {
            leave(executionContext);
        } else {

            // on repere le controle de dereferencementValidation et on met a jour le texte

            openDialogToConfirm(executionContext);

        }
    }


    protected void openDialogToConfirm(final ExecutionContext executionContext) throws PlatformException {

        // Reset first because the total is summed from both responses below; for example, 3 opened
        // ids and 2 breaking ids give 5.
        countOfResponses = 0;
        RecordViewBean recordViewBean = executionContext.getRecordViewBean();

        if (recordViewBean != null) {

            // Only the first LS_DEREFERENCE control of the record's CONTROL phase is used. When
            // there is none, the node leaves at once without a dialog.
            List<Control> dereferencementValidationControllables = ControlDAO.getInstance().findByRecordAndPhaseAndWithFormats(recordViewBean.getIdOnTablet(), EnumPhaseTypeControl.CONTROL, EnumFormat.LS_DEREFERENCE);

            if (dereferencementValidationControllables != null && !dereferencementValidationControllables.isEmpty()) {

                Control dereferencementControlValidation = dereferencementValidationControllables.get(0);

                if (dereferencementControlValidation.getResponses() != null) {

                    ObjectMapper objectMapper = new ObjectMapper();
                    // ACCEPT_SINGLE_VALUE_AS_ARRAY lets a response hold a single id where a list
                    // is expected; it is read as a one-element list.
                    objectMapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

                    // Finds this control's responses whose text value is the OPENED filter name;
                    // only the first match is parsed.
                    List<ControlResponse> openedDereferencementControlResponses = ControlResponseDAO.getInstance().findByControlAndTypeAndTextValue(dereferencementControlValidation.getIdOnTablet(), EnumTypeResponse.PRODUCT_TRACKING_DEREFERENCEMENT, EnumProductTrackingRecordFilter.OPENED.name());

                    ProductTrackingDereferencementResponseBean productTrackingDereferencementResponseBeanOpened = null;

                    if (openedDereferencementControlResponses != null && !openedDereferencementControlResponses.isEmpty()) {

                        try {
                            productTrackingDereferencementResponseBeanOpened = objectMapper.readValue(openedDereferencementControlResponses.get(0).getJsonResponse(), ProductTrackingDereferencementResponseBean.class);

                        } catch (IOException e) {
                            // A parse failure is only logged. The bean stays null, so that
                            // response adds nothing to the count or the lists.
                            mLogger.error(executionContext.getActivity(), "Error while parsing mControlViewBean.getJsonParam - productSearchListInterpreterBean" + openedDereferencementControlResponses.get(0).getJsonResponse());
                        }

                        if (productTrackingDereferencementResponseBeanOpened != null) {

                            multiLsTypeRecord = TypeRecordDAO.getInstance().findById(productTrackingDereferencementResponseBeanOpened.getTypeRecordProductTrackingLSId());
                            openedResponsesList = productTrackingDereferencementResponseBeanOpened.getProductTrackingIdsList();
                            countOfResponses = countOfResponses + productTrackingDereferencementResponseBeanOpened.getProductTrackingIdsList().size();

                        }
                    }

                    List<ControlResponse> breakingDereferencementControlResponses = ControlResponseDAO.getInstance().findByControlAndTypeAndTextValue(dereferencementControlValidation.getIdOnTablet(), EnumTypeResponse.PRODUCT_TRACKING_DEREFERENCEMENT, EnumProductTrackingRecordFilter.BREAKING_REFERENCE.name());

                    ProductTrackingDereferencementResponseBean productTrackingDereferencementResponseBeanBreaking = null;

                    if (breakingDereferencementControlResponses != null && !breakingDereferencementControlResponses.isEmpty()) {

                        try {
                            productTrackingDereferencementResponseBeanBreaking = objectMapper.readValue(breakingDereferencementControlResponses.get(0).getJsonResponse(), ProductTrackingDereferencementResponseBean.class);

                        } catch (IOException e) {
                            mLogger.error(executionContext.getActivity(), "Error while parsing mControlViewBean.getJsonParam - productSearchListInterpreterBean" + breakingDereferencementControlResponses.get(0).getJsonResponse());
                        }

                        if (productTrackingDereferencementResponseBeanBreaking != null) {

                            // Overwrites any type record set from the OPENED response, so when
                            // both are present the BREAKING_REFERENCE one is used for every id.
                            multiLsTypeRecord = TypeRecordDAO.getInstance().findById(productTrackingDereferencementResponseBeanBreaking.getTypeRecordProductTrackingLSId());
                            breakingResponsesList = productTrackingDereferencementResponseBeanBreaking.getProductTrackingIdsList();
                            countOfResponses = countOfResponses + productTrackingDereferencementResponseBeanBreaking.getProductTrackingIdsList().size();

                        }
                    }
                }

                FragmentManager fm = executionContext.getActivity().getSupportFragmentManager();
                dialog = new DereferencementLSConfirmationDialog();

                dialog.setTextTitle(executionContext.getActivity().getString(R.string.dereferencement_popup_confirmation_title));
                // The count is shown even when it is 0. If the user confirms with no queued ids,
                // nothing is started and the footer bar buttons are shown again.
                dialog.setTextInfo(executionContext.getActivity().getString(R.string.dereferencement_popup_confirmation_message, countOfResponses));

                final RecordViewBean finalRecordViewBean = recordViewBean;
                dialog.setListener(new EezyDialog.EezyDialogListener() {
                    @Override
                    public void onPositiveButtonClicked() {

                        // The loading view gets the total so it can advance once for each saved
                        // record in onRecordSaved.
                        dialog.hideFooterBarButtons(true);
                        dialog.displayLoadingView(countOfResponses);

                        // lancer la derefencement
                        try {
                            // Passes the current field values; the multiLsTypeRecord and
                            // countOfResponses parameters of startDereferencement shadow the
                            // fields of the same names.
                            startDereferencement(executionContext, finalRecordViewBean, multiLsTypeRecord, countOfResponses);
                        } catch (DatabaseException e) {

                            // isAdded() is checked because the dialog may no longer be attached
                            // when the exception arrives.
                            if(dialog.isAdded()) {
                                // to hide loading bar and put back the footer bar buttons in case an exception occured
                                dialog.hideFooterBarButtons(false);
                            }
                            mLogger.error(executionContext.getActivity(), "Error while dereferencing ptr " + e.toString());

                        }
                    }

                    @Override
                    public void onNegativeButtonClicked() {

                        // on negative click, go back to the previous control
                        dialog.dismiss();
                        try {
                            // The "back" transition returns to the previous control; a failure
                            // here is only logged, with the dialog already dismissed.
                            leave(executionContext, "back");
                        } catch (PlatformException ex) {

                            mLogger.error(executionContext.getActivity(), "Impossible to leave LSDereferencementActionNode", ex);
                        }
                    }

                    @Override
                    public void onNeutralButtonClicked() {

                    }
                });
                dialog.show(fm, "ProductTrackingDialog");

            } else {

                leave(executionContext);
            }
        }
    }

    /**
     * Sets up and starts the one-by-one loop. allResponsesList is the queue shared with the
     * listener: its head is the id being processed, and that id is removed once its record is
     * saved. For [a, b]: a is saved and removed, then b is started, saved and removed; the list is
     * then empty, so the dialog is dismissed and the node leaves.
     */
    private void startDereferencement(final ExecutionContext executionContext, final RecordViewBean recordViewBean, final TypeRecord multiLsTypeRecord, final int countOfResponses) throws DatabaseException {

        final List<String> allResponsesList = new ArrayList<>();

        // on repere le controle de validation de la derefencementValidation
        List<Control> dereferencementValidationControlValidationNodeList = ControlDAO.getInstance().findByRecordAndPhaseAndWithFormats(recordViewBean.getIdOnTablet(), EnumPhaseTypeControl.CONTROL, EnumFormat.LS_VALIDATION);

        // The first LS_VALIDATION control of the record receives one response per dereferenced
        // record; it is kept in a field because the listener reads it.
        if (dereferencementValidationControlValidationNodeList != null && !dereferencementValidationControlValidationNodeList.isEmpty()) {

            dereferencementValidationControl = dereferencementValidationControlValidationNodeList.get(0);
        }

        // Opened ids are queued before breaking ones, so they are dereferenced first.
        if (openedResponsesList != null && !openedResponsesList.isEmpty()) {

            allResponsesList.addAll(openedResponsesList);
        }

        if (breakingResponsesList != null && !breakingResponsesList.isEmpty()) {

            allResponsesList.addAll(breakingResponsesList);
        }

        // A new service is built for each confirmation; its listener is called after each child
        // record is saved.
        mProductTrackingLSService = new ProductTrackingLSService(executionContext.getActivity(), new ProductTrackingLSService.ProductTrackingRecordSavedListener() {

            @Override
            public void onRecordSaved(final RecordViewBean recordSaved) {

                // Advances the loading view by one step for each saved record.
                dialog.updateLoadingView();

                try {

                    // The deactivation, the new product tracking record, the control response and
                    // finishing the child record are committed or rolled back together; an
                    // SQLException is only logged.
                    TransactionManager.callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(), new Callable<ProductTrackingRecord>() {
                        @Override
                        public ProductTrackingRecord call() throws Exception {

                            // recupération du ptr et on le desactive
                            ProductTrackingRecord lastProductTracking = ProductTrackingRecordDAO.getInstance().findById(mProductTrackingRecord.getIdOnTablet());
                            // The record set by the latest dereferenceProductTracking call is
                            // reloaded by id, and that loaded row is the one deactivated.
                            ProductTrackingHelper.desactivateProductTrackingRecord(lastProductTracking);

                            // Creation d'un nouveau PRT cloone de celui la, et on rattache l'enregistrement de son parent
                            ProductTrackingRecord newProductTrackingRecord = ProductTrackingHelper.createProductTrackingRecordFromNewPtr(lastProductTracking, recordSaved.create(), multiLsTypeRecord, EnumProductTrackingState.DEREFERENCED);

                            // ajout d'une control Reponse au controle LSValidation
                            ControlResponse dereferencementValidationControlResponse = createControlResponse(dereferencementValidationControl, recordSaved, newProductTrackingRecord);

                            // Links the saved child record to the parent record through the
                            // response just created.
                            RecordHelper.finishChildRecord(recordViewBean.create(), dereferencementValidationControlResponse.getRecordResponse());

                            // The head of the queue is the id just processed; it is removed before
                            // deciding whether another id remains.
                            allResponsesList.remove(0);

                            if (!allResponsesList.isEmpty()) {
                                // deref for the next one
                                dereferenceProductTracking(allResponsesList.get(0), multiLsTypeRecord);
                            } else {
                                // all deref finished
                                dialog.dismiss();
                                // Leaving happens only after the last id is saved, and still
                                // inside the transaction callback.
                                leave(executionContext);
                            }

                            // The caller ignores the value returned from the transaction.
                            return lastProductTracking;
                        }
                    });

                } catch (SQLException e) {

                    mLogger.error(executionContext.getActivity(), "Error while getting children records of recipe Record " + e.toString());
                }
            }

            @Override
            public void onErrorDuringSave() {

            }
        });

        // Starts only the first id; each following one is started from onRecordSaved.
        if (!allResponsesList.isEmpty()) {
            dereferenceProductTracking(allResponsesList.get(0), multiLsTypeRecord);
        } else {
            // to hide loading bar and put back the footer bar buttons when there is nothing to dereference
            dialog.hideFooterBarButtons(false);
        }
    }

    /**
     * Builds a valid PRODUCT_TRACKING_DEREFERENCEMENT_MULTI response holding the saved child
     * record and the DEREFERENCED state name, with the new product tracking record as a related
     * entity. The format factory for the control's type and format then stores it. The record
     * response of the returned response is what finishChildRecord links to.
     */
    private ControlResponse createControlResponse(Control dereferencementValidationControl, RecordViewBean childRecordViewBean, ProductTrackingRecord ptr) throws PlatformException {

        // create the record's response to be linked to this action node and this record
        Map<String, Object> dataParams = new HashMap<String, Object>();
        dataParams.put("child_record", childRecordViewBean);
        dataParams.put("PRODUCT_TRACKING_STATE", EnumProductTrackingState.DEREFERENCED.name());

        ResponseBean respBean = new ResponseBean(true, EnumTypeResponse.PRODUCT_TRACKING_DEREFERENCEMENT_MULTI, dataParams);
        respBean.getDataRelatedEntities().add(ptr);

        return new ControlFormatFactoryBuilder().createControlFormatFactory(dereferencementValidationControl.getTypeControl())
                .getInstanceWithCode(dereferencementValidationControl.getFormat())
                .createOrUpdateResponseOnDatabase(dereferencementValidationControl, respBean.getControlResponse(), respBean.getTypeResponse(), respBean.getValueResponse(), null, respBean.getDataRelatedEntities());
    }

    /**
     * Finds the LS_MULTI type control of the given type record, then loads the record for the uuid
     * into mProductTrackingRecord before initRecord starts the child record, because onRecordSaved
     * reads that field. Without such a type control nothing is started, so no onRecordSaved
     * follows from this call.
     */
    private void dereferenceProductTracking(String ptr_uuid, TypeRecord multiLsTypeRecord) throws DatabaseException {

        /* find typeControl of TypeRecordControllable format LS_MULTI */
        TypeControl childTypeControl = TypeControlDAO.getInstance().findByTypeRecordAndTypeControlFormat(multiLsTypeRecord, EnumFormat.LS_MULTI);
        if (childTypeControl != null) {

            // find the product tracking record we want dereferenced
            mProductTrackingRecord = ProductTrackingRecordDAO.getInstance().findByUuid(ptr_uuid);

            mProductTrackingLSService.initRecord(mProductTrackingRecord, childTypeControl.getTypeRecordControllable(), EnumProductTrackingState.DEREFERENCED, null, null);
        }
    }
}
