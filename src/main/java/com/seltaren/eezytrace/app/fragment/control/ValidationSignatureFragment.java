/*
 * Lets the user validate a control with three linked answers: a conforming or non-conforming
 * choice, an optional comment typed in a TextEntryDialog, and a signature drawn on a
 * GestureOverlayView. On activity creation it restores these from the control's stored responses,
 * then attaches or removes every input listener depending on whether the record can still be
 * edited. Each change reaches the listener through updateControl or deleteResponse. Because
 * updateControl adds the current signature and conformity as companion responses,
 * mSignatureVisible, mConformityButton and mSignatureByteArray have to stay in step with what is
 * on screen.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.seltaren.eezyandroidlib.fragment.dialog.TextEntryDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.record.FileViewBean;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.helper.BitmapHelper;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ValidationSignatureFragment extends EezyTraceFragment {

    private static final Logger mLogger = Logger.getLogger(ValidationSignatureFragment.class);

    private Button mBtnConforme;
    private Button mBtnNonConforme;

    private FrameLayout mCommentButton;
    private TextView mCommentText;

    private ImageView mDelete;
    private ImageView mSignature;
    private GestureOverlayView mGestureView;

    private RelativeLayout mLayoutSignaturePad;
    /**
     * True when a signature is present, either drawn or restored. It decides whether the signature
     * bean sent alongside a BOOLEAN or TEXT change is marked for update.
     */
    private boolean mSignatureVisible = false;

    /**
     * Null until a conformity button is clicked. Restoring a stored answer does not set it, so
     * conformity companions go out with update turned off until the user clicks one of the
     * buttons.
     */
    private Boolean mConformityButton;
    /**
     * Bytes of the last drawn signature. Deleting the signature leaves them in place, but
     * setSignature(false) then keeps them from being marked for update.
     */
    private byte[] mSignatureByteArray;

    @Override
    protected void initOnCreateView() throws PlatformException {
        mBtnConforme = (Button) mRootView.findViewById(R.id.btConforme);
        mBtnNonConforme = (Button) mRootView.findViewById(R.id.btNonConforme);
        mCommentButton = (FrameLayout) mRootView.findViewById(R.id.commentButton);
        mCommentText = (TextView) mRootView.findViewById(R.id.commentText);
        mDelete = (ImageView) mRootView.findViewById(R.id.delete);
        mSignature = (ImageView) mRootView.findViewById(R.id.signature);
        mGestureView = (GestureOverlayView) mRootView.findViewById(R.id.signaturePad);
        mLayoutSignaturePad = (RelativeLayout) mRootView.findViewById(R.id.layoutSignaturePad);
        // The cache is turned on so the drawing on the pad can be read back as a bitmap;
        // onGestureEnded turns it off again after each capture.
        mGestureView.setDrawingCacheEnabled(true);
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {

        String value = null;
        String statusValue = null;
        Boolean booleanStateHolder = null;

        // This is read before the emptiness check because it is also used at the end of the
        // method, to decide whether a closed record shows the image view instead of the pad.
        FileViewBean fileViewBeanSignature = (FileViewBean)ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.SIGNATURE);

        if (mControlViewBean.getResponses() != null && mControlViewBean.getResponses().isEmpty() == false) {
            booleanStateHolder = (Boolean) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.BOOLEAN);
            value = (String) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.TEXT);

            // A stored boolean restores the button selection and the result text. The signature
            // flag is then taken from a database query, not from the file bean.
            if(booleanStateHolder != null){
                setResult(booleanStateHolder);
                if(isSignature() == true){
                    setSignature(true);
                }else{
                    setSignature(false);
                }
            }
            if(value != null){
                mCommentButton.setVisibility(View.GONE);
                mCommentText.setVisibility(View.VISIBLE);
                mCommentText.setText(value);
                statusValue = value;
            } else{
                mCommentButton.setVisibility(View.VISIBLE);
                mCommentText.setVisibility(View.GONE);
                statusValue = "";            }
                // Both branches end with the comment view holding either the stored comment or an
                // empty string, so the dialog later opens prefilled only when a comment exists.
                mCommentText.setText(statusValue);
            // When a signature bean is present, the file check overrides the flag set above: a
            // missing file sets it to false.
            if (fileViewBeanSignature != null) {
                boolean display = displaySignaturePad(fileViewBeanSignature);
                setSignature(display);
            }
        }else{
            // With no stored answer, the result text falls back to the plain title with a false
            // state, and only while the activity is attached and not finishing, since the cast
            // needs it.
            if (getActivity() != null && getActivity().isFinishing() == false) {
                ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.title_result), false);
            }
        }

            // This runs in both branches, so a read-only record ends up without input listeners
            // whether or not it already has answers.
            manageClicksButton();

            // A closed record with no signature file gets the image view in place of the pad,
            // which leaves nothing to draw on.
            if (fileViewBeanSignature == null && mRecordViewBean != null && (mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized())) {
                mSignature.setVisibility(View.VISIBLE);
                mGestureView.setVisibility(View.GONE);
            }
    }

    @Override
    public void manageClicksButton() {
        // A null record is treated like a finished one: every listener is removed, so the screen
        // only shows the stored values.
        if(mRecordViewBean == null || mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized()){
            mBtnNonConforme.setOnClickListener(null);
            mBtnConforme.setOnClickListener(null);
            mCommentButton.setOnClickListener(null);
            mGestureView.removeAllOnGestureListeners();
            mDelete.setOnClickListener(null);
            mCommentText.setOnClickListener(null);
        } else {
            // Both buttons share one listener, which tells them apart by the tag of the clicked
            // view.
            mBtnNonConforme.setOnClickListener(mConformeClickListener);
            mBtnConforme.setOnClickListener(mConformeClickListener);
            mCommentButton.setOnClickListener(mCommentClickListener);
            mGestureView.addOnGestureListener(onGestureListener);
            mDelete.setOnClickListener(onDeleteClickListener);
            mCommentText.setOnClickListener(mCommentClickListener);
        }
    }

    @Override
    protected String getTitleFragment() throws PlatformException {
        return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME);
    }

    @Override
    protected String getSubtitleFragment() throws PlatformException {
        if(mControlViewBean != null && mControlViewBean.getTypeControl() != null && mControlViewBean.getTypeControl().getSubtitle() != null && mControlViewBean.getTypeControl().getSubtitle().trim().isEmpty() == false) {
            return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.SUBTITLE);
        }
        return null;
    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    //Gestion boutons conformes/non conformes
    private View.OnClickListener mConformeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Boolean value;
            // The tag is compared with the value_fait string: a match means conforming, and any
            // other tag means non-conforming. In both branches mConformityButton is set before
            // updateControl reads it.
            if (((String) v.getTag()).equals(getString(R.string.value_fait))) {
                mBtnConforme.setSelected(true);
                mBtnNonConforme.setSelected(false);
                value = true;
                mConformityButton = value;
                setResult(true);
            } else {
                mBtnConforme.setSelected(false);
                mBtnNonConforme.setSelected(true);
                value = false;
                setResult(false);
                mConformityButton = value;
            }
            // This sends BOOLEAN plus the signature companion. setSignature then applies the
            // current signature flag to the pad layout's selected state again.
            updateControl(mConformityButton, EnumTypeResponse.BOOLEAN);
            setSignature(mSignatureVisible);
        }
    };

    /**
     * Null clears all three result states. True shows the conforming text with a true state. False
     * shows the non-conforming text and sets only the third state. The buttons are reselected even
     * when the activity is gone, while the activity calls need it attached and not finishing.
     */
    private void setResult(Boolean flag) {
        if(flag == null){
            if (getActivity() != null && getActivity().isFinishing() == false) {
                ((ProcessusActivity) getActivity()).setResultTextStates(false, false, false);
            }
        } else {
            if (flag) {
                if (getActivity() != null && getActivity().isFinishing() == false) {
                    ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.value_conforme), true);
                }
                mBtnConforme.setSelected(true);
                mBtnNonConforme.setSelected(false);
            } else {
                if (getActivity() != null && getActivity().isFinishing() == false) {
                    ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.value_non_conforme), false);
                    ((ProcessusActivity) getActivity()).setResultTextStates(false, false, true);
                }
                mBtnConforme.setSelected(false);
                mBtnNonConforme.setSelected(true);
            }
        }
    }

    //Gestion du bouton commentaire

    private View.OnClickListener mCommentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is prefilled with the current comment text. Editing is allowed only while
            // the record is not finished, and isLimit is passed as false.
            String valueEditText = null;
            if(mCommentText.getText() != null){
                valueEditText = mCommentText.getText().toString();
            }

            FragmentManager fragmentManager = getFragmentManager();
            Bundle args = new Bundle();
            args.putString("noteString", valueEditText);
            args.putBoolean("isModify", !mRecordViewBean.isFinished());
            args.putBoolean("isLimit", false);

            TextEntryDialog myDialog = new TextEntryDialog();
            myDialog.setArguments(args);
            myDialog.setTitleBar(getString(R.string.comment));
            myDialog.setListenerClose(mCloseListener);
            myDialog.show(fragmentManager, "TextEntryDialog");

        }
    };


    //Validation de la dialog comment
    private TextEntryDialog.CloseListener mCloseListener = new TextEntryDialog.CloseListener() {
        @Override
        public void onOkClicked(String value){
            // The text view takes the dialog's value in every case. A non-empty value is sent as
            // TEXT with both companions, while an empty one deletes the TEXT response and brings
            // the comment button back.
            mCommentText.setText(value);
            if (value.isEmpty() == false) {
                updateControl(value, EnumTypeResponse.TEXT);
                mCommentButton.setVisibility(View.GONE);
                mCommentText.setVisibility(View.VISIBLE);
            } else {
                deleteResponse(EnumTypeResponse.TEXT);
                mCommentButton.setVisibility(View.VISIBLE);
                mCommentText.setVisibility(View.GONE);
            }
            // The click listener is attached to the comment view again, so a saved comment can be
            // reopened by tapping it.
            mCommentText.setOnClickListener(mCommentClickListener);
        }
    };

    private GestureOverlayView.OnGestureListener onGestureListener = new GestureOverlayView.OnGestureListener(){

        @Override
        public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
            // Starting to draw hides any restored signature image so the live pad is visible.
            mSignature.setVisibility(View.GONE);
            mGestureView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onGesture(GestureOverlayView overlay, MotionEvent event) {
        }

        @Override
        public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
            // Enabling the drawing cache before the copy and disabling it afterwards discards the
            // cache, so each capture is rebuilt from the current strokes instead of reusing an
            // earlier one.
            mGestureView.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(mGestureView.getDrawingCache());
            mGestureView.setDrawingCacheEnabled(false);
            // The encoded bytes are kept so that later BOOLEAN or TEXT changes can send them again
            // as the signature companion.
            mSignatureByteArray = BitmapHelper.getBitmapAsByteArray(bitmap, true);

            // The signature is sent as SIGNATURE with the conformity companion. The signature flag
            // is then set, and the delete icon is shown and wired.
            updateControl(mSignatureByteArray, EnumTypeResponse.SIGNATURE);
            setSignature(true);
            mDelete.setVisibility(View.VISIBLE);
            mDelete.setOnClickListener(onDeleteClickListener);
        }

        @Override
        public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
        }

    };

    private String mInputValue = null;

    private View.OnClickListener onDeleteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mSignature.setVisibility(View.GONE);
            mDelete.setVisibility(View.GONE);
            mGestureView.setVisibility(View.VISIBLE);
            // Any running clear animation is cancelled before the strokes are cleared.
            mGestureView.cancelClearAnimation();
            mGestureView.clear(true);
            // Only the SIGNATURE response is deleted; the conformity and comment answers stay. The
            // signature flag turns false, so the old bytes are no longer marked for update.
            deleteResponse(EnumTypeResponse.SIGNATURE);
            setSignature(false);
        }
    };

    private boolean isSignature(){
        boolean isSignature = false;
        try {
            ControlResponseDAO signatureControlResponseHelper = ControlResponseDAO.getInstance();
            // This checks the database rather than the view: any stored SIGNATURE response for
            // this control counts. A database error is logged and treated as no signature.
            List<ControlResponse> responses = signatureControlResponseHelper.findByControlAndType(mControlViewBean.getIdOnTablet(), EnumTypeResponse.SIGNATURE);
            if(responses != null && responses.isEmpty() == false){
                isSignature = true;
            }
        } catch (DatabaseException e) {
            mLogger.error("error withdrawing signature", e);
        }
        return isSignature;
    }


    private boolean displaySignaturePad(FileViewBean fileViewBean) {
        // This returns true only when the file resolved from the bean exists. In that case the
        // decoded image replaces the pad, and the delete icon appears only while the record is
        // neither finished nor being finalized.
        File signatureFile = FileHelper.getDataFile(fileViewBean.getPath(), fileViewBean.isInternalAppIcon());
        if (signatureFile != null && signatureFile.exists()) {
            Bitmap bitmapSignature = BitmapFactory.decodeFile(signatureFile.getAbsolutePath());
            mSignature.setImageBitmap(bitmapSignature);

            mSignature.setVisibility(View.VISIBLE);
            mGestureView.setVisibility(View.GONE);

            if (mRecordViewBean != null && mRecordViewBean.isFinished() == false && mRecordViewBean.isBeingFinalized() == false) {
                mDelete.setVisibility(View.VISIBLE);
            }
            return true;
        }
        return false;
    }


    private void setSignature(boolean visible) {
        // The pad layout's selected state mirrors the flag, so the view state and what
        // updateControl sends change together.
        mSignatureVisible = visible;
        mLayoutSignaturePad.setSelected(visible);
    }


    /**
     *  UPDATE RESPONSES
     */

    protected void updateControl(Object inputValue, EnumTypeResponse typeResponse) {
        // For example, a TEXT change with a drawn signature and no button clicked yet sends TEXT,
        // then SIGNATURE with the bytes marked for update, then BOOLEAN with null marked not to
        // update. A BOOLEAN change adds only the signature companion, and a SIGNATURE change adds
        // only the conformity one.
        ResponseBean responseBean = new ResponseBean(true, typeResponse, inputValue);
        List<ResponseBean> listResponsesBeans = new ArrayList<>();
        listResponsesBeans.add(responseBean);

        if(typeResponse == EnumTypeResponse.BOOLEAN || typeResponse == EnumTypeResponse.TEXT){
            ResponseBean signatureBean = new ResponseBean(true, EnumTypeResponse.SIGNATURE, mSignatureByteArray);
            // The companion is still sent when no signature is shown, but with update turned off.
            if(mSignatureVisible == false){
                signatureBean.setUpdateResponse(false);
            }
            listResponsesBeans.add(signatureBean);
        }

        if(typeResponse == EnumTypeResponse.SIGNATURE || typeResponse == EnumTypeResponse.TEXT){
            ResponseBean conformityBean = new ResponseBean(true, EnumTypeResponse.BOOLEAN, mConformityButton);
            if(mConformityButton == null){
                conformityBean.setUpdateResponse(false);
            }
            listResponsesBeans.add(conformityBean);
        }

        mListener.onItemSelected(mControlViewBean, this, listResponsesBeans);
    }

    protected void deleteResponse(EnumTypeResponse typeResponse){
        // Unlike updateControl, the bean carries false as its first argument and a null value, and
        // no companion responses are added.
        ResponseBean responseBean = new ResponseBean(false, typeResponse, null);
        List<ResponseBean> listResponsesBeans = new ArrayList<>();
        listResponsesBeans.add(responseBean);
        mListener.onItemSelected(mControlViewBean, this, listResponsesBeans);
    }


    @Override
    protected boolean hideResultLayout() {
        return false;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_ctrl_validation_signature;
    }
}
