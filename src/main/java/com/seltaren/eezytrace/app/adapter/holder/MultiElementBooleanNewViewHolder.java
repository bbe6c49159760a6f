/*
 * Shows one checklist element as a row with a title, a description, a mandatory marker and an "n /
 * count" position label, and hosts a BooleanWidgetComponentForMultiFragment inside a FrameLayout
 * that the holder creates itself. The calls must come in order. setCount comes before
 * bindElementInfo, which uses the count in the position text. bindElementInfo stores the element
 * and mandatory attribute and builds the frame, and it must precede bindRecordInfo, which reads
 * them. addView comes last, because it needs the frame, record and child type set by both binds.
 * In validation mode, bindRecordInfo marks the main content as selected when a required yes/no
 * answer, picture or comment is missing.
 */
package com.seltaren.eezytrace.app.adapter.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.dialog.BooleanWidgetComponentForMultiFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementAttribute;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

public class MultiElementBooleanNewViewHolder extends AbstractMultiElementNewViewHolder  {

    public AppCompatTextView control_ask;
    public TextView control_title;
    public ImageView control_mandatory;
    public AppCompatTextView mItemPosition;
    public AppCompatTextView controlItemNoResponse;
    /**
     * Set by bindElementInfo and read again by bindRecordInfo, so the validation checks see the
     * mandatory flag of the current element.
     */
    ElementAttribute mandatoryAttribute= null;
    private LinearLayout mainChecklistCcontent;
    /**
     * Stays 0 until setCount is called, in which case the position label reads for example "1 /
     * 0".
     */
    private int mChecklistCount;
    /**
     * Rebuilt on every bindElementInfo; its id is position + 1 and is the container id targeted by
     * the fragment transaction in addView.
     */
    private FrameLayout mFragmentcontainer;
    private boolean isInValidationMode;
    private Logger mLogger = Logger.getLogger(MultiElementBooleanNewViewHolder.class);
    private TypeRecord mTypeRecordControllable;
    private RecordViewBean mRecordViewBean;
    private final LinearLayout container;
    protected AbstractMultiElementNewViewHolder.ViewHolderListener mListener;
    /**
     * Used for the transaction that places the boolean widget fragment into mFragmentcontainer.
     */
    private final FragmentManager mChildFragmentManager;

