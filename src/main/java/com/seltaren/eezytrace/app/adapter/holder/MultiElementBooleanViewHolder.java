/*
 * Yes/no holder for a multi-element list. Two background views and their images act as mutually
 * exclusive toggles. The click listeners are set once in the constructor and read the inherited
 * mElement when a click happens, so a click always reports the element currently bound. Selecting
 * a button reports onAnswerDone with true or false, and deselecting it reports onDelete.
 * bindControlInfo restores the selection from the stored BOOLEAN response, and resetControlInfo
 * clears both buttons.
 */
package com.seltaren.eezytrace.app.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;

public class MultiElementBooleanViewHolder extends AbstractMultiElementViewHolder {


    public RelativeLayout mControlResponseYesBg;
    public RelativeLayout mControlResponseNoBg;

    /**
     * May be null; clicks then only toggle the buttons and report nothing.
     */
    protected ViewHolderListener mListener;

    public ImageView mControlResponseYesImg;
    public ImageView mControlResponseNoImg;



    public MultiElementBooleanViewHolder(View v, ViewHolderListener listener, Context context){
        super(v,context);
        this.mListener = listener;
        mControlResponseYesImg = v.findViewById(R.id.img_yes_response);
        mControlResponseNoImg = v.findViewById(R.id.img_no_response);
        mControlResponseYesBg = v.findViewById(R.id.response_control_yes);
        mControlResponseNoBg = v.findViewById(R.id.response_control_no);

        mControlResponseYesBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Example: tapping yes while no is selected clears no, selects yes and reports
                // true; tapping yes again deselects it and reports onDelete.
                setYesSelected(!mControlResponseYesBg.isSelected());
                if(mListener != null && mControlResponseYesBg.isSelected()){
                    mListener.onAnswerDone(mElement, true);
                }
                else if(mListener != null){
                    mListener.onDelete(mElement);
                }


            }
        });

        mControlResponseNoBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Mirror of the yes handler: select reports false, deselect reports onDelete.
                setNoSelected(!mControlResponseNoBg.isSelected());
                if(mListener != null && mControlResponseNoBg.isSelected()){
                    mListener.onAnswerDone(mElement, false);
                }
                else if(mListener != null){
                    mListener.onDelete(mElement);
                }

            }
        });

    }

    @Override
    public void bindControlInfo(ControlViewBean ctrlRecord){
        // A null record leaves the current selection untouched, unlike an empty response list,
        // which clears both buttons.
        if (ctrlRecord!=null){
            //set responses
            if(ctrlRecord.getResponses()!=null  && !ctrlRecord.getResponses().isEmpty()){
                try {
                    // A PlatformException here, an empty response list, or a null boolean all end
                    // with both buttons cleared.
                    Boolean booleanResponse = (Boolean)ControlHelper.getResponse(ctrlRecord,EnumTypeResponse.BOOLEAN);
                    if(booleanResponse != null) {
                        setYesSelected(booleanResponse);
                        setNoSelected(!booleanResponse);
                    } else {
                        setNoSelected(false);
                        setYesSelected(false);
                    }
                } catch (PlatformException ex) {
                    setNoSelected(false);
                    setYesSelected(false);
                }

            }else{
                setNoSelected(false);
                setYesSelected(false);
            }
        }

    }


    @Override
    public void resetControlInfo(){
        setNoSelected(false);
        setYesSelected(false);
    }


    /**
     * Clears the opposite button only when selecting, so deselecting yes leaves no as it is; each
     * background and its image are always set together.
     */
    private void setYesSelected(boolean selected){
        if(selected && this.mControlResponseNoBg.isSelected()){
            this.mControlResponseNoBg.setSelected(false);
            this.mControlResponseNoImg.setSelected(false);
        }
        this.mControlResponseYesBg.setSelected(selected);
        this.mControlResponseYesImg.setSelected(selected);
    }
    private void setNoSelected(boolean selected){
        if(selected && this.mControlResponseYesBg.isSelected()){
            this.mControlResponseYesBg.setSelected(false);
            this.mControlResponseYesImg.setSelected(false);
        }
        this.mControlResponseNoBg.setSelected(selected);
        this.mControlResponseNoImg.setSelected(selected);
    }

    /**
     * Callback for answer changes; onDelete signals that no answer is selected for the element.
     */
    public interface ViewHolderListener extends IViewHolderListener {
        public void onAnswerDone(AbstractAuditedDataComponentEntity element, boolean answerBoolean);
        public void onDelete(AbstractAuditedDataComponentEntity element);
    }


}
