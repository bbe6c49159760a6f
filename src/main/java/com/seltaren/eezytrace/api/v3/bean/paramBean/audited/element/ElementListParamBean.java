/*
 * Moves an ElementList's label, code, client id, dlcSecondaire, tolerance and value bounds, and
 * add-element flag between the entity and the bean. fill reads all of them after the inherited
 * fill. update writes all but the client id onto the entity returned by the inherited update. It
 * passes each field straight to its setter with no checks, so a null in the request reaches the
 * entity as null.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.element;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.element.ElementList;

public class ElementListParamBean extends AbstractAuditedUpdateParamBean<ElementList> {

	private String label;
	
	private String code;
	
	private Long client;
	
	private Integer dlcSecondaire;
	
	/**
	 * The four bounds are boxed Doubles so an unset bound can stay null, and the bean does not
	 * compare min and max against each other.
	 */
	private Double minTolerance;
	
	private Double maxTolerance;
	
	private Double minValue;
	
	private Double maxValue;
	
	private boolean addElement;

	@Override
	public void fill(ElementList entity) {
		super.fill(entity);
		this.label = entity.getLabel();
		this.code = entity.getCode();
		// Throws a NullPointerException if the entity has no client.
		this.client = entity.getClient().getId();
		this.dlcSecondaire = entity.getDlcSecondaire();
		this.minTolerance = entity.getMinTolerance();
		this.maxTolerance = entity.getMaxTolerance();
		this.minValue = entity.getMinValue();
		this.maxValue = entity.getMaxValue();
		this.addElement = entity.isAddElement();
	}
	
	public ElementList update(ElementList entity)	throws PlatformException {
		// client is not written in this method, so the entity keeps whatever client it already
		// has.
		entity = super.update(entity);
		entity.setLabel(this.label);
		entity.setCode(this.code);
		entity.setDlcSecondaire(this.dlcSecondaire);
		entity.setMinTolerance(this.minTolerance);
		entity.setMaxTolerance(this.maxTolerance);
		entity.setMinValue(this.minValue);
		entity.setMaxValue(this.maxValue);
		entity.setAddElement(this.addElement);
		return entity;
	}
	
	/**
	 * Returns an empty ElementList, and none of the bean's fields are applied to it here.
	 */
	@Override
	protected ElementList newInstance() throws PlatformException {
		return new ElementList();
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Long getClient() {
		return client;
	}

	public void setClient(Long client) {
		this.client = client;
	}

	public Integer getDlcSecondaire() {
		return dlcSecondaire;
	}

	public void setDlcSecondaire(Integer dlcSecondaire) {
		this.dlcSecondaire = dlcSecondaire;
	}
	
	public Double getMaxTolerance() {
		return maxTolerance;
	}

	public void setMaxTolerance(Double maxTolerance) {
		this.maxTolerance = maxTolerance;
	}

	public Double getMinTolerance() {
		return minTolerance;
	}

	public void setMinTolerance(Double minTolerance) {
		this.minTolerance = minTolerance;
	}

	public Double getMinValue() {
		return minValue;
	}

	public void setMinValue(Double minValue) {
		this.minValue = minValue;
	}

	public Double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(Double maxValue) {
		this.maxValue = maxValue;
	}

	public boolean isAddElement() {
		return addElement;
	}

	public void setAddElement(boolean addElement) {
		this.addElement = addElement;
	}
}
