/*
 * Renders one checklist control as OK, KO and N/A buttons plus a small menu for adding a comment
 * or photos, inside a dialog-hosted multi-element checklist. Construction arguments are read when
 * the view is created. The control's JSON parameters then decide which buttons are shown, and the
 * control's existing responses decide which button starts selected and which comment and photo
 * indicators appear. A tap sets mResponseBoolean and calls manageResponse, which hands a response
 * type to updateControl. The save hooks below replace the previous answer in the control's
 * response list and map the answer to a control state. Two publisher subscriptions reload the
 * record when its media or a child record changes, and they are disposed in onDestroy.
 */
package com.seltaren.eezytrace.app.fragment.dialog;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.PhotoCaptureDialog;
import com.seltaren.eezytrace.app.fragment.dialog.utils.EezyTraceFragmentInDialog;
import com.seltaren.eezytrace.app.fragment.multi.MultiElementChecklistFragment;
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
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.common.ControlState;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementAttribute;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.mvp.service.ChildRecordControlResponsePublished;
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

public class BooleanWidgetComponentForMultiFragment extends EezyTraceFragmentInDialog implements PhotoCaptureDialog.PhotosCaptureListener {

    private static final Logger mLogger = Logger.getLogger(BooleanWidgetComponentForMultiFragment.class);
    /**
     * True when the parent record is finished. In that case the OK, KO and N/A listeners are never
     * attached, and createRecord never creates a new record.
     */
    private boolean mParentRecordIsFinished;
    /**
     * Parsed JSON parameters of the control. This stays null when the control has no JSON or
     * parsing fails, and then displayViewWithParamConditions changes nothing.
     */
    private CheckListMediasParamsBean mJsonParamData;
    protected FrameLayout mValuesOK;
    private ImageView mValuesOKImg;
    protected FrameLayout mValuesKO;
    private ImageView mValuesKOImg;
    protected FrameLayout mValuesNA;
    private AppCompatTextView mValuesNAText;
    /**
     * Text of the last non-deleted TEXT response seen by initControlResponses. A non-null value
     * shows the comment indicator.
     */
    private String mComment;
    /**
     * Rebuilt on every initControlResponses call that passes its guard. Its size is the photo
     * count shown next to the picture indicator.
     */
    private ArrayList<ControlResponseViewBean> mPicturesList;
    private ImageView mAddCommentAndPictureMandatoryIcon;
    protected RelativeLayout mValuesAddComments;
    protected RelativeLayout mAddCommentAndPictureButton;
    /**
     * The control's answer response, either BOOLEAN or NA. If several non-deleted ones exist, the
     * last one in list order wins.
     */
    private ControlResponseViewBean mBooleanControlResponseViewBean;
    protected ImageView mAddCommentAndPictureButtonImg;
    private ImageView mControlResponsesComment;
    private ImageView mControlResponsesImagesIcon;
    private AppCompatTextView mControlResponsesImagesNumber;
    private boolean mMenuISOpened = false;
    /**
     * Index of this control in the parent checklist. It is passed back to the parent when the
     * comment dialog is opened.
     */
    private int mPosition;

