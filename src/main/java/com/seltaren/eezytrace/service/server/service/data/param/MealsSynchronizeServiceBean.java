package com.seltaren.eezytrace.service.server.service.data.param;

import android.database.sqlite.SQLiteConstraintException;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.helper.FixHelper;
import com.seltaren.eezytrace.common.enums.todo.EnumCodeTypeTodo;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.intern.SynchroParamDAO;
import com.seltaren.eezytrace.database.dao.meals.MealSectionDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.intern.SynchroParam;
import com.seltaren.eezytrace.models.meals.MealSection;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.service.server.bean.param.bean.barcode.BarcodeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.meals.MealsSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.synchronize.MealsSynchronizeCompositeBean;
import com.seltaren.eezytrace.service.server.service.AbstractSynchronizeServiceBean;

import java.util.Collection;

public class MealsSynchronizeServiceBean extends
AbstractSynchronizeServiceBean<MealsSynchronizeCompositeBean> {

	private static final Logger mLogger = Logger.getLogger(MealsSynchronizeServiceBean.class);

	public MealsSynchronizeServiceBean(MealsSynchronizeCompositeBean data) {
		super(data);
	}

	@Override
	protected void save() throws PlatformException
	{
		// A missing composite or missing meals record leaves the database untouched.
		if ((data != null) && (data.getMeals() != null))
		{
			//Look up if item is allready in database
			Meals meals = data.getMeals().create();
			try {
				Meals itemWithSameId = MealsDAO.getInstance().findByIdOnServer(meals.getIdOnServer());
				Meals itemToSave = MealsDAO.getInstance().findById(meals.getId());
				// This path runs only when no row holds the incoming server id and the local row
				// has none yet.
				if ((itemWithSameId == null) && (itemToSave.getIdOnServer() == null)) {
					MealsDAO.getInstance().saveSynchronized(meals);
					
					//save all MealsSection
					Collection<MealsSectionBean> beans = data.getMealsSections();
					// Sections are optional; null and empty collections are both skipped.
					if (beans != null && !beans.isEmpty()) {
						for (MealsSectionBean bean : beans) {
							MealSection mealsSection = bean.create();
							// Sections are routed by id: with one, saveSynchronized; without one,
							// createOrUpdate.
							if (mealsSection.getId() != null) {
								MealSectionDAO.getInstance().saveSynchronized(mealsSection);
							} else {
								MealSectionDAO.getInstance().createOrUpdate(mealsSection);
							}
						}
					}
					
					// Barcodes are saved after the sections, ahead of the synchro entry removal,
					// so any failure here leaves that entry pending.
					Collection<BarcodeBean> barcodeBeans = data.getBarCodes();
					if (barcodeBeans != null && !barcodeBeans.isEmpty()) {
						for (BarcodeBean bean : barcodeBeans) {
							BarCode code = bean.create();
							if (code.getId() != null) {
								//Save with id on server
								BarcodeDAO.getInstance().saveSynchronized(code);
							} else {
								//Save of local element on server
								BarcodeDAO.getInstance().createOrUpdate(code);
							}
						}
					}
					
					// finally, delete synchro params
					SynchroParamDAO.getInstance().deleteAlreadySynchronized(SynchroParam.EnumSynchroParamType.MEALS, meals.getId());
				} else if ((itemWithSameId != null) && (itemToSave.getIdOnServer() == null)) {
					//An Meals with same id on server has been found, analyse what to do
					FixHelper.fixDuplicateElement(DatabaseManager.getInstance().getHelper().getWritableDatabase(),
							true, "meals", "meals_section", "meals_id", EnumCodeTypeTodo.TODO_MEALS.name(), SynchroParam.EnumSynchroParamType.MEALS.name(), meals.getIdOnServer());
					// The relation fix between meals and sections is applied only when the session
					// holds a current section.
					if (SessionApplication.getInstance().getSection() != null) {
						FixHelper.fixMultiRelationSection(DatabaseManager.getInstance().getHelper().getWritableDatabase(), "meals_section", "meals_id");
					}
				} else{
					// Any remaining case, such as a local row that already has a server id, ends
					// here, and only the meals record is written.
					meals.setUpdated(false);
					MealsDAO.getInstance().createOrUpdate(meals);
				}
			} catch (DatabaseException e) {
				// The exception always reaches the caller, and a constraint violation found two
				// causes deep is logged beforehand.
				if (e.getCause() != null &&
						e.getCause().getCause() != null &&
						e.getCause().getCause() instanceof SQLiteConstraintException){
					mLogger.error("Error during saveMeals : duplicate.", e);
				}
				throw e;
			}		
		}
	}
}
