/*
 * Shows the ingredients of a record's recipe as a list and lets the user open a form dialog for
 * each one. It also lets the user add an existing or newly created ingredient, and delete added
 * feedstock or meals entries. The list starts from the recipe's ingredients, then
 * initExtraElements appends feedstock or meals already stored in INGREDIENT control responses, and
 * populateMapWithControlResponses links each element to its child record in mElementRecordMap.
 * When a child record is saved, its form answers become INGREDIENT response beans handed to the
 * listener through onItemSelected. Shared state is mElementList (insertion-ordered, so adapter
 * positions index a copied ArrayList), mElementRecordMap, mControlResponseList and the
 * isItemClicked flag, which blocks a second dialog until a callback or failure branch resets it.
 * mQuantity, read from the record's numeric recipe-quantity control, scales each Ingredient's own
 * quantity.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.holder.MultiIngredientViewHolder;
import com.seltaren.eezytrace.app.adapter.multi.MultiElementsNewAdapter;
import com.seltaren.eezytrace.app.fragment.dialog.AddNewElementWithSearchableListDialog;
import com.seltaren.eezytrace.app.fragment.dialog.multi.MultiIngredientsDialogFragment;
import com.seltaren.eezytrace.app.fragment.multi.AbstractMultiElementNewFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.ElementHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.app.widget.utils.ItemClickSupport;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.jsonparam.RecipeListAddElementBean;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockSectionDAO;
import com.seltaren.eezytrace.database.dao.recipe.IngredientDAO;
import com.seltaren.eezytrace.database.dao.recipe.IngredientUsedDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.feedstock.FeedstockSection;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.recipe.Ingredient;
import com.seltaren.eezytrace.models.recipe.IngredientUsed;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.mvp.service.MediasInControlResponsePublished;
import com.seltaren.eezytrace.mvp.service.RecordService;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.misc.TransactionManager;

import io.reactivex.observers.DisposableSingleObserver;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/*
  Control for Recipes
*/

public class IngredientsListFragment extends AbstractMultiElementNewFragment implements AddNewElementWithSearchableListDialog.AddNewIngredientDialogFragmentListener, MultiIngredientViewHolder.ViewHolderListener {

    /***********************************************************************************************
                                             Constantes
     ***********************************************************************************************/

    public static final Logger mLogger = Logger.getLogger(IngredientsListFragment.class);

    /***********************************************************************************************
                                             Attributs
     ***********************************************************************************************/

    private TextView mRecipeTitle;

    /**
     * List of ingredient rows; manageClicksButton attaches its click and long-click listeners to
     * this view.
     */
    private RecyclerView mRecyclerView;

    /**
     * Add button; it gets a click listener only when the JSON parameters allow adding and the
     * record is still open, otherwise it is hidden.
     */
    private FrameLayout mAddIngredientButton;

    /**
     * Recipe quantity read from the record, 0 when the control, its numeric response or its value
     * is missing, or when reading fails. It multiplies each Ingredient's own quantity and is
     * passed to the adapter and the form dialog under the key "ingredient_quantity".
     */
    private  float mQuantity;

    /**
     * Parsed from the control's JSON parameter; stays null when that parameter is absent, empty or
     * unparsable, which hides the add button.
     */
    private RecipeListAddElementBean mJsonParamData;

    /***********************************************************************************************
                                             Implémentation
     ***********************************************************************************************/



