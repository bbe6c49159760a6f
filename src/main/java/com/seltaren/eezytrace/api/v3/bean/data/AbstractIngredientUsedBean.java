/*
 * Maps an IngredientUsed entity to a flat bean and back. fill copies the plain values and replaces
 * the linked ingredient, meals and feedstock entities with their idOnServer values. update first
 * lets the base class write id and uuid, then copies the values back and resolves each non-null id
 * through its DAO's findByIdOnServer. The bean therefore carries links only as server ids, and the
 * entity it yields depends on those DAOs finding matching rows; newInstance supplies the blank
 * IngredientUsed that create fills.
 */
package com.seltaren.eezytrace.api.v3.bean.data;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.recipe.IngredientDAO;
import com.seltaren.eezytrace.models.recipe.IngredientUsed;

public abstract class AbstractIngredientUsedBean extends AbstractDataBean<IngredientUsed> {

    private String name; // NOSONAR
    /**
     * Holds the string form from getDlcAsString and is handed back through setDlcAsString, so the
     * entity decides the date format.
     */
    private String dlc; // NOSONAR
    private Double quantity; // NOSONAR
    private Double quantityFinal; // NOSONAR
    private Double percentage; // NOSONAR
    private String unit; // NOSONAR
    /**
     * This, feedstock and meals hold the server ids (idOnServer) of the linked entities, and are
     * null when the entity had no such link.
     */
    private Long ingredient; // NOSONAR
    private String batchNumber; // NOSONAR
    private Long feedstock; // NOSONAR
    private Long meals; // NOSONAR

    public AbstractIngredientUsedBean() {}

    public AbstractIngredientUsedBean(IngredientUsed iu) throws PlatformException {
        super(iu);
    }

    @Override
    public void fill(IngredientUsed iu) throws PlatformException {
        super.fill(iu);
        this.name = iu.getName();
        this.dlc = iu.getDlcAsString();
        this.quantity = iu.getQuantity();
        this.quantityFinal = iu.getQuantityFinal();
        this.percentage = iu.getPercentage();
        this.unit = iu.getUnit();
        // An absent link leaves the field untouched rather than nulling it, so a bean filled a
        // second time from another entity keeps the first entity's id there.
        if (iu.getIngredient() != null) {
            this.ingredient = iu.getIngredient().getIdOnServer();
        }
        if (iu.getMeals() != null) {
            this.meals = iu.getMeals().getIdOnServer();
        }
        if (iu.getFeedstock() != null) {
            this.feedstock = iu.getFeedstock().getIdOnServer();
        }
        this.batchNumber = iu.getBatchNumber();
    }

    @Override
    public IngredientUsed update(IngredientUsed ui) throws PlatformException {
        // The base update sets idOnServer and uuid on the same object it returns, so iu and ui are
        // one entity.
        IngredientUsed iu = super.update(ui);
        // Plain values are written even when null, overwriting what the entity held.
        iu.setName(name);
        iu.setDlcAsString(dlc);
        iu.setQuantity(quantity);
        iu.setQuantityFinal(quantityFinal);
        iu.setPercentage(percentage);
        iu.setUnit(unit);
        // A null id skips its lookup and keeps the entity's existing link; for example, a bean
        // with ingredient 12 and feedstock null sets the ingredient found for 12 and leaves the
        // feedstock as it was.
        if (ingredient != null) {
            iu.setIngredient(IngredientDAO.getInstance().findByIdOnServer(ingredient));
        }
        if (feedstock != null) {
            iu.setFeedstock(FeedstockDAO.getInstance().findByIdOnServer(feedstock));
        }
        if (meals != null) {
            iu.setMeals(MealsDAO.getInstance().findByIdOnServer(meals));
        }
        iu.setBatchNumber(batchNumber);
        return iu;
    }

    @Override
    protected IngredientUsed newInstance() throws PlatformException {
        return new IngredientUsed();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDlc() {
        return dlc;
    }

    public void setDlc(String dlc) {
        this.dlc = dlc;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public Double getPercentage() {
        return percentage;
    }

    public void setPercentage(Double percentage) {
        this.percentage = percentage;
    }

    public Double getQuantityFinal() {
        return quantityFinal;
    }

    public void setQuantityFinal(Double quantityFinal) {
        this.quantityFinal = quantityFinal;
    }

    public Long getIngredient() {
        return ingredient;
    }

    public void setIngredient(Long ingredient) {
        this.ingredient = ingredient;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Long getFeedstock() {
        return feedstock;
    }

    public void setFeedstock(Long feedstock) {
        this.feedstock = feedstock;
    }

    public Long getMeals() {
        return meals;
    }

    public void setMeals(Long meals) {
        this.meals = meals;
    }

}