    /**
     * The Bundle is the only way state reaches the fragment. parenteRecordId is unboxed by
     * putLong, so it must be non-null. Of the keys written here, this class reads back only
     * FragmentElement, FragmentElementPosition and record_is_finished.
     */
    public static BooleanWidgetComponentForMultiFragment newInstance(AbstractAuditedDataComponentEntity fragmentElement
            , RecordViewBean recordViewBean
            , boolean parentRecordIsFinished
            , Long parenteRecordId
            , int posInList){
        BooleanWidgetComponentForMultiFragment fragment = new BooleanWidgetComponentForMultiFragment();

        Bundle args = new Bundle();
        args.putSerializable("FragmentElement", fragmentElement);
        args.putLong("ingredient_child_record", parenteRecordId);
        args.putInt("FragmentElementPosition", posInList);
        args.putBoolean("record_is_finished", parentRecordIsFinished);
        args.putSerializable("RecordID", recordViewBean);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void resetSpecificParams() {}

    @Override
    protected void initOnCreateView() throws PlatformException {

        // The position and finished flags are read only when an element was supplied. Otherwise
        // they keep their defaults of 0 and false. getArguments() must be non-null here.
        if(getArguments().get("FragmentElement") != null){
            mParentRecordIsFinished = getArguments().getBoolean("record_is_finished", false);
            mPosition = getArguments().getInt("FragmentElementPosition");
        }

        initLayoutView();
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // Cleared before initElementRecord so that createRecord, if it creates a record, calls
        // initRecord with false.
        mNeedToSaveRecordWhenCreated = false;
        initElementRecord();
    }

    /**
     * Binds every view this fragment touches. It must run before anything reads the view fields.
     * It ends with the add button disabled, so the button stays greyed until an answer is loaded
     * or chosen.
     */
    protected void initLayoutView(){
        mValuesOK = mRootView.findViewById(R.id.valuesOK);
        mValuesKO = mRootView.findViewById(R.id.valuesKO);
        mValuesNA = mRootView.findViewById(R.id.valuesNA);

        mAddCommentAndPictureButton = mRootView.findViewById(R.id.values_add_comments_images);
        mAddCommentAndPictureButtonImg = (ImageView) mRootView.findViewById(R.id.values_add_comments_images_img);
        mAddCommentAndPictureMandatoryIcon = (ImageView) mRootView.findViewById(R.id.values_add_comment_or_picture_mandatory);
        mValuesOKImg = (ImageView) mRootView.findViewById(R.id.values_ok_img);
        mValuesKOImg = (ImageView) mRootView.findViewById(R.id.values_ko_img);
        mValuesNAText = mRootView.findViewById(R.id.values_na_img);
        mValuesAddComments = mRootView.findViewById(R.id.values_add_comment);

        mControlResponsesImagesIcon = (ImageView) mRootView.findViewById(R.id.control_response_pictures);
        mControlResponsesImagesNumber = (AppCompatTextView) mRootView.findViewById(R.id.control_response_pictures_number);
        mControlResponsesComment = (ImageView) mRootView.findViewById(R.id.control_response_comment);

        disableAddImageClick();
    }

    /**
     * The grey tint is skipped while detached from an activity, but the enabled flag and the
     * listener removal still apply.
     */
    private void disableAddImageClick(){
        mAddCommentAndPictureButtonImg.setEnabled(false);
        if(getActivity() != null)
            mAddCommentAndPictureButtonImg.setColorFilter(ContextCompat.getColor(getActivity(), R.color.eezyGrayVeryLight), PorterDuff.Mode.SRC_IN);
        mAddCommentAndPictureButton.setOnClickListener(null);
    }

    /**
     * Mirror of disableAddImageClick. It tints the button blue and routes clicks to
     * mClickedHandler, which opens or closes the comment and photo menu.
     */
    private void enableAddImageClick(){
        mAddCommentAndPictureButtonImg.setEnabled(true);
        if(getActivity() != null)
            mAddCommentAndPictureButtonImg.setColorFilter(ContextCompat.getColor(getActivity(), R.color.newEezyBlue), PorterDuff.Mode.SRC_IN);
        mAddCommentAndPictureButton.setOnClickListener(mClickedHandler);
    }

    @Override
    protected void initLayoutValue(AbstractAuditedDataComponentEntity fragmentElement) {
        if(mControl.getJsonParam() != null && !mControl.getJsonParam().isEmpty()){
            jsonParams = mControl.getJsonParam();
            ObjectMapper mapper = new ObjectMapper();
            // With this feature a JSON value that is a single string where the bean expects an
            // array, such as medias, is read as a one-element array.
            mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

            try {
                mJsonParamData = mapper.readValue(jsonParams, CheckListMediasParamsBean.class);
            }catch(IOException e){
                // On a parse failure the error is only logged. mJsonParamData keeps its earlier
                // value, which is null on first use, so the optional buttons stay in their layout
                // state.
                mLogger.error(getActivity(), "Error while parsing mControlViewBean.getJsonParam - CheckListMediasParamsBean" + mControl.getJsonParam());
            }
        }

        // A null element skips both the view setup and the listeners, so the answer buttons stay
        // inert.
        if(fragmentElement != null){
            displayViewWithParamConditions();
            initControlResponses();

            // A null mRecordViewBean counts as not finished. Listeners are attached only when
            // neither this record nor the parent record is finished or being finalized.
            boolean recordIsFinish = mRecordViewBean != null && (mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized());
            if (!recordIsFinish && !mParentRecordIsFinished) {
                mValuesOK.setOnClickListener(mClickedHandler);
                mValuesKO.setOnClickListener(mClickedHandler);
                mValuesNA.setOnClickListener(mClickedHandler);
            }
        }
    }

    /**
     * With no element data to show, all three answer buttons are hidden.
     */
    @Override
    protected void initLayoutValueWithDefaultValue(AbstractAuditedDataComponentEntity fragmentElement) throws PlatformException {
        mValuesOK.setVisibility(View.GONE);
        mValuesKO.setVisibility(View.GONE);
        mValuesNA.setVisibility(View.GONE);
    }

    /**
     * Only turns optional views on, never off, except the media container. For example, medias
     * ["ADD_PICTURES"] shows the container and the picture button but leaves the comment button as
     * laid out, while an empty or missing medias hides the whole container. allowNa false leaves
     * N/A as laid out.
     */
    private void displayViewWithParamConditions(){
        if(mJsonParamData != null){
            if (mJsonParamData.isAllowNa()) {
                mValuesNA.setVisibility(View.VISIBLE);
            }

            if (mJsonParamData.getMedias() != null && mJsonParamData.getMedias().length > 0) {
                mRootView.findViewById(R.id.values_add_comments_images).setVisibility(View.VISIBLE);
                if (Arrays.asList(mJsonParamData.getMedias()).contains("ADD_PICTURES")) {
                    mRootView.findViewById(R.id.values_add_images).setVisibility(View.VISIBLE);
                }

                if (Arrays.asList(mJsonParamData.getMedias()).contains("ADD_COMMENTS")) {
                    mRootView.findViewById(R.id.values_add_comment).setVisibility(View.VISIBLE);
                }

            } else {
                mRootView.findViewById(R.id.values_add_comments_images).setVisibility(View.GONE);
            }

            showMandatoryIcons();
        }
    }

    /**
     * Runs only for a control that has an idOnTablet. It sorts the non-deleted typed responses
     * into answer, comment and photos, then redraws the selection. For example, responses BOOLEAN
     * false, TEXT, PHOTO and PHOTO give KO selected, the comment icon shown and the count "2".
     */
    @Override
    protected void initControlResponses(){
        if(mControl != null && mControl.getIdOnTablet() != null){
            mPicturesList = new ArrayList<>();
            mBooleanControlResponseViewBean = null;
            for (ControlResponseViewBean controlResponseViewBean : mControl.getResponses())
                if (!controlResponseViewBean.isDeleted() && controlResponseViewBean.getTypeResponse() != null) {
                    if (controlResponseViewBean.getTypeResponse().getId() == EnumTypeResponse.BOOLEAN.getId() || controlResponseViewBean.getTypeResponse().getId() == EnumTypeResponse.NA.getId())
                        mBooleanControlResponseViewBean = controlResponseViewBean;
                    else if (controlResponseViewBean.getTypeResponse().getId() == EnumTypeResponse.TEXT.getId())
                        mComment = controlResponseViewBean.getTextResponse();
                    else if (controlResponseViewBean.getTypeResponse().getId() == EnumTypeResponse.PHOTO.getId())
                        mPicturesList.add(controlResponseViewBean);
                }

            if(mBooleanControlResponseViewBean != null) {
                if (mBooleanControlResponseViewBean.getTypeResponse().getId() == EnumTypeResponse.BOOLEAN.getId() && !mBooleanControlResponseViewBean.isDeleted()) {
                    // A BOOLEAN response with a null value leaves the selection and the add button
                    // unchanged. Only a non-null value selects OK or KO.
                    mResponseBoolean = mBooleanControlResponseViewBean.getBoolResponse();
                    if(mResponseBoolean != null && !mBooleanControlResponseViewBean.isDeleted()) {
                        mValuesOK.setSelected(mResponseBoolean);
                        mValuesKO.setSelected(!mResponseBoolean);
                        mValuesOKImg.setSelected(mResponseBoolean);
                        mValuesKOImg.setSelected(!mResponseBoolean);
                        mValuesNA.setSelected(false);
                        mValuesNAText.setSelected(false);

                        enableAddImageClick();
                    }
                } else if (mBooleanControlResponseViewBean.getTypeResponse().getId() == EnumTypeResponse.NA.getId() && !mBooleanControlResponseViewBean.isDeleted()) {
                    // For N/A, mResponseBoolean takes the stored N/A value rather than staying
                    // null. Only the N/A button is selected.
                    mResponseBoolean = mBooleanControlResponseViewBean.getNaResponse();
                    mValuesOK.setSelected(false);
                    mValuesKO.setSelected(false);
                    mValuesOKImg.setSelected(false);
                    mValuesKOImg.setSelected(false);
                    mValuesNA.setSelected(true);
                    mValuesNAText.setSelected(true);

                    enableAddImageClick();

                    // Mandatory markers are hidden for an N/A answer unless the record is
                    // finished. This reads mRecordViewBean, so it must be non-null whenever an
                    // answer response exists.
                    if(!mRecordViewBean.isFinished())
                        hideMandatoryIcons();
                } else
                    clearView();

                // This comes after the enable calls above on purpose: a finished record ends with
                // the add button disabled even when an answer exists.
                if(mRecordViewBean.isFinished())
                    disableAddImageClick();
            } else {
                mBooleanControlResponseViewBean = null;
                clearView();
            }

            if(mComment != null)
                displayCommentIcon();
            else
                mControlResponsesComment.setVisibility(View.GONE);

            // Clearing the text as well as hiding the icon keeps a stale count from showing when
            // the photos are gone.
            if(mPicturesList.size() > 0)
                displayPicturesIcon();
            else {
                mControlResponsesImagesIcon.setVisibility(View.GONE);
                mControlResponsesImagesNumber.setText(null);
            }
        }
    }

    private void displayPicturesIcon(){
        mControlResponsesImagesIcon.setVisibility(View.VISIBLE);
        mControlResponsesImagesNumber.setText(String.valueOf(mPicturesList.size()));
    }

    private void displayCommentIcon(){
        mControlResponsesComment.setVisibility(View.VISIBLE);
    }

    private void clearView(){
        mValuesOK.setSelected(false);
        mValuesKO.setSelected(false);
        mValuesOKImg.setSelected(false);
        mValuesKOImg.setSelected(false);
        mValuesNA.setSelected(false);
        mValuesNAText.setSelected(false);

        disableAddImageClick();
    }

    /**
     * updateOldResponse runs first so the previous answer is flagged or dropped before the new one
     * is written. When called with null, the answer was cleared: mResponseBoolean is null, so no
     * new response is created, and the view is redrawn from what is left.
     */
    @Override
    protected ControlState saveResponse(EnumTypeResponse enumTypeResponse) throws PlatformException{
        updateOldResponse(enumTypeResponse);
        responseBeans.clear();
        HashMap<EnumTypeResponse, Object> mapResponse = new HashMap<>();

        if(enumTypeResponse == EnumTypeResponse.BOOLEAN)
            createResponseWithFormatAndResp(mControl, mBooleanControlResponseViewBean, EnumTypeResponse.BOOLEAN, mResponseBoolean);
        else if(enumTypeResponse == EnumTypeResponse.NA)
            createResponseWithFormatAndResp(mControl, mBooleanControlResponseViewBean, EnumTypeResponse.NA, true);
        else if(enumTypeResponse == null){
            createResponseWithFormatAndResp(mControl, mBooleanControlResponseViewBean, EnumTypeResponse.BOOLEAN, mResponseBoolean);
            initControlResponses();
        }

        // Maps the answer to a control state. Null with any type but NA gives ONGOING, true gives
        // SUCCESS, NA gives UNSPECIFIED, and false gives FAILURE. For example, an N/A tap sets
        // mResponseBoolean to null with type NA, so the first two tests fail and UNSPECIFIED is
        // chosen. A KO tap gives false with BOOLEAN, which is FAILURE.
        ControlState controlState;
        if(mResponseBoolean == null && enumTypeResponse != EnumTypeResponse.NA)
            controlState = ControlStateDAO.getInstance().findById(EnumControlState.ONGOING.getId());
        else if(mResponseBoolean != null && mResponseBoolean)
            controlState = ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId());
        else if(enumTypeResponse == EnumTypeResponse.NA)
            controlState = ControlStateDAO.getInstance().findById(EnumControlState.UNSPECIFIED.getId());
        else
            controlState = ControlStateDAO.getInstance().findById(EnumControlState.FAILURE.getId());

        return controlState;
    }


