package com.seltaren.eezytrace.app.fragment.multi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.holder.IViewHolderListener;
import com.seltaren.eezytrace.app.adapter.multi.MultiElementsNewAdapter;
import com.seltaren.eezytrace.app.asynctask.MultiElementNewScrollAsyncTask;
import com.seltaren.eezytrace.app.fragment.dialog.MultiActionsCorrectivesDialogFragment;
import com.seltaren.eezytrace.app.fragment.dialog.SaveMultiElementsDialog;
import com.seltaren.eezytrace.app.fragment.dialog.utils.AbstractMultiDialogFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.beans.MultiRecordConformityLevelActionCorrective;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.jsonparam.TemperatureBluetoothParamsBean;
import com.seltaren.eezytrace.beans.jsonparam.TypeControlMultiParamsBean;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.common.RecordStateDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.mvp.service.MultiRecordService;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.misc.TransactionManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base for a control that lists several elements, each with its own child record. It loads
 * elements page by page, fills an element-to-record map, keeps control responses in step with
 * those records and saves every child record at once.
 */
public abstract class AbstractMultiElementNewFragment extends EezyTraceMultiListNewFragment implements AbstractMultiDialogFragment.DialogFragmentListener, MultiActionsCorrectivesDialogFragment.OnCloseMultiRecordsListener {

	protected static final Logger mLogger = Logger.getLogger(AbstractMultiElementNewFragment.class);

	// Set while a save is running, so that it is not launched twice
    protected boolean finishedRecordIsNotLaunched = false;
    protected ProgressDialog mProgressDialog;

	// List of elements
	protected LinkedHashSet<AbstractAuditedDataComponentEntity> mElementList;

	// Map containing for each elements the corresponding record
	protected LinkedHashMap<AbstractAuditedDataComponentEntity, RecordViewBean> mElementRecordMap;

	// List of IoTElements
	protected LinkedHashSet<AbstractAuditedDataComponentEntity> mIoTElements;

	// List of ControlResponses
	protected List<ControlResponse> mControlResponseList;

	// Property used for getting responses
	protected List<ResponseBean> responseBeans = new ArrayList<>();

	// Total number of elements
	protected long mCountTotalElements = 0;

	// Current Element
	protected AbstractAuditedDataComponentEntity mCurrentElement;
	private boolean mHasRecordToSave;

	// Current json objet
	protected TypeControlMultiParamsBean mJsonParam;
	// Json param of the main type control
	protected Parcelable mJsonParamOfMainTControl;
	// RecyclerView adapter
	protected MultiElementsNewAdapter mAdapter;
	// Filter for elements
	protected Filter mFilter;
	private SaveMultiElementsDialog mSaveMultiElementsDialog;
    private MultiActionsCorrectivesDialogFragment multiActionsCorrectivesDialogFragment;
	protected AbstractMultiDialogFragment multiDialogFragment;
	private LinkedHashMap<Integer, MultiRecordConformityLevelActionCorrective> mActionsCorrectivesRecords;
	protected InitRecordsData initRecordAsyncTask;

	/**
	 * Inner class for async task retrieving mElementRecordMap
	 * This Asynctask loads for each element it's corresponding record
	 */
	public class InitRecordsData extends AsyncTask<Void, String, Void> {

		/**
		 * This is read once, when the task is built on the calling thread, not inside
		 * doInBackground.
		 */
		RecordViewBean recordViewBean = RecordHelper.getRecordWithSession(false);

		public InitRecordsData() throws PlatformException {
		}

		@Override
		protected Void doInBackground(Void... Void) {

			// Without a session record that has a uuid, the map stays empty and onPostExecute
			// still refreshes the adapter.
			if (recordViewBean != null && recordViewBean.getUuid() != null) {
				populateMapWithControlResponses(recordViewBean);
			}

			return null;
		}

