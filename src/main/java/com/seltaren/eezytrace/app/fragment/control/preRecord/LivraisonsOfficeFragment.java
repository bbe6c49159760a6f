/*
 * Shows the livraisons of a control as a single-choice list and marks the element saved as the
 * control's response as the selected livraison. initControlsNavigation reloads the three control
 * beans from the database and parses the control's JSON param into search parameters.
 * startAsyncTaskToLoadElements uses the first element-list attribute from those parameters to
 * start a paged background load, whose results come back through ElementListHandler. After each
 * batch, addLoadedElementViewBeans refreshes the responses and the selected livraison, and onPause
 * cancels any load still running.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord;

import android.os.AsyncTask;
import android.view.View;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.LivraisonsOfficeListAdapter;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.app.asynctask.LoadLivraisonsOfficeDataOnScrollAsyncTask;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.bonLivraison.ElementWithAttributesBean;
import com.seltaren.eezytrace.beans.jsonparam.ProductSearchListInterpreterBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.element.ElementListAttributeDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.element.ElementListAttribute;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * This fragment is used for the control displaying a list of livraisons.
 */
public class LivraisonsOfficeFragment extends ElementListSinglePreRecordFragment {
    /**
     * Element-type responses stored for this control, reloaded after every batch.
     */
    protected List<ControlResponse> mControlResponseList;
    /**
     * Taken from the control bean. Its element count is the list total.
     */
    private ElementList mElementList;
    /**
     * Kept so onPause can cancel a load that is still running.
     */
    protected LoadLivraisonsOfficeDataOnScrollAsyncTask mLoadBonLivraisonsAsyncTask;
    /**
     * Parameters parsed from the control's json param
     */
    private ProductSearchListInterpreterBean mJsonParamData;

