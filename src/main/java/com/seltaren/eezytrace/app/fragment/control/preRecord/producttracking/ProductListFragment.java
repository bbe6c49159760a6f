/*
 * Abstract base for fragments that list product tracking records, where T is the element type and
 * A is the adapter type. startAsyncTaskToLoadElements starts a NewProductTrackingScrollAsyncTask
 * from the current offset with the configured element list, record type and element enum. The task
 * reports back through ElementListHandler, which sets the new offset and calls setLoadElements.
 * When a record is chosen, updateControl sends response beans to the listener. Subclasses must
 * supply addLoadedElements.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord.producttracking;

import android.os.Handler;
import android.os.Message;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceAdapter;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceListFragment;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ProductListFragment<T, A extends EezyTraceAdapter> extends EezyTraceListFragment<A> {

    /**
     * Recreated empty in initOnActivityCreated, so any elements added before that call are
     * discarded.
     */
    protected List<T>        mListElements = new ArrayList<T>();
    protected Filter mFilter;
    protected ElementList elementList;
    protected EnumElementList enumElementList;

    @Override
    protected void initOnCreateView() throws PlatformException {

    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        mListElements = new ArrayList<>();
    }

    @Override
    protected Integer getAnimationRefreshListId() {

        return R.id.swipyrefreshlayout;
    }

    @Override
    protected String getTitleFragment() {
        return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME);
    }

    @Override
    protected String getSubtitleFragment() {
        // Returns a translated subtitle only when mTypeControl is set, the control bean's type
        // control has a subtitle and mTypeControl's subtitle is not blank; otherwise the fragment
        // gets no subtitle.
        if(this.mTypeControl != null && mControlViewBean.getTypeControl().getSubtitle() != null && !mTypeControl.getSubtitle().trim().isEmpty()) {
            return LocaleHelper.getInstance().getTrad(this.mTypeControl, EnumParamTranslateFieldName.SUBTITLE);
        }
        return null;
    }

    @Override
    protected boolean showFooterBar() {
        return false;
    }

    @Override
    protected void startAsyncTaskToLoadElements() throws IllegalStateException {
        // Loads from mOffset with an empty string argument, using the element list, record type
        // and enum set through the setters below; these should be set before this runs.
        NewProductTrackingScrollAsyncTask task = new NewProductTrackingScrollAsyncTask(
            this.mOffset, "", mAdapter, this.elementList,
            this.mTypeRecord, this.enumElementList, true, false);
        // The task reports completion through this handler.
        task.setHandler(new ElementListHandler(this));
        task.execute();
    }


    protected void updateControl(ProductTrackingRecord productTrackingRecord, final boolean addItem) {
        // Adding builds an INSTANCE response; removing sends the listener null from
        // getDeleteResponses.
        List<ResponseBean> responseBeans = addItem ? getUpdateResponses(productTrackingRecord, addItem) : getDeleteResponses();
        this.mListener.onItemSelected(mControlViewBean, this, responseBeans);
    }

    protected List<ResponseBean> getUpdateResponses(ProductTrackingRecord productTrackingRecord, final boolean addItem) {

        List<ResponseBean> responseBeans = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();

        // The selected record goes under "instance_resp", together with the element type resolved
        // from the control's element list code and the current filter.
        params.put("instance_resp", productTrackingRecord);
        params.put("elementType", EnumElementList
            .getEnumTypeFromCode(this.mControlViewBean.getElementList().getCode()));
        params.put("filter", mFilter);
        responseBeans.add(new ResponseBean(true, EnumTypeResponse.INSTANCE, params));
        return responseBeans;
    }

    protected List<ResponseBean> getDeleteResponses() {

        // Returns null in every case.
        return null;
    }

    public abstract void addLoadedElements(List<T> elements);

    public void setElementList(final ElementList elementList) {
        this.elementList = elementList;
    }

    public void setEnumElementList(final EnumElementList elementList) {
        this.enumElementList = elementList;
    }

    public void setTypeRecord(final TypeRecord typeRecord) {

        this.mTypeRecord = typeRecord;
    }

    /**
     * Holds the fragment only weakly, so a pending message does not keep a closed fragment alive.
     */
    protected static class ElementListHandler extends Handler {

        private final WeakReference<ProductListFragment> mFragment;

        public ElementListHandler(final ProductListFragment fragment) {
            this.mFragment = new WeakReference<ProductListFragment>(fragment);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // get() returns null once the fragment has been collected; the message is then
            // dropped.
            final ProductListFragment fragment = this.mFragment.get();
            if (fragment == null) {
                return;
            }
            // msg.arg2 carries the next offset, widened to long for setOffset.
            fragment.setOffset(Integer.valueOf(msg.arg2).longValue());

            fragment.setLoadElements(true);
        }
    }
}
