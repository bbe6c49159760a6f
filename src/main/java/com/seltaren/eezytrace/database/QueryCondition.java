/*
 * One mutable object carries every criterion of a DAO search: callers set the ones they need, and
 * the getters give them back. Every criterion field starts null. Of the three flags, ordering and
 * distinct rows start on and edited-date sorting starts off, so a new condition asks for all rows,
 * distinct and in default order. The setters store what they are given as it is, with no check or
 * copy.
 */
package com.seltaren.eezytrace.database;

import com.seltaren.eezytrace.common.enums.EnumComparaisons;
import com.seltaren.eezytrace.common.enums.EnumOrderAscDesc;
import com.seltaren.eezytrace.common.enums.EnumTypeFeedstock;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementAttribute;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.element.ElementListAttribute;
import com.seltaren.eezytrace.models.element.ElementListRelation;
import com.seltaren.eezytrace.models.filter.Filter;

import java.util.List;
import java.util.Map;

/**
 * Search criteria handed to the DAOs: paging (offset, limit), text and code searches, section,
 * element list and filters, and ordering. A null criterion is not applied.
 */
public class QueryCondition {

	/** Paging: rows skipped and maximum number of rows; the offset applies only with a limit. */
	private Long offset;
	private Long limit;

	/** Searched text, compared with the label field of the DAO. */
	private String label;
	private String codeClient;
	/** Exact length of the client code. */
	private Integer codeClientLength;
	private String barcode;

	private Section section;
	private ElementList elementList;
	private List<Filter> filters;
	/** Elements preset with their relations; when set, the section condition is not applied. */
	private Map<Element, List<ElementListRelation>> mapElementRelations;
	private EnumTypeFeedstock enumTypeFeedstock;

	/** Attribute value the elements are compared with, and how. */
	private ElementAttribute elementAttribute;
	private EnumComparaisons enumComparaisonAttribute;

	/** Attribute the elements are ordered by, and the direction. */
	private ElementListAttribute orderByAttribute;
	private EnumOrderAscDesc orderAscDesc;

	/** Last edited rows first. */
	private boolean sortByEditedDate = false;
	/** Order by the default field of the DAO. */
	private boolean orderBy = true;
	/** Distinct rows (joins may repeat them). */
	private boolean distinct = true;

	/**
	 * Nothing is set here: the field initialisers alone give the defaults, so a caller must set
	 * each criterion it needs.
	 */
	public QueryCondition() {
		super();
	}

	public Long getOffset() {
		return offset;
	}

	/**
	 * Offset counts the rows skipped before the first one returned: with limit 10, offset 20
	 * returns rows 21 to 30, the third page of ten.
	 */
	public void setOffset(Long offset) {
		this.offset = offset;
	}

	public Long getLimit() {
		return limit;
	}

	public void setLimit(Long limit) {
		this.limit = limit;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getCodeClient() {
		return codeClient;
	}

	public void setCodeClient(String codeClient) {
		this.codeClient = codeClient;
	}

	public Integer getCodeClientLength() {
		return codeClientLength;
	}

	public void setCodeClientLength(Integer codeClientLength) {
		this.codeClientLength = codeClientLength;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public Section getSection() {
		return section;
	}

	public void setSection(Section section) {
		this.section = section;
	}

	public ElementList getElementList() {
		return elementList;
	}

	public void setElementList(ElementList elementList) {
		this.elementList = elementList;
	}

	public List<Filter> getFilters() {
		return filters;
	}

	/**
	 * The caller's list itself is kept, not a copy, so filters it adds or removes later are in the
	 * condition too.
	 */
	public void setFilters(List<Filter> filters) {
		this.filters = filters;
	}

	public Map<Element, List<ElementListRelation>> getMapElementRelations() {
		return mapElementRelations;
	}

	/**
	 * Kept as given, like the filters: later changes to the map or its lists show in the
	 * condition.
	 */
	public void setMapElementRelations(Map<Element, List<ElementListRelation>> mapElementRelations) {
		this.mapElementRelations = mapElementRelations;
	}

	public EnumTypeFeedstock getEnumTypeFeedstock() {
		return enumTypeFeedstock;
	}

	public void setEnumTypeFeedstock(EnumTypeFeedstock enumTypeFeedstock) {
		this.enumTypeFeedstock = enumTypeFeedstock;
	}

	public ElementAttribute getElementAttribute() {
		return elementAttribute;
	}

	public void setElementAttribute(ElementAttribute elementAttribute) {
		this.elementAttribute = elementAttribute;
	}

	public EnumComparaisons getEnumComparaisonAttribute() {
		return enumComparaisonAttribute;
	}

	public void setEnumComparaisonAttribute(EnumComparaisons enumComparaisonAttribute) {
		this.enumComparaisonAttribute = enumComparaisonAttribute;
	}

	public ElementListAttribute getOrderByAttribute() {
		return orderByAttribute;
	}

	public void setOrderByAttribute(ElementListAttribute orderByAttribute) {
		this.orderByAttribute = orderByAttribute;
	}

	public EnumOrderAscDesc getOrderAscDesc() {
		return orderAscDesc;
	}

	public void setOrderAscDesc(EnumOrderAscDesc orderAscDesc) {
		this.orderAscDesc = orderAscDesc;
	}

	public boolean isSortByEditedDate() {
		return sortByEditedDate;
	}

	public void setSortByEditedDate(boolean sortByEditedDate) {
		this.sortByEditedDate = sortByEditedDate;
	}

	public boolean isOrderBy() {
		return orderBy;
	}

	/**
	 * false leaves out the DAO's default order; sortByEditedDate and orderByAttribute are separate
	 * fields set on their own.
	 */
	public void setOrderBy(boolean orderBy) {
		this.orderBy = orderBy;
	}

	public boolean isDistinct() {
		return distinct;
	}

	/**
	 * distinct starts true, so a caller who wants rows repeated by joins must set it to false.
	 */
	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}
}
