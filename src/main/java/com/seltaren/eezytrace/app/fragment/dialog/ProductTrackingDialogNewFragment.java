/*
 * Shows one product-tracking record in a full-width dialog: its label, its client code or barcode,
 * colour-coded expiry dates and, for traditional tracking, its attached pictures and text notes.
 * It also lets the user move the product to sold, removed from sale or ongoing. When the view is
 * created, the record and its control are either reloaded or created; creation finishes in
 * onRecordCreated when the record service answers. onActivityCreated then fills the views from the
 * arguments. A state button stores its state in updatedState and runs manageResponse,
 * updateControl, saveResponse and saveRecord; when the state changed, the record is saved, a
 * closed copy of the tracking record is written and the parent fragment is told through
 * DialogFragmentListener. The current state answer lives in mProductTrackingStateResponse, rebuilt
 * from mControl by initControlResponses; while it is null, the record's own state drives the
 * display.
 */
package com.seltaren.eezytrace.app.fragment.dialog;

import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.ProductTrackingTextResponsesListAdapter;
import com.seltaren.eezytrace.app.asynctask.ImagePathLoader;
import com.seltaren.eezytrace.app.dialog.PhotoViewerDialog;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.InitRecordHelper;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.widget.SpacesItemDecoration;
import com.seltaren.eezytrace.app.widget.VerticalSpaceItemDecoration;
import com.seltaren.eezytrace.app.widget.utils.ItemClickSupport;
import com.seltaren.eezytrace.beans.controlFormat.ControlFormatFactoryBuilder;
import com.seltaren.eezytrace.beans.controlFormat.converter.text.ExpiredControlFormatConverter;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.common.enums.EnumRecordProductTrackingType;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingInfoDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataProductEntity;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.common.ControlState;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.productTracking.EnumProductTrackingType;
import com.seltaren.eezytrace.models.productTracking.ProductTracking;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingInfo;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.mvp.service.MultiRecordService;
import com.seltaren.eezytrace.mvp.service.RecordService;

import io.reactivex.observers.DisposableSingleObserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Also receives edited controls back from PhotoViewerDialog through onReturn.
 */
public class ProductTrackingDialogNewFragment extends DialogFragment implements PhotoViewerDialog.PhotosViewerListener {

	public static final Logger mLogger = Logger.getLogger(ProductTrackingDialogNewFragment.class);
	protected SessionApplication mSession;
	/**
	 * Closed tracking record passed as "INTENT_PRODUCT_TRACKING_CLOSED"; when present,
	 * createRecord reloads its existing record instead of creating a new one.
	 */
	private ProductTrackingRecord mProductTrackingClose;
	protected View mRootView;
	protected DialogFragmentListener mDialogFragmentListener;
	private TextView mCommentViewer;

	/**
	 * Record being filled; taken from the "RecordID" argument only while still null, then replaced
	 * by the created or reloaded record.
	 */
	protected RecordViewBean mRecordViewBean;
	/**
	 * Tracking record shown, from the "FragmentElement" argument; initProductTracking does nothing
	 * when it is null.
	 */
	private ProductTrackingRecord mProductTracking;
	protected RecordService mRecordService;
	/**
	 * Response bean last marked deleted by createResponseWithFormatAndResp, kept across calls so
	 * later refills of mControl mark the matching entry deleted again.
	 */
	private ControlResponseViewBean mDeletedResponseViewBean;
	/**
	 * Control holding the state answers; set by createRecord or onRecordCreated and refilled from
	 * its model after each answer.
	 */
	protected ControlViewBean mControl;
	/**
	 * Last non-deleted text response of mControl, holding a state name; null until
	 * initControlResponses finds one, and then the record's own state decides the display.
	 */
	private ControlResponseViewBean mProductTrackingStateResponse;
	private AppCompatButton mCloseButton;
	private AppCompatButton mRemovedButton;
	private AppCompatButton mSoldButton;
	private AppCompatButton mOnGoingButton;
	private TextView mPtName;
	private TextView mPtCodeClient;
	private RelativeLayout mPtDateCalculateLayout;
	private AppCompatTextView mPtDateCalculate;
	private AppCompatTextView controlDate;
	private TextView mPtDateOpen;
	private TextView mPtDateDlc;
	private TextView mPtDateDlv;
	private ImageView mImgViewer;
	private LinearLayout mProductDataLayout;
	private RelativeLayout mShowProductDataButton;
	private RelativeLayout mShowProductImagesButton;
	private RecyclerView mProductMediasList;
	/**
	 * Text notes of the tracking infos; list positions match its indexes, so
	 * mCommentClickedHandler reads it directly.
	 */
	private List<String> mListTextDataResponses;
	private RelativeLayout mShowProductTextsButton;
	private TextView mShowProductTextsButtonNumber;
	private TextView mShowProductImagesButtonNumber;

	/**
	 * Hides the date panel and turns the shared list into its picture grid.
	 */
	private View.OnClickListener mShowPicturesListOnClickListener = view -> {
		mProductDataLayout.setVisibility(View.GONE);
		showPicturesResponsesList();
	};

	/**
	 * Files of the tracking infos in info order; loadPicture indexes it by list position, so it
	 * must be filled before any picture is loaded.
	 */
	private List<File> mProductTrackingPictures;

	/**
	 * Returns to the date panel; the list is hidden but keeps its adapter until the next switch.
	 */
	private void showProductDateData() {
		mProductDataLayout.setVisibility(View.VISIBLE);
		mProductMediasList.setVisibility(View.GONE);
	}
	private View.OnClickListener mShowProductDateDataOnClickListener = view -> showProductDateData();

	/**
	 * Both decorations are removed before the grid spacing is added, so switching between text and
	 * picture modes does not stack spacings.
	 */
	private void showPicturesResponsesList() {
		mProductMediasList.setVisibility(View.VISIBLE);
		mProductMediasList.removeItemDecoration(mVerticalSpaceItemDecoration);
		mProductMediasList.removeItemDecoration(mDecoration);
		mProductMediasList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		int photoSpace = 2;
		int padding = 4;
		mDecoration = new SpacesItemDecoration(padding, photoSpace);
		mProductMediasList.addItemDecoration(mDecoration);
		// The same adapter class renders pictures here and texts in showTextResponsesList.
		mTextResponsesAdapter = new ProductTrackingTextResponsesListAdapter(getActivity(),mProductTrackingPictures);
		mProductMediasList.setAdapter(mTextResponsesAdapter);
		// The picture handler is set here and the comment handler in setupRecyclerView, so the
		// click behaviour follows the current mode.
		ItemClickSupport.addTo(mProductMediasList).setOnItemClickListener(mPictureClickedHandler);
	}

