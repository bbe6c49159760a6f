/*
 * Lists the elements a control can pick from two sources, a feedstock list and a meals list, each
 * with an optional filter list, and can show a tappable footer for adding a new element.
 * initOnActivityCreated reads the "json_params" argument, loads both element lists and both filter
 * lists through their DAOs, and builds the shared mConditions. countListObjects asks
 * TypeControlHelper for per-source counts and keeps the feedstock count in mFeedstockCount. Both
 * the page query and the scroll async task are then given that value. It is 0 until a count has
 * run.
 */
package com.seltaren.eezytrace.app.fragment.control.control;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.asynctask.LoadListElementFromMultiElementListOnScrollAsyncTask;
import com.seltaren.eezytrace.app.asynctask.LoadTypeRecordsOnScrollAsyncTask;
import com.seltaren.eezytrace.app.fragment.control.preRecord.ElementListFragment;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.jsonparam.RecipeListAddElementBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumTypeFeedstock;
import com.seltaren.eezytrace.common.enums.bean.EnumMultiListBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.element.ElementListDAO;
import com.seltaren.eezytrace.database.dao.filter.FilterListDAO;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.filter.FilterList;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;

import java.util.ArrayList;
import java.util.List;

public class SearchableElementInControlFromMultiElementListFragment extends SearchableElementInControlFragment {

    protected User mUser;
    protected EditText searchEditText;
    protected String mTextSearch;
    LoadTypeRecordsOnScrollAsyncTask asyncTask;
    protected View mFooterList;
    TextView mFooterText;

    /**
     * True once the footer view has been attached to the list view during initialisation.
     */
    protected boolean footerIsVisible = false;

    /**
     * Set only when the search bar is hidden and adding is allowed, the same case in which the
     * footer is attached below.
     */
    private boolean mForceShowAddButton = false;

    private ElementList mElementListFeedstocks;

    private ElementList mElementListMeals;

    private boolean mIsFeedstockRaw;

    /**
     * Feedstock-only count from the latest countListObjects call. It is 0 before any count and
     * unchanged when the helper returns null.
     */
    private long mFeedstockCount;

    private FilterList mMealsFilterList;

    private FilterList mFeedstockFilterList;

    RecipeListAddElementBean recipeListAddElementBean;

    @Override
    protected Integer getAnimationRefreshListId() {
        return R.id.swipyrefreshlayout;
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        super.initOnActivityCreated();

        // The bean is dereferenced below without a null check, so the fragment must be created
        // with a "json_params" parcelable.
        recipeListAddElementBean = getArguments().getParcelable("json_params");

        if (mAllowAddElement) {
            // Small mode uses the numeric footer layout. Both layouts must contain a
            // newElementName TextView for the lookup that follows.
            if (mDisplaySmallMode) {
                mFooterList = getActivity().getLayoutInflater().inflate(R.layout.listitem_footer_numeric_elementlist, null);
            } else {
                mFooterList = getActivity().getLayoutInflater().inflate(R.layout.listitem_footer_elementlist, null);
            }
            mFooterText = (TextView) mFooterList.findViewById(R.id.newElementName);

            displayFooterText();

            mFooterList.setOnClickListener(mFooterClickListener);

            // Keeps items filling from the top of the list rather than the bottom.
            getListView().setStackFromBottom(false);
        }

        // Only in this case is the footer attached here. The two flags record that it is on screen
        // and must stay there.
        if (mHideSearchBar && mAllowAddElement) {
            // garde la liste footer en bas
            mForceShowAddButton = true;

            getListView().addFooterView(mFooterList);
            footerIsVisible = true;
        }


        // intialize query condition
        mConditions = new QueryCondition();
        // With no mFilter the conditions get null rather than an empty list.
        List<Filter> filters = null;
        if (mFilter != null) {
            filters = new ArrayList<>();
            filters.add(mFilter);
        }
        mConditions.setFilters(filters);
        mConditions.setOffset(mOffset);
        mConditions.setLimit(Constants.LIMIT);
        // The raw or receipt type is fixed from mIsFeedstockRaw at this moment. setFeedstockRaw
        // must therefore be called before this method for the conditions to reflect it.
        mConditions.setEnumTypeFeedstock(mIsFeedstockRaw ? EnumTypeFeedstock.RAW : EnumTypeFeedstock.RECEIPT);

        if (mCodeClientLengthCondition != null) {
            mConditions.setCodeClientLength(mCodeClientLengthCondition);
        }

        if (mHideSearchBar) {

            mRootView.findViewById(R.id.searchViewLayout).setVisibility(View.GONE);

            // Top padding is added only in full mode; small mode keeps the list flush.
            if (!mDisplaySmallMode) {
                addPaddingToListView();
            }
        }

        // Each of the four ids is resolved only when present. An absent id leaves its field null,
        // and the null is passed on to TypeControlHelper and the async task.
        if (recipeListAddElementBean.getElementListFeedstock() != null) {
            mElementListFeedstocks = ElementListDAO.getInstance().findById(recipeListAddElementBean.getElementListFeedstock());
        }

        if (recipeListAddElementBean.getElementListMeals() != null) {
            mElementListMeals = ElementListDAO.getInstance().findById(recipeListAddElementBean.getElementListMeals());
        }

        if (recipeListAddElementBean.getFilterFeedstock() != null) {
            mFeedstockFilterList = FilterListDAO.getInstance().findById(recipeListAddElementBean.getFilterFeedstock());
        }

        if (recipeListAddElementBean.getFilterMeals() != null) {
            mMealsFilterList = FilterListDAO.getInstance().findById(recipeListAddElementBean.getFilterMeals());
        }
    }

