/*
 * Saves the answers given for a multi-element's CONTROL-phase control off the UI thread, then
 * either shows a toast or asks the fragment to refresh. The constructor resolves the single
 * CONTROL-phase ControlViewBean from the record configuration. doInBackground creates or deletes
 * each flagged response, then recomputes the control's state from the bean's format and fills the
 * bean again. Failures are stored in mError rather than thrown, and onPostExecute reads it to
 * choose between the cancel message, the error message and the refresh.
 */
package com.seltaren.eezytrace.app.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.multi.AbstractMultiElementFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.controlFormat.ControlFormatFactoryBuilder;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.record.Control;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Save AsyncTask to save or update the controls of a Multi-Element.
 */
public class SaveMultiElementControlAsyncTask extends AsyncTask<List<ResponseBean>, Void, Void>{

    private static final Logger mLogger = Logger.getLogger(SaveMultiElementControlAsyncTask.class);
    
    /** User related to the record current SelectedRecord. */
    private User mUser;
    
    /** Element related to the record current SelectedRecord . */
    private AbstractAuditedDataComponentEntity mElement;

    /** RecordViewBean related to the multiElement. */
    private RecordViewBean mRecordViewBean;
    
    /** ControlViewBean related to the CONTROL phase of the record. */
    private ControlViewBean mControlViewBean;
    
    /** Application context. */
    private final Context mApplicationContext;
    
    /**
     * WeakReference to the AbstractMultiElementFragment.
     * Avoid memory leak.
     */
    private final WeakReference<AbstractMultiElementFragment> mFragment;

    /** Error occured during the record saving. */
    private Exception mError;

    /**
     * Create an asyncTask to save a Control for a Multi-Element.
     * 
     * @param fragment AbstractMultiElementFragment containing the record.
     * @param user User related to the record.
     * @param recordViewBean RecordViewBean related to the multiElement.
     * @param element Element related to the multiElement.
     */
    public SaveMultiElementControlAsyncTask(AbstractMultiElementFragment fragment, User user, RecordViewBean recordViewBean, AbstractAuditedDataComponentEntity element){
        // Only the application context is kept strongly, so toasts can still be shown after the
        // fragment is gone; the fragment must be attached to an activity here or this line throws
        // a NullPointerException.
        mApplicationContext = fragment.getActivity().getApplicationContext();
        // The weak reference lets the fragment be collected while the task runs; onPostExecute
        // skips the refresh when it is gone.
        mFragment = new WeakReference<AbstractMultiElementFragment>(fragment);
        this.mUser = user;
        this.mRecordViewBean = recordViewBean;
        try {
            // A configuration error is only logged, leaving mControlViewBean null; doInBackground
            // then reports it through mError instead of the constructor failing.
            this.mControlViewBean = getControlViewBean(recordViewBean);
        } catch (PlatformException e) {
            mLogger.error("Error during getControlViewBean in SaveMultiElementControl.", e);
        }
        this.mElement = element;
    }

