/*
 * Shows one recipe ingredient inside a record dialog and keeps its best-before date and lot number
 * as responses of the record's control. initOnCreateView binds the views and creates the
 * RecordService. initOnActivityCreated then reads the closed flag and quantity from the arguments,
 * adds the ActionsIngredients widget and calls initElementRecord, which clears the cached
 * responses before reloading. Widget callbacks store the pending date or lot number before calling
 * manageResponse; saveResponse reads that pending value for the matching response type and returns
 * the new control state. A single button switches between copying the last recorded use of the
 * ingredient and clearing the control's responses, and published media changes reload the record
 * from the database.
 */
package com.seltaren.eezytrace.app.fragment.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.dialog.multi.MultiIngredientsDialogFragment;
import com.seltaren.eezytrace.app.fragment.dialog.utils.EezyTraceFragmentInDialog;
import com.seltaren.eezytrace.app.widget.ActionsIngredients;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.recipe.IngredientUsedDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.common.ControlState;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.recipe.Ingredient;
import com.seltaren.eezytrace.models.recipe.IngredientUsed;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.mvp.service.MediasInControlResponsePublished;
import com.seltaren.eezytrace.mvp.service.RecordService;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class IngredientFormFragment extends EezyTraceFragmentInDialog {

	private static final Logger mLogger = Logger.getLogger(IngredientFormFragment.class);

	protected TextView mIngredientTitle;
	private TextView mIngredientPercentage;
	private TextView mIngredientQuantity;
	/**
	 * Multiplier read from the "ingredient_quantity" argument and multiplied by the ingredient's
	 * own quantity in initElementTitle; it stays 0 when the argument is absent.
	 */
	private float mQuantity;
	protected ActionsIngredients mIngredientsActions;
	/**
	 * True when the "record_is_finished" argument is true; it disables the history and clear
	 * clicks and switches the title colours in enableOrDisableIngredient.
	 */
	protected boolean mParentRecordClosed;

	// Responses Controls for this ingredient
	private ControlResponseViewBean mDateResponse;
	/**
	 * The TEXT-typed response; the two lists below are created lazily and stay null until a
	 * response of their type is found.
	 */
	private ControlResponseViewBean mLotNumberResponse;
	private ArrayList<ControlResponseViewBean> mPhotosResponses;
	private ArrayList<ControlResponseViewBean> mAllergensResponses;

	/**
	 * Puts the whole record bean under the "RecordID" key; the quantity and closed flag read in
	 * initOnActivityCreated are not set here, so without them the quantity is 0 and the record
	 * counts as open.
	 */
	static public IngredientFormFragment newInstance(AbstractAuditedDataComponentEntity element, RecordViewBean record) {
		IngredientFormFragment fragment = new IngredientFormFragment();
		Bundle args = new Bundle();
		args.putSerializable("FragmentElement", element);
		args.putSerializable("RecordID", record);
		fragment.setArguments(args);
		return fragment;
	}

	private FrameLayout mHistoryOrNewButton;
	private ImageView mHistoryOrNewImg;
	/**
	 * Set only by onDeselectDate, so saveResponse can tell a cleared date apart from a date that
	 * was never chosen.
	 */
	private boolean hasDeselectDate = false;
	private Date mCurrentSelectedDate = null;
	private String mLotNumberText;

	/**
	 * Subscribed when the fragment is constructed and disposed in onDestroy; on a matching record
	 * or control uuid it refills the bean and control from the database and notifies the parent,
	 * and does nothing if the record is not stored yet.
	 */
	private Disposable mMediasInControlResponseDisposable = MediasInControlResponsePublished.getInstance().subscribe(new Consumer<String>() {
		@Override
		public void accept(String uuid) throws Exception {
			if ((mRecordViewBean != null && uuid.equals(mRecordViewBean.getUuid())) || (mControl != null && mControl.getUuid().equals(uuid))) {
				Record recordOnDatabase = RecordDAO.getInstance().findByUuid(mRecordViewBean.getUuid());
				if (recordOnDatabase != null) {
					mRecordViewBean.fill(recordOnDatabase);
					mControl.fill(ControlDAO.getInstance().findByUuid(mControl.getUuid()));
					updateRecordWhenDataChanged();
				}
			}
		}
	});

	/**
	 * Each callback stores its value before calling manageResponse so saveResponse sees it;
	 * allergen selection passes ELEMENT, which saveResponse's switch does not handle, so only the
	 * control state is recomputed.
	 */
	private ActionsIngredients.ActionsListener actionsListener = new ActionsIngredients.ActionsListener() {
		@Override
		public void onAddDate(Date date) {
			hasDeselectDate = false;
			mCurrentSelectedDate = date;
			manageResponse(EnumTypeResponse.DATE);
		}

		@Override
		public void onDeselectDate() {
			hasDeselectDate = true;
			mCurrentSelectedDate = null;
			manageResponse(EnumTypeResponse.DATE);
		}

		@Override
		public void onAddLotNumber(String lotNumber) {
			mLotNumberText = lotNumber;
			manageResponse(EnumTypeResponse.TEXT);
		}

		@Override
		public void onAllergenSelected(Element element) {
			manageResponse(EnumTypeResponse.ELEMENT);
		}
	};

	/**
	 * Copies the responses of the last recorded use of this ingredient into the record; the button
	 * switches to clear as soon as the request is subscribed, without waiting for onSuccess.
	 */
	private View.OnClickListener historyClickListener = v -> {
		try {
			IngredientUsed lastIngredientUsed = IngredientUsedDAO.getInstance().findLastIngredientWithId((Ingredient) mElement);
			if (lastIngredientUsed != null) {
				mRecordService.initRecordFromLastIngredientUsed(mRecordViewBean, lastIngredientUsed, (Ingredient) mElement, mTypeRecord)
						.subscribeWith(new DisposableSingleObserver<RecordViewBean>() {
							@Override
							public void onSuccess(RecordViewBean recordViewBean) {
								onRecordCreated(recordViewBean);
							}

							@Override
							public void onError(Throwable e) {
								mLogger.error("Error during create Record", new PlatformException(1, "Error during create Record", e));
							}
						});
				displayClearResponseButton();
			}
			else {
				Toast.makeText(getActivity(), "NO INGREDIENT HISTORY FOUND FOR THIS INGREDIENT", Toast.LENGTH_LONG).show();
			}
		}
		catch (DatabaseException e) {
			mLogger.error(getActivity(), "Error while finding last ingredient used ", e);
		}
	};

	/**
	 * Empties the control's responses in memory only, tells the dialog listener, redraws the
	 * widget and restores the history button.
	 */
	private View.OnClickListener clearResponseClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mControl.getResponses().clear();
			if (mFragmentDialogListener != null) {
				mFragmentDialogListener.onElementChange(mElement, mRecordViewBean);
			}
			initViewWithControlData();
			displayHistoryButton();
		}
	};

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_form_ingredient_dialog;
	}

	@Override
	protected void initOnCreateView() throws PlatformException {
		mIngredientTitle = mRootView.findViewById(R.id.ingredient_title);
		mIngredientPercentage = mRootView.findViewById(R.id.ingredient_percentage);
		mIngredientQuantity = mRootView.findViewById(R.id.ingredient_quantity);
		mHistoryOrNewButton = mRootView.findViewById(R.id.history_or_new_button);
		mHistoryOrNewImg = mRootView.findViewById(R.id.history_or_new_img);
		// The history click listener uses this service, so clicks rely on this view setup having
		// run.
		mRecordService = new RecordService();
	}

	@Override
	protected void initOnActivityCreated() throws PlatformException {
		// Passed to initRecord from createRecord when no record exists yet.
		mNeedToSaveRecordWhenCreated = false;
		if (getArguments() != null) {
			// Presence is checked first because getBoolean returns false for a missing key; an
			// absent key leaves the field unchanged.
			if (getArguments().get("record_is_finished") != null) {
				mParentRecordClosed = getArguments().getBoolean("record_is_finished");
			}
			mQuantity = getArguments().getFloat("ingredient_quantity");
		}

		// Built after the closed flag is read so the widget is created with its final value.
		mIngredientsActions = new ActionsIngredients(this, actionsListener, mParentRecordClosed);
		((FrameLayout) mRootView.findViewById(R.id.actions_ingredient_layout)).addView(mIngredientsActions);

		// Init field on child class
		initElementRecord();
	}

	@Override
	protected void initLayoutValueWithDefaultValue(AbstractAuditedDataComponentEntity element) throws PlatformException {
	}

	@Override
	public void resetSpecificParams() {

	}

	/**
	 * Resets the responses of this ingredient and reloads the record and control data
	 */
	@Override
	public void initElementRecord() {
		// initControlResponses only assigns and appends, so the cached responses are cleared
		// first; otherwise reloading would add the same photo and allergen responses again.
		mDateResponse = null;
		mLotNumberResponse = null;
		mPhotosResponses = null;
		mAllergensResponses = null;
		initRecordAndControlData();
	}

	/**
	 * This function is in charged to initialize the title et subtitle of the view
	 */
	protected void initElementTitle() {

		if (mElement != null) {
			mIngredientTitle.setText(mElement.getLabel());

			if (mElement instanceof Ingredient) {
				mHistoryOrNewButton.setVisibility(View.VISIBLE);
				// Example: an mQuantity of 2.5 and an ingredient quantity of 4 give 10.0, shown as
				// "10.0" with the ingredient's unit.
				double quantity = Double.valueOf(mQuantity) * ((Ingredient) mElement).getQuantity();
				mIngredientQuantity.setText(String.format(getString(R.string.user_fullname), String.format("%.1f", quantity), ((Ingredient) mElement).getUnit()));
				// Shows the ingredient's base quantity and unit with its percentage, to which a
				// "%" is appended.
				mIngredientPercentage.setText(String.format(getString(R.string.recipe_ingredient_detail_percentage), String.valueOf(((Ingredient) mElement).getQuantity()),
						((Ingredient) mElement).getUnit(), ((Ingredient) mElement).getPercentage() + "%"));
			}
			else {
				// The history lookup casts mElement to Ingredient, so the button is hidden for any
				// other element.
				mHistoryOrNewButton.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * This function is in charged to find a specific respone for this control
	 */
	@Override
	protected void initControlResponses() {
		// A DATE or TEXT response overwrites the previous match, so the last one in the list wins.
		// PHOTO and ELEMENT responses are appended, and responses with no type are skipped.
		if (mControl != null) {
			for (ControlResponseViewBean controlResponse : mControl.getResponses()) {
				if (controlResponse.getTypeResponse() != null && controlResponse.getTypeResponse().getId() == EnumTypeResponse.DATE.getId()) {
					mDateResponse = controlResponse;
				}
				else if (controlResponse.getTypeResponse() != null && controlResponse.getTypeResponse().getId() == EnumTypeResponse.TEXT.getId()) {
					mLotNumberResponse = controlResponse;
				}
				else if (controlResponse.getTypeResponse() != null && controlResponse.getTypeResponse().getId() == EnumTypeResponse.PHOTO.getId()) {
					if (mPhotosResponses == null) {
						mPhotosResponses = new ArrayList<ControlResponseViewBean>();
					}
					mPhotosResponses.add(controlResponse);
				}
				else if (controlResponse.getTypeResponse() != null && controlResponse.getTypeResponse().getId() == EnumTypeResponse.ELEMENT.getId()) {
					if (mAllergensResponses == null) {
						mAllergensResponses = new ArrayList<ControlResponseViewBean>();
					}
					mAllergensResponses.add(controlResponse);
				}
			}
		}
	}

	/**
	 * Initializes the control responses, the title and the actions view with the given element
	 * 
	 * @param element
	 */
	@Override
	protected void initLayoutValue(AbstractAuditedDataComponentEntity element) {

		// Initialize element response for Control
		if (mControl != null) {
			initControlResponses();
		}

		// Initialize Title
		initElementTitle();

		if (mIngredientsActions != null) {
			// Gives the widget the current record and control so it can display the existing
			// answers.
			mIngredientsActions.setViewData(element, mRecordViewBean, mControl);
		}
	}

	@Override
	protected ControlState saveResponse(EnumTypeResponse enumTypeResponse) throws PlatformException {
		// Holds the single keyed value, date or lot number, handed to
		// createResponseWithFormatAndResp.
		Map<String, Object> responsesValues = new HashMap<String, Object>();

		// Manage the DateControlResponse Creation/Update
		switch (enumTypeResponse) {
		case DATE:
			if (mCurrentSelectedDate != null) {
				// A response without a tablet id is dropped from the list and nulled so that a new
				// one is created. A stored response is flagged updated and passed in for reuse.
				// initControlResponses then rescans the list to pick up the result.
				if (mDateResponse != null) {
					// If current response is not created on database
					if (mDateResponse.getIdOnTablet() == null) {
						// Remove this response
						mControl.getResponses().remove(mDateResponse);
						mDateResponse = null;
					}
					else {
						// Set response field for update on database
						mDateResponse.setUpdated(true);
					}
				}

				responsesValues.put("ingredientDLC", mCurrentSelectedDate);

				createResponseWithFormatAndResp(mControl, mDateResponse, EnumTypeResponse.DATE, responsesValues);
				initControlResponses();
			}
			else if (hasDeselectDate && mDateResponse != null && enumTypeResponse.equals(EnumTypeResponse.DATE)) {
				mDateResponse.setDeleted(true);
			}
			break;
		case TEXT:
			// A null or empty lot number flags any existing lot number response as deleted.
			if (mLotNumberText != null && mLotNumberText.length() > 0) {
				if (mLotNumberResponse != null) {
					// If current response is not created on database
					if (mLotNumberResponse.getIdOnTablet() == null) {
						// Remove this response
						mControl.getResponses().remove(mLotNumberResponse);
						mLotNumberResponse = null;
					}
					else {
						// Set response field for update on database
						mLotNumberResponse.setUpdated(true);
					}
				}

				responsesValues.put("ingredientLotNumber", mLotNumberText);

				createResponseWithFormatAndResp(mControl, mLotNumberResponse, EnumTypeResponse.TEXT, responsesValues);
				initControlResponses();
			}
			else if (mLotNumberResponse != null) {
				mLotNumberResponse.setDeleted(true);
			}
			break;
		default:
			break;
		}

		// Default state
		ControlState controlState = ControlStateDAO.getInstance().findById(EnumControlState.ONGOING.getId());
		if (mControl.getResponses() != null && mControl.getResponses().size() > 0) {
			controlState = ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId());
		}
		else if (mControl.getConformityLevel() == EnumConformityLevel.NC_MINOR) {
			controlState = ControlStateDAO.getInstance().findById(EnumControlState.FAILURE.getId());
		}
		return controlState;
	}

	/**
	 * Initializes a new record for the element, or restores the view from the existing record and its control.
	 * 
	 * @param element
	 *            The element used to initialize the new record
	 * @param addResponse
	 *            Not used here
	 * @return the current record
	 */
	@Override
	protected RecordViewBean createRecord(AbstractAuditedDataComponentEntity element, boolean addResponse) throws PlatformException {
		// Without a record the layout is drawn with no control; an open record then shows the
		// history button and starts a new record, while a closed one is only greyed. With a record
		// the control is rebuilt from it and the button depends on whether the widget's data came
		// from history.
		if (mRecordViewBean == null) {
			mControl = null;
			initLayoutValue(mElement);
			if (!mParentRecordClosed) {
				displayHistoryButton(); 
				initRecord(element, mNeedToSaveRecordWhenCreated);
			}
			else {
				enableOrDisableIngredient();
			}
		}
		else {
			// Init Control for response
			mControl = mRecordService.getControlFromRecord(mRecordViewBean);
			// Init for edition
			initViewWithControlData();
			if (!mParentRecordClosed) {
				if (mIngredientsActions != null && mIngredientsActions.isFromHistory()) {
					displayClearResponseButton();
				}
				else {
					displayHistoryButton();
				}
			}
			enableOrDisableIngredient();
		}
		return mRecordViewBean;
	}

	@Override
	protected void updateRecordWhenDataChanged() {
		// Forwards the change only when this fragment sits inside a
		// MultiIngredientsDialogFragment; otherwise nothing happens.
		if (getParentFragment() != null && getParentFragment() instanceof MultiIngredientsDialogFragment) {
			((MultiIngredientsDialogFragment) getParentFragment()).updateRecordWhenDataChanged(mElement, mRecordViewBean);
		}
	}

	protected void enableOrDisableIngredient() {
		// Acts only on a closed parent record: a control with responses (or a null list) keeps
		// dark text, while no control or an empty list gives light grey. The history or clear
		// button is always hidden.
		if (mParentRecordClosed) {
			if (mControl != null && (mControl.getResponses() == null || !mControl.getResponses().isEmpty())) {
				mIngredientTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.outer_space));
				mIngredientPercentage.setTextColor(ContextCompat.getColor(getActivity(), R.color.outer_space));
				mIngredientQuantity.setTextColor(ContextCompat.getColor(getActivity(), R.color.outer_space));
			}
			else {
				mIngredientTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.eezyGrayLight));
				mIngredientPercentage.setTextColor(ContextCompat.getColor(getActivity(), R.color.eezyGrayLight));
				mIngredientQuantity.setTextColor(ContextCompat.getColor(getActivity(), R.color.eezyGrayLight));
			}
			mHistoryOrNewButton.setVisibility(View.GONE);
		}
	}

	protected void displayHistoryButton() {
		// The look changes even when the record is closed, but a click listener is attached only
		// while it is open.
		mHistoryOrNewButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_blue_selector));
		mHistoryOrNewImg.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.history));
		if (!mParentRecordClosed) {
			mHistoryOrNewButton.setOnClickListener(historyClickListener);
		}
	}

	protected void displayClearResponseButton() {
		// Same rule as displayHistoryButton: the look always changes, the clear listener is
		// attached only while open.
		mHistoryOrNewButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.barcode_tab_bg_right_selector));
		mHistoryOrNewImg.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.garbage));
		if (!mParentRecordClosed) {
			mHistoryOrNewButton.setOnClickListener(clearResponseClickListener);
		}

	}

	/**********************************************************************************************/
	/*********************************** GETTERS AND SETTERS **************************************/
	/**********************************************************************************************/

	public ArrayList<ControlResponseViewBean> getPhotosResponses() {
		// Both lists stay null until initControlResponses finds a response of their type, so
		// callers must handle null.
		return mPhotosResponses;
	}

	public ArrayList<ControlResponseViewBean> getAllergensResponses() {
		return mAllergensResponses;
	}

	public ControlResponseViewBean getDateResponse() {
		return mDateResponse;
	}

	public ControlResponseViewBean getLotNumberResponse() {
		return mLotNumberResponse;
	}

	public void setPhotosResponses(ArrayList<ControlResponseViewBean> photosResponses) {
		this.mPhotosResponses = photosResponses;
	}

	public void setAllergensResponses(ArrayList<ControlResponseViewBean> allergensResponses) {
		this.mAllergensResponses = allergensResponses;
	}

	/**********************************************************************************************/
	/************************************** LIFE CYCLE ********************************************/
	/**********************************************************************************************/

	@Override
	public void onDestroy() {
		// Disposing stops the media stream from calling into this fragment after it is destroyed.
		super.onDestroy();
		if (mMediasInControlResponseDisposable != null) {
			mMediasInControlResponseDisposable.dispose();
		}
	}
}
