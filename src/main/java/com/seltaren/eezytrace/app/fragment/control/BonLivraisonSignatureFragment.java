/*
 * Captures two handwritten signatures on separate gesture pads, one tagged "LIVREUR" and one
 * tagged "RESPONSABLE", and stores each as a SIGNATURE response of the current control, told apart
 * by its text response. When a stroke ends, a snapshot of the pad is turned into bytes and passed
 * to updateControl, which creates or updates the matching response through the control-format
 * factory, recomputes the control state and notifies mListener. A delete icon clears its pad and
 * calls deleteResponse, which removes the stored response, resets the control to ONGOING and saves
 * it. Saved signatures are shown as images in place of the pads, and the gesture listeners are
 * attached only while the record is neither finished nor being finalized.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.beans.controlFormat.ControlFormatFactoryBuilder;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.FileViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.helper.BitmapHelper;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.common.ControlState;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment to capture the delivery person and manager signatures
 */
public class BonLivraisonSignatureFragment extends EezyTraceFragment {

    /**
     * Logger
     */
    public static final Logger mLogger = Logger
            .getLogger(BonLivraisonSignatureFragment.class);

    /**
     * Signature
     */
    private GestureOverlayView mGestureViewLivreur;
    /**
     * Pad for the second signer; every step on it mirrors the "LIVREUR" pad with the "RESPONSABLE"
     * tag.
     */
    private GestureOverlayView mGestureViewResponsable;
    /**
     * Shared by both pads: it holds the bytes of whichever signature was drawn last and is
     * overwritten at each gesture end.
     */
    private byte[] mSignatureByteArray;
    /**
     * Image views that show a stored signature file; each one and its pad are toggled so that only
     * one of the two is visible.
     */
    private ImageView mSignatureLivreur;
    private ImageView mSignatureResponsable;

    // Delete view
    private ImageView mDeleteLivreurSignature;
    /**
     * Delete icons stay hidden until a signature is captured, or is loaded while the record is
     * still editable.
     */
    private ImageView mDeleteResponsableSignature;

    /**
     * Attached or removed by manageClicksButton, so a read-only record never reaches updateControl
     * from this pad.
     */
    private GestureOverlayView.OnGestureListener onGestureListenerLivreur = new GestureOverlayView.OnGestureListener() {
        @Override
        public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
            // A new stroke hides the stored image and brings the pad back, so the new drawing
            // replaces the old signature on screen.
            mSignatureLivreur.setVisibility(View.GONE);
            mGestureViewLivreur.setVisibility(View.VISIBLE);
        }

        // Intermediate stroke events are ignored; only the start and the end of a gesture matter.
        @Override
        public void onGesture(GestureOverlayView overlay, MotionEvent event) {

        }

        // Runs at the end of each stroke, so a signature made of three strokes saves three times;
        // each save finds the same "LIVREUR" response by its text and updates it rather than
        // adding a new one.
        @Override
        public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
            // The drawing cache is switched on only around the snapshot, and the bitmap is taken
            // from it before it is switched off again.
            mGestureViewLivreur.setDrawingCacheEnabled(true);
            Bitmap b = Bitmap
                    .createBitmap(mGestureViewLivreur.getDrawingCache());

