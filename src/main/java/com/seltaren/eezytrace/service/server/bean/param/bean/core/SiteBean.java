/*
 * Maps a Site entity to plain values and back: name, code and description as strings, the client,
 * type, group, parent site and calendar as ids, plus a revision and two feature flags. fill reads
 * the entity after the base class, reducing each linked entity to its id. update starts from the
 * entity the base update returns, copies the scalar fields and looks up each id through its DAO.
 * isIntertabletEnabledUpdated reports whether the bean's intertablet flag differs from a given
 * site's.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.core;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.calendar.WorkCalendarDAO;
import com.seltaren.eezytrace.database.dao.core.ClientDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.core.SiteTypeDAO;
import com.seltaren.eezytrace.database.dao.core.SitesGroupingDAO;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class SiteBean extends AbstractAuditedBean<Site> {
    private String name;
    private String code;
    private String description;
    private Long revision;
    private Long client;
    /**
     * The type id is an Integer, unlike the Long ids of the other links, to match what
     * SiteTypeDAO.findById is given.
     */
    private Integer type;
    private Long group;
    private Long father;
    private Long calendar;
    /**
     * Primitive booleans default to false, so a bean that was never filled or set carries false
     * for both flags and update writes that.
     */
    private boolean intertabletEnabled;
    private boolean localizationEnabled;

    @Override
    public void fill(Site site) throws PlatformException {
        super.fill(site);
        this.name = site.getName();
        this.code = site.getCode();
        this.description = site.getDescription();
        this.revision = site.getRevision();
        // Client and type are read without null checks, so both must be present on the site.
        this.client = site.getClient().getId();
        this.type = site.getType().getId();
        // The group and father ids are copied only when the site has that link.
        if (site.getGroup() != null)
            this.group = site.getGroup().getId();
        if (site.getFather() != null)
            this.father = site.getFather().getId();
        if (site.getCalendar() != null)
            this.calendar = site.getCalendar().getId();
        else
            this.calendar = null;
        this.intertabletEnabled = site.isIntertabletEnabled();
        this.localizationEnabled = site.isLocalizationEnabled();
    }

    @Override
    public Site update(Site site) throws PlatformException {
        site = super.update(site);
        site.setName(this.name);
        site.setCode(this.code);
        site.setDescription(this.description);
        site.setRevision(this.revision);
        // Client and type are looked up on every update with no null check, unlike the optional
        // links below.
        site.setClient(ClientDAO.getInstance().findById(this.client));
        site.setType(SiteTypeDAO.getInstance().findById(this.type));
        // A null group, father or calendar id clears the site's current link.
        if (this.group != null) {
            site.setGroup(SitesGroupingDAO.getInstance().findById(this.group));
        } else {
            site.setGroup(null);
        }
        if (this.father != null) {
            site.setFather(SiteDAO.getInstance().findById(this.father));
        } else {
            site.setFather(null);
        }
        if (this.calendar != null)
            site.setCalendar(WorkCalendarDAO.getInstance().findById(this.calendar));
        else
            site.setCalendar(null);
        site.setIntertabletEnabled(this.intertabletEnabled);
        site.setLocalizationEnabled(this.localizationEnabled);
        return site;
    }

    /**
     * Returns true when the site's flag differs from the bean's. For example, a site with
     * intertablet enabled and a bean holding false gives true == false, which is false, and the
     * negation turns it into true.
     */
    public boolean isIntertabletEnabledUpdated(Site site) {
        return !(site.isIntertabletEnabled() == this.intertabletEnabled);
    }

    @Override
    protected Site newInstance() throws PlatformException {
        return new Site();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getRevision() {
        return revision;
    }

    public void setRevision(Long revision) {
        this.revision = revision;
    }

    public Long getClient() {
        return client;
    }

    public void setClient(Long client) {
        this.client = client;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getGroup() {
        return group;
    }

    public void setGroup(Long group) {
        this.group = group;
    }

    public Long getFather() {
        return father;
    }

    public void setFather(Long father) {
        this.father = father;
    }

    public Long getCalendar() {
        return calendar;
    }

    public void setCalendar(Long calendar) {
        this.calendar = calendar;
    }

    public boolean isIntertabletEnabled() {
        return intertabletEnabled;
    }

    public void setIntertabletEnabled(boolean intertabletEnabled) {
        this.intertabletEnabled = intertabletEnabled;
    }

	/**
	 * Exposes the primitive flag as a boxed Boolean. The setter unboxes its argument, so passing
	 * null throws a NullPointerException.
	 */
	public Boolean isLocalizationEnabled() {
		return localizationEnabled;
	}

	public void setLocalizationEnabled(Boolean localizationEnabled) {
		this.localizationEnabled = localizationEnabled;
	}
	

}
