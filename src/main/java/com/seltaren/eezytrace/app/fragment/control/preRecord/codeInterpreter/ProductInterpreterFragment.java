/*
 * Hosts a SearchableProductFragment child and opens a NewProductTrackingDialog for barcodes that
 * arrive four ways: from the camera dialog through BarcodeResultPublished, from that dialog's
 * manual entry callback, from text fields fed by a keyboard scanner, and from a list button that
 * passes no code. Setup runs in initOnActivityCreated, which loads the type record and its
 * settings from the arguments, parses the active PRE_RECORD control's JSON into scan settings, and
 * then attaches the search fragment. Records given to onAddToUpdateList or published on
 * NetworkStatePublished are merged into productTrackingRecordsModified by updateList. updateList
 * forwards each change to the search fragment, and the whole list then goes to mListener. Both
 * subscriptions start when the instance is constructed and are disposed in onDestroy; the barcode
 * one is also disposed on a home click from the multi record fragment.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.multi.MultiAdapter;
import com.seltaren.eezytrace.app.dialog.CameraScanCodBareDialog;
import com.seltaren.eezytrace.app.fragment.EezyTraceMultiRecordMainFragment;
import com.seltaren.eezytrace.app.fragment.control.preRecord.producttracking.NewProductTrackingDialog;
import com.seltaren.eezytrace.app.fragment.control.preRecord.producttracking.SearchableProductFragment;
import com.seltaren.eezytrace.app.fragment.multi.EezyTraceMultiListFragment;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.app.widget.utils.ListenerEditText;
import com.seltaren.eezytrace.beans.jsonparam.ProductSearchListInterpreterBean;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumScanMode;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.mvp.service.BarcodeResultPublished;
import com.seltaren.eezytrace.mvp.service.NetworkStatePublished;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Lists;
import com.google.zxing.Result;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ProductInterpreterFragment extends EezyTraceMultiListFragment implements TextWatcher, EezyTraceMultiRecordMainFragment.HomeClikedListner, NewProductTrackingDialog.RefreshListListner, CameraScanCodBareDialog.OnManualBarcodeEdition {

	/**
	 * Tag under which the camera scan dialog is shown on the activity's fragment manager.
	 */
	private static final String TAG = "CAMERA_SCAN_DIALOG";
	/**
	 * First active filter of the first PRE_RECORD control in position order, set by
	 * getTypeRecordArguments; stays null when there is none, and is passed to every product
	 * tracking dialog opened here.
	 */
	private Filter mFilter;
	/**
	 * Scanner input field used only when a keyboard scan mode is selected; it differs only by
	 * letter case from mFakeEditText, the always-visible manual field.
	 */
	private ListenerEditText mFakeEdittext;
	/**
	 * Opens the product tracking dialog with a null barcode, so no code is filled in.
	 */
	private final View.OnClickListener mBtnBarcodeListClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			openNewProductTrackingDialogWithBarcode(null);
		}
	};
	/**
	 * Subscribed as soon as the instance is built, and it lasts until onHomeClickedFromMulti or
	 * onDestroy disposes it.
	 */
	private Disposable mDisposable =
			BarcodeResultPublished.getInstance().subscribe(new Consumer<Object>() {
				@Override
				public void accept(Object result) {
					// The camera dialog is closed for every published value, even for types that
					// are then ignored.
					hideDialog();
					if (result instanceof Result) {
						// A zxing Result is reduced to its decoded text; a plain String is used as
						// is.
						String scanResultText = ((Result) result).getText();
						openNewProductTrackingDialogWithBarcode(scanResultText);
					} else if (result instanceof String) {
						openNewProductTrackingDialogWithBarcode((String) result);
					}
				}
			});
	/**
	 * Creates a new camera dialog on every click and keeps it in updateElementCodBareDialog so
	 * hideDialog and onBarcodeValidate can close it.
	 */
	private View.OnClickListener mCameraclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Open the camera scan dialog attached to this fragment
			updateElementCodBareDialog = new CameraScanCodBareDialog();
			updateElementCodBareDialog.setTitleResourceId(R.string.barcode_camera_title);
			updateElementCodBareDialog.setOnManualBarcodeEditionListener(ProductInterpreterFragment.this);
			updateElementCodBareDialog.setTargetFragment(ProductInterpreterFragment.this, 0);
			// This second title call replaces the one set just above, so the dialog shows the
			// keyboard title.
			updateElementCodBareDialog.setTitleResourceId(R.string.scan_dialog_title_with_keyboard);
			// Scan modes are passed only when the control's JSON was parsed; otherwise the dialog
			// keeps its own defaults.
			if (mJsonParamData != null) {
				updateElementCodBareDialog.setControlParams(mJsonParamData.getScanModesSelected());
			}
			updateElementCodBareDialog.show(getActivity().getSupportFragmentManager(), TAG);
		}
	};

	/**
	 * Hide une dalog si elle est affiche
	 */
	private void hideDialog() {
		// The isAdded check skips a dialog that was never shown or is already gone; nulling the
		// field makes later calls do nothing.
		if (updateElementCodBareDialog != null && updateElementCodBareDialog.isAdded()) {
			updateElementCodBareDialog.dismiss();
			updateElementCodBareDialog = null;
		}
	}

	/**
	 * Each ProductTrackingRecord published on this channel is merged into the modified list, as if
	 * the user had added it. This subscription is disposed when the fragment is destroyed.
	 */
	private Disposable mDisposableProduct =
			NetworkStatePublished.getInstance().subscribe(new Consumer<Object>() {
				@Override
				public void accept(Object result) {
					// Any other published type is ignored.
					if (result instanceof ProductTrackingRecord) {
						updateList(productTrackingRecordsModified, (ProductTrackingRecord) result);
						// The whole accumulated list is handed over each time, not just the new
						// record.
						mListener.onReturnList(productTrackingRecordsModified);
					}
				}
			});
	/**
	 * Search child created in initOnActivityCreated; refreshAdapter and updateAdapter use it with
	 * no null check, so they need that setup to have run.
	 */
	private SearchableProductFragment fragment;

	/**
	 * Uses the values loaded by getTypeRecordArguments, so it relies on initOnActivityCreated
	 * having run. Any exception from show is logged rather than thrown.
	 */
	private void openNewProductTrackingDialogWithBarcode(String barCode) {
		NewProductTrackingDialog newProductTrackingDialog = new NewProductTrackingDialog();
		newProductTrackingDialog.setTypeRecord(mTypeRecord);
		newProductTrackingDialog.setEnumElementList(enumElementList);
		newProductTrackingDialog.setElementListDLV(elementListDLV);
		newProductTrackingDialog.setElementList(elementList);
		newProductTrackingDialog.setFilter(mFilter);
		newProductTrackingDialog.setBarCode(barCode);
		newProductTrackingDialog.setOnNewProductTrackingAddListener(ProductInterpreterFragment.this);
		newProductTrackingDialog.setAddelement(true);
		newProductTrackingDialog.setTitleResourceId(R.string.expered_dialog_title);
		try {
			newProductTrackingDialog.show(getActivity().getSupportFragmentManager(), "EXPERTED_DIALOG");
		} catch (Exception e) {
			mLogger.writeLog(e.getLocalizedMessage(), "error");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

		// Keyboard scanners end a code with a newline. The dialog opens only when the last typed
		// character is that newline. Every newline is removed from the code, and the field is then
		// cleared.
		if (mFakeEditText.getText().length() > 0) {
			// Takes the last character as a one-character string. Example: "123\n" ends in "\n",
			// so the dialog opens with "123"; "12\n3\n" opens it with "123" as well.
			String popo = String.valueOf(mFakeEditText.getText().toString().charAt(mFakeEditText.getText().length() - 1));
			if (popo.equals("\n")) {
				openNewProductTrackingDialogWithBarcode(mFakeEditText.getText().toString().replace("\n", ""));
				// Clearing calls afterTextChanged again with empty text, and the length check
				// stops it there.
				mFakeEditText.getText().clear();
			}
		}
	}

	/**
	 * Manual barcode field wired in initOnCreateView, with this fragment as its TextWatcher.
	 */
	private ListenerEditText mFakeEditText;

	/**
	 * Forwards straight to the search child; it needs initOnActivityCreated to have created it.
	 */
	public void refreshAdapter(ProductTrackingRecord productTrackingRecord) {
		fragment.refreshAdapter(productTrackingRecord);

	}

	@Override
	protected Integer getAnimationRefreshListId() {
		return R.id.swipyrefreshlayout;
	}


	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_barcode_search_list_interpreter;
	}

	@Override
	protected MultiAdapter createListAdapter() throws PlatformException {
		// No adapter is built here; records reach the screen through the child
		// SearchableProductFragment.
		return null;
	}

	@Override
	protected void initOnCreateView() throws PlatformException {
		// The parent is found by tag. When it is present it reports home clicks to
		// onHomeClickedFromMulti; when it is absent the barcode subscription is disposed only in
		// onDestroy.
		EezyTraceMultiRecordMainFragment fragment = (EezyTraceMultiRecordMainFragment) getActivity().getSupportFragmentManager().findFragmentByTag("multi_record_main_fragment");

		if (fragment != null) {
			fragment.setListnerBackHome(this);
		}

		Button cameraTakepicture = (Button) mRootView.findViewById(R.id.detect_code_btn);
		cameraTakepicture.setOnClickListener(mCameraclick);

		mFakeEditText = (ListenerEditText) mRootView.findViewById(R.id.element_barcode_manual_editText);
		mFakeEditText.setVisibility(View.VISIBLE);
		mFakeEditText.addTextChangedListener(this);
	}

		/**
		 * Called only from initOnActivityCreated when a keyboard scan mode is selected. The soft
		 * keyboard is hidden 200 ms later through a Handler bound to the calling thread's looper.
		 */
		private void showFakeEditText() {
			mFakeEdittext = (ListenerEditText) mRootView.findViewById(R.id.fake_edittext);
			mFakeEdittext.setVisibility(View.VISIBLE);
			mFakeEdittext.addTextChangedListener(mTextWatcher);
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
			@Override
					public void run() {
					UIHelper.hideKeyboard(getActivity(), mFakeEdittext);
					}
			}, 200);
		}

		private TextWatcher mTextWatcher = new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					// As in the manual field, the dialog opens once the scanner's closing newline
					// arrives. The field is then cleared so the next scan starts empty. The clear
					// triggers this method again, but the length check stops it there.
					@Override
					public void afterTextChanged(Editable s) {
					// Example: a scanner types "ABC\n", so the text ends with "\n" and the dialog
					// opens with "ABC".
					if (mFakeEdittext.getText().length() > 0 && mFakeEdittext.getText().toString().endsWith("\n")) {
						openNewProductTrackingDialogWithBarcode(mFakeEdittext.getText().toString().replace("\n", ""));
					mFakeEdittext.getText().clear();
					}
					}
				};

	@SuppressWarnings("unchecked")
	@Override
	protected void initOnActivityCreated() throws PlatformException {
		// Must come first: everything below reads mTypeRecord, enumElementList, elementList and
		// elementListDLV, which this sets.
		getTypeRecordArguments();

		FrameLayout mBtnBarcodeList = (FrameLayout) mRootView.findViewById(R.id.element_barcode_list_btn);
		mBtnBarcodeList.setVisibility(View.VISIBLE);
		mBtnBarcodeList.setOnClickListener(mBtnBarcodeListClickListener);
		typeControlList = new ArrayList(mTypeRecord.getTypeControls());
		TypeControl t = null;
		// Picks the first active PRE_RECORD control in getTypeControls order, while
		// getTypeRecordArguments uses the position-sorted list, so the two can choose different
		// controls. t stays null when none is active.
		for (TypeControl typeControl : typeControlList) {
			if (typeControl.isActive()) {
				if (typeControl.getPhase().equals(EnumPhaseTypeControl.PRE_RECORD)) {
					t = typeControl;
					break;
				}
			}
		}
		if (t != null && t.getJsonParam() != null) {
			String json = t.getJsonParam();
			if (json != null && !json.isEmpty()) {
				ObjectMapper mapper = new ObjectMapper();
				// When the bean expects a collection, a single JSON value is read as a one-element
				// collection.
				mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
				try {
					// If parsing fails, the error is logged, mJsonParamData keeps its previous
					// value (null on first setup) and setup continues.
					mJsonParamData = mapper.readValue(json, ProductSearchListInterpreterBean.class);
				} catch (IOException e) {
					mLogger.error(getActivity(), "Error while parsing mControlViewBean.getJsonParam - ExpiredControlBean" + t.getJsonParam());
				}
			}
		}

		// Initialise the search fragment inside the main fragment
		fragment = SearchableProductFragment.newInstance();
		fragment.setTypeRecord(mTypeRecord);
		fragment.setListener(this);
		fragment.setEnumElementList(enumElementList);
		fragment.setElementList(elementList);
		// t may be null here when no PRE_RECORD control is active.
		fragment.setTyeControl(t);
		if (mJsonParamData != null) {
			// With a keyboard scan mode, the child's search bar is hidden and input comes through
			// the hidden scanner field instead.
			if (mJsonParamData != null && (mJsonParamData.getScanModesSelected().contains(EnumScanMode.BARCODE_KEYBOARD.name()) || mJsonParamData.getScanModesSelected().contains(EnumScanMode.QRCODE_KEYBOARD.name()))) {
				fragment.hideSearchBar();
				showFakeEditText();
			}
		}
		fragment.setElementListDLV(elementListDLV);
		// commitAllowingStateLoss does not throw when the activity state is already saved, but
		// then the transaction can be lost on restore.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.search_fragment_container, fragment, "inside_fragment")
				.commitAllowingStateLoss();
	}

	private ElementList elementList;

	private TypeRecord mTypeRecord;
	private EnumElementList enumElementList;
	/**
	 * Max value of the first active CONTROL control with EXPIRED format, as an int; null when
	 * there is no such control.
	 */
	private Integer elementListDLV;

	/**
	 * Reads the id stored under "FragmentTypeRecordID". With no bundle, or with an id of 0 or
	 * less, nothing is loaded and the fields keep their values.
	 */
	private void getTypeRecordArguments() throws PlatformException {
		Bundle bundle = getArguments();
		if (bundle != null) {
			long id = 0L;
			try {
				// Bundle.getLong returns 0 when the key is missing.
				id = bundle.getLong("FragmentTypeRecordID");
				if (id > 0) {
					mTypeRecord = TypeRecordDAO.getInstance().findById(id);

					// Only the first PRE_RECORD control in position order supplies the element
					// list and the filter.
					if (!mTypeRecord.getTypeControlsByPhaseAndSortByPosition(EnumPhaseTypeControl.PRE_RECORD, false).isEmpty()) {
						if (mTypeRecord.getTypeControlsByPhaseAndSortByPosition(EnumPhaseTypeControl.PRE_RECORD, false).get(0).getElementList() != null) {
							enumElementList = EnumElementList.getEnumTypeFromCode(mTypeRecord.getTypeControlsByPhaseAndSortByPosition(EnumPhaseTypeControl.PRE_RECORD, false).get(0).getElementList().getCode());
							elementList = mTypeRecord.getTypeControlsByPhaseAndSortByPosition(EnumPhaseTypeControl.PRE_RECORD, false).get(0).getElementList();
							if (mTypeRecord.getTypeControlsByPhaseAndSortByPosition(EnumPhaseTypeControl.PRE_RECORD, false).get(0).getFilterList() != null && mTypeRecord.getTypeControlsByPhaseAndSortByPosition(EnumPhaseTypeControl.PRE_RECORD, false).get(0).getFilterList().getFilters().size() > 0) {
								// The filters are copied into a list before iterating, and the
								// first active one wins.
								for (Filter filter : Lists.newArrayList(mTypeRecord.getTypeControlsByPhaseAndSortByPosition(EnumPhaseTypeControl.PRE_RECORD, false).get(0).getFilterList().getFilters())) {
									if (filter.isActive()) {
										mFilter = filter;
										break;
									}
								}
							}
						}
					}

					if (!mTypeRecord.getTypeControlsByPhaseAndSortByPosition(EnumPhaseTypeControl.CONTROL, false).isEmpty()) {
						for (TypeControl typeControl : mTypeRecord.getTypeControlsByPhaseAndSortByPosition(EnumPhaseTypeControl.CONTROL, false)) {
							// Only the first active control with EXPIRED format supplies
							// elementListDLV.
							if (typeControl.isActive() && EnumFormat.EXPIRED.equals(typeControl.getFormat())) {
								elementListDLV = typeControl.getMaxValue().intValue();
								break;
							}
						}
						if (mTypeRecord == null) {
							throw new PlatformException(50,
									"TypeRecord dlv inccorect '" + id + "' dlv not foundedd");
						}
					}
					if (mTypeRecord == null) {
						throw new PlatformException(50,
								"TypeRecord with id '" + id + "' not found");
					}
				}
			} catch (DatabaseException e) {
				throw new PlatformException(50, "TypeRecord with id '" + id + "' not found");
			} catch (PlatformException e) {
				mLogger.error("error while getting typerecord", e);
			}
		}
	}

	/**
	 * Records merged by updateList from the dialog and the network channel; the whole list goes to
	 * mListener after each merge.
	 */
	private List<ProductTrackingRecord> productTrackingRecordsModified = new ArrayList();


	/**
	 * Null-safe, so it can be called before the search child exists.
	 */
	public void unselectedElement() {
		if(fragment!=null)
		{
			fragment.unselectedElement();
		}
	}


	/**
	 * Loading is left to the child search fragment.
	 */
	@Override
	protected void loadElements() throws IllegalStateException {

	}

	/**
	 * Passes the new record together with the records it replaced, an empty list when it was
	 * appended.
	 */
	private void updateAdapter(ProductTrackingRecord productTrackingRecord, List<ProductTrackingRecord> productTrackingRecordList) {
		fragment.updateAdapter(productTrackingRecord, productTrackingRecordList);
	}


	@Override
	public void onHomeClickedFromMulti() {
		// Only the barcode subscription is disposed; the product subscription keeps merging
		// records until onDestroy.
		if (mDisposable != null && !mDisposable.isDisposed()) {
			mDisposable.dispose();
		}
		mDisposable = null;

	}

	@Override
	public void onDestroy() {
		// Both subscriptions are disposed before super.onDestroy so no callback reaches a
		// destroyed fragment.
		if (mDisposable != null && !mDisposable.isDisposed()) {
			mDisposable.dispose();
		}
		mDisposable = null;
		if (mDisposableProduct != null && !mDisposableProduct.isDisposed()) {
			mDisposableProduct.dispose();
		}
		super.onDestroy();
	}

	@Override
	public void onAddToUpdateList(ProductTrackingRecord element) {
		updateList(productTrackingRecordsModified, element);
		mListener.onReturnList(productTrackingRecordsModified);
	}

	/**
	 * Merges a record into list and passes the new record, with the ones it replaced, to the
	 * search fragment. A record with a tablet id replaces the first entry with the same product
	 * tracking tablet id, or is appended if the list does not contain it. A record without one
	 * replaces the first unsaved entry with the same first barcode, or is appended.
	 */
	private void updateList(List<ProductTrackingRecord> list, ProductTrackingRecord
			newproductTrackingRecords) {
		boolean refreshData = false;
		List<ProductTrackingRecord> oldItem = new ArrayList<>();
		int position = -1;
		if (!list.isEmpty()) {
			// The branch depends on the record's own tablet id, but the loop below compares the
			// tablet ids of getProductTracking().
			if (newproductTrackingRecords.getIdOnTablet() != null) {
				// When the list already holds the new record, the loop below can match it by its
				// own id. oldItem then holds that same record.
				boolean findItem;

				findItem = false;
				for (int i = 0; i < list.size(); i++) {
					// When the product tracking has no tablet id, nothing matches and the record
					// falls through to the contains check.
					if (newproductTrackingRecords.getProductTracking().getIdOnTablet() != null) {
						if (list.get(i).getProductTracking().getIdOnTablet() != null) {
							if (newproductTrackingRecords.getProductTracking().getIdOnTablet().equals(list.get(i).getProductTracking().getIdOnTablet())) {
								position = i;
								findItem = true;
								break;
							}
						}
					}
				}
				if (findItem) {
					oldItem.add(list.get(position));
					list.set(position, newproductTrackingRecords);
					refreshData = true;
				} else if (!list.contains(newproductTrackingRecords)) {
					list.add(newproductTrackingRecords);
					refreshData = true;
				}
			} else {
				// The first barcode of the element, or of the meals when the element is null, is
				// the match key, so at least one barcode is needed.
				List<com.seltaren.eezytrace.models.barcode.BarCode> listOfCode = new ArrayList<>(newproductTrackingRecords.getProductTracking().getElement() != null ? newproductTrackingRecords.getProductTracking().getElement().getBarCodes() : newproductTrackingRecords.getProductTracking().getMeals().getBarCodes());

				boolean findItem = false;
				for (int i = 0; i < list.size(); i++) {

					// Records already saved on the tablet are skipped
					if (list.get(i).getIdOnTablet() != null) {
						continue;
					} else {
						com.seltaren.eezytrace.models.barcode.BarCode mBarcode;

						// A first code with no element type is looked up among the entry's element
						// barcodes; otherwise it is looked up among its meals.
						if (listOfCode.get(0).getElementType() == null) {
							mBarcode = list.get(i).getProductTracking().getElement().getActiveBarcode(listOfCode.get(0).getBarCode(), listOfCode.get(0).getBarCodeType());
						} else {
							mBarcode = list.get(i).getProductTracking().getMeals().getActiveBarcode(listOfCode.get(0).getBarCode(), listOfCode.get(0).getBarCodeType());
						}
						if (listOfCode.get(0) != null) {
							// Example: the new record's first code is "A1" and an unsaved entry's
							// active barcode for "A1" and its type is also "A1", so that entry is
							// replaced.
							if (listOfCode.get(0).getBarCode().equals(mBarcode != null ? mBarcode.getBarCode() : null)) {
								position = i;
								findItem = true;
								break;
							}
						}

					}
				}
				if (findItem) {
					oldItem.add(list.get(position));
					list.set(position, newproductTrackingRecords);
					refreshData = true;
				} else {
					// With no unsaved match, the record is appended and oldItem stays empty.
					list.add(newproductTrackingRecords);
					refreshData = true;
				}

			}
		} else {
			// The first record in an empty list is always appended.
			list.add(newproductTrackingRecords);
			refreshData = true;

		}
		if (refreshData) {
			updateAdapter(newproductTrackingRecords, oldItem);
		}

	}

	/**
	 * Opens the dialog on an existing record, on the child fragment manager, whereas
	 * openNewProductTrackingDialogWithBarcode uses the activity's manager.
	 */
	public void onItemListClicked(ProductTrackingRecord mProductTrackingRecord) {
		NewProductTrackingDialog mNewProductTrackingDialog = new NewProductTrackingDialog();
		mNewProductTrackingDialog.setAddelement(true);
		mNewProductTrackingDialog.setTypeRecord(mTypeRecord);
		mNewProductTrackingDialog.setEnumElementList(enumElementList);
		mNewProductTrackingDialog.setElementListDLV(elementListDLV);
		mNewProductTrackingDialog.setElementList(elementList);
		mNewProductTrackingDialog.setFilter(mFilter);
		mNewProductTrackingDialog.setTypeRecord(mTypeRecord);
		mNewProductTrackingDialog.setOnNewProductTrackingAddListener(ProductInterpreterFragment.this);
		mNewProductTrackingDialog.setProductTracking(mProductTrackingRecord);
		mNewProductTrackingDialog.setTitleResourceId(R.string.expered_dialog_title);
		mNewProductTrackingDialog.show(getChildFragmentManager(), "EXPERTED_DIALOG");
	}

	@Override
	public void onBarcodeValidate(String code) {
		// Fermeture du dialog de scan
		updateElementCodBareDialog.dismiss();

		// Ouverture du dialog
		openNewProductTrackingDialogWithBarcode(code);
	}

	/**
	 * Scan settings parsed from the active PRE_RECORD control's JSON; null when there is no JSON
	 * or it could not be parsed.
	 */
	private ProductSearchListInterpreterBean mJsonParamData;

	/**
	 * Set by the camera button listener and cleared by hideDialog.
	 */
	private CameraScanCodBareDialog updateElementCodBareDialog;
	private List<TypeControl> typeControlList;

}