            mGestureViewLivreur.setDrawingCacheEnabled(false);
            // The bitmap goes through BitmapHelper to become the byte array that updateControl
            // stores as the response value.
            mSignatureByteArray = BitmapHelper.getBitmapAsByteArray(
                    b, true);
            // update control according to response
            updateControl(mSignatureByteArray, EnumTypeResponse.SIGNATURE, "LIVREUR");
            // display delete button on signature
            mDeleteLivreurSignature.setVisibility(View.VISIBLE);
            // The listener is set here because the icon has none when no signature was loaded in
            // initOnActivityCreated.
            mDeleteLivreurSignature.setOnClickListener(onDeleteClickListenerForLivreur);
        }

        @Override
        public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {

        }
    };

    /**
     * Same flow as the "LIVREUR" listener, writing to the "RESPONSABLE" response and using its own
     * pad, image and delete icon.
     */
    private GestureOverlayView.OnGestureListener onGestureListenerResponsable = new GestureOverlayView.OnGestureListener() {
        @Override
        public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
            mSignatureResponsable.setVisibility(View.GONE);
            mGestureViewResponsable.setVisibility(View.VISIBLE);
        }

        @Override
        public void onGesture(GestureOverlayView overlay, MotionEvent event) {

        }

        @Override
        public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
            // Snapshot of the second pad, taken the same way as for the first one.
            mGestureViewResponsable.setDrawingCacheEnabled(true);
            Bitmap b = Bitmap
                    .createBitmap(mGestureViewResponsable.getDrawingCache());

            mGestureViewResponsable.setDrawingCacheEnabled(false);
            mSignatureByteArray = BitmapHelper.getBitmapAsByteArray(
                    b, true);
            // update control according to response
            updateControl(mSignatureByteArray, EnumTypeResponse.SIGNATURE, "RESPONSABLE");
            // display delete button on signature
            mDeleteResponsableSignature.setVisibility(View.VISIBLE);
            // Ensures the icon can delete a signature that was drawn in this session.
            mDeleteResponsableSignature.setOnClickListener(onDeleteClickListenerForResponsable);
        }

        @Override
        public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {

        }
    };


    /**
     * Delete listener
     */
    private View.OnClickListener onDeleteClickListenerForLivreur = new View.OnClickListener() {
        // Resets the first signer's area to an empty, visible pad and removes the stored response.
        @Override
        public void onClick(View view) {
            // display gesture view and hide image view of signature
            mSignatureLivreur.setVisibility(View.GONE);
            // hide delete icon
            mDeleteLivreurSignature.setVisibility(View.GONE);
            mGestureViewLivreur.setVisibility(View.VISIBLE);
            // erase signature
            mGestureViewLivreur.cancelClearAnimation();
            // cancelClearAnimation stops any fade still running before clear(true) erases the
            // strokes from the pad.
            mGestureViewLivreur.clear(true);
            // Only the stored response whose text is "LIVREUR" is removed; the second signature is
            // kept.
            deleteResponse(EnumTypeResponse.SIGNATURE, "LIVREUR");
        }
    };

    /**
     * Mirror of the first delete listener for the "RESPONSABLE" signature.
     */
    private View.OnClickListener onDeleteClickListenerForResponsable = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // display gesture view and hide image view of signature
            mSignatureResponsable.setVisibility(View.GONE);
            // hide delete icon
            mDeleteResponsableSignature.setVisibility(View.GONE);
            mGestureViewResponsable.setVisibility(View.VISIBLE);
            // erase signature
            mGestureViewResponsable.cancelClearAnimation();
            mGestureViewResponsable.clear(true);
            // Removes only the stored response whose text is "RESPONSABLE".
            deleteResponse(EnumTypeResponse.SIGNATURE, "RESPONSABLE");
        }
    };

    /**
     * {@link EezyTraceFragment#initOnCreateView()}
     */
    @Override
    protected void initOnCreateView() throws PlatformException {
        // Views come from mRootView, so this method must run before any listener or
        // initOnActivityCreated touches them.
        mSignatureLivreur = (ImageView) mRootView
                .findViewById(R.id.signature_livreur);

        mSignatureResponsable = (ImageView) mRootView
                .findViewById(R.id.signature_responsable);

        mGestureViewLivreur = (GestureOverlayView) mRootView
                .findViewById(R.id.signature_pad_livreur);

        mGestureViewResponsable = (GestureOverlayView) mRootView
                .findViewById(R.id.signature_pad_responsable);

        // The cache is on from the start; onGestureEnded switches it on again before each snapshot
        // and off right after.
        mGestureViewLivreur.setDrawingCacheEnabled(true);
        mGestureViewResponsable.setDrawingCacheEnabled(true);

        mDeleteLivreurSignature = (ImageView) mRootView.findViewById(R.id.delete_livreur_signature);

        mDeleteResponsableSignature = (ImageView) mRootView.findViewById(R.id.delete_responsable_signature);
    }

    /**
     * {@link EezyTraceFragment#initOnActivityCreated()}
     */
    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // mTypeControl is reloaded by id because getTitleFragment and getSubtitleFragment
        // translate its name and subtitle.
        mTypeControl = TypeControlDAO.getInstance().findById(
                mControlViewBean.getTypeControl().getId());

        // The SIGNATURE lookup is cast to a list; both signatures share this type and are told
        // apart only by their text response.
        List<ControlResponseViewBean> responsesSign = (List<ControlResponseViewBean>) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.SIGNATURE);

        if (responsesSign != null && !responsesSign.isEmpty()) {
            for (ControlResponseViewBean responseViewBean : responsesSign) {
                // A text of "LIVREUR" or "RESPONSABLE" picks the area; responses with a null or
                // other text are skipped.
                if (responseViewBean.getTextResponse() != null && responseViewBean.getTextResponse().equals("LIVREUR")) {
                    // display signature with possibility to erase it
                    displaySignaturePad(responseViewBean.getFile(), mSignatureLivreur, mGestureViewLivreur, mDeleteLivreurSignature);
                    // The delete listener is attached even when the file is missing and the icon
                    // stays hidden.
                    mDeleteLivreurSignature.setOnClickListener(onDeleteClickListenerForLivreur);
                } else if (responseViewBean.getTextResponse() != null && responseViewBean.getTextResponse().equals("RESPONSABLE")) {
                    // display signature with possibility to erase it
                    displaySignaturePad(responseViewBean.getFile(), mSignatureResponsable, mGestureViewResponsable, mDeleteResponsableSignature);
                    mDeleteResponsableSignature.setOnClickListener(onDeleteClickListenerForResponsable);
                }
            }
        }
        // Must run after the loop above; it decides whether strokes on either pad are listened to
        // at all.
        manageClicksButton();

        // if record is finished, controls can not be updated
        if (mRecordViewBean != null
                && (mRecordViewBean.isFinished()
                || mRecordViewBean.isBeingFinalized())) {
            // display signature
            mSignatureLivreur.setVisibility(View.VISIBLE);
            // hide gesture view
            mGestureViewLivreur.setVisibility(View.GONE);

            // display signature
            mSignatureResponsable.setVisibility(View.VISIBLE);
            // hide gesture view
            mGestureViewResponsable.setVisibility(View.GONE);
        }
    }

    /**
     * A null record counts as read-only here, so both pads ignore gestures in that case.
     */
    @Override
    public void manageClicksButton() {
        // if record is finished, controls can not be updated
        if (mRecordViewBean == null
                || mRecordViewBean.isFinished()
                || mRecordViewBean.isBeingFinalized()) {
            // remove on gesture listener from gesture view
            mGestureViewLivreur.removeOnGestureListener(onGestureListenerLivreur);

            mGestureViewResponsable.removeOnGestureListener(onGestureListenerResponsable);
        } else {
            // A listener added again on a later call is passed straight to the pad; nothing here
            // checks whether it was already attached.
            mGestureViewLivreur
                    .addOnGestureListener(onGestureListenerLivreur);

            mGestureViewResponsable
                    .addOnGestureListener(onGestureListenerResponsable);
        }
    }

    /**
     * {@link EezyTraceFragment#getTitleFragment()}
     */
    @Override
    protected String getTitleFragment() {
        // get and display label
        return LocaleHelper.getInstance().getTrad(mTypeControl,
                EnumParamTranslateFieldName.NAME);
    }

    /**
     * {@link EezyTraceFragment#getSubtitleFragment()}
     */
    @Override
    protected String getSubtitleFragment() {
        // first controls contains always sub type of element
        // get associated element
        Element elementFound;
        // The element label comes from the record's first control with an element response, for
        // example subtitle "Zone" and label "Quai 2" give "Zone - Quai 2".
        try {
            elementFound = (Element) RecordHelper
                    .getFirstControlWithElementResponse(
                            mRecordViewBean, true);
            if (mTypeControl != null
                    && mTypeControl.getSubtitle() != null
                    && !mTypeControl.getSubtitle().trim().isEmpty()) {
                return LocaleHelper.getInstance().getTrad(mTypeControl,
                        EnumParamTranslateFieldName.SUBTITLE)
                        + " - " + elementFound.getLabel();
            } else {
                return elementFound.getLabel();
            }
        } catch (PlatformException e) {
            // When the element lookup throws, the subtitle is shown alone, or nothing when the
            // type control has no non-blank subtitle.
            if (mTypeControl != null
                    && mTypeControl.getSubtitle() != null
                    && !mTypeControl.getSubtitle().trim().isEmpty()) {
                return LocaleHelper.getInstance().getTrad(mTypeControl,
                        EnumParamTranslateFieldName.SUBTITLE);
            } else {
                return null;
            }
        }
    }

    /**
     * {@link EezyTraceFragment#getLayoutResourceId()}
     */
    @Override
    protected int getLayoutResourceId() {
        // The layout must contain the two pads, two images and two delete icons looked up in
        // initOnCreateView.
        return R.layout.fragment_ctrl_bon_livraisons_signatures;
    }

    /**
     * {@link EezyTraceFragment#hideResultLayout()}
     */
    @Override
    protected boolean hideResultLayout() {
        // Signatures carry no separate result area, so the common result layout is hidden.
        return true;
    }

    /**
     * {@link EezyTraceFragment#showFooterBar()}
     */
    @Override
    protected boolean showFooterBar() {
        // The footer bar stays visible on this screen.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Shows a stored signature in place of its pad and returns true only when the data file
     * exists; otherwise the views are left as they were and false is returned.
     */
    private boolean displaySignaturePad(FileViewBean file, ImageView signature, GestureOverlayView signaturePad, View deleteSignaturePad) {
        // test if signature exists

        File dataFile = FileHelper.getDataFile(
                file.getPath(),
                file.isInternalAppIcon());

        // A missing file leaves the pad usable so the signer can draw again.
        if (dataFile != null && dataFile.exists()) {
            // create bitmap from file
            signature.setImageBitmap(BitmapFactory.decodeFile(dataFile
                    .getAbsolutePath()));

            // display signature
            signature.setVisibility(View.VISIBLE);
            // hide gesture view
            signaturePad.setVisibility(View.GONE);
            // display delete button if status of record is not finished
            if (mRecordViewBean != null
                    && !mRecordViewBean.isFinished()
                    && !mRecordViewBean.isBeingFinalized()) {
                // display delete button on signature
                deleteSignaturePad.setVisibility(View.VISIBLE);
            }
            // The delete icon is shown only for a non-null, editable record, while the image is
            // shown in every case.
            return true;
        }

        // False means nothing was displayed and the pad still awaits a drawing.
        return false;
    }

    /**
     * Create signature response
     *
     * @param object       byte[] of signature
     * @param typeResponse enum of response type
     * @param textResponse signer of the signature
     */
    protected void updateControl(Object object, EnumTypeResponse typeResponse, String textResponse) {
        // Any PlatformException is caught and logged, so the pad, image and delete icon keep their
        // new state even when the save fails.
        try {

            // Existing signature responses are read from the view bean, not from the database, to
            // find the one to update.
            List<ControlResponseViewBean> responses = (List<ControlResponseViewBean>) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.SIGNATURE);

            ControlResponseViewBean responseToUpdate = null;
            // The loop keeps the last response whose text matches, so with duplicates the later
            // one is the one updated.
            if (responses != null && responses.size() > 0) {
                for (ControlResponseViewBean responseViewBean : responses) {
                    if (responseViewBean.getTextResponse() != null && responseViewBean.getTextResponse().equals(textResponse)) {
                        responseToUpdate = responseViewBean;
                    }
                }
            }

            // "resp_string" carries the signature bytes and "resp_string_value" the signer tag;
            // the format implementation reads both from this map.
            Map<String, Object> mapResponseValues = new HashMap<String, Object>();
            mapResponseValues.put(
                    "resp_string",
                    object);
            mapResponseValues.put(
                    "resp_string_value",
                    textResponse);

            // The control entity is reloaded by its tablet id so the response is written against
            // the stored state.
            Control control = ControlDAO.getInstance().findById(
                    mControlViewBean.getIdOnTablet());

            ControlFormatFactoryBuilder builder = new ControlFormatFactoryBuilder();

            // The format code picks the implementation; a matched response is passed converted by
            // create(), while null makes it add a new response.
            builder.createControlFormatFactory()
                    .getInstanceWithCode(control.getFormat())
                    .createOrUpdateResponseOnDatabase(control,
                            responseToUpdate != null ? responseToUpdate.create() : null,
                            EnumTypeResponse.SIGNATURE, mapResponseValues, null, null);

            // update control view bean
            mControlViewBean.fill(control);
            // assign control result
            Control ctrl = ControlHelper.updateState(builder
                            .createControlFormatFactory(control.getTypeControl())
                            .getInstanceWithCode(mControlViewBean.getFormat())
                            .getState(mControlViewBean),
                    control,
                    SessionApplication.getInstance()
                            .getUserLocal());
            // The view bean is filled twice: first so getState sees the new response, then with
            // the control returned by ControlHelper.updateState.
            mControlViewBean.fill(ctrl);
            // The listener gets null responses because the signature is already saved here.
            mListener.onItemSelected(mControlViewBean, this, null);

        } catch (PlatformException ex) {
            // Errors are only logged; the caller never learns that the save failed.
            mLogger.error(getActivity(),
                    "Error during creating response for control",
                    ex);
        }
    }

    /**
     * Delete signature response
     */
    protected void deleteResponse(EnumTypeResponse typeResponse, String textResponse) {
        // When no stored response matches, there is nothing to delete and the method returns.
        try {
            // get list of signature contained on control
            List<?> controlResponses = ControlResponseDAO.getInstance().findByControlAndTypeAndTextValue(
                    mControlViewBean.getIdOnTablet(),
                    typeResponse, textResponse);

            // The lookup is by control, response type and text, so the other signer's response is
            // never matched.
            if (controlResponses.isEmpty()) {
                return;
            }

            // get first one to delete it
            ControlResponse controlResponse = (ControlResponse) controlResponses.get(0);

            // The first view-bean response with the same text is dropped from the in-memory list
            // so the screen matches the database.
            List<ControlResponseViewBean> controlResponsesOnView = mControlViewBean.getResponses();

            for (ControlResponseViewBean controlResponseViewBean : controlResponsesOnView) {
                if (controlResponseViewBean.getTextResponse() != null && controlResponseViewBean.getTextResponse().equals(textResponse)) {
                    // delete from list
                    mControlViewBean.getResponses().remove(controlResponseViewBean);
                    // The break is required: removing from the list while the for-each goes on
                    // would throw ConcurrentModificationException.
                    break;
                }
            }

            // Only the first stored match is deleted; any further duplicates with the same text
            // remain.
            ControlHelper.deleteResponse(controlResponse,
                    false);

            // set datetime end to null (control is no longer working)
            mControlViewBean.setEndDate(null);

            // set status of control back to ONGOING
            ControlState status = ControlStateDAO.getInstance().findById(
                    EnumControlState.ONGOING.getId());

            // Status is loaded from the ControlState table by the ONGOING id, since the control is
            // no longer complete.
            mControlViewBean.setState(status);
            // remove last modified
            mControlViewBean.setUser(null);

            // The control is rebuilt from the view bean with create() and saved, so the cleared
            // end date, state and user are written.
            ControlDAO.getInstance().createOrUpdate(
                    mControlViewBean.create());

            // Notifies the parent with the updated view bean and no new responses.
            mListener.onItemSelected(mControlViewBean, this, null);

        } catch (PlatformException e) {
            // As in updateControl, failures are only logged.
            mLogger.error(getActivity(), "error during delete signature", e);
        }
    }
}
