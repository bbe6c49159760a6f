/*
 * Carries a RecipeProduced between tablets. Its recipe record becomes a uuid, its client an id,
 * and its used ingredients InterTabletIngredientUsedBean children. fill reads these from an
 * entity. update resolves the record and the client through their DAOs, copies the inherited
 * opening date and dlc, and merges the ingredient beans into the recipe's list by uuid. Matched
 * ingredients are updated in place; unmatched ones are created, pointed at this recipe, given the
 * recipe's record as their parent, and then appended.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.recipe;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractRecipeUsedBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.ClientDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.recipe.IngredientUsed;
import com.seltaren.eezytrace.models.recipe.RecipeProduced;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InterTabletRecipeProductBean extends AbstractRecipeUsedBean {

    private String recipeRecord;

    private List <InterTabletIngredientUsedBean> interTabletIngredientUsedBeans;
    private Long clientId;
    private Date creationDate;

    @Override
    public void fill(RecipeProduced r) throws PlatformException {
        super.fill(r);
        if(r.getRecipeRecord() != null) {
            this.recipeRecord = r.getRecipeRecord().getUuid();
        }

        // Unlike the recipe record, the client is not null-checked, so fill requires the recipe to
        // have a client.
        clientId = r.getClient().getId();

        // Rebuilt on each fill; a recipe with no ingredients gives an empty list.
        interTabletIngredientUsedBeans = new ArrayList<>();
        if (r.getIngredientsUsed() != null && !r.getIngredientsUsed().isEmpty()) {
            for (IngredientUsed ingredientUsed : r.getIngredientsUsed()) {
                InterTabletIngredientUsedBean bean = new InterTabletIngredientUsedBean(ingredientUsed);
                interTabletIngredientUsedBeans.add(bean);
            }
        }
    }

    @Override
    public RecipeProduced update(RecipeProduced r) throws PlatformException {

        RecipeProduced recipeProduced = super.update(r);
        // The client is replaced on every update with the one found for clientId, so clientId must
        // be set before update.
        recipeProduced.setClient(ClientDAO.getInstance().findById(clientId));
        recipeProduced.setDateOpen(dateOpen);
        // dateOpen and dlc are inherited fields, and dlc is written through the string form of the
        // setter.
        recipeProduced.setDlcAsString(dlc);
        if (this.recipeRecord != null)
            recipeProduced.setRecipeRecord(RecordDAO.getInstance().findByUuid(this.recipeRecord));

        if(interTabletIngredientUsedBeans != null && !interTabletIngredientUsedBeans.isEmpty()){
            for(InterTabletIngredientUsedBean bean : interTabletIngredientUsedBeans){
                boolean finded = false;
                // The entity's ingredient list is iterated without a null check, so
                // getIngredientsUsed must return a list whenever there are beans to merge.
                for (IngredientUsed i : recipeProduced.getIngredientsUsed()) {
                    if(bean.getUuid().compareTo(i.getUuid()) == 0){
                        bean.update(i);
                        finded = true;
                        break;
                    }
                }
                if(!finded){
                    IngredientUsed i = bean.create();
                    i.setRecipe(recipeProduced);
                    // The new ingredient's parent is set to the recipe's record as it stands after
                    // the lookup above, whatever parentRecord the bean held.
                    i.setParentRecord(recipeProduced.getRecipeRecord());
                    recipeProduced.getIngredientsUsed().add(i);
                }
            }
        }
        return recipeProduced;
    }

    @Override
    protected RecipeProduced newInstance() throws PlatformException {
        return new RecipeProduced();
    }

    public String getRecipeRecord() {
        return recipeRecord;
    }

    public void setRecipeRecord(String recipeRecord) {
        this.recipeRecord = recipeRecord;
    }

    public List<InterTabletIngredientUsedBean> getInterTabletIngredientUsedBeans() {
        return interTabletIngredientUsedBeans;
    }

    public void setInterTabletIngredientUsedBeans(List<InterTabletIngredientUsedBean> interTabletIngredientUsedBeans) {
        this.interTabletIngredientUsedBeans = interTabletIngredientUsedBeans;
    }

    public Long getClientId() {
        return clientId;
    }

    public void setClientId(Long clientId) {
        this.clientId = clientId;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }
}
