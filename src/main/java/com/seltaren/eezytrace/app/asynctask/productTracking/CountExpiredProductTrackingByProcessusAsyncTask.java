/*
 * Computes, for each processus in the given list, the total of expired product tracking records
 * across the type records of the session profile and section, and pushes each total to the
 * ProcessusAdapter as soon as it is found. The database work runs in doInBackground. Each
 * per-processus result crosses to the main thread through publishProgress and onProgressUpdate,
 * which reaches the RecyclerView through a weak reference. Nothing is done when the session has no
 * profile.
 */
package com.seltaren.eezytrace.app.asynctask.productTracking;

import android.os.AsyncTask;

import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezyandroidlib.helper.BeanHelper;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.ProcessusAdapter;
import com.seltaren.eezytrace.beans.ProcessusBean;
import com.seltaren.eezytrace.beans.adapter.ExpiredProductTrackingByTypeRecordBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.TypeRecordViewBean;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.log.Logger;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class CountExpiredProductTrackingByProcessusAsyncTask extends AsyncTask<Void, ExpiredProductTrackingByTypeRecordBean, Void> {

    //Region properties
    private final WeakReference<RecyclerView> mRecyclerView;
    private Long mCountTotal;
    private List<ProcessusBean> mProcessusBeans;
    private Map<Long,Long> mapCount;

    private static final Logger mLogger = Logger.getLogger(CountExpiredProductTrackingByProcessusAsyncTask.class);
    //EndRegion


    public CountExpiredProductTrackingByProcessusAsyncTask(RecyclerView recyclerViewProcessus, List<ProcessusBean> pProcessusBean) {
        this.mRecyclerView = new WeakReference<RecyclerView>(recyclerViewProcessus);
        this.mProcessusBeans = pProcessusBean;
        this.mCountTotal = 0L;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            if (SessionApplication.getInstance().getProfile() != null) {
                for (ProcessusBean bean : mProcessusBeans) {
                    List<TypeRecordViewBean> data = BeanHelper.toBeanList(TypeRecordDAO.getInstance().findByProfileAndProcessus(bean.getProcessus().getId(), SessionApplication.getInstance().getProfile().getId(), SessionApplication.getInstance().getSection()), TypeRecordViewBean.class);
                    List<ExpiredProductTrackingByTypeRecordBean> expiredResponses = ProductTrackingRecordDAO.getInstance().findExpiredProductTracking(data, SessionApplication.getInstance().getSectionViewBean());
                    // Reset for each processus, so each published total covers only that
                    // processus. Example: expired counts 2 and 4 give a bean with the processus id
                    // and 6.
                    mCountTotal = 0L;
                    // A processus with no expired rows gets no update at all, so its row keeps
                    // whatever the adapter already shows.
                    if (expiredResponses != null && !expiredResponses.isEmpty()) {
                        for(ExpiredProductTrackingByTypeRecordBean expiredProductTrackingByTypeRecordBean : expiredResponses){
                            mCountTotal += expiredProductTrackingByTypeRecordBean.getCountExpired();
                        }
                        publishProgress(new ExpiredProductTrackingByTypeRecordBean(bean.getProcessus().getId(), mCountTotal));
                    }
                }
            }
        } catch (DatabaseException e) {
            mLogger.error("Error during count OnGoing record group by processus.", e);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(ExpiredProductTrackingByTypeRecordBean... values) {
        super.onProgressUpdate(values);
        // publishProgress is only ever called with one bean here, so only the first value is read.
        ExpiredProductTrackingByTypeRecordBean recordBean = values[0];
        RecyclerView processusRecyclerView = mRecyclerView.get();
        // The instanceof check also rejects a null adapter.
        if (processusRecyclerView != null && recordBean != null && processusRecyclerView.getAdapter() instanceof ProcessusAdapter) {
            ((ProcessusAdapter) processusRecyclerView.getAdapter()).updateDataInView(processusRecyclerView, recordBean);
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
