/*
 * Counts expired product tracking records for a given list of type records in the session section,
 * using one DAO query, and publishes one count per type record to the TypeRecordsAdapter. A row
 * whose origin id is set belongs to a record derived from another type record, and its count is
 * folded into the origin's row. createMapFromExpiredResponses builds the origin-to-count map
 * first. The main loop then reads entries from that map and removes them, so what gets published
 * depends on the order of the rows.
 */
package com.seltaren.eezytrace.app.asynctask.productTracking;

import android.os.AsyncTask;

import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.TypeRecordsAdapter;
import com.seltaren.eezytrace.beans.adapter.ExpiredProductTrackingByTypeRecordBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.TypeRecordViewBean;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.log.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountExpiredProductTrackingByTypeRecordAsyncTask extends AsyncTask<Void, ExpiredProductTrackingByTypeRecordBean, Void> {

    //Region properties
    private final WeakReference<RecyclerView> mRecyclerView;
    private int mCountTotal;
    private List<TypeRecordViewBean> mTypeRecordBeans;
    /**
     * Maps an origin type record id to the expired count of a derived row; it is rebuilt on each
     * run and consumed by the main loop.
     */
    private Map<Long,Long> mapCount;

    private static final Logger mLogger = Logger.getLogger(CountExpiredProductTrackingByTypeRecordAsyncTask.class);
    //EndRegion


    public CountExpiredProductTrackingByTypeRecordAsyncTask(RecyclerView recyclerViewProcessus, List<TypeRecordViewBean> pTypeRecordBeans) {
        this.mRecyclerView = new WeakReference<RecyclerView>(recyclerViewProcessus);
        this.mTypeRecordBeans = pTypeRecordBeans;
        this.mCountTotal = 0;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {

              List<ExpiredProductTrackingByTypeRecordBean> expiredResponses = ProductTrackingRecordDAO.getInstance().findExpiredProductTracking(mTypeRecordBeans, SessionApplication.getInstance().getSectionViewBean());
              if (expiredResponses != null && !expiredResponses.isEmpty()) {
                  createMapFromExpiredResponses(expiredResponses);
                  // Example with an origin row of id 5 and count 3, and a derived row with origin
                  // 5 and count 2. If the origin row comes first, it publishes 5 with 5 and
                  // removes the entry, so the derived row publishes nothing. If the derived row
                  // comes first, it publishes 5 with 2, then the origin row publishes 5 with 5, so
                  // the adapter gets two updates for 5.
                  for(ExpiredProductTrackingByTypeRecordBean recordBean : expiredResponses){
                      if(recordBean.getTypeRecordFromOriginId() != null){
                          mCountTotal += recordBean.getCountExpired();
                          // A derived row is published under its origin's id with only its own
                          // count, unless the origin row has already been published with the sum.
                          if(mapCount.containsKey(recordBean.getTypeRecordFromOriginId())){
                              publishProgress(new ExpiredProductTrackingByTypeRecordBean(recordBean.getTypeRecordFromOriginId(), recordBean.getCountExpired()));
                          }
                      } else {
                          if(mapCount.get(recordBean.getTypeRecordId()) != null){
                              int countFromOrigin = mapCount.get(recordBean.getTypeRecordId()).intValue();
                              // Taking the entry out stops any later derived row of this origin
                              // from publishing its own count alone.
                              mapCount.remove(recordBean.getTypeRecordId());
                              // The bean from the DAO list is changed in place before being
                              // published.
                              recordBean.setCountExpired(recordBean.getCountExpired() + countFromOrigin);
                              mCountTotal += countFromOrigin;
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
     * Maps each origin type record id to the expired count of the records coming from it
     */
    private void createMapFromExpiredResponses(List<ExpiredProductTrackingByTypeRecordBean> expiredResponses) {
        mapCount = new HashMap<Long, Long>();
        for(ExpiredProductTrackingByTypeRecordBean recordBean : expiredResponses){
            if(recordBean.getTypeRecordFromOriginId() != null){
                // When several derived rows share an origin, put keeps only the last row's count.
                mapCount.put(recordBean.getTypeRecordFromOriginId(), recordBean.getCountExpired());
            }
        }
    }

    @Override
    protected void onProgressUpdate(ExpiredProductTrackingByTypeRecordBean... values) {
        super.onProgressUpdate(values);
        ExpiredProductTrackingByTypeRecordBean recordBean = values[0];
        RecyclerView typeRecordRecyclerView = mRecyclerView.get();
        // Runs on the main thread; if the view is gone or holds another adapter, the update is
        // dropped.
        if (typeRecordRecyclerView != null && recordBean != null && typeRecordRecyclerView.getAdapter() instanceof TypeRecordsAdapter) {
            ((TypeRecordsAdapter) typeRecordRecyclerView.getAdapter()).updateDataInView(typeRecordRecyclerView, recordBean);
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