    @Override
    protected Void doInBackground(List<ResponseBean>... params) {
        
        if (params != null) {
            // Only the first list passed to execute is used.
            List<ResponseBean> responses = params[0];
            
            // When the constructor could not resolve the bean, the save is skipped and an error is
            // recorded for onPostExecute.
            if (mControlViewBean != null) {
                try {
                    // Phase CONTROL.
                    Control control = mControlViewBean.create();
    
                    // A null or empty list saves nothing and leaves mError null, so the fragment
                    // is still refreshed; otherwise, after the loop, the bean is filled from the
                    // control, the state is computed from the bean's format and applied with the
                    // user, and the bean is filled again with the updated control.
                    if ((responses != null) && (!responses.isEmpty())) {
                        for (ResponseBean responseBean : responses) {
                            // Responses not flagged as updated are left untouched.
                            if (responseBean.isUpdateResponse()) {
                                // The format handler is picked first by the control type, then by
                                // its format code, and it writes the new or changed response.
                                if (responseBean.isAdd()) {
                                    // Create the response on db.
                                    new ControlFormatFactoryBuilder().
                                        createControlFormatFactory(control.getTypeControl()).
                                        getInstanceWithCode(control.getFormat()).
                                        createOrUpdateResponseOnDatabase(control, 
                                                responseBean.getControlResponse(), 
                                                responseBean.getTypeResponse(), 
                                                responseBean.getValueResponse(), 
                                                responseBean.getParamRelatedEntities(),
                                                responseBean.getDataRelatedEntities());
                                } else {
                                    // Delete the response.
                                    if (responseBean.getControlResponse() != null) {
                                        // The response entity is already known, so it is deleted
                                        // directly.
                                        ControlHelper.deleteResponse(responseBean.getControlResponse(), false);
                                    } else {
                                        // Without an entity, the response is located from the bean
                                        // by its type and value, and the helper's result is stored
                                        // back on the ResponseBean.
                                        responseBean.setControlResponse(
                                                ControlHelper.deleteResponse(
                                                        mControlViewBean, 
                                                        responseBean.getTypeResponse(), 
                                                        responseBean.getValueResponse()));
                                    }
                                }
                            }
                        }
                        // Set the ControlViewBean modify.
                        mControlViewBean.fill(control);
                        // Update the state of the Control.
                        control = ControlHelper.updateState(
                                new ControlFormatFactoryBuilder().
                                    createControlFormatFactory(control.getTypeControl()).
                                    getInstanceWithCode(mControlViewBean.getFormat()).getState(mControlViewBean), 
                                    control, mUser);
                        // Refresh the ControlViewBean.
                        mControlViewBean.fill(control);
                    }
                } catch (PlatformException exception) {
                    // The first failure ends the loop; this method does not undo responses handled
                    // before it, and it skips the state update.
                    mError = exception;
                }
            } else {
                // These messages reach the user through mError.getMessage() in the error toast.
                mError = new PlatformException(1, "Control can't null in SaveControl");
            }
        } else {
            mError = new PlatformException(1, "Params can't null in SaveControl");
        }
        
        // The outcome is passed to onPostExecute through mError, not through the return value.
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Cancellation is checked first, so a cancelled task never logs mError or refreshes the
        // fragment.
        if (isCancelled()) {
            // The task has been cancelled.
            if (mApplicationContext != null) {
                // The beans can be missing when the constructor failed; the generic message is
                // used then.
                if ((mRecordViewBean != null) && (mControlViewBean != null)) {
                    String errorToCancel = mApplicationContext.getString(R.string.async_control_error_cancel, 
                            LocaleHelper.getInstance().getTrad(
                                    mRecordViewBean.getTypeRecordViewBean(), 
                                    EnumParamTranslateFieldName.NAME, 
                                    mRecordViewBean.getTitle()),
                            LocaleHelper.getInstance().getTrad(
                                    mControlViewBean.getTypeControl(), 
                                    EnumParamTranslateFieldName.NAME));
                    Toast.makeText(mApplicationContext, errorToCancel, Toast.LENGTH_LONG).show();
                } else {
                    String errorMessage = mApplicationContext.getString(R.string.async_control_error);
                    Toast.makeText(mApplicationContext, errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        } else if (mError != null) {
            // Display an error message if an error has occurred.
            if (mApplicationContext != null) {
                if ((mRecordViewBean != null) && (mControlViewBean != null)) {
                    // The message names the translated record type and title, the control type,
                    // and the failure text.
                    String errorMessage = mApplicationContext.getString(R.string.async_control_error_exception, 
                            LocaleHelper.getInstance().getTrad(
                                    mRecordViewBean.getTypeRecordViewBean(), 
                                    EnumParamTranslateFieldName.NAME, 
                                    mRecordViewBean.getTitle()),
                            LocaleHelper.getInstance().getTrad(
                                    mControlViewBean.getTypeControl(), 
                                    EnumParamTranslateFieldName.NAME),
                            mError.getMessage());
                    Toast.makeText(mApplicationContext, errorMessage, Toast.LENGTH_LONG).show();
                } else {
                    String errorMessage = mApplicationContext.getString(R.string.async_control_error);
                    Toast.makeText(mApplicationContext, errorMessage, Toast.LENGTH_LONG).show();
                }
            }
            // The stored error is wrapped as the cause of a new exception and logged even when no
            // toast could be shown.
            mLogger.error("Error in SaveControlAsyncTask", new PlatformException(1, "Error in SaveControlAsyncTask", mError));
        } else {
            // A null fragment means the screen was destroyed, so there is nothing to refresh.
            AbstractMultiElementFragment fragment = mFragment.get();
            if (fragment != null) {
                fragment.refreshData(mElement, mRecordViewBean);
            }
        }
    }

    /**
     * Retrieve the ControlViewBean configurate for the record.
     * 
     * @param recordViewBean Record configuration.
     * 
     * @return the ControlViewBean
     * @throws PlatformException An error occured.
     */
    private ControlViewBean getControlViewBean(RecordViewBean recordViewBean) throws PlatformException {
        ControlViewBean controlViewBean = null;
        
        // The record must configure exactly one CONTROL-phase control; with none or with two (size
        // 2), code 130 is thrown and the constructor logs it.
        List<ControlViewBean> controlViewBeans = recordViewBean.getControlsByPhase(EnumPhaseTypeControl.CONTROL);
        if ((controlViewBeans == null) || (controlViewBeans.isEmpty()) || (controlViewBeans.size() != 1)) {
            throw new PlatformException(130, "Error during getControl in CONTROL phase. Look parametrage.");
        } else {
            controlViewBean = controlViewBeans.get(0);
        }
        
        return controlViewBean;
    }
}
