/*
 * Converts an IngredientUsedFile to and from a bean that holds its linked File as a nested
 * FileBean. fill snapshots the entity's base fields and then its file. update copies the base
 * fields back and relinks a File: the stored File found by the FileBean's uuid, or otherwise a new
 * File built from the bean and saved first. fileBean must be set, by fill or by the setter, before
 * update is called.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.recipe;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.api.v3.bean.data.core.FileBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.FileDAO;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.recipe.IngredientUsedFile;

class InterTAbletIngredientUsedFileBean extends AbstractDataBean<IngredientUsedFile> {

    private FileBean fileBean;

    public InterTAbletIngredientUsedFileBean() {

    }

    public InterTAbletIngredientUsedFileBean(IngredientUsedFile u) throws PlatformException {
        super(u);
    }

    @Override
    public void fill(IngredientUsedFile u) throws PlatformException {
        super.fill(u);
        fileBean = new FileBean();
        // u.getFile() is passed on unchecked, so what happens for a file-less entity depends on
        // FileBean.fill.
        fileBean.fill(u.getFile());
    }


    @Override
    public IngredientUsedFile update (IngredientUsedFile u) throws PlatformException
    {
        IngredientUsedFile ingredientsUsedFile = super.update(u);
        // Looking the File up by uuid lets a File already in this database be reused instead of
        // duplicated.
        File associateFile = FileDAO.getInstance().findByUuid(fileBean.getUuid());
        if(associateFile != null){
            ingredientsUsedFile.setFile(associateFile);
        }else{
            File file = fileBean.create();
            // The new File is saved before it is linked, so the IngredientUsedFile points at a
            // persisted row.
            FileDAO.getInstance().createOrUpdate(file);
            ingredientsUsedFile.setFile(file);
        }
        return ingredientsUsedFile;
    }

    @Override
    protected IngredientUsedFile newInstance() throws PlatformException {
        return new IngredientUsedFile();
    }

    public FileBean getFileBean() {
        return fileBean;
    }

    public void setFileBean(FileBean fileBean) {
        this.fileBean = fileBean;
    }
}
