package com.seltaren.eezytrace.app.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.dialog.AddTextDialog;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.beans.controlFormat.ControlFormatFactoryBuilder;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.common.ControlState;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;

/**
 * Fragment of a AddTextDialog. The dialog allows to add a simple text.
 * In a dynamic trace context, it allows to modify or erase a text
 */

public class AddTextFragment extends Fragment {

    /** Logger */
    private static final Logger mLogger = Logger.getLogger(AddTextFragment.class);

    /** mSession */
    protected SessionApplication mSession;

    /** the root view */
    protected View mRootView;

    /** the text to modify in AddTextDialog */
    private String mTextToModify;

    /**the responseTextview */
    private AppCompatEditText mResponseTextView;

    /** textview for title text */
    private TextView mTitleTextView;

    /** button to edit the text*/
    private FrameLayout mModifyButton;

    /** button to delete the text*/
    private FrameLayout mDeleteButton;

    /** control View type */
    private ControlViewBean mControl;

    /** response View type */
    private ControlResponseViewBean mResponse;

    /** editable case */
    private boolean  isEditingMode;

    /** param_1, extra when instantiate this fragment */
    private static final String ARG_PARAM1 = "arg1";

    /** param_2, extra when instantiate this fragment */
    private static final String ARG_PARAM2 = "arg2";

    /** param_3, extra when instantiate this fragment */
    private static final String ARG_PARAM3 = "arg3";

