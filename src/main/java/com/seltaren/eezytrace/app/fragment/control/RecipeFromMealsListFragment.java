/*
 * Shows the ingredients (feedstock or meals) tied to one ingredient-type control of a record and
 * keeps three pieces of shared state in step: the ingredient set, the control responses loaded
 * from the database, and a map from each ingredient to its child record. initOnCreateView binds
 * the views and initOnActivityCreated loads the type control and the JSON parameters. Then each
 * onStart builds the adapter, merges stored responses into the set and seeds the map, and may
 * start a background lookup of existing child records. Dialog callbacks add, fill or delete
 * ingredients, and each filled child record is reported to mListener as a ResponseBean and stored
 * in the session. A single flag keeps a second item dialog from opening while one is already
 * showing.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.ElementIngredientsControlListAdapter;
import com.seltaren.eezytrace.app.fragment.dialog.AddNewElementWithSearchableListDialog;
import com.seltaren.eezytrace.app.fragment.dialog.multi.MultiIngredientsDialogFragment;
import com.seltaren.eezytrace.app.fragment.dialog.utils.AbstractMultiDialogFragment;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.ElementHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.app.widget.VerticalSpaceItemDecoration;
import com.seltaren.eezytrace.app.widget.utils.ItemClickSupport;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.jsonparam.RecipeListAddElementBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockSectionDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.feedstock.FeedstockSection;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.Record;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.misc.TransactionManager;

import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class RecipeFromMealsListFragment extends EezyTraceFragment implements AbstractMultiDialogFragment.DialogFragmentListener, AddNewElementWithSearchableListDialog.AddNewIngredientDialogFragmentListener {

    public static final Logger mLogger = Logger.getLogger(RecipeFromMealsListFragment.class);

    private RecyclerView mRecyclerView;
    private TextView mRecipeTitle;

    /**
     * Ingredient-type responses of this control, read from ControlResponseDAO. Stays null until a
     * refresh runs with a control that has an id on the tablet.
     */
    protected List<ControlResponse> mControlResponseList;

    protected ElementIngredientsControlListAdapter mIngredientsAdapter;

    /**
     * Maps each ingredient to its child record, keeping insertion order. A key with a null value
     * means no child record is known yet. The same map instance is handed to the form dialog and
     * to the session.
     */
    protected LinkedHashMap<AbstractAuditedDataComponentEntity, RecordViewBean> mElementRecordMap;
    /**
     * A HashSet, so an ingredient appears once. Adapter positions are mapped back to ingredients
     * by copying this set into a list in its iteration order, the same way the adapter's list is
     * built.
     */
    protected Set<AbstractAuditedDataComponentEntity> mIngredientsList;
    /**
     * Stays null when the control has no JSON parameters or they fail to parse. In that case the
     * add button is hidden, so showAddIngredientDialog is never reached without it.
     */
    private RecipeListAddElementBean mJsonParamData;
    private InitRecordsData initRecordAsyncTask;
    private FrameLayout mAddIngredientButton;

    /**
     * Set when an item dialog is about to open. Each dialog callback, dismissal or failed opening
     * clears it, so repeated taps cannot stack dialogs.
     */
    private boolean isItemClicked = false;

    /**
     * Beans collected for one report to mListener. It is replaced with a new list before each
     * batch, so a report never carries beans from an earlier one.
     */
    private List<ResponseBean> responseBeans = new ArrayList<>();
    MultiIngredientsDialogFragment multiDialogFragment;

    @Override
    protected void initOnCreateView() throws PlatformException {
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.ingredients_listview);
        mRecipeTitle = (TextView) mRootView.findViewById(R.id.recipe_title);
        mAddIngredientButton = (FrameLayout) mRootView.findViewById(R.id.addIngredientButton);
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {

        // Reloads the full type control by id, because its filter list, subtitle and
        // typeRecordControllable are read later.
        mTypeControl = TypeControlDAO.getInstance().findById(mControlViewBean.getTypeControl().getId());

        ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.title_result), false);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(10));  //You may also omit this to have no space between items

        // The header shows the label of the parent record's first control that has an element
        // response. If there is none, the title view keeps its layout text.
        AbstractAuditedDataComponentEntity fromParentFinalRegisterWithResponse = RecordHelper.getFirstControlWithElementResponse(mRecordViewBean, true);
        if (fromParentFinalRegisterWithResponse != null) {
            mRecipeTitle.setText(fromParentFinalRegisterWithResponse.getLabel());
        }


        if (mControlViewBean.getJsonParam() != null) {
            String productSearchListInterpreterBean = mControlViewBean.getJsonParam();

            if (productSearchListInterpreterBean != null && !productSearchListInterpreterBean.isEmpty()) {
                ObjectMapper objectMapper = new ObjectMapper();
                // Lets JSON fields typed as arrays accept a single value as a one-element array.
                objectMapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
                try {
                    mJsonParamData = objectMapper.readValue(productSearchListInterpreterBean, RecipeListAddElementBean.class);
                } catch (IOException e) {
                    // A parse failure is only logged and leaves mJsonParamData null, which hides
                    // the add button below.
                    mLogger.error(getActivity(), "Error while parsing mControlViewBean.getJsonParam - productSearchListInterpreterBean" + mControlViewBean.getJsonParam());
                }
            }
        }

        // Adding is offered only when the parameters allow it and the record exists and is neither
        // finished nor being finalized. manageClicksButton tests the same record state.
        if (mJsonParamData == null || !mJsonParamData.isAllowAddIngredient() || mRecordViewBean == null || mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized()) {
            mAddIngredientButton.setVisibility(View.GONE);
        } else {
            mAddIngredientButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAddIngredientDialog();
                }
            });
        }

    }


    @Override
    public void onStart() {
        super.onStart();


        // The list is rebuilt on every start. A loading error is logged and the fragment keeps
        // whatever was loaded before the failure.
        try {
            loadListIngredients();
        } catch (PlatformException e) {
            mLogger.error(getActivity(), "Error while retrieving control responses of ingredients " + e.toString());
        }

        // The database lookup of child records runs only when the session holds no element record
        // map and there are ingredients to look up. On the serial executor it runs one at a time
        // with other serial tasks.
        if (SessionApplication.getInstance().getElementRecordMap() == null) {
            if (mIngredientsList != null && !mIngredientsList.isEmpty()) {
                initRecordAsyncTask = new InitRecordsData();
                initRecordAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }


        }
    }

    /**
     * The order matters. The adapter is created first so that refreshControlResponseList can push
     * the list into it, then the responses fill mIngredientsList, and only then is the map seeded
     * from that set.
     */
    private void loadListIngredients() throws PlatformException {
        createListAdapter();
        refreshControlResponseList();
        initRecordMap();
    }

    /**
     * Adds each ingredient that is missing from the map with a null record and keeps existing
     * entries and their records. Both branches of the loop do the same thing. Example: map {A→r1}
     * and set {A, B} give {A→r1, B→null}.
     */
    private void initRecordMap() {
        if (mElementRecordMap == null) {
            mElementRecordMap = new LinkedHashMap<>();
        }
        if (mIngredientsList == null) {
            return;
        }

        for (AbstractAuditedDataComponentEntity ingredient : mIngredientsList) {
            if (!mElementRecordMap.isEmpty()) {
                if (!mElementRecordMap.containsKey(ingredient)) {
                    mElementRecordMap.put(ingredient, null);
                }
            } else {
                mElementRecordMap.put(ingredient, null);
            }
        }
    }

    @Override
    public void onReturnNewIngredient(AbstractAuditedDataComponentEntity newFeedStock) {
        isItemClicked = false;

        if (mIngredientsList != null && mIngredientsList.contains(newFeedStock)) {
            mLogger.error(getActivity(), getString(R.string.ingredient_already_added));
        } else {

            if (mIngredientsList == null) {
                mIngredientsList = new HashSet<>();
            }
            mIngredientsList.add(newFeedStock);
            initRecordMap();
            try {
                refreshControlResponseList();
            } catch (PlatformException e) {
                mLogger.error(getActivity(), "Error while retrieving control responses of ingredients " + e.toString());
            }
        }

    }

    @Override
    public void onReturnIngredientToAdd(String name) {
        isItemClicked = false;

        Feedstock newFeedStock;
        try {
            newFeedStock = createNewIngredient(name);
            mIngredientsList.add(newFeedStock);
            refreshControlResponseList();
            initRecordMap();
        } catch (DatabaseException e) {
            mLogger.error(getActivity(), "Error while adding new Ingredient to list", e);

        } catch (PlatformException e) {
            mLogger.error(getActivity(), "Error while retrieving control responses of ingredients " + e.toString());
        }
    }

    @Override
    public void onReturnFromCancel() {
        isItemClicked = false;
    }

    /**
     * The new feedstock gets tag conditions built from the first filter of the type control's
     * filter list, in that collection's iteration order, or an empty condition when there is no
     * filter. It is saved before its sections are saved.
     */
    private Feedstock createNewIngredient(final String name) throws DatabaseException {
        String where = mTypeControl.getFilterList() != null && !mTypeControl.getFilterList().getFilters().isEmpty()
                ? TypeControlHelper.addTagsConditions((Filter) mTypeControl.getFilterList().getFilters().toArray()[0], "")
                : "";
        final Feedstock feedStock = ElementHelper.createFeedStockRaw(name, where);
        FeedstockDAO.getInstance().createOrUpdate(feedStock);


        Collection<FeedstockSection> feedstockSectionList = feedStock.getFeedstockSections();
        if (feedstockSectionList != null && !feedstockSectionList.isEmpty()) {
            for (final FeedstockSection feedstockSection : feedstockSectionList) {
                // Reusing the id of an existing feedstock/section relation makes createOrUpdate
                // update that row instead of inserting a second relation for the same section.
                FeedstockSection feedstockSectionDb = FeedstockSectionDAO.getInstance().findRelation(feedStock, feedstockSection.getSection());
                if (feedstockSectionDb != null) {
                    feedstockSection.setId(feedstockSectionDb.getId());
                }
                // Links each section back to the saved feedstock so the section row references it.
                feedstockSection.setFeedstock(feedStock);
                FeedstockSectionDAO.getInstance().createOrUpdate(feedstockSection);
            }
        }
        return feedStock;
    }


    private void refreshControlResponseList() throws PlatformException {

        // Without a tablet id the previous response list is kept as it is.
        if (mControlViewBean != null && mControlViewBean.getIdOnTablet() != null) {
            mControlResponseList = ControlResponseDAO.getInstance().findByControlAndType(mControlViewBean.getIdOnTablet(), EnumTypeResponse.INGREDIENT);
        }


        // The result text comes from the converter chosen by the control's format and phase. A
        // non-null value is shown as validated, and a null value restores the default title.
        String valueToDisplay = ControlHelper.getControlResponseConverterForFormat(mControlViewBean.getFormat(), mControlViewBean.getPhase()).getResponseToString(getActivity(), mControlViewBean);

        // This can run from dialog callbacks, so the activity may already be gone or finishing. In
        // that case the header is left alone.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (valueToDisplay != null) {

                ((ProcessusActivity) getActivity()).setResultTextWithState(valueToDisplay, true);
            } else {
                ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.title_result), false);
            }
        }

        // Only adds ingredients and never removes them. A response contributes its feedstock when
        // that is new, otherwise its meals when present and new. Removal happens only in
        // manageDeleteIngredientOnList.
        if (mControlResponseList != null) {
            if(mIngredientsList == null) {
                mIngredientsList = new HashSet<>();
            }
            for (ControlResponse cr : mControlResponseList){
                if(cr.getFeedstock()!=null && !mIngredientsList.contains(cr.getFeedstock())){
                    mIngredientsList.add(cr.getFeedstock());
                } else if (cr.getMeals()!=null && !mIngredientsList.contains(cr.getMeals())){
                    mIngredientsList.add(cr.getMeals());
                }
            }
        }

        if (mIngredientsAdapter != null) {
            // The adapter always receives a fresh list copy. An empty or null set shows the empty
            // view.
            if (mIngredientsList == null || mIngredientsList != null && mIngredientsList.isEmpty()) {
                mIngredientsAdapter.updateIngredientList(new ArrayList<AbstractAuditedDataComponentEntity>());
                mRootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            } else {
                mIngredientsAdapter.updateIngredientList(new ArrayList<>(mIngredientsList));
                mRootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
            }
            mIngredientsAdapter.updateControlResponses(mControlResponseList);
        }

    }


    /**
     * The adapter is built from the current set and response list. Click handlers are attached
     * again after each adapter is created.
     */
    private void createListAdapter() {
        mIngredientsAdapter = new ElementIngredientsControlListAdapter(getActivity(), mRecordViewBean, mIngredientsList, mControlResponseList,getItemLayoutResourceId());

        mRecyclerView.setAdapter(mIngredientsAdapter);

        manageClicksButton();
    }

    @Override
    public void manageClicksButton() {
        // Without a record, or with a finished or finalizing record, all click listeners are
        // cleared so the list becomes read-only.
        if (mRecordViewBean == null || mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized()) {
            ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(null);
            ItemClickSupport.addTo(mRecyclerView).setOnItemLongClickListener(null);
            return;
        }
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // A tap opens the form dialog only if no other dialog is pending.
                if (!isItemClicked) {
                    isItemClicked = true;
                    showIngredientFormDialog(position);
                }
            }
        }).setOnItemLongClickListener(new ItemClickSupport.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClicked(RecyclerView recyclerView, int position, View v) {


                // A long press sets the flag before asking for deletion.
                // manageDeleteIngredientOnList clears it on dismissal, or at once when deletion is
                // not allowed.
                isItemClicked = true;
                manageDeleteIngredientOnList(position);
                return false;
            }
        });
    }

    private void manageDeleteIngredientOnList(final int position) {

        // Deletion is allowed only while the record is ongoing and never on the footer position.
        // Otherwise the flag is cleared right away because no dialog opens.
        if (mRecordViewBean.isOnGoing() && !mIngredientsAdapter.isPositionFooter(position)) {


            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.delete_ingredient);
            builder.setPositiveButton(R.string.dialog_button_validate, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    if (mIngredientsList != null && !mIngredientsList.isEmpty()) {

                        // Maps the adapter position back to an ingredient through a list copied
                        // from the set in iteration order.
                        AbstractAuditedDataComponentEntity selectedIngredient = new ArrayList<AbstractAuditedDataComponentEntity>(mIngredientsList).get(position);

                        if (selectedIngredient != null) {
                            RecordViewBean temp = mElementRecordMap.get(selectedIngredient);
                            // Database cleanup happens only when the ingredient already has a
                            // child record. Ingredients with only a null map entry are just
                            // removed from memory.
                            if (temp != null) {

                                ControlResponse responseToDel = null;
                                for (ControlResponse temp2 : mControlResponseList) {
                                    // A response matches when its record response has the child's
                                    // uuid. A response without a record response matches on the
                                    // same feedstock id or the same meals id as the child; for
                                    // example, both having feedstock id 5 is a match. The first
                                    // match wins.
                                    if (temp2.getRecordResponse() != null && temp2.getRecordResponse().getUuid().equals(temp.getUuid())
                                            || temp2.getRecordResponse() == null && ((temp2.getFeedstock() != null && temp.getFeedstock() != null && temp2.getFeedstock().getId().compareTo(temp.getFeedstock().getId()) == 0)
                                            || temp2.getMeals() != null && temp.getMeals() != null && temp2.getMeals().getId().compareTo(temp.getMeals().getId()) == 0)) {
                                        responseToDel = temp2;
                                        break;
                                    }
                                }


                                try {
                                    final Record childRecord = RecordDAO.getInstance().findByUuid(temp.getUuid());
                                    final ControlResponse responseFinale = responseToDel;
                                    // Deletes the matched response and the child record in one
                                    // transaction, so a failure removes neither of them.
                                    TransactionManager.callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(),
                                            new Callable<Record>() {
                                                @Override
                                                public Record call() throws Exception {
                                                    if (responseFinale != null) {
                                                        ControlResponseDAO.getInstance().delete(responseFinale);
                                                    }
                                                    RecordHelper.deleteRecord(childRecord, true);
                                                    return childRecord;
                                                }
                                            });

                                } catch (SQLException | DatabaseException e2) {
                                    // A database failure is only logged. The ingredient is still
                                    // removed from memory below.
                                    mLogger.error("Error during delete RecordControllable with uuid : " + temp.getUuid(), new PlatformException(21, "Error during delete RecordControllable with uuid : " + temp.getUuid(), e2));
                                }
                            }

                            mElementRecordMap.remove(selectedIngredient);
                            // Pushes the reduced map to the session so other screens stop seeing
                            // the deleted ingredient.
                            SessionApplication.getInstance().setCurrentElementsRecords(mElementRecordMap);

                            mIngredientsList.remove(selectedIngredient);
                            try {
                                refreshControlResponseList();
                            } catch (PlatformException e) {
                                mLogger.error("Error while refresh control responses of ingredients.", e);
                            }
                        }
                    }
                    // Dismissing triggers the dismiss listener, which clears isItemClicked.
                    dialogInterface.dismiss();
                }
            });
            builder.setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    isItemClicked = false;
                }
            });
            dialog.show();
        } else {
            isItemClicked = false;
        }
    }


    /**
     * Writes the add options into this fragment's own argument bundle and passes that bundle to
     * the dialog. The dialog reports back through onReturnNewIngredient, onReturnIngredientToAdd
     * or onReturnFromCancel.
     */
    private void showAddIngredientDialog() {
        if (getActivity() != null && !getActivity().isDestroyed()) {
            AddNewElementWithSearchableListDialog newFragment = new AddNewElementWithSearchableListDialog();
            Bundle args = getArguments();
            args.putBoolean("allow_add_element", mJsonParamData.isAllowCreateIngredient());
            args.putParcelable("json_params", mJsonParamData);
            newFragment.setArguments(args);
            newFragment.setTargetFragment(this, 1);
            newFragment.setParentFragmentListener(this);
            newFragment.setFeedstockRaw(true);
            newFragment.show(getFragmentManager(), "MultiFragmentDialogIngredients");
        } else {
            isItemClicked = false;
        }

    }





    /**
     * The form opens for an unfinished record, or for a finished record only when that
     * ingredient's child record already has responses. Every path that opens nothing clears
     * isItemClicked.
     */
    private void showIngredientFormDialog(final int position) {


        if (getActivity() != null && !getActivity().isDestroyed()) {

            if ((mRecordViewBean.isFinished() &&  checkIfRecordHasResponse(new ArrayList<AbstractAuditedDataComponentEntity>(mIngredientsList).get(position))) || !mRecordViewBean.isFinished()) {
                // typeRecordControllable supplies the id of the child record type that the dialog
                // creates for each ingredient.
                if (mTypeControl.getTypeRecordControllable() != null) {
                    multiDialogFragment = new MultiIngredientsDialogFragment();
                    final Bundle args = new Bundle();
                    // The dialog receives the same map and set instances, plus the tapped position
                    // and the finished flag. Its results come back through onReturnValue or
                    // saveNewRecordResponse.
                    args.putSerializable("FragmentElementRecordMap", mElementRecordMap);
                    args.putSerializable("FragmentElements", (Serializable) mIngredientsList);
                    args.putInt("FragmentElementPosition", position);
                    args.putBoolean("record_is_finished", mRecordViewBean.isFinished());
                    args.putLong("ingredient_child_record", mTypeControl.getTypeRecordControllable().getId());
                    multiDialogFragment.setArguments(args);
                    multiDialogFragment.setTargetFragment(this, 1);
                    multiDialogFragment.setParentFragmentListener(this);
                    multiDialogFragment.show(getFragmentManager(), "MultiFragmentDialogIngredients");


                } else {
                    isItemClicked = false;
                    mLogger.error(getActivity(), "No type record Controllable for this ingredient");
                }
            }
            else{
                isItemClicked = false;
                mLogger.error(getActivity(), getActivity().getString(R.string.ingredient_has_no_response));
            }

        }

    }

    /**
     * Returns true only when the record is finished, the ingredient has a child record, and that
     * record's ELEMENT_RECIPE_FORM control holds at least one response. Any lookup error gives
     * false.
     */
    private boolean checkIfRecordHasResponse(AbstractAuditedDataComponentEntity ingredient) {
        if (mRecordViewBean.isFinished() && mElementRecordMap!=null && mElementRecordMap.get(ingredient)!=null){
            try {
                ControlViewBean control = ControlHelper.getControlFormat(mElementRecordMap.get(ingredient), EnumFormat.ELEMENT_RECIPE_FORM);
                return control.getResponses()!=null && control.getResponses().size()>0;
            } catch (DatabaseException e) {
                mLogger.error(getActivity(),"No response set for this ingredient");
                return false;
            } catch (PlatformException e1) {
                mLogger.error(getActivity(),"error when we try to get controlbean ");
                return false;
            }
        }

        return false;
    }

    @Override
    protected String getTitleFragment() {
        // The title is the translated name field of the type control.
        return LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.NAME);
    }

    @Override
    protected String getSubtitleFragment() throws PlatformException {
        // A subtitle is returned only when the type control has a non-blank one. Otherwise null.
        if (mTypeControl != null && (mTypeControl.getSubtitle() != null && !mTypeControl.getSubtitle().trim().isEmpty())) {
            return LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.SUBTITLE);
        }
        return null;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_ctrl_ingredients_list;
    }




    @Override
    protected boolean hideResultLayout() {
        return false;
    }

    @Override
    public void loadMoreItems() {

    }

    @Override
    public void onReturnValue(HashMap<AbstractAuditedDataComponentEntity, RecordViewBean> elementParent) {
        isItemClicked = false;
        if (mElementRecordMap != null) {
            responseBeans = new ArrayList<>();
            for (AbstractAuditedDataComponentEntity currentIngredient : elementParent.keySet()) {
                RecordViewBean recordViewBean = elementParent.get(currentIngredient);
                if (recordViewBean != null && recordViewBean.getIdOnTablet() != null) {
                    mElementRecordMap.put(currentIngredient, recordViewBean);
                    manageResponsesOfIngredients(currentIngredient, recordViewBean);

                }
            }

            mListener.onItemSelected(mControlViewBean, this, responseBeans);

            SessionApplication.getInstance().setCurrentElementsRecords(mElementRecordMap);
        }
    }

    /**
     * Reads the child record's ELEMENT_RECIPE_FORM control. A DATE response becomes the DLC, and a
     * PHOTO, TEXT or ELEMENT response sets otherValidResponses. A lookup error is logged and no
     * bean is added for that ingredient.
     */
    private void manageResponsesOfIngredients(AbstractAuditedDataComponentEntity currentIngredient, RecordViewBean currentChildRecord) {
        if (currentChildRecord != null) {
            try {
                ControlViewBean controlFormat = ControlHelper.getControlFormat(currentChildRecord, EnumFormat.ELEMENT_RECIPE_FORM);

                if (controlFormat != null) {
                    Date ingredientDLC = null;
                    boolean otherValidResponses = false;
                    if (controlFormat.getResponses() != null && controlFormat.getResponses().size() > 0) {

                        // The value of a DATE response is cast to Date.
                        final Date temp = (Date) ControlHelper.getResponse(controlFormat, EnumTypeResponse.DATE);
                        if (temp != null) {
                            ingredientDLC = temp;
                        }


                        if (ControlHelper.getResponse(controlFormat, EnumTypeResponse.PHOTO) != null || ControlHelper.getResponse(controlFormat, EnumTypeResponse.TEXT) != null || ControlHelper.getResponse(controlFormat, EnumTypeResponse.ELEMENT) != null) {
                            otherValidResponses = true;
                        }
                    }

                    if (currentChildRecord != null) {
                        addControlResponseForThisIngredient(currentIngredient, currentChildRecord, ingredientDLC, otherValidResponses);
                    }
                }

            } catch (DatabaseException e) {
                mLogger.error(getActivity(), "Error while retrieving child control of this element " + currentIngredient.getId() + "   " + e.toString());
            } catch (PlatformException e1) {
                mLogger.error(getActivity(), "Error while retrieving child control response of this element " + currentIngredient.getId() + "   " + e1.toString());
            }
        }
    }

    private void addControlResponseForThisIngredient(final AbstractAuditedDataComponentEntity currentIngredient, final RecordViewBean currentChildRecord, final Date ingredientDLC, boolean otherValidResponses) {
        if (currentIngredient != null) {
            // These four keys are how the ingredient, its child record, its DLC and the
            // other-responses flag reach mListener.
            Map responseArray = new HashMap<>();
            responseArray.put("ingredient_id", currentIngredient);
            responseArray.put("child_record", currentChildRecord);
            responseArray.put("ingredientDLC", ingredientDLC);
            responseArray.put("OTHER_VALID_RESPONSES", otherValidResponses);

            // Every ingredient bean is created with the true flag and the INGREDIENT response
            // type.
            final ResponseBean rb = new ResponseBean(true, EnumTypeResponse.INGREDIENT, responseArray);

            responseBeans.add(rb);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void refreshFooter() throws PlatformException {
        super.refreshFooter();
        try {
            refreshControlResponseList();
        } catch (PlatformException e) {
            mLogger.error(getActivity(), "Error while refreshing control responses of ingredients " + e.toString());
        }
    }

    @Override
    public void saveNewRecordResponse(AbstractAuditedDataComponentEntity ingredientId, RecordViewBean recordViewBean) {


        if (mElementRecordMap != null) {
            mElementRecordMap.put(ingredientId, recordViewBean);
        }
        responseBeans = new ArrayList<>();
        manageResponsesOfIngredients(ingredientId, recordViewBean);
        mListener.onItemSelected(mControlViewBean, this, responseBeans);

        SessionApplication.getInstance().setCurrentElementsRecords(mElementRecordMap);
    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    /**
     * Subclasses can override this to supply another item layout, which createListAdapter passes
     * to the adapter.
     */
    protected int getItemLayoutResourceId(){
        return R.layout.listitem_ctrl_element_ingredientlist;
    }

    /**
     * Looks up, in the background, each ingredient's existing child record under the current
     * session record. The result is merged into mElementRecordMap on the main thread.
     */
    private class InitRecordsData extends AsyncTask<Void, String, Void> {

        private List<AbstractAuditedDataComponentEntity> mIngredientsSnapshot;
        private final Map<AbstractAuditedDataComponentEntity, RecordViewBean> mFoundRecords = new LinkedHashMap<>();

        @Override
        protected void onPreExecute() {
            // Copied on the main thread before the task starts, so callbacks that change the set
            // during the lookup do not affect the loop.
            mIngredientsSnapshot = new ArrayList<>(mIngredientsList);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Ingredients are looked up only when this session record has a uuid.
                final RecordViewBean recordFragment = RecordHelper.getRecordWithSession(true);

                // This runs off the main thread, so it reads a snapshot of the ingredients and
                // collects records that onPostExecute copies into mElementRecordMap.
                for (AbstractAuditedDataComponentEntity ingredient : mIngredientsSnapshot) {
                    if (recordFragment.getUuid() != null) {
                        Record recordDependency = RecordDAO.getInstance().findByElementAndParentRecordId(ingredient, recordFragment.getUuid());
                        if (recordDependency != null) {
                            RecordViewBean recordViewBeanTemp = new RecordViewBean();
                            recordViewBeanTemp.fill(recordDependency);
                            mFoundRecords.put(ingredient, recordViewBeanTemp);

                        }
                    }
                }
            } catch (PlatformException e) {
                // The first error stops the loop. publishProgress moves the message to the main
                // thread for logging, and the records already found are still merged.
                publishProgress(e.toString());
            }

            return null;
        }


        @Override
        protected void onProgressUpdate(String... values) {
            if (values[0] != null) {
                mLogger.error(getActivity(), "Error while retrieving record depending of an ingredient " + values[0]);
            }
        }

        @Override
        protected void onPostExecute(Void newUserStep) {
            // Found records replace the null seeds for their ingredients. Ingredients that were
            // not found keep their current value.
            mElementRecordMap.putAll(mFoundRecords);

        }
    }

}
