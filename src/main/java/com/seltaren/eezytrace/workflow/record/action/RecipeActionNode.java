/*
 * Turns a finished recipe record into a saved RecipeProduced row with its used ingredients, when
 * the workflow reaches a RECIPE_PRODUCED action. execute skips the work for records already marked
 * finished and otherwise calls createRecipeProduced, and it calls leave in both cases.
 * createRecipeProduced reads the quantity and DLC controls of the recipe record, then walks its
 * child records and keeps one IngredientUsed per child that carries at least one batch number,
 * photo, allergen or date answer. The RecipeProduced, its ingredients and their files and allergen
 * elements are then written in one database transaction.
 */
package com.seltaren.eezytrace.workflow.record.action;

import android.app.Activity;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.recipe.IngredientUsedDAO;
import com.seltaren.eezytrace.database.dao.recipe.IngredientUsedElementDAO;
import com.seltaren.eezytrace.database.dao.recipe.IngredientUsedFileDAO;
import com.seltaren.eezytrace.database.dao.recipe.RecipeProducedDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.recipe.IngredientUsed;
import com.seltaren.eezytrace.models.recipe.IngredientUsedElement;
import com.seltaren.eezytrace.models.recipe.IngredientUsedFile;
import com.seltaren.eezytrace.models.recipe.RecipeProduced;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class RecipeActionNode extends AbstractActionNode {
    private static final Logger mLogger = Logger.getLogger(RecipeActionNode.class);
    /**
     * Set from the execution context in execute and used only as the logging context in
     * createRecipeProduced, so it is null if that method is called without execute running first.
     */
    private Activity mContext;
    /**
     * Type value stamped on every IngredientUsedElement built from an ELEMENT response of an
     * ingredient form.
     */
    private String ALLERGEN = "ALLERGEN";

    public RecipeActionNode(TypeAction typeAction) {
        super(typeAction);
    }

    /**
     * Nothing to prepare; all the work happens in execute.
     */
    @Override
    protected void init(ExecutionContext executionContext) throws PlatformException {

    }

    @Override
    protected void execute(ExecutionContext executionContext) throws PlatformException {
        // Captured first so that any error logged while saving can name the current activity.
        mContext = executionContext.getActivity();
        RecordViewBean mRecordViewBean = executionContext.getRecordViewBean();

        // A finished record has already produced its recipe, so the node only hands control to the
        // next step.
        if (mRecordViewBean.isFinished()) {
            leave(executionContext);
            return;
        }

        // The recipe is owned by the tablet, section and local user of the current session.
        createRecipeProduced(SessionApplication.getInstance().getTablet(),
                SessionApplication.getInstance().getSection(),
                SessionApplication.getInstance().getUserLocal(), mRecordViewBean);

        leave(executionContext);
    }

    /**
     * Builds the RecipeProduced in memory from the view bean and the stored controls, then saves
     * the whole graph; a PlatformException here stops the caller before it calls leave.
     */
    protected void createRecipeProduced(Tablet tablet, Section section, User user, RecordViewBean recordViewBean) throws PlatformException {


        // Guard against a second RecipeProduced for the same record, keyed by the record's tablet
        // id; if one exists nothing is built and only an error line is logged.
        if (RecipeProducedDAO.getInstance().findByRecord(recordViewBean.getIdOnTablet()) == null) {
            final RecipeProduced recipeProduced = new RecipeProduced(tablet, section, user);
            // The record model is rebuilt from the view bean, and the recipe and its label are
            // copied from it, so the record must carry a recipe.
            Record record = recordViewBean.create();
            recipeProduced.setRecipeRecord(record);
            recipeProduced.setRecipe(record.getRecipe());
            recipeProduced.setLabel(record.getRecipe().getLabel());
            ControlResponse controlResponse;

            //Set RecipeProduced Quantity
            ControlViewBean numericQuantityControl = ControlHelper.getControlFormat(recordViewBean, EnumFormat.NUMERIC_QUANTITY_RECIPE);
            // The answer is read from the control reloaded from the database by its tablet id, not
            // from the view bean's responses, which only serve as a presence check.
            if (numericQuantityControl != null && numericQuantityControl.getResponses() != null) {
                controlResponse = ControlHelper.getControlResponse(ControlDAO.getInstance().findById(numericQuantityControl.getIdOnTablet()), EnumTypeResponse.NUMERIC);
                if (controlResponse != null && controlResponse.getNumResponse() != null)
                    recipeProduced.setQuantity(Math.round(controlResponse.getNumResponse().floatValue()));
            }

            //Set RecipeProduced Dlc
            ControlViewBean dateControl = ControlHelper.getControlFormat(recordViewBean, EnumFormat.ADD_MORE_DAY);
            // An ADD_MORE_DAY control wins; ADD_DAY is looked up only when no ADD_MORE_DAY control
            // exists, even if the first one has no date answer.
            if (dateControl == null)
                dateControl = ControlHelper.getControlFormat(recordViewBean, EnumFormat.ADD_DAY);

            if (dateControl != null && dateControl.getResponses() != null) {
                controlResponse = ControlHelper.getControlResponse(ControlDAO.getInstance().findById(dateControl.getIdOnTablet()), EnumTypeResponse.DATE);
                if (controlResponse != null && controlResponse.getDateResponse() != null)
                    recipeProduced.setDlc(controlResponse.getDateResponse());
            }

            //Set Date Open
            recipeProduced.setDateOpen(record.getCreationDate());

            // Each child record of the recipe record describes one ingredient that went into it.
            List<Record> ingredientRecords = RecordDAO.getInstance().findChildRecordsWithParentRecordId(recordViewBean.getIdOnTablet());

            if (ingredientRecords != null) {
                for (Record ingredientRecord : ingredientRecords) {
                    if (ingredientRecord != null) {

                        // The list is created lazily, so it stays null when there are no child
                        // records, or only null ones. The save loop skips it when null.
                        if (recipeProduced.getIngredientsUsed() == null)
                            recipeProduced.setIngredientsUsed(new ArrayList<IngredientUsed>());


                        IngredientUsed ingredientUsed = null;

                        // A child record is typed by the first link it has, in the order
                        // ingredient, feedstocks, meals; a child with none of them is skipped.
                        if (ingredientRecord.getIngredient() != null) {
                            ingredientUsed = new IngredientUsed(ingredientRecord.getIngredient());
                        } else if (ingredientRecord.getFeedstocks() != null) {
                            ingredientUsed = new IngredientUsed(ingredientRecord.getFeedstocks());
                        } else if (ingredientRecord.getMeals() != null) {
                            ingredientUsed = new IngredientUsed(ingredientRecord.getMeals());
                        }

                        if (ingredientUsed == null)
                            continue;

                        ingredientUsed.setRecipe(recipeProduced);
                        ingredientUsed.setCreatedAt(new Date());
                        ingredientUsed.setParentRecord(ingredientRecord);

                        // Only ingredient-linked children get a final quantity, the recipe
                        // quantity times the ingredient quantity, for example 3 portions times 2
                        // gives 6.
                        if (ingredientRecord.getIngredient() != null) {
                            ingredientUsed.setQuantityFinal(recipeProduced.getQuantity() * ingredientRecord.getIngredient().getQuantity());
                        }

                        // Set by any batch number, photo, allergen or date answer; an ingredient
                        // without any of them is not kept, even though it was built.
                        boolean isUsedIngredient = false;
                        // The record's controls are copied into a list before searching for the
                        // INGREDIENT_FORM control.
                        Control ingredientControl = ControlHelper.getControlFormatWithControls(new ArrayList<>(ingredientRecord.getControls()), EnumFormat.INGREDIENT_FORM);

                        // A child without an ingredient form control, or whose control has no
                        // responses, is dropped.
                        if (ingredientControl != null && ingredientControl.getResponses() != null) {
                            ControlResponse controlResponseIngredient;

                            //Set numero de lot
                            controlResponseIngredient = ControlHelper.getControlResponse(ingredientControl, EnumTypeResponse.TEXT);

                            if (controlResponseIngredient != null && controlResponseIngredient.getTextResponse() != null) {
                                ingredientUsed.setBatchNumber(controlResponseIngredient.getTextResponse());
                                isUsedIngredient = true;
                            }

                            // set photo(s)
                            List<ControlResponse> photoIngredientControl = ControlHelper.findControlResponsesByTypeResponse(new ArrayList<>(ingredientControl.getResponses()), EnumTypeResponse.PHOTO);

                            // Each PHOTO response becomes its own IngredientUsedFile that points
                            // back to the ingredient.
                            if (photoIngredientControl != null) {
                                for (ControlResponse cResponse : photoIngredientControl) {
                                    if (ingredientUsed.getIngredientsUsedFiles() == null)
                                        ingredientUsed.setIngredientsUsedFiles(new ArrayList<IngredientUsedFile>());

                                    IngredientUsedFile ingredientUsedFile = new IngredientUsedFile();
                                    ingredientUsedFile.setIngredientUsed(ingredientUsed);
                                    ingredientUsedFile.setFile(cResponse.getFile());
                                    ingredientUsed.getIngredientsUsedFiles().add(ingredientUsedFile);
                                    isUsedIngredient = true;
                                }
                            }
                            // set allergen(s)
                            List<ControlResponse> allergenIngredientControl = ControlHelper.findControlResponsesByTypeResponse(new ArrayList<>(ingredientControl.getResponses()), EnumTypeResponse.ELEMENT);

                            // Each ELEMENT response becomes one IngredientUsedElement carrying
                            // that element with the ALLERGEN type.
                            if (allergenIngredientControl != null) {
                                for (ControlResponse cResponse : allergenIngredientControl) {
                                    if (ingredientUsed.getIngredientsUsedElements() == null)
                                        ingredientUsed.setIngredientsUsedElements(new ArrayList<IngredientUsedElement>());

                                    IngredientUsedElement ingredientUsedElement = new IngredientUsedElement();
                                    ingredientUsedElement.setIngredientUsed(ingredientUsed);
                                    ingredientUsedElement.setElement(cResponse.getElement());
                                    ingredientUsedElement.setType(ALLERGEN);
                                    ingredientUsed.getIngredientsUsedElements().add(ingredientUsedElement);
                                    isUsedIngredient = true;
                                }
                            }

                            // The same ingredient control is queried again for a DATE answer,
                            // which becomes the ingredient's own DLC.
                            controlResponseIngredient = ControlHelper.getControlResponse(ingredientControl, EnumTypeResponse.DATE);

                            if (controlResponseIngredient != null && controlResponseIngredient.getDateResponse() != null) {
                                ingredientUsed.setDlc(controlResponseIngredient.getDateResponse());
                                isUsedIngredient = true;
                            }

                            if (isUsedIngredient)
                                recipeProduced.getIngredientsUsed().add(ingredientUsed);
                        }
                    }
                }

            }

            // All rows are written in one transaction, so a failure on any ingredient, file or
            // element rolls back the RecipeProduced as well.
            try {
                TransactionManager.callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(),
                        new Callable<RecipeProduced>() {
                            public RecipeProduced call() throws Exception {
                                // The parent is saved first, then each ingredient before its files
                                // and elements, so every child row is written after the row it
                                // points to.
                                RecipeProducedDAO.getInstance().createOrUpdate(recipeProduced);

                                if (recipeProduced.getIngredientsUsed() != null)
                                for (IngredientUsed ingredientUsed : recipeProduced.getIngredientsUsed()) {
                                    IngredientUsedDAO.getInstance().createOrUpdate(ingredientUsed);
                                    // Files and elements are saved only for an ingredient that has
                                    // a non-empty list; the lists are created only when a matching
                                    // response exists.
                                    if (ingredientUsed.getIngredientsUsedFiles() != null && ingredientUsed.getIngredientsUsedFiles().isEmpty() == false) {
                                        for (IngredientUsedFile file : ingredientUsed.getIngredientsUsedFiles()) {
                                            IngredientUsedFileDAO.getInstance().createOrUpdate(file);
                                        }
                                    }
                                    if (ingredientUsed.getIngredientsUsedElements() != null && ingredientUsed.getIngredientsUsedElements().isEmpty() == false) {
                                        for (IngredientUsedElement element : ingredientUsed.getIngredientsUsedElements()) {
                                            IngredientUsedElementDAO.getInstance().createOrUpdate(element);
                                        }
                                    }
                                }
                                return recipeProduced;
                            }
                        });
            } catch (SQLException e) {
                // The SQLException is logged and rethrown, so the workflow does not call leave
                // after a failed save.
                PlatformException platformException = new PlatformException(22, "Error while saving RecipeProduced or Ingredients Used  ", e);
                mLogger.error(mContext, "Error while saving RecipeProduced or Ingredients Used  " + e.toString(), platformException);
                throw platformException;
            }
        } else
            mLogger.error(mContext, "Error while saving RecipeProduced - Recipeproduced already saved in DB");
    }
}
