/*
 * Loads one page of LIBRE_SERVICE product tracking records from the DAO and appends it to a
 * DereferenceLSListAdapter. The DAO call uses the current offset, Constants.LIMIT as page size and
 * the filter enum. onPostExecute moves the offset forward by Constants.LOAD_LIMIT, or to -1 when
 * the page is empty, refreshes the adapter and posts the offset and page size to the handler. A
 * cancelled task leaves the adapter and offset untouched.
 */
package com.seltaren.eezytrace.app.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.seltaren.eezytrace.app.adapter.DereferenceLSListAdapter;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingRecordFilter;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.productTracking.EnumProductTrackingType;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ProductTrackingDereferencementScrollAsyncTask extends AsyncTask<Void, Void, List<ProductTrackingRecord>> {

    private final ElementList mElementList;
    private final EnumElementList mEnumElementList;
    private final TypeRecord mTypeRecord;
    private final EnumProductTrackingRecordFilter mEnumProductTrackingRecordFilter;
    private Long offset;
    private String mFilter_str;
    private DereferenceLSListAdapter mAdapter;
    private Handler handler = null;

    public ProductTrackingDereferencementScrollAsyncTask(Long offset, String mFilter_str, ElementList
            pElementList, EnumElementList pEnumElementList, TypeRecord pTypeRecord, DereferenceLSListAdapter pAdapter, EnumProductTrackingRecordFilter pEnumProductTrackingRecordFilter) {
        super();
        this.offset = offset;
        this.mAdapter = pAdapter;
        this.mFilter_str = mFilter_str;
        mElementList = pElementList;
        mEnumElementList = pEnumElementList;
        mTypeRecord = pTypeRecord;
        mEnumProductTrackingRecordFilter = pEnumProductTrackingRecordFilter;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    @Override
    protected List<ProductTrackingRecord> doInBackground(Void... params) {
        // Empty fallback: an SQLException or IOException prints its stack trace and returns this
        // list, which ends paging.
        List<ProductTrackingRecord> list = new ArrayList<>();
        try {

            // Rows are read from offset, at most Constants.LIMIT of them, restricted by the
            // element list, type record, list kind and filter enum.
            list = ProductTrackingRecordDAO.getInstance().findAllProductTrackingWithFiltersOffsetLimit("", EnumProductTrackingType.LIBRE_SERVICE, mElementList, mTypeRecord, mEnumElementList, offset, Constants.LIMIT, mEnumProductTrackingRecordFilter);


        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<ProductTrackingRecord> result) {
        super.onPostExecute(result);
        // Cancellation skips every adapter, offset and handler update.
        if (!isCancelled()) {
            if (result != null && !result.isEmpty()) {
                mAdapter.addAll(result);
                // Example: offset 0 becomes LOAD_LIMIT, the start for the next scroll task.
                offset += Constants.LOAD_LIMIT;
            } else {
                // -1 marks that no further page exists.
                offset = -1L;
            }

            // The adapter is refreshed even when no rows were added.
            mAdapter.notifyDataSetChanged();
            if (handler != null) {
                Message msg = new Message();
                // obj carries the Long offset and arg1 the number of rows in this page.
                msg.obj = offset;
                msg.arg1 = result.size();
                handler.sendMessage(msg);
            }
        }


    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }


}
