/*
 * Builds the end-of-record summary screen. When the activity is ready, it sorts the record view
 * bean's outcome into major failure, minor failure, ongoing or success, sets the activity's result
 * text, and passes the state to the main record fragment. That fragment was found by tag in
 * onAttach, which must run first. It then appends rows to the content layout, choosing them by the
 * record's creation version: supplier and joined element, then controls for version 1; pre-record
 * controls, then controls otherwise. Every row uses the same item layout and is filled through
 * ControlHelper.
 */
package com.seltaren.eezytrace.app.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.fragment.utils.IValidationListener;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.PreControlHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.record.EnumRecordVersion;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.core.Icon;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.supplier.Supplier;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Summary view.
 * 
 */
public class ValidationFragment extends EezyTraceFragment {

	/**
	 * logger
	 */
	private static final Logger mLogger = Logger.getLogger(ValidationFragment.class);

	/**
	 * Content
	 */
	private LinearLayout mContent;

	/**
	 * Listener {@link IValidationListener}
	 */
	protected IValidationListener mListener;

	@Override
	protected void initOnCreateView() {
		// mContent is the container that every inflate method appends rows to, so it must be bound
		// before initOnActivityCreated runs.
		this.mContent = mRootView.findViewById(R.id.content);
	}

	@Override
	protected void initOnActivityCreated() throws PlatformException {

		// Set state
		EnumControlState state = null;
		// Major failure is tested first, so a record with both major and minor failures shows
		// FAILURE. The ongoing test is reached only when there are no failures at all.
		if (mRecordViewBean.isFinishedOnFailureMajor() || mRecordViewBean.hasFailureMajorControls()) {
			state = EnumControlState.FAILURE;
			// The activity is cast to ProcessusActivity only while it is attached and not
			// finishing; this guard is repeated in each branch.
			if (getActivity() != null && !getActivity().isFinishing()) {
				((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.value_non_conforme),
						true);
			}
		} else if (mRecordViewBean.isFinishedOnFailureMinor() || mRecordViewBean.hasFailureMinorControls()) {
			state = EnumControlState.FAILURE_MINOR;
			if (getActivity() != null && !getActivity().isFinishing()) {
				((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.value_non_conforme_minor),
						true);
			}
		} else if (!mRecordViewBean.isFinishedOnSuccess() && mRecordViewBean.hasUnfinishedObligatoryControls()) {
			// Ongoing means the record is not finished on success and still has open obligatory
			// controls. The state stays null, so setResult publishes nothing and clears every
			// result flag.
			if (getActivity() != null && !getActivity().isFinishing()) {
				((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.value_on_going), true);
			}
		} else {
			// Success is also reached when a record finished on success still has unfinished
			// obligatory controls, because the ongoing test needs both conditions.
			state = EnumControlState.SUCCESS;
			if (getActivity() != null && !getActivity().isFinishing()) {
				((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.value_conforme), true);
			}
		}
		setResult(state);

		// Inflate
		if (EnumRecordVersion.getVersion(mRecordViewBean.getRecordCreationVersion()) == EnumRecordVersion.VERSION_1) {
			// Version 1 records list the supplier and joined element before the controls; any
			// other version lists pre-record controls instead.
			inflateSupplier();
			inflateElement();
			inflateControls();
		} else {
			inflatePreRecordControls();
			inflateControls();
		}

		// The end date appears only for finished records. It is formatted with the
		// records_date_format pattern in the device's default locale.
		if (mRecordViewBean.isFinished()) {
			TextView tvEndDateRecord = mRootView.findViewById(R.id.endDateRecord);
			tvEndDateRecord.setVisibility(View.VISIBLE);
			tvEndDateRecord.setText(getString(R.string.validation_end_date_record, new SimpleDateFormat(
					getString(R.string.records_date_format), Locale.getDefault()).format(mRecordViewBean.getEndDate())));

		}

	}

	// *****************************************
	// Override methods
	// *****************************************

	@Override
	protected boolean showFooterBar() {
		return true;
	}

	@Override
	protected boolean hideResultLayout() {
		return false;
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_validation;
	}

	@Override
	public void manageClicksButton() {

	}