    /**
     * Builds the new response through the format factory chosen by the control's format code,
     * stores it, then syncs the updated and deleted flags across mControl's responses. A null
     * value or a factory failure leaves controlResponse null, so nothing is added and only the
     * flag sync runs.
     */
    @Override
    protected void createResponseWithFormatAndResp(ControlViewBean control, ControlResponseViewBean oldResponse, EnumTypeResponse enumTypeResponse, Object responseValue){
        ControlResponseViewBean controlResponse = null;
        if(responseValue != null){
            try {
                controlResponse = new ControlFormatFactoryBuilder().createControlFormatFactory()
                        .getInstanceWithCode(control.getFormat())
                        .createOrUpdateResponseViewBean(control
                                , oldResponse
                                , enumTypeResponse
                                , responseValue);
            } catch (PlatformException e) {
                e.printStackTrace();
            }
        }

        manageControlWithResponseToSave(controlResponse, oldResponse, control);

        // Entries are walked in order until the one matching oldResponse by idOnTablet. That entry
        // copies the old response's flags, and when it is deleted or not updated it is remembered
        // as mDeletedResponseViewBean. Earlier entries are marked updated unless they match the
        // last remembered deleted response. Entries after the match are left untouched, and with
        // no oldResponse every entry goes through the non-matching branch.
        for(ControlResponseViewBean cr_b: mControl.getResponses()) {
            if(oldResponse != null && cr_b.getIdOnTablet() != null && oldResponse.getIdOnTablet() != null && cr_b.getIdOnTablet().equals(oldResponse.getIdOnTablet())) {
                if (oldResponse.isUpdated() && !oldResponse.isDeleted()) {
                    cr_b.setUpdated(oldResponse.isUpdated());
                    cr_b.setDeleted(false);
                } else {
                    cr_b.setUpdated(false);
                    cr_b.setDeleted(oldResponse.isDeleted());

                    mDeletedResponseViewBean = cr_b;
                }

                break;
            } else {
                if(mDeletedResponseViewBean != null && cr_b.getIdOnTablet() != null && cr_b.getIdOnTablet().equals(mDeletedResponseViewBean.getIdOnTablet())) {
                    cr_b.setUpdated(false);
                    cr_b.setDeleted(true);
                }else
                    cr_b.setUpdated(true);
            }
        }
    }

