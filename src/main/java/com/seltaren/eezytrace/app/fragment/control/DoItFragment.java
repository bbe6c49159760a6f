package com.seltaren.eezytrace.app.fragment.control;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class DoItFragment.
 */
public class DoItFragment extends EezyTraceFragment {

	/**
	 * The logger interface. <br/>
	 * By setting this class with this LOGGER we can see logs form this class with a custom TAG (prefix).
	 */
	private static final Logger mLogger = Logger.getLogger(DoItFragment.class);

	/** The layout of the buttons. */
	private LinearLayout mButtonsLayout;

	/** The button validated. */
	private Button mValuesOK;

	/** The button no validated. */
	private Button mValuesKO;

	/** The layout of the description. */
	private LinearLayout mDescriptionLayout;

	/** The description for this type control. */
	private TextView mDescriptionTypeRecord;

	/** The type control bean from database. */
	private TypeControl mTypeControl;

	/** Set button click event. */
	private View.OnClickListener mClickedHandler = new View.OnClickListener() {
		// Buttons act as a tri-state toggle: tapping the selected one clears the answer (null),
		// tapping the other switches to it.
		@Override
		public void onClick(View v) {
            Boolean value = false;
            // if v was validate button
            if (v.getTag().toString().equalsIgnoreCase(getString(R.string.value_fait))) {
                value = true;
            }

            // case where button validated was click and already validated
            if (value && mValuesOK.isSelected()) {
                mValuesOK.setSelected(false);
                // update Response of the bean
                reInitControl();
                // null makes setResult show the empty result title.
                value = null;
            } else if (!value && mValuesKO.isSelected()) {
                mValuesKO.setSelected(false);
                // update Response of the bean
                reInitControl();
                value = null;
            } else {
                // Both buttons are always set so exactly one shows selected after a choice.
                mValuesOK.setSelected(value);
                mValuesKO.setSelected(!value);
                updateControl(value);
            }

            // update the result on the title button
            setResult(value);
        }
	};

	/** The input value (unused). */
	private String mInputValue = null;

	/* (non-Javadoc)
	 * @see com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment#initOnCreateView()
	 */
	@Override
	protected void initOnCreateView() throws PlatformException {
		mButtonsLayout = (LinearLayout) mRootView.findViewById(R.id.buttonsLayout);
		mValuesOK = (Button) mRootView.findViewById(R.id.valuesOK);
		mValuesKO = (Button) mRootView.findViewById(R.id.valuesKO);
		mDescriptionLayout = (LinearLayout) mRootView.findViewById(R.id.descriptionLayout);
		mDescriptionTypeRecord = (TextView) mRootView.findViewById(R.id.descriptionTypeRecord);
	}

	/* (non-Javadoc)
	 * @see com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment#initOnActivityCreated()
	 */
	@Override
	protected void initOnActivityCreated() throws PlatformException {
		// init all views with control
		mTypeControl = mControlViewBean.getTypeControl();

		// Without a type control on the bean, it is loaded by the id held by the stored control.
		if (mTypeControl == null) {
            mTypeControl = TypeControlDAO.getInstance().findById(ControlDAO.getInstance().findById(mControlViewBean.getIdOnTablet()).getTypeControl().getId());
        }

		// case where there is a header : we need to update the layout
		// visibility
		if (mTypeControl.getDescription() != null && ! mTypeControl.getDescription().trim().isEmpty()) {
			// description layout visible only in case of header exists
			mDescriptionLayout.setVisibility(View.VISIBLE);

			// change the buttons layout to horizontal
			mButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);

			// valuesOK button has now a width in weight, and 0px
			LinearLayout.LayoutParams paramsOK = (LinearLayout.LayoutParams) mValuesOK.getLayoutParams();
			// Width 0 lets the layout weight share the horizontal row between the two buttons.
			paramsOK.width = 0;
			paramsOK.height = LinearLayout.LayoutParams.MATCH_PARENT;
			mValuesOK.setLayoutParams(paramsOK);

			// valuesKO button has now a width in weight, and 0px
			LinearLayout.LayoutParams paramsKO = (LinearLayout.LayoutParams) mValuesOK.getLayoutParams();
			paramsKO.width = 0;
			paramsKO.height = LinearLayout.LayoutParams.MATCH_PARENT;
			mValuesKO.setLayoutParams(paramsKO);

			mDescriptionTypeRecord.setText(LocaleHelper.getInstance().getTrad(mTypeControl,
					EnumParamTranslateFieldName.DESCRIPTION));
		}

