/*
 * Carries an ingredient-used entity as plain data and writes it back. fill copies the entity into
 * the bean, turning the parent record into its server id and each usable file link into a nested
 * IngredientUsedFileBean. update writes the bean onto an entity, resolving the id through the
 * record DAO and merging the file beans by uuid. The list and id only hold values after fill, or
 * after the setters, so update relies on one of them running first.
 */
package com.seltaren.eezytrace.service.server.bean.data.recipe;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.recipe.IngredientUsed;
import com.seltaren.eezytrace.models.recipe.IngredientUsedFile;
import com.seltaren.eezytrace.service.server.bean.data.AbstractIngredientUsedBean;

import java.util.ArrayList;
import java.util.List;

public class IngredientUsedBean extends AbstractIngredientUsedBean {

	/**
	 * Server id of the parent record, or null when the entity had none; update then leaves the
	 * entity's parent link as it is.
	 */
	private Long parentRecord;

	private List<IngredientUsedFileBean> ingredientsUsedFiles;

	public IngredientUsedBean() {
		super();
	}
	
	public IngredientUsedBean(IngredientUsed entity) throws PlatformException {
		super(entity);
	}
	
	@Override
	public void fill(IngredientUsed entity) throws PlatformException {
		super.fill(entity);
		if(entity.getParentRecord() != null){
			this.parentRecord = entity.getParentRecord().getIdOnServer();
		}
		// Rebuilt on each fill, so a second fill does not keep beans from the first. Files without
		// a server id are skipped, because IngredientUsedFileBean.fill reads that id straight from
		// the file.
		ingredientsUsedFiles = new ArrayList<IngredientUsedFileBean>();
		if(entity.getIngredientsUsedFiles() != null && !entity.getIngredientsUsedFiles().isEmpty()) {
			for(IngredientUsedFile ingredientUsedFile : entity.getIngredientsUsedFiles()) {
				if(ingredientUsedFile.getFile() != null && ingredientUsedFile.getFile().getIdOnServer() != null) {
					IngredientUsedFileBean bean = new IngredientUsedFileBean(ingredientUsedFile);
					this.ingredientsUsedFiles.add(bean);
				}
			}
		}
	}

	@Override
	public IngredientUsed update(IngredientUsed entity) throws PlatformException {
		entity = super.update(entity);		
		if(parentRecord!=null){
			entity.setParentRecord(RecordDAO.getInstance().findByIdOnServer(parentRecord));
		}
		if(ingredientsUsedFiles != null && !ingredientsUsedFiles.isEmpty()) {
			for (IngredientUsedFileBean bean : ingredientsUsedFiles) {
				boolean found = false;
				if(entity.getIngredientsUsedFiles()!=null) {
					for (IngredientUsedFile ingredientsUsedFile : entity.getIngredientsUsedFiles()) {
						// A bean whose uuid matches a saved file's uuid, compared as text, updates
						// that file in place. Otherwise a new file is created, linked back to this
						// entity and appended. When the entity's file list is null, nothing is
						// matched or added.
						if(bean.getUuid().compareTo(ingredientsUsedFile.getUuid().toString())==0){
							bean.update(ingredientsUsedFile);
							found = true;
							break;
						}
					}
					if(!found){
						IngredientUsedFile ingredientsUsedFile = bean.create();
						ingredientsUsedFile.setIngredientUsed(entity);
						entity.getIngredientsUsedFiles().add(ingredientsUsedFile);
					}
				}
			}
		}
		return entity;
	}

	@Override
	protected IngredientUsed newInstance() throws PlatformException {
		return new IngredientUsed();
	}
	
	public Long getParentRecord() {
		return parentRecord;
	}

	public void setParentRecord(Long parentRecord) {
		this.parentRecord = parentRecord;
	}

	public List<IngredientUsedFileBean> getIngredientsUsedFiles() {
		return ingredientsUsedFiles;
	}

	public void setIngredientsUsedFiles(List<IngredientUsedFileBean> ingredientsUsedFiles) {
		this.ingredientsUsedFiles = ingredientsUsedFiles;
	}
}
