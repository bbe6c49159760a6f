/*
 * Binds one ControlViewBean into a yes/no checklist row. It shows translated description and
 * subtitle texts, restores the stored boolean answer as button selection, and installs click
 * handlers that report changes to a CheckListControlListener. Translations come from LocaleHelper,
 * looked up by the control's type and a field name, with the bean's own text passed as the third
 * argument. Clicks do nothing unless the inherited mAuthorizedModification flag is true. A click
 * that leaves its button selected reports a concrete answer; a click that deselects it reports the
 * answer as unknown.
 */
package com.seltaren.eezytrace.app.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class CheckListViewHolder extends BooleanViewHolder {
    public TextView control_ask;
    public TextView control_title;


    /**
     * May be null; both click handlers check it before calling, so a null listener still lets the
     * buttons toggle.
     */
    private CheckListControlListener mListener;

    public CheckListViewHolder(View v, CheckListControlListener mListener){
        super(v);
        control_ask = v.findViewById(R.id.control_ask);
        control_title = v.findViewById(R.id.control_title);
        this.mListener =mListener;
    }

    /**
     * A null ctrl skips everything, so the texts, selection and click listeners set by an earlier
     * bind stay as they were.
     */
    public void bindWithTypeControl(final ControlViewBean ctrl){
        if(ctrl != null) {
            control_ask.setText(LocaleHelper.getInstance().getTrad(ctrl.getTypeControl(), EnumParamTranslateFieldName.DESCRIPTION,ctrl.getDescription()));
            control_title.setText(LocaleHelper.getInstance().getTrad(ctrl.getTypeControl(), EnumParamTranslateFieldName.SUBTITLE,ctrl.getSubtitle()));

            // No stored responses, a failure reading the boolean one, or a null boolean clears
            // both buttons.
            if(ctrl.getResponses()!=null&& !ctrl.getResponses().isEmpty()) {
                try {
                    // Example: a stored true selects yes and deselects no; a stored false does the
                    // opposite.
                    Boolean booleanResponse = (Boolean) ControlHelper.getResponse(ctrl, EnumTypeResponse.BOOLEAN);
                    if (booleanResponse != null) {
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


            // The listeners are created on every bind so the closures capture the ctrl being bound
            // now; setOnClickListener keeps only one listener, so the previous bind's handler is
            // replaced.
            mControlResponseYesBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAuthorizedModification) {
                        // Toggles rather than forces selection: tapping an already selected yes
                        // deselects it, and the else branch then reports the control as unknown.
                        setYesSelected(!mControlResponseYesBg.isSelected());
                        if (mListener != null && mControlResponseYesBg.isSelected()) {
                            mListener.onTypeControlAnswerDone(ctrl, true);
                        } else if (mListener != null) {
                            mListener.onTypeControlAnswerUnknown(ctrl);
                        }
                    }
                }
            });

            mControlResponseNoBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAuthorizedModification) {
                        // Same toggle as yes: a tap on a selected no clears it and reports
                        // unknown, otherwise it reports false.
                        setNoSelected(!mControlResponseNoBg.isSelected());

                        if (mListener != null && mControlResponseNoBg.isSelected()) {
                            mListener.onTypeControlAnswerDone(ctrl, false);
                        } else if (mListener != null) {
                            mListener.onTypeControlAnswerUnknown(ctrl);
                        }

                    }
                }
            });
        }
    }

    /**
     * Callback for answer changes; onTypeControlAnswerDone carries true for yes and false for no.
     */
    public interface CheckListControlListener {
        public void onTypeControlAnswerDone(ControlViewBean ctrl, boolean b);

        public void onTypeControlAnswerUnknown(ControlViewBean ctrl);
    }



}
