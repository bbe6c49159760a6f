/*
 * Loads one page of elements for a type control in the background and posts it to a Handler with
 * the next offset. For the BL_TOURNEE list it wraps the elements passed in as mTotalTournees. For
 * BL_LIVRAISON it builds a query that, unless the magic filter is on, restricts to today's date
 * and attaches mTournee with its relations, and orders by the ORDRE_DANS_TOURNEE attribute when
 * that attribute exists. The handler, limit and sort flag must be set before execute, since
 * doInBackground and onPostExecute read them.
 */
package com.seltaren.eezytrace.app.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumAttributeType;
import com.seltaren.eezytrace.common.enums.EnumComparaisons;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.element.ElementListAttributeDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementAttribute;
import com.seltaren.eezytrace.models.element.ElementListAttribute;
import com.seltaren.eezytrace.models.element.ElementListRelation;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element.ElementDetailledViewBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadBonLivraisonsDataOnScrollAsyncTask extends AsyncTask<Void, Void, List<? extends AbstractViewAuditedDataComponentBean>> {

    private static final Logger mLogger = Logger.getLogger(LoadBonLivraisonsDataOnScrollAsyncTask.class);

    private TypeControl mTypeControl;

    private Long offset;
    private Long limit = Constants.LOAD_LIMIT;
    private boolean isSortByDate;
    private Handler handler = null;

    private Element mTournee;
    private List<Element> mTotalTournees;
    private List<ElementListRelation> mRelationLivraisonTournee;

    public LoadBonLivraisonsDataOnScrollAsyncTask(
            TypeControl typeControl,
            Long offset,
            Element tournee,
            List<ElementListRelation> relationLivraisonTournee, List<Element> totalTournees
    ) {
        this.mTypeControl = typeControl;
        // A null offset is stored as -1, the same value reloadAdapter sets once a load comes back
        // empty.
        this.offset = offset == null ? -1 : offset;
        mTournee = tournee;
        mRelationLivraisonTournee = relationLivraisonTournee;
        mTotalTournees = totalTournees;

    }

    public void setLimit(Long limit){
        this.limit = limit;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<? extends AbstractViewAuditedDataComponentBean> doInBackground(Void... params) {
        // Starts as an empty list, so a PlatformException yields an empty page rather than null;
        // reloadAdapter relies on this when it calls isEmpty.
        List<? extends AbstractViewAuditedDataComponentBean> result = new ArrayList<>();
        try {
            QueryCondition queryCondition = new QueryCondition();
            queryCondition.setOffset(offset);
            queryCondition.setLimit(limit);
            queryCondition.setSortByEditedDate(isSortByDate);

            // Les tournées sont déjà fournies : on les convertit directement en beans
            if(mTypeControl.getElementList().getCode().equals("BL_TOURNEE")) {

                List<ElementDetailledViewBean> savedBeans = new ArrayList<>();
                // Offset and limit are not applied here: every element of mTotalTournees is
                // returned in one page, each cast to Element.
                for (AbstractAuditedDataComponentEntity bean : mTotalTournees){
                    savedBeans.add(new ElementDetailledViewBean((Element) bean));
                }

                return savedBeans;
            }

            // filtrer que les bons de livraisons à livrer aujourd'hui
            if (mTypeControl.getElementList().getCode().equals("BL_LIVRAISON") && !mTypeControl.isMagicFilter()) {

                ElementAttribute attribute;
                attribute = new ElementAttribute();
                attribute.setType(EnumAttributeType.DATE);
                // The date attribute holds today's date with the time cleared, taken from the
                // device clock when the task runs.
                attribute.setDateValue(FormaterHelper.getJustDateWithoutTime(Calendar.getInstance().getTime()));
                queryCondition.setElementAttribute(attribute);

                if (mTypeControl.getElementList().getCode().equals("BL_TOURNEE")) {
                    queryCondition.setEnumComparaisonAttribute(EnumComparaisons.GREATER_OR_EQUAL_TO);
                }

                /**
                 * Charger les bons de livraisons appartenant à une tournée afin de vérifier la présence d'un bon dans la liste alimentée.
                 */
                Map<Element, List<ElementListRelation>> mapElementRelations = new HashMap<>();
                mapElementRelations.put(mTournee, mRelationLivraisonTournee);
                queryCondition.setMapElementRelations(mapElementRelations);
            }

            if (mTypeControl.getElementList().getCode().equals("BL_LIVRAISON")) {
                // This lookup runs for BL_LIVRAISON whether or not the magic filter is on; when no
                // attribute has that code, the query keeps its default order.
                ElementListAttribute elementListAttributeOrdre = ElementListAttributeDAO.getInstance().findAttributeListWithCode("ORDRE_DANS_TOURNEE");
                if (elementListAttributeOrdre != null){
                    queryCondition.setOrderByAttribute(elementListAttributeOrdre);
                }
            }

            // Only PlatformException is caught below, and the offset, limit and sort flag set at
            // the top apply to this call.
            result = TypeControlHelper.getListElementDetailedViewBeansOffsetLimitFilter(mTypeControl, null, queryCondition);
        } catch (PlatformException e) {
            mLogger.error("error load data", e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(List<? extends AbstractViewAuditedDataComponentBean> result) {
        super.onPostExecute(result);
        reloadAdapter(result);
    }

    private synchronized void reloadAdapter(List<? extends AbstractViewAuditedDataComponentBean> result){
        // Worked example with offset 0 and a limit set to 20: a non-empty page moves offset to 20,
        // and the next one to 40. An empty page or a null limit sets it to -1.
        if(limit != null && !result.isEmpty()){
            offset+=limit;
        }else{
            offset = -1L;
        }
        if(handler != null){
            // The page is posted with arg1 as its size and arg2 as the next offset narrowed to
            // int; with no handler set, the result is dropped.
            Message msg = new Message();
            msg.obj = result;
            msg.arg2 = offset.intValue();
            msg.arg1 = result.size();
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
        // Read in doInBackground, so it only affects loads executed after this call.
        this.isSortByDate = sortByDate;
    }
}
