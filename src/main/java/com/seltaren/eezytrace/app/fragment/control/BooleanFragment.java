/*
 * Presents a control answered by one of two cards, conforme or non conforme, and reports the
 * chosen answer as a boolean response. When the activity is created, it restores any saved answer
 * from the control bean and enables the cards unless the record is closed. Each tap passes a
 * one-item response list to mListener. Tapping the card that is already selected clears the answer
 * through reInitControl. Tapping the other card sets the answer through updateControl.
 * mResponseBoolean holds the current answer, and setResult copies it into the ProcessusActivity
 * result bar after every change.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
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
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for a control answered with "Conforme" / "Non conforme"
 */
public class BooleanFragment extends EezyTraceFragment {

    protected LinearLayout mDescriptionLayout;
    protected TextView mDescriptionTypeControl;
    protected LinearLayout mButtonsLayout;
    protected CardView mValuesOK;
    protected CardView mValuesKO;
    private ImageView mValuesOKImg;
    private ImageView mValuesKOImg;

    /**
     * Current answer: null means unanswered, true means conforme, false means non conforme;
     * setResult and getUpdateResponses both read it.
     */
    protected Boolean mResponseBoolean;
    protected User user;

    /**
     * One handler serves both cards and tells them apart by the view tag, so each card's tag must
     * hold its label text.
     */
    protected View.OnClickListener mClickedHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Any tag that is not equal, ignoring case, to the conforme label counts as the non
            // conforme card.
            boolean isOKClicked = v.getTag().toString().equalsIgnoreCase(getString(R.string.value_conforme));

            // A second tap on the card that is already selected deselects it and clears the
            // answer. Example: with OK selected, tapping OK leaves neither card selected, sets
            // mResponseBoolean to null and shows the default title in the result bar.
            if (isOKClicked && (mValuesOK.isSelected())) {
                mValuesOK.setSelected(false);
                mValuesOKImg.setSelected(false);
                reInitControl();
            } else if (!isOKClicked && (mValuesKO.isSelected())) {
                mValuesKO.setSelected(false);
                mValuesKOImg.setSelected(false);
                reInitControl();
            } else {
                mValuesOK.setSelected(isOKClicked);
                mValuesKO.setSelected(!isOKClicked);
                mValuesOKImg.setSelected(isOKClicked);
                mValuesKOImg.setSelected(!isOKClicked);

                updateControl(isOKClicked);
            }

