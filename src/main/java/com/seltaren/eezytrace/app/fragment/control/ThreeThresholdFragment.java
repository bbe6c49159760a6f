/*
 * Shows a three-level threshold control as green, yellow and red buttons, with an optional
 * translated description that turns the buttons into a horizontal row. On creation the type
 * control is resolved, and a stored THRESHOLD response reselects its button. setResult then maps
 * the choice onto the activity's result line: green and yellow are conform, red is non-conform,
 * and no choice leaves a neutral state. While the record is editable, a shared click handler
 * selects the tapped button and deselects the others. It then updates the result line and sends
 * the chosen level to the listener as a single response.
 */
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
import com.seltaren.eezytrace.common.enums.EnumThreshold;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Within this fragment, the current choice is kept only in the selected flags of the three
 * buttons. The chosen level itself is stored through the listener.
 */
public class ThreeThresholdFragment extends EezyTraceFragment {

	/**
	 * Layout container to apply Threshold buttons
	 */
	private LinearLayout mButtonsLayout;

	/**
	 * Green Threshold button.
	 */
	private Button mValuesGreen;

	/**
	 * Yellow Threshold button.
	 */
	private Button mValuesYellow;

	/**
	 * Red Threshold button.
	 */
	private Button mValuesRed;

	/**
	 * Bean of type record control linked to the ControlView being processed.
	 */
	private TypeControl mTypeControl;

	/**
	 * LinearLayout for description type record control
	 */
	private LinearLayout mDescriptionLayout;

	/**
	 * Textview for description type record.
	 */
	private TextView mDescriptionTypeRecord;

