/*
 * Represents a relation between two element lists as a flat bean: the src and dst lists as ids, a
 * code and a label, and for each end its own label, cardinality, propagation flag and navigable
 * flag. fill copies an entity into these fields after the base fill, turning both lists into ids
 * and both cardinalities into enum names. update reverses this after the base update, loading each
 * list through ElementListDAO.loadById and parsing each cardinality with valueOf. Every per-end
 * field comes as a src/dst pair copied side by side, so a new per-end property needs its field,
 * accessors, fill line and update line twice.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.element;

import com.seltaren.eezytrace.common.enums.EnumCardinality;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.element.ElementListDAO;
import com.seltaren.eezytrace.models.element.ElementListRelation;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class ElementListRelationBean extends AbstractAuditedBean<ElementListRelation> {

    private String code;

    /**
     * Id of the source element list; src and dst may hold the same id, as nothing here compares
     * them.
     */
    private Long src;

    private Long dst;

    private String label;

    private String srcLabel;

    private String dstLabel;

    /**
     * Names of EnumCardinality constants for each end; whatever name() returned in fill yields
     * that same constant again when update calls valueOf.
     */
    private String srcCardinality;

    private String dstCardinality;

    /**
     * Primitive flags default to false, so a bean built without fill writes false for any flag
     * that was never set.
     */
    private boolean srcPropagation;

    private boolean dstPropagation;

    private boolean srcNavigable;

    private boolean dstNavigable;

    @Override
    public void fill(ElementListRelation elementListRelation) throws PlatformException {
        super.fill(elementListRelation);
        this.code = elementListRelation.getCode();
        // Both ends and both cardinalities must be set on the entity, since getId and name() are
        // called on them without null checks.
        this.src = elementListRelation.getSrc().getId();
        this.dst = elementListRelation.getDst().getId();
        this.label = elementListRelation.getLabel();
        this.srcLabel = elementListRelation.getSrcLabel();
        this.dstLabel = elementListRelation.getDstLabel();
        this.srcCardinality = elementListRelation.getSrcCardinality().name();
        this.dstCardinality = elementListRelation.getDstCardinality().name();
        this.srcPropagation = elementListRelation.isSrcPropagation();
        this.dstPropagation = elementListRelation.isDstPropagation();
        this.srcNavigable = elementListRelation.isSrcNavigable();
        this.dstNavigable = elementListRelation.isDstNavigable();
    }

    @Override
    public ElementListRelation update(ElementListRelation elementListRelation) throws PlatformException {
        // All setters below act on the object super.update returns, which is also what this method
        // returns.
        elementListRelation = super.update(elementListRelation);
        elementListRelation.setCode(this.code);
        elementListRelation.setSrc(ElementListDAO.getInstance().loadById(this.src));
        elementListRelation.setDst(ElementListDAO.getInstance().loadById(this.dst));
        elementListRelation.setLabel(this.label);
        elementListRelation.setSrcLabel(this.srcLabel);
        elementListRelation.setDstLabel(this.dstLabel);
        // These read the fields without this. but they are the same instance fields; a null or
        // unknown name throws from valueOf, leaving the code, both ends and the labels already
        // written on the entity.
        elementListRelation.setSrcCardinality(EnumCardinality.valueOf(srcCardinality));
        elementListRelation.setDstCardinality(EnumCardinality.valueOf(dstCardinality));
        elementListRelation.setSrcPropagation(this.srcPropagation);
        elementListRelation.setDstPropagation(this.dstPropagation);
        elementListRelation.setSrcNavigable(this.srcNavigable);
        elementListRelation.setDstNavigable(this.dstNavigable);
        return elementListRelation;
    }

    @Override
    protected ElementListRelation newInstance() throws PlatformException {
        return new ElementListRelation();
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSrcLabel() {
        return this.srcLabel;
    }

    public void setSrcLabel(String srcLabel) {
        this.srcLabel = srcLabel;
    }

    public String getDstLabel() {
        return this.dstLabel;
    }

    public void setDstLabel(String dstLabel) {
        this.dstLabel = dstLabel;
    }

    public String getSrcCardinality() {
        return this.srcCardinality;
    }

    public void setSrcCardinality(String srcCardinality) {
        this.srcCardinality = srcCardinality;
    }

    public String getDstCardinality() {
        return this.dstCardinality;
    }

    public void setDstCardinality(String dstCardinality) {
        this.dstCardinality = dstCardinality;
    }

    public boolean isSrcPropagation() {
        return this.srcPropagation;
    }

    public void setSrcPropagation(boolean srcPropagation) {
        this.srcPropagation = srcPropagation;
    }

    public boolean isDstPropagation() {
        return this.dstPropagation;
    }

    public void setDstPropagation(boolean dstPropagation) {
        this.dstPropagation = dstPropagation;
    }

    public boolean isSrcNavigable() {
        return this.srcNavigable;
    }

    public void setSrcNavigable(boolean srcNavigable) {
        this.srcNavigable = srcNavigable;
    }

    public boolean isDstNavigable() {
        return this.dstNavigable;
    }

    public void setDstNavigable(boolean dstNavigable) {
        this.dstNavigable = dstNavigable;
    }
}