	/**
	 * Shows the image viewer in place of the comment viewer and loads the clicked picture;
	 * position indexes mProductTrackingPictures.
	 */
	private ItemClickSupport.OnItemClickListener mPictureClickedHandler = (recyclerView, position, v) -> {
		mImgViewer.setVisibility(View.VISIBLE);
		mCommentViewer.setVisibility(View.GONE);
		loadPicture(position);
	};

	/**
	 * Shows the clicked note in the comment viewer in place of the image; position indexes
	 * mListTextDataResponses.
	 */
	private ItemClickSupport.OnItemClickListener mCommentClickedHandler = (recyclerView, position, v) -> {
		String comment = mListTextDataResponses.get(position);
		mCommentViewer.setVisibility(View.VISIBLE);
		mImgViewer.setVisibility(View.GONE);
		mCommentViewer.setText(comment);
	};

	private View.OnClickListener mShowTextsListOnClickListener = view -> {
		mProductDataLayout.setVisibility(View.GONE);
		showTextResponsesList();
	};

	/**
	 * setupRecyclerView must run first to replace the grid layout, decorations and click handler
	 * before the text adapter is set.
	 */
	private void showTextResponsesList() {
		mProductMediasList.setVisibility(View.VISIBLE);
		setupRecyclerView();
		mTextResponsesAdapter = new ProductTrackingTextResponsesListAdapter(getActivity(),mListTextDataResponses);
		mProductMediasList.setAdapter(mTextResponsesAdapter);
	}

	/**
	 * Removing both decorations before adding a fresh vertical one keeps repeated switches from
	 * adding spacing each time.
	 */
	private void setupRecyclerView(){
		mProductMediasList.setLayoutManager(new LinearLayoutManager(getActivity()));
		mProductMediasList.removeItemDecoration(mVerticalSpaceItemDecoration);
		mProductMediasList.removeItemDecoration(mDecoration);
		int verticalSpace = 3;
		mVerticalSpaceItemDecoration = new VerticalSpaceItemDecoration(verticalSpace);
		mProductMediasList.addItemDecoration(mVerticalSpaceItemDecoration);
		ItemClickSupport.addTo(mProductMediasList)
		                    .setOnItemClickListener(mCommentClickedHandler);
	}

	/**
	 * Grid spacing used in picture mode; removed again on every mode switch.
	 */
	private SpacesItemDecoration mDecoration;

