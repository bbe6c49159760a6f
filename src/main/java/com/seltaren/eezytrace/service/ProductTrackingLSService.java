package com.seltaren.eezytrace.service;

import android.content.Context;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.beans.controlFormat.ControlFormatFactoryBuilder;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataProductEntity;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.common.ControlState;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.productTracking.ProductTracking;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.mvp.service.RecordService;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Builds a record for a product tracking, stores the tracking state as a text response on its
 * control, and reports the result through the listener.
 */
public class ProductTrackingLSService {

    // Services
    protected static RecordService mRecordService;

    /**
     * LOGGER
     */
    public static final Logger mLogger = Logger.getLogger(ProductTrackingLSService.class);

    private ControlViewBean mControl;


    /**
     * Variable stockant l'ancienne réponse supprimée du controle
     */
    private ControlResponseViewBean mDeletedResponseViewBean;

    private boolean mResponseFailed;

    private final Context mContext;

    private final ProductTrackingRecordSavedListener mListener;

    // GUI and variables
    private ControlResponseViewBean mProductTrackingStateResponse;

    // TODO DONT SAVE SCREEN WITH SCREEN BEANS
    private RecordViewBean mRecordViewBean;

    /**
     * Listener notified when the product tracking record is saved or when saving fails
     */
    public interface ProductTrackingRecordSavedListener {

        void onErrorDuringSave();

        void onRecordSaved(RecordViewBean recordViewBean);

    }


    // Start Initialization Methods
    public ProductTrackingLSService(Context context, final ProductTrackingRecordSavedListener saveTemperatureList) {
        mContext = context;
        // mRecordService is static, so every new instance replaces the service used by all
        // instances.
        mRecordService = new RecordService();
        mListener = saveTemperatureList;
    }

    public void initRecord(ProductTrackingRecord record, TypeRecord typeRecord, final EnumProductTrackingState productTrackingState, final Date validationDate, final BarCode newBarCode) {
        AbstractAuditedDataProductEntity auditedData;
        Meals meals = record.getProductTracking().getMeals();
        ProductTracking productTracking = record.getProductTracking();
        // Records tied to meals are audited against the meals, and all others against the product
        // tracking's element.
        if (meals != null) {
            auditedData = productTracking.getMeals();
        } else {
            auditedData = productTracking.getElement();
        }
        // The record is built asynchronously. Control setup continues in onRecordCreated, and a
        // failure reaches the listener as onErrorDuringSave.
        mRecordService.initRecord(auditedData, typeRecord, false).subscribeWith(new DisposableSingleObserver<RecordViewBean>() {
            @Override
            public void onSuccess(RecordViewBean recordViewBean) {
                onRecordCreated(recordViewBean, productTrackingState, validationDate, newBarCode);
            }

            @Override
            public void onError(Throwable e) {
                mLogger.error("Error during create Record", new PlatformException(1, "Error during create Record", e));
                mListener.onErrorDuringSave();
            }
        });
    }


    public void onRecordCreated(RecordViewBean recordViewBean, final EnumProductTrackingState productTrackingState, final Date validationDate, final BarCode newBarCode) {
        try {
            mRecordViewBean = recordViewBean;
            mControl = mRecordService.getControlFromRecord(mRecordViewBean);
            updateControl(productTrackingState, validationDate, newBarCode);
        } catch (final PlatformException e) {
            mLogger.error(mContext, "Error while retrieving control from record", e);
            mListener.onErrorDuringSave();
        }
    }

    /**
     * A DatabaseException, or a response that could not be saved, is logged and reported to the
     * listener as onErrorDuringSave. A NumberFormatException is rethrown as a PlatformException,
     * which onRecordCreated turns into onErrorDuringSave.
     */
    protected void updateControl(final EnumProductTrackingState productTrackingState, final Date validationDate, final BarCode newBarCode) throws PlatformException {
        try {
            // The response must be saved before the state, end date and user are set on the
            // control, because saveResponse rebuilds mControl's responses.
            final ControlState controlState = saveResponse(productTrackingState, validationDate, newBarCode);
            if (controlState == null) {
                mListener.onErrorDuringSave();
                return;
            }
            mControl.setState(controlState);
            mControl.setEndDate(new Date());
            mControl.setUser(SessionApplication.getInstance().getUserLocal());
            saveRecord();
        } catch (DatabaseException e) {
            mLogger.error(mContext, "error during inserting data ", e);
            mListener.onErrorDuringSave();
        } catch (NumberFormatException e) {
            mLogger.error(mContext, "value isn't a Number", new PlatformException(1, "value isn't a Number", e));
            throw new PlatformException(55, "value isn't a Number", e);
        }
    }

    private void saveRecord() {
        if (mListener != null) {
            mListener.onRecordSaved(mRecordViewBean);
        }
    }