	/**
	 * Click event manager.
	 */
	private View.OnClickListener mClickedHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Starts as no level and a non-conform result. A tag matching none of the three
			// strings changes no button but still reports non-conform and sends a null level.
			boolean result = false;
			EnumThreshold ret = null;
			// Each button's tag is compared, ignoring case, with tag strings from resources, so
			// the layout tags must carry those same values.
			String tag = v.getTag().toString();
			if (tag.equalsIgnoreCase(getString(R.string.tag_green))) {
				mValuesGreen.setSelected(true);
				mValuesYellow.setSelected(false);
				mValuesRed.setSelected(false);
				ret = EnumThreshold.GREEN;
				result = true;
			} else if (tag.equalsIgnoreCase(getString(R.string.tag_yellow))) {
				mValuesGreen.setSelected(false);
				mValuesYellow.setSelected(true);
				mValuesRed.setSelected(false);
				ret = EnumThreshold.YELLOW;
				result = true;
			} else if (tag.equalsIgnoreCase(getString(R.string.tag_red))) {
				mValuesGreen.setSelected(false);
				mValuesYellow.setSelected(false);
				mValuesRed.setSelected(true);
				ret = EnumThreshold.RED;
				// Red is the only level reported as non-conform.
				result = false;
			}
			// The result line is updated before the response is sent to the listener.
			setResult(result);
			ThreeThresholdFragment.this.updateControl(ret);
		}
	};

	/**
	 * Result field value.
	 */
	private String mInputValue = null;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_ctrl_three_threshold;
	}

	@Override
	protected void initOnCreateView() throws PlatformException {
		mButtonsLayout = (LinearLayout) mRootView.findViewById(R.id.buttonsLayout);
		mValuesGreen = (Button) mRootView.findViewById(R.id.valuesGreen);
		mValuesYellow = (Button) mRootView.findViewById(R.id.valuesYellow);
		mValuesRed = (Button) mRootView.findViewById(R.id.valuesRed);
		mDescriptionLayout = (LinearLayout) mRootView.findViewById(R.id.descriptionLayout);
		mDescriptionTypeRecord = (TextView) mRootView.findViewById(R.id.descriptionTypeRecord);

	}

	@Override
	protected void initOnActivityCreated() throws PlatformException {
		// The DAO fallback runs only when the type control is null, and then takes its id from the
		// stored control.
		mTypeControl = mControlViewBean.getTypeControl();
		if (mTypeControl == null)
			mTypeControl = TypeControlDAO.getInstance().findById(ControlDAO.getInstance().findById(mControlViewBean.getIdOnTablet()).getTypeControl().getId());

		// A non-blank description lays the buttons out side by side. Each button gets zero width
		// and full height, the usual LinearLayout setup for sharing width by weight, and the
		// translated description is shown.
		if (mTypeControl.getDescription() != null && !mTypeControl.getDescription().trim().isEmpty()) {
			mButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mValuesGreen.getLayoutParams();
			params.width = 0;
			params.height = LinearLayout.LayoutParams.MATCH_PARENT;
			mValuesGreen.setLayoutParams(params);
			params = (LinearLayout.LayoutParams) mValuesYellow.getLayoutParams();
			params.width = 0;
			params.height = LinearLayout.LayoutParams.MATCH_PARENT;
			mValuesYellow.setLayoutParams(params);
			params = (LinearLayout.LayoutParams) mValuesRed.getLayoutParams();
			params.width = 0;
			params.height = LinearLayout.LayoutParams.MATCH_PARENT;
			mValuesRed.setLayoutParams(params);

			mDescriptionLayout.setVisibility(View.VISIBLE);
			mDescriptionTypeRecord.setText(LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.DESCRIPTION));
		}

		// Listeners are attached before restoring; the restore below sets selection directly and
		// triggers no click.
		manageClicksButton();

		Boolean result = null;
		// A stored response reselects its button. For example, a stored YELLOW selects only the
		// yellow button and yields true, so the line reads conform. Responses without a THRESHOLD
		// value leave result null.
		if (mControlViewBean.getResponses() != null && !mControlViewBean.getResponses().isEmpty()) {
			EnumThreshold ret = (EnumThreshold) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.THRESHOLD);
			if (ret != null) {
				switch (ret) {
					case GREEN:
						mValuesGreen.setSelected(true);
						mValuesYellow.setSelected(false);
						mValuesRed.setSelected(false);
						result = true;
						break;
					case YELLOW:
						mValuesGreen.setSelected(false);
						mValuesYellow.setSelected(true);
						mValuesRed.setSelected(false);
						result = true;
						break;
					case RED:
						mValuesGreen.setSelected(false);
						mValuesYellow.setSelected(false);
						mValuesRed.setSelected(true);
						result = false;
						break;
				}
			}
		} else {
			// With no response, all three buttons are selected, so no single choice stands out,
			// and result stays null for the neutral state.
			mValuesGreen.setSelected(true);
			mValuesYellow.setSelected(true);
			mValuesRed.setSelected(true);
		}
		// Applies the restored outcome (null, true or false) to the result line.
		setResult(result);
	}

	@Override
	public void manageClicksButton() {
		// A missing, finished or finalizing record detaches the shared handler, so the buttons
		// ignore taps.
		if (mRecordViewBean == null || mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized()) {
			mValuesGreen.setOnClickListener(null);
			mValuesYellow.setOnClickListener(null);
			mValuesRed.setOnClickListener(null);
		} else {
			mValuesGreen.setOnClickListener(mClickedHandler);
			mValuesYellow.setOnClickListener(mClickedHandler);
			mValuesRed.setOnClickListener(mClickedHandler);
		}
	}

	@Override
	protected String getTitleFragment() {
		// The title is the translated name of the bean's type control, so the bean must be set by
		// the time this is called.
		return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME);
	}

	@Override
	protected boolean hideResultLayout() {
		return false;
	}

	@Override
	protected boolean showFooterBar() {
		return true;
	}

	@Override
	protected String getSubtitleFragment() throws PlatformException {
		// Returns null when the bean, its type control or its subtitle is missing, or when the
		// subtitle is blank.
		if (mControlViewBean != null && mControlViewBean.getTypeControl() != null && mControlViewBean.getTypeControl().getSubtitle() != null && !mControlViewBean.getTypeControl().getSubtitle().trim().isEmpty())
			return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.SUBTITLE);
		else
			return null;
	}

	/**
	 * Set the result of the buttons.
	 *
	 * @param result true if conform, false otherwise.
	 */
	private void setResult(final Boolean result) {
		// Null shows mInputValue, which is never assigned after its null initialiser, with all
		// three result states off. Every branch first checks that the activity is present and not
		// finishing, because this runs both from initialisation and from clicks.
		if (result == null) {
			if (getActivity() != null && !getActivity().isFinishing()) {
				((ProcessusActivity) getActivity()).setResultTextWithState(mInputValue, true);
				((ProcessusActivity) getActivity()).setResultTextStates(false, false, false);
			}
		} else if (result) {
			// Conform shows the conform string with a true state and leaves the state flags
			// untouched.
			if (getActivity() != null && !getActivity().isFinishing())
				((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.value_conforme), true);
		} else {
			// Non-conform shows its string with a true state and turns on only the third state
			// flag.
			if (getActivity() != null && !getActivity().isFinishing()) {
				((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.value_non_conforme), true);
				((ProcessusActivity) getActivity()).setResultTextStates(false, false, true);
			}
		}
	}

	/**
	 * Call if a response to the control has been selected.
	 * @param result
	 */
	private void updateControl(final EnumThreshold result) {
		// The level goes out as one THRESHOLD response flagged true, even when it is null after an
		// unmatched tag.
		ResponseBean response = new ResponseBean(true, EnumTypeResponse.THRESHOLD, result);
		List<ResponseBean> list = new ArrayList<>();
		list.add(response);
		mListener.onItemSelected(mControlViewBean, ThreeThresholdFragment.this, list);
	}
}
