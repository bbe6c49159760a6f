/*
 * Carries an IngredientUsedElement as the referenced element's server id and a type string. fill
 * reads both from the model, and update writes the type back and resolves the id into an element
 * through ElementDAO.
 */
package com.seltaren.eezytrace.api.v3.bean.data.recipe;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.models.recipe.IngredientUsedElement;

public class IngredientUsedElementBean extends AbstractDataBean<IngredientUsedElement> {
  
  private Long                  element;
  
  private String                type;
  
  public IngredientUsedElementBean () {
    super();
  }
  
  public IngredientUsedElementBean (final IngredientUsedElement source) throws PlatformException {
    super(source);
  }

  @Override
  public void fill (IngredientUsedElement data) throws PlatformException {
    
    super.fill(data);
    // Assumes the element is set; IngredientUsedBean filters out elements that are null or lack a
    // server id before building this bean.
    this.element = data.getElement().getIdOnServer();
    this.type = data.getType();
  }

  @Override
  public IngredientUsedElement update (IngredientUsedElement data) throws PlatformException {
    
    IngredientUsedElement ingredientUsedElement = super.update(data);
    ElementDAO elementDAO = ElementDAO.getInstance();  
    
    // The element is always overwritten with the lookup result, whatever the stored id.
    ingredientUsedElement.setElement(elementDAO.findByIdOnServer(this.element));
    ingredientUsedElement.setType(this.type);
  
    return ingredientUsedElement; 
  }
  
  @Override
  protected IngredientUsedElement newInstance () throws PlatformException {
    return new IngredientUsedElement();
  }
  
  

  public Long getElement () {
    return element;
  }

  public void setElement (Long element) {
    this.element = element;
  }

  public String getType () {
    return type;
  }

  public void setType (String type) {
    this.type = type;
  }
  
  

}
