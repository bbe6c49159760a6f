/*
 * Maps a RecipeProduced entity to plain values and back. fill stores the label, quantity and dates
 * directly and reduces each linked object (recipe, user, site, section and tablet) to an id.
 * update resolves those ids again through the matching DAO singletons and sets the results on the
 * entity produced by the base class's update. A link is looked up only when its id is non-null, so
 * a missing id keeps whatever the target already references.
 */
package com.seltaren.eezytrace.service.server.bean.data;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.core.UserDAO;
import com.seltaren.eezytrace.database.dao.recipe.RecipeDAO;
import com.seltaren.eezytrace.models.recipe.RecipeProduced;

import java.util.Date;

public abstract class AbstractRecipeUsedBean extends AbstractDataBean<RecipeProduced> {

	/** The label */
	private String label;

	/** The quantity. */
	private int quantity;

	/** the recipe id. */
	private Long recipe;

	/** the dlc. */
	protected Date dlc;

	/** the dateOpen. */
	protected Date dateOpen;

	/** the user id. */
	private Long user;

	/** the site id. */
	private Long site;

	/** the section id. */
	private Long section;

	/** the tablet id. */
	private Long tablet;

	
	public AbstractRecipeUsedBean() {
		super();
	}

	public AbstractRecipeUsedBean(final RecipeProduced o) throws PlatformException {
		super(o);
	}

	@Override
	public void fill(final RecipeProduced o) throws PlatformException {
		super.fill(o);

		this.label = o.getLabel();
		this.quantity = o.getQuantity();
		// The recipe is kept by its server-side id, while the user, site, section and tablet below
		// are kept by their plain id.
		if (o.getRecipe() != null) { 
			this.recipe = o.getRecipe().getIdOnServer();
		}
		if (o.getUser() != null) {
			this.user = o.getUser().getId();
		}
		// dlc and dateOpen are protected fields, so subclasses can read and set them directly as
		// well as through the accessors.
		this.dateOpen = o.getDateOpen();
		this.dlc = o.getDlc();
		// Site is read only when the RecipeProduced has one.
		if (o.getSite() != null) {
			this.site = o.getSite().getId();
		}
		if (o.getSection() != null) {
			this.section = o.getSection().getId();
		}
		// Tablet is read only when the RecipeProduced has one.
		if (o.getTablet() != null) {
			this.tablet = o.getTablet().getId();
		}
	}

	@Override
	public RecipeProduced update(final RecipeProduced o) throws PlatformException {
		// The setters act on the instance that the base update returns, which is also the result.
		RecipeProduced oo = super.update(o);

		oo.setLabel(this.label);
		// quantity is a primitive int, so it is always written; on a bean built with the no-arg
		// constructor and never filled it is 0.
		oo.setQuantity(this.quantity);
		if (this.site != null) {
			// Site, tablet and user ids are narrowed with intValue() before lookup, so an id
			// beyond the int range wraps, e.g. 2147483648 becomes -2147483648. Section is passed
			// as a Long.
			oo.setSite(SiteDAO.getInstance().findById(site.intValue()));
		}
		if (this.section != null) {
			oo.setSection(SectionDAO.getInstance().findById(this.section));
		}
		if (this.tablet != null) {
			oo.setTablet(TabletDAO.getInstance().findById(this.tablet.intValue()));
		}
		if (this.recipe != null) {
			// The recipe is found by server id through findByIdOnServer, which matches how fill
			// stored it.
			oo.setRecipe(RecipeDAO.getInstance().findByIdOnServer(this.recipe));
		}
		if (this.user != null) {

			oo.setUser(UserDAO.getInstance().findById(this.user.intValue()));
		}
		return oo;
	}

	@Override
	protected RecipeProduced newInstance() throws PlatformException {
		// Supplies a new, empty RecipeProduced as this bean's entity type.
		return new RecipeProduced();
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(final int quantity) {
		this.quantity = quantity;
	}

	/**
	 * Returns the recipe's server-side id, not the Recipe itself.
	 */
	public Long getRecipe() {
		return recipe;
	}

	public void setRecipe(final Long recipe) {
		this.recipe = recipe;
	}

	public Date getDlc() {
		return dlc;
	}

	public void setDlc(final Date dlc) {
		this.dlc = dlc;
	}

	public Date getDateOpen() {
		return dateOpen;
	}

	public void setDateOpen(final Date dateOpen) {
		this.dateOpen = dateOpen;
	}

	public Long getUser() {
		return user;
	}

	public void setUser(final Long user) {
		this.user = user;
	}

	public Long getSite() {
		return site;
	}

	public void setSite(final Long site) {
		this.site = site;
	}

	public Long getSection() {	
		return section;
	}

	public void setSection(final Long section) {
		this.section = section;
	}

	public Long getTablet() {
		return tablet;
	}

	public void setTablet(final Long tablet) {
		this.tablet = tablet;
	}

}
