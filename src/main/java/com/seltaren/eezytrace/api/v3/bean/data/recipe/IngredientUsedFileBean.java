/*
 * Carries an IngredientUsedFile as the server id of its file: fill reads that id, and update
 * resolves it back into a file entity through FileDAO.
 */
package com.seltaren.eezytrace.api.v3.bean.data.recipe;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.FileDAO;
import com.seltaren.eezytrace.models.recipe.IngredientUsedFile;

/**
 * IngredientUsedFileBean
 */
public class IngredientUsedFileBean extends AbstractDataBean<IngredientUsedFile> {

  private Long      file;

  public IngredientUsedFileBean () {
    super();
  }

  public IngredientUsedFileBean (IngredientUsedFile data) throws PlatformException {
    super(data);
  }

  @Override
  public void fill (IngredientUsedFile data) throws PlatformException {

    super.fill(data);

    // Needs a non-null file; IngredientUsedBean only builds this bean for files that have a server
    // id.
    this.file = data.getFile().getIdOnServer();
  }

  @Override
  public IngredientUsedFile update (IngredientUsedFile data) throws PlatformException {

    IngredientUsedFile ingredientUsedFile = super.update(data);
    FileDAO fileDAO = FileDAO.getInstance();

    // Overwrites the file on every update, with no null check on the stored id.
    ingredientUsedFile.setFile(fileDAO.findByIdOnServer(this.file));

    return ingredientUsedFile;
  }

  @Override
  protected IngredientUsedFile newInstance () throws PlatformException {
    return new IngredientUsedFile();
  }

  public Long getFile () {
    return file;
  }

  public void setFile (Long file) {
    this.file = file;
  }

}
