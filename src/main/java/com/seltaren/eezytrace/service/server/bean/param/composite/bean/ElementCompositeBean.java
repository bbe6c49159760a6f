/*
 * Gathers everything describing elements into one carrier: element lists, elements, their
 * sections, relations between elements and between lists, element and list attributes, and
 * barcodes. All eight members are private lists created empty, so a new bean reports every
 * collection as empty, not null, until a setter stores null. Getters hand out the stored lists and
 * setters keep the given reference, so the bean and its callers share each list. Create, fill and
 * update keep the no-op behaviour of the abstract composite base.
 */
package com.seltaren.eezytrace.service.server.bean.param.composite.bean;

import com.seltaren.eezytrace.service.server.bean.param.bean.barcode.BarcodeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.element.ElementAttributeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.element.ElementBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.element.ElementListAttributeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.element.ElementListBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.element.ElementListRelationBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.element.ElementRelationBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.element.ElementSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.AbstractCompositeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the raw base type, so the inherited hooks are typed on Object.
 */
public class ElementCompositeBean extends AbstractCompositeBean {

	private List<ElementListBean> elementLists = new ArrayList<ElementListBean>();

	private List<ElementBean> elements = new ArrayList<ElementBean>();

	private List<ElementSectionBean> elementSections = new ArrayList<ElementSectionBean>();

	/**
	 * Relations between elements and relations between element lists live in two distinct lists
	 * with different bean types.
	 */
	private List<ElementRelationBean> elementRelations = new ArrayList<ElementRelationBean>();

	private List<ElementListRelationBean> elementListRelations = new ArrayList<ElementListRelationBean>();

	private List<ElementAttributeBean> elementAttributes = new ArrayList<ElementAttributeBean>();

	private List<ElementListAttributeBean> elementListAttributes = new ArrayList<ElementListAttributeBean>();

	/**
	 * Uses the same BarcodeBean type as FeedstockCompositeBean, yet each bean owns its own list
	 * instance.
	 */
	private List<BarcodeBean> barCodes = new ArrayList<BarcodeBean>();

	public List<ElementBean> getElements() {
		return elements;
	}

	public void setElements(List<ElementBean> elements) {
		this.elements = elements;
	}

	public List<ElementListBean> getElementLists() {
		return elementLists;
	}

	public void setElementLists(List<ElementListBean> elementLists) {
		this.elementLists = elementLists;
	}

	public List<ElementSectionBean> getElementSections() {
		return elementSections;
	}

	public void setElementSections(List<ElementSectionBean> elementSections) {
		this.elementSections = elementSections;
	}

	public List<ElementRelationBean> getElementRelations() {
		return elementRelations;
	}

	public void setElementRelations(List<ElementRelationBean> elementRelations) {
		this.elementRelations = elementRelations;
	}

	public List<ElementListRelationBean> getElementListRelations() {
		return elementListRelations;
	}

	public void setElementListRelations(List<ElementListRelationBean> elementListRelations) {
		this.elementListRelations = elementListRelations;
	}

	public List<ElementAttributeBean> getElementAttributes() {
		return elementAttributes;
	}

	public void setElementAttributes(List<ElementAttributeBean> elementAttributes) {
		this.elementAttributes = elementAttributes;
	}

	public List<ElementListAttributeBean> getElementListAttributes() {
		return elementListAttributes;
	}

	public void setElementListAttributes(List<ElementListAttributeBean> elementListAttributes) {
		this.elementListAttributes = elementListAttributes;
	}

	/**
	 * Returns the stored barcode list by reference; edits through it are visible to every holder
	 * of this bean.
	 */
	public List<BarcodeBean> getBarCodes() {
		return barCodes;
	}

	public void setBarCodes(List<BarcodeBean> barCodes) {
		this.barCodes = barCodes;
	}

}
