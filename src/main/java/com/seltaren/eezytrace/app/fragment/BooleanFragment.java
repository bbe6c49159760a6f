/*
 * Lets the user mark a control as conform or non-conform with two image buttons, shows the choice
 * as text and persists it at once. A click compares the button's tag to the conform string and
 * updates the buttons and label. updateControl then stamps the end date, picks SUCCESS or FAILURE,
 * and stores a BOOLEAN response and the session user before saveControl writes the control. The
 * host listener is told only when that write succeeded. Finished or finalizing records get no
 * click handlers, so the choice is read-only.
 */
package com.seltaren.eezytrace.app.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.bean.ControlState;
import com.seltaren.eezytrace.bean.TypeResponse;
import com.seltaren.eezytrace.bean.User;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.ControlDAO;
import com.seltaren.eezytrace.database.dao.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.UserDAO;
import com.seltaren.eezytrace.log.Logger;

import java.util.Date;

/**
 * Fragment which displays a conform / non-conform choice for a control
 *
 */
public class BooleanFragment extends EezyTraceFragment {
	private static final Logger mLogger = Logger.getLogger(BooleanFragment.class);
	
	private TextView mResult;
	private ImageButton mValuesOK;
	private ImageButton mValuesKO;

	private View.OnClickListener mClickedHandler = new View.OnClickListener() {

		public void onClick(View v) {
			ImageButton b = (ImageButton)v;
			String valueSelect = b.getTag().toString();
			// The comparison ignores case, and any other tag counts as non-conform.
			boolean conforme = valueSelect.equalsIgnoreCase(getString(R.string.value_conforme));
			mValuesOK.setSelected(conforme);							
			mValuesKO.setSelected(!conforme ? true : false);
			setResult(conforme);
			
			try {
				updateControl(conforme);
				// saveControl logs a database failure instead of throwing it, so this flag is the
				// only sign that the write failed.
				if (mControlSaved) {
					mListener.onItemSelected(mControl, false);
				}
			} catch (PlatformException e) {
				mLogger.error("Error during update control", e);
			}
		}
	};

	/**
	 * Keeps the last label text. setResult(null) leaves it untouched, so the label keeps whatever
	 * it showed before.
	 */
	private String mInputValue = null;

	private boolean mControlSaved = false;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_boolean;
	}

	@Override
	protected void initOnCreateView() throws PlatformException {
		mResult = (TextView) mRootView.findViewById(R.id.result);		
		mValuesOK = (ImageButton) mRootView.findViewById(R.id.valuesOK);
		mValuesKO = (ImageButton) mRootView.findViewById(R.id.valuesKO);
	}

	@Override
	protected void initOnActivityCreated() throws PlatformException {
		if (!mRecord.isFinished() && !mRecord.isBeingFinalized()) {
			mValuesOK.setOnClickListener(mClickedHandler);
			mValuesKO.setOnClickListener(mClickedHandler);
		}

		// Stays null when the control has no responses, which setResult shows as an unselected,
		// disabled label.
		Boolean response = null;
		if (mControl.getForeignResponses() != null && !mControl.getForeignResponses().isEmpty()) {
			response = (Boolean)ControlHelper.getResponse(mControl, TypeResponse.EnumTypeResponse.BOOLEAN);
			if (response != null) {
				mValuesOK.setSelected(response);							
				mValuesKO.setSelected(!response);											
			}
		}
		
		setResult(response);
	}

	@Override
	protected String getTitleFragment() {
		return mControl.getTypeControl().getName();
	}

	@Override
	protected boolean showFooterBar() {
		return true;
	}
	
	private void setResult(Boolean conforme) {
		if (conforme == null) {
			mResult.setSelected(false);
			mResult.setEnabled(false);
		} else if (conforme) {
			mInputValue = getString(R.string.value_conforme);
			mResult.setSelected(true);						
		} else if (!conforme) {
			mInputValue = getString(R.string.value_non_conforme);
			mResult.setSelected(false);
			mResult.setEnabled(true);
		}

		if (mInputValue != null) {
			mResult.setText(mInputValue);
		}
	}
	
	/**
	 * State and user are set on mControl before saveControl so that they go out in the same write.
	 * A conform answer maps to SUCCESS, otherwise FAILURE.
	 */
	protected void updateControl(boolean conforme) throws PlatformException {
		mControl.setEndDate(new Date());
		
		ControlState state;
		if (conforme) {
			state = ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId());
		} else {
			state = ControlStateDAO.getInstance().findById(EnumControlState.FAILURE.getId());
		}
		
		ControlHelper.createOrUpdateResponse(mControl, TypeResponse.EnumTypeResponse.BOOLEAN, conforme);
		
		mControl.setState(state);
		Integer userId = mSession.getUser();
		User user = UserDAO.getInstance().findById(userId);
		mControl.setUser(user);
		
		saveControl();
	}
	
	protected void saveControl() throws PlatformException {
		// Reset first so that a failed write is never reported as saved because of an earlier
		// success.
		mControlSaved = false;
		try {
			ControlDAO.getInstance().createOrUpdate(mControl);
			mControlSaved = true;
			
			// The footer is refreshed only after a successful write.
			super.refreshFooter();
		} catch (DatabaseException e) {
			mLogger.error(getActivity(), "Error during updateControl", e);
		}
	}
}
