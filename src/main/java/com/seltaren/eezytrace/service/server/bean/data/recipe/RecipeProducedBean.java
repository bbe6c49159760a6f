/*
 * Moves a produced recipe between entity and bean form. fill keeps the recipe record's server id
 * and builds one IngredientUsedBean per ingredient used. update resolves that id back to a record
 * and merges the ingredient beans into the entity's list by uuid. Each nested bean handles its own
 * parent record and files in its own fill and update, so the whole tree goes through one call on
 * this class.
 */
package com.seltaren.eezytrace.service.server.bean.data.recipe;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.recipe.IngredientUsed;
import com.seltaren.eezytrace.models.recipe.RecipeProduced;
import com.seltaren.eezytrace.service.server.bean.data.AbstractRecipeUsedBean;

import java.util.ArrayList;
import java.util.List;

public class RecipeProducedBean extends AbstractRecipeUsedBean {

	private Long recipeRecord;
	private List<IngredientUsedBean> ingredientsUsed;

	public RecipeProducedBean(RecipeProduced entity) throws PlatformException {
		super(entity);
	}
	
	public RecipeProducedBean() {
		super();
	}

	@Override
	public void fill(RecipeProduced entity) throws PlatformException {
		super.fill(entity);

		if(entity.getRecipeRecord() != null){
			this.recipeRecord = entity.getRecipeRecord().getIdOnServer();
		}
		// Rebuilt on each fill. Unlike the file filter in IngredientUsedBean, no entry is skipped
		// here: every ingredient used becomes a bean.
		ingredientsUsed = new ArrayList<IngredientUsedBean>();
		if(entity.getIngredientsUsed() != null && !entity.getIngredientsUsed().isEmpty()) {
			for(IngredientUsed ingredientUsed : entity.getIngredientsUsed()) {
				IngredientUsedBean bean = new IngredientUsedBean(ingredientUsed);
				this.ingredientsUsed.add(bean);
			}
		}
	}

	@Override
	public RecipeProduced update(RecipeProduced entity) throws PlatformException {
		entity = super.update(entity);

		if(this.recipeRecord!=null){
			// This lookup uses findByIdOnServer, as IngredientUsedBean does for its record;
			// the id kept by fill comes from getIdOnServer.
			entity.setRecipeRecord(RecordDAO.getInstance().findByIdOnServer(recipeRecord));
		}
		if(ingredientsUsed != null && !ingredientsUsed.isEmpty()) {
			for (IngredientUsedBean bean : ingredientsUsed) {
				boolean found = false;
				for (IngredientUsed ingredientUsed : entity.getIngredientsUsed()) {
					// A bean whose uuid matches a saved ingredient updates it. Otherwise a new
					// ingredient is created, given this recipe as parent and appended. Saved
					// ingredients that no bean names stay in the list unchanged.
					if(bean.getUuid().compareTo(ingredientUsed.getUuid().toString())==0){
						bean.update(ingredientUsed);
						found = true;
						break;
					}
				}
				if(!found){
					IngredientUsed ingredientUsed = bean.create();
					ingredientUsed.setRecipe(entity);
					entity.getIngredientsUsed().add(ingredientUsed);
				}		
			}
		}
		return entity;
	}
	
	@Override
	protected RecipeProduced newInstance() throws PlatformException {
		return new RecipeProduced();
	}

	public Long getRecipeRecord() {
		return recipeRecord;
	}

	public void setRecipeRecord(Long recipeRecord) {
		this.recipeRecord = recipeRecord;
	}

	public List<IngredientUsedBean> getIngredientsUsed() {
		return ingredientsUsed;
	}

	public void setIngredientsUsed(List<IngredientUsedBean> ingredientsUsed) {
		this.ingredientsUsed = ingredientsUsed;
	}
	
}
