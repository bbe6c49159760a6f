/*
 * Drives a control step where products are identified by scanning codes. During setup it resolves
 * the control's type, the record's type and the scan parameters, which are taken from the
 * "json_params" argument first and otherwise parsed from the control's JSON. The scan button opens
 * a camera scan dialog configured from those parameters. setResult and showBackSearchView swap
 * between the search container and the barcode result container. Subclasses supply resetting of
 * the scanned codes, handling of the next-step button and restoring the previous selection.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.dialog.CameraScanCodBareDialog;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.beans.jsonparam.ProductSearchListInterpreterBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.TypeRecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumScanMode;
import com.seltaren.eezytrace.common.enums.EnumSelectionMode;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public abstract class MultiCodeInterpreterFragment extends EezyTraceFragment implements CameraScanCodBareDialog.OnManualBarcodeEdition,
		CameraScanCodBareDialog.OnMultiScanDeleteResponseListener {

	protected static final String QRCODE_READER = "QRCODE_READER_FRAGMENT";
	protected CameraScanCodBareDialog mQrCodeDialog;

	private static final Logger mLogger = Logger.getLogger(MultiCodeInterpreterFragment.class);

	protected ScanResultViewFragment mScanResultViewFragment;

	/**
	 * Stays null when neither the argument nor the control JSON provides parameters, or when
	 * parsing fails; in that case the scan button does nothing.
	 */
	ProductSearchListInterpreterBean mJsonParamData;

	protected TypeRecord mTypeRecord;

	protected boolean isNoBarCode;
	protected FrameLayout mBtnNoBarcode;
	protected LinearLayout mHeader;
	protected Button mLaunchScanDetection;

	/**
	 * The flag and the scanned-code list are reset on every tap, even when no dialog is then shown
	 * because no scan mode is selected.
	 */
	private View.OnClickListener mCameraclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			isNoBarCode = false;
			initCodeScannedList();
			FragmentManager fm = getFragmentManager();
			if (mJsonParamData != null && mJsonParamData.getScanModesSelected() != null
					&& !mJsonParamData.getScanModesSelected().isEmpty()) {
				// One dialog instance is reused across taps, so its listeners and title are set
				// again on each tap.
				if (mQrCodeDialog == null) {
					mQrCodeDialog = new CameraScanCodBareDialog();
				}
				mQrCodeDialog.setControlParams(mJsonParamData.getScanModesSelected());
				mQrCodeDialog.setOnManualBarcodeEditionListener(MultiCodeInterpreterFragment.this);

				// The delete callback is registered only when the selection mode string equals
				// "MULTIPLE" exactly, since compareTo returns 0 only for equal strings.
				if (mJsonParamData.getSingleOrMultiSelection().compareTo(EnumSelectionMode.MULTIPLE.name())
						== 0) {
					mQrCodeDialog.setOnMultiScanDeleteResponseListener(
							MultiCodeInterpreterFragment.this);
				}
				mQrCodeDialog.setTargetFragment(MultiCodeInterpreterFragment.this, 0);
				// Either keyboard mode, barcode or QR code, switches the dialog to the title that
				// mentions keyboard entry.
				if (mJsonParamData.getScanModesSelected().contains(EnumScanMode.BARCODE_KEYBOARD.name())
						|| mJsonParamData.getScanModesSelected()
						.contains(EnumScanMode.QRCODE_KEYBOARD.name())) {
					mQrCodeDialog.setTitleResourceId(R.string.scan_dialog_title_with_keyboard);
				} else {
					mQrCodeDialog.setTitleResourceId(R.string.scan_dialog_title);
				}
				mQrCodeDialog.show(fm, "QrCodeDialog");
			}
		}

	};
	private FrameLayout mBackIconView;

	private ImageView mBackIcon;
	@Override
	protected void initOnCreateView() {
		// Pan mode moves the window instead of resizing it, so the layout is not squeezed when the
		// soft keyboard appears.
		getActivity().getWindow().setSoftInputMode(WindowManager.
				LayoutParams.SOFT_INPUT_ADJUST_PAN);
		mBtnNoBarcode = mRootView.findViewById(R.id.btn_no_barcode);
		mHeader = mRootView.findViewById(R.id.header);
		mLaunchScanDetection = mRootView.findViewById(R.id.detect_code_btn);
		mLaunchScanDetection.setOnClickListener(mCameraclick);
	}

	@Override
	protected void initOnActivityCreated() throws PlatformException {
		// When the view bean has no type control, the stored control is loaded by its tablet id,
		// and its type control is then reloaded by id.
		mTypeControl = mControlViewBean.getTypeControl();

		if (mTypeControl == null) {
			mTypeControl = TypeControlDAO.getInstance().findById(ControlDAO.getInstance().findById(mControlViewBean.getIdOnTablet()).getTypeControl().getId());
		}
		if (mRecordViewBean != null) {
			final TypeRecordViewBean recordTypeViewBean = mRecordViewBean.getTypeRecordViewBean();
			mTypeRecord = TypeRecordDAO.getInstance().findById(recordTypeViewBean.getId());
		}
		// The argument key only has to be present to win; the control's own JSON is then never
		// parsed.
		if (getArguments().get("json_params") != null) {
			mJsonParamData = getArguments().getParcelable("json_params");
		} else if (mControlViewBean.getJsonParam() != null) {
			String jsonParam = mControlViewBean.getJsonParam();
			if (jsonParam != null && !jsonParam.isEmpty()) {
				final ObjectMapper mapper = new ObjectMapper();
				// Lets a lone JSON value stand where a list is expected, so a single string for a
				// list field becomes a one-element list.
				mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
				try {
					mJsonParamData = mapper.readValue(jsonParam, ProductSearchListInterpreterBean.class);
				} catch (IOException e) {
					mLogger.error(getActivity(), "Error while parsing "
							+ "mControlViewBean.getJsonParam - productSearchListInterpreterBean"
							+ mControlViewBean.getJsonParam());
				}
			}
		}

		// Skipped while the activity is finishing; the cast requires the host to be a
		// ProcessusActivity.
		if (getActivity() != null && !getActivity().isFinishing()) {
			((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.title_result), false);
		}
	}
	@Override
	protected String getTitleFragment() throws PlatformException {
		return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(),
				EnumParamTranslateFieldName.NAME);
	}

	@Override
	protected String getSubtitleFragment() throws PlatformException {
		// Returns null when the subtitle is missing or only whitespace, so blank subtitles are not
		// translated.
		if (mControlViewBean != null && mControlViewBean.getTypeControl() != null
				&& mControlViewBean.getTypeControl().getSubtitle() != null
				&& !mControlViewBean.getTypeControl().getSubtitle().trim().isEmpty()) {
			return LocaleHelper.getInstance().getTrad(mControlViewBean
							.getTypeControl(),
					EnumParamTranslateFieldName.SUBTITLE);
		}
		return null;
	}

	@Override
	protected boolean showFooterBar() {
		// The footer is hidden whenever the "showFooterBar" key is present, whatever its value.
		return getArguments().get("showFooterBar") == null;
	}

	public void showHeaderBar() {
		if (mHeader != null) {
			mHeader.setVisibility(View.VISIBLE);
		}
	}

	protected void hideHeaderBar() {
		if (mHeader != null) {
			mHeader.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns null when building the record fails; the error is logged rather than rethrown.
	 */
	public Record getCurrentRecord() {
		try {
			return mRecordViewBean.create();
		} catch (PlatformException e) {
			mLogger.error("error during create record from recordBean ", e);
			return null;
		}
	}

	protected abstract void manageNextClickListener();

	protected abstract void selectPreviousValueSelected();

	protected abstract void initCodeScannedList();

	@Override
	public View.OnClickListener getNextCtrlClickListener() {
		return v -> manageNextClickListener();
	}

	@Override
	public View.OnClickListener getHomeClickListener() {
		// The home callback runs first; one back-stack entry is popped only when more than two are
		// stacked, then the header is shown again.
		return v -> {
			mListener.onHomeClicked();
			if (getFragmentManager().getBackStackEntryCount() > 2) {
				getFragmentManager().popBackStackImmediate();
			}
			if (mListener != null) {
				showHeaderBar();
			}
		};
	}

	public boolean isInPreRecordPhase() {
		return mRecordViewBean.isInPreRecordPhase();
	}

	/**
	 * Shows the result container in place of the search container. The header is kept when there
	 * is no record bean, when the record is in the pre-record phase with no current session
	 * instance, or when the control's phase is CONTROL. For example, a pre-record phase with an
	 * active instance and a non-CONTROL phase hides it.
	 */
	public void setResult() {
		mRootView.findViewById(R.id.search_fragment_container).setVisibility(View.GONE);
		mRootView.findViewById(R.id.container_barcode).setVisibility(View.VISIBLE);

		if (mRecordViewBean == null ||
				(mRecordViewBean.isInPreRecordPhase() && SessionApplication.getInstance()
						.getCurrentInstance() == null)
				|| mTypeControl.getPhase().compareTo(EnumPhaseTypeControl.CONTROL) == 0) {
			showHeaderBar();
		} else {
			hideHeaderBar();
		}
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_qrcode_search_list_interpreter;
	}

	/**
	 * The views are looked up again on each call; if the layout has no back-icon view, nothing is
	 * shown.
	 */
	public void showBackIconButton () {
		mBackIconView = mRootView.findViewById(R.id.backIconView);
		mBackIcon = mRootView.findViewById(R.id.backIcon);
		if (mBackIconView != null) {
			mBackIconView.setVisibility(View.VISIBLE);
			mBackIconView.setOnClickListener(mBackClickListener);
		}
	}

	/**
	 * Returns to the search view and resets the activity's result text to its default title with
	 * state false.
	 */
	private View.OnClickListener mBackClickListener = view -> {
		showBackSearchView();
		if (getActivity() != null && !getActivity().isFinishing()) {
			((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.title_result), false);
		}
	};

	/**
	 * The previous selection is restored only after the search container becomes visible again.
	 */
	public void showBackSearchView() {
		mRootView.findViewById(R.id.search_fragment_container).setVisibility(View.VISIBLE);
		mRootView.findViewById(R.id.container_barcode).setVisibility(View.GONE);
		selectPreviousValueSelected();
	}

	@Override
	protected boolean hideResultLayout() {
		return false;
	}
}
