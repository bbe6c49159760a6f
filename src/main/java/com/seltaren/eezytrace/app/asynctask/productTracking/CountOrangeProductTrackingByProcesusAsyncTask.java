/*
 * For each processus in the given list, sums the orange product tracking counts of every type
 * record the session profile has in that processus and section, and sends each sum to the
 * ProcessusAdapter on the main thread. Unlike the expired count, it runs one DAO query per type
 * record and publishes a total for every processus, zero included. Nothing runs when the session
 * has no profile.
 */
package com.seltaren.eezytrace.app.asynctask.productTracking;

import android.os.AsyncTask;

import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezyandroidlib.helper.BeanHelper;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.ProcessusAdapter;
import com.seltaren.eezytrace.beans.ProcessusBean;
import com.seltaren.eezytrace.beans.adapter.OrangeProductTrackingByTypeRecordBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.TypeRecordViewBean;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.log.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

public class CountOrangeProductTrackingByProcesusAsyncTask  extends AsyncTask<Void, OrangeProductTrackingByTypeRecordBean, Void> {

    //Region properties
    private final WeakReference<RecyclerView> mRecyclerView;
    private Long mCountTotal;
    private List<ProcessusBean> mProcessusBeans;

    private static final Logger mLogger = Logger.getLogger(CountOrangeProductTrackingByProcesusAsyncTask.class);
    //EndRegion


    public CountOrangeProductTrackingByProcesusAsyncTask(RecyclerView recyclerViewProcessus, List<ProcessusBean> pProcessusBean) {
        this.mRecyclerView = new WeakReference<RecyclerView>(recyclerViewProcessus);
        this.mProcessusBeans = pProcessusBean;
        this.mCountTotal = 0L;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            if(SessionApplication.getInstance().getProfile() != null) {
                for (ProcessusBean bean : mProcessusBeans) {
                    // Type records are loaded for this processus, the session profile id and the
                    // section, then converted to view beans for the orange query.
                    List<TypeRecordViewBean> data = BeanHelper.toBeanList(TypeRecordDAO.getInstance().findByProfileAndProcessus(bean.getProcessus().getId(), SessionApplication.getInstance().getProfile().getId(), SessionApplication.getInstance().getSection()), TypeRecordViewBean.class);
                    // Reset for each processus. Example: two type records with orange counts 1 and
                    // 3 publish the processus id with 4.
                    mCountTotal = 0L;
                    for(TypeRecordViewBean recordBean : data){
                        List<OrangeProductTrackingByTypeRecordBean> orangeProduct = ProductTrackingRecordDAO.getInstance().findOrangeProductTracking(recordBean, SessionApplication.getInstance().getSectionViewBean());
                        for(OrangeProductTrackingByTypeRecordBean orangeProductGroupedBy : orangeProduct){
                            mCountTotal += orangeProductGroupedBy.getCountOrange();
                        }
                    }
                    // Published even when the sum is zero, so each processus in the list gets an
                    // update unless a DatabaseException stops the loop first.
                    publishProgress(new OrangeProductTrackingByTypeRecordBean(bean.getProcessus().getId(), mCountTotal));
                }
            }
        } catch (DatabaseException e) {
            mLogger.error("Error during count OnGoing record group by processus.", e);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(OrangeProductTrackingByTypeRecordBean... values) {
        super.onProgressUpdate(values);
        OrangeProductTrackingByTypeRecordBean recordBean = values[0];
        // Read through the weak reference on the main thread; if the view was collected or its
        // adapter is not a ProcessusAdapter, the update is dropped.
        RecyclerView processusRecyclerView = mRecyclerView.get();
        if (processusRecyclerView != null && recordBean != null && processusRecyclerView.getAdapter() instanceof ProcessusAdapter) {
            ((ProcessusAdapter) processusRecyclerView.getAdapter()).updateDataInView(processusRecyclerView, recordBean);
        }
    }

}
