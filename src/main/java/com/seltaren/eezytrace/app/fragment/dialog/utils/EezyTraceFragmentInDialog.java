package com.seltaren.eezytrace.app.fragment.dialog.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.SessionException;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.beans.controlFormat.ControlFormatFactoryBuilder;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.common.ControlState;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.mvp.service.ChildRecordControlResponsePublished;
import com.seltaren.eezytrace.mvp.service.DeleteChildRecordPublished;
import com.seltaren.eezytrace.mvp.service.RecordService;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.Date;

/**
 * Base for a fragment shown inside a dialog that edits the record and first control of one
 * element. Subclasses build the layout and save responses; this class handles lifecycle,
 * arguments, error routing and response bookkeeping.
 */
public abstract class EezyTraceFragmentInDialog extends Fragment {
    // Refresh the current record when a child record's control response is published
    private Disposable mChildRecordUpdateControlResponseDisposable = ChildRecordControlResponsePublished.getInstance()
            .subscribe(new Consumer<Record>() {
                // Runs on every published child record, so it can fire before onCreate and after
                // the view is gone. It only acts when the record's uuid matches the current
                // record.
                @Override
                public void accept(Record record) throws Exception {
                    if (mRecordViewBean != null && record.getUuid().equals(mRecordViewBean.getUuid())) {
                        mRecordViewBean.fill(record);
                        // Takes the first control without a size check, so a published record with
                        // no controls throws here.
                        mControl = mRecordViewBean.getControls().get(0);
                        if (mFragmentDialogListener != null) {
                            mFragmentDialogListener.onElementChange(mElement, mRecordViewBean);
                        }
                        initControlResponses();
                    }
                }
            });

