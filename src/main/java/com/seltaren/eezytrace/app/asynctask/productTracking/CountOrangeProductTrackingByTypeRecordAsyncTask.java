/*
 * Counts orange product tracking records for a given list of type records in the session section
 * and publishes one count per type record to the TypeRecordsAdapter. Responses from one DAO query
 * per type record are gathered into one list. Rows carrying an origin id belong to records derived
 * from another type record, and their counts are added to the origin's row.
 * createMapFromExpiredResponses must run before the main loop, which reads the map without
 * removing entries, so the outcome does not depend on row order.
 */
package com.seltaren.eezytrace.app.asynctask.productTracking;

import android.os.AsyncTask;

import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.TypeRecordsAdapter;
import com.seltaren.eezytrace.beans.adapter.OrangeProductTrackingByTypeRecordBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.TypeRecordViewBean;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountOrangeProductTrackingByTypeRecordAsyncTask extends AsyncTask<Void, OrangeProductTrackingByTypeRecordBean, Void> {

    //Region properties
    private final WeakReference<RecyclerView> mRecyclerView;
    private List<TypeRecordViewBean> mTypeRecordBeans;
    /**
     * Maps an origin type record id to the orange count of a derived row; it is filled before the
     * main loop and only read there.
     */
    private Map<Long,Long> mapCount;

    private static final Logger mLogger = Logger.getLogger(CountOrangeProductTrackingByTypeRecordAsyncTask.class);
    //EndRegion


    public CountOrangeProductTrackingByTypeRecordAsyncTask(RecyclerView recyclerViewProcessus, List<TypeRecordViewBean> pTypeRecordBeans) {
        this.mRecyclerView = new WeakReference<RecyclerView>(recyclerViewProcessus);
        this.mTypeRecordBeans = pTypeRecordBeans;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {

              List<OrangeProductTrackingByTypeRecordBean> orangeResponses = new ArrayList<>();
            for(TypeRecordViewBean recordBean : mTypeRecordBeans){
                orangeResponses.addAll(ProductTrackingRecordDAO.getInstance().findOrangeProductTracking(recordBean, SessionApplication.getInstance().getSectionViewBean()));
            }
              // With no rows at all, no adapter update is sent.
              if (!orangeResponses.isEmpty()) {
                  createMapFromExpiredResponses(orangeResponses);
                  // Example with an origin row of id 5 and count 3, and a derived row with origin
                  // 5 and count 2. The derived row finds the origin row and publishes nothing,
                  // while the origin row publishes 5 with 5, in either order. Without the origin
                  // row, the derived row alone publishes 5 with 2.
                  for(OrangeProductTrackingByTypeRecordBean recordBean : orangeResponses){
                      if(recordBean.getTypeRecordFromOriginId() != null){
                          // A derived row is published under its origin's id with only its own
                          // orange count when the origin has no row of its own.
                          if(!hasOriginRow(orangeResponses, recordBean.getTypeRecordFromOriginId())){
                              publishProgress(new OrangeProductTrackingByTypeRecordBean(recordBean.getTypeRecordFromOriginId(), recordBean.getCountOrange()));
                          }
                      } else {
                          if(mapCount.get(recordBean.getTypeRecordId()) != null){
                              // The long map value is narrowed to int before being added.
                              int countFromOrigin = mapCount.get(recordBean.getTypeRecordId()).intValue();
                              // The response bean is changed in place; hasOriginRow checks only
                              // ids, so this does not affect later checks.
                              recordBean.setCountOrange(recordBean.getCountOrange() + countFromOrigin);
                              publishProgress(recordBean);
                          }else{
                              publishProgress(recordBean);
                          }
                      }
                  }
              }
        } catch (DatabaseException e) {
            mLogger.error("Error during count OnGoing record group by processus.", e);
        }
        return null;
    }

    /**
     * Tells whether the responses contain a row for the given origin type record itself
     */
    private boolean hasOriginRow(List<OrangeProductTrackingByTypeRecordBean> pOrangeResponses, Long pOriginId) {
        // This is a linear scan for each derived row, so the main loop's work grows with the
        // square of the row count.
        for(OrangeProductTrackingByTypeRecordBean bean : pOrangeResponses){
            if(bean.getTypeRecordFromOriginId() == null && pOriginId.equals(bean.getTypeRecordId())){
                return true;
            }
        }
        return false;
    }

    /**
     * Maps each origin type record id to the orange count of the records coming from it
     */
    private void createMapFromExpiredResponses(List<OrangeProductTrackingByTypeRecordBean> pOrangeResponses) {
        mapCount = new HashMap<Long, Long>();
        for(OrangeProductTrackingByTypeRecordBean recordBean : pOrangeResponses){
            if(recordBean.getTypeRecordFromOriginId() != null){
                // When several derived rows share an origin, only the last one's count is kept
                // here. When the origin has no row, each of those rows still publishes its own
                // count under the origin id.
                mapCount.put(recordBean.getTypeRecordFromOriginId(), recordBean.getCountOrange());
            }
        }
    }

    @Override
    protected void onProgressUpdate(OrangeProductTrackingByTypeRecordBean... values) {
        super.onProgressUpdate(values);
        OrangeProductTrackingByTypeRecordBean recordBean = values[0];
        RecyclerView typeRecordRecyclerView = mRecyclerView.get();
        // The update is dropped if the view has been collected or its adapter is not a
        // TypeRecordsAdapter.
        if (typeRecordRecyclerView != null && recordBean != null && typeRecordRecyclerView.getAdapter() instanceof TypeRecordsAdapter) {
            ((TypeRecordsAdapter) typeRecordRecyclerView.getAdapter()).updateDataInView(typeRecordRecyclerView, recordBean);
        }
    }

}
