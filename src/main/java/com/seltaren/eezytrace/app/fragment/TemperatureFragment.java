package com.seltaren.eezytrace.app.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.CalculatorAdapter;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.bean.ControlState;
import com.seltaren.eezytrace.bean.TypeResponse;
import com.seltaren.eezytrace.bean.User;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.ControlDAO;
import com.seltaren.eezytrace.database.dao.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.UserDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;

import java.util.Date;

/**
 * A fragment representing a temperature.
 */
public class TemperatureFragment extends EezyTraceFragment {


	/**
	 * LOG.
	 */
	private static final Logger mLogger = Logger.getLogger(TemperatureFragment.class);

    /** grid item. */
    private final String[] CALCULATOR_ITEMS = {"1", "2", "3", "4", "5", "6", "7",
		"8", "9", "+/-", "0", "."};

	/** grid for calculator. */
	private GridView mGridValues;

	/** text temperature. */
	private TextView mTemperatureTextView;

	/** calculator erase. */
	private String[] CALCULATOR_ERASE;

	/** view empty value. */
	private String EMPTY_VALUE;

	/** min value. */
	private TextView mMinValueTextView;

	/** value of min to validate control. */
	private Double mMinValueValidation;

	/** max value. */
	private TextView mMaxValueTextView;

	/** value of max to validate control. */
	private Double mMaxValueValidation;

	/** tolerance. */
	private TextView mToleranceTextView;

	/** value of tolerance to validate control. */
	private Double mTolerance;

	/** result. */
	protected TextView mResult;

	/** grid for erase. */
	private GridView mGridErase;

	/** string MINUS. */
	private final String MINUS = "-";

