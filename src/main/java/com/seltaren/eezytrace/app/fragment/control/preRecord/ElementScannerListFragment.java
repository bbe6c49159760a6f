/*
 * Shows a barcode list for a type control. When the activity is created it loads the control's
 * elements, restricted by the current filter if there is one, and keeps only product beans that
 * carry a barcode. They are shown in a barcode layout. A click only moves the highlighted row and
 * sends no response to the record.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord;

import android.view.View;
import android.widget.AdapterView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.ElementListsAdapter;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.AbstractViewAuditedDataProductBean;

import java.util.ArrayList;
import java.util.List;

public class ElementScannerListFragment extends ElementListSingleTabPreRecordFragment {
    @Override
    protected void initOnActivityCreated() throws PlatformException {
        super.initOnActivityCreated();
        getElements();
        // Runs after the parent's setup, so it replaces whatever listener manageClicksButton set,
        // and the row can be highlighted whatever the record state.
        getListView().setOnItemClickListener(itemClickListener);
    }

    /**
     * Empty on purpose: the description views are never bound, so the parent's description header
     * is skipped.
     */
    @Override
    protected void initOnCreateView() throws PlatformException {
    }

    @Override
    protected String getTitleFragment() {
        return LocaleHelper.getInstance().getTrad(this.mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME);
    }

    /**
     * Matches go into mListViewBeans, which the adapter built by createListAdapter displays.
     */
    private void getElements() throws PlatformException {
        QueryCondition queryCondition = new QueryCondition();
        List<Filter> filters = null;
        if (mFilter != null) {
            // The filter list is either null or holds exactly the one selected filter.
            filters = new ArrayList<>();
            filters.add(mFilter);
        }
        queryCondition.setFilters(filters);
        queryCondition.setSortByEditedDate(false);

        // A null offset is passed, so no paging value is applied here.
        List<AbstractViewAuditedDataComponentBean> elements = TypeControlHelper.getListElementViewBeansOffsetLimitFilter(mTypeControl, null, queryCondition);

        // Example: from a product with a barcode, a product without one and a null entry, only the
        // first is kept.
        for (AbstractViewAuditedDataComponentBean viewBean : elements) {
            if (viewBean != null && viewBean instanceof AbstractViewAuditedDataProductBean && ((AbstractViewAuditedDataProductBean) viewBean).getBarcode() != null) {
                mListViewBeans.add(viewBean);
            }
        }
    }

    @Override
    protected boolean showFooterBar() {
        return false;
    }

    @Override
    protected EezyTraceSingleAdapter createListAdapter() throws PlatformException {
        // No adapter is created when mListViewBeans is null.
        if (mListViewBeans != null)
            return new ElementListsAdapter(getActivity(), R.layout.listitem_elementlist_barcode, mListViewBeans, mRecordViewBean, null, true);
        else
            return null;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_elementlist_codebar;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the highlight changes; nothing is sent to mListener.
            AbstractViewAuditedDataComponentBean selectedItem = (AbstractViewAuditedDataComponentBean) ((EezyTraceSingleAdapter)mAdapter).getItem(position);
            ((EezyTraceSingleAdapter)mAdapter).setSelectedPosition(position);
        }
    };
}
