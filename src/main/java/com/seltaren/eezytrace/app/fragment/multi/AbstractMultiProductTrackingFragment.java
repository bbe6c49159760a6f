/*
 * Shows a searchable list of product trackings that belong to a multi control, and saves their
 * sub-form records. Loading happens in two ways. InitRecordsData parses each control response's
 * JSON to fill mElementRecordMap (opening tracking to sub record) and
 * mElementProductTrackingRecordMap (opening tracking to closing tracking).
 * ProductTrackingNewScrollAsyncTask runs with the current offset and search text and reports back
 * through MultiElementFragmentHandler, which stores the new offset and refreshes the list and
 * count. The next-control button starts ExecuteSaveChildrenRecords, which walks mElementRecordMap
 * on a background thread to update the trackings and finish each child record, then notifies
 * mListener. initRecordMap must run before InitRecordsData fills the maps.
 */
package com.seltaren.eezytrace.app.fragment.multi;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.holder.IViewHolderListener;
import com.seltaren.eezytrace.app.adapter.multi.MultiNewAdapter;
import com.seltaren.eezytrace.app.adapter.multi.MultiProductTrackingsAdapter;
import com.seltaren.eezytrace.app.asynctask.ProductTrackingNewScrollAsyncTask;
import com.seltaren.eezytrace.app.fragment.dialog.SaveMultiElementsDialog;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.ProductTrackingHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.widget.CustomEditText;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.common.enums.EnumRecordProductTrackingType;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.productTracking.EnumProductTrackingType;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.mvp.service.MultiRecordService;
import com.j256.ormlite.misc.TransactionManager;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The loading task, the page handler and the save task all read or write these fields.
 * InitRecordsData puts entries into the two tracking maps under the same condition, so both maps
 * end up with the same opening-tracking keys.
 */
public abstract class AbstractMultiProductTrackingFragment extends EezyTraceMultiListNewFragment {

    /**
     * Constante.
     */
    private static final Logger mLogger = Logger.getLogger(AbstractMultiProductTrackingFragment.class);

    /**
     * List elements response.
     */
    protected List<ResponseBean> responseBeans = new ArrayList<ResponseBean>();

    /**
     * List of products response
     */
    protected List<ControlResponseViewBean> mControlResponseList;

    /**
     * AsyncTask fetching information from responses.
     */
    protected InitRecordsData initRecordAsyncTask;

    /**
     * Elements for filter name.
     */
    protected LinkedHashSet<ProductTrackingRecord> mElementList;

    /**
     * Liste complète des enregistrements des sous-formulaires des tracking produits de ce multi.
     */
    protected LinkedHashMap<ProductTrackingRecord, RecordViewBean> mElementRecordMap;

    /**
     * Tracking produits d'ouverture associés à leur tracking produit de fermeture.
     */
    protected LinkedHashMap<ProductTrackingRecord, ProductTrackingRecord> mElementProductTrackingRecordMap;

    /**
     * Search context.
     */
    protected Filter mFilter;

    /**
     * Number total of records.
     */
    protected long mCountTotalElements = 0;

    /**
     * Serach editText.
     */
    protected CustomEditText mSearchEditText;

    /**
     * Adapter.
     */
    protected MultiNewAdapter mAdapter;

    /**
     * True a enregistrer au moins un record, faux sinon.
     */
    private boolean mHasRecordToSave;

    /**
     * Dialog de progression d'enregistrement.
     */
    private SaveMultiElementsDialog mSaveMultiElementsDialog;

    /**
     * Vrai tant que l'enregistrement des records est en cours.
     */
    private boolean finishedRecordIsNotLaunched = false;

