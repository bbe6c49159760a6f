/*
 * Maps an IngredientUsed model to a transfer bean and back. fill stores the parent record's server
 * id and wraps each attached file and element in a child bean, keeping only those whose target
 * already has a server id. update resolves the parent id through RecordDAO and merges the child
 * beans into the entity's collections by uuid. Matching children are updated in place, and
 * unmatched beans are created and appended with their back-reference set. Entity children that no
 * bean matches are left as they were.
 */
package com.seltaren.eezytrace.api.v3.bean.data.recipe;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractIngredientUsedBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.recipe.IngredientUsed;
import com.seltaren.eezytrace.models.recipe.IngredientUsedElement;
import com.seltaren.eezytrace.models.recipe.IngredientUsedFile;

import java.util.ArrayList;
import java.util.List;

public class IngredientUsedBean extends AbstractIngredientUsedBean {

  /**
   * Server id of the parent record, not a local key; stays null when the model has no parent.
   */
  private Long                              parentRecord;

  private List<IngredientUsedFileBean>      ingredientsUsedFiles;

  private List<IngredientUsedElementBean>   ingredientsUsedElements;

  @Override
  public void fill (IngredientUsed data) throws PlatformException {

    super.fill(data);

    if (data.getParentRecord() != null) {
      this.parentRecord = data.getParentRecord().getIdOnServer();
    }

    /* IngredientsUsedFiles */
    this.ingredientsUsedFiles = new ArrayList<IngredientUsedFileBean>();

    if ((data.getIngredientsUsedFiles() != null) && !data.getIngredientsUsedFiles().isEmpty()) {
      for (IngredientUsedFile ingredientUsedFile : data.getIngredientsUsedFiles()) {

        // Files that are missing or not yet on the server are dropped here, which also keeps
        // IngredientUsedFileBean.fill from reading a null file.
        if ((ingredientUsedFile.getFile() != null) && (ingredientUsedFile.getFile().getIdOnServer() != null)) {

          IngredientUsedFileBean ingredientUsedFileBean = new IngredientUsedFileBean(ingredientUsedFile);

          this.ingredientsUsedFiles.add(ingredientUsedFileBean);
        }
      }
    }

    /* IngredientsUsedElements */
    this.ingredientsUsedElements = new ArrayList<IngredientUsedElementBean>();

    if ((data.getIngredientsUsedElements() != null) && !data.getIngredientsUsedElements().isEmpty()) {
      for (IngredientUsedElement ingredientUsedElement : data.getIngredientsUsedElements()) {

        // Same filter as for files: only elements with a server id are kept, since
        // IngredientUsedElementBean.fill reads getElement() without a check.
        if ((ingredientUsedElement.getElement() != null) && (ingredientUsedElement.getElement().getIdOnServer() != null)) {

          IngredientUsedElementBean ingredientUsedElementBean = new IngredientUsedElementBean(ingredientUsedElement);

          this.ingredientsUsedElements.add(ingredientUsedElementBean);
        }
      }
    }
  }

  @Override
  public IngredientUsed update (IngredientUsed data) throws PlatformException {

    IngredientUsed ingredientUsed = super.update(data);
    
    // A null id leaves the entity's current parent in place rather than clearing it.
    if (this.parentRecord != null) {
      ingredientUsed.setParentRecord(RecordDAO.getInstance().findByIdOnServer(this.parentRecord));
    }
    
    // Update ingredientsUsedFiles
    if ((this.ingredientsUsedFiles != null) && !this.ingredientsUsedFiles.isEmpty()) {
      for (IngredientUsedFileBean ingredientUsedFileBean : this.ingredientsUsedFiles) {
  
        boolean exists = false;
  
        // When the entity has no file collection, the bean is neither matched nor added. For
        // example, beans A and B merged into entity files A and C update A, create and append B,
        // and leave C untouched.
        if (ingredientUsed.getIngredientsUsedFiles() != null) {
          for (IngredientUsedFile ingredientUsedFile : ingredientUsed.getIngredientsUsedFiles()) {
  
            if (ingredientUsedFileBean.getUuid().compareTo(ingredientUsedFile.getUuid()) == 0) {
  
              exists = true;
              ingredientUsedFileBean.update(ingredientUsedFile);
              break;
            }
          }
  
          
          if (!exists) {
            IngredientUsedFile ingredientUsedFile = ingredientUsedFileBean.create();
            // The back-reference is set before adding, so the new file points to its owning
            // ingredient.
            ingredientUsedFile.setIngredientUsed(ingredientUsed);
            ingredientUsed.getIngredientsUsedFiles().add(ingredientUsedFile);
          }
        }
      }
    }

    
    // update IngredientsUsedElements
    if ((this.ingredientsUsedElements != null) && !this.ingredientsUsedElements.isEmpty()) {
      for (IngredientUsedElementBean ingredientUsedElementBean : this.ingredientsUsedElements) {
  
        boolean exists = false;
  
        // Same uuid-keyed merge as for files; entity elements without a matching bean are kept.
        if (ingredientUsed.getIngredientsUsedElements() != null) {
          for (IngredientUsedElement ingredientUsedElement : ingredientUsed.getIngredientsUsedElements()) {
  
            if (ingredientUsedElementBean.getUuid().compareTo(ingredientUsedElement.getUuid()) == 0) {
  
              exists = true;
              ingredientUsedElementBean.update(ingredientUsedElement);
              break;
            }
          }
  
          
          if (!exists) {
            IngredientUsedElement ingredientUsedElement = ingredientUsedElementBean.create();
            ingredientUsedElement.setIngredientUsed(ingredientUsed);
            ingredientUsed.getIngredientsUsedElements().add(ingredientUsedElement);
          }
        }
      }
    }
    return ingredientUsed;
  }

  @Override
  protected IngredientUsed newInstance () throws PlatformException {
    return new IngredientUsed();
  }

  public Long getParentRecord () {
    return parentRecord;
  }

  public void setParentRecord (Long parentRecord) {
    this.parentRecord = parentRecord;
  }

  public List<IngredientUsedFileBean> getIngredientsUsedFiles () {
    return ingredientsUsedFiles;
  }

  public void setIngredientsUsedFiles (List<IngredientUsedFileBean> ingredientsUsedFiles) {
    this.ingredientsUsedFiles = ingredientsUsedFiles;
  }

  public List<IngredientUsedElementBean> getIngredientsUsedElements () {
    return ingredientsUsedElements;
  }

  public void setIngredientsUsedElements (List<IngredientUsedElementBean> ingredientsUsedElements) {
    this.ingredientsUsedElements = ingredientsUsedElements;
  }

}