    /**
     * Acts only on answer types: null, BOOLEAN or NA. When the answer is cleared, a response never
     * synced (no idOnTablet) is removed from the list and forgotten, while a synced one is flagged
     * deleted instead. A changed answer flags the existing response as updated.
     */
    protected void updateOldResponse(EnumTypeResponse enumTypeResponse) {
        if(enumTypeResponse == null || (enumTypeResponse.getId() == EnumTypeResponse.BOOLEAN.getId() || enumTypeResponse.getId() == EnumTypeResponse.NA.getId())){
            if(mBooleanControlResponseViewBean != null) {
                if(enumTypeResponse == null){
                    if(mBooleanControlResponseViewBean.getIdOnTablet() == null){
                        mControl.getResponses().remove(mBooleanControlResponseViewBean);
                        mBooleanControlResponseViewBean = null;
                    }else{
                        mBooleanControlResponseViewBean.setDeleted(true);
                        mBooleanControlResponseViewBean.setUpdated(false);
                    }
                }else{
                    mBooleanControlResponseViewBean.setUpdated(true);
                    mBooleanControlResponseViewBean.setDeleted(false);
                }
            }
        }
    }

    /**
     * A null new response changes nothing. With no previous response the new one is appended,
     * otherwise it replaces the old one. The list is changed in place, so reassigning the local
     * control has no effect outside.
     */
    @Override
    protected void manageControlWithResponseToSave(ControlResponseViewBean controlResponseViewBean, ControlResponseViewBean oldResponse, ControlViewBean control) {
        if (controlResponseViewBean != null) {
            if (oldResponse == null) {
                control.getResponses().add(controlResponseViewBean);
            } else {
                control = replaceControlResponse(control, oldResponse, controlResponseViewBean);
            }
        }
    }

