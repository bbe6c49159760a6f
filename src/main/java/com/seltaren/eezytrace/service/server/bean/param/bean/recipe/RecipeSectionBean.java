/*
 * Links a recipe to a section through two ids. fill stores the recipe's server id and the
 * section's local id. update resolves the recipe by server id through its DAO and the section by
 * id through the section DAO, then sets both on the superclass result.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.recipe;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.recipe.RecipeDAO;
import com.seltaren.eezytrace.models.recipe.RecipeSection;
import com.seltaren.eezytrace.service.server.bean.AbstractAuditedDataBean;

public class RecipeSectionBean extends AbstractAuditedDataBean<RecipeSection> {

	private Long recipe;
	private Long section;

	@Override
	public void fill(final RecipeSection entity) throws PlatformException {
		super.fill(entity);
		// Both links must be present on the entity, as each one is dereferenced directly.
		recipe = entity.getRecipe().getIdOnServer();
		section = entity.getSection().getId();
	}

	@Override
	public RecipeSection update(final RecipeSection entity) throws PlatformException {
		final RecipeSection result = super.update(entity);
		result.setRecipe(RecipeDAO.getInstance().loadByIdOnServer(recipe));
		result.setSection(SectionDAO.getInstance().findById(section));
		return result;
	}

	@Override
	protected RecipeSection newInstance() throws PlatformException {
		return new RecipeSection();
	}

	public Long getRecipe() {
		return recipe;
	}

	public void setRecipe(final Long recipe) {
		this.recipe = recipe;
	}

	public Long getSection() {
		return section;
	}

	public void setSection(final Long section) {
		this.section = section;
	}

}
