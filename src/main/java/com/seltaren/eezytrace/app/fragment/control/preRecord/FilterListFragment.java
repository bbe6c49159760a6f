/*
 * Lets the user pick one Filter from the type control's filter list during pre-record. The first
 * page comes from FilterDAO at the current offset, and later pages come from
 * LoadFiltersOnScrollAsyncTask, whose handler feeds addLoadedElementViewBeans. A click stores the
 * filter, shows its label as the activity result text and sends an ELEMENT response to the
 * listener. The next button refuses to move on until a filter is chosen.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.FiltersAdapter;
import com.seltaren.eezytrace.app.asynctask.LoadFiltersOnScrollAsyncTask;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.filter.FilterDAO;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.filter.FilterList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterListFragment extends ElementListFragment<Filter, FiltersAdapter>
{
    /**
     * Holds the first page loaded in initOnActivityCreated; createListAdapter wraps it.
     */
    protected List<Filter> mFilters;
    /**
     * Scopes every query and count to the type control's filter list.
     */
    private FilterList mFilterList;

    //region INITIALISATIONS
    @Override
    protected void initControlsNavigation()
    {
        if(getArguments() != null)
        {
            mControlViewBean = getArguments().getParcelable("Control");
            mNextCtrlViewBean = getArguments().getParcelable("NextControl");
            mPreviousCtrlViewBean = getArguments().getParcelable("PreviousControl");
        }
    }

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.fragment_list_filter;
    }

    @Override
    protected boolean showFooterBar()
    {
        return true;
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException
    {
        // Récupération des filtres possibles.
        if(mTypeControl != null)
        {
            // Both values are set before the parent initialisation runs.
            mFilterList = mTypeControl.getFilterList();
        }
        if(mControlViewBean != null)
        {
            mControlViewBean.setOnFilterFragment(true);
        }
        super.initOnActivityCreated();

        // Restores a filter chosen earlier from the "filter" key of the ELEMENT response map.
        if (mControlViewBean.getResponses() != null && !mControlViewBean.getResponses().isEmpty())
        {
            Object obj = ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.ELEMENT);
            Map<String, Object> elementMap = (Map<String, Object>) obj;
            if (elementMap != null)
            {
                mFilter = (Filter) elementMap.get("filter");
            }
        }

        // Comportement au clic selon état d'avancement de l'enregistrement.
        manageClicksButton();

        QueryCondition queryCondition = new QueryCondition();
        queryCondition.setOffset(mOffset);
        queryCondition.setLimit(Constants.LIMIT);
        // Uses the current offset and Constants.LIMIT as the page size, for example offset 0 loads
        // the first LIMIT filters.
        mFilters = FilterDAO.getInstance().findAllOffsetLimit(mFilter, mFilterList, queryCondition);
    }

    @Override
    public void manageClicksButton()
    {
        // Choosing is allowed only in the pre-record phase; otherwise the list is read-only.
        if (mRecordViewBean.isInPreRecordPhase())
        {
            getListView().setOnItemClickListener(mFilterClickedHandler);
        }
        else // Lecture seule....
        {
            getListView().setOnItemClickListener(null);
        }
    }

    @Override
    protected boolean hideResultLayout()
    {
        return false;
    }

    @Override
    protected boolean isInsideFragment()
    {
        return false;
    }
    //endregion

    //region ACCESSEURS
    @Override
    protected String getTitleFragment()
    {
        return LocaleHelper.getInstance().getTrad(mTypeControl.getFilterList(), EnumParamTranslateFieldName.LABEL);
    }

    @Override
    protected String getSubtitleFragment()
    {
        return null;
    }

    @Override
    protected FiltersAdapter createListAdapter() throws PlatformException
    {
        // The adapter is told the element list type, derived from the control's element list code.
        if(mFilters != null)
            return new FiltersAdapter(getActivity(), R.layout.listitem_filter, mFilters, EnumElementList.getEnumTypeFromCode(mControlViewBean.getElementList().getCode()));
        else
            return null;
    }

    @Override
    protected void startAsyncTaskToLoadElements() throws IllegalStateException
    {
        // Each later page reuses the same offset, filter and filter list as the first query.
        LoadFiltersOnScrollAsyncTask task = new LoadFiltersOnScrollAsyncTask(mOffset, mFilter, mFilterList, mAdapter);
        task.setHandler(new ElementListHandler(this));
        task.execute();
    }

    @Override
    protected void noElementLoaded()
    {
    }

    @Override
    protected void setSelectedItem()
    {
        // Does nothing when no filter is chosen. A filter not yet in the loaded pages gives
        // position -1, so there is no highlight, but the result text is still set.
        if (mFilter != null)
        {
            int position = mAdapter.getPosition(mFilter);
            if (position != -1)
                mAdapter.setSelectedPosition(position);
            setResult(mFilter);
        }
    }

    @Override
    protected Long getCountTotalElements() throws PlatformException
    {
        return FilterDAO.getInstance().countByFilterList(mFilterList, mFilter);
    }

    protected AbstractAuditedEntity getSelectedItem() {
        return mFilter;
    }

    protected void setResult(AbstractAuditedEntity selectedItem)
    {
        mFilter = (Filter) selectedItem;
        // Skips the UI update while the activity is finishing. The host must be a
        // ProcessusActivity for the cast to work, and a null filter shows empty text.
        if (getActivity() != null && !getActivity().isFinishing())
        {
            String text = "";
            if(mFilter != null) {
                text = LocaleHelper.getInstance().getTrad(mFilter, EnumParamTranslateFieldName.LABEL);
            }
            ((ProcessusActivity) getActivity()).setResultTextWithState(text, true);
        }
    }

    private void updateControl()
    {
        // Always reports an update with state true, built from the current mFilter.
        mListener.onItemSelected(mControlViewBean, this, getUpdateResponses(mFilter, true));
    }

    @Override
    protected List<ResponseBean> getUpdateResponses(Filter filter, boolean state)
    {
        List<ResponseBean> responseList = new ArrayList<>();
        ResponseBean responseBean;
        Map<String, Object> resultMap = new HashMap<>();

        // The element and elementType entries are cleared, so picking a filter discards any
        // element chosen earlier for this control.
        resultMap.put("filter", filter);
        resultMap.put("element", null);
        resultMap.put("elementType", null);
        responseBean = new ResponseBean(true, EnumTypeResponse.ELEMENT, resultMap);
        responseList.add(responseBean);

        return responseList;
    }

    @Override
    protected List<ResponseBean> getDeleteResponses(Filter item)
    {
        // No removal response is built for filters.
        return null;
    }

    @Override
    protected void addLoadedElementViewBeans(List<Filter> newList)
    {
        if(newList != null && !newList.isEmpty())
        {
            // The empty view is hidden as soon as any page brings items.
            mRootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
            mAdapter.addAll(newList);
            mAdapter.notifyDataSetChanged();
            // The selection is applied again after each page, so the stored filter gets
            // highlighted once the page holding it arrives.
            setSelectedItem();
        }
        else
        {
            // A null or empty page shows the empty view.
            mRootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        }
    }

    /*** Clic de suivi */
    @Override
    public View.OnClickListener getNextCtrlClickListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Moving on is blocked until a filter is stored.
                if(mFilter == null)
                {
                    Toast.makeText(getActivity(), R.string.no_supplier_selected, Toast.LENGTH_LONG).show();
                }
                else
                {
                    mListener.onNextClicked();
                }
            }
        };
    }
    //endregion

    //region CLIC
    /*************************
     * GESTION CLIC ELEMENT LIST          *
     *************************/
    // CLIC SUR UN ELEMENT DE LA LISTE ET GESTION DE LA SELECTION
    protected AdapterView.OnItemClickListener mFilterClickedHandler = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Sélection.
            Filter selectedFilter = mAdapter.getItem(position);
            // Order: highlight the row, store the filter and update the result text, then notify
            // the listener with the new response.
            mAdapter.setSelectedPosition(position);

            // Maj du filtre sélectionné.
            setResult(selectedFilter);

            // Maj du contrôle.
            updateControl();
        }
    };
    //endregion
}
