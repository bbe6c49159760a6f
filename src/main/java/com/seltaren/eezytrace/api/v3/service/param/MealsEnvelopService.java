/*
 * Applies the meals part of an init-or-update envelope in three passes: meals, then meal-section
 * links, then meal barcodes. Each bean is matched to a stored row by server id, then created,
 * updated or deactivated according to its action, and saved through its DAO. Meals saved in the
 * first pass are kept in a map by server id, so the two later passes can resolve meal references
 * from the same batch before querying the database; this is why meals are handled first.
 */
package com.seltaren.eezytrace.api.v3.service.param;

import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.InitOrUpdateEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.MealsEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.barcode.BarcodeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.meals.MealsParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.meals.MealsSectionParamBean;
import com.seltaren.eezytrace.api.v3.service.InitOrUpdateService;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.meals.MealSectionDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.meals.MealSection;
import com.seltaren.eezytrace.models.meals.Meals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MealsEnvelopService extends AbstractParamBeanService<MealsEnvelopBean> {

	/**
	 * Meals saved by save(), keyed by server id; it stays empty until save() runs.
	 */
	private Map<Long, Meals> mealsMap = new HashMap<Long, Meals>();
	
	public MealsEnvelopService(InitOrUpdateService pInitOrUpdateService, InitOrUpdateEnvelop initOrUpdateEnvelop) {
		super(pInitOrUpdateService, initOrUpdateEnvelop.getMealsEnvelopBean());
	}

	@Override
	public void save() throws PlatformException {

		if (data == null) {
			return;
		}
		if (data.getMealsParamBeans() != null && !data.getMealsParamBeans().isEmpty()) {
			for (MealsParamBean p : data.getMealsParamBeans()) {
				Meals mMeals = MealsDAO.getInstance().findByIdOnServer(p.getIdOnServer());

				// CREATE and UPDATE share one path: whether a new row is built depends on the
				// lookup, not the action, so an UPDATE for an unknown server id still creates a
				// meal.
				if (p.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0
						|| p.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
					
					if (mMeals == null) {
						// With no server match, a stored meal with the same label and no server id
						// is adopted and updated instead of creating a second one; only if none
						// exists is a new meal built.
						Meals mealsWithLabel = MealsDAO.getInstance().findByLabelAndWithoutIdOnServer(p.getLabel());
						
						mMeals = mealsWithLabel != null ? p.update(mealsWithLabel) : p.create();
					} else {
						mMeals = p.update(mMeals);
					}
				} else if (p.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0 && mMeals != null) {
					mMeals.setActive(false);
				}

				if (mMeals != null) {
					MealsDAO.getInstance().createOrUpdate(mMeals);
					// Keyed by the saved meal's server id, e.g. a meal stored with server id 7 is
					// later found by a section or barcode bean whose meal reference is 7.
					mealsMap.put(mMeals.getIdOnServer(), mMeals);
				}
			}
		}
		if (data.getMealsSectionParamBeans() != null && !data.getMealsSectionParamBeans().isEmpty()) {
			for (MealsSectionParamBean p : data.getMealsSectionParamBeans()) {
				MealSection mMealsSection = MealSectionDAO.getInstance().findByIdOnServer(p.getIdOnServer());

				if (p.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0
						|| p.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
					if (mMealsSection == null) {

						mMealsSection = p.create();

						// Section and meal are linked only when the link row is new; updates leave
						// existing links as they are. The section comes from the core envelope
						// service's map first, then the database.
						Section mSection = mInitOrUpdateService.getCoreEnvelopService().getSections()
								.get(p.getSection());

						if (mSection == null) {
							mSection = SectionDAO.getInstance().findById(p.getSection());
						}

						mMealsSection.setSection(mSection);

						Meals mMealsSectionMeals = mealsMap.get(p.getMeals());

						if (mMealsSectionMeals == null) {
							mMealsSectionMeals = MealsDAO.getInstance().findByIdOnServer(p.getMeals());
						}

						mMealsSection.setMeals(mMealsSectionMeals);
					} else {
						mMealsSection = p.update(mMealsSection);
					}
				} else if (p.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0 && mMealsSection != null) {
					mMealsSection.setActive(false);
				}
				if (mMealsSection != null) {
					MealSectionDAO.getInstance().createOrUpdate(mMealsSection);
				}
			}
		}
		if (data.getBarcodeParamBeans() != null && !data.getBarcodeParamBeans().isEmpty()) {
			for (BarcodeParamBean p : data.getBarcodeParamBeans()) {
				BarCode bBarcode = BarcodeDAO.getInstance().findByIdOnServer(p.getIdOnServer());

				if (p.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0
						|| p.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
					if (bBarcode == null) {
						
						// With no server match, the first stored meal barcode with the same code
						// and type and no server id is adopted; its meal link is left as it is.
						List<BarCode> barcodeList = BarcodeDAO.getInstance().findWithoutIdOnServerby(p.getBarcode(), EnumElementList.MEALS, p.getBarcodeType(), null);

						if (barcodeList != null && !barcodeList.isEmpty()) {
							bBarcode = p.update(barcodeList.get(0));
						} else {
							// Only a newly built barcode is linked to a meal, resolved from the
							// map and then the database, as for sections.
							bBarcode = p.create();
							Meals mMeals = mealsMap.get(p.getMeal());

							if (mMeals == null) {
								mMeals = MealsDAO.getInstance().findByIdOnServer(p.getMeal());
							}

							bBarcode.setMeals(mMeals);
						}
					} else {
						bBarcode = p.update(bBarcode);
					}
				} else if (p.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0 && bBarcode != null) {
					bBarcode.setActive(false);
				}
				if (bBarcode != null) {
					BarcodeDAO.getInstance().createOrUpdate(bBarcode);
				}
			}
		}
	}
	
	/**
	 * Returns the field itself, so callers see every meal added by save() and any change they make
	 * affects this service.
	 */
	public Map<Long, Meals> getMeals() {
		return mealsMap;
	}
}
