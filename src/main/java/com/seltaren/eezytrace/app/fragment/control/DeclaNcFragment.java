package com.seltaren.eezytrace.app.fragment.control;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for Declaration Non Conformity control
 */
public class DeclaNcFragment extends EezyTraceFragment {


    protected String mInputValue = null;
    /**
     * The not conformity button
     */
    private ImageButton mValuesKO;

    /**
     * View for the type control description
     */
    private TextView mDescriptionTypeControl;

    /**
     * The corresponding type control
     */
    private TypeControl mTypeControl;


    // Result from the toggle button
    private Boolean mConforme;

    /**
     * Toggles the non conformity state on click
     */
    private View.OnClickListener mClickedHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button only ever expresses "non conform"; selecting it records false, and
            // deselecting it clears the answer to null rather than recording true.
            if (mValuesKO.isSelected()) {
                mValuesKO.setSelected(false);
                // Null means no answer, so the reset path sends an empty response instead of a
                // conform one.
                mConforme = null;
                resetControl();


            } else {
                // Selection state mirrors mConforme: selected always pairs with false, unselected
                // with null.
                mValuesKO.setSelected(true);
                mConforme = false;
                updateControl();
            }
            // The result label is refreshed after the listener call on both branches, so it always
            // matches the new selection.
            setResult(mConforme);
        }
    };
    /**
     * {@inheritDoc}
     */
    @Override
    protected void initOnCreateView() throws PlatformException {

        //Buttons Business

        //Bind mValuesKO to non conformity button
        mValuesKO = (ImageButton) mRootView.findViewById(R.id.valuesKO);

        //Bind mDescriptionTypeControl to non conformity description
        mDescriptionTypeControl = (TextView) mRootView.findViewById(R.id.descriptionTypeControl);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initOnActivityCreated() throws PlatformException {

        // The type control normally comes with the view bean; when it is absent, the lookup below
        // takes its id from the stored control.
        mTypeControl = mControlViewBean.getTypeControl();
        if (mTypeControl == null) {
            mTypeControl = TypeControlDAO.getInstance().findById(ControlDAO.getInstance().findById(mControlViewBean.getIdOnTablet()).getTypeControl().getId());
        }


        // Displays/Hides description depending on whether the type control has one
        if (mTypeControl.getDescription() == null || mTypeControl.getDescription().trim().isEmpty()) {
            // With no description the view is removed from the layout rather than left empty.
            mDescriptionTypeControl.setVisibility(View.GONE);
        } else {
            mDescriptionTypeControl.setText(LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.DESCRIPTION));
        }

        // Set up click listeners
        manageClicksButton();

        // Stays null when there are no stored responses, which shows the neutral result label.
        Boolean response = null;
        if (mControlViewBean.getResponses() != null && !mControlViewBean.getResponses().isEmpty()) {

            response = (Boolean) ControlHelper.getResponse(mControlViewBean,EnumTypeResponse.BOOLEAN);

           // A stored true leaves the button unselected; only a stored false selects it.
           if (response != null) {
                mValuesKO.setSelected(!response.booleanValue());
           }

        }

        // Runs even when nothing was stored, so the result label is reset to its neutral title.
        setResult(response);

    }

    /**
     * Set the button for the current status
     *
     */
    @Override
    public void manageClicksButton() {
        // Clicks are only wired while the record is neither finished nor being finalized;
        // otherwise the listener is cleared so the stored answer cannot change.
        if (mRecordViewBean != null && !mRecordViewBean.isFinished()
                && !mRecordViewBean.isBeingFinalized()) {
            mValuesKO.setOnClickListener(mClickedHandler);

        } else {
            mValuesKO.setOnClickListener(null);

        }
    }

    @Override
    protected String getTitleFragment() {
       return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME);
    }

    @Override
    protected String getSubtitleFragment() throws PlatformException {
        // Null when the type control has no subtitle or only whitespace, so no empty subtitle is
        // shown.
        String subtitle = null;
        // Sets subtitle according to locale
        if (mControlViewBean != null && mControlViewBean.getTypeControl() != null
                && mControlViewBean.getTypeControl().getSubtitle() != null && !mControlViewBean.getTypeControl().getSubtitle().trim().isEmpty()) {
            subtitle = LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.SUBTITLE);
        }
        return subtitle;
    }

    /**
     * Set the result label
     *
     * @param  conforme  true if conform, false if not conform, null if no answer
     */
    private void setResult(Boolean conforme) {
        // Each branch checks the activity first because the label lives on the hosting
        // ProcessusActivity, which may be gone or closing.
        if (conforme == null) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.title_result), true);
                ((ProcessusActivity) getActivity()).setResultTextStates(false, false, false);
            }
        } else if (conforme) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.value_conforme), true);
            }
        } else {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.value_non_conforme), true);
                ((ProcessusActivity) getActivity()).setResultTextStates(false, false, true);
            }
        }
    }


    /**
     * Notify the parent activity that the control wants to be updated with current response
     */
    private void updateControl() {
        mListener.onItemSelected(mControlViewBean, this, getUpdateResponses());
    }

    /**
     * Reset the control with no response
     */
    private void resetControl() {
        mListener.onItemSelected(mControlViewBean, this, getResetResponses());
    }

    /**
     * Return the response to update
     *
     * @return The list of responses bean to update the ctrl/rsp with
     */
    protected List<ResponseBean> getUpdateResponses() {
        List<ResponseBean> res = new ArrayList<ResponseBean>();
        // The first argument is true here and false in the reset list; it is the only flag that
        // tells an update from a reset.
        res.add(new ResponseBean(true,
                EnumTypeResponse.BOOLEAN, mConforme));
        return res;
    }

    /**
     * Return the response to reset
     *
     * @return The list of responses bean to update the ctrl/rsp with
     */
    protected List<ResponseBean> getResetResponses() {
        List<ResponseBean> res = new ArrayList<ResponseBean>();
        // A null value with a false flag clears the stored boolean answer for this control.
        res.add(new ResponseBean(false,
                EnumTypeResponse.BOOLEAN, null));
        return res;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_ctrl_decla_nc;
    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    @Override
    protected boolean hideResultLayout() {
        return false;
    }
}
