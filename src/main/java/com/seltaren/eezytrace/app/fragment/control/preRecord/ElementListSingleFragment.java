/*
 * Single-choice element list for a pre-record control: one element can be highlighted, and it
 * becomes the control's result. When the activity is created, the subclass sets up the element
 * list type and elements. Then the query conditions are built (optional filter, page at mOffset,
 * LIMIT rows) and used by the count. A click sends the chosen element upward as an update
 * response. The next button first creates the element in the database if it has no id yet, then
 * moves on.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.ElementListsAdapter;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.app.helper.PreControlHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.bonLivraison.ElementWithAttributesBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ElementListSingleFragment
        extends ElementListFragment<AbstractViewAuditedDataComponentBean, EezyTraceSingleAdapter<AbstractViewAuditedDataComponentBean>> {

    //region Instance Variables
    protected QueryCondition mConditions;
    /**
     * Current selection. It is null until an element is chosen, and it is replaced by the stored
     * element once the next button creates it.
     */
    protected AbstractViewAuditedDataComponentBean mElementViewBean;
    protected ProgressBar mProgressBar;
    /**
     * Recomputed from the element each time getUpdateResponses runs.
     */
    protected EnumElementList mEnumElementList;
    //endregion

    //region ListFragment Methods
    @Override
    protected void initOnActivityCreated() throws PlatformException {
        super.initOnActivityCreated();
        mProgressBar = mRootView.findViewById(R.id.loading_progressbar);
        // Tints the spinner's indeterminate drawable with the light gray colour.
        mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.eezyGrayLight), PorterDuff.Mode.SRC_IN);
        // initialize EnumElementList and internal list of element
        initElementListAndElements();

        mConditions = new QueryCondition();
        // The filter list stays null when no filter is set; otherwise it holds only mFilter.
        List<Filter> filters = null;

        if (mFilter != null) {
            filters = new ArrayList<Filter>();
            filters.add(mFilter);
        }
        mConditions.setFilters(filters);
        mConditions.setOffset(mOffset);
        mConditions.setLimit(Constants.LIMIT);
        mConditions.setSortByEditedDate(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected EezyTraceSingleAdapter createListAdapter() throws PlatformException {
        // The adapter is built over mListViewBeans and the current record view bean.
        return new ElementListsAdapter<>(
                getActivity(),
                R.layout.listitem_elementlist,
                mListViewBeans,
                mRecordViewBean,
                null,
                false);
    }

    protected abstract void initElementListAndElements() throws PlatformException;
    //endregion

    //region Getter / Setter Methods
    @Override
    protected void setSelectedItem() {
        // With a selection, its row is highlighted when loaded (position 0 or more) and the result
        // text is refreshed. Without one, the highlight is cleared by passing null.
        if (mElementViewBean != null) {
            int position = mAdapter.getPosition(mElementViewBean);

            if (position >= 0) {
                mAdapter.setSelectedPosition(position);
            }
            setResult(mElementViewBean);
        } else {
            mAdapter.setSelectedPosition(null);
        }
    }

    @Override
    protected Long getCountTotalElements() throws PlatformException {
        return TypeControlHelper.getCountListElements(mTypeControl, null, mConditions);
    }

    /**
     * The label is shown only while the activity is alive, and the cast requires the host to be a
     * ProcessusActivity. The selection is stored even when the activity is finishing.
     */
    protected void setResult(AbstractViewAuditedDataComponentBean element) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((ProcessusActivity) getActivity()).setResultTextWithState(element.getLabel(), true);
        }

        mElementViewBean = element;
    }

    @Override
    protected List<ResponseBean> getUpdateResponses(AbstractViewAuditedDataComponentBean element, boolean isPreRecord) {
        List<ResponseBean> beans = new ArrayList<ResponseBean>();

        Map<String, Object> values = new HashMap<String, Object>();
        // The map carries the element type under elementType, the element-specific entries added
        // by PreControlHelper, and the current filter under filter; the true flag marks it as an
        // update.
        mEnumElementList = EnumElementList.getEnumType(element);
        values.put("elementType", mEnumElementList);
        PreControlHelper.updateMapPutElement(mEnumElementList, element, values);
        values.put("filter", mFilter);
        beans.add(new ResponseBean(true, EnumTypeResponse.ELEMENT, values));

        return beans;
    }

    @Override
    protected List<ResponseBean> getDeleteResponses(AbstractViewAuditedDataComponentBean element) {
        List<ResponseBean> beans = new ArrayList<ResponseBean>();

        // A removal sends the element itself, not a map, flagged false.
        ResponseBean elementWithAttributes = new ResponseBean(false, EnumTypeResponse.ELEMENT, element);
        beans.add(elementWithAttributes);

        return beans;
    }

    @Override
    protected void addLoadedElementViewBeans(List<AbstractViewAuditedDataComponentBean> loadedElementViewBeans) {
        // A null or empty page shows the empty view only when the adapter has no rows at all, so
        // rows from earlier pages stay visible. The spinner is hidden in both branches.
        if (loadedElementViewBeans == null || loadedElementViewBeans.isEmpty()) {

            if (mAdapter != null && mAdapter.getCount() == 0) {
                View emptyView = mRootView.findViewById(R.id.empty_view);
                emptyView.setVisibility(View.VISIBLE);
            }
            mProgressBar.setVisibility(ProgressBar.GONE);
        } else {
            mRootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
            mAdapter.addAll(loadedElementViewBeans);
            mAdapter.notifyDataSetChanged();
            mProgressBar.setVisibility(ProgressBar.GONE);
            // Re-highlights the selection, which may be among the loaded rows only now.
            setSelectedItem();
        }
    }
    //endregion

    //region Override Methods
    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_elementlist;
    }
    //endregion

    //region Listeners
    protected AdapterView.OnItemClickListener mEltListClickedHandler = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Null rows and the element already selected are ignored, so tapping the same row
            // again sends no second update.
            AbstractViewAuditedDataComponentBean element = mAdapter.getItem(position);

            if (element != null && (mElementViewBean == null || !element.equals(mElementViewBean))) {
                setResult(element);
                updateControl(element, true);
                mAdapter.setSelectedPosition(position);
                getListView().setItemChecked(position, true);
            }
        }
    };

    @Override
    public View.OnClickListener getNextCtrlClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a selection, the user sees the type control's no-element message and
                // does not advance.
                if (mElementViewBean == null) {
                    Toast.makeText(getActivity(), TypeControlHelper.getNoElementMessage(mTypeControl), Toast.LENGTH_LONG)
                            .show();
                } else {
                    try {
                        // An element without an id is created from its label under the current
                        // filter. It then replaces the selection and is sent upward again before
                        // moving on. An element that has an id goes straight to onNextClicked.
                        if (mElementViewBean.getId() == null) {
                            //initElement in db
                            mElementViewBean = TypeControlHelper.createNewElement(
                                    mTypeControl,
                                    mElementViewBean.getLabel(),
                                    mFilter);

                            //call on updateControl
                            updateControl(mElementViewBean, true);
                        }
                        mListener.onNextClicked();
                    } catch (PlatformException e) {
                        // A creation failure is logged and shown in a toast, and onNextClicked is
                        // not called.
                        mLogger.error("Error during create or update element", e);
                        Toast.makeText(getActivity(), "Error during update element", Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
    }
    //endregion

    //region Getter / Setter Methods
    public ElementWithAttributesBean convertToElementWithAttributesBean(Element element) {
        return new ElementWithAttributesBean(element);
    }
    //endregion
}
