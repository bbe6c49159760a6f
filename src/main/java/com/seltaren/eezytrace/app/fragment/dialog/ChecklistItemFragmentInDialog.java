/*
 * Displays and edits one checklist item inside a multi-item dialog. The item is an OK/KO/N-A
 * choice plus, when the control's JSON parameters allow it, a free-text comment and pictures. It
 * works on the inherited record and control (mRecordViewBean, mControl), whose response list holds
 * beans typed BOOLEAN, NA, TEXT or PHOTO; initControlResponses sorts them into fields and redraws
 * the view from them. Taps and comment actions are handed to the inherited updateControl, and the
 * overridden saveResponse flags the previous response, builds or replaces the new one through the
 * control's format factory, and maps the answer to a control state. Media changes published
 * elsewhere reload the record and control and notify the parent MultiChecklistItemDialogFragment.
 */
package com.seltaren.eezytrace.app.fragment.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezyandroidlib.fragment.dialog.InformativeCustomizableDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.CheckListMultiPicturesAdapter;
import com.seltaren.eezytrace.app.dialog.PhotoCaptureDialog;
import com.seltaren.eezytrace.app.dialog.PhotoViewerDialog;
import com.seltaren.eezytrace.app.fragment.dialog.multi.MultiChecklistItemDialogFragment;
import com.seltaren.eezytrace.app.fragment.dialog.utils.EezyTraceFragmentInDialog;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.widget.CustomEditText;
import com.seltaren.eezytrace.app.widget.OnCustomEditTextChangeListener;
import com.seltaren.eezytrace.app.widget.utils.ItemClickSupport;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.controlFormat.ControlFormatFactoryBuilder;
import com.seltaren.eezytrace.beans.jsonparam.CheckListMediasParamsBean;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumChecklistChoice;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.common.ControlState;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementAttribute;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.mvp.service.MediasInControlResponsePublished;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also listens for comment text changes and for results from the photo capture and photo viewer
 * dialogs, which both call back into this fragment.
 */
public class ChecklistItemFragmentInDialog  extends EezyTraceFragmentInDialog implements OnCustomEditTextChangeListener, PhotoCaptureDialog.PhotosCaptureListener, PhotoViewerDialog.PhotosViewerListener {

    private ImageView mControlMandatory, mPictureMandatory, mCommentMandatory;
    private AppCompatTextView textViewTitle, textViewAsk;
    protected TextView mResult;
    protected RelativeLayout mResultLayout;
    private ImageView mPictureAddButton;
    private ImageView mCommentModifyButton, mCommentClearButton;
    private ImageView mValuesOKImg, mValuesKOImg;
    private AppCompatTextView mValuesNAText;
    /**
     * Set from the fragment arguments; when true, no record is created and the OK/KO/N-A listeners
     * are not attached, so the item is read-only.
     */
    private boolean mParentRecordIsFinished;
    private LinearLayout mCommentAddButtonLayout, mPictureAddButtonLayout;
    private ImageView mCommentIsMandatoryIcon, mPictureIsMandatoryIcon;
    private CustomEditText mCommentEditText ;
    private AppCompatTextView mCommentValidationButton;
    /**
     * Holds the live BOOLEAN or NA response of the control, whichever was found last in
     * initControlResponses; null when the item is unanswered.
     */
    private ControlResponseViewBean mBooleanControlResponseViewBean;
    /**
     * The live TEXT response, or null when no comment is saved. displayViewWithParamConditions
     * only opens the keyboard while this is null.
     */
    private ControlResponseViewBean mCommentControlResponse ;
    /**
     * Comment text typed but not yet validated, kept up to date by onTextChanged and
     * onTextCleared; it becomes the TEXT response value in saveResponse.
     */
    private String mCommentToAdd;
    /**
     * The same list instance is handed to the adapter by displayPictures, so clearing it in
     * clearView and notifying the adapter empties the grid.
     */
    private ArrayList<ControlResponseViewBean> mPicturesList ;
    private RecyclerView mPicturesRecyclerView;
    private Boolean mShowCommentCursor ;
    private CheckListMultiPicturesAdapter checkListMultiPicturesAdapter;
    protected List<ResponseBean> responseBeans = new ArrayList<>();
    /**
     * Three-state answer: true for OK, false for KO, null for no answer or N/A. saveResponse
     * derives the control state from it.
     */
    protected Boolean mResponseBoolean;
    protected FrameLayout mValuesOK, mValuesKO, mValuesNA, mValuesAddComments;
    /**
     * Parsed from the control's JSON parameters in initLayoutValue; it decides whether N/A,
     * comments and pictures are offered. It stays at its previous value when parsing fails.
     */
    protected CheckListMediasParamsBean mJsonParamData ;
    private AppCompatTextView mItemPosition;
    private String jsonParams;

    private static final Logger mLogger = Logger.getLogger(ChecklistItemFragmentInDialog.class);

    /**
     * Subscribed as soon as the instance is built, so the fragment receives events before its
     * views exist; the subscription is disposed in onDestroy.
     */
    private Disposable mMediasInControlResponseDisposable = MediasInControlResponsePublished.getInstance().subscribe(new Consumer<String>() {
        @Override
        public void accept(String mediasControlUUID) throws Exception {
            // if this event concerns our record and a media has been added then refresh view
            if (mRecordViewBean != null && mediasControlUUID.equals(mRecordViewBean.getUuid()) || mControl!=null && mControl.getUuid().equals(mediasControlUUID)) {
                // Reloads the record from the database and, when it still exists, refreshes both
                // beans in place before telling the parent the data changed.
                Record record = RecordDAO.getInstance().findByUuid(mRecordViewBean.getUuid());
                if (record != null) {
                    mRecordViewBean.fill(record);
                    // reload control session
                    mControl.fill(ControlDAO.getInstance().findByUuid(mControl.getUuid()));
                    updateRecordWhenDataChanged();
                }
            }
        }
    });