    /**
     * Matches by uuid, so every response in the list must have a non-null uuid. The replacement is
     * appended at the end, so a replaced answer moves to the last position. If no match is found,
     * the new response is added anyway.
     */
    @Override
    protected ControlViewBean replaceControlResponse(ControlViewBean control, ControlResponseViewBean oldResponse, ControlResponseViewBean newResponse) {
        ControlResponseViewBean controlResponseViewBeanToDelete = null;
        for (ControlResponseViewBean responseViewBean : control.getResponses()) {
            if (responseViewBean.getUuid().equals(oldResponse.getUuid())) {
                controlResponseViewBeanToDelete = responseViewBean;
                break;
            }
        }

        if (controlResponseViewBeanToDelete != null) {
            control.getResponses().remove(controlResponseViewBeanToDelete);
        }

        control.getResponses().add(newResponse);

        return control;
    }

    /**
     * A new record is made only when none exists and the parent is not finished. The
     * mNeedToSaveRecordWhenCreated field decides whether it is saved, not the saveRecord argument.
     * Otherwise the control is read from the existing record and the view is filled from it.
     */
    @Override
    protected RecordViewBean createRecord(AbstractAuditedDataComponentEntity fragmentElement, boolean saveRecord) throws PlatformException {
        if(mRecordViewBean == null && !mParentRecordIsFinished)
            initRecord(fragmentElement, mNeedToSaveRecordWhenCreated);
        else {
            mControl = mRecordService.getControlFromRecord(mRecordViewBean);
            initViewWithControlData();
        }

        return mRecordViewBean;
    }

