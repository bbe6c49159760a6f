/*
 * Bundles eight lists of element-related param beans, including barcode beans, into one
 * AbstractEnvelopBean subclass. Element beans, their sections, relations and attributes sit beside
 * matching lists of element-list beans, relations and attributes, each in its own independent list
 * with no link kept between them by this code. All lists start empty and are exposed and replaced
 * by reference through plain getter and setter pairs.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child;

import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.element.ElementListAttributeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.element.ElementListParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.element.ElementListRelationParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.barcode.BarcodeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.element.ElementAttributeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.element.ElementParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.element.ElementRelationParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.element.ElementSectionParamBean;

import java.util.ArrayList;
import java.util.List;

public class ElementEnvelopBean extends AbstractEnvelopBean {

	/**
	 * Each list is created empty when the object is built, so reading any getter on a new instance
	 * gives an empty list, not null.
	 */
	private List<ElementParamBean> elementParamBeans = new ArrayList<>();
	private List<ElementSectionParamBean> elementSectionParamBeans = new ArrayList<>();
	private List<ElementListParamBean> elementListParamBeans = new ArrayList<>();
	private List<ElementRelationParamBean> elementRelationParamBeans = new ArrayList<>();
	private List<ElementListRelationParamBean> elementListRelationParamBeans = new ArrayList<>();
	private List<ElementAttributeParamBean> elementAttributeParamBeans = new ArrayList<>();
	private List<ElementListAttributeParamBean> elementListAttributeParamBeans = new ArrayList<>();
	/**
	 * Barcode beans are kept in their own list, and this class does not tie them to any element
	 * entry.
	 */
	private List<BarcodeParamBean> barcodeParamBeans = new ArrayList<>();

	/**
	 * Returns the stored list itself, so appending to it changes what this envelope holds.
	 */
	public List<ElementParamBean> getElementParamBeans() {
		return elementParamBeans;
	}

	/**
	 * Swaps in the caller's list as is, null included, and the old contents are not kept.
	 */
	public void setElementParamBeans(List<ElementParamBean> elementParamBeans) {
		this.elementParamBeans = elementParamBeans;
	}

	public List<ElementSectionParamBean> getElementSectionParamBeans() {
		return elementSectionParamBeans;
	}

	public void setElementSectionParamBeans(
			List<ElementSectionParamBean> elementSectionParamBeans) {
		this.elementSectionParamBeans = elementSectionParamBeans;
	}

	/**
	 * ElementListParamBean comes from a different package than ElementParamBean, and this class
	 * keeps the two in separate lists.
	 */
	public List<ElementListParamBean> getElementListParamBeans() {
		return elementListParamBeans;
	}

	public void setElementListParamBeans(
			List<ElementListParamBean> elementListParamBeans) {
		this.elementListParamBeans = elementListParamBeans;
	}

	public List<ElementRelationParamBean> getElementRelationParamBeans() {
		return elementRelationParamBeans;
	}

	public void setElementRelationParamBeans(
			List<ElementRelationParamBean> elementRelationParamBeans) {
		this.elementRelationParamBeans = elementRelationParamBeans;
	}

	/**
	 * Like the other getters, no copy is taken, so callers sharing this list see one another's
	 * changes.
	 */
	public List<ElementListRelationParamBean> getElementListRelationParamBeans() {
		return elementListRelationParamBeans;
	}

	public void setElementListRelationParamBeans(
			List<ElementListRelationParamBean> elementListRelationParamBeans) {
		this.elementListRelationParamBeans = elementListRelationParamBeans;
	}

	public List<ElementAttributeParamBean> getElementAttributeParamBeans() {
		return elementAttributeParamBeans;
	}

	public void setElementAttributeParamBeans(
			List<ElementAttributeParamBean> elementAttributeParamBeans) {
		this.elementAttributeParamBeans = elementAttributeParamBeans;
	}

	public List<ElementListAttributeParamBean> getElementListAttributeParamBeans() {
		return elementListAttributeParamBeans;
	}

	public void setElementListAttributeParamBeans(
			List<ElementListAttributeParamBean> elementListAttributeParamBeans) {
		this.elementListAttributeParamBeans = elementListAttributeParamBeans;
	}

	public List<BarcodeParamBean> getBarcodeParamBeans() {
		return barcodeParamBeans;
	}

	/**
	 * Passing null here makes getBarcodeParamBeans return null afterwards instead of an empty
	 * list.
	 */
	public void setBarcodeParamBeans(List<BarcodeParamBean> barcodeParamBeans) {
		this.barcodeParamBeans = barcodeParamBeans;
	}

}
