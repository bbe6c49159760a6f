package com.seltaren.eezytrace.app.fragment.dialog.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.SessionException;
import com.seltaren.eezytrace.app.helper.InitRecordHelper;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.beans.controlFormat.ControlFormatFactoryBuilder;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.common.ControlState;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

import java.util.Date;
import java.util.List;

public abstract class EezyTraceFragmentDialog extends Fragment {

    protected SessionApplication mSession;
    protected TypeRecord mTypeRecord;
    /**
     * Root view of the dialog fragment
     */
    protected View mRootView;
    protected TextView mResult;
    protected FragmentDialogListener mFragmentDialogListener;
    protected RecordViewBean mRecordViewBean;
    protected ControlViewBean mControl;
    /**
     * Current Element
     */
    protected AbstractAuditedDataComponentEntity mElement;
    protected String EMPTY_VALUE;
    /**
     * Current element position in the Pager
     */
    protected int mCurrentPagerPosition = -1;
    /**
     * Current element position in the list
     */
    protected int mCurrentElementPosition = -1;

    /**
     * {@link Handler} passed when creating a record
     */
    public class InitRecordHandler extends Handler {

        /**
         * Created on the calling thread, which therefore needs a Looper; createRecord receives it
         * for callbacks.
         */
        protected InitRecordHandler() {
            super();
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Logger of the dialog fragments
     */
    public static final Logger mLogger =
            Logger.getLogger(EezyTraceFragmentDialog.class);

    /**
     * Interface used to notify the host when an element or its record changes
     */
    public interface FragmentDialogListener {
        /**
         * record can be null after the record has been reset.
         */
        void onElementChange(AbstractAuditedDataComponentEntity element, RecordViewBean record);
    }

    /**
     * Retrieve the arguments of the fragment
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read in onCreate, so element, record and positions are set before the view
        // is built.
        getArgumentsFromFragment();
    }

    /**
     * Method to init the Record when the element is the current one of the pager
     */
    protected void initRecordAndControlData() {
        try {
            // Only the fragment shown at the pager's current position creates a record; both
            // positions default to -1, so a fragment without position arguments also matches.
            if (mCurrentPagerPosition == mCurrentElementPosition) {
                final InitRecordHandler initRecordHandler = new InitRecordHandler();
                mRecordViewBean = createRecord(mElement, initRecordHandler);
            }
        } catch (PlatformException e) {
            // A failure to create the record ends the host activity, not just this fragment.
            mLogger.error(getActivity(), getString(R.string.error_global), e);
            getActivity().finish();
        }
    }

    /**
     * Method to init the specific view if a control is existing
     */
    protected void initViewWithControlData() {
        // Without a control there is nothing to show, so the layout keeps its defaults; layout
        // errors are only logged.
        if (mControl != null) {
            try {
                this.initLayoutValue(mElement);
            } catch (PlatformException e) {
                mLogger.error(getActivity(), "Error while initializing layout " + e.toString());
            }
        }
    }

    /**
     * Create and display the view of the fragment
     *
     * @param inflater contains the inflated view
     * @param container contains the root container
     * @param savedInstanceState contains the state of the saved instance
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        try {
            // Inflated without attaching, since the fragment manager adds the returned view to the
            // container.
            mRootView = inflater.inflate(this.getLayoutResourceId(), container, false);
            this.initOnCreateView();
        } catch (SessionException e) {
            // A session error is only logged, and the view, which may still be null, is returned
            // as is.
            mLogger.debug(e.getMessage(), e);
        } catch (PlatformException e) {
            mLogger.error(getActivity(), getString(R.string.error_global), e);
            getActivity().finish();
        } catch (Exception e) {
            mLogger.error(getActivity(), getString(R.string.error_global),
                    new PlatformException(1, getString(R.string.error_global), e));
            // Launch new intent for connection activity
            this.startActivity(IntentHelper.getConnectIntent(getActivity(), false, true, false));
            getActivity().finish();
        }
        return mRootView;
    }

    /**
     * Initialise the datas of the fragment (session, ...) and other common data. <br>
     * A special method is called to initialize the fragment.
     * 
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Read before the subclass hook so subclasses can use it during initOnActivityCreated.
            EMPTY_VALUE = getResources().getString(R.string.title_result);

            this.initOnActivityCreated();

            try {
                // The session is fetched after the subclass hook; subclasses must not rely on
                // mSession inside initOnActivityCreated.
                mSession = SessionApplication.getInstance();
            } catch (final Exception e) {
                mLogger.error(getActivity(), getString(R.string.error_global),
                        new PlatformException(
                                1,
                                getString(R.string.error_global), e));
                // Launch new intent for connection activity
                this.startActivity(IntentHelper.getConnectIntent(getActivity(), false, false, false));
                getActivity().finish();
            }

        } catch (final SessionException e) {
            mLogger.debug(e.getMessage(), e);
        } catch (PlatformException e) {
            mLogger.error(getActivity(), getString(R.string.error_global), e);
            getActivity().finish();
        } catch (Exception e) {
            mLogger.error(getActivity(), getString(R.string.error_global),
                    new PlatformException(1, getString(R.string.error_global), e));
            // Launch new intent for connection activity
            this.startActivity(IntentHelper.getConnectIntent(getActivity(), false, true, false));
            getActivity().finish();
        }
    }

    /**
     * Initialize the fragment
     *
     * @throws PlatformException
     */
    protected abstract void initOnCreateView() throws PlatformException;

    /**
     * Initialize the fragment
     *
     * @throws PlatformException
     */
    protected abstract void initOnActivityCreated() throws PlatformException;

    /**
     * Retrieve the layout resource for the specific view
     *
     * @return the layout resource corresponding to the specific view
     */
    protected abstract int getLayoutResourceId();

    /**
     * Initialize the layout with the right Type Control
     *
     * @throws PlatformException
     */
    protected abstract void initLayoutValue(AbstractAuditedDataComponentEntity element) throws PlatformException;

    /**
     * Save the response in the database
     *
     * @throws PlatformException
     */
    protected abstract ControlState saveResponse() throws PlatformException;

    /**
     * Actions to do when a record is created
     */
    protected abstract void onRecordCreated();

    /**
     * Create a new Record
     *
     * @param handler contains the handler of the activity or of the fragment
     * @throws PlatformException
     */
    protected abstract RecordViewBean createRecord(
            final AbstractAuditedDataComponentEntity elementDM, final InitRecordHandler handler)
                    throws PlatformException;

    /**
     * Method to get a control from a recording
     *
     * @param rec Recording where to search a control
     * @return The control or null if there's no control in the recording
     */
    protected ControlViewBean getControlFromRecord(final RecordViewBean rec) throws PlatformException {
        ControlViewBean control = null;
        if (rec != null) {
            // Only the first control of the CONTROL phase is used; an empty list or a null record
            // gives null, while a null first entry is an error.
            final List<ControlViewBean> listControl = rec
                    .getControlsByPhase(EnumPhaseTypeControl.CONTROL);
            if ((listControl != null) && (!listControl.isEmpty())) {
                control = listControl.get(0);
                if (control == null) {
                    throw new PlatformException(50,
                            "can not get control from record.");
                }
            }
        }
        return control;
    }

    /**
     * Save the control in the database with the response
     *
     * @throws PlatformException
     */
    protected void updateControl() throws PlatformException {
        try {
            // Retrieve response from layout
            ControlState state = saveResponse();

            // Set control state
            mControl.setState(state);
            mControl.setEndDate(new Date());
            // The local user of the session is recorded as the author of the control.
            mControl.setUser(SessionApplication.getInstance().getUserLocal());

            Control control = mControl.create();
            // Insertion in database
            ControlDAO.getInstance().createOrUpdate(control);

            mControl.fill(control);
            // A record without a tablet id has never been stored, so it is saved together with its
            // controls; a stored record is only re-saved.
            if (mRecordViewBean.getIdOnTablet() == null) {
                mRecordViewBean = RecordHelper.addControlsAndSaveRecord(mRecordViewBean, true);
            } else {
                mRecordViewBean = RecordHelper.launchSaveRecords(mRecordViewBean);
            }

            // get back control to prevent multiple insertion
            mControl = InitRecordHelper.getInstance().getControlFromRecord(mRecordViewBean);

            // Refresh screen
            if (mFragmentDialogListener != null) {
                mFragmentDialogListener.onElementChange(mElement, mRecordViewBean);
            }

        } catch (DatabaseException e) {
            mLogger.error(getActivity(), "error during inserting data ", e);
        } catch (NumberFormatException n) {
            // The logged exception is wrapped with code 1, while the caller receives code 55.
            mLogger.error(getActivity(), "value isn't a Number",
                    new PlatformException(1, "value isn't a Number", n));
            throw new PlatformException(55, "value isn't a Number", n);
        }
    }

    /**
     * Save the control in the database with the response for the defrosting mode
     *
     * @throws PlatformException
     */
    protected void updateControlWithDefrostingMode() throws PlatformException {
        try {
            // The record must exist in the database before a response can be attached to its
            // control.
            checkIfRecordNeedToBeCreated();
            mControl.setState(getDefrostingResponse());
            mControl.setEndDate(new Date());
            mControl.setUser(SessionApplication.getInstance().getUserLocal());

            Control control = mControl.create();
            // Insertion in database
            ControlDAO.getInstance().createOrUpdate(control);

            mControl.fill(control);

            if (mRecordViewBean.getIdOnTablet() == null) {
                mRecordViewBean = RecordHelper.addControlsAndSaveRecord(mRecordViewBean, true);
            } else {
                mRecordViewBean = RecordHelper.launchSaveRecords(mRecordViewBean);
            }

            // get back control to prevent multiple insertion
            mControl = InitRecordHelper.getInstance().getControlFromRecord(mRecordViewBean);

            // Refresh screen
            if (mFragmentDialogListener != null) {
                mFragmentDialogListener.onElementChange(mElement, mRecordViewBean);
            }

        } catch (DatabaseException e) {
            mLogger.error(getActivity(), "error during validation temperature", e);
        } catch (NumberFormatException n) {
            mLogger.error(getActivity(), "value isn't a Number",
                    new PlatformException(1, "value isn't a Number", n));
            throw new PlatformException(55, "value isn't a Number", n);
        }
    }

    /**
     * Check if a record need to be created because it is not already in database
     * 
     * @throws PlatformException
     */
    protected void checkIfRecordNeedToBeCreated() throws PlatformException {
        // An unsaved record is stored so later steps work on a persisted record.
        if (mRecordViewBean.getIdOnTablet() == null) {
            mRecordViewBean = RecordHelper.launchSaveRecords(mRecordViewBean);
        }
    }

    /**
     * Get the correct state of control depending on defrosting mode
     */
    private ControlState getDefrostingResponse() throws PlatformException {
        // Re-reads the control from the record after saving it, so the maintenance response is
        // tied to the stored control rather than to a stale bean.
        checkIfRecordNeedToBeCreated();
        mControl = InitRecordHelper.getInstance().getControlFromRecord(mRecordViewBean);

        Control control = mControl.create();
        // Stores a maintenance response with no value for the control's format and keeps it in the
        // bean's response list; the control then always ends in the SUCCESS state.
        updateControlWithControlResponse(
                new ControlFormatFactoryBuilder().createControlFormatFactory()
                        .getInstanceWithCode(control.getFormat())
                        .createOrUpdateResponseOnDatabase(
                                control, null, EnumTypeResponse.MAINTENANCE,
                                true, null, null));
        mControl.fill(control);

        return ControlStateDAO.getInstance().findById(
                EnumControlState.SUCCESS.getId());
    }

    /**
     * Fill the ControlResponseViewBean with the ControlResponse and add it to the list held by
     * the control
     * 
     * @param response ControlResponse contains the corresponding control data
     */
    protected void updateControlWithControlResponse(final ControlResponse response) {
        final ControlResponseViewBean cro = new ControlResponseViewBean();
        cro.fill(response);
        // Back-link so the response bean points to the control that holds it.
        cro.setControl(mControl);
        mControl.getResponses().add(cro);
    }

    /**
     * Delete the saved record and create a new one
     */
    protected void reInitControl() {
        try {
            if ((mRecordViewBean != null) && (mRecordViewBean.getIdOnTablet() != null)) {
                // Only a record already stored on the tablet is deleted and recreated; an unsaved
                // record is left as it is, but the listener still receives a null record.
                RecordHelper.deleteRecord(mRecordViewBean.create(), false);
                // Cleared first so that, if createRecord throws, the fragment holds no reference
                // to the deleted record.
                mRecordViewBean = null;
                mRecordViewBean = createRecord(mElement, new InitRecordHandler());
            }
            // Refresh View
            if (mFragmentDialogListener != null) {
                mFragmentDialogListener.onElementChange(mElement, null);
            }

        } catch (PlatformException e) {
            mLogger.error(getActivity(), "error during validation temperature", e);
        }
    }

    /**
     * Method to get all the argument wanted from the fragment Dialog host (view bean, element, ...)
     */
    private void getArgumentsFromFragment() {
        final Bundle args = getArguments();
        if (args != null) {
            mElement = (AbstractAuditedDataComponentEntity) args.getSerializable("FragmentElement");
            mRecordViewBean = (RecordViewBean) args.getSerializable("FragmentElementRecord");
            mCurrentPagerPosition = args.getInt("multi_pager_current_position", -1);

            // The element position is read only when the key is present, so the -1 default
            // survives otherwise; getInt alone would turn a missing key into 0.
            if (getArguments().getSerializable("FragmentElementPosition") != null) {
                mCurrentElementPosition = getArguments().getInt("FragmentElementPosition");
            }

            // Get childTypeRecord if is an extendTypeRecord and the current record is a child
            if (getArguments().get("ingredient_child_record") != null) {
                try {
                    mTypeRecord = TypeRecordDAO.getInstance().findById(getArguments().getLong("ingredient_child_record"));
                } catch (DatabaseException e) {
                    mLogger.error(getActivity(), "Error while getting child typeRecord " + e.toString());
                }
            } else {
                // Get parent typeRecord
                mTypeRecord = SessionApplication.getInstance().getTypeRecord();
            }
        }
    }

    /**
     * Set by the host; when left null, changes are saved without refreshing the screen.
     */
    public void setFragmentDialogListener(final FragmentDialogListener listener) {
        mFragmentDialogListener = listener;
    }
}
