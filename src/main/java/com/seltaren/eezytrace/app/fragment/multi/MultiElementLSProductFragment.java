/*
 * Shows the product tracking records of one control as a paged, filterable list and turns barcode
 * scans or list taps into per-record dialogs whose results become control responses. Setup runs in
 * initOnCreateView and then initOnActivityCreated. The second must load the type record before the
 * adapter and the first page exist. Each reload cancels the running
 * ProductTrackingNewLSScrollAsyncTask and starts a new one from the shared mOffset, mTextSearch
 * and mEnumProductTrackingRecordFilter; MultiElementFragmentHandler then updates paging and
 * counts. Dialog results return through onReturnValue, which stores the child record in
 * mElementRecordMap, rebuilds responseBeans and hands them to mListener.
 */
package com.seltaren.eezytrace.app.fragment.multi;

import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezyandroidlib.fragment.dialog.InformativeCustomizableDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.holder.IViewHolderListener;
import com.seltaren.eezytrace.app.asynctask.ProductTrackingNewLSScrollAsyncTask;
import com.seltaren.eezytrace.app.dialog.CameraScanCodBareDialog;
import com.seltaren.eezytrace.app.dialog.ProductTrackingActionChoiceDialog;
import com.seltaren.eezytrace.app.fragment.dialog.ProductTrackingDialogLSFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.ElementHelper;
import com.seltaren.eezytrace.app.helper.ProductTrackingHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.app.widget.CustomEditText;
import com.seltaren.eezytrace.app.widget.OnCustomEditTextChangeListener;
import com.seltaren.eezytrace.app.widget.utils.ListenerEditText;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.jsonparam.ProductSearchListInterpreterBean;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.TypeRecordViewBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingRecordFilter;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.common.enums.EnumScanMode;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.productTracking.EnumProductTrackingType;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.mvp.service.BarcodeResultPublished;
import com.seltaren.eezytrace.mvp.service.MultiRecordService;
import com.seltaren.eezytrace.mvp.service.ProductTrackingRecordPublished;
import com.seltaren.eezytrace.service.ProductTrackingLSService;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.common.collect.Lists;
import com.google.zxing.Result;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MultiElementLSProductFragment extends AbstractMultiProductTrackingFragment implements TextWatcher,
		CameraScanCodBareDialog.OnManualBarcodeEdition,
		ProductTrackingDialogLSFragment.DialogFragmentListener,
		OnCustomEditTextChangeListener, ProductTrackingActionChoiceDialog.ProductTrackingChoiceListener {

	/**
	 * Fragment tag used when the camera scan dialog is shown.
	 */
	private static final String TAG = "CAMERA_SCAN_DIALOG";

	private static final Logger mLogger = Logger.getLogger(MultiElementLSProductFragment.class);

	/**
	 * First active filter of the control's filter list, passed to the record dialog under
	 * "filter"; stays null when no filter is active.
	 */
	private Filter mFilter;

	/**
	 * Parsed from the type control's JSON parameter. Its selected scan modes decide whether
	 * keyboard scanning replaces the search bar, and they are handed to the camera dialog.
	 */
	private ProductSearchListInterpreterBean mJsonParamData;

	/**
	 * Kept so hideDialog and onBarcodeValidate can dismiss the dialog that is currently open;
	 * hideDialog sets it back to null.
	 */
	private CameraScanCodBareDialog updateElementCodBareDialog;
	private ElementList mElementOfCtrlList;
	private TypeRecord mTypeRecord;
	private EnumElementList enumElementList;
	private ListenerEditText mFakeEditText;
	private ListenerEditText mFakeEdittext;
	/**
	 * Maximum value of the first CONTROL type control, as an int; it is put in the dialog bundle
	 * only when it is set.
	 */
	private Integer elementListDLV;
	/**
	 * The paging task now running. It is cancelled before any new one starts, so only one task
	 * fills the adapter at a time.
	 */
	private ProductTrackingNewLSScrollAsyncTask mProductTrackingRecordLoadAsyncTask;

	private ProgressBar mProgressBar;

	/**
	 * Simplified, trimmed search text, or null once the search is cleared; both the paging task
	 * and the count query use it.
	 */
	private String mTextSearch;
	private MaterialButtonToggleGroup mFilterGroup;

	/**
	 * Opens a record dialog with no barcode and no record, so the user starts from an empty
	 * selection.
	 */
	private final View.OnClickListener mBtnBarcodeListClickListener = view -> openNewProductTrackingDialogWithBarcode(null, null);

	/**
	 * Subscribed when the fragment is built and disposed in onDestroy. Each published result first
	 * closes the camera dialog. A zxing Result gives its text and a String is used as is; any
	 * other type only closes the dialog.
	 */
	private Disposable mBarCodeDisposable = BarcodeResultPublished.getInstance().subscribe(result -> {
		hideDialog();
		if (result instanceof Result) {
			openNewProductTrackingDialogWithBarcode(((Result) result).getText(), null);
		} else if (result instanceof String) {
			openNewProductTrackingDialogWithBarcode((String) result, null);
		}
	});

	/**
	 * Refreshes the view bean of each published record in mElementRecordMap and creates one when
	 * the key is missing. Nothing happens while the map is null or empty, so a published record is
	 * never the map's first entry.
	 */
	private Disposable mProductTrackingRecordDisposable = ProductTrackingRecordPublished.getInstance().subscribe(
			new Consumer<Map<ProductTrackingRecord, Record>>() {
				@Override
				public void accept(Map<ProductTrackingRecord, Record> value) throws Exception {
					if (mElementRecordMap != null && !mElementRecordMap.isEmpty()) {
						for (ProductTrackingRecord ptr : value.keySet()) {
							Record record = value.get(ptr);
							RecordViewBean viewBean = mElementRecordMap.get(ptr);
							if (viewBean == null) {
								viewBean = new RecordViewBean();
								viewBean.fill(record);
								mElementRecordMap.put(ptr, viewBean);
							} else {
								viewBean.fill(record);
							}
						}
					}
				}
			});

	/**
	 * Builds a new camera dialog on every click. The fragment registers as manual-entry listener
	 * and as target fragment, so typed codes come back through onBarcodeValidate.
	 */
	private final View.OnClickListener mCameraclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			updateElementCodBareDialog = new CameraScanCodBareDialog();
			updateElementCodBareDialog.setTitleResourceId(R.string.barcode_camera_title);
			updateElementCodBareDialog.setOnManualBarcodeEditionListener(MultiElementLSProductFragment.this);
			updateElementCodBareDialog.setTargetFragment(MultiElementLSProductFragment.this, 0);
			updateElementCodBareDialog.setTitleResourceId(R.string.scan_dialog_title_with_keyboard);
			// Scan modes are passed only when the JSON parameter was parsed; otherwise the dialog
			// keeps its own defaults.
			if (mJsonParamData != null) {
				updateElementCodBareDialog.setControlParams(mJsonParamData.getScanModesSelected());
			}
			updateElementCodBareDialog.show(getActivity().getSupportFragmentManager(), TAG);
		}
	};

	/**
	 * Empties the search field; does nothing before the field is bound.
	 */
	private final View.OnClickListener mClearTextClickListener = v -> {
		if (mSearchEditText != null) {
			mSearchEditText.setText("");
		}
	};

	/**
	 * Watcher for the keyboard-scan field that showFakeEditText installs. A scan counts only once
	 * the text ends with a newline, and every newline is stripped, so "4006\n" opens a dialog for
	 * "4006" and the field is then cleared.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (mFakeEdittext.getText().length() > 0 && mFakeEdittext.getText().toString().endsWith("\n")) {
				openNewProductTrackingDialogWithBarcode(mFakeEdittext.getText().toString().replace("\n", ""), null);
				mFakeEdittext.getText().clear();
			}
		}
	};

	/**
	 * Starts as OPENED. The toggle group changes it, and refreshData, refreshCount and every
	 * paging task read it.
	 */
	private EnumProductTrackingRecordFilter mEnumProductTrackingRecordFilter = EnumProductTrackingRecordFilter.OPENED;

	/**
	 * Dismisses only while the activity is alive and the dialog is attached; otherwise the
	 * reference is left as it is.
	 */
	private void hideDialog() {
		if (this.getActivity() != null && !this.getActivity().isFinishing()) {
			if (updateElementCodBareDialog != null && updateElementCodBareDialog.isAdded()) {
				updateElementCodBareDialog.dismiss();
				updateElementCodBareDialog = null;
			}
		}
	}

	/**
	 * Binds the views and wires the camera button, the hidden scan field, the search box, the
	 * clear button and the filter toggles.
	 */
	@Override
	protected void initOnCreateView() throws PlatformException {
		FrameLayout cameraBtn = (FrameLayout) mRootView.findViewById(R.id.detect_code_btn);
		cameraBtn.setOnClickListener(mCameraclick);

		// At first the fragment itself watches this field; showFakeEditText later swaps in
		// mTextWatcher when keyboard scanning is configured.
		mFakeEditText = (ListenerEditText) mRootView.findViewById(R.id.fake_edittext);
		mFakeEditText.setVisibility(View.VISIBLE);
		mFakeEditText.addTextChangedListener(this);

		mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);

		mProgressBar = (ProgressBar) mRootView.findViewById(R.id.productTrackingResponseLoading);
		mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.eezyGrayLight), PorterDuff.Mode.SRC_IN);

		//------------ search view ------------
		mSearchEditText = (CustomEditText) mRootView.findViewById(R.id.searchEditText);
		mRootView.findViewById(R.id.searchViewLayout).setBackground(ContextCompat.getDrawable(this.getActivity(), R.drawable.rounded_corners_large_white));

		ImageView clearSearchTextBtn = (ImageView) mRootView.findViewById(R.id.clear_search);
		clearSearchTextBtn.setOnClickListener(mClearTextClickListener);
		// For a finished record the search box is disabled and gets no listener, so onTextChanged
		// and onTextCleared never run.
		if (mRecordViewBean != null && mRecordViewBean.isFinished()) {
			mSearchEditText.setEnabled(false);
		} else {
			mSearchEditText.setTextWatcherListner(this);
		}

		mFilterGroup = (MaterialButtonToggleGroup) mRootView.findViewById(R.id.toggle_button_group);
		// If the user unchecks the only checked button, the group reports NO_ID and the button is
		// checked again, so one filter always stays selected. Only checked events reload the list,
		// each after setting the matching filter.
		mFilterGroup.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
			if (group.getCheckedButtonId() == View.NO_ID) {
				group.check(checkedId);
			}

			if (isChecked) {
				switch (group.getCheckedButtonId()) {
					case R.id.all_ptr_list_button:
						mEnumProductTrackingRecordFilter = EnumProductTrackingRecordFilter.ALL;
						refreshData();
						break;
					case R.id.active_ptr_list_button:
						mEnumProductTrackingRecordFilter = EnumProductTrackingRecordFilter.OPENED;
						refreshData();
						break;
					case R.id.breaking_list_button:
						mEnumProductTrackingRecordFilter = EnumProductTrackingRecordFilter.BREAKING_REFERENCE;
						refreshData();
						break;
				}
			}
		});

		// Focusing the search box switches to ALL, so a search covers every record; refreshData
		// then keeps the keyboard open because the filter is ALL.
		mSearchEditText.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				mFilterGroup.check(R.id.all_ptr_list_button);
			}
		});
	}

	/**
	 * Order matters: the type record and control data must exist before the adapter, the response
	 * list and the first page are built.
	 */
	@Override
	protected void initOnActivityCreated() throws PlatformException {
		super.initOnActivityCreated();
		// Fills mTypeRecord, mElementOfCtrlList, enumElementList, mFilter and elementListDLV,
		// which the adapter tasks and dialogs read.
		getTypeRecordArguments();

		FrameLayout barcodeListBtn = (FrameLayout) mRootView.findViewById(R.id.element_barcode_list_btn);
		barcodeListBtn.setVisibility(View.VISIBLE);
		barcodeListBtn.setOnClickListener(mBtnBarcodeListClickListener);

		// Accepting a single value as an array lets a scalar scan-mode field parse as a
		// one-element list. If parsing fails the error is logged and mJsonParamData stays null, so
		// keyboard mode stays off.
		if (mTypeControl != null && mTypeControl.getJsonParam() != null) {
			String json = mTypeControl.getJsonParam();
			if (json != null && !json.isEmpty()) {
				ObjectMapper objectMapper = new ObjectMapper();
				objectMapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
				try {
					mJsonParamData = objectMapper.readValue(json, ProductSearchListInterpreterBean.class);
				} catch (IOException e) {
					mLogger.error(getActivity(), "Error while parsing mControlViewBean.getJsonParam - ExpiredControlBean" + mTypeControl.getJsonParam());
				}
			}
		}

		// Either keyboard scan mode replaces the search bar with the hidden scan field.
		if (mJsonParamData != null
				&& (mJsonParamData.getScanModesSelected().contains(EnumScanMode.BARCODE_KEYBOARD.name()) ||
				mJsonParamData.getScanModesSelected().contains(EnumScanMode.QRCODE_KEYBOARD.name()))) {
			hideSearchBar();
			showFakeEditText();
		}
		mAdapter = createListAdapter();
		initRecordMap();
		if (mRecyclerView != null) {
			mRecyclerView.setAdapter(mAdapter);
		}
		refreshControlResponseList();
		// Queued on AsyncTask's serial executor, so it runs one at a time with the other tasks on
		// that executor.
		initRecordAsyncTask = new InitRecordsData();
		initRecordAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

		// Checking Active fires the toggle listener, which sets OPENED and calls refreshData for
		// the first page.
		mFilterGroup.check(R.id.active_ptr_list_button);
	}

	/**
	 * A record that already has a response in mElementRecordMap shows an error. A BREAKING_PRODUCT
	 * record asks the user what to do. Anything else, including a bare barcode with no record,
	 * opens the record dialog directly.
	 */
	private void openNewProductTrackingDialogWithBarcode(String barcodeScan, ProductTrackingRecord productTracking) {
		if (productTracking != null && this.mElementRecordMap.get(productTracking) != null) {
			showAlreadyOpenedRecordError();
		} else {
			if (productTracking != null && productTracking.getState() == EnumProductTrackingState.BREAKING_PRODUCT) {
				openChoiceDialog(barcodeScan, productTracking);
			} else {
				openDialogWithProductTracking(barcodeScan, productTracking, null);
			}
		}
	}

	private void openChoiceDialog(String barcodeSelected, ProductTrackingRecord productTracking) {
		// Resets isItemClicked before the choice dialog is shown, as showAlreadyOpenedRecordError
		// and onReturnValue also do.
		isItemClicked = false;
		new ProductTrackingActionChoiceDialog(this, productTracking, barcodeSelected).show(getChildFragmentManager(), "EXPERTED_DIALOG");
	}

	/**
	 * Packs everything the record dialog needs into its arguments. The state is added only when
	 * given, as REOPENING from a put-back. "RecordID" is null for a record that has no response
	 * yet.
	 */
	private void openDialogWithProductTracking(String barcodeScan, ProductTrackingRecord productTracking, EnumProductTrackingState state) {
		ProductTrackingDialogLSFragment dialog = new ProductTrackingDialogLSFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("FragmentTypeRecordID", mTypeRecord);
		if (elementListDLV != null) {
			bundle.putInt("FRAGMENT_EXTRA_ELEMENT_LIST_DLV", elementListDLV);
		}
		bundle.putSerializable("FRAGMENT_EXTRA_ELEMENT_LIST", mElementOfCtrlList);
		bundle.putString("barcode_string", barcodeScan);
		bundle.putBoolean("BOOLEAN", true);
		bundle.putInt("FRAGMENT_EXTRA_TITLE_VALUE", R.string.expered_dialog_title);
		bundle.putSerializable("filter", mFilter);
		bundle.putSerializable("FragmentElement", productTracking);

		if (state != null) {
			bundle.putString("PRODUCT_TRACKING_STATE", state.name());
		}
		if (mElementRecordMap != null) {
			bundle.putSerializable("RecordID", mElementRecordMap.get(productTracking));
		}
		// Needs mTypeControl with a controllable type record and a non-null mRecordViewBean;
		// either missing throws here.
		bundle.putLong("ingredient_child_record", mTypeControl.getTypeRecordControllable().getId());
		bundle.putBoolean("record_is_finished", mRecordViewBean.isFinished());
		dialog.setArguments(bundle);
		// A failure to show the dialog is only logged; no dialog appears and isItemClicked is left
		// as it is.
		try {
			dialog.show(this.getChildFragmentManager(), "EXPERTED_DIALOG");
		} catch (Exception e) {
			mLogger.writeLog(e.getLocalizedMessage(), "error");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
		//not needed
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		//not needed
	}

	/**
	 * Watches mFakeEditText as registered in initOnCreateView; showFakeEditText detaches it in
	 * keyboard mode.
	 */
	@Override
	public void afterTextChanged(Editable editable) {
		// The search is fired only once the scanner's trailing newline arrives, e.g. "123\n" opens
		// a dialog for "123". The field is then cleared so the next scan starts empty.
		if (mFakeEditText.getText().length() > 0 && String.valueOf(mFakeEditText.getText().toString().charAt(mFakeEditText.getText().length() - 1)).equals("\n")) {
			openNewProductTrackingDialogWithBarcode(mFakeEditText.getText().toString().replace("\n", ""), null);
			mFakeEditText.getText().clear();
		}
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_multi_ls_control;
	}

	@Override
	protected int getLayoutResourceItem() {
		return R.layout.listitem_productlist;
	}

	@Override
	protected IViewHolderListener getListener() {
		return null;
	}


	@Override
	protected boolean hideResultLayout() {
		return true;
	}

	/**
	 * Restarts paging at offset 0. If a filter other than ALL is checked, checking ALL fires the
	 * toggle listener, which reloads; otherwise the list reloads here. Either way a single load
	 * runs.
	 */
	@Override
	public void onTextChanged(String filterText) {
		mTextSearch = ElementHelper.simplifyAndTrimString(filterText);
		mRootView.findViewById(R.id.clear_search).setVisibility(View.VISIBLE);
		mOffset = 0L;
		if (mFilterGroup.getCheckedButtonId() != R.id.all_ptr_list_button) {
			mFilterGroup.check(R.id.all_ptr_list_button);
		} else {
			refreshData();
		}
	}

	/**
	 * Hides the clear button, drops the search text and reloads with the current filter.
	 */
	@Override
	public void onTextCleared() {
		mRootView.findViewById(R.id.clear_search).setVisibility(View.GONE);
		mTextSearch = null;
		refreshData();
	}

	/**
	 * Fetches the next page only when a page is already loaded and more remain, e.g. offset 20 of
	 * 45. Offset 0 is left to refreshData. Otherwise the swipe spinner stops, swipe loading is
	 * disabled, and the empty view shows when nothing matched.
	 */
	@Override
	protected void loadElements() throws IllegalStateException {
		 if (mProductTrackingRecordLoadAsyncTask != null && !mProductTrackingRecordLoadAsyncTask.isCancelled()){
			 mProductTrackingRecordLoadAsyncTask.cancel(true);
		 }
		if (mOffset > 0 && mCountTotalElements > mOffset) {
			mSwipyRefreshLayout.setRefreshing(true);
			mLoadElements = false;
			mProductTrackingRecordLoadAsyncTask = new ProductTrackingNewLSScrollAsyncTask(mOffset, mTextSearch,
					mElementOfCtrlList, enumElementList, mTypeRecord, mAdapter, mEnumProductTrackingRecordFilter);
			mProductTrackingRecordLoadAsyncTask.setHandler(new MultiElementFragmentHandler(this));
			mProductTrackingRecordLoadAsyncTask.execute();
		} else {
			if (mSwipyRefreshLayout != null) {
				if (mCountTotalElements == 0) {
					noElementLoaded();
				}
				mSwipyRefreshLayout.setRefreshing(false);
				mSwipyRefreshLayout.setEnabled(false);
			}
		}
	}

	@Override
	protected void noElementLoaded() {
		if (mRootView.findViewById(R.id.empty_view) != null) {
			mRootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The keyboard is hidden unless the filter is ALL, which is the filter used while searching.
	 * Paging flags reset, the adapter is emptied and a new task loads from offset 0. With no
	 * adapter nothing is loaded.
	 */
	@Override
	protected void refreshData() {
		if (mEnumProductTrackingRecordFilter != EnumProductTrackingRecordFilter.ALL) {
			UIHelper.hideKeyboard(getActivity(), mSearchEditText);
			mSearchEditText.clearFocus();
		}
		mOffset = 0L;
		mLoadElements = false;
		noMoreScroll = false;
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();

			if (mProductTrackingRecordLoadAsyncTask != null && !mProductTrackingRecordLoadAsyncTask.isCancelled()){
				mProductTrackingRecordLoadAsyncTask.cancel(true);
			}
			mProductTrackingRecordLoadAsyncTask = new ProductTrackingNewLSScrollAsyncTask(mOffset,
					mTextSearch, mElementOfCtrlList, enumElementList, mTypeRecord, mAdapter, mEnumProductTrackingRecordFilter);
			mProductTrackingRecordLoadAsyncTask.setHandler(new MultiElementFragmentHandler(this));
			mProductTrackingRecordLoadAsyncTask.execute();
		}
	}

	/**
	 * Non-cancelable notice shown when a tapped record already has a response; it resets
	 * isItemClicked so other taps are handled again.
	 */
	public void showAlreadyOpenedRecordError() {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		InformativeCustomizableDialog message = new InformativeCustomizableDialog(true, R.color.eezyBlue,
				R.drawable.icon_info, new EnumDialogFooterBar[]{EnumDialogFooterBar.NEUTRAL_BUTTON});
		message.setTitle(getString(R.string.alert_info));
		message.setNeutralButtonText(getString(R.string.dialog_button_close));
		message.setTextBody(getString(R.string.multi_ls_popup_cant_edit_item));
		message.setCancelable(false);
		message.show(fragmentManager, "InformativeDialog");
		isItemClicked = false;
	}

	/**
	 * Put back from the choice dialog reopens the record dialog in REOPENING state.
	 */
	@Override
	public void onPutBackSelected(String barcodeScan, ProductTrackingRecord productTracking) {
		openDialogWithProductTracking(barcodeScan, productTracking, EnumProductTrackingState.REOPENING);
	}

	@Override
	public void onDereferenceSelected(ProductTrackingRecord productTracking) {
		showDeleteProductTrackingDialog(productTracking);
	}

	/**
	 * True when a response record has already been stored for this tracking record.
	 */
	public boolean checkIfProductTrackingHasAlreadyAResponse(ProductTrackingRecord productTracking) {
		return mElementRecordMap.get(productTracking) != null;
	}

	/**
	 * Taps are ignored once the parent record is finished.
	 */
	@Override
	protected void showMultiFormDialog(int position) {
		if (!mRecordViewBean.isFinished()) {
			ProductTrackingRecord ingredient = (ProductTrackingRecord) mAdapter.getItem(position);
			openNewProductTrackingDialogWithBarcode(null, ingredient);
		}
	}

	/**
	 * Picks the control of the child record that uses the EXPIRED format.
	 */
	private ControlViewBean getControlFromAvailableFormat(RecordViewBean child) throws PlatformException{
		return ControlHelper.getControlFormat(child, EnumFormat.EXPIRED);
	}

	/**
	 * Clears responseBeans first, so it holds at most the one bean built here; a null ingredient
	 * leaves it untouched. When no barcode is given, the record's current barcode is looked up by
	 * id, and a database error drops the barcode part. The barcode and the record's uuid go into
	 * RESPONSE_JSON. For multi-form records the meal or element is attached, depending on
	 * enumElementList.
	 */
	private void addControlResponseForThisElement(ProductTrackingRecord ingredient,
												  RecordViewBean child,
												  ControlResponseViewBean response,
												  BarCode barcode,
												  boolean isMultiFormRecord) {
		if (ingredient != null) {
			responseBeans.clear();
			Map<String, Object> responseMap = new HashMap<>();
			responseMap.put("child_record", child);
			if (response.getTextResponse() != null) {
				responseMap.put("PRODUCT_TRACKING_STATE", response.getTextResponse());
			}
			if (response.getDateResponse() != null) {
				responseMap.put("validationDate", response.getDateResponse());
			}

			if (barcode == null && ingredient.getCurrentBarcorde() != null) {
				try {
					barcode = BarcodeDAO.getInstance().findById(ingredient.getCurrentBarcorde());
				} catch (DatabaseException exception) {
					barcode = null;
				}
			}
			if (barcode != null) {
				Map<String, Object> mapJsonBarcode = new HashMap<>();
				mapJsonBarcode.put("PRODUCT_TRACKING_OPEN", ingredient.getUuid());
				mapJsonBarcode.put("PRODUCT_TRACKING_BARCODE", barcode.getBarCode());
				mapJsonBarcode.put("PRODUCT_TRACKING_BARCODE_TYPE", barcode.getElementType().name());
				mapJsonBarcode.put("PRODUCT_TRACKING_BARCODE_PRODUCT", barcode.getProduct().getId());

				JSONObject object = new JSONObject(mapJsonBarcode);
				responseMap.put("RESPONSE_JSON", object.toString());
			}

			ResponseBean responseBean = new ResponseBean(true, EnumTypeResponse.TEXT, responseMap);
			if (barcode != null) {
				responseBean.getParamRelatedEntities().add(barcode);
			}
			if (isMultiFormRecord) {
				if (EnumElementList.MEALS.equals(enumElementList)) {
					responseBean.getParamRelatedEntities().add(ingredient.getProductTracking().getMeals());
				} else {
					responseBean.getParamRelatedEntities().add(ingredient.getProductTracking().getElement());
				}
			}
			responseBean.getDataRelatedEntities().add(ingredient);
			responseBeans.add(responseBean);
		}
	}

	/**
	 * Matches on the idOnTablet of the response's record and returns null when none matches.
	 */
	@Override
	protected ControlResponseViewBean findControlResponseWithRecord(RecordViewBean recordViewBean) {
		for (ControlResponseViewBean controlResponse : mControlResponseList) {
			if (controlResponse.getRecordResponse() != null && controlResponse.getRecordResponse().getIdOnTablet().equals(recordViewBean.getIdOnTablet())) {
				return controlResponse;
			}
		}
		return null;
	}

	/**
	 * Reloads only when the control has a tablet id; otherwise the previous list is kept.
	 */
	@Override
	protected void refreshControlResponseList() throws PlatformException {
		if (mControlViewBean != null && mControlViewBean.getIdOnTablet() != null) {
			mControlResponseList = getControlResponseList();
		}
	}

	@Override
	protected void removeLoadingView() {
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Only TEXT responses of the current control count, which also sets the footer total.
	 */
	@Override
	protected List<ControlResponseViewBean> getControlResponseList() {
		return ControlHelper.findResponseFromControWithTypeResponse(mControlViewBean, EnumTypeResponse.TEXT);
	}

	/**
	 * Only the first response of the EXPIRED control is used; a control with no responses adds
	 * nothing.
	 */
	@Override
	protected void createControlResponseFromMultiData(ProductTrackingRecord element,
													  ProductTrackingRecord originalRecord,
													  RecordViewBean child,
													  BarCode barcode,
													  boolean isMultiFormRecord)
			throws PlatformException {
		ControlViewBean control = getControlFromAvailableFormat(child);
		if (control != null && control.getResponses() != null) {
			if (control.getResponses().size() > 0) {
				addControlResponseForThisElement(element, child, control.getResponses().get(0), barcode, isMultiFormRecord);
			}
		}
	}

	@Override
	protected Integer getAnimationRefreshListId() {
		return R.id.swipyrefreshlayout;
	}

	/**
	 * Hides the search bar and resizes the camera button to title_height_total by
	 * item_height_small, centred in its parent; -1 is RelativeLayout's TRUE value for the rule.
	 */
	private void hideSearchBar() {
		if (mSearchEditText != null) {
			mRootView.findViewById(R.id.searchViewLayoutContainer).setVisibility(View.GONE);
			float height_total = this.getResources().getDimension(R.dimen.title_height_total);
			float height_small = this.getResources().getDimension(R.dimen.item_height_small);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (height_total), (int) (height_small));
			params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			mRootView.findViewById(R.id.detect_code_btn).setLayoutParams(params);
			mSearchEditText.setVisibility(View.GONE);
		}
	}

	/**
	 * Swaps the fragment's watcher for mTextWatcher, so each scan is handled once, then hides the
	 * soft keyboard in a task posted 200 ms later.
	 */
	private void showFakeEditText() {
		mFakeEdittext = (ListenerEditText) mRootView.findViewById(R.id.fake_edittext);
		mFakeEdittext.setVisibility(View.VISIBLE);
		mFakeEdittext.removeTextChangedListener(this);
		mFakeEdittext.addTextChangedListener(this.mTextWatcher);
		Handler handler = new Handler();
		handler.postDelayed(() -> UIHelper.hideKeyboard(MultiElementLSProductFragment.this.getActivity(), mFakeEdittext), 200);
	}

	/**
	 * getting typeRecord arguments from fragment and requesting database
	 */
	private void getTypeRecordArguments() throws PlatformException {
		if (getArguments() != null) {
			try {
				TypeRecordViewBean typeRecordViewBean = null;
				if (mRecordViewBean != null) {
					typeRecordViewBean = mRecordViewBean.getTypeRecordViewBean();
					if (typeRecordViewBean != null) {
						mTypeRecord = TypeRecordDAO.getInstance().findById(typeRecordViewBean.getId());
					}
				}
				if (mTypeRecord != null) {
					if (!mTypeRecord.getTypeControlsByPhaseAndSortByPosition(EnumPhaseTypeControl.CONTROL, false).isEmpty() &&
							mTypeRecord.getTypeControlsByPhaseAndSortByPosition(EnumPhaseTypeControl.CONTROL, false).get(0).getElementList() != null) {
						TypeControl typeControl = mTypeRecord.getTypeControlsByPhaseAndSortByPosition(EnumPhaseTypeControl.CONTROL, false).get(0);
						enumElementList = EnumElementList.getEnumTypeFromCode(typeControl.getElementList().getCode());
						mElementOfCtrlList = typeControl.getElementList();
						if (typeControl.getFilterList() != null && typeControl.getFilterList().getFilters().size() > 0) {
							List<Filter> filters = Lists.newArrayList(typeControl.getFilterList().getFilters());
							for (Filter fil : filters) {
								if (fil.isActive()) {
									mFilter = fil;
									break;
								}
							}
						}
						elementListDLV = typeControl.getMaxValue().intValue();
					}
				}
				if (mTypeRecord == null) {
					throw new PlatformException(50, "TypeRecord with id '" + 0 + "' not found");
				}
			} catch (DatabaseException e) {
				throw new PlatformException(50, "TypeRecord with id '" + 0 + "' not found");
			} catch (PlatformException e) {
				mLogger.error("error while getting typerecord", e);
			}
		}
	}

	/**
	 * Disposes both subscriptions so no more published results reach this fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBarCodeDisposable != null && !mBarCodeDisposable.isDisposed()) {
			mBarCodeDisposable.dispose();
		}
		mBarCodeDisposable = null;
		if (mProductTrackingRecordDisposable != null && !mProductTrackingRecordDisposable.isDisposed()) {
			mProductTrackingRecordDisposable.dispose();
		}
		mProductTrackingRecordDisposable = null;
	}

	/**
	 * Counts with the same text, list, type record and filter as the paging task and toggles the
	 * empty view from that count. It then reloads responses and the footer; errors are only
	 * logged.
	 */
	@Override
	public void refreshCount() {
		try {
			mCountTotalElements = ProductTrackingRecordDAO.getInstance().countOpenedLS(mTextSearch, EnumProductTrackingType.LIBRE_SERVICE,
					mElementOfCtrlList, mTypeRecord, enumElementList, mEnumProductTrackingRecordFilter);
			if (mCountTotalElements == 0) {
				mRootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
			} else {
				mRootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
			}
			refreshControlResponseList();
			updateFooterBar();
		} catch (DatabaseException e) {
			mLogger.error("error while getting count of PTR whith new filters ", e);
		} catch (Exception exception) {
			mLogger.error(getActivity(), "Error while retrieving control responses of elements " + exception.toString());
		}
	}

	/**
	 * Manual entry typed in the camera dialog: the dialog is closed, then the code is handled like
	 * a scan.
	 */
	@Override
	public void onBarcodeValidate(String barcode) {
		updateElementCodBareDialog.dismiss();
		openNewProductTrackingDialogWithBarcode(barcode, null);
	}

	/**
	 * With a non-null element, the child is stored in mElementRecordMap, responses are rebuilt,
	 * and the adapter and mListener get the new state. A null element only resets isItemClicked.
	 */
	@Override
	public void onReturnValue(ProductTrackingRecord element, RecordViewBean child, BarCode barCode, boolean isMultiFormRecord) {
		isItemClicked = false;
		if (element != null) {
			if (mElementRecordMap != null) {
				mElementRecordMap.put(element, child);
			}
			updateFooterBar();
			manageResponsesOfElements(element, child, barCode, isMultiFormRecord);
			mAdapter.setRecordMap(mElementRecordMap);
			mListener.onItemSelected(mControlViewBean, this, responseBeans);
		}
	}

	/**
	 * A response is built only when the child record holds responses; lookup errors are logged and
	 * nothing is added.
	 */
	protected void manageResponsesOfElements(ProductTrackingRecord element, RecordViewBean child, BarCode barCode, boolean isMultiFormRecord) {
		if (child != null) {
			if (MultiRecordService.recordHasResponses(child)) {
				try {
					createControlResponseFromMultiData(element, null, child, barCode, isMultiFormRecord);

				} catch (DatabaseException exception) {
					mLogger.error(getActivity(), "Error while retrieving child control of this element " + element.getIdOnTablet() + "   " + exception.toString());
				} catch (PlatformException exception) {
					mLogger.error(getActivity(), "Error while retrieving child control response of this element " + element.getIdOnTablet() + "   " + exception.toString());
				}
			}
		}
	}

	/**
	 * With 3 responses the next button reads the terminate label followed by "( 3 )"; with none
	 * the label is left unchanged.
	 */
	@Override
	protected void updateFooterBar() {
		if (mControlResponseList.size() > 0 && getActivity() != null && !getActivity().isFinishing()) {
			mFooterBar.getGoNextButtonTitle().setText(getResources().getString(R.string.footer_button_terminate) + " ( " + mControlResponseList.size() + " )");
		}
	}

	/**
	 * Runs the base refresh, updates the footer label and reloads the list from the first page.
	 */
	@Override
	public void refreshFooter() throws PlatformException {
		super.refreshFooter();
		updateFooterBar();
		refreshData();
	}

	/**
	 * Holds the fragment weakly so a late message from the paging task cannot keep a destroyed
	 * fragment alive. arg1 is the number of rows loaded, and a count below Constants.LOAD_LIMIT
	 * ends scrolling. obj carries the next offset, when one is present.
	 */
	private static class MultiElementFragmentHandler extends Handler {
		private final WeakReference<AbstractMultiProductTrackingFragment> mFragment;

		public MultiElementFragmentHandler(AbstractMultiProductTrackingFragment fragment) {
			this.mFragment = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			final AbstractMultiProductTrackingFragment fragment = mFragment.get();
			Long tmpOffset = (Long) message.obj;
			if (fragment == null) {
				return;
			}
			fragment.noMoreScroll = message.arg1 < Constants.LOAD_LIMIT;
			if (tmpOffset != null) {
				fragment.setOffset(tmpOffset);
			}
			fragment.refreshElements(true);
			fragment.refreshCount();
		}
	}

	/**
	 * Only BREAKING_PRODUCT records get a confirmation; any other state does nothing. The label is
	 * upper-cased and its percent signs escaped because the text passes through String.format. The
	 * product barcode, when found, is shown as code-TYPE.
	 */
	private void showDeleteProductTrackingDialog(ProductTrackingRecord productTrackingRecord) {
		if (productTrackingRecord.getState() == EnumProductTrackingState.BREAKING_PRODUCT) {
			InformativeCustomizableDialog removeProductReferenceDialog = new InformativeCustomizableDialog(false, R.color.eezyWhite,
					R.drawable.icon_info,
					new EnumDialogFooterBar[]{EnumDialogFooterBar.NEGATIVE_BUTTON, EnumDialogFooterBar.POSITIVE_BUTTON});
			AbstractAuditedDataComponentEntity product = productTrackingRecord.getProductTracking().getProductTrackingProduct();
			BarCode productBarcode = ProductTrackingHelper.getProductBarcodeText(productTrackingRecord.getProductTracking());
			if (productBarcode != null) {
				String barcodeText = productBarcode.getBarCode() + "-" + productBarcode.getBarCodeType().name();
				removeProductReferenceDialog.setTextBody(String.format(getString(R.string.remove_product_tracking_reference_with_plu,
						UIHelper.escapePercentCharacter(product.getLabel().toUpperCase()), barcodeText)));
			} else {
				removeProductReferenceDialog.setTextBody(String.format(getString(R.string.remove_product_tracking_reference,
						UIHelper.escapePercentCharacter(product.getLabel().toUpperCase()))));
			}
			removeProductReferenceDialog.setTitle(getString(R.string.remove_unknown_guest_title));
			removeProductReferenceDialog.setPositiveButtonText(getString(R.string.dialog_button_validate));
			removeProductReferenceDialog.setNegativeButtonText(getString(R.string.dialog_button_cancel));
			removeProductReferenceDialog.setListener(new EezyDialog.EezyDialogListener() {
				@Override
				public void onNegativeButtonClicked() {
					removeProductReferenceDialog.dismiss();
				}

				@Override
				public void onPositiveButtonClicked() {
					// The dereference starts before the dialog closes.
					dereferenceProductTracking(productTrackingRecord,  productBarcode);
					removeProductReferenceDialog.dismiss();
				}

				@Override
				public void onNeutralButtonClicked() {
				}
			});
			removeProductReferenceDialog.show(getFragmentManager(), "RemoveUnknownConviveDialog");
		}
	}

	/**
	 * Saves the record as DEREFERENCED. On success the result goes through onReturnValue like a
	 * dialog result, with isMultiFormRecord false; a save error is ignored.
	 */
	private void dereferenceProductTracking(ProductTrackingRecord productTrackingRecord, BarCode currentBarcode) {
		ProductTrackingLSService productTrackingRecordService =
				new ProductTrackingLSService(getActivity(), new ProductTrackingLSService.ProductTrackingRecordSavedListener() {
			@Override
			public void onRecordSaved(RecordViewBean record) {
				onReturnValue(productTrackingRecord, record, currentBarcode, false);
			}

			@Override
			public void onErrorDuringSave() {

			}
		});
		productTrackingRecordService.initRecord(productTrackingRecord, mTypeControl.getTypeRecordControllable(), EnumProductTrackingState.DEREFERENCED,
				null, null);
	}
}