	/**
	 * Shelf-life value from the "control_dlv" argument; when set, it is the day threshold for
	 * getColorWithDLV, ahead of the control's max value.
	 */
	private Double mDlv;
	/**
	 * Record type found from the "ingredient_child_record" id and passed to the record service
	 * when a new record is created.
	 */
	private TypeRecord mTypeRecord;
	/**
	 * State chosen by the last pressed action button, starting at the tracking record's state;
	 * saveRecord compares it to that state to decide whether anything is saved.
	 */
	private EnumProductTrackingState updatedState;
	private VerticalSpaceItemDecoration mVerticalSpaceItemDecoration;
	private ProductTrackingTextResponsesListAdapter mTextResponsesAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// request a window without the title
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// The activity's system UI flags are copied onto the dialog decor so the dialog shows the
		// screen the same way as its host.
		getDialog().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
		// let the dialog window take focus
		getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		// Touching outside must not close the dialog; leaving goes through the close or state
		// buttons, which tell the listener.
		getDialog().setCanceledOnTouchOutside(false);
		try {
			mRootView = inflater.inflate(R.layout.fragment_product_tracking_dialog, container, false);
			mSession = SessionApplication.getInstance();
		} catch (Exception e) {
			// A failure while inflating or reading the session sends the user to the connect
			// screen and finishes the activity.
			mLogger.error(getActivity(), getString(R.string.error_global), new PlatformException(1, getString(R.string.error_global), e));
			startActivity(IntentHelper.getConnectIntent(getActivity(), false, true, false));
			getActivity().finish();
		}
		mRecordService = new RecordService();
		// Arguments are read before the views because createRecord, called last, depends on
		// mProductTrackingClose and mTypeRecord.
		getArgumentsFromFragment();
		mCloseButton = mRootView.findViewById(R.id.closeButton);
		mRemovedButton = mRootView.findViewById(R.id.removedButton);
		mSoldButton = mRootView.findViewById(R.id.soldButton);
		mOnGoingButton = mRootView.findViewById(R.id.onGoingButton);
		mPtName = mRootView.findViewById(R.id.ptName);
		mPtCodeClient = mRootView.findViewById(R.id.ptCodeClient);
		mPtDateCalculateLayout = mRootView.findViewById(R.id.ptDateCalculateLayout);
		mPtDateCalculate = mRootView.findViewById(R.id.ptDateCalculate);
		controlDate		= mRootView.findViewById(R.id.control_date);
		mPtDateOpen = mRootView.findViewById(R.id.ptDateOpen);
		mPtDateDlc = mRootView.findViewById(R.id.ptDateDlc);
		mPtDateDlv = mRootView.findViewById(R.id.ptDateDlv);
		mImgViewer = mRootView.findViewById(R.id.imgViewer);
		mCommentViewer = mRootView.findViewById(R.id.comment_viewer);
		mProductDataLayout = mRootView.findViewById(R.id.product_data_layout);
		mShowProductDataButton = mRootView.findViewById(R.id.button_product_data);
		mShowProductDataButton.setOnClickListener(mShowProductDateDataOnClickListener);
		mShowProductImagesButton = mRootView.findViewById(R.id.button_product_image_responses);
		mShowProductTextsButton = mRootView.findViewById(R.id.button_product_text_responses);
		mShowProductTextsButtonNumber = mRootView.findViewById(R.id.button_product_text_number);
		mShowProductImagesButtonNumber = mRootView.findViewById(R.id.button_product_image_number);
		mProductMediasList = mRootView.findViewById(R.id.list_product_medias);
		// Runs last because createRecord may call initFooterBar and enableActionButtons, which use
		// the buttons looked up above.
		initRecordAndControlData();
		return mRootView;
	}

	/**
	 * On a PlatformException from createRecord, the error is logged and the host activity is
	 * finished.
	 */
	protected void initRecordAndControlData() {
		try {
			mRecordViewBean = createRecord(mProductTracking);
		} catch (PlatformException e) {
			mLogger.error(getActivity(), getString(R.string.error_global), e);
			getActivity().finish();
		}
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// The listener is the parent fragment; a parent not implementing
			// DialogFragmentListener makes the cast fail and the catch below finishes the
			// activity, and with no parent nothing is reported.
			mDialogFragmentListener = (DialogFragmentListener) getParentFragment();
			// Reads the arguments a second time. A bean already set when the view was created is
			// kept rather than replaced by the "RecordID" argument.
			getArgumentsFromFragment();
			initProductTracking();
		} catch (Exception e) {
			mLogger.error(getActivity(), getString(R.string.error_global), new PlatformException(1, getString(R.string.error_global), e));
			startActivity(IntentHelper.getConnectIntent(getActivity(), false, true, false));
			getActivity().finish();
		}
	}

	/**
	 * Each optional key is applied only when present, so a missing "control_dlv" or
	 * "ingredient_child_record" leaves the previous value in place.
	 */
	private void getArgumentsFromFragment() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mProductTracking = (ProductTrackingRecord) bundle.getSerializable("FragmentElement");
			if (mRecordViewBean == null) {
				mRecordViewBean = (RecordViewBean) bundle.getSerializable("RecordID");
			}
			mProductTrackingClose = (ProductTrackingRecord) bundle.getSerializable("INTENT_PRODUCT_TRACKING_CLOSED");

			// get is checked first because getDouble returns 0.0 for a missing key, which would
			// otherwise act as a real threshold.
			if (bundle.get("control_dlv") != null) {
				mDlv = bundle.getDouble("control_dlv");
			}
			if (bundle.get("ingredient_child_record") != null) {
				try {
					// getLong likewise returns 0 for a missing key; a database failure here is
					// only logged and leaves mTypeRecord unchanged.
					mTypeRecord = TypeRecordDAO.getInstance().findById(bundle.getLong("ingredient_child_record"));
				} catch (DatabaseException e) {
					mLogger.error(getActivity(), "Error while getting child typeRecord " + e.toString());
				}
			}
		}
	}

	// show the footer bar
	private void initFooterBar() {
		// The close button reports only the record bean, with no tracking records, so the parent
		// can tell nothing was saved.
		mCloseButton.setOnClickListener(view -> {
			if (mDialogFragmentListener != null) {
				mDialogFragmentListener.onReturnValue(null, mRecordViewBean, null);
			}
			getDialog().dismiss();
		});
		// A missing or finished record gets no state actions: the three buttons are hidden.
		if (mRecordViewBean != null && !mRecordViewBean.isFinished()) {

			mRemovedButton.setOnClickListener(view -> {
				updatedState = EnumProductTrackingState.REMOVED_SALES;
				manageResponse();
			});

			mSoldButton.setOnClickListener(view -> {
				updatedState = EnumProductTrackingState.SOLD;
				manageResponse();
			});

			mOnGoingButton.setOnClickListener(view -> {
				updatedState = EnumProductTrackingState.ON_GOING;
				manageResponse();
			});
		} else {
			mRemovedButton.setVisibility(View.GONE);
			mSoldButton.setVisibility(View.GONE);
			mOnGoingButton.setVisibility(View.GONE);
		}
	}

    /**
     * Uses the element's barcodes, or the meal's when there is no element, and returns the first
     * active one as code, dash, then the barcode type's enum name; returns an empty string when
     * none is active.
     */
    protected String getProductBarcodeText() {
        List<BarCode> listBarCode = new ArrayList<>(mProductTracking.getProductTracking().getElement() != null
                ? mProductTracking.getProductTracking().getElement().getBarCodes()
                : mProductTracking.getProductTracking().getMeals().getBarCodes());
        if (!listBarCode.isEmpty()) {
            for (BarCode barCode : listBarCode) {
                if (barCode.isActive()) {
                    return barCode.getBarCode() + "-" + barCode.getBarCodeType().name();
                }
            }
        }
        return "";
    }

	/**
	 * Label of the tracked element, or of the meal when the tracking has no element.
	 */
	public static String getProductLabel(ProductTrackingRecord productTrackingClose) {
		Element element = productTrackingClose.getProductTracking().getElement();
		ProductTracking productTracking = productTrackingClose.getProductTracking();
		return element != null ? productTracking.getElement().getLabel() : productTracking.getMeals().getLabel();
	}
	// Init view in the fragment
	private void initProductTracking() {
		if (mProductTracking != null) {
			// Starting from the current state means pressing the button of that same state saves
			// nothing.
			updatedState = mProductTracking.getState();
			// Must run before the state branches below, which read mProductTrackingStateResponse.
			initControlResponses();
			mPtName.setText(getProductLabel(mProductTracking));
			// Self-service tracking shows the active barcode; other types show the meal's client
			// code, or else the element's, and leave the field as is when neither has one.
			if (EnumProductTrackingType.LIBRE_SERVICE.equals(mProductTracking.getProductTracking().getEnumProductTrackingType())) {
				mPtCodeClient.setText(getProductBarcodeText());
			} else if ((mProductTracking.getProductTracking().getMeals() != null && mProductTracking.getProductTracking().getMeals().getCodeClient() != null) || (mProductTracking.getProductTracking().getElement() != null && mProductTracking.getProductTracking().getElement().getCodeClient() != null)) {
				if (mProductTracking.getProductTracking().getMeals() != null) {
					mPtCodeClient.setText(mProductTracking.getProductTracking().getMeals().getCodeClient());
				} else {
					mPtCodeClient.setText(mProductTracking.getProductTracking().getElement().getCodeClient());
				}
			}
			SimpleDateFormat smdf = new SimpleDateFormat(getString(R.string.date_very_short_format), Locale.getDefault());
			GradientDrawable bgShape = (GradientDrawable) mPtDateCalculate.getBackground();
			// && binds tighter than ||, so this is the sold case when the latest answer says SOLD
			// or, whatever the answer, the record's own state is SOLD. The answer text must be an
			// EnumProductTrackingState name, or valueOf throws IllegalArgumentException.
			if (mProductTrackingStateResponse != null && EnumProductTrackingState.valueOf(mProductTrackingStateResponse.getTextResponse()) == EnumProductTrackingState.SOLD || mProductTracking.getState() == EnumProductTrackingState.SOLD) {
				StringBuilder stringDate = new StringBuilder(getString(R.string.product_tracking_sold_value)).append("\n ")
				                             .append(String.format(getString(R.string.product_tracking_title_dlc_hint), mProductTracking.getDateDlvCalculate() != null ? smdf.format(mProductTracking.getDateDlvCalculate()) : ""));
				mPtDateCalculate.setText(stringDate.toString());
				mPtDateCalculate.setTextColor(getResources().getColor(R.color.eezyGrayLight));
				bgShape.setColor(getResources().getColor(R.color.page_background));
			} else if (mProductTrackingStateResponse != null && EnumProductTrackingState.valueOf(mProductTrackingStateResponse.getTextResponse()) == EnumProductTrackingState.REMOVED_SALES || mProductTracking.getState() == EnumProductTrackingState.REMOVED_SALES) {
				StringBuilder stringDate = new StringBuilder(getString(R.string.product_tracking_removed_sales_value)).append("\n ")
				                                                                               .append(String.format(getString(R.string.product_tracking_title_dlc_hint),
				                                                                                                     mProductTracking.getDateDlvCalculate() != null ? smdf.format(mProductTracking.getDateDlvCalculate()) : ""));
				mPtDateCalculate.setText(stringDate.toString());
				mPtDateCalculate.setTextColor(getResources().getColor(R.color.eezyGrayLight));
				bgShape.setColor(getResources().getColor(R.color.page_background));
			} else if (mProductTrackingStateResponse != null && EnumProductTrackingType.LIBRE_SERVICE.equals(mProductTracking.getProductTracking().getEnumProductTrackingType())) {
				mPtDateCalculate.setText(new ExpiredControlFormatConverter().getResponseOfControlResponse(getActivity(), mProductTrackingStateResponse));
				StringBuilder stringDate = new StringBuilder(getString(R.string.product_tracking_open_date_hint)).append("\n")
				                             .append(smdf.format(mProductTracking.getDateOpen()));
				controlDate.setText(stringDate.toString());
				mPtDateCalculate.setTextColor(getResources().getColor(R.color.eezyGrayLight));
				bgShape.setColor(getResources().getColor(R.color.page_background));
				mImgViewer.setVisibility(View.GONE);

				TextView product_tracking_open_date_hint = mRootView.findViewById(R.id.product_tracking_open_date_hint);
				product_tracking_open_date_hint.setText(getString(R.string.product_tracking_state_of_control_hint));

				TextView product_tracking_dlv_hint = mRootView.findViewById(R.id.product_tracking_dlc_date_hint);
				product_tracking_dlv_hint.setText(getString(R.string.product_tracking_new_dlc_hint));

				if (mProductTrackingStateResponse.getDateResponse() != null) {
					mPtDateDlc.setText(smdf.format(mProductTrackingStateResponse.getDateResponse()));
				}
				mRootView.findViewById(R.id.product_tracking_dlv_hint).setVisibility(View.GONE);
				// Broken products hide every date row; other states colour the rows against a day
				// threshold.
				if (EnumProductTrackingState.valueOf(mProductTrackingStateResponse.getTextResponse()) != EnumProductTrackingState.BREAKING_PRODUCT) {

					// Threshold in days: the "control_dlv" argument first, else the control's max
					// value, else 0; with no argument and a max value of 3.5, intValue gives 3.
					int maxValue;
					if (mDlv != null) {
						maxValue = mDlv.intValue();
					} else if (mProductTrackingStateResponse.getControl().getMaxValue() != null) {
						maxValue = mProductTrackingStateResponse.getControl().getMaxValue().intValue();
					}else{
						maxValue = 0;
					}
					mPtDateDlv.setVisibility(View.GONE);
					// Opening and reopening answers, or a missing computed date, leave no period
					// to show, so the open date row is hidden.
					if (mProductTrackingStateResponse.getTextResponse().equals(EnumProductTrackingState.OPENING.name()) || mProductTrackingStateResponse.getTextResponse().equals(EnumProductTrackingState.REOPENING.name()) || mProductTracking.getDateDlvCalculate() == null) {
						TextView product_tracking_first_day_onOpening_hint = mRootView.findViewById(R.id.product_tracking_open_date_hint);
						product_tracking_first_day_onOpening_hint.setVisibility(View.GONE);
						mPtDateOpen.setVisibility(View.GONE);
					} else {
						// Counts days between the date part of the last update, or of the computed
						// date when there is no update, and the computed DLV date; the text shows
						// the count followed by that date.
						Date formatDate = FormaterHelper.getJustDateWithoutTime(mProductTracking.getUpdateDate() != null ? mProductTracking.getUpdateDate() : mProductTracking.getDateDlvCalculate());
						long daysBetweenDate = FormaterHelper.getDaysBetweenTwoDates(formatDate, mProductTracking.getDateDlvCalculate());
						mPtDateOpen.setText(String.valueOf(daysBetweenDate) + getResources().getString(R.string.date_day_today)+" ( " + smdf.format(mProductTracking.getDateDlvCalculate()) + " )");

						mPtDateOpen.setTextColor(ContextCompat.getColor(getActivity(), getColorWithDLV(daysBetweenDate, maxValue)));
					}
					if(mProductTrackingStateResponse.getDateResponse()!= null){
						// Days between today's date and the answer's date, coloured with the same
						// threshold.
						Date nowDate = FormaterHelper.getJustDateWithoutTime(Calendar.getInstance(Locale.getDefault()).getTime());
						long daysBetweenDate = FormaterHelper.getDaysBetweenTwoDates(nowDate, mProductTrackingStateResponse.getDateResponse());
						int intColor = getColorWithDLV(daysBetweenDate, maxValue);
						mPtDateDlc.setTextColor(ContextCompat.getColor(getActivity(), intColor));
						mPtDateDlc.setText(String.valueOf(daysBetweenDate) + getResources().getString(R.string.date_day_today)+" ( " + smdf.format(mProductTrackingStateResponse.getDateResponse()) + " )");

					}else {
						// With no answer date, the new DLC row and its hint are hidden.
						mPtDateDlc.setVisibility(View.GONE);
						TextView product_tracking_new_dlc_hint = mRootView.findViewById(R.id.product_tracking_dlc_date_hint);
						product_tracking_new_dlc_hint.setVisibility(View.GONE);
					}
				} else {

					mRootView.findViewById(R.id.product_tracking_dlv_hint).setVisibility(View.GONE);
					mRootView.findViewById(R.id.product_tracking_dlc_date_hint).setVisibility(View.GONE);
					mPtDateDlc.setVisibility(View.GONE);
					mPtDateDlv.setVisibility(View.GONE);
				}

			} else {
				// Default badge: the computed DLV date coloured by days left from today; below 0
				// is yellow with dark text, up to limitRed red, up to limitOrange orange,
				// otherwise green. With limitRed 1 and limitOrange 3, 2 days gives orange and 5
				// gives green; a null limit skips its colour.
				if (mProductTracking.getDateDlvCalculate() != null) {
					mPtDateCalculate.setTextColor(getResources().getColor(R.color.eezyWhite));
					mPtDateCalculate.setText(smdf.format(mProductTracking.getDateDlvCalculate()));
					long ecart = FormaterHelper.getDaysBetweenTwoDates(FormaterHelper.getJustDateWithoutTime(GregorianCalendar.getInstance().getTime()), mProductTracking.getDateDlvCalculate());
					if (ecart < 0) {
						bgShape.setColor(getResources().getColor(R.color.product_tracking_danger_yellow));
						mPtDateCalculate.setTextColor(getResources().getColor(R.color.eezyDarkGrey20percents));
					} else if (mProductTracking.getLimitRed() != null && ecart <= mProductTracking.getLimitRed()) {
						bgShape.setColor(getResources().getColor(R.color.eezyRed));
					} else if (mProductTracking.getLimitOrange() != null && ecart <= mProductTracking.getLimitOrange()) {
						bgShape.setColor(getResources().getColor(R.color.eezyOrange));
					} else {
						bgShape.setColor(getResources().getColor(R.color.eezyGreen));
					}
				}
			}
			// Traditional tracking fills the three date rows with the raw dates; each row keeps
			// its text when its date is null.
			if (EnumProductTrackingType.TRADITIONNEL.equals(mProductTracking.getProductTracking().getEnumProductTrackingType())) {
				if (mProductTracking.getDateOpen() != null) {
					mPtDateOpen.setText(smdf.format(mProductTracking.getDateOpen()));
				}
				if (mProductTracking.getDateDlcSupplier() != null) {
					mPtDateDlc.setText(smdf.format(mProductTracking.getDateDlcSupplier()));
				}
				if (mProductTracking.getDateDlvCategory() != null) {
					mPtDateDlv.setText(smdf.format(mProductTracking.getDateDlvCategory()));
				}
			}
			// Runs after the state answer is known so the button set follows it.
			enableActionButtons();

			// Pictures and notes are offered only for traditional tracking tied to a record;
			// otherwise the media buttons bar is hidden.
			if (mProductTracking.getRecord() != null && mProductTracking.getProductTracking() != null &&
					    mProductTracking.getProductTracking().getEnumProductTrackingType() == EnumProductTrackingType.TRADITIONNEL) {

				Record record;
				mProductTrackingPictures = getProductTrackingPictures();
				// Pictures attached to the tracking infos come first, and the first one is shown
				// at once.
				if (!mProductTrackingPictures.isEmpty()) {

					// show the first picture
					loadPicture(0);
					mShowProductImagesButtonNumber.setText(String.valueOf(mProductTrackingPictures.size()));
					mShowProductImagesButton.setOnClickListener(mShowPicturesListOnClickListener);
				} else if (mProductTracking.getRecord() != null && EnumRecordProductTrackingType.OPEN.equals(mProductTracking.getRecordProductTrackingType())) {

					try {
						record = RecordDAO.getInstance().findById(mProductTracking.getRecord().getIdOnTablet());
						if (record != null) {
							final RecordViewBean recordViewBean = new RecordViewBean();
							recordViewBean.fill(record);
							final ControlViewBean controlPhotos = ControlHelper.getControlFormat(recordViewBean, EnumFormat.PHOTO_AUDIO_TEXTE);
							final ControlResponseViewBean controlResponsePhotos;
							if (controlPhotos != null && controlPhotos.getResponses() != null && !controlPhotos.getResponses().isEmpty()) {
								controlResponsePhotos = controlPhotos.getResponses().stream()
								                                .filter(responseViewBean -> responseViewBean.getTypeResponse().getId() == EnumTypeResponse.PHOTO.getId())
								                                .findFirst()
								                                .orElse(null);
								if (controlResponsePhotos != null) {
									if (controlResponsePhotos.getFile() != null) {
										ImagePathLoader pathLoader = new ImagePathLoader(getActivity(), mImgViewer);
										java.io.File file = FileHelper.getDataFile(controlResponsePhotos.getFile().getPath(), controlResponsePhotos.getFile().isInternalAppIcon());
										if (file != null) {
											pathLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file);
										}
									}
									mShowProductImagesButtonNumber.setText(String.valueOf(1));
									mShowProductImagesButton.setOnClickListener(mShowPicturesListOnClickListener);
									 // Tapping the image opens the photo viewer on that record and
									 // control; edits come back through onReturn.
									 mImgViewer.setOnClickListener(view -> {
										 FragmentManager fm = getActivity().getSupportFragmentManager();
										 PhotoViewerDialog photoViewerDialog = new PhotoViewerDialog(this, record.getIdOnTablet(),controlPhotos.getIdOnTablet(), null, false, true);
										 photoViewerDialog.show(fm, "PhotoViewerDialog");
									 });
								} else {
									mShowProductImagesButtonNumber.setVisibility(View.GONE);
										mRootView.findViewById(R.id.button_product_image_responses_img).setEnabled(false);
										displayNoPhotos();
								}
							} else {
								mShowProductImagesButtonNumber.setVisibility(View.GONE);
									mRootView.findViewById(R.id.button_product_image_responses_img).setEnabled(false);
									displayNoPhotos();
							}
						}
					} catch (PlatformException e) {
						// A lookup or fill failure is only printed, and the picture area keeps its
						// layout defaults.
						e.printStackTrace();
					}

				} else {
					mShowProductImagesButtonNumber.setVisibility(View.GONE);
						mRootView.findViewById(R.id.button_product_image_responses_img).setEnabled(false);
						displayNoPhotos();
				}

				// Notes are counted the same way; with none, the button and its icon are disabled.
				mListTextDataResponses = getProductTrackingTextData();
				if (mListTextDataResponses != null && !mListTextDataResponses.isEmpty()) {
					mShowProductTextsButtonNumber.setText(String.valueOf(mListTextDataResponses.size()));
					mShowProductTextsButton.setOnClickListener(mShowTextsListOnClickListener);
				} else {
					mShowProductTextsButtonNumber.setVisibility(View.GONE);
					mShowProductTextsButton.setEnabled(false);
					mRootView.findViewById(R.id.button_product_text_responses_img).setEnabled(false);
				}
			} else {
				mRootView.findViewById(R.id.product_data_layout_buttons).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Loads the picture at position into the image viewer on the thread-pool executor, or shows
	 * the not-downloaded message when the file is still on the server. position must be a valid
	 * index of mProductTrackingPictures, and a null data file skips the load silently.
	 */
	private void loadPicture(int position) {
		if (!mProductTrackingPictures.get(position).isToDownloadFromServer()) {
			ImagePathLoader pathLoader = new ImagePathLoader(getActivity(), mImgViewer);
			java.io.File file = FileHelper.getDataFile(mProductTrackingPictures.get(position).getPath(), mProductTrackingPictures.get(position).isInInternalApp());
			if (file != null) {
				pathLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file);
			}
		} else {
			mImgViewer.setVisibility(View.GONE);
			mCommentViewer.setVisibility(View.VISIBLE);
			mCommentViewer.setText(getString(R.string.photo_not_yet_downloaded));
		}
		// Tapping the image opens the photo viewer on a freshly built list of the info pictures.
		if (mProductTrackingPictures != null)
			mImgViewer.setOnClickListener(view -> {
				FragmentManager fm = getActivity().getSupportFragmentManager();
				PhotoViewerDialog photoViewerDialog = new PhotoViewerDialog(this, getProductTrackingPictures());
				photoViewerDialog.show(fm, "PhotoViewerDialog");
			});
	}

	@SuppressLint("ResourceAsColor")
	private int getColorWithDLV(long daysBetweenDate, int maxValue) {
		if (daysBetweenDate > maxValue) {
			return R.color.eezyGreen;
		} else if (daysBetweenDate < 0) {
			return R.color.eezyRed;
		} else {
			return R.color.eezyOrange;
		}
	}

	/**
	 * For an unfinished record, shows only the ongoing button when the state is not ongoing; &&
	 * binds first, so the record's own state alone can trigger it. When both sources say ongoing,
	 * the buttons keep the visibility they had.
	 */
	private void enableActionButtons() {
		if (mRecordViewBean != null && !mRecordViewBean.isFinished()) {
			if (mProductTrackingStateResponse != null && EnumProductTrackingState.valueOf(mProductTrackingStateResponse.getTextResponse()) != EnumProductTrackingState.ON_GOING || mProductTracking.getState() != EnumProductTrackingState.ON_GOING) {
				mOnGoingButton.setVisibility(View.VISIBLE);
				mSoldButton.setVisibility(View.GONE);
				mRemovedButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Collects the non-null files of the tracking infos in order; returns an empty list when there
	 * are no infos.
	 */
	private List<File> getProductTrackingPictures() {
		List<File> listProductTrackingPictures = new ArrayList<>();
		if (mProductTracking.getProductTrackingInfos() != null && !mProductTracking.getProductTrackingInfos().isEmpty()) {
			for (ProductTrackingInfo productTrackingInfo : mProductTracking.getProductTrackingInfos()) {
				if (productTrackingInfo.getFile() != null){
					listProductTrackingPictures.add(productTrackingInfo.getFile());
				}
			}
		}
		return listProductTrackingPictures;
	}

	/**
	 * Same for text values; never returns null, so an empty list means no notes.
	 */
	private List<String> getProductTrackingTextData() {
		List<String> listProductTrackingTextData = new ArrayList<>();
		if (mProductTracking.getProductTrackingInfos() != null && !mProductTracking.getProductTrackingInfos().isEmpty()) {
			for (ProductTrackingInfo productTrackingInfo : mProductTracking.getProductTrackingInfos()) {
				if (productTrackingInfo.getTextValue() != null){
					listProductTrackingTextData.add(productTrackingInfo.getTextValue());
				}
			}
		}
		return listProductTrackingTextData;
	}

	// Display no photos
	private void displayNoPhotos() {
		// Placeholder shown when no picture is available.
		mImgViewer.setImageResource(R.drawable.no_photos);
		mImgViewer.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.fragment_result_default_color));
		mImgViewer.setPadding(150, 150, 150, 150);
	}


	@Override public void onStart() {
		super.onStart();
		// Sets the dialog window to full width and content height each time the dialog starts.
		int dialogWidth = ViewGroup.LayoutParams.MATCH_PARENT;
		int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
	}

	/**
	 * Two paths. Without a closed tracking record, initRecord creates a new record asynchronously
	 * and onRecordCreated sets it up. With one, the closed entry's record is reloaded from the
	 * database and set up here. Returns mRecordViewBean as it stands when this method ends.
	 */
	protected RecordViewBean createRecord(ProductTrackingRecord productTracking) throws PlatformException {
		if (mProductTrackingClose == null) {
			initRecord(productTracking);
		} else {
			if (mRecordViewBean == null) {
				mRecordViewBean = new RecordViewBean();
			}
			// Reuses the argument bean when there is one, refilled from the database.
			mRecordViewBean.fill(RecordDAO.getInstance().findById(mProductTrackingClose.getRecord().getIdOnTablet()));
			mControl = mRecordService.getControlFromRecord(mRecordViewBean);
			initFooterBar();
			enableActionButtons();
		}
		return mRecordViewBean;
	}

	protected void initRecord(ProductTrackingRecord productTracking) {
		// Creates the record for the meal when the tracking has one, otherwise for the element,
		// with mTypeRecord from the arguments. Errors are only logged, and initFooterBar then
		// never runs.
		Meals meals = productTracking.getProductTracking().getMeals();
		ProductTracking recordProductTracking = productTracking.getProductTracking();
		AbstractAuditedDataProductEntity productEntity = meals != null ? recordProductTracking.getMeals() : recordProductTracking.getElement();
		mRecordService.initRecord(productEntity, mTypeRecord,false).subscribeWith(new DisposableSingleObserver<RecordViewBean>() {
			@Override public void onSuccess(@NonNull RecordViewBean recordViewBean) {
				ProductTrackingDialogNewFragment.this.onRecordCreated(recordViewBean);
			}

			@Override public void onError(@NonNull Throwable throwable) {
				ProductTrackingDialogNewFragment.mLogger.error("Error during create Record", new PlatformException(1, "Error during create Record", throwable));
			}
		});
	}

	/**
	 * Stores the created record and its control, then wires the footer; a failure to get the
	 * control is logged after the bean is already stored.
	 */
	protected void onRecordCreated(RecordViewBean recordViewBean) {
		try {
			mRecordViewBean = recordViewBean;
			mControl = mRecordService.getControlFromRecord(recordViewBean);
			initFooterBar();
			enableActionButtons();
		} catch (PlatformException e) {
			mLogger.error(getActivity(), "Erreur while retrieving control from record", e);
		}

	}

	/**
	 * Shared by the three state buttons; errors, including the number-format case rethrown by
	 * updateControl, are logged and the dialog stays open.
	 */
	public void manageResponse() {
		try {
			updateControl();
		} catch (PlatformException e) {
			mLogger.error(getActivity(), "Error while saving lot Number response " + e.toString());
		}
	}

	/**
	 * Saves the answer, marks the control ongoing, stamps the end date and local user, then saves
	 * the record; database errors are only logged.
	 */
	protected void updateControl() throws PlatformException {
		try {
			ControlState controlStateInProgress = saveResponse();
			mControl.setState(controlStateInProgress);
			mControl.setEndDate(new Date());
			mControl.setUser(SessionApplication.getInstance().getUserLocal());
			saveRecord();
		} catch (DatabaseException e) {
			mLogger.error(getActivity(), "error during inserting data ", e);
		} catch (NumberFormatException nfe) {
			mLogger.error(getActivity(), "value isn't a Number", new PlatformException(1, "value isn't a Number", nfe));
			throw new PlatformException(55, "value isn't a Number", nfe);
		}
	}

	/**
	 * Only a real state change is saved: the meal's record, or else the element's, is saved, a
	 * closed copy of the tracking record is written, and the parent gets the original, the saved
	 * bean and the copy. With an unchanged state, the parent gets the original and the current
	 * bean with no copy, and nothing is saved.
	 */
	private void saveRecord() {
		if(updatedState != mProductTracking.getState()) {
			AbstractAuditedDataProductEntity productEntity = mProductTracking.getProductTracking().getMeals() != null ? mProductTracking.getProductTracking().getMeals() : mProductTracking.getProductTracking().getElement();
			new MultiRecordService().saveRecord(productEntity,mRecordViewBean).subscribeWith(new DisposableSingleObserver<RecordViewBean>() {
				@Override public void onSuccess(@NonNull RecordViewBean recordViewBean) {
					// A saved bean without a tablet id skips the closed copy and the listener
					// call, but the dialog is still dismissed.
					if(recordViewBean.getIdOnTablet() != null){
						try {
							mControl = InitRecordHelper.getInstance().getControlFromRecord(recordViewBean);
							ProductTrackingRecord newProductTracking = createProductTrackingClose();
							if (mDialogFragmentListener != null) {
								mDialogFragmentListener.onReturnValue(mProductTracking, recordViewBean, newProductTracking);
							}
						} catch (PlatformException e) {
							mLogger.error(getActivity(),"error while saving control", e);
						}
					}
					getDialog().dismiss();
				}

				// On a save error the dialog stays open and the error is only logged.
				@Override public void onError(@NonNull Throwable throwable) {
					ProductTrackingDialogNewFragment.mLogger.error("Error during saving Record data", new PlatformException(1, "Error during create Record", throwable));
				}
			});
		}else {

			if (mDialogFragmentListener != null) {
				mDialogFragmentListener.onReturnValue(mProductTracking, mRecordViewBean, null);
			}
			getDialog().dismiss();
		}
	}

	/**
	 * Builds and saves the closed copy with the original's dates and limits, the chosen state,
	 * inactive and of CLOSE type, tied to the record built from mRecordViewBean and to the site's
	 * client. Each tracking info is copied onto the new entry and saved, so the copy carries the
	 * same pictures and notes.
	 */
	private ProductTrackingRecord createProductTrackingClose() throws PlatformException {
		ProductTrackingRecord newProductTracking = new ProductTrackingRecord(SessionApplication.getInstance().getTablet(),
		                                                                     SessionApplication.getInstance().getUserLocal(), mRecordViewBean.create(), mProductTracking.getState());
		newProductTracking.setDateDlcSupplier(mProductTracking.getDateDlcSupplier());
		newProductTracking.setDateDlvCalculate(mProductTracking.getDateDlvCalculate());
		newProductTracking.setDateDlvCategory(mProductTracking.getDateDlvCategory());
		newProductTracking.setDateDlvCategory(mProductTracking.getDateDlvCategory());
		newProductTracking.setLimitOrange(mProductTracking.getLimitOrange());
		newProductTracking.setLimitRed(mProductTracking.getLimitRed());
		newProductTracking.setProductTracking(mProductTracking.getProductTracking());
		// Replaces the original state given to the constructor above with the newly chosen one.
		newProductTracking.setState(updatedState);
		newProductTracking.setActive(false);
		newProductTracking.setRecordProductTrackingType(EnumRecordProductTrackingType.CLOSE);
		newProductTracking.setDateOpen(mProductTracking.getDateOpen());
		newProductTracking.setClient(SessionApplication.getInstance().getSite().getClient());
		ProductTrackingRecordDAO.getInstance().createOrUpdate(newProductTracking);
		if (mProductTracking.getProductTrackingInfos() != null) {
			for (ProductTrackingInfo info : mProductTracking.getProductTrackingInfos()) {
				ProductTrackingInfo productTrackingInfo = new ProductTrackingInfo(info, newProductTracking);
				ProductTrackingInfoDAO.getInstance().createOrUpdate(productTrackingInfo);
			}
		}
		return newProductTracking;
	}

	/**
	 * updateOldResponse decides whether the new answer replaces the old one or is added. The
	 * answer is then written into a fresh model of mControl, and initControlResponses picks it up
	 * as the current state answer. A failing create is only printed. Returns the ONGOING control
	 * state found by id.
	 */
	private ControlState saveResponse() throws DatabaseException {
		ControlState controlState;
		updateOldResponse();
		try {
			createResponseWithFormatAndResp(mControl.create(), mProductTrackingStateResponse, EnumTypeResponse.TEXT,updatedState);
			initControlResponses();
		} catch (PlatformException e) {
			e.printStackTrace();

		}

		controlState = ControlStateDAO.getInstance().findById(EnumControlState.ONGOING.getId());
		return controlState;
	}

	/**
	 * Keeps the last match in list order: text responses A, deleted B and C give C. When the
	 * control has no tablet id, any previous value is left as it was.
	 */
	private void initControlResponses() {
		if (mControl != null && mControl.getIdOnTablet() != null) {
			mProductTrackingStateResponse = null;
			for (ControlResponseViewBean response : mControl.getResponses()) {
				if (!response.isDeleted() && response.getTypeResponse() != null && response.getTypeResponse().getId() == EnumTypeResponse.TEXT.getId()) {
					mProductTrackingStateResponse = response;
				}
			}
		}
	}

	/**
	 * An answer never saved (no tablet id) is dropped from the control so the new answer is added
	 * fresh; a saved one is marked updated so createResponseWithFormatAndResp replaces it.
	 */
	protected void updateOldResponse() {
		if (mProductTrackingStateResponse != null) {
			if (mProductTrackingStateResponse.getIdOnTablet() == null) {
				mControl.getResponses().remove(mProductTrackingStateResponse);
				mProductTrackingStateResponse = null;
			} else {
				mProductTrackingStateResponse.setUpdated(true);
			}
		}
	}

	/**
	 * The format factory for the control's format creates or updates the response. The result is
	 * appended when there is no previous answer, or else replaces the previous one by uuid.
	 * mControl is then refilled from the model, and the previous answer's updated and deleted
	 * flags are copied onto its refreshed bean, matched by tablet id.
	 */
	protected void createResponseWithFormatAndResp(Control control, ControlResponseViewBean responseVBToUpdate, EnumTypeResponse enumTypeResponse, Object response) {
		ControlResponse newControlResponse = null;
		// Recupere le formatFactory
		if (response != null) {
			try {
				newControlResponse = new ControlFormatFactoryBuilder()
				                             .createControlFormatFactory()
				                             .getInstanceWithCode(control.getFormat())
				                             .createOrUpdateResponse(control, responseVBToUpdate != null ? responseVBToUpdate.create() : null, enumTypeResponse, response);
			} catch (PlatformException e) {
				e.printStackTrace();
			}
		}
		// A null response value or a factory error leaves the control's responses unchanged, but
		// mControl is still refilled below.
		if (newControlResponse != null) {
			if (responseVBToUpdate == null) {
				control.getResponses().add(newControlResponse);
			} else {
				this.replaceControlResponse(control, responseVBToUpdate, newControlResponse);
			}
		}
		mControl.fill(control);
		// The loop stops at the previous answer; entries before it that match the remembered
		// deleted bean are marked deleted again, so an earlier deletion survives the refill.
		for (ControlResponseViewBean controlResponseViewBean : mControl.getResponses()) {
			if (responseVBToUpdate != null && controlResponseViewBean.getIdOnTablet() != null && responseVBToUpdate.getIdOnTablet() != null && controlResponseViewBean.getIdOnTablet().equals(responseVBToUpdate.getIdOnTablet())) {
				if (responseVBToUpdate.isUpdated() && !responseVBToUpdate.isDeleted()) { // if was already modified
					controlResponseViewBean.setUpdated(responseVBToUpdate.isUpdated());
					controlResponseViewBean.setDeleted(false);
				} else {
					// When the previous answer was not updated, or is deleted, its deletion flag
					// is copied and it becomes the remembered deleted bean.
					controlResponseViewBean.setUpdated(false);
					controlResponseViewBean.setDeleted(responseVBToUpdate.isDeleted());
					mDeletedResponseViewBean = controlResponseViewBean;
				}
				break;
			} else if (mDeletedResponseViewBean != null && controlResponseViewBean.getIdOnTablet() != null && controlResponseViewBean.getIdOnTablet().equals(mDeletedResponseViewBean.getIdOnTablet())) {
				controlResponseViewBean.setUpdated(false);
				controlResponseViewBean.setDeleted(true);
			}
		}
	}

	/**
	 * Removes the first response sharing the bean's uuid, if any, then appends the new one; with
	 * no match the new response is only appended.
	 */
	private Control replaceControlResponse(Control control, ControlResponseViewBean responseBean, ControlResponse newResponse) {
		ControlResponse controlResponseToRemove = null;
		for (ControlResponse controlResponse : control.getResponses()) {
			if (controlResponse.getUuid().equals(responseBean.getUuid())) {
				controlResponseToRemove = controlResponse;
				break;
			}
		}
		if (controlResponseToRemove != null) {
			control.getResponses().remove(controlResponseToRemove);
		}
		control.getResponses().add(newResponse);
		return control;
	}

	/**
	 * Called by PhotoViewerDialog with the control it edited; mControl is refilled so later saves
	 * include those changes.
	 */
	@Override public void onReturn(Control control) {
		mControl.fill(control);
	}

	/**
	 * Receives the tracking record shown (null from the close button), the record bean, and the
	 * new closed tracking record, which is null unless a state change was saved.
	 */
	public interface DialogFragmentListener {
		void onReturnValue(ProductTrackingRecord productTrackingRecord, RecordViewBean record, ProductTrackingRecord productTrackingRecordClose);
	}

}
