/*
 * Shows the service items ("prestations") linked to a delivery element and lets the user adjust
 * their quantities, saving each adjustment as a control response. When the activity is created,
 * the fragment reloads the control type and parses the control's JSON parameters. It then takes
 * the record's first element response, finds the linked list through its "BL_PRESTATION"
 * relations, builds the adapter and overlays quantities already saved in the database. If the
 * parameters allow adjustment and the record is not finished, tapping an item opens
 * ModifyQuantityDialog; otherwise the control is set to SUCCESS at once. The dialog calls back
 * onPrestationsQuantityModified, which updates the shared prestationsReajusted map, refreshes the
 * adapter and writes the response.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.PrestationsListAdapter;
import com.seltaren.eezytrace.app.fragment.EezyTraceRecordMainFragment;
import com.seltaren.eezytrace.app.fragment.dialog.ModifyQuantityDialog;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.widget.VerticalSpaceItemDecoration;
import com.seltaren.eezytrace.app.widget.utils.ItemClickSupport;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.bonLivraison.LivraisonBean;
import com.seltaren.eezytrace.beans.controlFormat.ControlFormatFactoryBuilder;
import com.seltaren.eezytrace.beans.jsonparam.BonLivraisonReajustementBean;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.element.ElementListRelationDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.element.ElementListRelation;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BonLivraisonReajustementListFragment extends EezyTraceFragment implements ModifyQuantityDialog.ReajustValueOfPrestationListener {
    /**
     * Raw JSON parameters copied from the control view bean, kept only when not null.
     */
    private String jsonParams;

    /**
     * Stays null when the JSON is absent, empty or fails to parse; createListAdapter treats null
     * as "adjustment not allowed" and validates the control automatically.
     */
    private BonLivraisonReajustementBean mJsonParamData;


    private RecyclerView mRecyclerView;

    /**
     * la liste des élements de la livraison.
     */
    private LivraisonBean currentLivraison;


    /**
     * objet de gestion des listes
     */
    private PrestationsListAdapter prestationsListAdapter;

    public static final Logger mLogger = Logger.getLogger(BonLivraisonReajustementListFragment.class);

    /**
     * les valeurs où les quantités des prestations ont été modifié
     */
    private HashMap<Element, Integer> prestationsReajusted;

    /**
     * Filled by refreshControlResponseList with this control's ELEMENT_WITH_VALUE responses; its
     * saved quantities reach the adapter through updateReajustedValues.
     */
    protected List<ControlResponse> mControlResponseList;

    /**
     * la liste des réponses ajoutées
     */
    private List<ResponseBean> responseBeans = new ArrayList<>();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_list_with_footer;
    }

    @Override
    protected void initOnCreateView() throws PlatformException {
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.list);
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {

        //Ajout du type controle
        mTypeControl = TypeControlDAO.getInstance().findById(mControlViewBean.getTypeControl().getId());

        // The items are shown as a single vertical list.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(3));

        if (mControlViewBean.getJsonParam() != null) {
            jsonParams = mControlViewBean.getJsonParam();
            if (null != jsonParams && !jsonParams.isEmpty()) {
                ObjectMapper mapper = new ObjectMapper();
                // Lets a single JSON value be read into a list-typed field of the parameter bean
                // instead of failing the parse.
                mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

                try {
                    mJsonParamData = mapper.readValue(jsonParams,
                            BonLivraisonReajustementBean.class);
                } catch (IOException e) {
                    // A parse failure is only logged, so mJsonParamData stays null and the control
                    // will be auto-validated.
                    mLogger.error(getActivity(), "Error while parsing mControlViewBean.getJsonParam - productSearchListInterpreterBean"
                            + mControlViewBean.getJsonParam());

                }
            }
        }

        // The delivery is the first element response in the record; if there is none, the
        // PlatformException propagates out of this method.
        Element element = (Element) RecordHelper.getFirstControlWithElementResponse(mRecordViewBean, true);

        loadListPrestations(element);

    }

    /**
     * méthode pour charger la liste des prestations de la livraison
     *
     * @param element l'élément de la livraison
     * @throws PlatformException
     */
    private void loadListPrestations(Element element) throws PlatformException {
        // Only relations of the delivery's list tagged "BL_PRESTATION" are fetched; their other
        // end is the list of service items.
        List<ElementListRelation> elementListRelationList = ElementListRelationDAO.getInstance().findBy(element.getElementList(), "BL_PRESTATION");
        ElementList prestationsList = getElementListForElementListRelations(elementListRelationList, element.getElementList());
        // Only the element, the service-item list and the relations are set on the bean; the three
        // other arguments are passed as null.
        currentLivraison = new LivraisonBean(element, null, null, null, prestationsList, elementListRelationList);


        // The adapter must exist before the refresh, because refreshControlResponseList pushes
        // saved quantities into it.
        createListAdapter();

        refreshControlResponseList();
    }

    /**
     * Retourne l'élement liste associé à cet élement liste de liasons
     */
    private ElementList getElementListForElementListRelations(List<ElementListRelation> elementListRelationList, ElementList elementList) {
        // Only the first relation is used, and it returns whichever end is not the delivery's
        // list: with src A, dst B and elementList A, it returns B. It returns null for a null or
        // empty list, or when neither end matches.
        if (null != elementListRelationList && !elementListRelationList.isEmpty()) {
            ElementListRelation elementListRelation = elementListRelationList.get(0);

            if (elementListRelation.getSrc().equals(elementList)) {
                return elementListRelation.getDst();
            } else if (elementListRelation.getDst().equals(elementList)) {
                return elementListRelation.getSrc();
            }
        }
        return null;
    }

    /**
     * Refresh list of control responses
     *
     * @throws PlatformException If an error occurs (parsing, etc.)
     */
    private void refreshControlResponseList() throws PlatformException {
        // The database is queried only when the control has a tablet id; otherwise any previous
        // list is kept.
        if (null != mControlViewBean && null != mControlViewBean.getIdOnTablet()) {
            mControlResponseList = ControlResponseDAO.getInstance().findByControlAndType(
                    mControlViewBean.getIdOnTablet(), EnumTypeResponse.ELEMENT_WITH_VALUE);
        }

        if (null != mControlResponseList && !mControlResponseList.isEmpty()) {
            // The map is rebuilt from scratch on each refresh, so it holds only the stored
            // responses.
            prestationsReajusted = new HashMap<>();

            for (ControlResponse controlResponse : mControlResponseList) {
                // Stored numeric responses are rounded to whole quantities, so 2.4 becomes 2 and
                // 2.5 becomes 3.
                prestationsReajusted.put(controlResponse.getElement(), Math.round(controlResponse.getNumResponse().floatValue()));
            }

            prestationsListAdapter.updateReajustedValues(prestationsReajusted);

        }
    }

    @Override
    public void manageClicksButton() {

        // Clicks are enabled only while the record is neither finished nor being finalized;
        // otherwise the click listener is removed.
        if (!mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized()) {
            ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    // Position indexes the same prestations list that the adapter was built from.
                    Element element = currentLivraison.getPrestations().get(position);

                    // Items whose NOM_COURT attribute equals "TEM" open no dialog.
                    if (!element.findElementAttributeWithCode("NOM_COURT").getStringValue().equals("TEM")) {
                        ModifyQuantityDialog modifyQuantityDialog = new ModifyQuantityDialog();

                        Bundle mBundle = new Bundle();
                        mBundle.putParcelable("element", element);

                        if (null != prestationsReajusted) {
                            // The lookup matches by id, so it finds the saved quantity even when
                            // the clicked instance is not the same object as the map key.
                            Integer integer = findReajustedValueForPrestation(currentLivraison.getPrestations().get(position));
                            if (null != integer) {
                                // The dialog receives the previous adjusted quantity only when one
                                // exists for this item.
                                mBundle.putInt("REAJUSTED_VALUE", integer);
                            }

                        }

                        modifyQuantityDialog.setArguments(mBundle);

                        // The dialog reports the new quantity back through
                        // onPrestationsQuantityModified.
                        modifyQuantityDialog.setReajustListener(BonLivraisonReajustementListFragment.this);

                        //show pop up
                        modifyQuantityDialog.show(BonLivraisonReajustementListFragment.this.getFragmentManager(), "Alert Dialog Fragment");
                    }


                }
            });
        } else {
            ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(null);
        }
    }


    private void createListAdapter() {
        prestationsListAdapter = new PrestationsListAdapter(getActivity(), currentLivraison.getPrestations(), mControlResponseList, getItemLayoutResourceId());

        mRecyclerView.setAdapter(prestationsListAdapter);

        // Items are clickable only when the parameters parsed, the flag allows adjustment and the
        // record is not finished.
        if (mJsonParamData != null && mJsonParamData.isBonLivraisonReajustementAllowed() && !mRecordViewBean.isFinished()) {
            //rendre les items cliquables
            manageClicksButton();
        } else {
            //le controle est automatiquement validé
            try {
                // The SUCCESS state is applied to a model built from the view bean, and the result
                // is copied back into the view bean.
                mControlViewBean.fill(ControlHelper.updateState(EnumControlState.SUCCESS, mControlViewBean.create(), SessionApplication.getInstance().getUserLocal()));
                //main tabs
                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment");
                // The main record fragment is found by its tag so that its tab shows the control's
                // new state.
                if (null != fragment && fragment instanceof EezyTraceRecordMainFragment) {
                    String tabTag = ControlHelper.getTabTag(mControlViewBean);
                    ((EezyTraceRecordMainFragment) fragment).changeStateOfTabElement(tabTag, EnumControlState.getState(mControlViewBean.getState().getId()));
                }
            } catch (DatabaseException e) {
                // Failures are only logged, so the list is still shown even if the state change
                // did not succeed.
                mLogger.error(getActivity(), "Error while settting Success state ", e);
            } catch (PlatformException e1) {
                mLogger.error(getActivity(), "Error while settting Success state", e1);
            }
        }
    }

    /**
     * Cherche si cette préstation est reajustée ou pas
     *
     * @param prestation la prestation passée en paramétre
     */
    private Integer findReajustedValueForPrestation(Element prestation) {


        // This linear scan compares ids instead of relying on Element equality, and returns null
        // when no key matches.
        for (HashMap.Entry<Element, Integer> elementIntegerEntry : prestationsReajusted.entrySet()) {
            if (elementIntegerEntry.getKey().getId().equals(prestation.getId())) {
                return elementIntegerEntry.getValue();
            }
        }

        return null;

    }

    @Override
    protected boolean hideResultLayout() {
        // The result area is hidden because the list itself carries the answers.
        return true;
    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    @Override
    protected String getTitleFragment() {
        // The title is the translated name of the control type loaded in initOnActivityCreated.
        return LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.NAME);
    }

    @Override
    protected String getSubtitleFragment() {
        try {
            // The call throws PlatformException when the record has no element response; the catch
            // below handles that case.
            Element element = (Element) RecordHelper.getFirstControlWithElementResponse(mRecordViewBean, true);
            if (null != mTypeControl && null != mTypeControl.getSubtitle() && !mTypeControl.getSubtitle().trim().isEmpty()) {
                // Gives "translated subtitle - element label" when the control type defines a
                // non-blank subtitle.
                return LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.SUBTITLE) + " - " + element.getLabel();
            } else {
                return element.getLabel();
            }
        } catch (PlatformException e) {
            //dans le cas ou il ya pas un element affecté
            if (null != mTypeControl && null != mTypeControl.getSubtitle() && !mTypeControl.getSubtitle().trim().isEmpty()) {
                return LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.SUBTITLE);
            }
        }
        // Null is returned only when there is no element and no usable subtitle.
        return null;
    }

    protected int getItemLayoutResourceId() {
        // Row layout for each service item, passed to the adapter in createListAdapter.
        return R.layout.listitem_ctrl_bon_livraison_reajust;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPrestationsQuantityModified(Element element, int modifiedQuantity) {
        // The map is created lazily, because no saved response may have existed when the first
        // adjustment arrives.
        if (null == prestationsReajusted) {
            prestationsReajusted = new HashMap<>();
        }

        //impératifs de trouver le bon objet prestation
        Element elementFind = findElement(element);


        // Reusing the existing key instance keeps a single entry per item id, whatever Element's
        // equals does, so the new quantity replaces the old one.
        prestationsReajusted.put(elementFind, modifiedQuantity);
        prestationsListAdapter.updateReajustedValues(prestationsReajusted);

        /**
         * ajouter réponse
         */
        addControlResponseForThisPrestation(elementFind);
    }

    /**
     * Trouver la prestation dans la liste de ceux existé
     */
    private Element findElement(Element element) {
        // Returns the stored key with the same id, or the given element when no key matches or the
        // map is empty.
        if (null != prestationsReajusted && prestationsReajusted.size() > 0) {
            for (Element elementCurr : prestationsReajusted.keySet()) {
                if (elementCurr.getId().equals(element.getId())) {
                    return elementCurr;
                }
            }
        }
        return element;
    }

    /**
     * méthode qui va ajouter une response au controle actuel
     */
    private void addControlResponseForThisPrestation(Element element) {
        try {

            // Existing ELEMENT_WITH_VALUE responses are keyed by Element; they are scanned by id
            // to find the response to update.
            Map mapValuesResponses = (Map) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.ELEMENT_WITH_VALUE);
            ControlResponseViewBean controlResponseViewBean = null;
            if (null != mapValuesResponses && mapValuesResponses.size() > 0) {
                Iterator it = mapValuesResponses.keySet().iterator();
                while (it.hasNext()) {
                    Element key = (Element) it.next();
                    //chercher
                    if (key.getId().equals(element.getId())) {
                        // There is no break, so if several keys share the id, the last one
                        // iterated wins.
                        controlResponseViewBean = (ControlResponseViewBean) mapValuesResponses.get(key);
                    }
                }
            }

            //créer un control response
            if (null != element) {

                // This map carries the element and its new quantity to the format-specific
                // response writer; the quantity is read back with the same key instance that was
                // just stored.
                Map mapQuantityModified = new HashMap<>();
                mapQuantityModified.put("element", element);
                mapQuantityModified.put("quantitySelected", prestationsReajusted.get(element));
                // The control is reloaded from the database by tablet id, so the response is
                // written against the stored control.
                Control control = ControlDAO.getInstance().findById(mControlViewBean.getIdOnTablet());

                //créer la réponse
                new ControlFormatFactoryBuilder().createControlFormatFactory().getInstanceWithCode(control.getFormat()).createOrUpdateResponseOnDatabase(control, (null != controlResponseViewBean ? controlResponseViewBean.create() : null), EnumTypeResponse.ELEMENT_WITH_VALUE, mapQuantityModified, null, null);

                // Once the response is written, the control is marked SUCCESS and the view bean is
                // refilled from it.
                ControlHelper.updateState(EnumControlState.SUCCESS, control, SessionApplication.getInstance().getUserLocal());
                mControlViewBean.fill(control);
                // The host is notified so it can react to the updated control.
                mListener.onItemSelected(mControlViewBean, this, null);
            }


        } catch (PlatformException e) {
            // Errors are only logged; the map and the adapter keep the new quantity even if
            // storing it failed.
            mLogger.error(this.getActivity(), "Error during creating response for control", e);

        }

    }
}
