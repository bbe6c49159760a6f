/*
 * Carries an IngredientUsed between tablets with its references turned into plain values: the
 * parent record as a uuid string, the attached files as InterTAbletIngredientUsedFileBean
 * children, and both timestamps. fill captures these values from an entity. update writes them
 * onto an entity, resolves the parent record through RecordDAO and merges the file beans into the
 * entity's file list by uuid. Matching files are updated in place, unmatched beans become new
 * IngredientUsedFile rows attached to this ingredient, and files on the entity with no bean are
 * kept.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.recipe;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractIngredientUsedBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.recipe.IngredientUsed;
import com.seltaren.eezytrace.models.recipe.IngredientUsedFile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class InterTabletIngredientUsedBean extends AbstractIngredientUsedBean {

    /**
     * Uuid of the parent record, or null when the ingredient has none; update resolves it only
     * when it is non-null.
     */
    private String parentRecord;

    private List<InterTAbletIngredientUsedFileBean> ingredientsUsedFiles;
    private Date createdAt;
    private Date updateAt;

    public InterTabletIngredientUsedBean() {}

    public InterTabletIngredientUsedBean(IngredientUsed u) throws PlatformException {
        super (u);
    }

    @Override
    public void fill(IngredientUsed u) throws PlatformException {
        super.fill(u);

        createdAt = u.getCreatedAt();
        updateAt = u.getUpdatedAt();
        if(u.getParentRecord() != null) {
            parentRecord = u.getParentRecord().getUuid();
        }

        // A new list is built on every fill, so fill replaces the previous beans instead of
        // appending, and an entity without files gives an empty list rather than null.
        ingredientsUsedFiles = new ArrayList<>();

        if (u.getIngredientsUsedFiles() != null && !u.getIngredientsUsedFiles().isEmpty()) {
            for (IngredientUsedFile usedFile : u.getIngredientsUsedFiles()) {
                InterTAbletIngredientUsedFileBean bean = new InterTAbletIngredientUsedFileBean(usedFile);
                ingredientsUsedFiles.add(bean);
            }
        }

    }

    @Override
    public IngredientUsed update (IngredientUsed u) throws PlatformException
    {
        IngredientUsed ingredientUsed = super.update(u);
        // When parentRecord is null, the parent record already on the entity is left as it is.
        if(this.parentRecord != null)
            ingredientUsed.setParentRecord(RecordDAO.getInstance().findByUuid(this.parentRecord));

        if(ingredientsUsedFiles != null && !ingredientsUsedFiles.isEmpty()){
            for(InterTAbletIngredientUsedFileBean bean : ingredientsUsedFiles){
                // For example, with beans A and B and an entity that holds only A: file A is
                // updated in place, and B is created, linked back to this ingredient and appended.
                boolean finded = false;
                if(ingredientUsed.getIngredientsUsedFiles() != null && !ingredientUsed.getIngredientsUsedFiles().isEmpty()){
                    for (IngredientUsedFile f : ingredientUsed.getIngredientsUsedFiles()) {
                        // compareTo is called on the bean's uuid, so every file bean must carry a
                        // uuid.
                        if(bean.getUuid().compareTo(f.getUuid()) == 0){
                            bean.update(f);
                            finded = true;
                            break;
                        }
                    }
                    if(!finded){
                        IngredientUsedFile f = bean.create();
                        // The back-reference is set so the new file row belongs to this
                        // ingredient.
                        f.setIngredientUsed(ingredientUsed);
                        ingredientUsed.getIngredientsUsedFiles().add(f);
                    }
                }else{
                    // Reached when the entity has no files yet, so every bean is created as a new
                    // file.
                    IngredientUsedFile f = bean.create();
                    f.setIngredientUsed(ingredientUsed);
                    ingredientUsed.getIngredientsUsedFiles().add(f);
                }
            }
        }

        // The timestamps are set last so the sending tablet's values are what the entity ends up
        // with; a bean whose dates were never set writes null into both.
        ingredientUsed.setCreatedAt(createdAt);
        ingredientUsed.setUpdatedAt(updateAt);

        return ingredientUsed;
    }

    @Override
    protected IngredientUsed newInstance() throws PlatformException {
        return new IngredientUsed();
    }

    public String getParentRecord() {
        return parentRecord;
    }

    public void setParentRecord(String parentRecord) {
        this.parentRecord = parentRecord;
    }

    public List<InterTAbletIngredientUsedFileBean> getIngredientsUsedFiles() {
        return ingredientsUsedFiles;
    }

    public void setIngredientsUsedFiles(List<InterTAbletIngredientUsedFileBean> ingredientsUsedFiles) {
        this.ingredientsUsedFiles = ingredientsUsedFiles;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(Date updateAt) {
        this.updateAt = updateAt;
    }
}
