/*
 * Base for paged lists of instances that belong to a type control. On activity creation the
 * element list is reset and the loading spinner is tinted. Pages are loaded by
 * LoadInstancesOnScrollAsyncTask, and its ElementListHandler hands the next offset and the new
 * page back to the subclass through addLoadedElements. Selections reach mListener.onItemSelected
 * as INSTANCE responses: a map for a selection or the bare instance for a removal.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord;

import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceAdapter;
import com.seltaren.eezytrace.app.asynctask.LoadInstancesOnScrollAsyncTask;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceListFragment;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.jsonparam.InstanceQrCodeSearchListInterpreterBean;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.instance.Instance;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class InstanceListFragment<T, A extends EezyTraceAdapter> extends EezyTraceListFragment<A>
{
    //region ATTRIBUTES
    protected Filter mFilter;
    protected List<T> mListElements = new ArrayList<>();
    protected ProgressBar mProgressBar;

    /**
     * Copied into every update response under "multi_selection".
     */
    protected boolean allowMultiChoice = false;

    /**
     * Read again from mData at the start of each load; it stays at its last value, initially null,
     * when mData is null.
     */
    private List<Long> dataTypesToDisplay;
    protected InstanceQrCodeSearchListInterpreterBean mData = null;
    //endregion

    //region ACCESSEURS ACTIVITE
    /**************************
     * INITIALISATIONS        *
     **************************/
    @Override
    protected void initOnCreateView() throws PlatformException {}

    @Override
    protected void initOnActivityCreated() throws PlatformException
    {
        // A fresh list on each activity creation, so earlier elements are not kept.
        mListElements = new ArrayList<>();

        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.loading_progressbar);
        // The layout must contain R.id.loading_progressbar, or this line fails.
        mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.eezyGrayLight), PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected Integer getAnimationRefreshListId() {
        return R.id.swipyrefreshlayout;
    }

    @Override
    protected boolean showFooterBar() {
        return false;
    }
    //endregion

    //region ACCCESSEURS VUE
    /**************************
     * ACCESSEURS VUE         *
     **************************/
    @Override
    protected String getTitleFragment()
    {
        return  LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME);
    }

    @Override
    protected String getSubtitleFragment()
    {
        // Null when the type control or its subtitle is missing or blank; otherwise the translated
        // subtitle.
        return (mControlViewBean.getTypeControl() == null || mControlViewBean.getTypeControl().getSubtitle() == null || mControlViewBean.getTypeControl().getSubtitle().trim().isEmpty() ? null : LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.SUBTITLE));
    }

    @Override
    protected void noElementLoaded()
    {
        mProgressBar.setVisibility(View.GONE);
    }


    public abstract void addLoadedElements(List<T> elements);
    //endregion

    //region COMMUNICATION AVEC LE FRAGMENT PARENT
    /***************************************
     * COMMUNICATION AVEC LE FRAGMENT PARENT      *
     ***************************************/
    protected void updateControl(Instance instance, boolean state)
    {
        // state picks the response kind: true sends the update map, false sends a removal for the
        // same instance.
        List<ResponseBean> responseList = state ? getUpdateResponses(instance, state) : getDeleteResponses(instance);

        mListener.onItemSelected(mControlViewBean, this, responseList);
    }

    protected List<ResponseBean> getUpdateResponses(Instance instance, boolean state)
    {
        List<ResponseBean> responseList = new ArrayList<>();
        ResponseBean responseBean;

        Map<String, Object> resultMap = new HashMap<>();

        // The map carries the instance, the multi-choice flag, the element list type and the
        // current filter.
        resultMap.put("instance_resp", instance);
        resultMap.put("multi_selection", allowMultiChoice);

        // The element type is derived from the code of the control's element list.
        resultMap.put("elementType", EnumElementList.getEnumTypeFromCode(mControlViewBean.getElementList().getCode()));
        resultMap.put("filter", mFilter);


        responseBean = new ResponseBean(true, EnumTypeResponse.INSTANCE, resultMap);
        responseList.add(responseBean);
        return responseList;
    }

    protected List<ResponseBean> getDeleteResponses(Instance itemDeleted)
    {
        // The removal response holds the instance itself, not a map, and its flag is false.
        ResponseBean responseBean = new ResponseBean(false, EnumTypeResponse.INSTANCE, itemDeleted);
        List<ResponseBean> responseList = new ArrayList<>();
        responseList.add(responseBean);
        return responseList;
    }
    //endregion

    @Override
    protected void startAsyncTaskToLoadElements() throws IllegalStateException
    {
        if (mData != null) {
            dataTypesToDisplay = mData.getDataTypesToDisplayInList();
        }
        // Loading starts at the current offset; the adapter is passed so the task can work with
        // the list already shown.
        LoadInstancesOnScrollAsyncTask task = new LoadInstancesOnScrollAsyncTask(mTypeControl, mOffset, null, mAdapter, dataTypesToDisplay);
        task.setHandler(new ElementListHandler(this));
        task.execute();
    }


    //region DETECTION PASSAGE EN FIN DE LISTE
    /**************************
     * HANDLER POUR SCROLLER  *
     **************************/
    protected static class ElementListHandler extends Handler
    {
        /**
         * A weak reference, so a pending message does not keep a destroyed fragment alive.
         */
        private final WeakReference<InstanceListFragment> mFragment;

        public ElementListHandler(InstanceListFragment fragment) {
            mFragment = new WeakReference<InstanceListFragment>(fragment);
        }

        // Méthode appelée lorsque le message est émis
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            // get() returns null once the fragment has been collected; the message is then
            // dropped.
            InstanceListFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }
            // arg2 carries the offset for the next page, and setLoadElements(true) is called
            // before the page is handed over.
            fragment.setOffset((long) msg.arg2);
            fragment.setLoadElements(true);

            // msg.obj is used as a raw List and passed unchecked to the subclass.
            List newList = (List) msg.obj;
            fragment.addLoadedElements(newList);
        }
    }
    //endregion


    public interface OnInstanceSelectedListener {
        void onInstanceSelected(Instance instance, Boolean isSingleSelectionElement);
    }
}