		// Listeners depend on the record state, so they are set after the views are ready.
		manageClicksButton();

		// set response in the view
		Boolean valueResponse = null;
		if (mControlViewBean.getResponses() != null && ! mControlViewBean.getResponses().isEmpty()) {
			// Restores a saved BOOLEAN answer; a null answer leaves both buttons unselected.
			valueResponse = (Boolean) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.BOOLEAN);
		    if (valueResponse != null) {
		        mValuesOK.setSelected(valueResponse);
		        mValuesKO.setSelected(!valueResponse);
            }
        }

		// update the result on the title button
		setResult(valueResponse);
	}

	/* (non-Javadoc)
	 * @see com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment#manageClicksButton()
	 */
	@Override
	public void manageClicksButton() {
		// A finished or finalizing record becomes read-only by removing the click listeners.
		if (mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized()) {
			mValuesOK.setOnClickListener(null);
			mValuesKO.setOnClickListener(null);
		} else {
			mValuesOK.setOnClickListener(mClickedHandler);
			mValuesKO.setOnClickListener(mClickedHandler);
		}
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_ctrl_doit;
	}

	@Override
	protected String getTitleFragment() {
		return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME);
	}

	@Override
	protected boolean showFooterBar() {
		return true;
	}

	@Override
	protected String getSubtitleFragment() throws PlatformException {
		// null means no subtitle when the type control or its subtitle is missing or blank.
		if (mControlViewBean == null || mControlViewBean.getTypeControl() == null
				|| mControlViewBean.getTypeControl().getSubtitle() == null
				|| mControlViewBean.getTypeControl().getSubtitle().trim().isEmpty()) {
			return null;
		} else {
			return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(),
					EnumParamTranslateFieldName.SUBTITLE);
		}
	}

	@Override
	protected boolean hideResultLayout() {
		return false;
	}

	// EXTENSION PART

	/**
	 * Sets the result title.
	 *
	 * @param validate
	 *            the new result
	 */
	private void setResult(Boolean validate) {
		// false state for an empty answer; "not done" also gets extra result states (true, false,
		// true).
		if (validate == null) {
			if (getActivity() != null && ! getActivity().isFinishing()) {
				((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.title_result), false);
			}
		} else if (validate) {
			if (getActivity() != null && ! getActivity().isFinishing()) {
				((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.value_fait), true);
			}
		} else {
			if (getActivity() != null && ! getActivity().isFinishing()) {
				((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.value_non_fait), true);
				((ProcessusActivity) getActivity()).setResultTextStates(true, false, true);
			}
		}
	}

	/**
	 * Re init control bean.
	 */
	protected void reInitControl() {
		// false flag with a null value marks the BOOLEAN answer as cleared.
		ResponseBean res = new ResponseBean(false, EnumTypeResponse.BOOLEAN, null);
		List<ResponseBean> listResponsesBean = new ArrayList<ResponseBean>();
		listResponsesBean.add(res);

		mListener.onItemSelected(mControlViewBean, this, listResponsesBean);
	}

	/**
	 * Update control and save the element selected in the control (still in
	 * local memory).
	 *
	 * @param isValidate
	 *            the is validate
	 */
	protected void updateControl(boolean isValidate) {
		// true flag with the chosen value marks the answer as given.
		ResponseBean res = new ResponseBean(true, EnumTypeResponse.BOOLEAN, isValidate);
		List<ResponseBean> listResponsesBean = new ArrayList<ResponseBean>();
		listResponsesBean.add(res);

		mListener.onItemSelected(mControlViewBean, this, listResponsesBean);
	}
}