	/** max character. */
	private final int MAX_CHARACTERS = 10;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_temperature;
	}

	/** Input value. */
	protected String mInputValue = "";

	
	@Override
	protected void initOnCreateView() {

		// min value
		mMinValueTextView = ((TextView) mRootView.findViewById(R.id.temperatureMinValue));
		// max value
		mMaxValueTextView = ((TextView) mRootView.findViewById(R.id.temperatureMaxValue));
		// tolerance
		mToleranceTextView = ((TextView) mRootView.findViewById(R.id.temperatureTolerance));
		// description of temperature
		mTemperatureTextView = ((TextView) mRootView.findViewById(R.id.temperatureDescription));
		// result
		mResult = ((TextView) mRootView.findViewById(R.id.result));

		// grid for calculator
		mGridValues = ((GridView) mRootView.findViewById(R.id.gridValues));
		// grid for erase
		mGridErase = ((GridView) mRootView.findViewById(R.id.gridErase));

	}



	@Override
	protected void initOnActivityCreated() {


		// Read here rather than in field initializers because getResources needs the fragment
		// attached to an activity.
		CALCULATOR_ERASE = new String[] {getResources().getString(R.string.calculator_erase)};

		// empty value
		EMPTY_VALUE =  getResources().getString(R.string.title_result);

		// calculator value
		mGridValues.setAdapter(new CalculatorAdapter(getActivity(), R.layout.grid_calculator_item, CALCULATOR_ITEMS));
		// calculator erase
		mGridErase.setAdapter(new CalculatorAdapter(getActivity(), R.layout.grid_calculator_erase, CALCULATOR_ERASE));

		// if record isn't finished and isn't being finalized
		if (!mRecord.isFinished() && !mRecord.isBeingFinalized()) {

			// set event when we select an item on grid
			mGridValues.setOnItemClickListener(mItemClickedHandler);		
			// set event to delete value
			mGridErase.setOnItemClickListener(mEraseClickedHandler);

		}

		// set description of temperature element
		if ((mRecord.getElement() != null) && (mTemperatureTextView != null)) {
			mTemperatureTextView.setText(mRecord.getElement().getLabel());
		}

		// set max value
		mMaxValueValidation = mControl.getTypeControl().getMaxValue();
		// in case of max value isn't define in typeControl
		if (((mMaxValueValidation == null) || mMaxValueValidation.isNaN()) && (mRecord.getTypeRecord().getElementList() != null)) {
			mMaxValueValidation = mRecord.getElement().getMaxValue();
		}

		String value = getResources().getString(R.string.no_value);
		// NaN or null is displayed as the no-value text.
		if ((mMaxValueValidation != null) && !mMaxValueValidation.isNaN()) {
			value = String.valueOf(mMaxValueValidation);
		}

		mMaxValueTextView.setText(getResources().getString(R.string.temperature_max_value, value));

		// set min value
		mMinValueValidation = mControl.getTypeControl().getMinValue();
		// in case of min value isn't define in typeControl
		if (((mMinValueValidation == null) || mMinValueValidation.isNaN()) && (mRecord.getTypeRecord().getElementList() != null)) {
			mMinValueValidation = mRecord.getElement().getMinValue();
		}

		value = getResources().getString(R.string.no_value);
		if ((mMinValueValidation != null) && !mMinValueValidation.isNaN()) {
			value = String.valueOf(mMinValueValidation);
		}

		mMinValueTextView.setText(getResources().getString(R.string.temperature_min_value, value));

		// set tolerance
		mTolerance = mControl.getTypeControl().getTolerance();
		// in case of tolerance isn't define in typeControl
		if (((mTolerance == null) || mTolerance.isNaN()) && (mRecord.getTypeRecord().getElementList() != null)) {
			mTolerance = mRecord.getElement().getTolerance();
		}

		value = getResources().getString(R.string.no_value);
		if ((mTolerance != null) && !mTolerance.isNaN()) {
			value = String.valueOf(mTolerance);
		}

		mToleranceTextView.setText(getResources().getString(R.string.temperature_tolerance, value));

		// get response, if it isn't the first we show temperature
		try {
			if ((mControl.getForeignResponses() == null) || mControl.getForeignResponses().isEmpty()) {
				setResult(null);
			} else {
				final Number temp = (Number) ControlHelper.getResponse(mControl, TypeResponse.EnumTypeResponse.TEMPERATURE);
				// response
				if (temp != null) {
					mInputValue = temp.toString();
					// A stored 21.0 is shown and edited as "21", so typing continues from the
					// displayed digits.
					if (mInputValue.endsWith(".0")) {
						mInputValue = mInputValue.substring(0, mInputValue.length() - 2);
					}
					setResult(mInputValue);
				}
			}
		} catch (PlatformException pe) {
			mLogger.error("Error during set response temperature.", pe);
		}
	}


	@Override
	protected String getTitleFragment() {
		return mControl.getTypeControl().getName();
	}

	@Override
	protected boolean showFooterBar() {
		return true;
	}

	/**
	 * Handles click events of the Grid Values elements.
	 */
	private AdapterView.OnItemClickListener mItemClickedHandler = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The 10-character cap is checked before any key, so even +/- is refused at the cap.
			if (mInputValue.length() >= MAX_CHARACTERS) {
				Toast.makeText(getActivity(), R.string.calculator_max_character, Toast.LENGTH_LONG).show();
			} else {
				final CalculatorAdapter calcAdapter = (CalculatorAdapter) mGridValues.getAdapter();
				final String value = calcAdapter.getItem(position);

				// mInputValue = +/- result
				if (CALCULATOR_ITEMS[9].equals(value)) {
					if ((mInputValue.length() > 0) && mInputValue.startsWith(MINUS)) {
						mInputValue = mInputValue.substring(1, mInputValue.length());
					} else {
						mInputValue = MINUS + mInputValue;
					}
					// mInputValue = . result
				} else if (CALCULATOR_ITEMS[11].equals(value)) {
					// mInputValue is empty
					if (mInputValue.isEmpty()) {
						// A dot on empty input gives "0.", on "-" gives "-0.". A second dot is
						// ignored.
						mInputValue = CALCULATOR_ITEMS[10] + value;
						// mInputValue isn't empty
					} else {
						if (mInputValue.indexOf(CALCULATOR_ITEMS[11]) < 0) {
							if (mInputValue.equals(MINUS)) {
								mInputValue += CALCULATOR_ITEMS[10] + value;
							} else {
								mInputValue += value;
							}
						}
					}
					// mInputValue = mInputValue + value result
				} else {
					// mInputValue = 0 result
					if (mInputValue.equals(CALCULATOR_ITEMS[10])) {
						mInputValue = value;

						// only one digit allowed after the dot
					} else {
						int ind = mInputValue.indexOf(CALCULATOR_ITEMS[11]);
						// A dot in second-to-last place means one decimal is already typed, so
						// "21.5" refuses more digits.
						if ((ind != -1) && (ind == mInputValue.length() - 2)) {
							Toast.makeText(getActivity(), R.string.calculator_only_one, Toast.LENGTH_LONG).show();

							// ok to add value in mInputValue
						} else {
							mInputValue += value;

						}
					}
				}

				// set result of calculator
				setResult(mInputValue);

				String valueToTest = mInputValue;
				// A trailing dot is dropped for the numeric test only: "21." is tested as "21" but
				// stays displayed as typed.
				if (valueToTest.endsWith(CALCULATOR_ITEMS[11])) {
					valueToTest = valueToTest.replace(CALCULATOR_ITEMS[11], "");
				}

				// validate input
				if (FormaterHelper.isNumeric(valueToTest)) {
					try {
						// update control
						updateControl();
						mListener.onItemSelected(mControl, false);

					} catch (PlatformException pe) {
						mLogger.error(getActivity(), "Problem during update control.",  pe);
					}
				}


			}
		}
	};

	/**
	 * Handles click events of the erase elements.
	 */
	private AdapterView.OnItemClickListener mEraseClickedHandler = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			mInputValue = "";

			// empty result
			TemperatureFragment.this.setResult(null);

			// re-initialization of control (response and state of control)
			reInitControl();
			mListener.onItemSelected(mControl, false);
		}
	};

	/**
	 * set result of calculator.
	 */
	private void setResult(final String result) {

		String value = EMPTY_VALUE;
		if (result != null) {
			value = getResources().getString(R.string.tempature_result, result);
		}

		mResult.setText(value);

		// mInputValue is empty or only a minus sign
		if (mInputValue.isEmpty() || mInputValue.equalsIgnoreCase(MINUS)) {
			mResult.setSelected(false);
			mResult.setEnabled(false);

		// mInputValue holds a value
		} else {
			// In range shows selected, out of range shows unselected but enabled.
			if (isSuccess()) {
				mResult.setSelected(true);
			} else {
				mResult.setSelected(false);
				mResult.setEnabled(true);
			}
		}
	}

	/**
	 * this function validate if it is a success.
	 * @return true if it is a success
	 */
	protected boolean isSuccess() {
		// get value double
		final double result = Double.valueOf(mInputValue);

		boolean success = false;
		Double tempTolerance = 0D;
		if ((mTolerance != null) && !mTolerance.isNaN()) {
			tempTolerance = mTolerance;
		}
		// The tolerance widens both bounds, inclusive. With min 2, max 8 and tolerance 0.5, values
		// from 1.5 to 8.5 succeed. A null bound is no limit on that side.
		if ((mMinValueValidation == null) || mMinValueValidation.isNaN() || (result >= (mMinValueValidation - tempTolerance))) {
			if ((mMaxValueValidation == null) || mMaxValueValidation.isNaN() || (result <= (mMaxValueValidation + tempTolerance))) {
				success = true;
			}
		}

		return success;
	}

	/**
	 * update control.
	 * 
	 * @throws PlatformException
	 */
	protected void updateControl() throws PlatformException {

		// Empty input is rejected before parsing. Callers only reach here with input that passed
		// the numeric check.
		if ((mInputValue == null) || mInputValue.isEmpty()) {
			throw new PlatformException(50,
					"The mInputValue can't be null or empty.");
		} else {
			try {
				// this function validate if it is a number
				final Float result = Float.valueOf(mInputValue);

				ControlHelper.createOrUpdateResponse(mControl, TypeResponse.EnumTypeResponse.TEMPERATURE, result);

				ControlState state;
				// The end date and session user are set for failure as well as success, so any
				// numeric entry completes the control.
				mControl.setEndDate(new Date());
				if (isSuccess()) {
					state = ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId());
				} else {
					state = ControlStateDAO.getInstance().findById(EnumControlState.FAILURE.getId());
				}
				mControl.setState(state);
				final Integer userId = mSession.getUser();
				final User user = UserDAO.getInstance().findById(userId);
				mControl.setUser(user);
				// save control in database
				ControlDAO.getInstance().createOrUpdate(mControl);
				super.refreshFooter();
			} catch (DatabaseException e) {
				mLogger.error(getActivity(), "error during validation temperature",  e);
			} catch (NumberFormatException nfe) {
				mLogger.error(getActivity(), "mInputValue isn't a Number",
						new PlatformException(1, "mInputValue isn't a Number", nfe));
				throw new PlatformException(55, "mInputValue isn't a Number", nfe);
			}
		}
	}

	/**
	 * reinitialize control.
	 */
	protected void reInitControl() {

		try {
			// delete responses
			ControlResponseDAO.getInstance().deleteByControlAndType(mControl,
					TypeResponse.EnumTypeResponse.TEMPERATURE);

			mControl.setEndDate(null);
			final ControlState state = ControlStateDAO.getInstance().findById(EnumControlState.ONGOING.getId());
			mControl.setState(state);
			mControl.setUser(null);
			// save control
			ControlDAO.getInstance().createOrUpdate(mControl);
			super.refreshFooter();

		} catch (PlatformException pe) {
			mLogger.error(getActivity(), "error during validation temperature",  pe);
		}
	}

}
