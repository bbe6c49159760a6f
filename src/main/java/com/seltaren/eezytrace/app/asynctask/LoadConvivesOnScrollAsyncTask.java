/*
 * Loads one page of elements for a type control in the background, wraps each as a ConviveBean and
 * posts the page to a Handler with the next offset. The query combines an optional single filter,
 * a label search text, the session section captured at construction, the given element-relation
 * map and the elements that must be included, paged from offset by Constants.LOAD_LIMIT.
 * getListElementsOffsetLimit does the querying and can also be called directly; reloadAdapter then
 * advances or ends paging on the main thread.
 */
package com.seltaren.eezytrace.app.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceAdapter;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.convive.ConviveBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementListRelation;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LoadConvivesOnScrollAsyncTask extends AsyncTask<Void, Void, List<ConviveBean>> {

    private static final Logger mLogger = Logger.getLogger(LoadConvivesOnScrollAsyncTask.class);

    protected TypeControl mTypeControl;
    protected EezyTraceAdapter mAdapter;

    protected Integer offset ;
    protected boolean isSortByDate;
    protected Handler handler = null;
    protected Date mDate;
    protected Section mSection;
    protected String mTextSearch;
    protected Filter mFilter;
    private List<? extends AbstractAuditedDataComponentEntity> mEltToIncludeInResult;
    private Map<Element, List<ElementListRelation>>mPreSaisiesConvives = null;

    public LoadConvivesOnScrollAsyncTask(
            TypeControl typeControl,
            Integer offset,
            String textSearch,
            EezyTraceAdapter eezyAdapter,
            List<? extends AbstractAuditedDataComponentEntity> eltsToInclude,
            Filter filter,
            Date date, Map<Element, List<ElementListRelation>> preSaisiesConvives) {
        this.mTypeControl = typeControl;
        this.offset = offset;
        // The section is read from the session when the task is built, so a later section change
        // does not affect this load.
        this.mSection = SessionApplication.getInstance().getSection();
        this.mAdapter = eezyAdapter;
        this.mTextSearch = textSearch;
        this.mFilter = filter;
        this.mDate = date;
        mPreSaisiesConvives = preSaisiesConvives;
        mEltToIncludeInResult = eltsToInclude;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<ConviveBean> doInBackground(Void... params) {
        // Stays null when a PlatformException is logged, which reloadAdapter treats like an empty
        // page.
        List<ConviveBean> result = null;
        try {
            result = getListElementsOffsetLimit();
        } catch (PlatformException e) {
            mLogger.error("error load data", e);
        }
        return result;
    }


    public List<ConviveBean> getListElementsOffsetLimit() throws PlatformException{
        QueryCondition queryCondition = new QueryCondition();
        // Without a filter, the query receives a null list rather than an empty one.
        List<Filter> filters = null;
        if (mFilter!=null){
            filters = new ArrayList<>();
            filters.add(mFilter);

        }
        queryCondition.setFilters(filters);

        // offset must be non-null here because it is converted with longValue.
        queryCondition.setOffset(offset.longValue());
        queryCondition.setLimit(Constants.LOAD_LIMIT);
        queryCondition.setSortByEditedDate(isSortByDate);
        queryCondition.setLabel(mTextSearch);
        queryCondition.setSection(mSection);
        queryCondition.setMapElementRelations(mPreSaisiesConvives);

        List<ConviveBean> beans = new ArrayList<>();
        // Each returned entity is cast to Element; a null or empty result gives an empty bean
        // list.
        List<? extends AbstractAuditedDataComponentEntity> result = TypeControlHelper.getListElementsOffsetLimitFilter(mTypeControl, mEltToIncludeInResult, queryCondition);
        if(result != null && !result.isEmpty()){
            for (AbstractAuditedDataComponentEntity item : result){
                ConviveBean bean = new ConviveBean();
                bean.setConvive((Element) item);
                beans.add(bean);
            }
        }
        return beans;
    }

    @Override
    protected void onPostExecute(List<ConviveBean> result) {
        super.onPostExecute(result);
        reloadAdapter(result);
    }

    private synchronized void reloadAdapter(List<ConviveBean> result){
        if(result!=null && !result.isEmpty()){
            // Example: from offset 0, a non-empty page moves it to LOAD_LIMIT, then to twice that,
            // and a null or empty page sets -1. The step is always LOAD_LIMIT, even when the page
            // held fewer rows.
            offset = offset + Constants.LOAD_LIMIT.intValue();
        }else{
            offset = -1;
        }
        if(handler != null){
            Message msg = new Message();
            msg.obj = result;
            msg.arg2=offset;
            // arg1 carries the page size, 0 for a null result, and arg2 the next offset; with no
            // handler set, the page is not delivered.
            msg.arg1=result != null ? result.size() : 0;
            handler.sendMessage(msg);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSortByDate(boolean sortByDate) {
        // Read during the background query, so set it before execute.
        this.isSortByDate = sortByDate;
    }
}