    @Override
    protected void initControlsNavigation() {
        try {
            if (getArguments() != null) {

                // Each bean read from the arguments is refilled from its database row by tablet
                // id, so it carries the stored state instead of the parcelled copy.
                mControlViewBean = getArguments().getParcelable("Control");
                if (mControlViewBean != null && mControlViewBean.getIdOnTablet() != null) {
                    Control mControl = ControlDAO.getInstance().findById(mControlViewBean.getIdOnTablet());
                    mControlViewBean.fill(mControl);
                }

                mNextCtrlViewBean = getArguments().getParcelable("NextControl");
                if (mNextCtrlViewBean != null && mNextCtrlViewBean.getIdOnTablet() != null) {
                    Control mNextControl = ControlDAO.getInstance().findById(mNextCtrlViewBean.getIdOnTablet());
                    mNextCtrlViewBean.fill(mNextControl);
                }

                mPreviousCtrlViewBean = getArguments().getParcelable("PreviousControl");
                if (mPreviousCtrlViewBean != null && mPreviousCtrlViewBean.getIdOnTablet() != null) {
                    Control mPrevControl = ControlDAO.getInstance().findById(mPreviousCtrlViewBean.getIdOnTablet());
                    mPreviousCtrlViewBean.fill(mPrevControl);
                }

                // The beans are published under the same keys as the arguments. The next and
                // previous beans may be null.
                mCurrentControls.put("Control", mControlViewBean);
                mCurrentControls.put("NextControl", mNextCtrlViewBean);
                mCurrentControls.put("PreviousControl", mPreviousCtrlViewBean);

                if (mControlViewBean.getJsonParam() != null) {
                    String jsonStr = mControlViewBean.getJsonParam();
                    if (jsonStr != null && !jsonStr.isEmpty()) {
                        // we have product search parameters
                        // single values are accepted where arrays are expected
                        ObjectMapper mapper = new ObjectMapper();
                        // With this setting, a scalar such as 5 where a list is expected is read
                        // as the one-element list [5].
                        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
                        try {
                            // If parsing fails the error is logged and mJsonParamData keeps its
                            // earlier value, which means no attribute filter when that value is
                            // null.
                            mJsonParamData = mapper.readValue(jsonStr, ProductSearchListInterpreterBean.class);
                        } catch (IOException e) {
                            mLogger.error(getActivity(), "Error while parsing mControlViewBean.getJsonParam - productSearchListInterpreterBean"
                                    + mControlViewBean.getJsonParam());
                        }
                    }
                }
            }
        } catch (PlatformException e) {
            mLogger.error(getActivity(), getString(R.string.error_global), e);
            // A database failure while reloading the beans ends the activity, since the control
            // cannot be shown.
            getActivity().finish();
        }
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {

        super.initOnActivityCreated();

        // The offset is captured now, and pages use Constants.LIMIT.
        mConditions = new QueryCondition();

        // we set our offset
        mConditions.setOffset(mOffset);
        mConditions.setLimit(Constants.LIMIT);

        // Read after the base initialisation, which leaves mControlViewBean set.
        mElementList = mControlViewBean.getElementList();
    }

    @Override
    protected EezyTraceSingleAdapter createListAdapter() throws PlatformException {
        return new LivraisonsOfficeListAdapter(getActivity(), R.layout.listitem_elementlist, mListViewBeans, null);
    }

    /**
     * While loading element
     *
     * @param listObjects
     */
    @Override
    protected void addLoadedElementViewBeans(List<AbstractViewAuditedDataComponentBean> listObjects) {

        if (listObjects != null && !listObjects.isEmpty()) {
            // hide empty view
            mRootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
        } else {
            // show empty view
            mRootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        }

        // The selection is refreshed even for an empty batch. The progress bar is hidden
        // afterwards, and a failed lookup is only logged.
        try {
            refreshControlResponseList();
        } catch (PlatformException e) {
            mLogger.error(getActivity(), "Error while finding controlResponses ", e);
        }
        // hide progress
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    protected void noElementLoaded() {
        // hide progress
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    protected boolean hideResultLayout() {
        return true;
    }

    @Override
    protected boolean isInsideFragment() {
        return false;
    }

    /**
     * The database query runs only when the control has a tablet id. The selected livraison comes
     * from the response map's "element" entry, and the cast relies on the adapter built in
     * createListAdapter.
     */
    private void refreshControlResponseList() throws PlatformException {

        if (mControlViewBean != null && mControlViewBean.getIdOnTablet() != null) {
            mControlResponseList = ControlResponseDAO.getInstance().findByControlAndType(mControlViewBean.getIdOnTablet(),
                    EnumTypeResponse.ELEMENT);
        }

        Map<String, Object> responseMap = (Map<String, Object>) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.ELEMENT);
        if (responseMap != null) {
            Element selectedElement = (Element) responseMap.get("element");
            ((LivraisonsOfficeListAdapter) mAdapter).setSelectedLivraison(selectedElement);
        }

    }


    /**
     * Retrieve the total element on the list
     *
     * @return
     */
    @Override
    protected Long getCountTotalElements() {
        // The total is the size of the control's element list, not a database count.
        return Long.valueOf(mElementList.getElements().size());
    }


    @Override
    protected void startAsyncTaskToLoadElements() throws IllegalStateException {

        ElementListAttribute elementListAttribute = null;
        try {
            if (mJsonParamData != null && mJsonParamData.getElementListAttributesFilterData() != null && mJsonParamData.getElementListAttributesFilterData().getElementAttributes() != null) {
                // Only the first attribute id is used, so for attributes [12, 40] only 12 is
                // looked up. With no parameters the task gets a null attribute.
                Long elementListAttributeId = mJsonParamData.getElementListAttributesFilterData().getElementAttributes().get(0);
                elementListAttribute = ElementListAttributeDAO.getInstance().findById(elementListAttributeId);
            }

            mLoadBonLivraisonsAsyncTask = new LoadLivraisonsOfficeDataOnScrollAsyncTask(
                    (LivraisonsOfficeListAdapter) mAdapter, mTypeControl, mOffset, elementListAttribute);

            mLoadBonLivraisonsAsyncTask.setSortByDate(true);

            // set the handler that will handle the task's result
            mLoadBonLivraisonsAsyncTask.setHandler(new ElementListFragment.ElementListHandler(this));
            // execute the async task
            mLoadBonLivraisonsAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (DatabaseException e) {
            // A failed attribute lookup leaves the task unstarted.
            e.printStackTrace();
        }

    }

    /**
     * While pausing, if our async task is not finished -> we cancel it
     */
    @Override
    public void onPause() {
        super.onPause();
        // cancel(true) may interrupt a load in progress. Tasks that have already finished are left
        // alone.
        if (mLoadBonLivraisonsAsyncTask != null && mLoadBonLivraisonsAsyncTask.getStatus() != LoadLivraisonsOfficeDataOnScrollAsyncTask.Status.FINISHED)
            mLoadBonLivraisonsAsyncTask.cancel(true);
    }

    @Override
    public ElementWithAttributesBean convertToElementWithAttributesBean(Element element) {
        return new ElementWithAttributesBean(element);
    }

}