    /***
     * Use this factory method to create a new instance of this fragment using the provided
     * parameters.
     *
     * @param paramText the text to add or modify in AddTextDialog
     * @param responseId the responseIdHoldingTheText when text exists
     * @param controlId the controlId
     * @return A new instance of fragment AddTextFragment.
     */
    public static AddTextFragment newInstance(String paramText, Integer responseId, Integer controlId) {

        AddTextFragment fragment = new AddTextFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, paramText);
        // Only a positive response id is stored, so a missing, null, zero or negative id leaves
        // the key absent and the fragment treats the text as new.
        if (responseId != null && responseId > 0) {
            args.putInt(ARG_PARAM2, responseId);
        }
        // A null control id is left out of the bundle, which makes the fragment act as if it has
        // no control.
        if( controlId != null )
            args.putInt(ARG_PARAM3, controlId);
        fragment.setArguments(args);
        return fragment;
    }

    /***
     * Use this factory method to create a new instance of this fragment using the provided
     * parameters.
     *
     * @param paramText the text to add or modify in AddTextDialog
     * @return A new instance of fragment AddTextFragment.
     */
    public static AddTextFragment newInstance(String paramText) {

        AddTextFragment fragment = new AddTextFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, paramText);
        fragment.setArguments(args);
        return fragment;
    }

    /** Mandatory Constructor */
    public AddTextFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

            // The text is read with no default, so a null argument reaches initUI as null.
            mTextToModify= getArguments().getString(ARG_PARAM1);

            try {
                // getInt returns 0 for a missing key, never null, so the "> 0" test is what
                // separates an absent id from a real one.
                Integer responseIdHoldingText = getArguments().getInt(ARG_PARAM2);
                if( responseIdHoldingText != null && responseIdHoldingText > 0) {
                    ControlResponse response= ControlResponseDAO.getInstance().findById(responseIdHoldingText);
                    mResponse = new ControlResponseViewBean();
                    mResponse.fill(response);
                }

                Integer controlId = getArguments().getInt(ARG_PARAM3);
                // As with the response id, an absent key reads as 0 and skips loading the control,
                // so mControl stays null.
                if( controlId != null && controlId > 0 ) {
                    Control control = ControlDAO.getInstance().findById(controlId);
                    mControl = new ControlViewBean();
                    mControl.fill(control);
                }

            } catch(Exception e){
                // A failed lookup is only logged, which can leave mResponse or mControl null while
                // the fragment still opens.
                mLogger.error("Error during init activity", new PlatformException(1, "Error during init activity", e));
            }
        }
        mSession= SessionApplication.getInstance();
        // Every new instance starts read-only and only the modify button switches it to edit mode.
        isEditingMode = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.activity_add_text, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            initUI();
        } catch (PlatformException e) {
            e.printStackTrace();
        }
    }

    /** The modify button listener: makes the text editable */
    private View.OnClickListener mModifyClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                mResponseTextView.setEnabled(true);
                mResponseTextView.requestFocus();
                isEditingMode = true;
                mDeleteButton.setVisibility(View.GONE);
                mModifyButton.setVisibility(View.GONE);
        }
    };

    /** The delete textView listener */
    private View.OnClickListener mDeleteClickListener = v -> {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.delete_response_title);
        builder.setMessage(R.string.delete_response_alert);
        builder.setPositiveButton(R.string.dialog_button_validate, (dialog, which) -> {
            hideKeyboard();
            try {
                deleteResponse();
            } catch (PlatformException e) {
                mLogger.error(getActivity(), "Error while deleting response Text ", e);
            }

        });
        builder.setNegativeButton(R.string.dialog_button_cancel, (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();

    };

    /**
     * Fill UI from record
     * @throws PlatformException platform exception
     */
    protected void initUI() throws PlatformException {

        mResponseTextView= (AppCompatEditText) mRootView.findViewById(R.id.content);

        // Any non-empty text means the dialog is showing an existing answer, so the field starts
        // disabled. The length check runs before the null check below, so the text must never be
        // null here.
        if( mTextToModify.length() > 0 ){

            mResponseTextView.setEnabled(false);
            mResponseTextView.setText(mTextToModify);

            if( mTextToModify != null && !mTextToModify.isEmpty() ) {
                mResponseTextView.setSelection(mTextToModify.length());
            }
            mDeleteButton = (FrameLayout) mRootView.findViewById(R.id.delete_add_text);
            mModifyButton= (FrameLayout) mRootView.findViewById(R.id.modify_add_text);

            // The delete and modify buttons are shown only while a record exists and is neither
            // finished nor being finalized.
            RecordViewBean record= RecordHelper.getRecordWithSession(true);

            if( record == null || record.isFinished() || record.isBeingFinalized() ){
                mDeleteButton.setVisibility(View.GONE);
                mModifyButton.setVisibility(View.GONE);
            }  else {
                mRootView.findViewById(R.id.titleContent).setVisibility(View.VISIBLE);
                mDeleteButton.setVisibility(View.VISIBLE);
                mDeleteButton.setOnClickListener(mDeleteClickListener);
                mModifyButton.setVisibility(View.VISIBLE);
                mModifyButton.setOnClickListener(mModifyClickListener);


            }
        }

        // The keyboard is forced open even when the field is disabled, so that new text can be
        // typed straight away.
        showKeyboard();
        mResponseTextView.requestFocus();

        // The cast assumes the hosting activity is always a ProcessusActivity.
        if( getActivity()!= null && !getActivity().isFinishing() ) {
            ( (ProcessusActivity)getActivity()).setResultTextStates(false,false, false);
        }

    }

    /** Show keyboard */
    private void showKeyboard() {
        if ( mResponseTextView != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            assert imm != null;
            // SHOW_FORCED keeps the keyboard open until it is explicitly hidden, which the delete
            // confirmation does through hideKeyboard.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /** Hide keyboard */
    private void hideKeyboard() {
        if (mResponseTextView != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            assert imm != null;
            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        }
    }

    /**
     * Update record to be able to finish the record
     * @param text value to update
     * @param typeResponse the type response text
     * @param controlResponse the response concerned
     */
    protected void updateControl(String text, EnumTypeResponse typeResponse, ControlResponse controlResponse ) {


        // Nothing is saved without a control, and the dialog is not notified in that case.
        if( mControl != null ) {
            try {
                Control control= this.mControl.create();

                // The response is re-attached to the freshly created control before it is saved.
                if( controlResponse != null  ){
                    controlResponse.setControl(control);
                }

                new ControlFormatFactoryBuilder().createControlFormatFactory().getInstanceWithCode(control.getFormat()).createOrUpdateResponseOnDatabase(control, controlResponse, typeResponse, text,null, null );
                // Any saved text marks the control as SUCCESS for the local user.
                ControlHelper.updateState(EnumControlState.SUCCESS, control, SessionApplication.getInstance().getUserLocal());
                ( (AddTextDialog)getParentFragment()).onTextModified();
            } catch (PlatformException e) {
                mLogger.error(getActivity(), "Error while updating control", e);
            }
        }
    }


    /** Allows to update the control response with an added record text.
     *
     * @throws PlatformException exception during accessing to form views
     */

    public void updateControlWithTextValue() throws PlatformException {

        if( mControl != null ) {
            // edition context
            if( isEditingMode ) {
                // In edit mode the existing response is overwritten, so mResponse must have been
                // loaded. Otherwise this line throws.
                updateControl(mResponseTextView.getText().toString(), EnumTypeResponse.TEXT,mResponse.create());
            } else if( !mTextToModify.equals(mResponseTextView.getText().toString()) )  { // new text added
                updateControl(mResponseTextView.getText().toString(), EnumTypeResponse.TEXT, null);
            } else {
                ((AddTextDialog)getParentFragment()).onCloseDialog();
            }
        } else {
             ((AddTextDialog)getParentFragment()).onTextModified();
        }
    }

    /**
     * To delete the responseTe associated to the deleted textView
     * @throws PlatformException platform exception
     */
    protected void deleteResponse() throws PlatformException {

        if( mControl != null ) {
            // This needs mResponse to be loaded, which holds only when a positive response id was
            // passed.
            ControlResponse response = mResponse.create();
            try {
                mControl.getResponses().remove(response);
                ControlHelper.deleteResponse(response, false);
                // Once the last response is removed, the control returns to ONGOING with no end
                // date and no user, and is saved again.
                if( mControl.getResponses().isEmpty() ) {
                    // control is now considered as ongoing again
                    mControl.setEndDate(null);
                    ControlState state = ControlStateDAO.getInstance().findById(EnumControlState.ONGOING.getId());
                    mControl.setState(state);
                    mControl.setUser(null);

                    ControlDAO.getInstance().createOrUpdate(mControl.create());
                }
            } catch (PlatformException e) {
                mLogger.error(getActivity(), "error during validation temperature", e);
            }
        }
        // The field is cleared even when deleting fails, and the parent is still notified.
        mResponseTextView.setText(null);


        ((AddTextDialog)getParentFragment()).onTextModified();
    }

    /**
     * to get the text to be added in dialog
     * @return String
     */
    public String getInputTextValue() {
        return mResponseTextView.getText().toString();
    }


}
