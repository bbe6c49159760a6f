/*
 * Searches product tracking records of type LIBRE_SERVICE that match a criteria object, then
 * publishes the result through the ProductTrackingListSearchByCriteriaRecordPublished singleton
 * instead of filling an adapter. The caller builds a ProductTrackingRecordCriteria with a step
 * choice and, as needed, a state, date range and date option. The task passes it to the DAO on the
 * worker thread. onPostExecute wraps the list and step choice in a ProductTrackingRecordResult;
 * for BY_STATUS it also copies the requested state. A cancelled task publishes nothing, and an SQL
 * or IO failure publishes an empty list.
 */
package com.seltaren.eezytrace.app.asynctask;

import android.os.AsyncTask;
import android.os.Handler;

import com.seltaren.eezytrace.app.dialog.fragment.DereferenceProductTrackingStep2ByDateFragment;
import com.seltaren.eezytrace.app.dialog.fragment.DereferenceProductTrackingStepsFragment;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingRecordState;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.productTracking.EnumProductTrackingType;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.mvp.service.ProductTrackingListSearchByCriteriaRecordPublished;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductTrackingDereferencementByCriteriaScrollAsyncTask extends AsyncTask<Void, Void, List<ProductTrackingRecord>> {

    /**
     * Read on the worker thread and again in onPostExecute, so its step choice is the one in
     * effect when the task finishes.
     */
    ProductTrackingRecordCriteria mProductTrackingRecordCriteria;
    private final ElementList mElementList;
    private final EnumElementList mEnumElementList;
    private final TypeRecord mTypeRecord;
    private final int mElementListDLV;
    private Handler handler = null;

    public ProductTrackingDereferencementByCriteriaScrollAsyncTask(ProductTrackingRecordCriteria pProductTrackingRecordCriteria, ElementList pElementList, EnumElementList pEnumElementList, TypeRecord pTypeRecord, int pElementListDLV) {

        mElementList = pElementList;
        mProductTrackingRecordCriteria = pProductTrackingRecordCriteria;
        mEnumElementList = pEnumElementList;
        mTypeRecord = pTypeRecord;
        mElementListDLV = pElementListDLV;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    @Override
    protected List<ProductTrackingRecord> doInBackground(Void... params) {
        // Empty fallback: on SQLException or IOException the stack trace is printed and this empty
        // list is published.
        List<ProductTrackingRecord> list = new ArrayList<>();
        try {

            // The whole criteria object goes to the DAO, together with the element list, type
            // record, list kind and mElementListDLV.
            list = ProductTrackingRecordDAO.getInstance().findAllProductTrackingWithDate(mProductTrackingRecordCriteria, EnumProductTrackingType.LIBRE_SERVICE, mElementList, mTypeRecord, mEnumElementList,mElementListDLV);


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
        // A cancelled task skips publishing entirely.
        if (!isCancelled()) {

            DereferenceProductTrackingStepsFragment.EnumStepChoice stepChoicePerformed = mProductTrackingRecordCriteria.getStepChoice();
            ProductTrackingRecordResult productTrackingRecordResult = new ProductTrackingRecordResult(result, stepChoicePerformed);
            // The step choice must not be null, because switching on a null enum throws
            // NullPointerException.
            switch (stepChoicePerformed) {
                case BY_STATUS:
                    // Only BY_STATUS copies the requested state onto the result; for ALL and
                    // BY_DATE it stays null.
                    productTrackingRecordResult.setProductTrackingRecordState(mProductTrackingRecordCriteria.getProductTrackingRecordState());
                    ProductTrackingListSearchByCriteriaRecordPublished.getInstance().publish(productTrackingRecordResult);
                    break;
                case ALL:
                    ProductTrackingListSearchByCriteriaRecordPublished.getInstance().publish(productTrackingRecordResult);
                    break;
                case BY_DATE:
                    ProductTrackingListSearchByCriteriaRecordPublished.getInstance().publish(productTrackingRecordResult);
                    break;
                // Any other step choice publishes nothing, so subscribers get no result for it.
                default:
                    break;
            }
        }

    }

    /**
     * Static nested class, so a criteria object can be built without a task instance and passed to
     * the constructor. Only the step choice is required at construction; the state, dates and date
     * option stay null until set.
     */
    public static class ProductTrackingRecordCriteria {

        private EnumProductTrackingRecordState productTrackingRecordState;

        private Date dateStart;

        private Date dateEnd;

        private DereferenceProductTrackingStepsFragment.EnumStepChoice stepChoice;

        /**
         * Kept with the criteria, but the task itself never reads it; the DAO receives it as part
         * of the criteria object.
         */
        private DereferenceProductTrackingStep2ByDateFragment.EnumDateOptionChoice enumDateOptionChoice;

        public ProductTrackingRecordCriteria(DereferenceProductTrackingStepsFragment.EnumStepChoice pStepChoice) {
            stepChoice = pStepChoice;
        }

        public EnumProductTrackingRecordState getProductTrackingRecordState() {
            return productTrackingRecordState;
        }

        public void setProductTrackingRecordState(EnumProductTrackingRecordState pProductTrackingRecordState) {
            productTrackingRecordState = pProductTrackingRecordState;
        }

        public Date getDateStart() {
            return dateStart;
        }

        public void setDateStart(Date pDateStart) {
            dateStart = pDateStart;
        }

        public Date getDateEnd() {
            return dateEnd;
        }

        public void setDateEnd(Date pDateEnd) {
            dateEnd = pDateEnd;
        }

        public DereferenceProductTrackingStepsFragment.EnumStepChoice getStepChoice() {
            return stepChoice;
        }

        public void setStepChoice(DereferenceProductTrackingStepsFragment.EnumStepChoice pStepChoice) {
            stepChoice = pStepChoice;
        }

        public DereferenceProductTrackingStep2ByDateFragment.EnumDateOptionChoice getEnumDateOptionChoice() {
            return enumDateOptionChoice;
        }

        public void setEnumDateOptionChoice(DereferenceProductTrackingStep2ByDateFragment.EnumDateOptionChoice pEnumDateOptionChoice) {
            enumDateOptionChoice = pEnumDateOptionChoice;
        }

    }

    /**
     * Non-static inner class, so instances need an enclosing task; here they are created only in
     * onPostExecute.
     */
    public class ProductTrackingRecordResult {

        private List<ProductTrackingRecord> productTrackingRecordList;

        private EnumProductTrackingRecordState productTrackingRecordState;

        private DereferenceProductTrackingStepsFragment.EnumStepChoice stepChoice;

        public ProductTrackingRecordResult(List<ProductTrackingRecord> pProductTrackingRecordList, DereferenceProductTrackingStepsFragment.EnumStepChoice pDereferenceProductTrackingStepsFragment) {
            productTrackingRecordList = pProductTrackingRecordList;
            stepChoice = pDereferenceProductTrackingStepsFragment;
        }


        /**
         * Called only for BY_STATUS in onPostExecute; otherwise the state stays null.
         */
        public void setProductTrackingRecordState(EnumProductTrackingRecordState pProductTrackingRecordState) {
            productTrackingRecordState = pProductTrackingRecordState;
        }

        public EnumProductTrackingRecordState getProductTrackingRecordState() {
            return productTrackingRecordState;
        }

        public List<ProductTrackingRecord> getProductTrackingRecordList() {
            return productTrackingRecordList;
        }

        public DereferenceProductTrackingStepsFragment.EnumStepChoice getStepChoice() {
            return stepChoice;
        }
    }
}
