/*
 * Mirrors an ElementRelation between two elements as a bean of ids plus a display flag. fill
 * stores the two elements by their server-side id and the linked element list relation by its
 * plain id. update reverses this after the base update, loading the elements with
 * ElementDAO.loadByIdOnServer and the relation with ElementListRelationDAO.loadById.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.element;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListRelationDAO;
import com.seltaren.eezytrace.models.element.ElementRelation;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class ElementRelationBean extends AbstractAuditedBean<ElementRelation> {

    /**
     * Server-side id of the source element, taken from getIdOnServer rather than getId; dst uses
     * the same scheme, and update looks both up by that id.
     */
    private Long src;

    private Long dst;

    /**
     * Primitive flag, so it is false until fill or the setter changes it.
     */
    private boolean display;

    private Long relation;

    @Override
    public void fill(ElementRelation elementRelation) throws PlatformException {
        super.fill(elementRelation);
        // Requires src, dst and relation on the entity, since each is dereferenced without a null
        // check.
        this.src = elementRelation.getSrc().getIdOnServer();
        this.dst = elementRelation.getDst().getIdOnServer();
        this.display = elementRelation.isDisplay();
        // The relation is the one link kept by plain id, matching loadById in update.
        this.relation = elementRelation.getRelation().getId();
    }

    @Override
    public ElementRelation update(ElementRelation elementRelation) throws PlatformException {
        elementRelation = super.update(elementRelation);
        elementRelation.setSrc(ElementDAO.getInstance().loadByIdOnServer(this.src));
        elementRelation.setDst(ElementDAO.getInstance().loadByIdOnServer(this.dst));
        elementRelation.setDisplay(this.display);
        elementRelation.setRelation(ElementListRelationDAO.getInstance().loadById(this.relation));
        return elementRelation;
    }

    @Override
    protected ElementRelation newInstance() throws PlatformException {
        return new ElementRelation();
    }

    public Long getSrc() {
        return this.src;
    }

    public void setSrc(Long src) {
        this.src = src;
    }

    public Long getDst() {
        return this.dst;
    }

    public void setDst(Long dst) {
        this.dst = dst;
    }

    public boolean isDisplay() {
        return this.display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public Long getRelation() {
        return this.relation;
    }

    public void setRelation(Long relation) {
        this.relation = relation;
    }
}