    /**
     * Saving is delegated to the parent checklist. When the fragment is hosted anywhere else, a
     * data change is not saved from here.
     */
    @Override
    protected void updateRecordWhenDataChanged() {
        if(getParentFragment() != null && getParentFragment() instanceof MultiElementChecklistFragment){
            ((MultiElementChecklistFragment) getParentFragment()).saveNewRecordResponse(mElement, mRecordViewBean);
        }
    }

    @Override
    public void initElementRecord() {
        initRecordAndControlData();
    }


    /**
     * YES and NO both map to BOOLEAN because the click handler has already stored the true or
     * false value in mResponseBoolean. NO_RESPONSE maps to null, which saveResponse treats as a
     * cleared answer. A save failure is logged and not rethrown, so the selection shown can differ
     * from what was stored.
     */
    public void manageResponse(EnumChecklistChoice responseChoice) {
        EnumTypeResponse enumTypeResponse = null;
        switch (responseChoice) {
            case YES:
                enumTypeResponse = EnumTypeResponse.BOOLEAN;
                break;
            case NO:
                enumTypeResponse = EnumTypeResponse.BOOLEAN;
                break;
            case NA:
                enumTypeResponse = EnumTypeResponse.NA;
                break;
        }

        try {
            updateControl(enumTypeResponse);
        } catch (PlatformException e) {
            mLogger.error(getActivity(), "Error while saving lot Number response " + e.toString());
        }
    }

    /**
     * Reads the element's PICTURES_MANDATORY and COMMENTS_MANDATORY attributes, so mElement must
     * be an Element. The shared mandatory icon is only turned on here, and only hideMandatoryIcons
     * turns it off. For example, pictures true and comments false shows the picture marker and the
     * shared icon, and hides the comment marker.
     */
    private void showMandatoryIcons() {
        ElementAttribute attribute = ((Element) mElement).findElementAttributeWithCode("PICTURES_MANDATORY");
        if (attribute != null && attribute.getBooleanValue() != null && attribute.getBooleanValue()) {
            mRootView.findViewById(R.id.values_add_images_mandatory).setVisibility(View.VISIBLE);
            mAddCommentAndPictureMandatoryIcon.setVisibility(View.VISIBLE);
        } else
            mRootView.findViewById(R.id.values_add_images_mandatory).setVisibility(View.GONE);

        attribute = ((Element) mElement).findElementAttributeWithCode("COMMENTS_MANDATORY");
        if (attribute != null && attribute.getBooleanValue() != null && attribute.getBooleanValue()) {
            mRootView.findViewById(R.id.values_add_comment_mandatory).setVisibility(View.VISIBLE);
            mAddCommentAndPictureMandatoryIcon.setVisibility(View.VISIBLE);
        } else
            mRootView.findViewById(R.id.values_add_comment_mandatory).setVisibility(View.GONE);
    }

    /**
     * Used when N/A is chosen, since an N/A answer needs no comment or photo.
     */
    private void hideMandatoryIcons(){
        mAddCommentAndPictureMandatoryIcon.setVisibility(View.GONE);
        mRootView.findViewById(R.id.values_add_images_mandatory).setVisibility(View.GONE);
        mRootView.findViewById(R.id.values_add_comment_mandatory).setVisibility(View.GONE);
    }

