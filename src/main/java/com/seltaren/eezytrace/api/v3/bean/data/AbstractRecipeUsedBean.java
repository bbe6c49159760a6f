/*
 * Maps a RecipeProduced entity to a bean and back: fill reduces linked entities to ids, and update
 * writes the values onto an entity and looks the linked entities up again. The recipe is
 * identified by idOnServer and found with findByIdOnServer, while user, site, section and tablet
 * use their local ids and findById. fill reads the site and tablet without a null check, so the
 * entity passed in needs both.
 */
package com.seltaren.eezytrace.api.v3.bean.data;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.core.UserDAO;
import com.seltaren.eezytrace.database.dao.recipe.RecipeDAO;
import com.seltaren.eezytrace.models.recipe.RecipeProduced;

import java.util.Date;

public abstract class AbstractRecipeUsedBean extends AbstractDataBean<RecipeProduced> {

    private String label; // NOSONAR
    /**
     * Primitive, so an unset bean carries 0 and update always writes it.
     */
    private int quantity; // NOSONAR
    private Long recipe; // NOSONAR
    /**
     * dlc holds the string from getDlcAsString; it and dateOpen are protected so subclasses can
     * reach them directly.
     */
    protected String dlc; // NOSONAR
    protected Date dateOpen; // NOSONAR
    private Long user; // NOSONAR
    private Long site; // NOSONAR
    private Long section; // NOSONAR
    private Long tablet; // NOSONAR

    public AbstractRecipeUsedBean() {}

    public AbstractRecipeUsedBean(RecipeProduced rp) throws PlatformException {
        super(rp);
    }

    @Override
    public void fill(RecipeProduced rp) throws PlatformException {
        super.fill(rp);
        this.label = rp.getLabel();
        this.quantity = rp.getQuantity();
        if (rp.getRecipe() != null) {
            this.recipe = rp.getRecipe().getIdOnServer();
        }
        if (rp.getUser() != null) {
            this.user = rp.getUser().getId();
        }

        this.dateOpen = rp.getDateOpen();
        this.dlc = rp.getDlcAsString();
        // Site and tablet must be present on the entity; section and user may be null, and then
        // their fields keep their previous values.
        this.site = rp.getSite().getId();
        if (rp.getSection() != null) {
            this.section = rp.getSection().getId();
        }
        this.tablet = rp.getTablet().getId();
    }

    @Override
    public RecipeProduced update(RecipeProduced rp) throws PlatformException {
        RecipeProduced recipeProduced = super.update(rp);
        // Label and quantity are written unconditionally, a null label included.
        recipeProduced.setLabel(label);
        recipeProduced.setQuantity(quantity);
        // site, tablet and user are narrowed with intValue for findById, so their ids must fit in
        // an int; section is passed as a Long.
        if (site != null) {
            recipeProduced.setSite(SiteDAO.getInstance().findById(site.intValue()));
        }
        if (section != null) {
            recipeProduced.setSection(SectionDAO.getInstance().findById(section));
        }
        if (tablet != null) {
            recipeProduced.setTablet(TabletDAO.getInstance().findById(tablet.intValue()));
        }
        // A null id skips its lookup and keeps the link the entity already had; for example, a
        // bean with recipe null and user 4 replaces only the user.
        if (recipe != null) {
            recipeProduced.setRecipe(RecipeDAO.getInstance().findByIdOnServer(recipe));
        }
        if (user != null) {
            recipeProduced.setUser(UserDAO.getInstance().findById(user.intValue()));
        }
        return recipeProduced;
    }

    @Override
    protected RecipeProduced newInstance() throws PlatformException {
        return new RecipeProduced();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Long getRecipe() {
        return recipe;
    }

    public void setRecipe(Long recipe) {
        this.recipe = recipe;
    }

    public String getDlc() {
        return dlc;
    }

    public void setDlc(String dlc) {
        this.dlc = dlc;
    }

    public Date getDateOpen() {
        return dateOpen;
    }

    public void setDateOpen(Date dateOpen) {
        this.dateOpen = dateOpen;
    }

    public Long getUser() {
        return user;
    }

    public void setUser(Long user) {
        this.user = user;
    }

    public Long getSite() {
        return site;
    }

    public void setSite(Long site) {
        this.site = site;
    }

    public Long getSection() {
        return section;
    }

    public void setSection(Long section) {
        this.section = section;
    }

    public Long getTablet() {
        return tablet;
    }

    public void setTablet(Long tablet) {
        this.tablet = tablet;
    }

}
