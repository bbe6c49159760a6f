/*
 * Uses the same two-button flow as the conform choice but for done / not done. The tag is matched
 * against the done string, and the answer is stored as a BOOLEAN response. Unlike the conform
 * fragment, updateControl always sets SUCCESS and writes the control itself. The click handler
 * notifies the host listener whenever updateControl returns without throwing. Finished or
 * finalizing records get no click handlers.
 */
package com.seltaren.eezytrace.app.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.bean.ControlState;
import com.seltaren.eezytrace.bean.TypeResponse;
import com.seltaren.eezytrace.bean.User;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.ControlDAO;
import com.seltaren.eezytrace.database.dao.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.UserDAO;
import com.seltaren.eezytrace.log.Logger;

import java.util.Date;

/**
 * Fragment which displays a done / not done choice for a control
 *
 */
public class DoItFragment extends EezyTraceFragment {
	private static final Logger mLogger = Logger.getLogger(DoItFragment.class);
	
	private TextView mResult;
	private Button mValuesOK;
	private Button mValuesKO;

	private View.OnClickListener mClickedHandler = new View.OnClickListener() {

		public void onClick(View v) {
			Button b = (Button)v;
			String valueSelect = b.getTag().toString();
			// The match ignores case, and any other tag counts as not done.
			boolean conforme = valueSelect.equalsIgnoreCase(getString(R.string.value_fait));
			mValuesOK.setSelected(conforme);							
			mValuesKO.setSelected(!conforme ? true : false);
			setResult(conforme);
			
			try {
				updateControl(conforme);
				mListener.onItemSelected(mControl, false);
			} catch (PlatformException e) {
				mLogger.error("Error during update control", e);
			}
		}
	};

	/**
	 * Holds the last label text, and setResult(null) does not clear it.
	 */
	private String mInputValue = null;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_doit;
	}

	@Override
	protected void initOnCreateView() throws PlatformException {
		mResult = (TextView) mRootView.findViewById(R.id.result);		
		mValuesOK = (Button) mRootView.findViewById(R.id.valuesOK);
		mValuesKO = (Button) mRootView.findViewById(R.id.valuesKO);
	}

	@Override
	protected void initOnActivityCreated() throws PlatformException {
		if (!mRecord.isFinished() && !mRecord.isBeingFinalized()) {
			mValuesOK.setOnClickListener(mClickedHandler);
			mValuesKO.setOnClickListener(mClickedHandler);
		}

		// Remains null when no responses exist, which gives an unselected, disabled label.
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
			mInputValue = getString(R.string.value_fait);
			mResult.setSelected(true);						
		} else if (!conforme) {
			mInputValue = getString(R.string.value_non_fait);
			// Unlike the conform fragment, a not-done answer also leaves the label selected.
			mResult.setSelected(true);
			mResult.setEnabled(true);
		}

		if (mInputValue != null) {
			mResult.setText(mInputValue);
		}
	}
	
	protected void updateControl(boolean conforme) throws PlatformException {
		// The end date is stamped on every answer, so changing the answer moves it to the time of
		// the latest click.
		mControl.setEndDate(new Date());
		// Either answer counts as a successful control
		ControlState state = ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId());
		ControlHelper.createOrUpdateResponse(mControl, TypeResponse.EnumTypeResponse.BOOLEAN, conforme);
		mControl.setState(state);
		
		Integer userId = mSession.getUser();
		User user = UserDAO.getInstance().findById(userId);
		mControl.setUser(user);
		// No saved flag is kept here, so the listener call in the click handler is skipped only if
		// this method throws.
		ControlDAO.getInstance().createOrUpdate(mControl);
		
		super.refreshFooter();
	}

	
}
