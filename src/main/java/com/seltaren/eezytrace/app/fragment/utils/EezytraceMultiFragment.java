/*
 * Base for control screens that cover several recipe elements (ingredients), each paired with at
 * most one record in an insertion-ordered map. initListOfElements loads the elements from the
 * recipe, or reuses the list cached in SessionApplication, and then calls the subclass hooks that
 * build the adapter and response list. When the multi dialog returns records, onReturnValue merges
 * them into the map, creates or deletes a control response for each element, notifies mListener
 * once, and stores the map in the session. InitRecordsData looks up existing records for each
 * element off the UI thread, through findRecordFromElement.
 */
package com.seltaren.eezytrace.app.fragment.utils;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.dialog.utils.AbstractMultiDialogFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.recipe.IngredientDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.mvp.service.MultiRecordService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class EezytraceMultiFragment extends EezyTraceFragment implements AbstractMultiDialogFragment.DialogFragmentListener {

    /**
     * Logger for this class
     */
    public static final Logger mLogger = Logger.getLogger(EezytraceMultiFragment.class);

    /**
     * Keys follow the element list order; a null value means no record is known yet for that
     * element.
     */
    protected LinkedHashMap<AbstractAuditedDataComponentEntity, RecordViewBean> mElementRecordMap;

    protected List<AbstractAuditedDataComponentEntity> mElementList;

    /**
     * Holds the last list fetched by getControlResponseList while a response is being deleted.
     */
    protected List<ControlResponse> mControlResponseList;

    protected InitRecordsData initRecordAsyncTask;

    /**
     * Replaced by a new list on each onReturnValue call and then passed to
     * mListener.onItemSelected.
     */
    protected List<ResponseBean> responseBeans = new ArrayList<>();

    protected ProgressDialog mProgressDialog;

    /**
     * Key that onRecordCreated stores the new record under, so it must be set before that
     * callback.
     */
    protected AbstractAuditedDataComponentEntity mCurrentElement;


    /**
     * Loads the full type control by the id held in mControlViewBean and resets the result text;
     * the cast requires the host activity to be a ProcessusActivity.
     */
    @Override
    protected void initOnActivityCreated() throws PlatformException {

        // Init type
        mTypeControl = TypeControlDAO.getInstance().findById(mControlViewBean.getTypeControl().getId());

        //RELOADING RESULT TEXT
        ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.title_result), false);
    }


    protected void initListOfElements() throws PlatformException {
        // getting ingredientList and create the MAP with all the ingredients
        if (this.mRecordViewBean != null && this.mRecordViewBean.getRecipe() != null) {


            // A null cached list means the elements have not been loaded in this session yet.
            if (SessionApplication.getInstance().getCurrentElementList() == null) {

                try {

                    // When the DAO returns null, none of the hooks run and null is cached below,
                    // so the next call queries again.
                    if ((mElementList = IngredientDAO.getInstance().findIngredientsByRecipe(
                            this.mRecordViewBean.getRecipe())) != null) {

                        initRecordMap();

                        createListAdapter();

                        refreshControlResponseList();

                        initExtraElements();

                    }

                    // Runs only after the DAO call succeeds; on DatabaseException the error is
                    // only logged and the session list is left unchanged.
                    SessionApplication.getInstance().setCurrentElementList(mElementList);

                } catch (DatabaseException e) {
                    mLogger.error(getActivity(), "Error while requesting ingredients list");
                }

            } else {

                // The cached branch rebuilds neither the map nor the extra elements, so
                // mElementRecordMap keeps whatever value it already had.
                mElementList = SessionApplication.getInstance().getCurrentElementList();
                createListAdapter();
                refreshControlResponseList();
            }


        }
    }


    /**
     * Create each key into the map
     */
    protected void initRecordMap() {
        // Duplicate elements (by equals) produce one key, at their first position; every value
        // starts as null.
        mElementRecordMap = new LinkedHashMap<AbstractAuditedDataComponentEntity, RecordViewBean>();
        for (AbstractAuditedDataComponentEntity element : mElementList) {
            if (!mElementRecordMap.isEmpty()) {
                if (!mElementRecordMap.containsKey(element)) {
                    mElementRecordMap.put(element, null);
                }
            } else {
                mElementRecordMap.put(element, null);
            }
        }
    }


    /**
     * Add a record and his control responses to a certain object
     *
     * @param record
     * @param element
     */
    protected void addFoundRecord(Record record, AbstractAuditedDataComponentEntity element) {
        // A null record leaves the element's current entry untouched.
        if (record != null) {
            RecordViewBean recordViewBean = new RecordViewBean();
            recordViewBean.fill(record);
            mElementRecordMap.put(element, recordViewBean);
        }
    }


    protected abstract void enableClickOnView();

    /**
     * Called from InitRecordsData on a background thread, once per element.
     */
    protected abstract void findRecordFromElement(AbstractAuditedDataComponentEntity element, RecordViewBean recordViewBean) throws DatabaseException;

    protected abstract void refreshControlResponseList() throws PlatformException;

    protected abstract List<ControlResponse> getControlResponseList() throws DatabaseException;

    protected abstract void initExtraElements();

    protected abstract void createListAdapter();

    /**
     * Called for each returned element whose record has responses.
     */
    protected abstract void createControlResponseFromMultiData(AbstractAuditedDataComponentEntity iDataComponent, RecordViewBean recordViewBean) throws DatabaseException, PlatformException;

    /**
     * Used to find the response to delete when an element's record no longer has any.
     */
    protected abstract ControlResponse findControlResponseOfElement(AbstractAuditedDataComponentEntity element);


    @Override
    protected String getTitleFragment() {
        return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME);
    }


    @Override
    protected String getSubtitleFragment() throws PlatformException {
        // Null when the type or its subtitle is missing or only whitespace; for example, a
        // subtitle of "  " trims to empty and gives null.
        return ((mTypeControl != null) && (mTypeControl.getSubtitle() != null) && (!mTypeControl.getSubtitle().trim().isEmpty())
                ? LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.SUBTITLE)
                : null);
    }


    @Override
    protected boolean showFooterBar() {
        return true;
    }


    @Override
    protected boolean hideResultLayout() {
        return false;
    }


    @Override
    public void onReturnValue(HashMap<AbstractAuditedDataComponentEntity, RecordViewBean> elementRecords) {
        // Clicks are re-enabled even when the map is null and nothing else happens.
        enableClickOnView();

        if (mElementRecordMap != null) {
            responseBeans = new ArrayList<>();
            // Returned entries overwrite existing ones in place, so the map keeps its original key
            // order.
            for (AbstractAuditedDataComponentEntity element : elementRecords.keySet()) {
                mElementRecordMap.put(element, elementRecords.get(element));
                manageResponsesOfElements(element, elementRecords.get(element));
            }
            // The listener is notified once, after every returned element has been handled.
            mListener.onItemSelected(mControlViewBean, this, responseBeans);
            SessionApplication.getInstance().setCurrentElementsRecords(mElementRecordMap);
        }
    }


    /**
     * We need to handle 2 cases :
     * <p/>
     * - Will automatically add the CtrlResponse to the control on the first case
     * - Automatically delete the CtrlResponse on the second case
     *
     * @param element
     * @param elementRecord
     */
    private void manageResponsesOfElements(AbstractAuditedDataComponentEntity element, RecordViewBean elementRecord) {
        // A null record for an element changes no responses.
        if (elementRecord != null) {
            if (MultiRecordService.recordHasResponses(elementRecord)) {
                try {
                    // Creating new CtrlResponse which will be automatically added to the current Control
                    createControlResponseFromMultiData(element, elementRecord);

                } catch (DatabaseException e) {
                    mLogger.error(getActivity(), "Error while retrieving child control of this element " + element.getId() + "   " + e.toString());
                } catch (PlatformException e) {
                    mLogger.error(getActivity(), "Error while retrieving child control response of this element " + element.getId() + "   " + e.toString());
                }
            } else {
                try {
                    // Refetches the response list and looks for this element's response only when
                    // that list is not empty.
                    if (!(mControlResponseList = getControlResponseList()).isEmpty()) {
                        ControlResponse controlResponse = findControlResponseOfElement(element);
                        if (controlResponse != null) {
                            // Removes the matching view bean first, so the control's response list
                            // matches the deletion made next.
                            mControlViewBean.getResponses().remove(findControlResponseViewBeanWithId(controlResponse.getIdOnTablet()));
                            ControlHelper.deleteResponse(controlResponse, false);
                        }
                    }
                } catch (DatabaseException e) {
                    mLogger.error(getActivity(), "Error while retrieving CtrlResponses for element " + element.getId() + "   " + e.toString());
                } catch (PlatformException e) {
                    mLogger.error(getActivity(), "Error while deleting CtrlResponse for element " + element.getId() + "   " + e.toString());
                }
            }
        }
    }


    /**
     * Useful to keep the same list of CtrlResponse fot the current Control
     *
     * @param idOnTablet
     * @return
     */
    private ControlResponseViewBean findControlResponseViewBeanWithId(Integer idOnTablet) {
        // Linear scan that returns the first bean whose idOnTablet equals the given id, or null
        // when none matches.
        for (ControlResponseViewBean controlResponseViewBean : mControlViewBean.getResponses()) {
            if (controlResponseViewBean.getIdOnTablet().equals(idOnTablet)) {
                return controlResponseViewBean;
            }
        }
        return null;
    }


    @Override
    public void refreshFooter() throws PlatformException {
        // A PlatformException from super.refreshFooter propagates, but one from refreshing the
        // response list is only logged.
        super.refreshFooter();
        try {
            refreshControlResponseList();
        } catch (PlatformException e) {
            mLogger.error(getActivity(), "Error while refreshing control responses of ingredients " + e.toString());
        }
    }


    public void onRecordCreated(RecordViewBean recordViewBean) {
        // The dialog is optional; when it is null, only the map is updated.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mElementRecordMap.put(mCurrentElement, recordViewBean);
    }


    /**
     * Not started anywhere in this class; a caller must execute it once mElementList is set.
     */
    public class InitRecordsData extends AsyncTask<Void, String, Void> {


        @Override
        protected void onPostExecute(Void aVoid) {

        }


        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Reads the record bound to the current session; the uuid check below skips every
                // lookup when that record has no uuid.
                RecordViewBean recordViewBean = RecordHelper.getRecordWithSession(true);

                for (AbstractAuditedDataComponentEntity element : mElementList) {
                    if (recordViewBean.getUuid() != null)
                        findRecordFromElement(element, recordViewBean);
                }


            } catch (PlatformException e) {
                // The error text goes through publishProgress so that it is logged on the UI
                // thread in onProgressUpdate.
                publishProgress(e.toString());
            }


            return null;
        }


        @Override
        protected void onProgressUpdate(String... result) {

            if (result[0] != null) {
                mLogger.error(getActivity(), "Error while retrieving record depending of an ingredient " + result[0]);
            }
        }

    }

}