    /**
     * Insert response records in the database
     *
     * @return the success control state, or null if the response could not be saved
     */
    private ControlState saveResponse(final EnumProductTrackingState productTrackingState, final Date validationDate, final BarCode newBarCode) throws DatabaseException {
        // This must run before mControl.create() so that a response that was never stored is left
        // out of the Control built below.
        updateOldResponse();
        try {
            final Control control = mControl.create();

            // Every value is packed into one map and stored as a single TEXT response. The barcode
            // entry is present only when a new barcode was given.
            Map<String, Object> valuesHash = new HashMap<>();
            valuesHash.put("PRODUCT_TRACKING_STATE", productTrackingState);
            valuesHash.put("validationDate", validationDate);
            if(newBarCode != null) {
                valuesHash.put("PRODUCT_TRACKING_BARCODE", newBarCode.getBarCode());
            }

            createResponseWithFormatAndResp(control, this.mProductTrackingStateResponse, EnumTypeResponse.TEXT, valuesHash);
            if (mResponseFailed) {
                return null;
            }

            // Re-reads mControl after the response was written, so mProductTrackingStateResponse
            // points at the current text response.
            initControlResponses();

        } catch (final PlatformException e) {
            // A failure is logged and no control state is returned.
            mLogger.error("Error during save Response", new PlatformException(1, "Error during save Response", e));
            return null;
        }
        return ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId());
    }

    /**
     * Search the mProductTrackingStateResponse in the list of ControlResponseViewBean and initialize the mProductTrackingStateResponse.
     */
    public void initControlResponses() {
        // Runs only for a control already stored on the tablet. When several undeleted TEXT
        // responses exist, the last one in the list wins.
        if (mControl != null && mControl.getIdOnTablet() != null) {
            mProductTrackingStateResponse = null;
            // Initialization of the control's responses
            for (final ControlResponseViewBean controlResponse : mControl.getResponses()) {
                if (!controlResponse.isDeleted() && controlResponse.getTypeResponse() != null) {
                    // Identification of the text response holding the product tracking state
                    if (controlResponse.getTypeResponse().getId() == EnumTypeResponse.TEXT.getId()) {
                        mProductTrackingStateResponse = controlResponse;
                    }
                }
            }
        }
    }

    /**
     * Update responses, if null or delete it in the list of responses of the control view bean.
     */
    protected void updateOldResponse() {
        // A response with no tablet id was never stored, so it is dropped outright. A stored
        // response is instead flagged as updated so it can be replaced.
        if (this.mProductTrackingStateResponse != null) {
            if (this.mProductTrackingStateResponse.getIdOnTablet() == null) {
                mControl.getResponses().remove(this.mProductTrackingStateResponse);
                mProductTrackingStateResponse = null;
            } else {
                this.mProductTrackingStateResponse.setUpdated(true);
            }
        }
    }

    /**
     * A null value creates no response, but mControl is still refilled and the flags below are
     * still applied.
     */
    protected void createResponseWithFormatAndResp(Control control, ControlResponseViewBean response, EnumTypeResponse typeResponse, Object value) {
        ControlResponse newResponse = null;
        mResponseFailed = false;
        if (value != null) {
            try {
                newResponse = new ControlFormatFactoryBuilder().createControlFormatFactory().getInstanceWithCode(control.getFormat())
                        .createOrUpdateResponse(control, response != null ? response.create() : null, typeResponse, value);
            } catch (PlatformException e) {
                mLogger.error("Error during create or update response", e);
                mResponseFailed = true;
            }

        }

        // Set the update and delete flag on control responses

        // if needInsert add the newResponse in the control
        if (newResponse != null) {
            if (response == null) {
                control.getResponses().add(newResponse);
            } else {
                //find the old instance of the response in the responses list, remove it and insert the new instance.
                replaceControlResponse(control, response, newResponse);
            }
        }

        // The flags must be set after fill(), because fill() rebuilds mControl's view beans from
        // the Control.
        this.mControl.fill(control);

        // mettre à jour la state à delete de la reponse du controle qui a été remplacée !
        for (ControlResponseViewBean controlResponse : this.mControl.getResponses()) {

            // Any response that does not match the edited one by tablet id goes here. If it
            // matches the response deleted earlier, it is marked deleted so the replaced version
            // is not kept.
            if (response == null || controlResponse.getIdOnTablet() == null || response.getIdOnTablet() == null || !controlResponse.getIdOnTablet().equals(response.getIdOnTablet())) {
                // cas où on doit créer une nouvelle réponse, l'ancienne a remplacer

                if (mDeletedResponseViewBean != null && controlResponse.getIdOnTablet() != null && controlResponse.getIdOnTablet().equals(mDeletedResponseViewBean.getIdOnTablet())) {
                    // cette réponse doit être rendu en delete ! (il y a eu un remplacement de la réponse)
                    controlResponse.setUpdated(false);
                    controlResponse.setDeleted(true);
                }
            } else {
                // cas d'un update ou d'un delete
                if (response.isUpdated() && !response.isDeleted()) {
                    controlResponse.setUpdated(response.isUpdated());
                    controlResponse.setDeleted(false);
                } else {
                    controlResponse.setUpdated(false);
                    controlResponse.setDeleted(response.isDeleted());
                    // il s'agit d'un delete
                    mDeletedResponseViewBean = controlResponse;
                }
                // Only the first response matching by tablet id is changed.
                break;
            }
        }
    } // END METHOD

    /**
     * Remove the old response and insert the new one response
     *
     * @param control     control
     * @param oldRespVb   old responseviewbean
     * @param newResponse new response
     */
    private Control replaceControlResponse(final Control control, final ControlResponseViewBean oldRespVb, final ControlResponse newResponse) {
        // The match is made by uuid. If no old response is found, the new one is simply added.
        ControlResponse oldResp = null;
        for (final ControlResponse hashResp : control.getResponses()) {
            if (hashResp.getUuid().equals(oldRespVb.getUuid())) {
                oldResp = hashResp;
                break;
            }
        }
        if (oldResp != null) {
            control.getResponses().remove(oldResp);
        }
        control.getResponses().add(newResponse);
        return control;
    }

}