		protected void onProgressUpdate(String... error) {
			if (error[0] != null) {
				mLogger.error(getActivity(), "Error while retrieving record depending of an ingredient " + error);
			}
		}

		protected void onPostExecute(Void Void) {
			mAdapter.setRecordMap(mElementRecordMap);
			mAdapter.notifyDataSetChanged();
			onRecordMapLoaded();

			// An open dialog gets the new map and a copy of the element list, so it matches the
			// list.
			if (multiDialogFragment != null && multiDialogFragment.isAdded()) {
				multiDialogFragment.updateMapOfElementsAndRecords(mElementRecordMap, new ArrayList<>(mElementList));
			}

		}
	}

	@Override
	protected Integer getAnimationRefreshListId() {
		return R.id.swipyrefreshlayout;
	}

	@Override
	protected RecyclerView getListView() {
		return (RecyclerView) mRootView.findViewById(R.id.recyclerView);
	}

	@Override
	protected void initOnCreateView() throws PlatformException {
		// Set filter if not null
		if (SessionApplication.getInstance().getFilter() != null) {
			mFilter = SessionApplication.getInstance().getFilter();
		}

	}

	@Override
	protected void initOnActivityCreated() throws PlatformException {

		// Retrieve the TypeControl form class controlViewBean.
		mTypeControl = TypeControlDAO.getInstance().findById(mControlViewBean.getTypeControl().getId());

		// Parse param of current TypeControl as TypeControlMultiParamsBean
		if (mTypeControl.getJsonParam() != null && !mTypeControl.getJsonParam().isEmpty()) {
			ObjectMapper mapper = new ObjectMapper();
			// With this setting, a single JSON value is accepted where the bean expects an array.
			mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
			try {
				// Only TEMPERATURE_MULTI is parsed. For any other format, or when parsing fails,
				// mJsonParam stays null.
				switch (mTypeControl.getFormat()) {
					case TEMPERATURE_MULTI:
						mJsonParam = mapper.readValue(mTypeControl.getJsonParam(), TypeControlMultiParamsBean.class);
				}
			} catch (IOException e) {
				mLogger.error(getActivity(), "Error while parsing mControlViewBean.getJsonParam - TemperatureBluetoothParamsBean" + mTypeControl.getJsonParam());
			}
		}

        ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.title_result), false);

		if (mTypeControl.getTypeRecordControllable() != null) {
			// Only the first type control of the controllable record type is read. This assumes
			// that collection is not empty. The type record is read again by its id (as
			// IngredientsListFragment does): the one the init linked to the control was built
			// before its controls were saved, and its collection stays empty.
			TypeControl typeControlOfRecipe =  new ArrayList<TypeControl>(TypeRecordDAO.getInstance().findById(mTypeControl.getTypeRecordControllable().getId()).getTypeControls()).get(0);
			if (typeControlOfRecipe.getJsonParam() != null && !typeControlOfRecipe.getJsonParam().isEmpty()) {
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
				try {
					switch (typeControlOfRecipe.getFormat()) {
						case TEMPERATURE_COMPONENT:
							mJsonParamOfMainTControl = mapper.readValue(typeControlOfRecipe.getJsonParam(), TemperatureBluetoothParamsBean.class);
					}
				} catch (IOException e) {
					mLogger.error(getActivity(), "Error while parsing mControlViewBean.getJsonParam - TemperatureBluetoothParamsBean" + mTypeControl.getJsonParam());
				}
			}
		}
	}

	/**
	 * Here we retrieve resources and create the list adapter.
	 */
	protected MultiElementsNewAdapter createListAdapter() throws PlatformException {

		// Retrieving profile
		List defaultProfileList = null;
		if (SessionApplication.getInstance().getProfile() != null) {
			defaultProfileList = Collections.singletonList(SessionApplication.getInstance().getProfile());
		}

		MultiElementsNewAdapter multiElementsAdapter = new MultiElementsNewAdapter<>(
				getActivity(),
				getChildFragmentManager(),
				getLayoutResourceItem(),
				mRecordViewBean.isFinished(),
				null,
                mElementList,
				mTypeControl,
				mElementRecordMap,
                defaultProfileList,
				mJsonParam);
		multiElementsAdapter.setJsonParamOfMainTControl(mJsonParamOfMainTControl);
		multiElementsAdapter.setListener(getListener());

		return multiElementsAdapter;
	}

	public void onRecordCreated(RecordViewBean recordViewBean) {
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
		}

		// Add new Response to correct multiData
		manageResponsesOfElements(mCurrentElement, recordViewBean);
		// This runs after manageResponsesOfElements, so it overwrites any null that method stored
		// for the element.
		mElementRecordMap.put(mCurrentElement, recordViewBean);
		mAdapter.setRecordMap(mElementRecordMap);
		mAdapter.notifyDataSetChanged();
		// The listener receives responseBeans as they stand after the responses have been updated.
		mListener.onItemSelected(mControlViewBean, AbstractMultiElementNewFragment.this, responseBeans);

		// Update currentRecordsMap of Application
		SessionApplication.getInstance().setCurrentElementsRecords(mElementRecordMap);
	}

	@Override
	public void onStart() {
		super.onStart();

		try {
			// The offset is reset on every start, so paging always begins again from the first
			// page.
			mOffset = 0L;
			initElementListData();
		} catch (Exception e) {
			mLogger.error(getActivity(), "Error while retrieving control responses of elements " + e.toString());
		}
	}

	/**
	 * Sets up the adapter for the element list and starts loading the record of each element.
	 */
	protected void setupElementListAndDisplayList() throws PlatformException {
		if (mElementList != null) {

			mAdapter = createListAdapter();
			mAdapter.setCountTotalElements((int) mCountTotalElements);

			// The map is replaced before the control responses are refreshed, so records from an
			// earlier load never stay in it.
			mElementRecordMap = new LinkedHashMap<>();
			mAdapter.setRecordMap(mElementRecordMap);
			if (mRecyclerView != null) {
				mRecyclerView.setAdapter(mAdapter);
			}

			refreshControlResponseList();

			initExtraElements();
		}

		// We execute the async task for retrieving Record of each elements
		mOffset += Constants.LIMIT;
		initRecordAsyncTask = new InitRecordsData();
		// The serial executor runs loads one after another, so two record loads never fill the map
		// at the same time.
		initRecordAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

		SessionApplication.getInstance().setCurrentElementList(new ArrayList<>(mElementList));

	}

	// Must be override on subClass to have what to show on list in function of type of element
	protected abstract void initElementListData() throws PlatformException;

	// Must be override on subClass to have view on ui in function of creation
	protected abstract void onRecordMapLoaded();

	// Must be override on subClass to have what to show on list in function of type of element
	protected abstract void initExtraElements();

	// Must be override on subClass to have what detail to show when we click on view it should contains onclick listener
	protected abstract void enableClickOnView();

	// Must be override on subClass to have what elements which are still registered
	protected abstract void refreshElementsDataInList() throws PlatformException;

	// Must be override on subClass to have what list to show
	protected abstract void refreshControlResponseList() throws PlatformException;

	// Must be override because recyclerListener must be override to have result on list
	protected abstract IViewHolderListener getListener();

	/**
	 * This fragment hides the result layout.
	 */
	@Override
	protected boolean hideResultLayout() {
		return true;
	}

	@Override
	protected void loadElements() throws IllegalStateException {
		// More elements are fetched only after the first page has been set up (offset above zero)
		// and while the total count is still larger than the offset.
		if (mOffset > 0 && mCountTotalElements > mOffset) {
			mLoadElements = false;
			startElementAsyncTask();
			mSwipyRefreshLayout.setRefreshing(true);
		}
	}

	protected void startElementAsyncTask() {
		MultiElementNewScrollAsyncTask multiElementScrollAsyncTask = new MultiElementNewScrollAsyncTask(mTypeControl, mElementList, mElementRecordMap, mOffset, mAdapter, mFilter);
		multiElementScrollAsyncTask.setHandler(new MultiElementFragmentHandler(this));
		multiElementScrollAsyncTask.execute();
	}

	/**
	 * Handler refreshing the list once the scroll task has loaded more elements.
	 */
	private static class MultiElementFragmentHandler extends Handler {

		/**
		 * A weak reference, so a pending message does not keep a destroyed fragment in memory.
		 */
		private final WeakReference<AbstractMultiElementNewFragment> mFragment;

		public MultiElementFragmentHandler(AbstractMultiElementNewFragment fragment) {
			mFragment = new WeakReference<AbstractMultiElementNewFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AbstractMultiElementNewFragment multiElementsFragment = mFragment.get();
			Long offset = (Long) msg.obj;

			// The fragment may already have been released
			if (multiElementsFragment == null) {
				return;
			}
			// A page shorter than LOAD_LIMIT means the last page has arrived.
			multiElementsFragment.noMoreScroll = msg.arg1 < Constants.LOAD_LIMIT;

			if (offset != null) {
				// We update the offset
				multiElementsFragment.setOffset(offset);
			}

			// We refresh the list adapter
			multiElementsFragment.refreshElements(true);

			try {
				// We retrieve and refresh data of mControlResponseList and record map
				multiElementsFragment.refreshElementsDataInList();
			} catch (PlatformException e) {
				AbstractMultiElementNewFragment.mLogger.error("error while refreshing controlResponses", e);
			}

		}
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_multi_element;
	}

	/**
	 * Get title of control
	 */
	@Override
	protected String getTitleFragment() {
		return LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.NAME);
	}

	/**
	 * Get subtitle of control
	 */
	@Override
	protected String getSubtitleFragment() throws PlatformException {
		if (mTypeControl == null || mTypeControl.getSubtitle() == null || mTypeControl.getSubtitle().trim().isEmpty()) {
			return null;
		} else {
			return LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.SUBTITLE);
		}
	}

	/**
	 * Overrides the returnValue method from DialogFragment to watch when the dialog is closed.
	 *
	 * @param elementRecordMap
	 */
	@Override
	public void onReturnValue(HashMap<AbstractAuditedDataComponentEntity, RecordViewBean> elementRecordMap) {

		enableClickOnView();
		// We refresh the list
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Modify elementsResponses with the new value and create responseBeans of this control
	 *
	 * @param element
	 * @param recordViewBean
	 */
	protected void manageResponsesOfElements(AbstractAuditedDataComponentEntity element, RecordViewBean recordViewBean) {

		// A missing record, or one without responses, counts as cleared. The element's control
		// response is removed from both the bean and the database, and the element's entry is kept
		// with a null value so its position stays in the ordered map.
		if (recordViewBean == null || !MultiRecordService.recordHasResponses(recordViewBean)) {
			try {

				// We get tControlResponses
				mControlResponseList = getControlResponseList();

				// We delete the response created
				if (mControlResponseList != null && !mControlResponseList.isEmpty()) {

					// We remove the response of this element
					ControlResponse controlResponse = findControlResponseOfElement(element);
					if (controlResponse != null) {
						mControlViewBean.getResponses().remove(findControlResponseViewBeanWithId(controlResponse.getIdOnTablet()));
						ControlHelper.deleteResponse(controlResponse, false);
						mElementRecordMap.put(element, null);

						if (recordViewBean != null) {
							// We delete the record since we delete the response
							publishDeleteChildRecord(recordViewBean.getUuid());
						}
					}
				}

				// With a single control, we replace it with the current control bean
				if (mRecordViewBean.getControls().size() == 1)  {
					mRecordViewBean.getControls().set(0, mControlViewBean);
				}

			} catch (DatabaseException e) {
				mLogger.error(getActivity(), "Error while retrieving CtrlResponses for element " + element.getId() + "   " + e.toString());
			} catch (PlatformException e) {
				mLogger.error(getActivity(), "Error while deleting CtrlResponse for element " + element.getId() + "   " + e.toString());
			}
		} else {
			try {
				createControlResponseFromMultiData(element, recordViewBean);
			} catch (DatabaseException e) {
				mLogger.error(getActivity(), "Error while retrieving child control of this element " + element.getId() + "   " + e.toString());
			} catch (PlatformException e) {
				mLogger.error(getActivity(), "Error while retrieving child control response of this element " + element.getId() + "   " + e.toString());
			}
		}

	}

	/**
	 * Returns null when no response carries this tablet id.
	 */
	protected ControlResponseViewBean findControlResponseViewBeanWithId(Integer id) {
		for (ControlResponseViewBean controlResponseViewBean : mControlViewBean.getResponses()) {
			if (controlResponseViewBean.getIdOnTablet().equals(id)) {
				return controlResponseViewBean;
			}
		}

		return null;
	}

	@Override
	public void refreshFooter() throws PlatformException {
		super.refreshFooter();
		refreshListUI();
	}

	/**
	 * Refresh the list UI in function of ControlBean data.
	 */
	protected abstract void refreshListUI();

	@Override
	protected boolean showFooterBar() {
		return true;
	}

	protected Bundle getMultiDialogMainArguments(int position) {
		// These keys are read by the multi dialog. Renaming one breaks what the dialog gets on the
		// other side.
		Bundle bundle = new Bundle();
		bundle.putSerializable("FragmentElementRecordMap", mElementRecordMap);
		bundle.putSerializable("FragmentElements", mElementList);
		bundle.putInt("FragmentElementPosition", position);
		bundle.putLong("ingredient_child_record", mTypeControl.getTypeRecordControllable().getId());
		bundle.putBoolean("record_is_finished", mRecordViewBean.isFinished());
		return bundle;
	}

	/**
	 * Abstract method createControlResponses allows to complete & create new controlResponses in function of what we have on the dialog fragment
	 *
	 * @param element
	 * @param recordViewBean
	 */
	protected abstract void createControlResponseFromMultiData(AbstractAuditedDataComponentEntity element, RecordViewBean recordViewBean) throws DatabaseException, PlatformException;

	//Method called when we populate the RecordMap
	protected abstract void populateMapWithControlResponses(RecordViewBean recordViewBean);

	//Method called when we search the ControlResponse of an element
	protected abstract ControlResponse findControlResponseOfElement(AbstractAuditedDataComponentEntity element);

	//Method called when we try to delete a child record
	protected abstract void publishDeleteChildRecord(String childRecordUuid);

    //Method called when we try to retrieve from DAO
    protected abstract List<ControlResponse> getControlResponseList() throws DatabaseException;

	//Layout resource of a list item
	protected abstract int getLayoutResourceItem();

    @Override
    public View.OnClickListener getNextLastCtrlClickListener() {
        return view -> launchSave();
    }


	/**
	 * Save all children records by first setting their associated state.
	 */
	protected void launchSave() {
		// Only the first call goes on. The flag stays set until the save task's onPostExecute
		// clears it, so repeated clicks on the next button start one save at a time.
		if (!finishedRecordIsNotLaunched) {
			finishedRecordIsNotLaunched = true;
		} else {
			return;
		}

		// This check comes after the flag is set, so a finished record leaves the flag set and
		// later clicks return straight away.
		if (mRecordViewBean.isFinished()) {
			return;
		}

		displaySavingDialog();

		ExecuteSaveChildrenRecords initRecordsData = new ExecuteSaveChildrenRecords();
		initRecordsData.execute();
	}

	/**
	 * Display the save record dialog.
	 */
	protected void displaySavingDialog() {
		mSaveMultiElementsDialog = new SaveMultiElementsDialog();
		// The dialog is retained and cannot be cancelled, so it stays up until the save task
		// dismisses it.
		mSaveMultiElementsDialog.setRetainInstance(true);
		mSaveMultiElementsDialog.setCancelable(false);
		mSaveMultiElementsDialog.show(getChildFragmentManager(), "SaveProductTrackingDialog");
	}

	/**
	 * Asynctask to handle the saving of records. The recipe record is finished when the
	 * asynctask has finished running.
	 *
	 */
	protected class ExecuteSaveChildrenRecords extends AsyncTask<Void, Void, ProductTrackingRecord> {

		@Override
		protected ProductTrackingRecord doInBackground(Void... Void) {
			finishChildrenRecordsAndValidate();

			return null;
		}

		protected void onPostExecute(ProductTrackingRecord record) {

			// mHasRecordToSave is written by finishChildrenRecordsAndValidate on the background
			// thread. This method reads it only after doInBackground has returned.
			if (mListener != null && mHasRecordToSave) {

				// When records are waiting for corrective actions, the parent is moved to the
				// ongoing-failure state and saved first. The dialog is then shown. The flag stays
				// set, so the save cannot be launched again while the dialog is open.
				if (mActionsCorrectivesRecords != null && !mActionsCorrectivesRecords.isEmpty()) {

					try {

						mRecordViewBean.setState(RecordStateDAO.getInstance().findById(EnumRecordState.ONGOING_FAILURE_WITH_NC_INTERNE.getId()));
						RecordDAO.getInstance().createOrUpdate(mRecordViewBean.create());

					} catch (DatabaseException e) {
						mLogger.error(getActivity(), "Error while getting RecordState", e);
					} catch (PlatformException e) {
						mLogger.error(getActivity(), "Error while updating record state", e);
					}

					showDialogFragment();
				}
				// Mise à jour pour l'activation du clic sur le bouton suivant
				else if (!mListener.onValidationItemSelected()) {
					finishedRecordIsNotLaunched = false;
				}
			} else {
                // There was no child record to save, or their transaction failed, so the flag is
                // cleared to allow another attempt.
                finishedRecordIsNotLaunched = false;
				mLogger.error(getActivity(), getString(R.string.multi_no_record));
			}

			if (mSaveMultiElementsDialog != null) {
				mSaveMultiElementsDialog.dismiss();
			}
		}
	}

	/**
	 * Finish all children records and then validate it.
	 *
	 */
	private boolean finishChildrenRecordsAndValidate() {
		// This is reset on every run, so the result only reflects the records in the current map.
		mHasRecordToSave = false;
		try {
			// Keyed by element id, so an element queues at most one corrective-action entry. The
			// map keeps insertion order, and that is the order the dialog receives.
			mActionsCorrectivesRecords = new LinkedHashMap<Integer, MultiRecordConformityLevelActionCorrective>();

			if (mElementRecordMap != null) {
				for (AbstractAuditedDataComponentEntity element : mElementRecordMap.keySet()) {
					RecordViewBean recordViewBean = mElementRecordMap.get(element);

					// Elements mapped to null, or to a record without responses, are skipped and
					// never count as something to save.
					if (recordViewBean != null && recordViewBean.hasResponses()) {

						Record record = recordViewBean.create();

						// Finish the record and updateRecord it if it does not have any failure controls.
						if (!record.isFinished() && !record.isCanceled()) {

							// The major check comes first, so a record with both major and minor
							// failures is queued as NC_MAJOR. Records already in a to-validate
							// state, or a parent that does not show corrective actions in its tab,
							// fall through to being finished directly.
							if (record.hasFailureMajorControls()
									&& recordViewBean.getState().getId() != EnumRecordState.FAILURE_MINOR_TO_VALIDATE.getId()
									&& record.getState().getId() != EnumRecordState.FAILURE_TO_VALIDATE.getId()
									&& mRecordViewBean.isShowActionCorrectiveInTab()) {
								mActionsCorrectivesRecords.put(element.getId(), new MultiRecordConformityLevelActionCorrective(record, EnumConformityLevel.NC_MAJOR, element));

							} else if (record.hasFailureMinorControls()
									&& recordViewBean.getState().getId() != EnumRecordState.FAILURE_MINOR_TO_VALIDATE.getId()
									&& record.getState().getId() != EnumRecordState.FAILURE_TO_VALIDATE.getId()
									&& mRecordViewBean.isShowActionCorrectiveInTab()) {
								mActionsCorrectivesRecords.put(element.getId(), new MultiRecordConformityLevelActionCorrective(record, EnumConformityLevel.NC_MINOR, element));

							} else if (recordViewBean.getIdOnTablet() != null) {

								TransactionManager.callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(), new Callable<RecordViewBean>() {
									@Override
									public RecordViewBean call() throws Exception {

										// Finish children and state with DAO
										RecordHelper.finishChildRecord(mRecordViewBean.create(), recordViewBean.create());

										return recordViewBean;
									}
								});
							}
						}

						// This is set for every stored record with responses, including those
						// queued for corrective actions.
						if (record.getIdOnTablet() != null) {
							mHasRecordToSave = true;
						}
					}
				}

			}
		} catch (SQLException e) {
			mHasRecordToSave = false;
			mLogger.error(getActivity(), "Error in TransactionManager ", new PlatformException(20, "Error in TransactionManager ", e));
		}
		catch (DatabaseException e) {
			mLogger.error(getActivity(), "Error while getting children records of recipe Record " + e.toString());
		}
		catch (PlatformException e) {
			mLogger.error(getActivity(), "Error while updating child record state " + e.toString());
		}

		return mHasRecordToSave;
	}

	/**
	 * Si un type de NC OK on Ouvre une nouvelle fenetre contenant les actions correctives
	 *
	 */

	private void showDialogFragment() {
		multiActionsCorrectivesDialogFragment = new MultiActionsCorrectivesDialogFragment();

		// Dialog
		Bundle bundle = new Bundle();
		bundle.putSerializable("FragmentElementRecordMap", mActionsCorrectivesRecords);
		multiActionsCorrectivesDialogFragment.setArguments(bundle);
		multiActionsCorrectivesDialogFragment.setCancelable(false);
		multiActionsCorrectivesDialogFragment.setListener(this);
		multiActionsCorrectivesDialogFragment.setActivityContext(getActivity());
		// The activity's fragment manager hosts the dialog, so its life is tied to the activity
		// rather than this fragment.
		multiActionsCorrectivesDialogFragment.show(getActivity().getSupportFragmentManager(), "MultiActionsCorrectivesDialogFragment");

	}

	@Override
	public void onCloseRecords(Record record) {
		try {
			// A record without a state is reloaded from the database before it is updated.
			if (record.getState() == null) {
				record = RecordDAO.getInstance().loadById(record.getIdOnTablet());
			}
			RecordHelper.updateRecord(record);
		} catch (PlatformException e) {
			mLogger.error(getActivity(), "issue while updating record state", e );
		}

		// The main container fragment receives RESULT_OK so it refreshes before validation goes
		// on.
		getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_main_container).onActivityResult(0, Activity.RESULT_OK, null);
		if (mListener != null) {
			mListener.onValidationItemSelected();
		}
	}

	@Override
	public void onSaveParentWhenHomeClicked(Record record) {

		try {
			RecordHelper.updateRecord(record);
		} catch (PlatformException e) {
			mLogger.error(getActivity(), "issue while updating record state");
		}

		// getActivity can be null when the fragment has been detached, so the navigation is
		// skipped then.
		if (getActivity() != null) {
			getActivity().startActivity(IntentHelper.getProcessusIntent(getActivity().getApplicationContext()));
			getActivity().finish();
		}
	}
}