    public MultiElementBooleanNewViewHolder(View v, FragmentManager childFragmentManager,ViewHolderListener mListener, Context context,TypeControl typeControl){
        super(v,context,typeControl);
        this.mListener = mListener;
        // The RecyclerView will not recycle this holder, so its frame and committed fragment stay
        // tied to the element it was bound to.
        this.setIsRecyclable(false);
        this.mChildFragmentManager= childFragmentManager;
        control_ask = v.findViewById(R.id.control_ask);
        control_title = v.findViewById(R.id.control_title);
        control_mandatory = v.findViewById(R.id.control_mandatory);
        container =  v.findViewById(R.id.checklist_component_container);
        mItemPosition = v.findViewById(R.id.control_item_position);
        mainChecklistCcontent = v.findViewById(R.id.main_checklist_content);
        controlItemNoResponse = v.findViewById(R.id.control_item_no_response);
    }
    @Override
    public void bindElementInfo( AbstractAuditedDataComponentEntity  element, int position){
        this.mElement = element;
        this.mPosition=position;
        // The element id must be non-null; intValue keeps only the low 32 bits of a long id.
        this.id=element.getId().intValue();

        //set title
        if(!element.getLabel().contains("###CHECKLIST_ITEM")) {
            control_title.setVisibility(View.VISIBLE);
            control_title.setText(element.getLabel());
        }else{
            control_title.setVisibility(View.GONE);
        }
        //description
        control_ask.setText(element.getDescription());
        //Attribute Bold
        ElementAttribute boldAttribute = ((Element) element).findElementAttributeWithCode("BOLD");
        //Attribute Mandatory
        mandatoryAttribute = ((Element)element).findElementAttributeWithCode("MANDATORY");
        // The attribute counts only when it exists and its boolean value is non-null and true;
        // INVISIBLE keeps the marker's space so rows stay aligned.
        if(mandatoryAttribute != null && mandatoryAttribute.getBooleanValue()!= null && mandatoryAttribute.getBooleanValue()) {
            control_mandatory.setVisibility(View.VISIBLE);
        }else{
            control_mandatory.setVisibility(View.INVISIBLE);
        }
        if(boldAttribute != null && boldAttribute.getBooleanValue()!=null && boldAttribute.getBooleanValue()) {
            control_title.setTypeface(null, Typeface.BOLD);
        }else{
            control_title.setTypeface(null, Typeface.NORMAL);
        }
        // Example: position 2 with a count of 5 gives "3 / 5".
        String checkListCountText=String.valueOf(mPosition+1)+" / "+mChecklistCount;
        mItemPosition.setText(checkListCountText);

        mFragmentcontainer= new FrameLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mFragmentcontainer.setLayoutParams(layoutParams);
        // Position 0 gets id 1, so the id stays positive and differs for each position.
        mFragmentcontainer.setId(mPosition+1);

    }
    /**
     * Binding pour les éléments de type Record (Tableau, ...)
     * @param recordViewBean
     * @param childType
     */
    public void bindRecordInfo(RecordViewBean recordViewBean, TypeRecord childType, boolean isInValidationMode, boolean isMultiChildrenRecordEdition) {
        this.mRecordViewBean = recordViewBean;

        // Cleared first because every later check can only set it to true; the flag ends selected
        // if any one check fails.
        mainChecklistCcontent.setSelected(false);

        if(recordViewBean != null){
            controlItemNoResponse.setVisibility(View.GONE);
            control_title.setTextColor(ContextCompat.getColor(mContext, R.color.outer_space));
            control_ask.setTextColor(ContextCompat.getColor(mContext, R.color.outer_space));
            mainChecklistCcontent.setBackground(ContextCompat.getDrawable(mContext, R.drawable.checklist_item_background_selector));
        }else{
            // With a null record outside multi-children edition, the colors and background are
            // left as they were.
            if(isMultiChildrenRecordEdition) {
                control_title.setTextColor(ContextCompat.getColor(mContext, R.color.eezyBlack20percents));
                control_ask.setTextColor(ContextCompat.getColor(mContext, R.color.eezyBlack20percents));
                controlItemNoResponse.setVisibility(View.VISIBLE);
                mainChecklistCcontent.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_corners_dark_grey));
            }
        }
        this.mTypeRecordControllable = childType;
        // The NC interne button appears only for a finished record that has an internal
        // non-conformity; in every other case it is hidden.
        if(recordViewBean != null && recordViewBean.isFinished() && recordViewBean.getNcInterne() != null) {
            // la boîte est finie et il y a une NC interne
            displayNCInterneButton(recordViewBean);
        }
        else {
            mNcInternLayout.setVisibility(View.GONE);
        }
        if(recordViewBean != null && isInValidationMode) {
            // Only CHECKLIST_MEDIA controls are checked. Such a control is flagged when it has
            // neither a boolean nor an NA answer and the element is mandatory, or when the control
            // already holds other responses. Example: a control with only a photo response and no
            // yes/no answer is flagged.
            for (ControlViewBean ctrlViewBean : recordViewBean.getControls()) {
                if (ctrlViewBean.getFormat().equals(EnumFormat.CHECKLIST_MEDIA)) {
                    try {
                        Boolean booleanResponse = (Boolean) ControlHelper.getResponse(ctrlViewBean, EnumTypeResponse.BOOLEAN);
                        Boolean booleanNaResponse = (Boolean) ControlHelper.getResponse(ctrlViewBean, EnumTypeResponse.NA);

                        if ((booleanResponse == null && booleanNaResponse == null) && (this.mandatoryAttribute !=null && this.mandatoryAttribute.getBooleanValue()!=null && this.mandatoryAttribute.getBooleanValue())) {
                            mainChecklistCcontent.setSelected(true);
                        }
                        if ((booleanResponse == null && booleanNaResponse == null) && !ctrlViewBean.getResponses().isEmpty()) {
                            mainChecklistCcontent.setSelected(true);
                        }


                    } catch (PlatformException e) {
                        // The failing control is logged and skipped; the rest of the loop still
                        // runs.
                        mLogger.error(mContext, "Error while getting response of control " + e.toString());
                    }
                }
            }
        }else if(isInValidationMode){
            // With no record at all, only a mandatory element is flagged, since there is no answer
            // to check.
            if(this.mandatoryAttribute !=null && this.mandatoryAttribute.getBooleanValue()!=null &&this.mandatoryAttribute.getBooleanValue()){
                mainChecklistCcontent.setSelected(true);
            }
        }
        if(isInValidationMode) {
            // Reads mElement, so bindElementInfo must already have run for this holder.
            ElementAttribute picturesAttribute = ((Element) mElement).findElementAttributeWithCode("PICTURES_MANDATORY");
            ElementAttribute commentsAttribute = ((Element) mElement).findElementAttributeWithCode("COMMENTS_MANDATORY");

            // Example: pictures are mandatory and a CHECKLIST_MEDIA control whose JSON params
            // contain "ADD_PICTURES" has no photo and no NA answer, so the row is flagged. A null
            // record never flags here, because the helper returns false.
            if (picturesAttribute != null && picturesAttribute.getBooleanValue() != null && picturesAttribute.getBooleanValue() && elementHasNoMediasResponse(recordViewBean,EnumTypeResponse.PHOTO,"ADD_PICTURES")) {
                mainChecklistCcontent.setSelected(true);
            }
            if (commentsAttribute != null && commentsAttribute.getBooleanValue() != null && commentsAttribute.getBooleanValue() && elementHasNoMediasResponse(recordViewBean,EnumTypeResponse.TEXT,"ADD_COMMENTS")) {
                mainChecklistCcontent.setSelected(true);
            }
        }
    }

    @Override
    public void bindRecordInfo(RecordViewBean record, TypeRecord childType) {

    }

    /**
     * Returns true at the first CHECKLIST_MEDIA control that has no NA answer, no answer of the
     * requested type, and JSON params containing enumCode (a plain substring match). It returns
     * false for a null record or when no control matches. A control that throws PlatformException
     * is logged and skipped.
     */
    private boolean elementHasNoMediasResponse(RecordViewBean recordViewBean, EnumTypeResponse enumTypeResponse,String enumCode) {
        if(recordViewBean != null) {
            for (ControlViewBean ctrlViewBean : recordViewBean.getControls()) {
                if (ctrlViewBean.getFormat().equals(EnumFormat.CHECKLIST_MEDIA)) {
                    try {

                        Object response = ControlHelper.getResponse(ctrlViewBean, enumTypeResponse);
                        Boolean booleanResponse = (Boolean) ControlHelper.getResponse(ctrlViewBean, EnumTypeResponse.NA);

                        if (booleanResponse == null && response == null && (ctrlViewBean.getJsonParam().contains(enumCode))) {
                            return true;

                        }
                    } catch (PlatformException e) {
                        mLogger.error(mContext, "Error while checking if elementHasNoMediasResponse " + e.toString());
                    }
                }
            }
        }
        return false;
    }

    /**
     * Left empty; this holder takes no per-control binding.
     */
    @Override
    public void bindControlInfo(ControlViewBean ctrlViewBean) {

    }

    @Override
    public void resetControlInfo() {

    }
    /**
     * Uses the inherited mNcInternLayout. The click handler captures the record passed here, so
     * clicks report that record even if mRecordViewBean changes later.
     */
    public void displayNCInterneButton(final RecordViewBean recordViewBean){
        if(mNcInternLayout != null) {
            mNcInternLayout.setVisibility(View.VISIBLE);
            mNcInternLayout.setOnClickListener(view -> {
                if(mListener != null) {
                    mListener.onNCInternClicked(recordViewBean);
                }
            });
        }

    }

    /**
     * removeAllViews drops the frame from the previous bind so only the current one is in the
     * layout. replace then puts a new widget fragment into that frame, tagged "CHECKLIST_FRAGMENT"
     * plus the element label. commitNowAllowingStateLoss runs the transaction at once, even after
     * the fragment manager's state is saved. The position argument is passed to the fragment and
     * is separate from mPosition.
     */
    public void addView(int position){

        if (container != null) {
            container.removeAllViews();

            try {
                container.addView(mFragmentcontainer);

                mChildFragmentManager.beginTransaction()
                        .replace(mFragmentcontainer.getId(),BooleanWidgetComponentForMultiFragment.newInstance(mElement,mRecordViewBean,mParentRecordIsFinished,mTypeRecordControllable.getId(),position),
                                "CHECKLIST_FRAGMENT"+mElement.getLabel())
                        .commitNowAllowingStateLoss();
            }catch (Exception ex){

            }
        }

    }

    /**
     * Must be called before bindElementInfo for the position label to show the real total.
     */
    public void setCount(int checklistCount) {
        this.mChecklistCount = checklistCount;
    }
}