    @Override
    public void addPaddingToListView() {
        // On ajoute un décalage en haut du conteneur de recherche
        int dp = 10;
        Resources r = getResources();
        // Converts 10 dp to pixels with the screen density, then truncates. For example, a density
        // of 2.0 gives 20 px and 1.5 gives 15 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        mRootView.findViewById(R.id.search_view_container).setPadding(0, px, 0, 0);
    }

    @Override
    protected long countListObjects(String label) throws PlatformException {
        // The label is written into the shared mConditions, so it also stays set for the next page
        // query.
        mConditions.setLabel(label);
        // injecter les conditions
        List<Pair<EnumMultiListBean, Long>> countListElements = TypeControlHelper.getCountListElementsFromMultiELementList(
                mTypeControl, mElementListFeedstocks, mFeedstockFilterList, mIsFeedstockRaw, mElementListMeals, mMealsFilterList, mConditions);

        // A null result counts as zero elements and leaves mFeedstockCount at its previous value.
        if (countListElements == null) return 0;

        long allCount = 0;
        // Each pair is checked. FEEDSTOCK updates mFeedstockCount, ALL becomes the return value, a
        // null count reads as 0, other keys are ignored and a repeated key keeps its last value.
        // Example: [(FEEDSTOCK, 12), (ALL, 30)] stores 12 and returns 30.
        for (Pair<EnumMultiListBean, Long> pairCount : countListElements) {
            if (pairCount.first == EnumMultiListBean.FEEDSTOCK) {
                mFeedstockCount = pairCount.second != null ? pairCount.second : 0;
            } else if (pairCount.first == EnumMultiListBean.ALL) {
                allCount = pairCount.second != null ? pairCount.second : 0;
            }
        }

        return allCount;
    }

    @Override
    protected boolean canHadObject() {
        return TypeControlHelper.canHadElementSearch(mTypeControl);
    }

    @Override
    protected List<? extends AbstractViewAuditedDataComponentBean> getListOffsetLimitFilter(String label) throws PlatformException {
        // Offset, limit and label are re-applied on every call because mOffset moves as the user
        // scrolls.
        mConditions.setOffset(mOffset);
        mConditions.setLimit(Constants.LIMIT);
        mConditions.setLabel(label);

        // injecter les conditions
        return TypeControlHelper.getListElementViewBeansFromMultiElementListOffsetLimitFilter(
                mTypeControl, null, mElementListFeedstocks, mFeedstockFilterList, mIsFeedstockRaw, mElementListMeals, mMealsFilterList,
                mConditions, mFeedstockCount);
    }

    @Override
    protected void startAsyncTaskToLoadElements() throws IllegalStateException {
        // The task is built from the fragment fields, including the current mOffset and
        // mFeedstockCount, and is not given mConditions.
        LoadListElementFromMultiElementListOnScrollAsyncTask asyncTask = new LoadListElementFromMultiElementListOnScrollAsyncTask(
                mTypeControl, mOffset, null, mElementListFeedstocks, mFeedstockFilterList, mIsFeedstockRaw,
                mElementListMeals, mMealsFilterList, mFeedstockCount);
        asyncTask.setSortByDate(false);
        // Loaded elements come back through ElementListFragment's handler bound to this fragment.
        asyncTask.setHandler(new ElementListFragment.ElementListHandler(this));
        asyncTask.execute();
    }

    /**
     * Later count and page loads read this flag directly, but the feedstock type already stored in
     * mConditions does not change.
     */
    public void setFeedstockRaw(boolean isFeedstockRaw) {
        mIsFeedstockRaw = isFeedstockRaw;
    }
}
