/*
 * Writes one meal received from synchronization into the local database, with its sections and
 * barcodes, then rewrites local uuids on the meal's product trackings. save() takes one of three
 * paths for the meal: insert it as synchronized and drop its synchro param entry, run the
 * duplicate and section repair helpers, or update it with the updated flag cleared. Sections and
 * barcodes with a local id go through saveSynchronized, and the others through createOrUpdate. A
 * DatabaseException from any step ends save() and is rethrown.
 */
package com.seltaren.eezytrace.api.v3.service.data.param;

import android.database.sqlite.SQLiteConstraintException;

import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.MealsSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.barcode.BarcodeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.meals.MealsSectionParamBean;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.helper.FixHelper;
import com.seltaren.eezytrace.common.enums.todo.EnumCodeTypeTodo;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.intern.SynchroParamDAO;
import com.seltaren.eezytrace.database.dao.meals.MealSectionDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.intern.SynchroParam;
import com.seltaren.eezytrace.models.meals.MealSection;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.productTracking.ProductTracking;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;

import java.util.Collection;
import java.util.List;

public class MealsSynchronizeServiceBean extends AbstractSynchronizeServiceBean<MealsSynchronizeEnvelopBean> {

    private final static Logger mLogger = Logger.getLogger(MealsSynchronizeServiceBean.class);

    public MealsSynchronizeServiceBean(MealsSynchronizeEnvelopBean data) {
        super(data);
    }

    @Override
    protected void save() throws PlatformException {
        // Nothing is written when the envelope or its meal is null.
        if (data != null && data.getMeals() != null) {
            Meals meals = data.getMeals().create();

            try {
                //en cas de duplication ID On server existent déjà et id sqlite est différent,
                //on verifie d'abord d'existence avec l'ID On Server. si c'est n'existe pas et l'ID de la source est null
                //on procèse la création
                Meals serverMeals = MealsDAO.getInstance().findByIdOnServer(meals.getIdOnServer());
                // sourceMeals may be null when no local row has this id; it is then treated as
                // not yet linked to a server id.
                Meals sourceMeals = MealsDAO.getInstance().findById(meals.getId());
                // Example: an incoming meal whose server id matches no local row, and whose local
                // id is unknown or still unlinked, is inserted here.
                if (serverMeals == null && (sourceMeals == null || sourceMeals.getIdOnServer() == null)) {
                    //on cree
                    MealsDAO.getInstance().saveSynchronized(meals);
                    // on supprime la desc de la synchro param s'il existe
                    SynchroParamDAO.getInstance().deleteAlreadySynchronized(SynchroParam.EnumSynchroParamType.MEALS, meals.getId());
                } else {
                    if (serverMeals != null && (sourceMeals == null || sourceMeals.getIdOnServer() == null)) {
                        //appliquer la logique pour la correction de doublons
                        FixHelper.fixDuplicateElement(DatabaseManager.getInstance().getHelper().getWritableDatabase(),
                                true,
                                "meals",
                                "meals_section",
                                "meals_id",
                                EnumCodeTypeTodo.TODO_MEALS.name(),
                                SynchroParam.EnumSynchroParamType.MEALS.name(),
                                meals.getIdOnServer());

                        // Section relation repair runs only when the session has a current
                        // section.
                        if (SessionApplication.getInstance().getSection() != null) {
                            FixHelper.fixMultiRelationSection(
                                    DatabaseManager.getInstance().getHelper().getWritableDatabase(),
                                    "meals_section",
                                    "meals_id"
                            );
                        }

                    } else {
                        //on met à jour
                        meals.setUpdated(false);
                        // Also reached when the local row is already linked to a server id,
                        // whether or not the server id lookup matched.
                        MealsDAO.getInstance().createOrUpdate(meals);
                    }
                }

                // Sections are handled after the parent meal is written.
                Collection<MealsSectionParamBean> mealsSectionSource = data.getMealsSections();
                if (mealsSectionSource != null && !mealsSectionSource.isEmpty()) {
                    for (MealsSectionParamBean mealSectionParamBean : mealsSectionSource) {
                        MealSection mealSection = mealSectionParamBean.create();
                        // A section with a local id is saved directly. One without is linked to
                        // its section by id and to its meal by the server id from the bean, looked
                        // up after the parent write above.
                        if (mealSection.getId() != null) {
                            MealSectionDAO.getInstance().saveSynchronized(mealSection);
                        } else {
                            mealSection.setSection(SectionDAO.getInstance().loadById(mealSectionParamBean.getSection()));
                            mealSection.setMeals(MealsDAO.getInstance().loadByIdOnServer(mealSectionParamBean.getMeals()));
                            MealSectionDAO.getInstance().createOrUpdate(mealSection);
                        }
                    }
                }

                // Barcodes are written without any reference lookups.
                Collection<BarcodeParamBean> mealsBarcodeSource = data.getBarCodes();
                if (mealsBarcodeSource != null && !mealsBarcodeSource.isEmpty()) {
                    for (BarcodeParamBean barcodeParamBean : mealsBarcodeSource) {
                        BarCode barCode = barcodeParamBean.create();
                        if (barCode.getId() != null) {
                            BarcodeDAO.getInstance().saveSynchronized(barCode);
                        } else {
                            BarcodeDAO.getInstance().createOrUpdate(barCode);
                        }
                    }
                }

                //on remplace le suffixe local de l'uuid des productTracking par l'ID On Server
                List<ProductTracking> productTrackings = ProductTrackingDAO.getInstance().findBy(meals);
                // Every tracking linked to the meal is checked, not only one, while the element
                // service handles a single tracking.
                for (ProductTracking productTracking : productTrackings) {
                    // Trackings without the local marker in their uuid are left unchanged.
                    if(productTracking.getUuid().contains("_LOCAL")) {
                        // Keeps everything before the last hyphen and appends the server id.
                        // Example: uuid m-3_LOCAL with server id 120 becomes m-120.
                        productTracking.setUuid(productTracking.getUuid().substring(0,productTracking.getUuid().lastIndexOf("-"))  + "-" + meals.getIdOnServer());
                        ProductTrackingDAO.getInstance().createOrUpdate(productTracking);
                    }
                }
            } catch (DatabaseException e) {
                // Logging is limited to a constraint violation found two causes down.
                if (e.getCause() != null && e.getCause().getCause() != null && e.getCause().getCause() instanceof SQLiteConstraintException)
                    mLogger.error("Error during saveMeals : duplicate.", e);
                // The exception is rethrown either way, so the caller sees every database failure.
                throw e;
            }
        }
    }
}