    /**
     * Each answer button toggles. Tapping the selected one clears the answer, and tapping another
     * selects it alone. mResponseBoolean is always set before manageResponse because saveResponse
     * reads it. When deselecting, only the tapped button is unselected, since at most one is
     * selected.
     */
    protected View.OnClickListener mClickedHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.valuesOK:
                    if(mValuesOK.isSelected()){
                        mValuesOK.setSelected(false);
                        mValuesOKImg.setSelected(false);
                        mResponseBoolean = null;
                        manageResponse(EnumChecklistChoice.NO_RESPONSE);
                        showMandatoryIcons();
                    }else{
                        mValuesOK.setSelected(true);
                        mValuesKO.setSelected(false);
                        mValuesNA.setSelected(false);
                        mValuesOKImg.setSelected(true);
                        mValuesKOImg.setSelected(false);
                        mValuesNAText.setSelected(false);
                        mResponseBoolean = true;
                        manageResponse(EnumChecklistChoice.YES);
                        showMandatoryIcons();
                    }
                    break;
                case R.id.valuesKO:
                    if(mValuesKO.isSelected()){
                        mValuesKO.setSelected(false);
                        mValuesKOImg.setSelected(false);
                        mResponseBoolean = null;
                        manageResponse(EnumChecklistChoice.NO_RESPONSE);
                        showMandatoryIcons();
                    }else{
                        mValuesOK.setSelected(false);
                        mValuesKO.setSelected(true);
                        mValuesNA.setSelected(false);
                        mValuesOKImg.setSelected(false);
                        mValuesKOImg.setSelected(true);
                        mValuesNAText.setSelected(false);
                        mResponseBoolean = false;
                        manageResponse(EnumChecklistChoice.NO);
                        showMandatoryIcons();
                    }
                    break;
                case R.id.valuesNA:
                    if(mValuesNA.isSelected()){
                        mValuesNAText.setSelected(false);
                        mValuesNA.setSelected(false);
                        mResponseBoolean = null;
                        manageResponse(EnumChecklistChoice.NO_RESPONSE);
                        showMandatoryIcons();
                    }else{
                        mValuesOK.setSelected(false);
                        mValuesKO.setSelected(false);
                        mValuesNA.setSelected(true);
                        mValuesOKImg.setSelected(false);
                        mValuesKOImg.setSelected(false);
                        mValuesNAText.setSelected(true);
                        mResponseBoolean = null;
                        manageResponse(EnumChecklistChoice.NA);
                        hideMandatoryIcons();
                    }
                    break;
                // The add button only toggles the menu. The comment and picture actions are wired
                // when the menu opens.
                case R.id.values_add_comments_images:
                    openAddCommentAndPictureMenu();
                    break;
            }
        }
    };

    private void openAddCommentAndPictureMenu(){
        if(!mMenuISOpened) {
            showMenu();
        }else{
            closeMenu();
        }
    }

    /**
     * Shows the menu and slides the comment button up-left and the picture button down-left by the
     * standard dimensions. The answer listeners are removed so the answer cannot change while the
     * menu is open, and closeMenu restores them.
     */
    private void showMenu(){
        mMenuISOpened = true;

        mRootView.findViewById(R.id.menu_buttons_layout).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.values_add_comment).animate().translationX(-getResources().getDimension(R.dimen.standard_75));
        mRootView.findViewById(R.id.values_add_comment).animate().translationY(-getResources().getDimension(R.dimen.standard_35));

        mRootView.findViewById(R.id.values_add_images).animate().translationX(-getResources().getDimension(R.dimen.standard_75));
        mRootView.findViewById(R.id.values_add_images).animate().translationY(getResources().getDimension(R.dimen.standard_35));
        mValuesOK.setOnClickListener(null);
        mValuesKO.setOnClickListener(null);
        mValuesNA.setOnClickListener(null);

        mRootView.findViewById(R.id.values_add_images).setOnClickListener(v ->{
            openCameraDialog();
        });

        mRootView.findViewById(R.id.values_add_comment).setOnClickListener(v ->{
            openDialogView();
        });
    }

    /**
     * Needs an attached activity. It passes this fragment as the listener, so onBackClicked
     * receives the edited control. The menu is closed once the dialog is shown.
     */
    private void openCameraDialog(){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        PhotoCaptureDialog photoCaptureDialog = new PhotoCaptureDialog(this,
                mControl,
                mRecordViewBean);
        photoCaptureDialog.show(fragmentManager, "PhotoViewerDialog");

        closeMenu();
    }

    /**
     * Asks the parent to open its comment dialog for this position. The menu stays open, and
     * nothing happens outside a MultiElementChecklistFragment.
     */
    private void openDialogView(){
        getParentFragment();
        if(getParentFragment() != null && getParentFragment() instanceof MultiElementChecklistFragment){
            ((MultiElementChecklistFragment) getParentFragment()).openDialogView(mPosition, true);
        }
    }

    /**
     * Slides both menu buttons back to their resting place before hiding the menu layout.
     */
    private void closeMenu(){
        mMenuISOpened = false;

        mRootView.findViewById(R.id.values_add_comment).animate().translationX(0);
        mRootView.findViewById(R.id.values_add_images).animate().translationX(0);
        mRootView.findViewById(R.id.values_add_comment).animate().translationY(0);
        mRootView.findViewById(R.id.values_add_images).animate().translationY(0);

        mRootView.findViewById(R.id.menu_buttons_layout).setVisibility(View.GONE);

        // Restores the answer listeners only while neither this record nor the parent record is
        // finished or being finalized, so closing the menu keeps a read-only widget read-only.
        boolean recordIsFinish = mRecordViewBean != null && (mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized());
        if (!recordIsFinish && !mParentRecordIsFinished) {
            mValuesOK.setOnClickListener(mClickedHandler);
            mValuesKO.setOnClickListener(mClickedHandler);
            mValuesNA.setOnClickListener(mClickedHandler);
        }
    }

    /**
     * Subscribed as soon as the fragment object is constructed, before any view exists. It reacts
     * to a uuid matching either the record or the control, reloads the record from the database,
     * and takes its first control as this widget's control. It does not redraw the view itself and
     * only hands the record to the parent to save.
     */
    private Disposable mMediasInControlResponseDisposable = MediasInControlResponsePublished.getInstance().subscribe(new Consumer<String>() {
        @Override
        public void accept(String controlresponseUuid) throws Exception {
            if((mRecordViewBean != null && controlresponseUuid.equals(mRecordViewBean.getUuid())) || (mControl != null && mControl.getUuid().equals(controlresponseUuid))){
                Record record = RecordDAO.getInstance().findByUuid(mRecordViewBean.getUuid());
                if(record != null) {
                    mRecordViewBean.fill(record);
                    mControl = mRecordViewBean.getControls().get(0);

                    updateRecordWhenDataChanged();
                }
            }
        }
    });

    /**
     * On an update of this same record, refills it, notifies the dialog listener, and redraws the
     * selection and indicators from the new responses.
     */
    private Disposable mChildRecordUpdateControlResponseDisposable = ChildRecordControlResponsePublished.getInstance().subscribe(new Consumer<Record>() {
        @Override
        public void accept(Record record){
            if(mRecordViewBean != null && record.getUuid().equals(mRecordViewBean.getUuid())){
                mRecordViewBean.fill(record);
                mControl = mRecordViewBean.getControls().get(0);

                if(mFragmentDialogListener != null)
                    mFragmentDialogListener.onElementChange(mElement, mRecordViewBean);

                initControlResponses();
            }
        }
    });

    /**
     * Copies the control edited in the photo dialog back into mControl and redraws the indicators,
     * so the photo count reflects what was added or removed.
     */
    @Override
    public void onBackClicked(Control userControl) {
        mControl.fill(userControl);

        initControlResponses();
    }

    /**
     * Both subscriptions were made at construction, so disposing them here stops the publishers
     * from calling into a destroyed fragment.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        if(mMediasInControlResponseDisposable != null)
            mMediasInControlResponseDisposable.dispose();
        if(mChildRecordUpdateControlResponseDisposable != null)
            mChildRecordUpdateControlResponseDisposable.dispose();
    }

    /**
     * Three states: true means OK, false means KO, and null means no answer or N/A, with N/A told
     * apart by the response type passed to saveResponse.
     */
    protected Boolean mResponseBoolean;
    /**
     * Raw JSON parameters from the last control that had a non-empty value.
     */
    private String jsonParams;
    /**
     * Emptied at the start of every saveResponse call.
     */
    protected List<ResponseBean> responseBeans = new ArrayList<>();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_boolean_widget_component;
    }
}