    // Reset the current record when its child record is deleted
    private Disposable mDeleteChildRecordDisposable = DeleteChildRecordPublished.getInstance()
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String uuid) throws Exception {
                    // A deleted record with the current uuid drops the record, and
                    // initElementRecord rebuilds it from mElement.
                    if (mRecordViewBean != null && uuid.equals(mRecordViewBean.getUuid())) {
                        mRecordViewBean = null;
                        initElementRecord();
                    }
                }
            });

    public static final Logger mLogger = Logger
            .getLogger(EezyTraceFragmentInDialog.class);

    protected SessionApplication mSession;
    protected AbstractAuditedDataComponentEntity mElement;
    protected RecordViewBean mRecordViewBean;
    protected ControlViewBean mControl;
    protected View mRootView;
    protected FragmentDialogListener mFragmentDialogListener;
    protected int mElementPosition;
    protected int mDirection;
    // permit to check if should save the record to manage
    protected boolean mNeedToSaveRecordWhenCreated;
    protected String EMPTY_VALUE;

    protected RecordService mRecordService;

    // Need to set the type of child record
    protected TypeRecord mTypeRecord;

    // The count total of element
    protected int mElementsCountTotal;

    protected ControlResponseViewBean mDeletedResponseViewBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecordService = new RecordService();
        getArgumentsFromFragment();
    }

    protected void initRecord(AbstractAuditedDataComponentEntity element,
                              boolean needToSaveRecord) {
        // The result comes back asynchronously and is not kept as a Disposable, so it is not
        // cancelled in onDestroy. onRecordCreated may run after the view is destroyed.
        mRecordService.initRecord(element, mTypeRecord, needToSaveRecord).subscribeWith(
                new DisposableSingleObserver<RecordViewBean>() {
                    @Override
                    public void onSuccess(RecordViewBean recordViewBean) {
                        onRecordCreated(recordViewBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, so mRecordViewBean and mControl keep their
                        // earlier values.
                        mLogger.error("Error during create Record", new PlatformException(1, "Error during create Record", e));
                    }
                }
        );
    }

    protected abstract RecordViewBean createRecord(
            AbstractAuditedDataComponentEntity element,
            boolean mNeedToSaveRecord) throws PlatformException;

    protected abstract ControlState saveResponse(EnumTypeResponse resp)
            throws PlatformException;

    protected abstract void updateRecordWhenDataChanged();

    protected abstract void initOnCreateView() throws PlatformException;

    protected abstract void initOnActivityCreated() throws PlatformException;

    public abstract void initElementRecord();

    protected abstract int getLayoutResourceId();

    /**
     * Call after creation of record
     */
    protected void onRecordCreated(RecordViewBean record) {
        // A null mControl from the service is not an error; initViewWithControlData then falls
        // back to default values.
        try {
            mRecordViewBean = record;
            mControl = mRecordService.getControlFromRecord(mRecordViewBean);

            // Manage new element and other (like global list)
            initViewWithControlData();

        } catch (PlatformException e) {
            mLogger.error(getActivity(), "Erreur while retrieving control from record",e);
        }
    }

    protected void initRecordAndControlData() {
        try {
            // On failure the hosting activity is closed, so callers do not go on after an
            // exception returns here.
            mRecordViewBean = createRecord(mElement, mNeedToSaveRecordWhenCreated);
        } catch (PlatformException e) {
            // Generic exception for Alert Dialog
            mLogger.error(getActivity(), getString(R.string.error_global),e);
            getActivity().finish();
        }
    }

    /**
     * Init data needed for the view with control data (if exist)
     */
    protected void initViewWithControlData() {
        // mControl decides the path. An existing control fills the layout from its data, and a
        // missing one fills defaults.
        try {
            if (mControl != null) {

                // Init value with data on the control
                initLayoutValue(mElement);
            } else {

                // Init value with dummy value
                initLayoutValueWithDefaultValue(mElement);
            }
        } catch (PlatformException e) {
            // Generic exception for Alert Dialog
            mLogger.error(getActivity(), "Error while initializing layout " + e.toString());
        }
    }

    protected abstract void initLayoutValueWithDefaultValue(
            AbstractAuditedDataComponentEntity element) throws PlatformException;

    /**
     * Init Layout Value with existing record
     *
     * @throws PlatformException
     */
    protected abstract void initLayoutValue(AbstractAuditedDataComponentEntity element)
            throws PlatformException;

    /**
     * Each failure type ends differently. SessionException is only logged at debug level.
     * PlatformException closes the activity. Any other exception also opens the connect screen
     * before closing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // Inflate the layout for this fragment
            mRootView = inflater.inflate(getLayoutResourceId(), null);

            initOnCreateView();
        } catch (SessionException e) {
            mLogger.debug(e.getMessage(), e);
        } catch (PlatformException e) {
            // Generic exception for Alert Dialog
            mLogger.error(getActivity(), getString(R.string.error_global),e);
            getActivity().finish();
        } catch (Exception e) {
            mLogger.error(getActivity(), getString(R.string.error_global), new PlatformException(1, getString(R.string.error_global), e));
            startActivity(IntentHelper.getConnectIntent(getActivity(), false, true, false));
            getActivity().finish();
        }
        // This can return null if inflation itself throws.
        return mRootView;
    }

    /**
     * mElement and mRecordViewBean are restored here, after onCreateView, so initOnCreateView must
     * not read them from the arguments.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Set Default element value
            EMPTY_VALUE = getResources().getString(R.string.title_result);

            // Get arguments
            if (getArguments().get("FragmentElement") != null) {

                // The record is read only when "FragmentElement" is present, so with no element,
                // updateCurrentElementAndRecord must supply both.
                mElement = (AbstractAuditedDataComponentEntity) getArguments().getSerializable("FragmentElement");
                mRecordViewBean = (RecordViewBean) getArguments().getSerializable("RecordID");

            }

            // Manage specific condition
            initOnActivityCreated();

            // A failure getting the session is handled inside the outer try. It opens the connect
            // screen with different flags than the outer generic handler, and the specific
            // initialisation has already run.
            try {

                mSession = SessionApplication.getInstance();

            } catch (Exception e) {
                mLogger.error(getActivity(), getString(R.string.error_global), new PlatformException(1, getString(R.string.error_global), e));
                startActivity(IntentHelper.getConnectIntent(getActivity(),false, false,false));
                getActivity().finish();
            }

        } catch (SessionException e) {
            mLogger.debug(e.getMessage(), e);
        } catch (PlatformException e) {
            // Generic exception for Alert Dialog
            mLogger.error(getActivity(), getString(R.string.error_global),e);
            getActivity().finish();
        } catch (Exception e) {
            mLogger.error(getActivity(), getString(R.string.error_global), new PlatformException(1, getString(R.string.error_global), e));
            startActivity(IntentHelper.getConnectIntent(getActivity(), false, true, false));
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // Both subscriptions are made when the field initialisers run and disposed only here, so
        // they outlive onDestroyView.
        super.onDestroy();
        if (mChildRecordUpdateControlResponseDisposable != null) {
            mChildRecordUpdateControlResponseDisposable.dispose();
        }

        if (mDeleteChildRecordDisposable != null) {
            mDeleteChildRecordDisposable.dispose();
        }
    }

    /**
     * Runs in onCreate. Without arguments, mTypeRecord stays null and the total count stays 0.
     */
    private void getArgumentsFromFragment() {
        // get arguments with record parameters
        if (getArguments() != null) {

            // Test if we have to get the child type or current type
            if (getArguments().get("ingredient_child_record") != null) {
                try {
                    // If the lookup fails, mTypeRecord stays null and initRecord then passes null
                    // on.
                    mTypeRecord = TypeRecordDAO.getInstance().findById(getArguments().getLong("ingredient_child_record"));
                } catch (DatabaseException e) {
                    mLogger.error(getActivity(), "Error while getting child typeRecord " + e.toString());
                }
            } else {

                mTypeRecord = SessionApplication.getInstance().getTypeRecord();
            }

            // Defaults to 0 when the list count is absent.
            mElementsCountTotal = getArguments().getInt("ELEMENT_LIST_COUNT", 0);

        }
    }

    /**
     * method to manage the response coming from multiple strategy (scanner,
     * manual, other ..)
     */
    public void manageResponse(EnumTypeResponse resp) {
        try {

            // Update control
            updateControl(resp);
        } catch (PlatformException e) {
            mLogger.error(getActivity(), "Error while saving lot Number response " + e.toString());
        }

    }
    /**
     * saveResponse runs first. The control's state, end date and user are stamped only after it
     * succeeds, then listeners are told, then the subclass hook runs.
     */
    protected void updateControl(EnumTypeResponse resp) throws PlatformException {
        try {
            ControlState state = saveResponse(resp);

            // Update state of control
            mControl.setState(state);
            mControl.setEndDate(new Date());
            mControl.setUser(SessionApplication.getInstance()
                    .getUserLocal());

            // Manage event update
            if (mFragmentDialogListener != null) {
                mFragmentDialogListener.onElementChange(mElement, mRecordViewBean);
            }

            // Execute specific Action with response update
            this.updateRecordWhenDataChanged();
        } catch (DatabaseException e) {
            // A database failure is swallowed, so the control keeps its old state and nothing is
            // told.
            mLogger.error(getActivity(), "error during inserting data ", e);
        } catch (NumberFormatException e) {
            mLogger.error(getActivity(), "value isn't a Number", new PlatformException(1, "value isn't a Number", e));
            // A malformed number is logged and then rethrown as code 55. manageResponse catches it
            // and only logs it.
            throw new PlatformException(55, "value isn't a Number", e);
        }
    }

    /**
     * interface for listener to use after set value on response
     *
     */
    public interface FragmentDialogListener {
        void onElementChange(AbstractAuditedDataComponentEntity element,
                             RecordViewBean recordViewBean);
    }

    /**
     * allow binding between activity and fragment
     */
    public void setFragmentDialogListener(FragmentDialogListener listener) {
        mFragmentDialogListener = listener;
    }

    /**
     * Create a responseview bean with a specific format (in cntrol view bean)
     * and specific resp
     */
    protected void createResponseWithFormatAndResp(ControlViewBean control,
                                                   ControlResponseViewBean controlResponseViewBean,
                                                   EnumTypeResponse resp,
                                                   Object value) {
        // A null value leaves this null. The save step below then clears every response of
        // the control. A factory error leaves the responses as they are.
        ControlResponseViewBean responseViewBean = null;

        if (value != null) {
            try {
                // Get resp viewBean according to the control format
                responseViewBean = (new ControlFormatFactoryBuilder()
                        .createControlFormatFactory())
                        .getInstanceWithCode(
                                control.getFormat())
                        .createOrUpdateResponseViewBean(control, controlResponseViewBean, resp, value);
            } catch (PlatformException e) {
                mLogger.error(getActivity(), "Error while creating response", e);
                return;
            }

        }

        // Manage control (response) to save with the new response
        manageControlWithResponseToSave(responseViewBean, controlResponseViewBean, control);

        /* Manage State of Responses  */
        for (ControlResponseViewBean cresp : mControl.getResponses()) {

            //If the responseId is different from antecedently (new one)
            if (controlResponseViewBean == null ||
                    cresp.getIdOnTablet() == null ||
                    controlResponseViewBean.getIdOnTablet() == null ||
                    !cresp.getIdOnTablet().equals(controlResponseViewBean.getIdOnTablet())) {

                //case for delete / undo delete
                if(mDeletedResponseViewBean != null
                        && cresp.getIdOnTablet() != null
                        && cresp.getIdOnTablet().equals(mDeletedResponseViewBean.getIdOnTablet())) {

                    // mark the previously deleted response as not updated and deleted
                    cresp.setUpdated(false);
                    cresp.setDeleted(true);

                }

                 else {
                    cresp.setUpdated(true);
                }

                continue;
            }

            //manage restore after delete
            if(controlResponseViewBean.isUpdated() && !controlResponseViewBean.isDeleted()) {

                // Update antecedent attribute
                cresp.setUpdated(controlResponseViewBean.isUpdated());
                cresp.setDeleted(false);

            } else {

                cresp.setUpdated(false);
                cresp.setDeleted(controlResponseViewBean.isDeleted());
                // Remembers the response just deleted, so an undo can tell it apart in a later
                // call.
                mDeletedResponseViewBean = cresp;

            }

            //  Break when reponse if found one time
            break;
        }

    }

    /**
     * Manage control (response) to save with the new response
     */
    protected void manageControlWithResponseToSave(ControlResponseViewBean responseViewBean,
                                                  ControlResponseViewBean existingResponseViewBean,
                                                  ControlViewBean control) {
        if (responseViewBean != null) {

            // No existing response: add the new one
            if (existingResponseViewBean == null) {

                control.getResponses().add(responseViewBean);
            } else {

                // Replace the existing response
                replaceControlResponse(control, existingResponseViewBean, responseViewBean);
            }
        } else {

            // Clear all responses of the control
            control.getResponses().clear();
        }
    }

    /**
     * Replace control's response with the new one
     */
    protected ControlViewBean replaceControlResponse(ControlViewBean control,
                                                    ControlResponseViewBean existingResponse,
                                                    ControlResponseViewBean response) {

        ControlResponseViewBean replaceResponseViewBean = null;

        // get the respponse if exist
        for (ControlResponseViewBean resp : control.getResponses()) {

            // A response with a null uuid throws here. When nothing matches, the new response is
            // only appended.
            if (resp.getUuid().equals(existingResponse.getUuid())) {

                replaceResponseViewBean = resp;
                break;
            }
        }

        if (replaceResponseViewBean != null) {
            control.getResponses().remove(replaceResponseViewBean);
        }

        // Add the new response to the control
        control.getResponses().add(response);

        return control;
    }

    /**
     * Reset specific param when the user change the element
     */
    public abstract void resetSpecificParams();

    protected abstract void initControlResponses();

    /**
     * Only replaces the fields. It does not reload the view or the controls, and mControl still
     * points to the previous record's control.
     */
    public void updateCurrentElementAndRecord(AbstractAuditedDataComponentEntity element,
                                              RecordViewBean recordViewBean,
                                              int elementPosition,int direction) {
        mElement = element;
        mRecordViewBean = recordViewBean;
        mElementPosition = elementPosition;
        mDirection = direction;
    }

    public void updateCountTotal(int count) {
        mElementsCountTotal = count;
    }

}