	@Override
	protected String getTitleFragment() throws PlatformException {
		// The session's type record takes precedence. Otherwise the record's own type name is
		// translated, and the record title is passed as a third argument.
		if (SessionApplication.getInstance().getTypeRecord() != null) {
			return LocaleHelper.getInstance().getTrad(SessionApplication.getInstance().getTypeRecord(),
					EnumParamTranslateFieldName.NAME);
		} else {
			return LocaleHelper.getInstance().getTrad(mRecordViewBean.getTypeRecordViewBean(),
					EnumParamTranslateFieldName.NAME, mRecordViewBean.getTitle());
		}
	}

	@Override
	protected String getSubtitleFragment() throws PlatformException {
		// type
		if (mTypeControl == null || mTypeControl.getSubtitle() == null || mTypeControl.getSubtitle().trim().isEmpty()) {
			return null;
		}
		return LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.SUBTITLE);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The listener is the fragment tagged "record_main_fragment". If that fragment is absent
		// or does not implement IValidationListener, an error is logged and ClassCastException
		// stops the attach. A host that is not a ProcessusActivity fails on the cast itself.
		if (((ProcessusActivity) activity).getSupportFragmentManager().findFragmentByTag("record_main_fragment") == null
				|| !(((ProcessusActivity) activity).getSupportFragmentManager().findFragmentByTag(
						"record_main_fragment") instanceof IValidationListener)) {
			mLogger.error(getActivity(), "BAD PARAMETRAGE - summary is selected and it's forbidden");
			throw new ClassCastException(activity.toString() + " must implement " + IValidationListener.class);
		}
		this.mListener = (IValidationListener) ((ProcessusActivity) activity).getSupportFragmentManager()
				.findFragmentByTag("record_main_fragment");
	}

	/**
	 * A non-null state is sent to the listener. The activity's three result flags are then set by
	 * position: SUCCESS sets the first, FAILURE_MINOR the second, FAILURE the third, and null
	 * clears all three.
	 */
	private void setResult(EnumControlState state) {

		// Publish state
		if (state != null && this.mListener != null) {
			this.mListener.onLoadValidation(state);
		}

		if (state == EnumControlState.SUCCESS) {
			if (getActivity() != null && !getActivity().isFinishing()) {
				((ProcessusActivity) getActivity()).setResultTextStates(true, false, false);
			}
		} else if (state == EnumControlState.FAILURE_MINOR) {
			if (getActivity() != null && !getActivity().isFinishing()) {
				((ProcessusActivity) getActivity()).setResultTextStates(false, true, false);
			}
		} else if (state == EnumControlState.FAILURE) {
			if (getActivity() != null && !getActivity().isFinishing()) {
				((ProcessusActivity) getActivity()).setResultTextStates(false, false, true);
			}
		} else {
			if (getActivity() != null && !getActivity().isFinishing()) {
				((ProcessusActivity) getActivity()).setResultTextStates(false, false, false);
			}
		}
	}

	// *****************************************
	// Private
	// *****************************************

	/**
	 * Inflate supplier
	 */
	private void inflateSupplier() {
		// A supplier row is always drawn with the SUCCESS background and state and always shows
		// the mandatory marker.
		Supplier supplier = mRecordViewBean.getSupplier();
		if (supplier != null) {

			// The row is inflated against mContent with attachToRoot false, so it takes that
			// container's layout params, and is then added explicitly.
			View vItem = mInflater.inflate(R.layout.listitem_validation, mContent, false);
			mContent.addView(vItem);
			ControlHelper.setBackground(vItem, EnumControlState.SUCCESS);
			ControlHelper.setValidationView(getActivity(), vItem, R.drawable.supplier, supplier.getLabel(),
					this.getString(R.string.supplier_title), EnumControlState.SUCCESS);
			vItem.findViewById(R.id.control_mandatory).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Inflate element
	 */
	private void inflateElement() throws PlatformException {
		AbstractAuditedDataComponentEntity element = mRecordViewBean.getJoinedElement();
		if (element != null) {
			View vItem = mInflater.inflate(R.layout.listitem_validation, mContent, false);
			mContent.addView(vItem);
			ControlHelper.setBackground(vItem, EnumControlState.SUCCESS);
			int resId = TypeControlHelper.getElementDrawableResourceIbByElement(element);
			// The element row's subtitle is the translated name of the pre-control that has this
			// element as its main element, with that pre-control's title passed as a third
			// argument.
			ControlViewBean preControl = PreControlHelper.getPreControlWhereElementIsMain(mRecordViewBean);
			ControlHelper.setValidationView(getActivity(), vItem, resId,
					LocaleHelper.getInstance().getTrad(element, EnumParamTranslateFieldName.LABEL),
					LocaleHelper.getInstance().getTrad(preControl.getTypeControl(), EnumParamTranslateFieldName.NAME,
							preControl.getTitle()), EnumControlState.SUCCESS);
			vItem.findViewById(R.id.control_mandatory).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Inflate each summary item
	 */
	private void inflateControls() {
		// Loads this record's CONTROL-phase controls by its tablet id. A DatabaseException is
		// logged and ends the whole list, keeping any rows already added.
		try {
			// Load displayable controls
			List<Control> controls = ControlDAO.getInstance().findByRecordAndPhase(mRecordViewBean.getIdOnTablet(),
					EnumPhaseTypeControl.CONTROL);

			ControlViewBean controlSummary;
			for (Control control : controls) {
				View vItem = mInflater.inflate(R.layout.listitem_validation, mContent, false);
				// The row is added before it is filled. A PlatformException for one control
				// therefore leaves an empty row in place, and the loop moves on to the next
				// control.
				mContent.addView(vItem);
				try {
					Drawable drawableIcon = null;
					com.seltaren.eezytrace.models.core.Icon icon = control.getTypeControl().getIcon() != null ? control
							.getTypeControl().getIcon() : null;
					// An icon is loaded only when it has a non-empty name; otherwise the row is
					// drawn with a null drawable.
					if (icon != null && icon.getName() != null && !icon.getName().isEmpty()) {
						drawableIcon = FileHelper.getDrawableIcon(icon.getName(), icon.isInInternalApp());
					}

					controlSummary = new ControlViewBean();
					controlSummary.fill(control);
					// Get response string
					String response = ControlHelper.getControlResponseConverterForFormat(controlSummary.getFormat(),
							controlSummary.getPhase()).getResponseToString(getActivity(), controlSummary);
					// The row state is mapped from the id of the control's stored state.
					ControlHelper.setValidationView(getActivity(), vItem, drawableIcon, response, LocaleHelper
							.getInstance().getTrad(control.getTypeControl(), EnumParamTranslateFieldName.NAME,
									control.getTitle()), EnumControlState.getState(control.getState().getId()));
					// Only control rows can show the mandatory marker; pre-record rows never set
					// it.
					if (controlSummary.isMandatory()) {
						vItem.findViewById(R.id.control_mandatory).setVisibility(View.VISIBLE);
					}
				} catch (PlatformException e) {
					mLogger.error(getActivity(), "Error during inflate controls", e);
				}
			}

		} catch (DatabaseException e) {
			mLogger.error(getActivity(), "Error during inflate controls", e);
		}
	}

	/**
	 * Inflate each summary item
	 */
	private void inflatePreRecordControls() {
		// Same steps as inflateControls, but for PRE_RECORD-phase controls and with no mandatory
		// marker.
		try {
			// Load displayable controls
			List<Control> controls = ControlDAO.getInstance().findByRecordAndPhase(mRecordViewBean.getIdOnTablet(),
					EnumPhaseTypeControl.PRE_RECORD);

			ControlViewBean controlSummary;
			for (Control control : controls) {
				View vItem = mInflater.inflate(R.layout.listitem_validation, mContent, false);
				mContent.addView(vItem);
				try {
					Drawable drawableIcon = null;
					com.seltaren.eezytrace.models.core.Icon icon = control.getTypeControl().getIcon() != null ? control
							.getTypeControl().getIcon() : null;
					if (icon != null && icon.getName() != null && !icon.getName().isEmpty()) {
						drawableIcon = FileHelper.getDrawableIcon(icon.getName(), icon.isInInternalApp());
					}

					controlSummary = new ControlViewBean();
					controlSummary.fill(control);
					// Get response string
					String response = ControlHelper.getControlResponseConverterForFormat(controlSummary.getFormat(),
							controlSummary.getPhase()).getResponseToString(getActivity(), controlSummary);
					ControlHelper.setValidationView(getActivity(), vItem, drawableIcon, response, LocaleHelper
							.getInstance().getTrad(control.getTypeControl(), EnumParamTranslateFieldName.NAME,
									control.getTitle()), EnumControlState.getState(control.getState().getId()));
				} catch (PlatformException e) {
					mLogger.error(getActivity(), "Error during inflate controls", e);
				}
			}

		} catch (DatabaseException e) {
			mLogger.error(getActivity(), "Error during inflate controls", e);
		}
	}
}