            // Runs after either branch because reInitControl and updateControl both set
            // mResponseBoolean first, so the result bar shows the value just chosen or cleared.
            setResult(mResponseBoolean);

        }
    };


    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_ctrl_boolean;
    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    /**
     * Binds the views from mRootView; initOnActivityCreated and the click handler use these
     * fields, so binding must happen first.
     */
    @Override
    protected void initOnCreateView() throws PlatformException {

        mButtonsLayout = (LinearLayout) mRootView.findViewById(R.id.buttonsLayout);
        mValuesOK = (CardView) mRootView.findViewById(R.id.valuesOK);
        mValuesKO = (CardView) mRootView.findViewById(R.id.valuesKO);

        mValuesOKImg = (ImageView) mRootView.findViewById(R.id.values_ok_img);
        mValuesKOImg = (ImageView) mRootView.findViewById(R.id.values_ko_img);

        mDescriptionLayout = (LinearLayout) mRootView.findViewById(R.id.descriptionLayout);
        mDescriptionTypeControl = (TextView) mRootView.findViewById(R.id.descriptionTypeControl);

        user = SessionApplication.getInstance().getUserLocal();
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {

        // Without a type control on the bean, the findById fallback takes its id from the stored
        // control.
        TypeControl typeControl = mControlViewBean.getTypeControl();
        if (typeControl == null) {
            typeControl = TypeControlDAO.getInstance().findById(ControlDAO.getInstance().findById(mControlViewBean.getIdOnTablet()).getTypeControl().getId());
        }


        // The description shows only when it has non-whitespace text; the null check lets layouts
        // without a description section skip this step.
        if (typeControl.getDescription() != null && !typeControl.getDescription().trim().isEmpty()) {
            if (mDescriptionLayout != null) {
                mDescriptionLayout.setVisibility(View.VISIBLE);
                mDescriptionTypeControl.setText(LocaleHelper.getInstance().getTrad(typeControl, EnumParamTranslateFieldName.DESCRIPTION));
            }
        }


        // Listeners are attached before the saved answer is restored, so restoring state does not
        // depend on whether the record is editable.
        manageClicksButton();
        // Reset first, so a value from an earlier binding does not survive when the bean has no
        // responses.
        mResponseBoolean = null;
        if (mControlViewBean.getResponses() != null && !mControlViewBean.getResponses().isEmpty()) {
            // The cast expects ControlHelper to return a Boolean for the BOOLEAN response type.
            // When the value is non-null, exactly one card ends up selected.
            mResponseBoolean = (Boolean) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.BOOLEAN);

            if (mResponseBoolean != null) {
                mValuesOK.setSelected(mResponseBoolean);
                mValuesOKImg.setSelected(mResponseBoolean);
                mValuesKO.setSelected(!mResponseBoolean);
                mValuesKOImg.setSelected(!mResponseBoolean);
            }
        }

        // Also called when the answer is null, so the result bar shows the default title in its
        // unset state.
        setResult(mResponseBoolean);
    }

    @Override
    public void manageClicksButton() {
        // With no record, or with a finished record or one being finalized, both listeners are
        // removed. The restored selection stays visible but cannot be changed.
        if (mRecordViewBean == null || mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized()) {
            mValuesOK.setOnClickListener(null);
            mValuesKO.setOnClickListener(null);
        } else {
            mValuesOK.setOnClickListener(mClickedHandler);
            mValuesKO.setOnClickListener(mClickedHandler);
        }
    }

    @Override
    protected boolean hideResultLayout() {
        return false;
    }

    @Override
    protected String getTitleFragment() {
        // Reads the type control straight from the bean, with no fallback to the DAO lookup used
        // in initOnActivityCreated.
        return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME);
    }

    @Override
    protected String getSubtitleFragment() throws PlatformException {
        String subtitle = null;
        // Returns a translated subtitle only when the type control has a non-blank subtitle;
        // otherwise it returns null.
        if (mControlViewBean != null && mControlViewBean.getTypeControl() != null && mControlViewBean.getTypeControl().getSubtitle() != null && !mControlViewBean.getTypeControl().getSubtitle().trim().isEmpty()) {
            subtitle = LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.SUBTITLE);
        }
        return subtitle;
    }

    /**
     * null shows the title text in the unset state, true shows the conforme label, and false shows
     * the non conforme label and also calls setResultTextStates(false, false, true). Every branch
     * does nothing when the fragment is detached or the activity is finishing.
     */
    protected void setResult(Boolean conforme) {
        if (conforme == null) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.title_result), false);
            }
        } else {
            if (conforme) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.value_conforme),true);
                }
            } else {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.value_non_conforme), true);
                    ((ProcessusActivity) getActivity()).setResultTextStates(false, false, true);
                }
            }
        }
    }

    /**
     * Shows any given text in the filled state, without changing the extra result states.
     */
    protected void setResult(String value) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((ProcessusActivity) getActivity()).setResultTextWithState(value, true);
        }
    }

    /**
     * With a value, shows that text: a null conforme calls setResultTextStates(false, false,
     * false), false calls it with the third flag true, and true leaves the states as they are.
     */
    protected void setResultWithState(String value,Boolean conforme) {
        if (value != null) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ProcessusActivity) getActivity()).setResultTextWithState(value, true);
                if (conforme == null){
                    ((ProcessusActivity) getActivity()).setResultTextStates(false, false, false);
                }else if(!conforme){
                    ((ProcessusActivity) getActivity()).setResultTextStates(false, false, true);
                }

            }
        } else {
            // In this branch conforme is unboxed, so callers passing a null value must pass a
            // non-null conforme.
            if (conforme) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.value_conforme),true);
                }
            } else {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.value_non_conforme), true);
                    ((ProcessusActivity) getActivity()).setResultTextStates(false, false, true);
                }
            }
        }
    }

    /**
     * Reinit control to init value
     */
    protected void reInitControl() {
        mResponseBoolean = null;

        // A cleared answer is sent as a response built with false and a null value, unlike
        // getUpdateResponses, which passes true and the current value.
        ResponseBean rep = new ResponseBean(false, EnumTypeResponse.BOOLEAN, null);
        List<ResponseBean> lstResp = new ArrayList<ResponseBean>();
        lstResp.add(rep);

        mListener.onItemSelected(mControlViewBean, this, lstResp);
    }

    /**
     * Update parent activity and record
     */
    protected void updateControl(Boolean conforme) {
        // Set before getUpdateResponses runs, because that method reads this field to build the
        // response.
        mResponseBoolean = conforme;
        mListener.onItemSelected(mControlViewBean, this, getUpdateResponses());
    }

    /**
     * Return list of response
     */
    protected List<ResponseBean> getUpdateResponses() {
        // Always a single BOOLEAN response, which may carry null if mResponseBoolean is null.
        List<ResponseBean> lstResp = new ArrayList<ResponseBean>();
        lstResp.add(new ResponseBean(true, EnumTypeResponse.BOOLEAN, mResponseBoolean));
        return lstResp;
    }
}
