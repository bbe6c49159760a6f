/*
 * Transfers an ElementListRelation, which joins a src and a dst entity, between the entity and the
 * bean. fill reduces the two endpoints to their ids and the two cardinalities to enum constant
 * names. update parses those names back and writes the code, labels, cardinalities, and
 * propagation and navigable flags onto the entity returned by the inherited update. The src and
 * dst ids are only read, so update never moves a relation to other endpoints.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.element;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.enums.EnumCardinality;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.element.ElementListRelation;

public class ElementListRelationParamBean extends AbstractAuditedUpdateParamBean<ElementListRelation>  {
	
	protected String code;
	
	private Long src;
	
	private Long dst;
	
	protected String label;
	
	protected String srcLabel;
	
	protected String dstLabel;
	
	/**
	 * The cardinalities are held as the names of EnumCardinality constants rather than as the
	 * enum, so each value must match a constant name exactly, case included.
	 */
	protected String srcCardinality;
	
	protected String dstCardinality;
	
	/**
	 * The flags are boxed so a request can leave them null, and update hands them to the entity
	 * unchanged.
	 */
	protected Boolean srcPropagation;
	
	protected Boolean dstPropagation;
	
	protected Boolean srcNavigable;
	
	protected Boolean dstNavigable;
	
	@Override
	public void fill(ElementListRelation entity) {
		super.fill(entity);
		this.code = entity.getCode();
		// Both endpoints must be set on the entity, since their ids are read without null checks.
		// The same holds for the two cardinalities below, whose name() is called directly.
		this.src = entity.getSrc().getId();
		this.dst = entity.getDst().getId();
		this.label = entity.getLabel();
		this.srcLabel = entity.getSrcLabel();
		this.dstLabel = entity.getDstLabel();
		this.srcCardinality = entity.getSrcCardinality().name();
		this.dstCardinality = entity.getDstCardinality().name();
		this.srcPropagation = entity.isSrcPropagation();
		this.dstPropagation = entity.isDstPropagation();
		this.srcNavigable = entity.isSrcNavigable();
		this.dstNavigable = entity.isDstNavigable();
	}
	
	public ElementListRelation update(ElementListRelation entity)	throws PlatformException {
		// The setters that follow act on the object super.update returns.
		entity = super.update(entity);
		entity.setCode(this.code);
		entity.setLabel(this.label);
		entity.setSrcLabel(this.srcLabel);
		entity.setDstLabel(this.dstLabel);
		// valueOf throws IllegalArgumentException for a string that names no constant and
		// NullPointerException for null, so both cardinalities must be supplied on every update.
		entity.setSrcCardinality(EnumCardinality.valueOf(this.srcCardinality));
		entity.setDstCardinality(EnumCardinality.valueOf(this.dstCardinality));
		entity.setSrcPropagation(this.srcPropagation);
		entity.setDstPropagation(this.dstPropagation);
		entity.setSrcNavigable(this.srcNavigable);
		entity.setDstNavigable(this.dstNavigable);
		return entity;
	}
	
	@Override
	protected ElementListRelation newInstance() throws PlatformException {
		return new ElementListRelation();
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Long getSrc() {
		return src;
	}

	public void setSrc(Long src) {
		this.src = src;
	}

	public Long getDst() {
		return dst;
	}

	public void setDst(Long dst) {
		this.dst = dst;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getSrcLabel() {
		return srcLabel;
	}

	public void setSrcLabel(String srcLabel) {
		this.srcLabel = srcLabel;
	}

	public String getDstLabel() {
		return dstLabel;
	}

	public void setDstLabel(String dstLabel) {
		this.dstLabel = dstLabel;
	}

	public String getSrcCardinality() {
		return srcCardinality;
	}

	public void setSrcCardinality(String srcCardinality) {
		this.srcCardinality = srcCardinality;
	}

	public String getDstCardinality() {
		return dstCardinality;
	}

	public void setDstCardinality(String dstCardinality) {
		this.dstCardinality = dstCardinality;
	}

	public Boolean getSrcPropagation() {
		return srcPropagation;
	}

	public void setSrcPropagation(Boolean srcPropagation) {
		this.srcPropagation = srcPropagation;
	}

	public Boolean getDstPropagation() {
		return dstPropagation;
	}

	public void setDstPropagation(Boolean dstPropagation) {
		this.dstPropagation = dstPropagation;
	}

	public Boolean getSrcNavigable() {
		return srcNavigable;
	}

	public void setSrcNavigable(Boolean srcNavigable) {
		this.srcNavigable = srcNavigable;
	}

	public Boolean getDstNavigable() {
		return dstNavigable;
	}

	public void setDstNavigable(Boolean dstNavigable) {
		this.dstNavigable = dstNavigable;
	}
	
}