    @Override
    protected void initOnCreateView() throws PlatformException {
        mRecyclerView = mRootView.findViewById(R.id.ingredients_listview);
        mRecipeTitle = mRootView.findViewById(R.id.recipe_title);
        mAddIngredientButton = (FrameLayout) mRootView.findViewById(R.id.addIngredientButton);

    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {

        // Parent setup runs first; the steps below read mRecordViewBean and mControlViewBean.
        super.initOnActivityCreated();

        // Read once here; the adapter parameters and the form dialog arguments reuse this stored
        // value rather than reading the control again.
        mQuantity =  getQuantityFromRecord();
        // The title shows the label of the first control in the record whose response is an
        // element; when there is none the title text is left as it was.
        AbstractAuditedDataComponentEntity controlResult = RecordHelper.getFirstControlWithElementResponse(mRecordViewBean, true);
        if (controlResult != null ){
            mRecipeTitle.setText(controlResult.getLabel());
        }

        // Recuperation de l'objet envoyé par jsonParam
        if(mControlViewBean.getJsonParam() != null){
            String productSearchListInterpreterBean = mControlViewBean.getJsonParam();
            if (productSearchListInterpreterBean != null && !productSearchListInterpreterBean.isEmpty()) {
                ObjectMapper mapper = new ObjectMapper();
                // ACCEPT_SINGLE_VALUE_AS_ARRAY lets a JSON scalar fill a list-typed field of the
                // bean as a one-element list, so a field given as "a" and one given as ["a"] both
                // parse.
                mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
                try {
                    mJsonParamData = mapper.readValue(productSearchListInterpreterBean, RecipeListAddElementBean.class);
                } catch (IOException ex) {
                    // On a parse failure the error is only logged and mJsonParamData stays null,
                    // so the branch below hides the add button.
                    mLogger.error(getActivity(), "Error while parsing mControlViewBean.getJsonParam - productSearchListInterpreterBean" + mControlViewBean.getJsonParam());
                }

            }
        }

        // The button is wired only when adding is allowed, the record exists, and it is neither
        // finished nor being finalized; in every other case, including a null record, it is
        // removed from layout with GONE.
        if (mJsonParamData != null && mJsonParamData.isAllowAddIngredient() && mRecordViewBean != null && !mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized()) {
            mAddIngredientButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddIngredientDialog();
                }
            });
        } else {
            mAddIngredientButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected RecyclerView getListView() {
        // Returns the same view as mRecyclerView, looked up by id from the root view on each call.
        return mRootView.findViewById(R.id.ingredients_listview);
    }

    @Override
    protected void initElementListData() throws PlatformException {
        // A LinkedHashSet keeps recipe order and drops duplicates; adapter positions are mapped
        // back to elements by copying this set into an ArrayList, so its order must match the
        // adapter's order.
        mElementList = new LinkedHashSet<>();
        mElementList.addAll(IngredientDAO.getInstance().findIngredientsByRecipe(mRecordViewBean.getRecipe()));

        // The total counts only the recipe ingredients; elements appended later by
        // initExtraElements or the add dialogs do not change it here.
        mCountTotalElements = mElementList.size();

        setupElementListAndDisplayList();
    }

    /**
     * Left empty: the list is filled from the recipe and from control responses, and kept current
     * by the add and delete paths, not refreshed here.
     */
    @Override
    protected void refreshElementsDataInList() throws PlatformException{

    }

    @Override
    protected void onRecordMapLoaded(){

    }

    /**
     * No paging: the whole recipe is loaded at once in initElementListData.
     */
    @Override
    public void loadMoreItems(){

    }

    @Override
    public void manageClicksButton() {

        // A click opens the form dialog for that position, guarded by isItemClicked so a second
        // tap cannot stack another dialog while one is open.
        ItemClickSupport.addTo(mRecyclerView)
                .setOnItemClickListener((recyclerView, position, v) -> {
                    // if you still haven't cancel your multi dialog fragment,
                    // you can't click this button
                    if (!isItemClicked) {

                        // Set before opening; it is cleared by enableClickOnView,
                        // onReturnFromCancel, the two return callbacks, the delete dialog's
                        // dismiss listener and the failure branches of showIngredientFormDialog.
                        isItemClicked = true;

                        showMultiFormDialog(position);
                    }
                }).setOnItemLongClickListener((recyclerView, position, v) -> {
                    //Long click to delete is kept active on Feedstock and Meals ingredients only
                    AbstractAuditedDataComponentEntity ingredient = new ArrayList<>(mElementList).get(position);
                    // The position indexes an ordered copy of mElementList. For example, with two
                    // recipe entries followed by an added feedstock, position 2 maps to that
                    // feedstock and offers deletion, while a position holding any type other than
                    // Meals or Feedstock is ignored.
                    if ((ingredient instanceof Meals) || (ingredient instanceof Feedstock)) {
                        manageDeleteIngredientOnList(ingredient);
                    }
                    // Reports the long click as handled whether or not a deletion was offered.
                    return true;
                });
    }

    @Override
    protected MultiElementsNewAdapter createListAdapter() throws PlatformException {

        // The quantity goes to the adapter under "ingredient_quantity", the same key
        // showIngredientFormDialog puts in the dialog arguments.
        HashMap<String, Object> additionalParameters = new HashMap<String, Object>();
        additionalParameters.put("ingredient_quantity", mQuantity);

        // Raw list holding only the session profile, or null when the session has no profile.
        List childStudies = null;
        if(SessionApplication.getInstance().getProfile() != null) {
             childStudies = Collections.singletonList(SessionApplication.getInstance().getProfile());
        }
        MultiElementsNewAdapter adapter = new MultiElementsNewAdapter(getActivity(), getChildFragmentManager(), getLayoutResourceItem(),mRecordViewBean.isFinished(),additionalParameters, mElementList, mTypeControl, mElementRecordMap, childStudies, mJsonParam);
        // The adapter gets this fragment as its listener through getListener, so row callbacks
        // such as onHistoryClicked and onNewIngredientData land here.
        adapter.setListener(getListener());
        return adapter;
    }


    // Override MultiElementNewAdapter
    @Override
    protected @LayoutRes
    int getLayoutResourceItem() {
        return R.layout.listitem_ctrl_ingredientlist;
    }


    //Override multiElementNew fragment
    @Override
    protected void showMultiFormDialog(int idxItem) {
        // Item clicks and onNewIngredientData both end in showIngredientFormDialog.
        showIngredientFormDialog(idxItem);
    }


    // Override
    @Override
    protected void initExtraElements() {

        // Appends elements found in stored responses; it reads mControlResponseList and mAdapter,
        // so both must already be set when this runs.
        addAddedIngredientsToListFromControlResponses();

    }


    // Override
    @Override
    protected void populateMapWithControlResponses(RecordViewBean parentRecord) {
        // Builds the element-to-child-record map from every RECIPE-format control of the parent
        // record. Responses without a child record are skipped, and a later response joined to the
        // same element overwrites the earlier entry.
        if (parentRecord != null && !parentRecord.getControls().isEmpty()) {
            for (ControlViewBean controlBeanChild : parentRecord.getControls()) {
                if (controlBeanChild.getFormat().compareTo(EnumFormat.RECIPE) == 0) {
                    for (ControlResponseViewBean controlResponseBean : controlBeanChild.getResponses()) {
                        if (controlResponseBean.getRecordResponse() != null) {
                            RecordViewBean childRecord = controlResponseBean.getRecordResponse();
                            AbstractAuditedDataComponentEntity elementItem = childRecord.getJoinedElement();
                            mElementRecordMap.put(elementItem, childRecord);
                        }
                    }
                }
            }
        }
    }


    //Override
    @Override
    protected void refreshControlResponseList() throws PlatformException {


        // We get the control responses of type INGREDIENT
        if (mControlViewBean != null && mControlViewBean.getIdOnTablet() != null) {
            // Only INGREDIENT-type responses of this control are loaded; without a control id on
            // the tablet the previous list is kept.
            mControlResponseList = ControlResponseDAO.getInstance().findByControlAndType(mControlViewBean.getIdOnTablet(), EnumTypeResponse.INGREDIENT);
        }

        // The summary text comes from the converter chosen by the control's format and phase.
        String result = ControlHelper.getControlResponseConverterForFormat(mControlViewBean.getFormat(), mControlViewBean.getPhase()).getResponseToString(getActivity(), mControlViewBean);

        // Skipped when the fragment has no activity or the activity is finishing. A non-null
        // result is shown with state true; a null result shows the default result title with state
        // false. The cast expects the host to be a ProcessusActivity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (result != null) {
                ((ProcessusActivity) getActivity()).setResultTextWithState(result, true);
            } else {
                ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.title_result), false);
            }
        }

    }

    //Override
    @Override
    protected void enableClickOnView() {
        // Clears the guard so the next item click can open a dialog again.
        isItemClicked = false;
    }

    //Override
    @Override
    protected void publishDeleteChildRecord(String uuid) {
        // Publishes the uuid of a deleted child record through the
        // MediasInControlResponsePublished singleton.
        MediasInControlResponsePublished.getInstance().publish(uuid);
    }

    //Override
    @Override
    protected List<ControlResponse> getControlResponseList() throws DatabaseException {
        // Queries the database on each call instead of returning the cached mControlResponseList.
        return ControlResponseDAO.getInstance().findByControlAndType(mControlViewBean.getIdOnTablet(), EnumTypeResponse.INGREDIENT);
    }

    //Override
    @Override
    protected void createControlResponseFromMultiData(AbstractAuditedDataComponentEntity element, RecordViewBean recordResponse) throws DatabaseException, PlatformException {
        // Looks for the INGREDIENT_FORM control in the child record; when there is none, no
        // response bean is produced for this element.
        ControlViewBean ingredientFormBean = ControlHelper.getControlFormat(recordResponse, EnumFormat.INGREDIENT_FORM);

        // If the form has been displayed
        if (ingredientFormBean != null) {
            Date ingredientDLC = null;
            boolean otherValidResponses = false;

            // If there are responses
            if (ingredientFormBean.getResponses() != null && ingredientFormBean.getResponses().size() > 0) {
                // The DATE answer of the form is taken as the DLC; the cast expects that answer to
                // be a Date.
                ingredientDLC = (Date) ControlHelper.getResponse(ingredientFormBean, EnumTypeResponse.DATE);

                // If there are other serious responses than the DLC, responses will be saved on this ingredient
                if (ControlHelper.getResponse(ingredientFormBean, EnumTypeResponse.PHOTO) != null || ControlHelper.getResponse(ingredientFormBean, EnumTypeResponse.TEXT) != null || ControlHelper.getResponse(ingredientFormBean, EnumTypeResponse.ELEMENT) != null) {
                    // True as soon as any PHOTO, TEXT or ELEMENT answer exists; a form answered
                    // with only a date leaves it false.
                    otherValidResponses = true;
                }
            }

            if (recordResponse != null) {
                // A response bean is added only when a child record was given.
                addControlResponseForThisIngredient(element, recordResponse, ingredientDLC, otherValidResponses);
            }

        }

    }

    //Override
    @Override
    protected ControlResponse findControlResponseOfElement(AbstractAuditedDataComponentEntity element) {
        // Linear scan: the first response whose ingredient id equals the element's id wins, and
        // null is returned when none matches.
        for (ControlResponse controlResponse : mControlResponseList) {
            if (controlResponse.getIngredientResponse().getId().equals(element.getId())) {
                return controlResponse;
            }
        }

        return null;
    }

    //Override
    @Override
    protected void refreshListUI(){
        // Reloads responses before notifying the adapter; on a PlatformException the error is
        // logged and the adapter is not notified.
        try {
            refreshControlResponseList();
            mAdapter.notifyDataSetChanged();
        } catch (PlatformException e) {
            mLogger.error(getActivity(), "Error while refreshing control responses of ingredients " + e.toString());
        }
    }

    //***********************************************************************************************
    //                                           Methodes
    //***********************************************************************************************

    private void addAddedIngredientsToListFromControlResponses() {
        // For each stored response, its feedstock, or else its meals, is appended when not already
        // listed. Because of the else, a response carrying both adds only its feedstock.
        for(ControlResponse response : mControlResponseList)
        {
            if(response.getFeedstock()!=null && !mElementList.contains(response.getFeedstock()))
            {
                mElementList.add(response.getFeedstock());
                // The set and the adapter are updated together so that positions in the adapter
                // and in the ordered copy of mElementList stay aligned.
                mAdapter.add(response.getFeedstock());
                mAdapter.notifyDataSetChanged();
            }
            else if(response.getMeals()!=null && !mElementList.contains( response.getMeals()))
            {
                mElementList.add(response.getMeals());
                mAdapter.add(response.getMeals());
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens only while the activity is alive; otherwise the click guard is cleared so the user can
     * try again.
     */
    private void showAddIngredientDialog() {
        AddNewElementWithSearchableListDialog addNewIngredientDialogFragment;
        if (getActivity() != null && !getActivity().isDestroyed()) {
            addNewIngredientDialogFragment = new AddNewElementWithSearchableListDialog();
            // Reuses this fragment's own arguments bundle, adding the create permission and the
            // parsed JSON parameters under "allow_add_element" and "json_params". mJsonParamData
            // is non-null here because the button is wired only in that case.
            Bundle arguments = getArguments();
            arguments.putBoolean("allow_add_element",mJsonParamData.isAllowCreateIngredient());
            arguments.putParcelable("json_params", mJsonParamData);
            addNewIngredientDialogFragment.setArguments(arguments);
            // This fragment implements the dialog's listener interface; onReturnNewIngredient,
            // onReturnIngredientToAdd and onReturnFromCancel below receive its result.
            addNewIngredientDialogFragment.setTargetFragment(this, 1);
            addNewIngredientDialogFragment.setParentFragmentListener(this);
            addNewIngredientDialogFragment.setFeedstockRaw(true);
            addNewIngredientDialogFragment.show(getFragmentManager(), "MultiFragmentDialogIngredients");
        } else {
            isItemClicked = false;
        }
    }

    /**
     * The response is taken from the control reloaded by id through ControlDAO, not from the
     * bean's own responses list. For example, a numeric answer of 2.5 makes mQuantity 2.5, while a
     * missing answer leaves 0.0.
     */
    private Float getQuantityFromRecord(){
        Float result = 0.0f;
        try {

            ControlViewBean quantityControl = ControlHelper.getControlFormat(mRecordViewBean, EnumFormat.NUMERIC_QUANTITY_RECIPE);
            if(quantityControl != null && quantityControl.getResponses() != null) {
                ControlResponse tempResult = ControlHelper.getControlResponse(ControlDAO.getInstance().findById(quantityControl.getIdOnTablet()), EnumTypeResponse.NUMERIC);
                if(tempResult != null && tempResult.getNumResponse() != null) {
                    result = tempResult.getNumResponse();
                }
            }
        }catch (DatabaseException e1){
            // Both lookup errors give a quantity of 0, so every computed ingredient quantity then
            // becomes 0.0.
            return 0.0f;
        }catch (PlatformException pe){
            return 0.0f;
        }
        return result;
    }



    private void showIngredientFormDialog(int idxItem) {
        // The element is taken from an ordered copy of the list. The dialog then opens only with a
        // live activity and either an unfinished record, or a finished one whose child record for
        // this element holds form answers; a finished ingredient with no answers opens nothing.
        AbstractAuditedDataComponentEntity ingredient = new ArrayList<>(mElementList).get(idxItem);
        // if there is no ingredient information, we display nothing
            if (getActivity() != null && !getActivity().isDestroyed() && (mRecordViewBean.isFinished() && checkIfRecordHasResponse(ingredient) || !mRecordViewBean.isFinished())) {
                // The form needs the type control's controllable record type; without it nothing
                // opens and the guard is cleared.
                if(mTypeControl.getTypeRecordControllable() != null) {
                    multiDialogFragment = new MultiIngredientsDialogFragment();
                    // The parent builds the base arguments for this position; the recipe quantity
                    // is added so the dialog can scale the ingredient.
                    Bundle arguments = getMultiDialogMainArguments(idxItem);
                    arguments.putFloat("ingredient_quantity",mQuantity);
                    multiDialogFragment.setArguments(arguments);
                    multiDialogFragment.setTargetFragment(this, 1);
                    multiDialogFragment.setParentFragmentListener(this);
                    multiDialogFragment.show(getFragmentManager(), "MultiFragmentDialogIngredients");
                } else {
                    isItemClicked = false;
                    mLogger.error(getActivity(),"No type record Controllable for this ingredient");
                }
            } else {
                // Clearing the guard lets the user tap again after the refusal is logged.
                isItemClicked = false;
                mLogger.error(getActivity(), getActivity().getString(R.string.ingredient_has_no_response));
            }

    }

    private boolean checkIfRecordHasResponse(AbstractAuditedDataComponentEntity element){
        // For a finished record with a child record, true only when that record's INGREDIENT_FORM
        // control has at least one response. A database or platform error during the lookup counts
        // as no response.
        if(mRecordViewBean.isFinished() && mElementRecordMap.get(element)!=null) {
            try {
                ControlViewBean controlviewbean = ControlHelper.getControlFormat(mElementRecordMap.get(element), EnumFormat.INGREDIENT_FORM);

                return  (controlviewbean != null && controlviewbean.getResponses()!=null && controlviewbean.getResponses().size() > 0);
            } catch (DatabaseException dbe){
                // We notify that there is no response
                mLogger.error(getActivity(), "No response set for this ingredient");
                return false;
            }    catch (PlatformException pe){
                // We notify that there is no response
                mLogger.error(getActivity(), "error when we try to get controlbean ");
                return false;
            }
        } else {
            return false;
        }
    }

    private void addControlResponseForThisIngredient(AbstractAuditedDataComponentEntity element, RecordViewBean recordResponse, Date ingredientDLC, boolean otherValidResponses) {
        if (element != null) {
            // Parameters of the INGREDIENT response: the element, its child record, the DLC
            // (possibly null) and whether other answers exist.
            Map<String, Object> params = new HashMap();
            params.put("ingredient_id", element);
            params.put("child_record", recordResponse);
            params.put("ingredientDLC", ingredientDLC);
            params.put("OTHER_VALID_RESPONSES", otherValidResponses);
            if(element instanceof Ingredient) {
                Ingredient ingredient = (Ingredient) element;
                // For example, with mQuantity 2 and an ingredient quantity of 0.25 the product is
                // 0.5. String.format uses the default locale, which may print "0,5", so the comma
                // is replaced to give "0.5". Feedstock and meals elements carry no quantity key.
                double quantityI = (double) mQuantity * ingredient.getQuantity();
                params.put("ingredient_quantity", String.format("%.1f", quantityI).replace(",","."));

            }
            ResponseBean responseBean = new ResponseBean(true, EnumTypeResponse.INGREDIENT, params);
            // Appended to responseBeans, which saveNewRecordResponse replaces with a new list
            // before each save.
            responseBeans.add(responseBean);

        }
    }

    @Override
    public void onHistoryClicked(int idxItem){
        try {
            // The progress dialog cannot be cancelled by the user; every failure branch below
            // dismisses it, while the success path hands off to onRecordCreated.
            mProgressDialog = ProgressDialog.show(getActivity(), null, "Chargement des infos de l'ingredient", true, false);
            mCurrentElement =new ArrayList<>(mElementList).get(idxItem);
            // The cast expects the element at this position to be an Ingredient.
            IngredientUsed lastIngredientUsed = IngredientUsedDAO.getInstance().findLastIngredientWithId((Ingredient) mCurrentElement);
            if (lastIngredientUsed != null) {
                try {
                    // The record type is reloaded by the id of the type control's controllable
                    // record type.
                    TypeRecord recordType  = TypeRecordDAO.getInstance().findById(mTypeControl.getTypeRecordControllable().getId());
                    // Builds a record from the last use of this ingredient together with the
                    // element's current child record, which may be null.
                    new RecordService()
                        .initRecordFromLastIngredientUsed(mElementRecordMap.get(mCurrentElement), lastIngredientUsed , (Ingredient) mCurrentElement, recordType)
                        .subscribeWith(new DisposableSingleObserver<RecordViewBean>() {
                            @Override
                            public void onSuccess(RecordViewBean result) {
                                onRecordCreated(result);
                            }

                            @Override
                            public void onError(Throwable e) {
                                mLogger.error("Error during create Record", new PlatformException(1, "Error during create Record", e));
                                if(mProgressDialog != null){mProgressDialog.dismiss();}
                            }
                        });
                } catch (PlatformException pe) {
                    mLogger.error(getActivity(), "Error while requesting last ingredient control ", pe);
                    if(mProgressDialog != null){mProgressDialog.dismiss();}

                }
            }
            else{
                // No history: the progress dialog is closed and a long toast tells the user.
                if(mProgressDialog != null){mProgressDialog.dismiss();}
                Toast.makeText(getActivity(), "NO INGREDIENT HISTORY FOUND FOR THIS INGREDIENT", Toast.LENGTH_LONG).show();
            }
        } catch (DatabaseException e) {
            mLogger.error(getActivity(), "Error while requesting last ingredient used to history", e);
            if(mProgressDialog != null){mProgressDialog.dismiss();}
        }
    }

    /**
     * Override AbstractMultiElementFragment
     * @param idxItem position in adapter of the item
     */
    @Override
    public void onNewIngredientData(int idxItem) {
        // Same path as an item click on this position.
        showIngredientFormDialog(idxItem);
    }


    /**
     * Override Ingredient Adapter Listener AddNewElementWithSearchableListDialog
     * @param ingredient added
     */
    @Override
    public void onReturnNewIngredient(AbstractAuditedDataComponentEntity ingredient) {
        // The guard is cleared first because the add dialog has closed whatever happens below.
        isItemClicked = false;
        // An element already in the set, by equals, is only logged as already added and nothing
        // changes.
        if (mElementList != null && ((mElementList != null && mElementList.contains(ingredient)))) {
            mLogger.error(getActivity(), getString(R.string.ingredient_already_added));
        } else {
            if(mElementList == null) {
                mElementList = new LinkedHashSet<>();
            }
            mElementList.add(ingredient);
            try {
                // The element is mapped to a null child record so it is known with no record yet;
                // the responses are reloaded before the adapter shows the new row.
                mElementRecordMap.put(ingredient, null);
                refreshControlResponseList();
                mAdapter.add(ingredient);
                mAdapter.notifyDataSetChanged();
            } catch (PlatformException e) {
                mLogger.error(getActivity(), "Error while retrieving control responses of ingredients " + e.toString());
            }
        }
    }

    @Override
    public void onReturnIngredientToAdd(String name){
        isItemClicked = false;
        try {
            // The typed name becomes a new raw Feedstock saved to the database before it is
            // appended to the list and the adapter.
            Feedstock newUserInputIngredient = createNewIngredient(name);
            mElementList.add(newUserInputIngredient);
            refreshControlResponseList();
            mElementRecordMap.put(newUserInputIngredient, null);
            mAdapter.add(newUserInputIngredient);
            mAdapter.notifyDataSetChanged();
        } catch (DatabaseException exception) {
            mLogger.error(getActivity(), "Error while adding new Ingredient to list", exception);
        } catch (PlatformException exception) {
            mLogger.error(getActivity(), "Error while retrieving control responses of ingredients " + exception.toString());
        }
    }

    @Override
    public void onReturnFromCancel() {
        isItemClicked = false;
    }

    private Feedstock createNewIngredient(String name) throws DatabaseException{
        // Tags come from the first filter, in the collection's iteration order, of the type
        // control's filter list; with no filter list or no filters an empty string is used.
        Feedstock feedstock = ElementHelper.createFeedStockRaw(name, mTypeControl.getFilterList() != null && !mTypeControl.getFilterList().getFilters().isEmpty() ? TypeControlHelper.addTagsConditions((Filter) (mTypeControl.getFilterList().getFilters().toArray())[0], "") : "");
        FeedstockDAO.getInstance().createOrUpdate(feedstock);

        Collection<FeedstockSection> feedstockSections = feedstock.getFeedstockSections();
        if (feedstockSections != null && !feedstockSections.isEmpty()) {
            for (FeedstockSection feedstockSection : feedstockSections) {
                // An existing feedstock-section relation lends its id so createOrUpdate updates
                // that row instead of inserting a second one.
                FeedstockSection section = FeedstockSectionDAO.getInstance().findRelation(feedstock, feedstockSection.getSection());
                if (section != null) {
                    feedstockSection.setId(section.getId());
                }
                // Each section points to the feedstock just saved before it is written.
                feedstockSection.setFeedstock(feedstock);
                FeedstockSectionDAO.getInstance().createOrUpdate(feedstockSection);
            }
        }

        return feedstock;
    }

    @Override
    public View.OnClickListener getNextLastCtrlClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards validation to the listener only when one is set.
                if (mListener != null) {
                    mListener.onValidationItemSelected();
                }
            }
        };
    }

    @Override
    public void saveNewRecordResponse(AbstractAuditedDataComponentEntity element, RecordViewBean childRecord) {
        if(mElementRecordMap != null) {
            // The map is updated before the responses are built.
            mElementRecordMap.put(element, childRecord);
        }
        // A new list, so the beans sent to onItemSelected are only those added while handling this
        // save.
        responseBeans = new ArrayList<>();
        manageResponsesOfElements(element, childRecord);
        mAdapter.setRecordMap(mElementRecordMap);
        mListener.onItemSelected(mControlViewBean, this, responseBeans);
        // The session keeps the same element-to-record map for use outside this fragment.
        SessionApplication.getInstance().setCurrentElementsRecords(mElementRecordMap);
    }

    /**
     * Manages the deletion of an ingredient after a long click on the list
     */
    private void manageDeleteIngredientOnList(final AbstractAuditedDataComponentEntity ingredient) {
        // Deletion is offered only while the record is ongoing; otherwise the long click does
        // nothing.
        if(mRecordViewBean.isOnGoing()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle(R.string.delete_ingredient);
            alertDialog.setPositiveButton(R.string.dialog_button_validate, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if ((ingredient != null)) {
                        if (ingredient != null) {
                            RecordViewBean recordResponse = mElementRecordMap.get(ingredient);
                            // Without a child record, database deletion is skipped but the element
                            // is still removed from the list below.
                            if(recordResponse!=null) {
                                ControlResponse controlResponse = null;
                                Record record;
                                for (ControlResponse currentControlResponse : mControlResponseList) {
                                    // A response matches when its record has the child record's
                                    // uuid or, for responses with no record, when it shares the
                                    // child record's feedstock id or meals id. For example, a
                                    // response without a record whose feedstock id is 7 matches a
                                    // child record whose feedstock id is 7.
                                    if ((currentControlResponse.getRecordResponse() != null && currentControlResponse.getRecordResponse().getUuid().equals(recordResponse.getUuid()))
                                            ||(
                                            ((currentControlResponse.getRecordResponse() == null) &&
                                             (
                                              
                                                    (currentControlResponse.getFeedstock() != null && recordResponse.getFeedstock() != null &&
                                                            currentControlResponse.getFeedstock().getId().compareTo(recordResponse.getFeedstock().getId()) == 0)
                                                            || (currentControlResponse.getMeals() != null && recordResponse.getMeals() != null && currentControlResponse.getMeals().getId().compareTo(recordResponse.getMeals().getId()) == 0)))
                                            )
                                    ) {
                                        controlResponse=currentControlResponse;
                                        break;
                                    }
                                }
                                try {
                                    record = RecordDAO.getInstance().findByUuid(recordResponse.getUuid());
                                    final ControlResponse controlResponseToDelete = controlResponse;
                                    final Record recordToDelete = record;
                                    // ORMLite runs both deletions in one transaction, so an
                                    // exception rolls back the response deletion along with the
                                    // record deletion.
                                    TransactionManager.callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(), () -> {
                                        if (controlResponseToDelete != null) {
                                            ControlResponseDAO.getInstance().delete(controlResponseToDelete);
                                        }
                                        RecordHelper.deleteRecord(recordToDelete, true);
                                        return recordToDelete;
                                    });
                                } catch (SQLException | DatabaseException e) {
                                    // A failure is only logged; the element is still removed from
                                    // the map, session, list and adapter below.
                                    mLogger.error("Error during delete RecordControllable with uuid : " + recordResponse.getUuid(), new PlatformException(21, "Error during delete RecordControllable with uuid : " + recordResponse.getUuid(), e));
                                }
                            }
                            // The map, session copy, set and adapter are updated together before
                            // responses are reloaded, keeping positions aligned.
                            mElementRecordMap.remove(ingredient);
                            SessionApplication.getInstance().setCurrentElementsRecords(mElementRecordMap);
                            mElementList.remove(ingredient);
                            mAdapter.remove(ingredient);
                            mAdapter.notifyDataSetChanged();
                            try {
                                refreshControlResponseList();
                            } catch (PlatformException e) {
                                mLogger.error("Error while refresh control responses of ingredients.", e);
                            }
                        }
                    }
                    dialog.dismiss();
                }
            });
            alertDialog.setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            final AlertDialog dialog = alertDialog.create();
            // The dismiss listener clears the guard for either button and for any other dismissal
            // of the dialog.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isItemClicked = false;
                }
            });
            dialog.show();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        // Layout of the whole fragment; getLayoutResourceItem gives the row layout.
        return R.layout.fragment_ctrl_ingredients_list;
    }

    @Override
    protected MultiIngredientViewHolder.ViewHolderListener getListener()
    {
        // This fragment itself serves as the row listener, receiving onHistoryClicked and
        // onNewIngredientData.
        return this;
    }

    @Override
    protected boolean hideResultLayout() { return false; }
}
