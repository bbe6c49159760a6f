/*
 * Fills a list view with Instance rows that show the label, the custom name with the unique code,
 * and the date and time of the instance's last activity. When the configured data type is the
 * updated-quantity type, a background task also loads initial and current quantities. Rows reuse
 * ViewHolder objects through the view tag, and the holder's id ties each background result to the
 * instance it was started for. A label filter replaces the filtered list that getItem and getCount
 * read. Selected rows, found by idOnTablet, get the selected background.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.api.v3.bean.data.instance.InstanceQuantityDataBean;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceMultipleAdapter;
import com.seltaren.eezytrace.app.helper.InstanceHelper;
import com.seltaren.eezytrace.common.enums.EnumDataTypeCode;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.common.DataTypeDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceEventDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.instance.InstanceData;
import com.seltaren.eezytrace.models.instance.InstanceEvent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InstanceListAdapter extends EezyTraceMultipleAdapter<Instance> {

    protected static final Logger mLogger = Logger.getLogger(InstanceListAdapter.class);

    private ElementFilter mElementFilter;
    /**
     * Starts as the constructor's list itself. getItem and getCount read only this list, so
     * positions refer to the filtered view.
     */
    private List<Instance> mFilteredList;
    private final SimpleDateFormat mDateFormat;
    private final SimpleDateFormat mTimeFormat;
    /**
     * Data type id. Quantities are loaded only when its code is QUANTITY_UPDATED; null turns
     * loading off.
     */
    private final Long mInstanceDataTypeToDisplay;

    public InstanceListAdapter(Context context, int resourceLayout, List<Instance> instanceList, Integer selectedPosition, Long instanceDataTypeToDisplay) {
        super(context, resourceLayout, instanceList);
        mFilteredList = instanceList;
        if (selectedPosition != null)
            setSelectedPosition(java.util.Collections.singletonList(instanceList.get(selectedPosition)));
        // Both formats read their patterns from string resources and use the device default
        // locale.
        mDateFormat = new SimpleDateFormat(context.getString(R.string.date_without_year_format), Locale.getDefault());
        mTimeFormat = new SimpleDateFormat(context.getString(R.string.date_time_format), Locale.getDefault());
        mInstanceDataTypeToDisplay = instanceDataTypeToDisplay;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder v;
        View view;
        // A new row inflates the layout and caches its views in a holder stored as the tag. A
        // recycled row takes the holder back from the tag.
        if (convertView == null) {
            view = mLayoutInflater.inflate(mResourceLayout, parent, false);
            v = new ViewHolder();
            v.objectNameTextView = (TextView) view.findViewById(R.id.instanceName);
            v.codeTextView = (TextView) view.findViewById(R.id.product_code);
            v.creationDateInstanceTextView = (TextView) view.findViewById(R.id.product_creation_date);
            v.creationTimeInstanceTextView = (TextView) view.findViewById(R.id.product_creation_time);
            v.instanceQuantityInit = (TextView) view.findViewById(R.id.instanceQuantityInit);
            v.instanceQuantityUpdated = (TextView) view.findViewById(R.id.productStateValue);
            view.setTag(v);
        } else {
            view = convertView;
            v = (ViewHolder) convertView.getTag();
        }

        Instance objectNameObject = getItem(position);

        String serial = objectNameObject.getInstanceUniqueCode();
        String instanceDesc = objectNameObject.getCustomName();
        // For example, custom name "Tank" and code "A12" give "Tank - A12". Without a custom name
        // only the code shows.
        if (instanceDesc != null){
            instanceDesc = instanceDesc.concat(" - "+serial);
        } else {
            instanceDesc = objectNameObject.getInstanceUniqueCode();
        }

        v.codeTextView.setText(instanceDesc);
        v.objectNameTextView.setText(objectNameObject.getLabel());
        // Recorded so that a quantity task finishing later can tell whether this holder still
        // shows the same instance.
        v.id = objectNameObject.getIdOnTablet();

        //Initialize date and time which are displayed in the instance line
        String date = null;
        String time = null;

        //Search last instance event for instance in list
        InstanceEvent lastInstanceEvent;
        try {
            lastInstanceEvent = InstanceEventDAO.getInstance().findLastEventOfInstance(objectNameObject);
            // Shows the previous-event timestamp of the last event when there is one, otherwise
            // the creation date. If the lookup throws, date and time stay null and the views are
            // cleared.
            if ((lastInstanceEvent!= null) && (lastInstanceEvent.getPreviousEventTimestamp() != null)) {
                Date previousEventTimestamp = lastInstanceEvent.getPreviousEventTimestamp();
                date = mDateFormat.format(previousEventTimestamp);
                time = mTimeFormat.format(previousEventTimestamp);
            } else {
                date = mDateFormat.format(objectNameObject.getCreationDate());
                time = mTimeFormat.format(objectNameObject.getCreationDate());
            }
        } catch (DatabaseException e) {
            mLogger.error("error while getting last instance Event", new PlatformException(1, "error while getting last instance Event",e));
        }
        v.creationDateInstanceTextView.setText(date);
        v.creationTimeInstanceTextView.setText(time);

        try {
            // A task starts on every bind, including rebinds of the same row, and the data type is
            // read from the database each time.
            if (mInstanceDataTypeToDisplay != null && DataTypeDAO.getInstance().findById(mInstanceDataTypeToDisplay).getCode().compareTo(EnumDataTypeCode.QUANTITY_UPDATED) == 0) {
                // A recycled row may get a result from an earlier task meant for another instance,
                // since the holder is shared; the task skips it when the holder's id has changed.
                new GetQuantityDataAsyncTask(v, objectNameObject).execute();
            }
        } catch (DatabaseException e) {
            mLogger.error("error while getting data to display", new PlatformException(1, "error while getting data to display", e));
        }

        // Selection is looked up by idOnTablet, the same id getId returns. Selected rows also
        // disable the name text.
        boolean elementViewBeanSelected = mSelectedElementViewBeanIds.get(objectNameObject.getIdOnTablet()) != null;
        if (elementViewBeanSelected) {
            view.setBackgroundResource(R.drawable.fragment_listitem_selector_selected);
            view.setSelected(true);
            v.objectNameTextView.setEnabled(false);
        } else {
            view.setBackgroundResource(R.drawable.fragment_listitem_selector);
            view.setSelected(false);
            v.objectNameTextView.setEnabled(true);
        }
        return view;
    }

    @Override
    protected Integer getId(Instance elementViewBean) {
        // idOnTablet serves as the instance's identity for selection.
        return elementViewBean.getIdOnTablet();
    }

    @Override
    public Instance getItem(int position) {
        return mFilteredList.get(position);
    }

    @Override
    public int getCount() {
        return mFilteredList.size();
    }

    private class ElementFilter<T> extends Filter {

        /**
         * Runs off the UI thread. Labels match case-insensitively as substrings, so "lot" matches
         * "Milk Lot 3". A null or empty constraint returns the full list. Each pass scans the full
         * list rather than the previous result, so both narrowing and widening the text work.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults mFilterResults = new FilterResults();
            if (constraint != null && constraint.length() > 0) {

                List<Instance> filterList = new ArrayList<>();
                for (Instance o : mElementViewBeans) {
                    if (o.getLabel().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filterList.add(o);
                    }
                }
                mFilterResults.count = filterList.size();
                mFilterResults.values = filterList;

            } else {
                mFilterResults.count = mElementViewBeans.size();
                mFilterResults.values = mElementViewBeans;
            }
            return mFilterResults;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults resultValue) {
            // Runs on the UI thread, swapping the list the adapter reads and then redrawing.
            mFilteredList = (List<Instance>) resultValue.values;
            notifyDataSetChanged();

        }

    }

    @Override
    public Filter getFilter() {
        // A single filter is created on first use and reused afterwards.
        if (mElementFilter == null) {
            mElementFilter = new ElementFilter();
        }
        return mElementFilter;
    }


    /*
     * Simple static class to optimize the display of the list of instances
     */
    public static class ViewHolder {
        TextView objectNameTextView;
        TextView codeTextView;
        TextView creationDateInstanceTextView;
        TextView creationTimeInstanceTextView;
        public TextView instanceQuantityInit;
        public TextView instanceQuantityUpdated;
        /**
         * Id of the instance last bound to this holder. GetQuantityDataAsyncTask compares it
         * before writing.
         */
        long id;
    }

    protected class GetQuantityDataAsyncTask extends AsyncTask<Void, Void, InstanceQuantityDataBean> {

        Instance mInstance;
        private ViewHolder v;

        public GetQuantityDataAsyncTask(ViewHolder v, Instance instance) {
            super();
            this.v = v;
            this.mInstance = instance;
        }

        @Override
        protected InstanceQuantityDataBean doInBackground(Void... params) {

            InstanceQuantityDataBean map = new InstanceQuantityDataBean();
            try {
                List<InstanceData> instanceDatas = InstanceHelper.getLastInstanceDataFromDataType(mContext, mInstance, DataTypeDAO.getInstance().findNameWithCode(EnumDataTypeCode.QUANTITY_UPDATED));
                if (instanceDatas.size() > 0) {
                    if (instanceDatas != null && instanceDatas.size() == 1){
                        map.setQuantityInit(instanceDatas.get(0).getDataFloat());
                        map.setQuantityUpdated(instanceDatas.get(0).getDataFloat());
                        map.setUnity(instanceDatas.get(0).getDataUnit());
                    } else {
                        map.setQuantityInit(instanceDatas.get(instanceDatas.size()-1).getDataFloat());
                        map.setQuantityUpdated(instanceDatas.get(0).getDataFloat());
                        map.setUnity(instanceDatas.get(0).getDataUnit());
                    }
                    mInstance.setInstanceQuantityDataBean(map);
                } else{
                    return map;
                }
            } catch (DatabaseException e) {
                e.printStackTrace();
            }
            return map;
        }

        @Override
        protected void onPostExecute(InstanceQuantityDataBean map) {
            super.onPostExecute(map);
            // The holder may have been rebound to another instance while the task ran; in that
            // case the result is dropped.
            if (v.id != mInstance.getIdOnTablet()) {
                return;
            }
            // The initial line is the resource label followed by the value, then a space and the
            // unit when there is one. For example, 10.0 and "kg" give the label followed by "10.0
            // kg".
            if (map.getQuantityInit() != null) {
                if (map.getUnity() != null){
                    v.instanceQuantityInit.setText(mContext.getResources().getString(R.string.instance_quantity_init).concat(String.valueOf(map.getQuantityInit())).concat(" "+map.getUnity()));
                } else {
                    v.instanceQuantityInit.setText(mContext.getResources().getString(R.string.instance_quantity_init).concat(" "+map.getQuantityInit()));
                }
                v.instanceQuantityInit.setVisibility(View.VISIBLE);
            }
            if (map.getQuantityInit() != null) {
                // Shows up to three decimals with the unit appended without a space. For example,
                // 1.23456 and "kg" give "1.235kg".
                DecimalFormat df = new DecimalFormat("#.###");
                if (map.getUnity() != null){
                    v.instanceQuantityUpdated.setText(String.valueOf(df.format(map.getQuantityUpdated())).concat(map.getUnity()));
                } else {
                    v.instanceQuantityUpdated.setText(String.valueOf(df.format(map.getQuantityUpdated())));
                }
                v.instanceQuantityUpdated.setVisibility(View.VISIBLE);
            }else {
                v.instanceQuantityInit.setVisibility(View.GONE);
                v.instanceQuantityUpdated.setVisibility(View.GONE);
            }

        }
    }
}