    /**
     * {@inheritDoc}
     */
    @Override
    protected Integer getAnimationRefreshListId() {
        return R.id.swipyrefreshlayout;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected RecyclerView getListView() {
        // Looks up the list in mRootView, so it only works after the layout has been inflated in
        // onCreateView.
        return (RecyclerView) mRootView.findViewById(R.id.recyclerView);
    }

    @Override
    protected boolean hideResultLayout() {
        return true;
    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initOnCreateView() throws PlatformException {
        // The session filter replaces mFilter only when one exists, so a missing session filter
        // leaves mFilter as it was (null on a fresh fragment).
        if (SessionApplication.getInstance().getFilter() != null) {
            mFilter = SessionApplication.getInstance().getFilter();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initOnActivityCreated() throws PlatformException {

        // Reloads the full type control by the id held in mControlViewBean. The title and subtitle
        // methods read mTypeControl, so mControlViewBean must already be set when this hook runs.
        mTypeControl = TypeControlDAO.getInstance().findById(mControlViewBean.getTypeControl().getId());

        ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.title_result), false);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_multi_element;
    }

    /**
     * Get layout resource item.
     *
     * @return the layout resource item
     */
    protected abstract int getLayoutResourceItem();

    /**
     * Updates the footer bar.
     */
    protected abstract void updateFooterBar();

    /**
     * Get the listener of the list items.
     *
     * @return the listener of the list items.
     */
    protected abstract IViewHolderListener getListener();

    /**
     * Creates the list adapter.
     *
     * @return the list adapter
     * @throws PlatformException exception
     */
    protected MultiProductTrackingsAdapter createListAdapter() throws PlatformException {

        // Left null when no profile is in session; otherwise it is a one-element list holding the
        // session profile.
        List mProfiles = null;

        if (SessionApplication.getInstance().getProfile() != null) {
            mProfiles = Collections.singletonList(SessionApplication.getInstance().getProfile());
        }

        // The same mElementRecordMap instance is passed twice, once cast to a raw Map. The
        // finished flag of the parent record is also passed in.
        MultiProductTrackingsAdapter adapter = new MultiProductTrackingsAdapter<>(getActivity(),
                getLayoutResourceItem(), mRecordViewBean.isFinished(), (Map) mElementRecordMap, mElementList, mTypeControl,
                mElementRecordMap, mProfiles);
        // The listener comes from the subclass and is attached after the adapter has been built.
        adapter.setListener(getListener());
        return adapter;
    }

    /**
     * Creates the map of attributes.
     */
    protected void initRecordMap() {
        // Both maps are created empty here. InitRecordsData.doInBackground puts into them without
        // a null check, and finishChildrenRecordsAndValidate reads the second map, so this must
        // run before either one.
        mElementRecordMap = new LinkedHashMap<ProductTrackingRecord, RecordViewBean>();
        mElementProductTrackingRecordMap = new LinkedHashMap<ProductTrackingRecord, ProductTrackingRecord>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadElements() throws IllegalStateException {
        // Fetches more only when some rows are already loaded and more exist. For example, offset
        // 20 with a total of 45 starts a task, while offset 45 with a total of 45 goes to the else
        // branch. The first page (offset 0) is loaded by refreshData instead. mLoadElements is set
        // to false before the task starts.
        if (mOffset > 0 && mCountTotalElements > mOffset) {
            mSwipyRefreshLayout.setRefreshing(true);
            mLoadElements = false;

            // Execution de la requête en tache de fond
            ProductTrackingNewScrollAsyncTask initProductTrackingScrollAsyncTask = new ProductTrackingNewScrollAsyncTask(
                    mOffset, mSearchEditText.getText().toString(), mAdapter);
            initProductTrackingScrollAsyncTask.setHandler(new MultiElementFragmentHandler(this));
            initProductTrackingScrollAsyncTask.execute();
        }
        else {
            // No more rows to fetch. The empty case (total 0) is reported to the subclass, and
            // pull-to-refresh is then stopped and disabled.
            if (mSwipyRefreshLayout != null) {
                if (mCountTotalElements == 0) {
                    noElementLoaded();
                }
                mSwipyRefreshLayout.setRefreshing(false);
                mSwipyRefreshLayout.setEnabled(false);
            }
        }
    }

    /**
     * Restarts the list from offset 0. It clears the scroll flags and empties the adapter, then
     * runs the same background task with the current search text. The handler then sets the next
     * offset.
     */
    protected void refreshData() {
        mLoadElements = false;
        noMoreScroll = false;

        mOffset = 0L;
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();

        // Execution de la requête en tache de fond
        ProductTrackingNewScrollAsyncTask productTrackingScrollAsyncTask = new ProductTrackingNewScrollAsyncTask(
                mOffset, mSearchEditText.getText().toString(), mAdapter);
        productTrackingScrollAsyncTask.setHandler(new MultiElementFragmentHandler(this));
        productTrackingScrollAsyncTask.execute();
    }

    /**
     * Handler for the {@link ProductTrackingNewScrollAsyncTask}.
     */
    private static class MultiElementFragmentHandler extends Handler {

        /**
         * Reference on the fragment.
         */
        private final WeakReference<AbstractMultiProductTrackingFragment> mFragment;

        /**
         * Constructor.
         *
         * @param fragment fragment
         */
        public MultiElementFragmentHandler(AbstractMultiProductTrackingFragment fragment) {
            // Holds the fragment weakly, so a pending task message does not keep a destroyed
            // fragment in memory.
            mFragment = new WeakReference<AbstractMultiProductTrackingFragment>(fragment);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // May be null once the fragment has been collected; the message is then dropped.
            AbstractMultiProductTrackingFragment fragment = mFragment.get();

            // msg.obj carries the next offset as a Long, or null to keep the current one. msg.arg1
            // carries the number of rows just loaded. A page shorter than Constants.LOAD_LIMIT
            // marks the end of scrolling.
            Long offset = (Long) msg.obj;
            if (fragment == null) {
                return;
            }
            fragment.noMoreScroll = msg.arg1 < Constants.LOAD_LIMIT;

            if (offset != null) {
                fragment.setOffset(offset);
            }

            // Refresh list
            fragment.refreshElements(true);

            // Refresh numbers of records
            fragment.refreshCount();
        }
    }

    /**
     * Return title.
     *
     * @return title
     */
    @Override
    protected String getTitleFragment() {
        // The title is the translated name of the type control loaded in initOnActivityCreated.
        return LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.NAME);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getSubtitleFragment() throws PlatformException {

        // On affiche le sous-titre seulement si il existe dans les infos de base
        if (mTypeControl != null && mTypeControl.getSubtitle() != null && !mTypeControl.getSubtitle().trim().isEmpty()) {
            // A translated subtitle is returned only when the type control has a non-blank raw
            // subtitle. A subtitle of spaces only gives null, like a missing one.
            return LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.SUBTITLE);
        }
        else {
            return null;
        }
    }

    /**
     * Update list of records and control responses.
     *
     * @param productTrackingRecord    productTrackingRecord
     * @param record                   responseMultiRecord
     * @param childrenProductTracking  childrenProductTracking
     * @param currentProductTrackingId currentProductTrackingId
     * @param isChild                  isChild
     */
    protected void manageResponsesOfElements(ProductTrackingRecord productTrackingRecord, RecordViewBean record, final ProductTrackingRecord childrenProductTracking,
                                             BarCode currentProductTrackingId, boolean isChild) {

        // The outer try only catches failures from loading the child record. The inner blocks log
        // their own errors, so no exception leaves this method. The method takes one of two paths.
        // With a child tracking, it rebuilds the child's record and, if that record has answers,
        // asks the subclass to create the control response. Without one, it removes the response
        // linked to record and then deletes the record and its answers.
        try {

            RecordViewBean childRecord = null;
            if (childrenProductTracking != null) {
                childRecord = new RecordViewBean();
                // The child record is read from the database by the id stored on the child
                // tracking's record, then copied into a view bean.
                Record childRecordNormal = RecordDAO.getInstance().findById(childrenProductTracking.getRecord().getIdOnTablet());
                childRecord.fill(childRecordNormal);
            }

            if (childRecord != null) {

                // A child record with no answers is left untouched, and no response is created for
                // it.
                if (MultiRecordService.recordHasResponses(childRecord)) {

                    try {
                        createControlResponseFromMultiData(productTrackingRecord, childrenProductTracking, childRecord, currentProductTrackingId, isChild);
                    }
                    catch (DatabaseException e) {
                        mLogger.error(getActivity(), "Error while retrieving child control of this element "
                                + productTrackingRecord.getIdOnTablet() + "   " + e.toString());
                    }
                    catch (PlatformException e) {
                        mLogger.error(getActivity(), "Error while retrieving child control response of this element "
                                + productTrackingRecord.getIdOnTablet() + "   " + e.toString());
                    }
                }
            }
            else {

                // delete child record
                ControlResponseViewBean controlResponseViewBean = null;
                try {

                    // The response list is reloaded from the subclass before searching, so the
                    // lookup below sees the current stored responses.
                    mControlResponseList = getControlResponseList();

                    if (mControlResponseList != null && !mControlResponseList.isEmpty()) {

                        controlResponseViewBean = findControlResponseWithRecord(record);

                        if (controlResponseViewBean != null) {
                            // Removes the in-memory response by matching idOnTablet rather than by
                            // the found instance, since the subclass lookup may return a different
                            // object with the same id.
                            mControlViewBean.getResponses().remove(findControlResponseViewBeanWithId(controlResponseViewBean.getIdOnTablet()));

                            ControlHelper.deleteResponse(controlResponseViewBean.create(), false);
                        }
                    }

                    // The control is saved after the removal, so its stored response list no
                    // longer includes the deleted response.
                    ControlDAO.getInstance().createOrUpdate(mControlViewBean.create());

                    // The record is deleted first, then every answer of each of its controls, one
                    // control at a time.
                    RecordHelper.deleteRecord(record.create(), false);

                    for (ControlViewBean childControl : record.getControls()) {
                        ControlHelper.deleteAllResponsesOfControlInTransaction(childControl);
                    }

                    ProductTrackingRecordDAO.getInstance().delete(childrenProductTracking);

                    // Responses list reset to delete old one.
                    responseBeans = new ArrayList<ResponseBean>();
                }
                catch (DatabaseException e) {
                    mLogger.error(getActivity(),
                            "Error while retrieving CtrlResponses for element " + productTrackingRecord.getIdOnTablet() + "   " + e.toString());
                }
                catch (PlatformException e) {
                    mLogger.error(getActivity(),
                            "Error while deleting CtrlResponse for element " + productTrackingRecord.getIdOnTablet() + "   " + e.toString());
                }
            }
        }
        catch (DatabaseException e) {
            mLogger.error(getActivity(),
                    "Error while retrieving record of this productTracking " + productTrackingRecord.getIdOnTablet() + "   " + e.toString());
        }
    }

    /**
     * Linear search over the control's responses, returning the first whose id equals idOnTablet,
     * or null when none matches. Each response in the list needs a non-null id, because equals is
     * called on it.
     */
    private ControlResponseViewBean findControlResponseViewBeanWithId(Integer idOnTablet) {
        for (ControlResponseViewBean controlResponseViewBean : mControlViewBean.getResponses()) {

            if (controlResponseViewBean.getIdOnTablet().equals(idOnTablet)) {
                return controlResponseViewBean;
            }
        }
        return null;
    }

    @Override
    public void refreshFooter() throws PlatformException {
        // A failure to refresh the response list is only logged, so the footer refresh done by
        // super still stands.
        super.refreshFooter();

        try {
            refreshControlResponseList();
        }
        catch (PlatformException e) {
            mLogger.error(getActivity(), "Error while refreshing control responses of ingredients " + e.toString());
        }
    }

    @Override
    public View.OnClickListener getNextLastCtrlClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens once the parent record is finished. The flag is set before the
                // dialog and task start, so a second tap during a save is ignored.
                // finishChildrenRecordsAndValidate clears it when done.
                if (!mRecordViewBean.isFinished() && !finishedRecordIsNotLaunched) {
                    finishedRecordIsNotLaunched = true;
                    displaySavingDialog();
                    new ExecuteSaveChildrenRecords().execute();
                }
            }
        };
    }

    /**
     * Display Saving dialog.
     */
    private void displaySavingDialog() {

        // Affiche la boite de dialogue d'enregistrement
        mSaveMultiElementsDialog = new SaveMultiElementsDialog();
        // The dialog cannot be cancelled by the user. It is retained across configuration changes
        // and closed only in ExecuteSaveChildrenRecords.onPostExecute.
        mSaveMultiElementsDialog.setRetainInstance(true);
        mSaveMultiElementsDialog.setCancelable(false);
        mSaveMultiElementsDialog.show(getChildFragmentManager(), "SaveProductTrackingDialog");

    }

    /**
     * Completes ProductTrackings childrenRecords and create ON_GOING ProductTracking for open ProductTrace.
     */
    private void finishChildrenRecordsAndValidate() {

        // Runs on the save task's background thread. mHasRecordToSave is reset here and set by any
        // entry that counts as a save; onPostExecute then reads it. A failure on one entry is
        // logged and the loop moves on. A failure building the parent record skips every entry.
        mHasRecordToSave = false;
        if (mElementRecordMap != null) {

            try {

                // The parent record is built once and shared by every finishChildRecord call
                // below.
                Record recordParent = mRecordViewBean.create();

                for (final ProductTrackingRecord productTrackingRecord : mElementRecordMap.keySet()) {

                    final RecordViewBean recordViewBean = mElementRecordMap.get(productTrackingRecord);

                    // Opening trackings mapped to a null record (no sub-form found) are skipped
                    // and do not count as a save.
                    if (recordViewBean != null) {

                        try {

                            // Si c'est un traditionnel
                            if (EnumProductTrackingType.TRADITIONNEL.equals(productTrackingRecord.getProductTracking().getEnumProductTrackingType())) {

                                // A traditional tracking is saved only if its sub record has been
                                // stored (it has an id) and is not yet finished.
                                if (recordViewBean.getIdOnTablet() != null && !recordViewBean.isFinished()) {
                                    mHasRecordToSave = true;

                                    // On désactive le record de fermeture
                                    ProductTrackingRecord productTrackingRecordToClose = mElementProductTrackingRecordMap.get(productTrackingRecord);

                                    // The closing tracking, if one was mapped, is deactivated and
                                    // saved. If the opening tracking is of type OPEN, it moves to
                                    // ON_GOING.
                                    if (productTrackingRecordToClose != null) {
                                        productTrackingRecordToClose.setActive(false);

                                        if (productTrackingRecord.getRecordProductTrackingType().equals(EnumRecordProductTrackingType.OPEN)) {
                                            productTrackingRecord.setState(EnumProductTrackingState.ON_GOING);
                                        }

                                        ProductTrackingRecordDAO.getInstance().createOrUpdate(productTrackingRecordToClose);
                                    }

                                    if (productTrackingRecord.getRecordProductTrackingType().equals(EnumRecordProductTrackingType.OPEN)) {
                                        productTrackingRecord.setState(EnumProductTrackingState.ON_GOING);
                                    }

                                    // The opening tracking itself is deactivated, flagged as
                                    // updated and time-stamped, and saved. After that the child
                                    // record is finished against the parent.
                                    productTrackingRecord.setActive(false);
                                    productTrackingRecord.setUpdated(true);
                                    productTrackingRecord.setUpdateDate(new Date());

                                    ProductTrackingRecordDAO.getInstance().createOrUpdate(productTrackingRecord);

                                    RecordHelper.finishChildRecord(recordParent, recordViewBean.create());
                                }
                            }
                            else {
                                // Every non-traditional entry with a record counts as a save, even
                                // one skipped below because it already has an end date.
                                mHasRecordToSave = true;

                                // On enregistre seulement si le record n'a pas de date de fin
                                if (recordViewBean.getEndDate() == null) {

                                    // A child record with no parent is attached to the current
                                    // record, by object and by uuid, before it is stored.
                                    if (recordViewBean.getRecordParent() == null) {
                                        recordViewBean.setRecordParent(mRecordViewBean);
                                        recordViewBean.setRecordParentUuid(mRecordViewBean.getUuid());
                                    }

                                    // ORMLite's callInTransaction commits when the callable
                                    // returns and rolls back when it throws. So the tracking
                                    // updates and finishing the child record are applied together
                                    // or not at all, and failures surface as the SQLException
                                    // caught below.
                                    TransactionManager.callInTransaction(
                                            DatabaseManager.getInstance().getHelper().getConnectionSource(),
                                            new Callable<ProductTrackingRecord>() {
                                                @Override
                                                public ProductTrackingRecord call() throws Exception {

                                                    // The tracking is reloaded from the database by id,
                                                    // so the comparison below uses the stored record
                                                    // link rather than the in-memory one.
                                                    ProductTrackingRecord localProductTrackingRecord = ProductTrackingRecordDAO
                                                            .getInstance().findById(productTrackingRecord.getIdOnTablet());

                                                    // Si la ProductTrackingRecord est différente de la ProductTrackingRecord du record
                                                    if (localProductTrackingRecord.getRecord().getIdOnTablet()
                                                            .compareTo(recordViewBean.getIdOnTablet()) != 0) {

                                                        // The stored tracking points at another record. It
                                                        // is deactivated, and a new tracking is created from
                                                        // this record and its control response.
                                                        ProductTrackingHelper.desactivateProductTrackingRecord(
                                                                localProductTrackingRecord);

                                                        // On met à jour la ProductTrackingRecord selon le record
                                                        ControlResponseViewBean controlResponseViewBean = findControlResponseWithRecord(
                                                                recordViewBean);
                                                        ProductTrackingHelper.createProductTrackingRecordFromControlResponse(
                                                                localProductTrackingRecord, recordViewBean.create(), controlResponseViewBean);

                                                    }
                                                    else {

                                                        // Si une ProductTrackingRecord précédente existe
                                                        if (productTrackingRecord.getPreviousProductTrackingRecord() != null) {
                                                            // The previous tracking is found by uuid and
                                                            // deactivated only if it exists. It is still passed
                                                            // to populate when the lookup returns null.
                                                            ProductTrackingRecord previousProductTrackingRecordParent =
                                                                    ProductTrackingRecordDAO.getInstance()
                                                                            .findByUuid(productTrackingRecord.getPreviousProductTrackingRecord());

                                                            if (previousProductTrackingRecordParent != null) {
                                                                ProductTrackingHelper.desactivateProductTrackingRecord(
                                                                        previousProductTrackingRecordParent);
                                                            }

                                                            // On met à jour la ProductTrackingRecord selon le record
                                                            ControlResponseViewBean controlResponseViewBean = findControlResponseWithRecord(
                                                                    recordViewBean);
                                                            ProductTrackingHelper.populateProductTrackingRecord(
                                                                    localProductTrackingRecord, previousProductTrackingRecordParent, recordViewBean.create(),
                                                                    controlResponseViewBean);
                                                        }
                                                        else {

                                                            // On met à jour la ProductTrackingRecord selon le record
                                                            ControlResponseViewBean controlResponseViewBean = findControlResponseWithRecord(
                                                                    recordViewBean);
                                                            ProductTrackingHelper.populateProductTrackingRecord(
                                                                    localProductTrackingRecord, null, recordViewBean.create(), controlResponseViewBean);
                                                        }
                                                    }

                                                    // The child record is finished inside the same
                                                    // transaction. The returned tracking is not read by
                                                    // the caller.
                                                    RecordHelper.finishChildRecord(recordParent, recordViewBean.create());
                                                    return productTrackingRecord;
                                                }
                                            }
                                    );
                                }
                            }
                        }
                        catch (DatabaseException e) {
                            // Each failure is wrapped with code 20 and logged, and the loop
                            // continues with the next entry.
                            mLogger.error(getActivity(), "Error while getting children records of recipe Record ",
                                    new PlatformException(20, "Error while getting children records of recipe Record ", e));
                        }
                        catch (PlatformException e) {
                            mLogger.error(getActivity(), "Error while updating child record state ",
                                    new PlatformException(20, "Error while updating child record state ", e));
                        }
                        catch (SQLException e) {
                            mLogger.error(getActivity(), "Error in TransactionManager ",
                                    new PlatformException(20, "Error in TransactionManager ", e));
                        }
                    }
                }
            }
            catch (PlatformException e) {
                mLogger.error(getActivity(), "Error while find recordParent ",
                        new PlatformException(20, "Error while  find recordParent ", e));
            }
        }
        // Cleared on every path, including errors, so the next-control button can start a new
        // save.
        finishedRecordIsNotLaunched = false;
    }

    /**
     * Refresh the count of records.
     */
    public abstract void refreshCount();

    /**
     * Get every control responses for this record.
     *
     * @return control responses for this record
     * @throws PlatformException platformException
     */
    protected abstract List<ControlResponseViewBean> getControlResponseList() throws PlatformException;

    /**
     * Find responseWithRecord.
     *
     * @param record record
     * @return controlResponse
     */
    protected abstract ControlResponseViewBean findControlResponseWithRecord(RecordViewBean record);

    /**
     * Remove List Loading view if present.
     */
    protected abstract void removeLoadingView();

    /**
     * Called when no element has been loaded.
     */
    protected abstract void noElementLoaded();

    /**
     * Refresh control response list.
     *
     * @throws PlatformException exception
     */
    protected abstract void refreshControlResponseList() throws PlatformException;

    /**
     * Create the control response from the multi data.
     *
     * @param productTrackingRecord current product tracking record
     * @param childrenProductTracking product tracking subform record
     * @param record subform record
     * @param currentProductTrackingId barcode of the current product tracking
     * @param isChecked isChecked
     * @throws PlatformException exception
     */
    protected abstract void createControlResponseFromMultiData(ProductTrackingRecord productTrackingRecord, ProductTrackingRecord childrenProductTracking, RecordViewBean record, BarCode currentProductTrackingId, boolean isChecked) throws PlatformException;

    /**
     * Init map with records and productTrackings.
     */
    public class InitRecordsData extends AsyncTask<Void, String, Void> {

        /**
         * {@inheritDoc}
         */
        @Override
        protected Void doInBackground(Void... params) {

            // For each control response with a JSON body, reads the opening and closing tracking
            // uuids and looks both up. It records the pair and the response's sub record under the
            // opening tracking, then publishes progress so the list redraws on the UI thread.
            mLogger.info("*********************** START InitRecordsData   **********************");

            // For each products
            if (mControlResponseList != null) {

                ProductTrackingRecordDAO productTrackingRecordDAO = ProductTrackingRecordDAO.getInstance();

                for (ControlResponseViewBean controlResponseViewBean : mControlResponseList) {

                    // Responses without JSON are skipped without publishing progress.
                    if (controlResponseViewBean.getJsonResponse() != null) {
                        try {
                            final JSONObject objResponse = new JSONObject(controlResponseViewBean.getJsonResponse());

                            // optString with a null fallback returns null for a missing key, so
                            // the null checks below skip the lookup.
                            String uuidOpenProductTracking = objResponse.optString("PRODUCT_TRACKING_OPEN", null);
                            String uuidCloseProductTracking = objResponse.optString("PRODUCT_TRACKING_CLOSE", null);
                            final RecordViewBean childRecord = controlResponseViewBean.getRecordResponse();

                            ProductTrackingRecord openProductTrackingRecord = null;
                            if (uuidOpenProductTracking != null) {
                                openProductTrackingRecord = productTrackingRecordDAO.findByUuid(uuidOpenProductTracking);
                            }

                            ProductTrackingRecord closeProductTrackingRecord = null;
                            if (uuidCloseProductTracking != null) {
                                closeProductTrackingRecord = productTrackingRecordDAO.findByUuid(uuidCloseProductTracking);
                            }

                            // The closing tracking may be null here.
                            // finishChildrenRecordsAndValidate checks for that before using it.
                            if (openProductTrackingRecord != null) {
                                mElementProductTrackingRecordMap.put(openProductTrackingRecord, closeProductTrackingRecord);
                            }

                            // Keyed by the opening tracking, skipped if the lookup finds nothing.
                            // A repeated opening tracking overwrites the earlier record,
                            // and insertion order sets the list order.
                            if (openProductTrackingRecord != null) {
                                mElementRecordMap.put(openProductTrackingRecord, childRecord);
                            }

                            // Progress is published after every parsed response, even when no
                            // opening tracking was found and nothing was added.
                            this.publishProgress();
                        }
                        catch (JSONException e) {
                            // A malformed JSON body or a failed lookup is logged, and that
                            // response is skipped. The remaining responses are still processed.
                            mLogger.error(getActivity(),
                                    "Error while parsing controlResponse json " + controlResponseViewBean.getJsonResponse());

                        }
                        catch (DatabaseException e) {
                            mLogger.error(getActivity(), "Error while getting ProductTrackings from ids ");
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {

            // Met à jour la liste
            mAdapter.setRecordMap(mElementRecordMap);
            // Runs on the UI thread. It hands the adapter the map being filled in the background
            // and redraws the whole list.
            mAdapter.notifyDataSetChanged();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            // Called once all responses have been processed, whether or not any were added.
            removeLoadingView();

            mLogger.info("*********************** END InitRecordsData   **********************");
        }
    }

    /**
     * Execute save records and close current entity.
     */
    protected class ExecuteSaveChildrenRecords extends AsyncTask<Void, Void, ProductTrackingRecord> {

        /**
         * {@inheritDoc}.
         */
        @Override
        protected ProductTrackingRecord doInBackground(Void... arg0) {

            // Update records of children fields and create ON_GOING ProductTracking.
            finishChildrenRecordsAndValidate();

            // Always returns null. The outcome is passed through mHasRecordToSave, which
            // onPostExecute reads on the UI thread.
            return null;
        }

        /**
         * {@inheritDoc}.
         */
        @Override
        protected void onPostExecute(ProductTrackingRecord result) {

            // Both branches close the dialog. The listener is notified only when at least one
            // entry counted as a save and a listener is set. Otherwise the no-record message is
            // logged as an error.
            if (mListener != null && mHasRecordToSave) {
                mListener.onValidationItemSelected();

                // ferme le dialog de sauvegarde
                if (mSaveMultiElementsDialog != null) {
                    mSaveMultiElementsDialog.dismiss();
                }
            }
            else {

                // ferme le dialog de sauvegarde
                if (mSaveMultiElementsDialog != null) {
                    mSaveMultiElementsDialog.dismiss();
                }

                mLogger.error(getActivity(), getString(R.string.multi_no_record));
            }
        }
    }
}
