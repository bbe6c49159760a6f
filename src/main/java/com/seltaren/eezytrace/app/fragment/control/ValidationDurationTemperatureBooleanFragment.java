/*
 * Adds an OK card and a KO card, each with an image, to the duration and temperature validation
 * screen it extends. Creation runs the parent's setup first, then binds the cards and restores
 * their selection from the control's state. SUCCESS selects OK, FAILURE selects KO, and any other
 * state leaves the cards as the layout set them. While the record is editable, a click on either
 * card selects it and clears the other, updates the activity's result line and sends a single
 * BOOLEAN response to the listener.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;

import java.util.ArrayList;
import java.util.List;

public class ValidationDurationTemperatureBooleanFragment extends ValidationDurationTemperatureFragment {


	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_ctrl_validation_duration_temperature_boolean;
	}

	/**
	 * Button for 'ConformValue' parameter. Selected if the TypeControl is validated.
	 */
	private CardView mValuesOK;

	/**
	 * Button for 'NonConformValue' parameter. Selected if the TypeControl is not validated.
	 */
	private CardView mValuesKO;

	/**
	 * OK Image button.
	 */
	private ImageView mValuesOKImg;

	/**
	 * KO image button.
	 */
	private ImageView mValuesKOImg;

	@Override
	protected void initOnCreateView() throws PlatformException {
		super.initOnCreateView();
		// The parent binds its own views first, then this subclass looks up its cards and images
		// in the same root view.
		mValuesOK = (CardView) mRootView.findViewById(R.id.valuesOK);
		mValuesKO = (CardView) mRootView.findViewById(R.id.valuesKO);
		mValuesOKImg = (ImageView) mRootView.findViewById(R.id.values_ok_img);
		mValuesKOImg = (ImageView) mRootView.findViewById(R.id.values_ko_img);
	}


	@Override
	public void manageClicksButton() {
		// A missing, finished or finalizing record removes the handler from both cards, so taps
		// are ignored.
		if (mRecordViewBean == null || mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized()) {
			mValuesOK.setOnClickListener(null);
			mValuesKO.setOnClickListener(null);
		} else {
			mValuesOK.setOnClickListener(mClickedHandler);
			mValuesKO.setOnClickListener(mClickedHandler);
		}
	}

	@Override
	protected void initOnActivityCreated() throws PlatformException {
		super.initOnActivityCreated();
		// For an editable record, the click handler is attached here, after the parent's setup.
		if (mRecordViewBean != null && !mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized()) {
			mValuesOK.setOnClickListener(mClickedHandler);
			mValuesKO.setOnClickListener(mClickedHandler);
		}

		if (mControlViewBean.getState() != null) {
			// The state is resolved from the id of the bean's state. Each card and its image are
			// set together, so both show the same choice.
			if (EnumControlState.SUCCESS.equals(EnumControlState.getState(mControlViewBean.getState().getId()))) {
				mValuesOK.setSelected(true);
				mValuesOKImg.setSelected(true);
				mValuesKO.setSelected(false);
				mValuesKOImg.setSelected(false);
			} else if (EnumControlState.FAILURE.equals(EnumControlState.getState(mControlViewBean.getState().getId()))) {
				mValuesOK.setSelected(false);
				mValuesOKImg.setSelected(false);
				mValuesKO.setSelected(true);
				mValuesKOImg.setSelected(true);
			}
		}
	}

	/**
	 * Click event manager.
	 */
	private View.OnClickListener mClickedHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only a tag equal, ignoring case, to the conform string counts as OK; any other tag
			// is treated as KO. Each card and its image always change together.
			boolean ret = v.getTag().toString().equalsIgnoreCase(getString(R.string.value_conforme));
			mValuesOK.setSelected(ret);
			mValuesOKImg.setSelected(ret);
			mValuesKO.setSelected(!ret);
			mValuesKOImg.setSelected(!ret);
			ValidationDurationTemperatureBooleanFragment.this.setResult(ret);
			ValidationDurationTemperatureBooleanFragment.this.updateControl(ret);
		}
	};

	private void setResult(final boolean result) {
		// Conform writes the conform string with a true state. Non-conform writes its string with
		// a false state and turns on only the third state flag. Nothing is written when the
		// activity is gone or finishing.
		if (result) {
			if (getActivity() != null && !getActivity().isFinishing())
				((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.value_conforme), true);
		} else {
			if (getActivity() != null && !getActivity().isFinishing()) {
				((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.value_non_conforme), false);
				((ProcessusActivity) getActivity()).setResultTextStates(false, false, true);
			}
		}
	}

	/**
	 * Call if a response to the control has been selected.
	 */
	private void updateControl(final boolean result) {
		// The choice goes out as one BOOLEAN response flagged true, carrying the clicked value.
		ResponseBean response = new ResponseBean(true, EnumTypeResponse.BOOLEAN, result);
		List<ResponseBean> list = new ArrayList<>();
		list.add(response);
		mListener.onItemSelected(mControlViewBean, ValidationDurationTemperatureBooleanFragment.this, list);
	}
}
