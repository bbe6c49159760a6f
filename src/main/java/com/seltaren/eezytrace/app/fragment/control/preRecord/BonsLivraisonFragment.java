/*
 * Shows one of three delivery-note element lists during a pre-record control, and the code of
 * mElementList picks which one: tours (BL_TOURNEE), deliveries (BL_LIVRAISON) or goods
 * (BL_MARCHANDISE). getCountTotalElements applies today's date filter and resolves the defined
 * tour, the list of tours and the selected tour. startAsyncTaskToLoadElements passes that state to
 * the paging task, so it must already be computed when the task starts. Loaded pages come back
 * through addLoadedElementViewBeans. There, deliveries are wrapped in LivraisonBean and flagged
 * when they already have events, and the saved ELEMENT response is read again to highlight or
 * rebuild the chosen row. Simply loading the goods list marks the control as SUCCESS.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord;

import android.os.AsyncTask;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.LivraisonsListAdapter;
import com.seltaren.eezytrace.app.adapter.MarchandisesListAdapter;
import com.seltaren.eezytrace.app.adapter.Tournue9eListAdapter;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.app.asynctask.LoadBonLivraisonsDataOnScrollAsyncTask;
import com.seltaren.eezytrace.app.fragment.EezyTraceRecordMainFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.bonLivraison.ElementWithAttributesBean;
import com.seltaren.eezytrace.beans.bonLivraison.LivraisonBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumAttributeType;
import com.seltaren.eezytrace.common.enums.EnumComparaisons;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumEventType;
import com.seltaren.eezytrace.common.enums.EnumOrderAscDesc;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListAttributeDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListRelationDAO;
import com.seltaren.eezytrace.database.dao.element.ElementRelationDAO;
import com.seltaren.eezytrace.database.dao.events.EventDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementAttribute;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.element.ElementListRelation;
import com.seltaren.eezytrace.models.element.ElementRelation;
import com.seltaren.eezytrace.models.events.Event;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element.ElementDetailledViewBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BonsLivraisonFragment extends ElementListSinglePreRecordFragment {

    /**
     * ELEMENT-type responses stored for the current control. Reloaded by
     * refreshControlResponseList only when the control has a tablet id.
     */
    protected List<ControlResponse> mControlResponseList;

    /**
     * Taken from the control view bean in initOnActivityCreated. Its code drives the adapter
     * choice, the subtitle, the count path and how loaded pages are shown, so most methods here
     * assume it is non-null.
     */
    private ElementList mElementList;
    /**
     * Kept so onPause can cancel a page load that is still running.
     */
    protected LoadBonLivraisonsDataOnScrollAsyncTask mLoadBonLivraisonsAsyncTask;
    /**
     * List relations from the delivery list to BL_TOURNEE. Set only on the non-magic-filter
     * delivery path of getCountTotalElements, then handed to the loading task.
     */
    private List<ElementListRelation> mRelationLivraisonTournee;
    private Element mSelectedLivraison;
    /**
     * Tour whose deliveries are listed. Set from the first of mTotalTournees, from the record's
     * first element response (magic filter), or from the delivery's relation in
     * displayLivraisonFromResponse. When it is null, loaded deliveries are not pushed to the
     * adapter.
     */
    private Element mSelectedTournee;
    /**
     * Cached first BL_TOURNEE_DEF element of the user's section. Once non-null, initTourneeDef
     * runs no more queries.
     */
    private Element mTourneeDef;
    /**
     * Tours related to the defined tour. For the tour list, its size is the total count; for the
     * delivery list, its first entry becomes the selected tour.
     */
    private List<Element> mTotalTournees;
    private Map<Element, List<ElementListRelation>> mPreSelectedTournee = null;

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // The parent's initialisation runs first, and the paging conditions built here are rebuilt
        // from the current offset with a page size of Constants.LIMIT. mElementList is read from
        // mControlViewBean, so that bean must already be filled at this point.
        super.initOnActivityCreated();
        mConditions = new QueryCondition();
        mConditions.setOffset(mOffset);
        mConditions.setLimit(Constants.LIMIT);
        mElementList = mControlViewBean.getElementList();
    }

    @Override
    protected void initControlsNavigation() {
        try {
            // Without arguments nothing is set and mCurrentControls is left untouched.
            if (getArguments() != null) {
                mControlViewBean = getArguments().getParcelable("Control");
                // A bean that has a tablet id is refilled from the database, so stored state
                // replaces the parceled copy. The same applies to the next and previous controls
                // below.
                if (mControlViewBean != null && mControlViewBean.getIdOnTablet() != null) {
                    Control control = ControlDAO.getInstance().findById(mControlViewBean.getIdOnTablet());
                    mControlViewBean.fill(control);
                }
                mNextCtrlViewBean = getArguments().getParcelable("NextControl");
                if (mNextCtrlViewBean != null && mNextCtrlViewBean.getIdOnTablet() != null) {
                    Control control = ControlDAO.getInstance().findById(mNextCtrlViewBean.getIdOnTablet());
                    mNextCtrlViewBean.fill(control);
                }
                mPreviousCtrlViewBean = getArguments().getParcelable("PreviousControl");
                if (mPreviousCtrlViewBean != null && mPreviousCtrlViewBean.getIdOnTablet() != null) {
                    Control control = ControlDAO.getInstance().findById(mPreviousCtrlViewBean.getIdOnTablet());
                    mPreviousCtrlViewBean.fill(control);
                }
                // The three beans are stored under the same keys as the arguments, even when a
                // bean is null.
                mCurrentControls.put("Control", mControlViewBean);
                mCurrentControls.put("NextControl", mNextCtrlViewBean);
                mCurrentControls.put("PreviousControl", mPreviousCtrlViewBean);

            }
        } catch (PlatformException e) {
            // A lookup failure cannot be recovered here, so it is logged and the whole activity is
            // closed.
            mLogger.error(getActivity(), getString(R.string.error_global), e);
            getActivity().finish();
        }
    }

    @Override
    protected EezyTraceSingleAdapter createListAdapter() throws PlatformException {
        // An unknown code falls back to the same tour adapter as BL_TOURNEE.
        switch (mElementList.getCode()) {
            case "BL_TOURNEE":
                return new Tournue9eListAdapter(getActivity(), R.layout.listitem_elementlist, mListViewBeans);
            case "BL_LIVRAISON":
                return new LivraisonsListAdapter(getActivity(), R.layout.listitem_bon_livraisonlist_livraison, mListViewBeans, null);
            case "BL_MARCHANDISE":
                // The item click listener is removed, so tapping a goods row selects nothing.
                getListView().setOnItemClickListener(null);
                return new MarchandisesListAdapter(getActivity(), R.layout.listitem_bon_livraisonlist_marchandises, mListViewBeans);
            default:
                break;
        }
        return new Tournue9eListAdapter(getActivity(), R.layout.listitem_elementlist, mListViewBeans);
    }

    @Override
    protected boolean hideResultLayout() {
        return true;
    }

    @Override
    protected boolean isInsideFragment() {
        return false;
    }

    @Override
    protected String getSubtitleFragment() {
        // For goods, the tour label is appended after the parent subtitle. For example, "Control"
        // and a tour labelled "T12" give "Control - T12"; with no parent subtitle, only "T12" is
        // returned.
        if (mElementList.getCode().equals("BL_MARCHANDISE")) {
            try {
                Element tournee = (Element) RecordHelper.getFirstControlWithElementResponse(mRecordViewBean, true);
                if (super.getSubtitleFragment() != null) {
                    return super.getSubtitleFragment() + " - " + tournee.getLabel();
                } else {
                    return tournee.getLabel();
                }
            } catch (PlatformException e) {
                // If the tour cannot be found, the plain parent subtitle is used.
                return super.getSubtitleFragment();
            }
        }
        return super.getSubtitleFragment();
    }

    @Override
    protected void addLoadedElementViewBeans(List<AbstractViewAuditedDataComponentBean> list) {
        // Deliveries are not appended. Each page is rebuilt as LivraisonBean rows carrying the
        // selected tour and the client and service lists, then set as the adapter's data.
        if (mElementList.getCode().equals("BL_LIVRAISON")) {
            Element element;
            try {
                // Client and service list relations are looked up once per page, not once per
                // delivery. The related list is the other side of the first relation, or null.
                List<ElementListRelation> relationsClients = ElementListRelationDAO.getInstance().findBy(mElementList, "BL_CLIENT");
                ElementList listclients = getElementListForElementListRelations(relationsClients, mElementList);
                List<ElementListRelation> relationsPrestations = ElementListRelationDAO.getInstance().findBy(mElementList, "BL_PRESTATION");
                ElementList listPrestations = getElementListForElementListRelations(relationsPrestations, mElementList);

                List<AbstractViewAuditedDataComponentBean> livraisonsDatas = new ArrayList<>();
                LivraisonBean livraisonBean;
                for (AbstractViewAuditedDataComponentBean abstractViewAuditedDataComponentBean : list) {
                    // The bean only carries an id, so the full Element is reloaded for the event
                    // lookup and for LivraisonBean.
                    element = ElementDAO.getInstance().findById(abstractViewAuditedDataComponentBean.getId());
                    List<Event> evenements;

                    // s'il s'agit d'une relivraison on affiche que les événements de réajustement
                    if (mTypeControl.getCode() != null && mTypeControl.getCode().equals("REAJUSTEMENT")) {
                        // Any matching event marks the delivery as already done. For example, a
                        // delivery with one readjustment event counts as done in a REAJUSTEMENT
                        // control, but not in an ordinary one.
                        evenements = EventDAO.getInstance().getEventsForLivraisonType(
                                element.getId(), EnumEventType.REAJUSTEMENT_EVENT, "LIVRAISON");
                    } else {
                        evenements = EventDAO.getInstance().getEventsForLivraisonType(
                                element.getId(), EnumEventType.LIVRAISON_EVENT, "LIVRAISON");
                    }
                    livraisonBean = new LivraisonBean(element, mSelectedTournee, listclients,
                            relationsClients, listPrestations, relationsPrestations);
                    if (evenements != null && !evenements.isEmpty()) {
                        livraisonBean.setIsAlreadyDone(true);
                    }
                    livraisonsDatas.add(livraisonBean);
                }
                // With no selected tour, the built rows are dropped and the adapter keeps its
                // current content.
                if (mSelectedTournee != null) {
                    ((LivraisonsListAdapter) mAdapter).setData(livraisonsDatas);
                }
            } catch (PlatformException e) {
                mLogger.error(getActivity(), "Error while finding tournee ", e);
            }
        } else {
            ((EezyTraceSingleAdapter) mAdapter).addAll(list);
            mAdapter.notifyDataSetChanged();
            setSelectedItem();
            // Loading the goods list is enough to complete the control: its state becomes SUCCESS,
            // the bean is refilled from the result, and the matching tab in the record main
            // fragment is updated.
            if (mElementList.getCode().equals("BL_MARCHANDISE")) {
                try {
                    Control control = ControlHelper.updateState(EnumControlState.SUCCESS, mControlViewBean.create(), SessionApplication.getInstance().getUserLocal());
                    mControlViewBean.fill(control);
                    Fragment fragmentByTag = getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment");
                    // The tab is updated only when the fragment tagged "record_main_fragment"
                    // exists and has the expected type. Otherwise just the stored state changes.
                    if (fragmentByTag != null && fragmentByTag instanceof EezyTraceRecordMainFragment) {
                        String tag = ControlHelper.getTabTag(mControlViewBean);
                        ((EezyTraceRecordMainFragment) fragmentByTag).changeStateOfTabElement(tag, EnumControlState.getState(mControlViewBean.getState().getId()));
                    }
                } catch (DatabaseException e) {
                    mLogger.error(getActivity(), "Error while settting Success state ", e);
                } catch (PlatformException e) {
                    mLogger.error(getActivity(), "Error while settting Success state", e);
                }
            }
        }
        // The empty view follows this page's list, not the total number of rows in the adapter.
        if (list == null || list.isEmpty()) {
            mRootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
        }
        try {
            // Runs after the rows are in place, so the saved choice can be highlighted among them.
            refreshControlResponseList();
        } catch (PlatformException e) {
            mLogger.error(getActivity(), "Error while finding controlResponses ", e);
        }
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    protected void noElementLoaded() {
        // The spinner is hidden even for goods, but only tours and deliveries try to show a saved
        // choice when nothing loaded.
        mProgressBar.setVisibility(View.GONE);
        if (mElementList.getCode().equals("BL_TOURNEE") || mElementList.getCode().equals("BL_LIVRAISON")) {
            try {
                refreshControlResponseList();
            } catch (PlatformException e) {
                mLogger.error(getActivity(), "Error while finding controlResponses ", e);
            }
        }
    }

    private void refreshControlResponseList() throws PlatformException {
        if (mControlViewBean != null && mControlViewBean.getIdOnTablet() != null) {
            // When the control has no tablet id, the previous list is kept.
            mControlResponseList = ControlResponseDAO.getInstance().findByControlAndType(mControlViewBean.getIdOnTablet(), EnumTypeResponse.ELEMENT);
        }
        // The current ELEMENT response is a map whose "element" entry holds the chosen element.
        // When there is no response, the list is left as it is.
        Map mapElementResponse = (Map) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.ELEMENT);
        if (mapElementResponse != null) {
            Element selectedElement = (Element) mapElementResponse.get("element");
            if (mElementList.getCode().equals("BL_LIVRAISON")) {
                // If rows are already shown, the chosen delivery is only highlighted. If the
                // adapter is empty, that delivery becomes the sole row.
                if (mAdapter.getCount() > 0) {
                    ((LivraisonsListAdapter) mAdapter).setSelectedLivraison(selectedElement);
                } else {
                    displayLivraisonFromResponse(selectedElement);
                }
            } else if (mElementList.getCode().equals("BL_TOURNEE")) {
                ((Tournue9eListAdapter) mAdapter).setSelectedTournee(selectedElement);
            }
        }
    }

    /**
     * The parameter holds the chosen delivery. Its first element relation toward BL_TOURNEE gives
     * the tour, which is reloaded by id; with no relation, the previous mSelectedTournee is kept.
     * The adapter is then replaced by a single delivery row at position 0, without the
     * already-done check.
     */
    private void displayLivraisonFromResponse(Element selectedTournee) throws DatabaseException {
        List<ElementRelation> relations = ElementRelationDAO.getInstance().findBy(selectedTournee, mElementList, "BL_TOURNEE");
        if (relations != null && !relations.isEmpty()) {
            ElementRelation elementRelation = relations.get(0);
            // Whichever side of the relation is not the delivery is the tour. If src is delivery D
            // and dst is tour T, T is chosen; if dst is D, src is chosen.
            if (elementRelation.getSrc().equals(selectedTournee)) {
                mSelectedTournee = elementRelation.getDst();
            } else if (elementRelation.getDst().equals(selectedTournee)) {
                mSelectedTournee = elementRelation.getSrc();
            }
            if (mSelectedTournee != null) {
                mSelectedTournee = ElementDAO.getInstance().findById(mSelectedTournee.getId());
            }
        }
        List<ElementListRelation> relationsClients = ElementListRelationDAO.getInstance().findBy(mElementList, "BL_CLIENT");
        ElementList listclients = getElementListForElementListRelations(relationsClients, mElementList);
        List<ElementListRelation> relationsPrestations = ElementListRelationDAO.getInstance().findBy(mElementList, "BL_PRESTATION");
        ElementList listPrestations = getElementListForElementListRelations(relationsPrestations, mElementList);

        List<AbstractViewAuditedDataComponentBean> livraisonsDatas = new ArrayList<>();
        // The delivery is reloaded by id so the row gets the full stored element.
        Element elementLivraison = ElementDAO.getInstance().findById(selectedTournee.getId());
        livraisonsDatas.add(new LivraisonBean(elementLivraison, mSelectedTournee, listclients, relationsClients, listPrestations, relationsPrestations));
        ((LivraisonsListAdapter) mAdapter).setData(livraisonsDatas);
        mAdapter.setSelectedPosition(0);
        mRootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
    }

    /**
     * Replaces the adapter content with one detailed view of the element, attaches the adapter to
     * the list again and selects row 0.
     */
    private void displayElementResponseView(Element element) {
        // ELEMENT VIEW
        List<AbstractViewAuditedDataComponentBean> elementsView = new ArrayList<>();
        mElementViewBean = new ElementDetailledViewBean(element);

        elementsView.add(mElementViewBean);
        mAdapter.clear();
        ((EezyTraceSingleAdapter) mAdapter).addAll(elementsView);
        getListView().setAdapter(mAdapter);
        mAdapter.setSelectedPosition(0);

        mRootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
    }

    @Override
    public View.OnClickListener getNextCtrlClickListener() {
        // On the goods list, Next goes straight to the listener instead of the parent's handler.
        if (mElementList.getCode().equals("BL_MARCHANDISE")) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onNextClicked();
                }
            };
        }
        return super.getNextCtrlClickListener();
    }

    @Override
    public ElementWithAttributesBean convertToElementWithAttributesBean(Element eltBl) {
        // The bean is built from the element alone, with no extra attribute lookup.
        return new ElementWithAttributesBean(eltBl);
    }

    /**
     * Only the first relation is checked, and the result is the list on its other side. For
     * example, src = delivery list and dst = client list returns the client list; an empty list,
     * or a relation that does not touch elementList, gives null.
     */
    private ElementList getElementListForElementListRelations(List<ElementListRelation> relationsLivraison, ElementList elementList) {
        if (relationsLivraison != null && !relationsLivraison.isEmpty()) {
            ElementListRelation elementListRelation = relationsLivraison.get(0);
            if (elementListRelation.getSrc().equals(elementList)) {
                return elementListRelation.getDst();
            } else if (elementListRelation.getDst().equals(elementList)) {
                return elementListRelation.getSrc();
            }
        }
        return null;
    }

    private void initTourneeDef() throws PlatformException {
        // If no defined tour is found, the queries run again on every call and mTotalTournees is
        // left as it was.
        if (mTourneeDef == null) {
            QueryCondition tourneeDefConditions = new QueryCondition();
            //On récupère la liste des BL_TOURNEE_DEF
            ElementList listTourneeDef = ElementListDAO.getInstance().findFirstBy("BL_TOURNEE_DEF");
            // Only the defined tours of the user's section are considered, and the first one
            // returned is kept.
            tourneeDefConditions.setSection(SessionApplication.getInstance().getSection());
            tourneeDefConditions.setElementList(listTourneeDef);
            tourneeDefConditions.setOrderBy(false); // on met à false pour désactiver le tri par colonne
            List<Element> tourneesDef = ElementDAO.getInstance().find(tourneeDefConditions);
            if (tourneesDef != null && !tourneesDef.isEmpty()) {
                //La tourneeDefinie est la première de cette liste normalement
                mTourneeDef = tourneesDef.get(0);
            }
            //1ere étape: On récupère la liste de toutes les tournees
            if (mTourneeDef != null) {
                QueryCondition tourneeConditions = new QueryCondition();
                ElementList listTournee = ElementListDAO.getInstance().findFirstBy("BL_TOURNEE");
                tourneeConditions.setElementList(listTournee);
                tourneeConditions.setOrderBy(false); // on met à false pour désactiver le tri par colonne
                // The tours are limited to those related, through the list relations of BL_TOURNEE
                // toward BL_TOURNEE_DEF, to mTourneeDef.
                List<ElementListRelation> relationTournees = ElementListRelationDAO.getInstance().findBy(listTournee, "BL_TOURNEE_DEF");
                //On sélectionne ici la tournée définie (la 1ere dans la liste)
                // Du coup les relations contiennent uniquement les liens entre tournées spécifiques et la tournée définie
                Map<Element, List<ElementListRelation>> mapElementRelations = new HashMap<>();
                // seule la liste de relations est utilisé par la suite
                mapElementRelations.put(mTourneeDef, relationTournees);
                tourneeConditions.setMapElementRelations(mapElementRelations);
                ElementAttribute filter = new ElementAttribute();
                // The date filter holds today's date as returned by FormaterHelper. It only takes
                // effect with the comparison set below.
                filter.setDateValue(FormaterHelper.getJustDateWithoutTime(Calendar.getInstance().getTime())); //1ére partie du filtre sur laquelle s'effectue une inégalité
                filter.setType(EnumAttributeType.DATE);
                tourneeConditions.setElementAttribute(filter);
                // Only the tour list filters on tour date (today or later) and sorts by
                // DATE_TOURNEE ascending, so its first entry is the next tour. The delivery list
                // gets no comparison.
                if (mElementList.getCode().equals("BL_TOURNEE")) {
                    // Filtre sur la date, si liste livraison pas de filtre car dans la pré validation elles sont toutes affichées
                    tourneeConditions.setEnumComparaisonAttribute(EnumComparaisons.GREATER_OR_EQUAL_TO);
                    tourneeConditions.setOrderByAttribute(ElementListAttributeDAO.getInstance().findAttributeListWithCode("DATE_TOURNEE", listTournee));
                    tourneeConditions.setOrderAscDesc(EnumOrderAscDesc.ASC);
                }
                //2eme étape: On récupère les tournees
                mTotalTournees = ElementDAO.getInstance().find(tourneeConditions);
            }
        }
    }

    @Override
    protected Long getCountTotalElements() throws PlatformException {
        // Tour lists, and delivery lists without a magic filter, are counted from the tours
        // resolved here. A null mTypeControl on a delivery list goes to the magic-filter branch.
        if (mElementList.getCode().equals("BL_TOURNEE") || (mElementList.getCode().equals("BL_LIVRAISON") && mTypeControl != null && !mTypeControl.isMagicFilter())) {
            ElementAttribute filter = new ElementAttribute();
            filter.setDateValue(FormaterHelper.getJustDateWithoutTime(Calendar.getInstance().getTime())); //1ére partie du filtre sur laquelle s'effectue une inégalité
            filter.setType(EnumAttributeType.DATE);
            mConditions.setElementAttribute(filter);
            if (mElementList.getCode().equals("BL_TOURNEE")) {
                mConditions.setEnumComparaisonAttribute(EnumComparaisons.GREATER_OR_EQUAL_TO);
            }
            mConditions.setElementList(mElementList);
            // The date filter and element list on mConditions are set before the tours are
            // resolved. Only the delivery path below then counts through TypeControlHelper.
            initTourneeDef();
            if (mElementList.getCode().equals("BL_LIVRAISON")) {
                if (mTotalTournees != null && !mTotalTournees.isEmpty()) {
                    //3eme étape: On s'intéresse à la première tournee
                    mSelectedTournee = mTotalTournees.get(0);

                    //4eme étape: On récupère toutes les relations entre la liste de livraisons (BL_LIVRAISON) et la tournée(BL_TOURNEE)
                    mRelationLivraisonTournee = ElementListRelationDAO.getInstance().findBy(mElementList, "BL_TOURNEE");

                    //On les associe au conditions à ce niveau
                    Map<Element, List<ElementListRelation>> mapElementRelations = new HashMap<>();
                    mapElementRelations.put(mSelectedTournee, mRelationLivraisonTournee);
                    mConditions.setMapElementRelations(mapElementRelations);
                } else if (mTotalTournees != null) {
                    // The tour list exists but is empty, so the count is 0.
                    return (long) mTotalTournees.size();
                } else {
                    return 0L;
                }
            } else {
                // Cas d'une liste de tournées
                if (mTotalTournees != null) {
                    // Tours are counted by the size of the resolved list, without calling
                    // TypeControlHelper. For example, three related tours dated today or later
                    // give 3.
                    return (long) mTotalTournees.size();
                } else {
                    return 0L;
                }
            }
        } else if (mElementList.getCode().equals("BL_LIVRAISON")) {
            //Dans le cas d'une liste de livraison et d'un magic filtre, on récupère la tournée à associer au conditions
            mSelectedTournee = (Element) RecordHelper.getFirstControlWithElementResponse(mRecordViewBean, false);
        }

        // Goods lists, and the two fall-through delivery paths, are counted from the control type
        // and the current conditions.
        return TypeControlHelper.getCountListElements(mTypeControl, null, mConditions);
    }

    @Override
    protected void startAsyncTaskToLoadElements() throws IllegalStateException {
        /**
         * Ici on était à 3 possibilités
         * CAS n°1 On a une liste de tournées sélectionné => ensuite pour chaque liste contrôle il ya que la tournee choisie
         * CAS n°2 On a une liste de livraisons sélectionnée  => ensuite pour chaque liste de contrôle (livraison) , on détecte à quelle tournée sélectionnée elles appartiennent
         * CAS 3 On a un magic filtre sur les livraisons  => ie: on a les livraisons de toutes les tournées sélectionnées par le magic filtre
         *
         * NB: Comme on connait à l'avance la tournée sélectionnées dans le magic filtre , on peut l'associer aux conditions
         */
        mLoadBonLivraisonsAsyncTask = new LoadBonLivraisonsDataOnScrollAsyncTask(mTypeControl, mOffset, mSelectedTournee, mRelationLivraisonTournee, mTotalTournees);
        // Date sorting is turned off for this task.
        mLoadBonLivraisonsAsyncTask.setSortByDate(false);
        // Loaded pages return to this fragment through the list handler.
        mLoadBonLivraisonsAsyncTask.setHandler(new ElementListFragment.ElementListHandler(this));
        // The thread pool lets this load run alongside other AsyncTasks instead of waiting in the
        // serial default queue.
        mLoadBonLivraisonsAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }



    @Override
    public void onPause() {
        super.onPause();
        // An unfinished load is cancelled with interruption allowed, so it does not keep working
        // after the fragment is paused. A finished task is left alone.
        if (mLoadBonLivraisonsAsyncTask != null && mLoadBonLivraisonsAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            mLoadBonLivraisonsAsyncTask.cancel(true);
        }
    }
}