    /**
     * Builds the fragment with the element, its record and its position in the list;
     * initOnActivityCreated reads these arguments back under the same keys.
     */
    public static ChecklistItemFragmentInDialog newInstance(AbstractAuditedDataComponentEntity element, RecordViewBean record, int elementPosition) {
        ChecklistItemFragmentInDialog fragment = new ChecklistItemFragmentInDialog();
        Bundle args = new Bundle();
        args.putSerializable("FragmentElement", element);
        args.putSerializable("RecordID", record);
        args.putSerializable("SHOW_COMMENT_CURSOR", record);
        args.putSerializable("POSITION", elementPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_checklist_item_dialog;
    }

    @Override
    protected void initOnCreateView() throws PlatformException {
        initLayoutView();
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // Asks the base class to persist the record as soon as it is created, through
        // createRecord's call to initRecord.
        mNeedToSaveRecordWhenCreated = true;
        if (getArguments() != null) {
            mShowCommentCursor = getArguments().getBoolean("SHOW_COMMENT_CURSOR");
            mElementPosition = getArguments().getInt("POSITION");
            mParentRecordIsFinished = getArguments().getBoolean("record_is_finished");
        }
        // Must run after the arguments are read, because createRecord branches on
        // mParentRecordIsFinished.
        initElementRecord();
    }

    /**
     * Only looks up views and wires the picture grid; values are filled later by initLayoutValue,
     * once the record and control are known.
     */
    protected void initLayoutView(){
        textViewTitle = mRootView.findViewById(R.id.control_title);
        textViewAsk = mRootView.findViewById(R.id.control_ask);
        mControlMandatory = mRootView.findViewById(R.id.control_mandatory);
        mPictureMandatory = mRootView.findViewById(R.id.pictures_mandatory);
        mCommentMandatory = mRootView.findViewById(R.id.comment_mandatory);
        mResult = mRootView.findViewById(R.id.textViewResult);
        mResultLayout = mRootView.findViewById(R.id.resultLayout);
        mValuesOK = mRootView.findViewById(R.id.valuesOK);
        mValuesKO = mRootView.findViewById(R.id.valuesKO);
        mValuesNA = mRootView.findViewById(R.id.valuesNA);

        mValuesOKImg = mRootView.findViewById(R.id.values_ok_img);
        mValuesKOImg = mRootView.findViewById(R.id.values_ko_img);
        mValuesNAText = mRootView.findViewById(R.id.values_na_img);

        mCommentAddButtonLayout = mRootView.findViewById(R.id.comment_add_layout) ;
        mPictureAddButtonLayout = mRootView.findViewById(R.id.pictures_add_layout) ;

        mCommentIsMandatoryIcon = mRootView.findViewById(R.id.comment_mandatory);
        mPictureIsMandatoryIcon = mRootView.findViewById(R.id.pictures_mandatory);
        mCommentValidationButton = mRootView.findViewById(R.id.comment_add_validation_button);
        mPictureAddButton = mRootView.findViewById(R.id.add_images_button) ;
        mCommentEditText = mRootView.findViewById(R.id.comment_editText);
        mCommentModifyButton = mRootView.findViewById(R.id.comment_modify_button);
        mCommentClearButton = mRootView.findViewById(R.id.comment_clear_button);
        mCommentEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mPicturesRecyclerView = mRootView.findViewById(R.id.images_recyclerview) ;
        // Three columns: six pictures fill two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mPicturesRecyclerView.setLayoutManager(gridLayoutManager);
        checkListMultiPicturesAdapter = new CheckListMultiPicturesAdapter(getActivity());
        mPicturesRecyclerView.setAdapter(checkListMultiPicturesAdapter);
        mItemPosition = mRootView.findViewById(R.id.control_item_position) ;
    }

    @Override
    protected void initLayoutValue(AbstractAuditedDataComponentEntity element) {
        // An empty or null JSON parameter leaves mJsonParamData untouched, and then
        // displayViewWithParamConditions decides visibility from whatever value it already holds.
        if (mControl != null && mControl.getJsonParam() != null && !mControl.getJsonParam().isEmpty()) {
            jsonParams = mControl.getJsonParam();
            ObjectMapper objectMapper = new ObjectMapper();
            // Lets a single JSON value be read where the bean expects an array, so a lone medias
            // entry still yields a one-element array.
            objectMapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            try {
                mJsonParamData = objectMapper.readValue(jsonParams, CheckListMediasParamsBean.class);
            } catch (IOException e) {
                mLogger.error(getActivity(), "Error while parsing mControlViewBean.getJsonParam - CheckListMediasParamsBean" + mControl.getJsonParam());

            }
        }
        if (element != null) {
            // Labels carrying the checklist-item marker are not shown as a title; only the
            // description (the question) remains visible.
            if(!element.getLabel().contains("###CHECKLIST_ITEM")){
                textViewTitle.setVisibility(View.VISIBLE);
                textViewTitle.setText(element.getLabel());
            } else{
                textViewTitle.setVisibility(View.GONE);
            }

            textViewAsk.setText(element.getDescription());
            Animation animation = null;
            // A positive mDirection means the user moved forward, so the slide-out animation is
            // used; zero or negative uses slide-in.
            if (mDirection > 0) {
                animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_anim);
            } else {
                animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_anim);
            }
            textViewTitle.startAnimation(animation);
            textViewAsk.startAnimation(animation);

            // Assumes the element is an Element, because attributes such as BOLD and MANDATORY are
            // only reachable on that type.
            Element elementWithAttribute = (Element) element;
            ElementAttribute fontAttribute = elementWithAttribute.findElementAttributeWithCode("BOLD");
            ElementAttribute mandatoryAttribute = elementWithAttribute.findElementAttributeWithCode("MANDATORY");
            // The MANDATORY attribute marks the item only when its boolean value is present and
            // true; a missing attribute or a null value both hide the marker.
            if (mandatoryAttribute != null && mandatoryAttribute.getBooleanValue()!=null && mandatoryAttribute.getBooleanValue()) {
                mControlMandatory.setVisibility(View.VISIBLE);
            } else {
                mControlMandatory.setVisibility(View.GONE);
            }
            if (fontAttribute != null && fontAttribute.getBooleanValue()!=null && fontAttribute.getBooleanValue()) {
                textViewTitle.setTypeface(null, Typeface.BOLD);
            } else {
                textViewTitle.setTypeface(null, Typeface.NORMAL);
            }

            // Order matters: clearView resets the selection, initControlResponses restores it from
            // saved responses and sets mCommentControlResponse, and displayViewWithParamConditions
            // reads that field to decide whether to open the keyboard.
            clearView();
            initControlResponses();
            displayViewWithParamConditions();

            // When the record is finished or being finalized, or the parent record is finished, no
            // click listeners are attached, so the three choices cannot be changed.
            if((mRecordViewBean != null && (mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized())) || mParentRecordIsFinished) {
            } else{
                mValuesOK.setOnClickListener(mClickedHandler);
                mValuesKO.setOnClickListener(mClickedHandler);
                mValuesNA.setOnClickListener(mClickedHandler);
            }

            ElementAttribute picturesIsMandatory = ((Element) mElement).findElementAttributeWithCode("PICTURES_MANDATORY");
            if (picturesIsMandatory != null && picturesIsMandatory.getBooleanValue() != null && picturesIsMandatory.getBooleanValue()) {
                mRootView.findViewById(R.id.pictures_mandatory).setVisibility(View.VISIBLE);
            } else {
                mRootView.findViewById(R.id.pictures_mandatory).setVisibility(View.GONE);
            }
            ElementAttribute commentMandatory = ((Element) mElement).findElementAttributeWithCode("COMMENTS_MANDATORY");
            if (commentMandatory != null && commentMandatory.getBooleanValue() != null && commentMandatory.getBooleanValue()) {
                mRootView.findViewById(R.id.comment_mandatory).setVisibility(View.VISIBLE);
            } else {
                mRootView.findViewById(R.id.comment_mandatory).setVisibility(View.GONE);
            }
        }
        View headerView = mRootView.findViewById(R.id.dialogHeader) ;
        ((GradientDrawable)headerView.getBackground()).setColor(ContextCompat.getColor(getActivity(), R.color.blue_control_header)) ;
        // Shows a 1-based position, e.g. mElementPosition 2 with 10 elements displays "3 / 10".
        mItemPosition.setText(String.valueOf(mElementPosition +1) +" / " + mElementsCountTotal) ;
    }

    @Override
    protected void initLayoutValueWithDefaultValue(AbstractAuditedDataComponentEntity element) throws PlatformException{
    }

    @Override
    public void resetSpecificParams() {
        mShowCommentCursor = false ;
    }

    /**
     * The N/A button, the comment area and the picture area are each shown only if the parsed
     * parameters request them; with no parameters, all three are hidden.
     */
    private void displayViewWithParamConditions() {
        if(mJsonParamData != null){
            if(mJsonParamData.isAllowNa()){
                mValuesNA.setVisibility(View.VISIBLE);
            }
            if(mJsonParamData.getMedias() != null && mJsonParamData.getMedias().length>0) {
                // Media codes are matched as exact strings inside the medias array.
                if(Arrays.asList(mJsonParamData.getMedias()).contains("ADD_PICTURES")){
                    mRootView.findViewById(R.id.pictures_add_layout).setVisibility(View.VISIBLE);
                }
                if(Arrays.asList(mJsonParamData.getMedias()).contains("ADD_COMMENTS")) {
                    mRootView.findViewById(R.id.comment_add_layout).setVisibility(View.VISIBLE);
                    // Focus is given to the comment only when the caller asked for the cursor, the
                    // record is open and no comment is saved yet.
                    if (mShowCommentCursor && !mRecordViewBean.isFinished() && mCommentControlResponse==null) {
                        mCommentEditText.setEnabled(true);
                        mCommentEditText.requestFocus();
                        mCommentEditText.requestFocusFromTouch();
                        // The keyboard is opened 800 ms later, which lets the view settle before
                        // the soft input is forced.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                               showKeyboard() ;
                            }
                        }, 800);
                    }
                }
            } else{
                mRootView.findViewById(R.id.comment_add_layout).setVisibility(View.GONE);
                mRootView.findViewById(R.id.pictures_add_layout).setVisibility(View.GONE);
            }
        } else{
            mValuesNA.setVisibility(View.GONE);
            mRootView.findViewById(R.id.comment_add_layout).setVisibility(View.GONE);
            mRootView.findViewById(R.id.pictures_add_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the item's display from mControl's responses after clearing the previous
     * classification, so it can be called again after any save or reload.
     */
    @Override
    protected void initControlResponses(){
        mPicturesList = new ArrayList<>() ;
        mBooleanControlResponseViewBean = null ;
        mCommentControlResponse = null ;
        mCommentEditText.setText(null) ;

        // A control without a tablet id has no stored data, so the "no response" placeholder is
        // shown instead.
        if(mControl != null && mControl.getIdOnTablet() != null) {
            // init layout with saved data
            mRootView.findViewById(R.id.checklist_item_no_response).setVisibility(View.GONE);
            for (ControlResponseViewBean responseViewBean : mControl.getResponses()) {
                // Deleted responses and responses without a type are skipped. If several
                // BOOLEAN/NA or TEXT responses remain, the last one in list order wins; every
                // PHOTO response is kept.
                if(!responseViewBean.isDeleted() && responseViewBean.getTypeResponse() != null) {
                    if(responseViewBean.getTypeResponse().getId() == EnumTypeResponse.BOOLEAN.getId() || responseViewBean.getTypeResponse().getId() == EnumTypeResponse.NA.getId()) {
                        mBooleanControlResponseViewBean = responseViewBean;
                    } else if(responseViewBean.getTypeResponse().getId() == EnumTypeResponse.TEXT.getId()){
                        mCommentControlResponse = responseViewBean ;
                    } else if(responseViewBean.getTypeResponse().getId() == EnumTypeResponse.PHOTO.getId()) {
                        mPicturesList.add(responseViewBean) ;
                    }
                }
            }

            if(mBooleanControlResponseViewBean!=null) {
                // OK and KO are drawn as opposites of the stored boolean, e.g. false selects KO
                // and unselects OK.
                if(mBooleanControlResponseViewBean.getTypeResponse().getId() == EnumTypeResponse.BOOLEAN.getId() && !mBooleanControlResponseViewBean.isDeleted()){
                    mResponseBoolean = mBooleanControlResponseViewBean.getBoolResponse();
                    if(mResponseBoolean!= null && !mBooleanControlResponseViewBean.isDeleted()) {
                        mValuesOK.setSelected(mResponseBoolean);
                        mValuesKO.setSelected(!mResponseBoolean);
                        mValuesOKImg.setSelected(mResponseBoolean);
                        mValuesKOImg.setSelected(!mResponseBoolean);

                        if (!mRecordViewBean.isFinished()) {
                            enableAddImageClick() ;
                        }
                    }
                } else if(mBooleanControlResponseViewBean.getTypeResponse().getId() == EnumTypeResponse.NA.getId() && !mBooleanControlResponseViewBean.isDeleted()){
                    // For N/A the stored N/A value is copied into mResponseBoolean, and the
                    // mandatory icons are hidden as long as the record is open.
                    mResponseBoolean = mBooleanControlResponseViewBean.getNaResponse();
                    mValuesNA.setSelected(true);
                    mValuesNAText.setSelected(true);

                    if(!mRecordViewBean.isFinished()) {
                        enableAddImageClick() ;
                        hideMandatoryIcons();
                    }
                } else {
                    clearView() ;
                }
            } else {
                mBooleanControlResponseViewBean = null ;
                // A control with no answer but with other responses keeps its current drawing;
                // only an empty list resets the view.
                if(mControl.getResponses().isEmpty()){
                    clearView() ;
                }
            }

            if(mCommentControlResponse!=null){
                displayCommentIcon() ;
            } else if(!mRecordViewBean.isFinished() && mBooleanControlResponseViewBean != null) {
                mCommentEditText.setEnabled(true);
                hideModifyAndClearButtons() ;
            } else{
                mCommentEditText.setEnabled(false);
            }

            if(mPicturesList.size()>0){
                displayPictures() ;
            } else if(!mRecordViewBean.isFinished() && mBooleanControlResponseViewBean != null) {
                checkListMultiPicturesAdapter.setElements(null) ;
                checkListMultiPicturesAdapter.notifyDataSetChanged();
                mRootView.findViewById(R.id.pictures_list_empty_view).setVisibility(View.VISIBLE);
            } else {
                disableAddImageClick() ;
            }
        } else {
            mRootView.findViewById(R.id.checklist_item_no_response).setVisibility(View.VISIBLE);
        }
    }

    private void displayPictures() {
        mRootView.findViewById(R.id.pictures_list_empty_view).setVisibility(View.GONE);
        checkListMultiPicturesAdapter.setElements(mPicturesList);
        checkListMultiPicturesAdapter.notifyDataSetChanged();

        // A tap on a picture that has a file opens the viewer for the whole control, not only the
        // tapped picture.
        ItemClickSupport.addTo(mPicturesRecyclerView).setOnItemClickListener((recyclerView, position, v) -> {
            if(mPicturesList.get(position).getFile()!=null) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                PhotoViewerDialog photosViewerDialog = new PhotoViewerDialog(ChecklistItemFragmentInDialog.this, mRecordViewBean.getIdOnTablet(), mControl.getIdOnTablet(), null, false, true);
                photosViewerDialog.show(fm, "PhotoViewerDialog");
            }
        });
    }

    /**
     * Shows the saved comment read-only; on an open record the modify and clear buttons replace
     * the validate button.
     */
    private void displayCommentIcon(){
        mCommentEditText.setText(mCommentControlResponse.getTextResponse());
        mCommentEditText.setEnabled(false);

        if(!mRecordViewBean.isFinished()) {
            mCommentClearButton.setOnClickListener(mClickedHandler);
            mCommentModifyButton.setOnClickListener(mClickedHandler);
            // The button swap is delayed by 500 ms, and it runs after any visibility change that
            // text-change callbacks make in the meantime.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                mCommentValidationButton.setVisibility(View.GONE);
                mCommentClearButton.setVisibility(View.VISIBLE);
                mCommentModifyButton.setVisibility(View.VISIBLE);
            }, 500);
        } else{
            mCommentValidationButton.setVisibility(View.GONE);
        }
    }

    /**
     * Removes all selection and pictures from the screen but leaves the control's stored responses
     * untouched.
     */
    private void clearView() {
        mValuesOK.setSelected(false);
        mValuesKO.setSelected(false);
        mValuesOKImg.setSelected(false);
        mValuesKOImg.setSelected(false);
        mValuesNA.setSelected(false);
        mValuesNAText.setSelected(false);

        // Besides hiding the picture button, this disables the comment field, so both media inputs
        // stay closed until an answer exists.
        disableAddImageClick() ;

        hideModifyAndClearButtons() ;

        if(mPicturesList!=null){
            mPicturesList.clear();
        }
        if(checkListMultiPicturesAdapter!=null){
            checkListMultiPicturesAdapter.notifyDataSetChanged();
        }
        mRootView.findViewById(R.id.pictures_list_empty_view).setVisibility(View.VISIBLE);
    }

    private void disableAddImageClick() {
        mPictureAddButton.setVisibility(View.GONE);
        mPictureAddButton.setEnabled(false);
        mCommentEditText.setEnabled(false);
    }

    /**
     * Attaches the picture, comment-validation and text-change listeners each time it runs; it is
     * called when an answer is restored.
     */
    private void enableAddImageClick() {
        mPictureAddButton.setVisibility(View.VISIBLE);
        mPictureAddButton.setEnabled(true);
        mPictureAddButton.setOnClickListener(mClickedHandler);
        if(mCommentEditText!=null) {
            mCommentEditText.setEnabled(true);
            mCommentValidationButton.setOnClickListener(mClickedHandler);
            mCommentEditText.setTextWatcherListner(this);
        }
    }

    @Override
    protected ControlState saveResponse(EnumTypeResponse typeResponse) throws PlatformException {
        // The previous answer must be flagged (or removed) before the new one is built, because
        // createResponseWithFormatAndResp reads those flags.
        updateOldResponse(typeResponse) ;
        responseBeans.clear() ;
        Map<EnumTypeResponse, Object> mapResponsesToManage = new HashMap<>();

        // Each response type is saved against its own current bean, so an N/A answer replaces the
        // stored BOOLEAN one and a comment replaces only the stored TEXT one.
        if (typeResponse == EnumTypeResponse.BOOLEAN) {
            createResponseWithFormatAndResp(mControl, mBooleanControlResponseViewBean, EnumTypeResponse.BOOLEAN, mResponseBoolean);
        } else if(typeResponse == EnumTypeResponse.NA) {
            createResponseWithFormatAndResp(mControl, mBooleanControlResponseViewBean, EnumTypeResponse.NA, true);
        } else if(typeResponse == EnumTypeResponse.TEXT) {
            createResponseWithFormatAndResp(mControl, mCommentControlResponse, EnumTypeResponse.TEXT, mCommentToAdd);
        } else if (typeResponse == null) {
            // A null type is a withdrawal: mResponseBoolean is null, so nothing new is added and
            // only flags change, then the view is rebuilt from the updated list.
            createResponseWithFormatAndResp(mControl, mBooleanControlResponseViewBean, EnumTypeResponse.BOOLEAN, mResponseBoolean);
            initControlResponses();
        }

        // Only BOOLEAN and N/A answers and withdrawals change the state. Text responses keep the
        // control's current state.
        ControlState controlState = mControl.getState() ;
        // Example: a KO tap gives BOOLEAN with false and ends in FAILURE; OK gives SUCCESS; N/A
        // gives UNSPECIFIED; a withdrawal (null type, null answer) gives ONGOING.
        if(typeResponse == null || typeResponse == EnumTypeResponse.BOOLEAN || typeResponse == EnumTypeResponse.NA) {
            // Update control state
            if(mResponseBoolean == null && typeResponse != EnumTypeResponse.NA) {
                controlState = ControlStateDAO.getInstance().findById(EnumControlState.ONGOING.getId()) ;
            } else if(mResponseBoolean!= null && mResponseBoolean){
                controlState = ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId()) ;
            } else {
                if(typeResponse == EnumTypeResponse.NA){
                    controlState = ControlStateDAO.getInstance().findById(EnumControlState.UNSPECIFIED.getId()) ;
                }
                else{
                    controlState = ControlStateDAO.getInstance().findById(EnumControlState.FAILURE.getId()) ;
                }
            }
        }
        return controlState ;
    }

    @Override
    protected void createResponseWithFormatAndResp(ControlViewBean controlViewBean, ControlResponseViewBean oldResponse, EnumTypeResponse typeResponse, Object response) {
        ControlResponseViewBean responseToSave = null;
        // A null response saves nothing; clearing a comment relies on this, so that only the
        // deleted flag set by the click handler remains.
        if(response!= null) {
            try {
                // The factory picks the handler for the control's format code, which creates a new
                // response bean or updates the old one with the value.
                responseToSave = new ControlFormatFactoryBuilder().createControlFormatFactory().getInstanceWithCode(controlViewBean.getFormat()).createOrUpdateResponseViewBean(controlViewBean, oldResponse, typeResponse, response);
            } catch (PlatformException e) {
                // On failure responseToSave stays null, so the control keeps its old responses.
                e.printStackTrace();
            }
        } else {
            responseToSave = null ;
        }
        manageControlWithResponseToSave(responseToSave, oldResponse, controlViewBean) ;

        // Synchronises update and delete flags on the list. The entry with the same tablet id as
        // oldResponse copies its state and stops the loop. Entries before it that match the last
        // deleted response are flagged deleted, and every other entry before it is flagged
        // updated.
        for(ControlResponseViewBean controlResponseViewBean : mControl.getResponses()){
            if(oldResponse !=null &&controlResponseViewBean.getIdOnTablet() != null && oldResponse.getIdOnTablet()!= null && controlResponseViewBean.getIdOnTablet().equals(oldResponse.getIdOnTablet())){
                // An old response that was not updated, or was deleted, is recorded as the current
                // deleted one so later saves keep flagging it deleted.
                if(!oldResponse.isUpdated() || oldResponse.isDeleted()){
                    controlResponseViewBean.setUpdated(false);
                    controlResponseViewBean.setDeleted(oldResponse.isDeleted());
                    mDeletedResponseViewBean = controlResponseViewBean ;
                } else{
                    controlResponseViewBean.setUpdated(oldResponse.isUpdated());
                    controlResponseViewBean.setDeleted(false);
                }
                break;
            } else if(mDeletedResponseViewBean != null && controlResponseViewBean.getIdOnTablet() != null && controlResponseViewBean.getIdOnTablet().equals(mDeletedResponseViewBean.getIdOnTablet())){
                controlResponseViewBean.setUpdated(false);
                controlResponseViewBean.setDeleted(true);
            } else{
                controlResponseViewBean.setUpdated(true);
            }
        }
    }


    @Override
    protected void manageControlWithResponseToSave(ControlResponseViewBean controlResponseViewBean, ControlResponseViewBean oldControlResponseViewBean, ControlViewBean controlViewBean) {
        // Example: a first OK tap has no old bean, so the new response is appended; changing to KO
        // replaces the old bean in the list.
        if(controlResponseViewBean != null) {
            if(oldControlResponseViewBean == null){
                controlViewBean.getResponses().add(controlResponseViewBean) ;
            } else {
                replaceControlResponse(controlViewBean, oldControlResponseViewBean, controlResponseViewBean);
            }
        }
    }

    @Override
    protected ControlViewBean replaceControlResponse(ControlViewBean controlViewBean, ControlResponseViewBean oldControlResponseViewBean, ControlResponseViewBean response) {
        ControlResponseViewBean controlResponseToManage = null;
        for (ControlResponseViewBean responseViewBean : controlViewBean.getResponses()) {
            // Responses are matched by UUID. When none matches, the new response is still
            // appended, so the list can grow.
            if (responseViewBean.getUuid().equals(oldControlResponseViewBean.getUuid())) {
                controlResponseToManage = responseViewBean;
                break;
            }
        }
        if (controlResponseToManage != null) {
            controlViewBean.getResponses().remove(controlResponseToManage);
        }
        // The replacement goes to the end of the list, so response order changes after each
        // update.
        controlViewBean.getResponses().add(response) ;

        return controlViewBean;
    }

    protected void updateOldResponse(EnumTypeResponse enumTypeResponse) {
        // Only answer changes (BOOLEAN, NA or withdrawal) touch the stored answer; TEXT saves
        // leave it as is.
        if(enumTypeResponse == null || enumTypeResponse.getId() == EnumTypeResponse.BOOLEAN.getId() || enumTypeResponse.getId() == EnumTypeResponse.NA.getId()){
            if(mBooleanControlResponseViewBean!=null) {
                if(enumTypeResponse == null) {
                    // A response never stored on the tablet is simply dropped from the list. A
                    // stored one is flagged deleted instead, so the deletion can be recorded.
                    if(mBooleanControlResponseViewBean.getIdOnTablet() == null) {
                        mControl.getResponses().remove(mBooleanControlResponseViewBean);
                        mBooleanControlResponseViewBean = null;
                    } else {
                        mBooleanControlResponseViewBean.setDeleted(true);
                        mBooleanControlResponseViewBean.setUpdated(false);
                    }
                } else{
                    // A new answer reuses the existing bean, so it is flagged updated rather than
                    // deleted.
                    mBooleanControlResponseViewBean.setUpdated(true);
                    mBooleanControlResponseViewBean.setDeleted(false);
                }
            }
        }
    }

    /**
     * Create the record with the "element". In case the record already exists, it only has to been refilled.
     */
    @Override
    protected RecordViewBean createRecord(AbstractAuditedDataComponentEntity element, boolean init) throws PlatformException {
        // Without a record, a finished parent means nothing is created: the fields are cleared and
        // the layout is drawn with no control, which shows the "no response" placeholder.
        if(mRecordViewBean==null) {
            if(!mParentRecordIsFinished) {
                initRecord(element, mNeedToSaveRecordWhenCreated) ;
            } else{
                mRecordViewBean = null ;
                mControl = null ;
                mJsonParamData = null ;
                initLayoutValue(mElement) ;
            }
        } else{
            // An existing record only needs its control reloaded from the record service before
            // the view is refilled.
            mControl = mRecordService.getControlFromRecord(mRecordViewBean) ;
            initViewWithControlData() ;
        }
        return mRecordViewBean;
    }

    @Override
    protected void updateRecordWhenDataChanged() {
        // Only a MultiChecklistItemDialogFragment parent is notified; any other parent gets no
        // notification.
        if(getParentFragment() != null && getParentFragment() instanceof MultiChecklistItemDialogFragment) {
            ((MultiChecklistItemDialogFragment) getParentFragment()).updateRecordWhenDataChanged(mElement, mRecordViewBean);
        }
    }

    @Override
    public void onReturn(Control control) {
        // Do nothing
    }

    @Override
    public void initElementRecord() {
        initRecordAndControlData() ;
    }

    protected View.OnClickListener mClickedHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.valuesOK:
                    // Each choice behaves as a toggle. Tapping the selected one unselects it and
                    // saves a withdrawal; tapping another one selects it exclusively and saves it.
                    if(mValuesOK.isSelected()){
                        mValuesOK.setSelected(false);
                        mValuesOKImg.setSelected(false);
                        mResponseBoolean = null ;
                        manageResponse(EnumChecklistChoice.NO_RESPONSE) ;
                        showMandatoryIcons() ;
                    } else {
                        mValuesOK.setSelected(true);
                        mValuesKO.setSelected(false);
                        mValuesNA.setSelected(false);

                        mValuesOKImg.setSelected(true);
                        mValuesKOImg.setSelected(false);
                        mValuesNAText.setSelected(false);

                        // Set before manageResponse because saveResponse reads it to build the
                        // BOOLEAN response and to choose the control state.
                        mResponseBoolean = true ;
                        manageResponse(EnumChecklistChoice.YES) ;
                        showMandatoryIcons() ;
                    }
                    break;
                case R.id.valuesKO:
                    if(mValuesKO.isSelected()){
                        mValuesKO.setSelected(false);
                        mValuesKOImg.setSelected(false);
                        mResponseBoolean = null ;
                        manageResponse(EnumChecklistChoice.NO_RESPONSE) ;
                        showMandatoryIcons() ;
                    } else {
                        mValuesOK.setSelected(false);
                        mValuesKO.setSelected(true);
                        mValuesNA.setSelected(false);

                        mValuesOKImg.setSelected(false);
                        mValuesKOImg.setSelected(true);
                        mValuesNAText.setSelected(false);

                        mResponseBoolean = false ;
                        manageResponse(EnumChecklistChoice.NO) ;
                        showMandatoryIcons() ;
                    }
                    break;
                case R.id.valuesNA:
                    if(mValuesNA.isSelected()){
                        mValuesNAText.setSelected(false);
                        mValuesNA.setSelected(false);
                        mResponseBoolean = null ;
                        manageResponse(EnumChecklistChoice.NO_RESPONSE);
                        showMandatoryIcons();
                    } else {
                        mValuesOK.setSelected(false);
                        mValuesKO.setSelected(false);
                        mValuesNA.setSelected(true);

                        mValuesOKImg.setSelected(false);
                        mValuesKOImg.setSelected(false);
                        mValuesNAText.setSelected(true);

                        // N/A clears the boolean; saveResponse still stores an N/A response with
                        // value true and sets the state to UNSPECIFIED.
                        mResponseBoolean = null ;
                        manageResponse(EnumChecklistChoice.NA) ;
                        // N/A hides the picture and comment mandatory markers, while OK and KO
                        // show them again according to the element's attributes.
                        hideMandatoryIcons() ;
                    }

                    break;
                case R.id.add_images_button :
                    openCameraDialog() ;
                    break ;
                case R.id.comment_add_validation_button :
                    // Marking the existing comment updated makes the flag loop in
                    // createResponseWithFormatAndResp treat it as replaced rather than deleted.
                    if(mCommentControlResponse!=null){
                        mCommentControlResponse.setUpdated(true);
                    }
                    clearFocusAndDisplayModifyAndClearButton() ;
                    manageResponse(EnumTypeResponse.TEXT) ;
                    break ;
                case R.id.comment_clear_button :
                    // Clearing the pending text and flagging the stored comment deleted means the
                    // TEXT save adds nothing and only records the deletion.
                    mCommentToAdd = null ;
                    if(mCommentControlResponse!=null){
                        mCommentControlResponse.setDeleted(true);
                    }
                    mCommentEditText.setText(null);
                    mCommentEditText.requestFocus();
                    mCommentEditText.setEnabled(true);
                    hideModifyAndClearButtons();
                    manageResponse(EnumTypeResponse.TEXT) ;
                    break ;
                case R.id.comment_modify_button :
                    hideModifyAndClearButtons();
                    // The field is emptied first, then the saved comment is appended back for
                    // editing.
                    mCommentEditText.setText(null);
                    mCommentEditText.append(mCommentControlResponse.getTextResponse());
                    mCommentEditText.setEnabled(true);
                    mCommentEditText.requestFocus();
                    break ;
                default:
                    break;
            }
        }
    } ;

    /**
     * YES and NO both map to BOOLEAN, since the value itself is held in mResponseBoolean. NA maps
     * to NA, and any other choice, such as NO_RESPONSE, leaves the type null so it is saved as a
     * withdrawal.
     */
    public void manageResponse(EnumChecklistChoice enumChecklistChoice) {
        EnumTypeResponse typeResponse = null ;
        switch(enumChecklistChoice) {
            case YES:
                typeResponse = EnumTypeResponse.BOOLEAN ;
                break ;
            case NO:
                typeResponse = EnumTypeResponse.BOOLEAN ;
                break ;
            case NA:
                typeResponse = EnumTypeResponse.NA ;
                break ;
            default :
                break ;
        }
        try {
            // A PlatformException is only logged; the buttons keep their new selection even if the
            // save failed.
            updateControl(typeResponse);
        } catch (PlatformException e) {
            mLogger.error(getActivity(), "Error while saving lot Number response " + e.toString());
        }
    }

    /**
     * Show mandatory icons if required pictures and comments
     */
    private void showMandatoryIcons(){
        // Reads the element's PICTURES_MANDATORY and COMMENTS_MANDATORY attributes each time; a
        // marker is shown only for an attribute present with value true.
        ElementAttribute picturesIsMandatory = ((Element) mElement).findElementAttributeWithCode("PICTURES_MANDATORY");
        if (picturesIsMandatory != null && picturesIsMandatory.getBooleanValue() != null && picturesIsMandatory.getBooleanValue()) {
            mRootView.findViewById(R.id.pictures_mandatory).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.pictures_mandatory).setVisibility(View.GONE);
        }
        ElementAttribute commentMandatory = ((Element) mElement).findElementAttributeWithCode("COMMENTS_MANDATORY");
        if (commentMandatory != null && commentMandatory.getBooleanValue() != null && commentMandatory.getBooleanValue()) {
            mRootView.findViewById(R.id.comment_mandatory).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.comment_mandatory).setVisibility(View.GONE);
        }
    }

    /**
     * Hide required icons of comments and pictures
     */
    private void hideMandatoryIcons(){
        mRootView.findViewById(R.id.pictures_mandatory).setVisibility(View.GONE);
        mRootView.findViewById(R.id.comment_mandatory).setVisibility(View.GONE);
    }

    /**
     * Hide modifier and clear button
     */
    private void hideModifyAndClearButtons(){
        mCommentClearButton.setVisibility(View.GONE);
        mCommentModifyButton.setVisibility(View.GONE);
    }

    /**
     * Open camera dialog to add pictures
     */
    private void openCameraDialog(){
        // The capture dialog gets the control and record so it can attach pictures; its result
        // returns through onBackClicked.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        PhotoCaptureDialog photosCaptureDialog = new PhotoCaptureDialog(ChecklistItemFragmentInDialog.this, mControl, mRecordViewBean);
        photosCaptureDialog.show(fm, "PhotoViewerDialog");
    }


    /**
     * Clear comment focus
     * Hide keyboard
     * Show modifier and clear button
     */
    private void clearFocusAndDisplayModifyAndClearButton(){
        // Hides the keyboard and locks the field, then offers modify and clear for the comment
        // that is being saved.
        hideKeyboard() ;
        mCommentEditText.setEnabled(false);
        mCommentValidationButton.setVisibility(View.GONE);
        mCommentClearButton.setVisibility(View.VISIBLE);
        mCommentModifyButton.setVisibility(View.VISIBLE);

        mCommentClearButton.setOnClickListener(mClickedHandler);
        mCommentModifyButton.setOnClickListener(mClickedHandler);
    }

    @Override
    public void onTextChanged(String textComment) {
        // Keeps the latest text so validation can save it; the validate button is offered only
        // while the record is open.
        mCommentToAdd = textComment ;
        if(!isRecordFinished()) {
            mCommentValidationButton.setVisibility(View.VISIBLE);
        }
    }

    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCommentEditText.getWindowToken(), 0);
    }

    private void showKeyboard(){
        if(mCommentEditText != null){
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Forces the soft keyboard open, because the comment field may not have been focused
            // by the user directly.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    @Override
    public void onTextCleared() {
        // With no text there is nothing to validate, so the button is hidden and the pending
        // comment discarded.
        mCommentValidationButton.setVisibility(View.GONE);
        mCommentToAdd = null ;
    }

    @Override
    public void onBackClicked(Control control) {
        // Copies the control returned by the photo dialog into the current bean, then redraws so
        // new or removed pictures appear.
        mControl.fill(control);
        initControlResponses();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the media-change subscription so events no longer reach a destroyed fragment.
        if (mMediasInControlResponseDisposable != null) {
            mMediasInControlResponseDisposable.dispose();
        }
    }

    /**
     * Asks the user whether to change the answer or continue, continuing deletes the item's record
     * and its media; direction 0 closes the parent dialog and any other value navigates in that
     * direction.
     */
    public void displayErrorMessage(int direction) {
        InformativeCustomizableDialog dialog = new InformativeCustomizableDialog(true, R.color.eezyBlue, R.drawable.icon_info, new EnumDialogFooterBar[]{EnumDialogFooterBar.POSITIVE_BUTTON, EnumDialogFooterBar.NEGATIVE_BUTTON});
        dialog.setTitle(getString(R.string.alert_info));
        dialog.setPositiveButtonText(getString(R.string.dialog_button_change_response));
        dialog.setNegativeButtonText(getString(R.string.dialog_button_continue));
        dialog.setTextBody("Cet item ne contient pas de réponse et les médias vont être supprimés,\ncorrigez votre réponse ou continuez \n(cela supprimera automatiquement les médias associés)");
        // The positive button only dismisses, leaving the user on this item to fix the answer.
        dialog.setListener(new EezyDialog.EezyDialogListener() {
            @Override
            public void onPositiveButtonClicked() {
                dialog.dismiss();
            }

            @Override
            public void onNegativeButtonClicked() {
                // Delete Record
                try {
                    // Deletes the record built from the view bean, then tells the parent this
                    // element no longer has a record by passing null.
                    RecordHelper.deleteRecord(mRecordViewBean.create(), false);
                    if(getParentFragment() != null && getParentFragment() instanceof MultiChecklistItemDialogFragment) {
                        ((MultiChecklistItemDialogFragment) getParentFragment()).updateRecordWhenDataChanged(mElement, null);
                        if(direction == 0) {
                            ((MultiChecklistItemDialogFragment) getParentFragment()).closeDialog();
                        } else{
                            ((MultiChecklistItemDialogFragment) getParentFragment()).executeNavigation(direction);
                        }
                    }
                    dialog.dismiss();
                } catch (PlatformException e) {
                    mLogger.error(getActivity(), "Error while deleting record child" + e.toString());
                }
            }

            @Override
            public void onNeutralButtonClicked() {
            }
        });
        // Not cancelable, so the user has to pick one of the two buttons.
        dialog.setCancelable(false);
        dialog.show(getChildFragmentManager(), "InformativeDialog");
    }

    /**
     * A record being finalized counts as finished here, which also locks comment validation.
     */
    private boolean isRecordFinished() {
        return (mRecordViewBean != null && (mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized()));
    }
}
