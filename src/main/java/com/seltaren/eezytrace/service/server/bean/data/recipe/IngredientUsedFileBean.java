/*
 * Maps an ingredient-used file link to a bean that holds only the linked file's server id, and
 * restores the link by looking that id up through the file DAO.
 */
package com.seltaren.eezytrace.service.server.bean.data.recipe;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.FileDAO;
import com.seltaren.eezytrace.models.recipe.IngredientUsedFile;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

public class IngredientUsedFileBean extends AbstractDataBean<IngredientUsedFile> {
	
	private Long file;

	public IngredientUsedFileBean() {
		super();
	}
	
	public IngredientUsedFileBean(IngredientUsedFile entity) throws PlatformException {
		super(entity);
	}
	
	@Override
	public void fill(IngredientUsedFile entity) throws PlatformException {
		super.fill(entity);
		// The entity must have a file; IngredientUsedBean.fill only builds this bean for files
		// that have a server id.
		this.file = entity.getFile().getIdOnServer();
	}
	
	@Override
	public IngredientUsedFile update(IngredientUsedFile entity) throws PlatformException {
		entity=super.update(entity);
		// The file link is overwritten on every update, with no null guard, unlike the optional
		// links in the other beans.
		entity.setFile(FileDAO.getInstance().findByIdOnServer(file));
		return entity;		
	}

	@Override
	protected IngredientUsedFile newInstance() throws PlatformException {
		return new IngredientUsedFile();
	}

	public Long getFile() {
		return file;
	}

	public void setFile(Long file) {
		this.file = file;
	}

}
