/*
 * Maps a SitesGrouping to its name, description, client id and optional parent grouping id. New
 * beans start with the inherited active flag set to true. fill reduces the client and father to
 * ids after the base copy. update resolves the client through the client DAO and the father
 * through the grouping DAO, on the entity the base update returns.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.core;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.ClientDAO;
import com.seltaren.eezytrace.database.dao.core.SitesGroupingDAO;
import com.seltaren.eezytrace.models.core.SitesGrouping;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class SiteGroupingBean extends AbstractAuditedBean<SitesGrouping> {
    private String name;
    private String description;
    private Long client;
    private Long father;

    public SiteGroupingBean() {
        super();
        // Set after super() so that this default replaces whatever the base constructor leaves in
        // the flag.
        this.active = true;
    }

    @Override
    public void fill(SitesGrouping sitesGrouping) throws PlatformException {
        super.fill(sitesGrouping);
        this.name = sitesGrouping.getName();
        this.description = sitesGrouping.getDescription();
        // The client must be present, since its id is read without a null check.
        this.client = sitesGrouping.getClient().getId();
        // The father id is copied only when the grouping has a parent.
        if (sitesGrouping.getFather() != null)
            this.father = sitesGrouping.getFather().getId();
    }

    @Override
    public SitesGrouping update(SitesGrouping sitesGrouping) throws PlatformException {
        sitesGrouping = super.update(sitesGrouping);
        sitesGrouping.setName(this.name);
        sitesGrouping.setDescription(this.description);
        sitesGrouping.setClient(ClientDAO.getInstance().findById(this.client));
        // With no father id, the grouping's existing father is cleared.
        sitesGrouping.setFather(this.father != null
                ? SitesGroupingDAO.getInstance().findById(this.father) : null);
        return sitesGrouping;
    }

    @Override
    protected SitesGrouping newInstance() throws PlatformException {
        return new SitesGrouping();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getClient() {
        return client;
    }

    public void setClient(Long client) {
        this.client = client;
    }

    public Long getFather() {
        return father;
    }

    public void setFather(Long father) {
        this.father = father;
    }
}
