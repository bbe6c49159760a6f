/*
 * Groups twenty-one section beans of separate types (core, common, alerts, elements, recipes,
 * zones, printers and others) into one object, plus a single boolean flag. Every section field
 * starts as a new instance when the object is built, so a freshly constructed bean has no null
 * sections until a setter is given null. Getters hand back the held object itself, so callers
 * either fill a section by mutating what they get or swap it whole through the setter. No call
 * order is required, and nothing ties one section to another.
 */
package com.seltaren.eezytrace.service.server.bean.param;

import com.seltaren.eezytrace.service.server.bean.param.composite.AbstractCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.AlertCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.AlertsCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.AnomalyReasonCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.CommonCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.CoreCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.CtrlElementCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.ElementCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.FeedstockCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.FilterCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.GedCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.InstanceCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.MealsCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.PrinterCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.RecipeCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.ResidualCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.SupplierCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.ThingCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.TodoCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.TypeRecordCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.WorkCalendarCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.ZoneCompositeBean;

public class InitOrUpdateBean extends AbstractCompositeBean {

	/**
	 * Defaults to false, so a newly built bean reports false from isInit() until setInit(true) is
	 * called; nothing else in this class reads or changes it.
	 */
	private boolean isInit = false;

	/**
	 * Each section field below is created eagerly rather than on first use, which lets code call a
	 * getter and use the result without a null check on a default-constructed bean; a new section
	 * must be initialised the same way or that guarantee fails for it.
	 */
	private CoreCompositeBean coreCompositeBean = new CoreCompositeBean();
	private CommonCompositeBean commonCompositeBean = new CommonCompositeBean();
	private AnomalyReasonCompositeBean anomalyReasonCompositeBean = new AnomalyReasonCompositeBean();
	private AlertCompositeBean alertCompositeBean = new AlertCompositeBean();
	private AlertsCompositeBean alertsCompositeBean = new AlertsCompositeBean();
	/**
	 * The control-element and element sections are distinct fields of distinct types, each with
	 * its own getter and setter pair.
	 */
	private CtrlElementCompositeBean ctrlElementCompositeBean = new CtrlElementCompositeBean();
	private ElementCompositeBean elementCompositeBean = new ElementCompositeBean();
	private FeedstockCompositeBean feedstockCompositeBean = new FeedstockCompositeBean();
	private GedCompositeBean gedCompositeBean = new GedCompositeBean();
	private MealsCompositeBean mealsCompositeBean = new MealsCompositeBean();
	private RecipeCompositeBean recipeCompositeBean = new RecipeCompositeBean();
	private ResidualCompositeBean residualCompositeBean = new ResidualCompositeBean();
	private SupplierCompositeBean supplierCompositeBean = new SupplierCompositeBean();
	private ThingCompositeBean thingCompositeBean = new ThingCompositeBean();
	private ZoneCompositeBean zoneCompositeBean = new ZoneCompositeBean();
	private TypeRecordCompositeBean typeRecordCompositeBean = new TypeRecordCompositeBean();
	private InstanceCompositeBean instanceCompositeBean = new InstanceCompositeBean();
	private WorkCalendarCompositeBean workCalendarCompositeBean = new WorkCalendarCompositeBean();
	private FilterCompositeBean filterCompositeBean = new FilterCompositeBean();
	private PrinterCompositeBean printerCompositeBean = new PrinterCompositeBean();
	private TodoCompositeBean todoCompositeBean = new TodoCompositeBean();

	/**
	 * Returns the held instance, not a copy, so changes made through it land directly in this
	 * bean.
	 */
	public CoreCompositeBean getCoreCompositeBean() {
		return coreCompositeBean;
	}

	/**
	 * Replaces the whole section. There is no null check, so passing null makes the matching
	 * getter return null afterwards and undoes the eager initialisation above.
	 */
	public void setCoreCompositeBean(CoreCompositeBean coreCompositeBean) {
		this.coreCompositeBean = coreCompositeBean;
	}

	public CommonCompositeBean getCommonCompositeBean() {
		return commonCompositeBean;
	}

	public void setCommonCompositeBean(CommonCompositeBean commonCompositeBean) {
		this.commonCompositeBean = commonCompositeBean;
	}

	/**
	 * The singular alert section and the plural alerts section (getAlertsCompositeBean) are
	 * separate fields of different types; setting one leaves the other untouched.
	 */
	public AlertCompositeBean getAlertCompositeBean() {
		return alertCompositeBean;
	}

	public void setAlertCompositeBean(AlertCompositeBean alertCompositeBean) {
		this.alertCompositeBean = alertCompositeBean;
	}

	public CtrlElementCompositeBean getCtrlElementCompositeBean() {
		return ctrlElementCompositeBean;
	}

	public void setCtrlElementCompositeBean(CtrlElementCompositeBean ctrlElementCompositeBean) {
		this.ctrlElementCompositeBean = ctrlElementCompositeBean;
	}

	public ElementCompositeBean getElementCompositeBean() {
		return elementCompositeBean;
	}

	public void setElementCompositeBean(ElementCompositeBean elementCompositeBean) {
		this.elementCompositeBean = elementCompositeBean;
	}

	public FeedstockCompositeBean getFeedstockCompositeBean() {
		return feedstockCompositeBean;
	}

	public void setFeedstockCompositeBean(FeedstockCompositeBean feedstockCompositeBean) {
		this.feedstockCompositeBean = feedstockCompositeBean;
	}

	public GedCompositeBean getGedCompositeBean() {
		return gedCompositeBean;
	}

	public void setGedCompositeBean(GedCompositeBean gedCompositeBean) {
		this.gedCompositeBean = gedCompositeBean;
	}

	public MealsCompositeBean getMealsCompositeBean() {
		return mealsCompositeBean;
	}

	public void setMealsCompositeBean(MealsCompositeBean mealsCompositeBean) {
		this.mealsCompositeBean = mealsCompositeBean;
	}

	public ResidualCompositeBean getResidualCompositeBean() {
		return residualCompositeBean;
	}

	public void setResidualCompositeBean(ResidualCompositeBean residualCompositeBean) {
		this.residualCompositeBean = residualCompositeBean;
	}

	public SupplierCompositeBean getSupplierCompositeBean() {
		return supplierCompositeBean;
	}

	public void setSupplierCompositeBean(SupplierCompositeBean supplierCompositeBean) {
		this.supplierCompositeBean = supplierCompositeBean;
	}

	public ThingCompositeBean getThingCompositeBean() {
		return thingCompositeBean;
	}

	public void setThingCompositeBean(ThingCompositeBean thingCompositeBean) {
		this.thingCompositeBean = thingCompositeBean;
	}

	/**
	 * No validation or cross-section check runs here, so a zone section can be replaced without
	 * touching any other section.
	 */
	public ZoneCompositeBean getZoneCompositeBean() {
		return zoneCompositeBean;
	}

	public void setZoneCompositeBean(ZoneCompositeBean zoneCompositeBean) {
		this.zoneCompositeBean = zoneCompositeBean;
	}

	public TypeRecordCompositeBean getTypeRecordCompositeBean() {
		return typeRecordCompositeBean;
	}

	public void setTypeRecordCompositeBean(TypeRecordCompositeBean typeRecordCompositeBean) {
		this.typeRecordCompositeBean = typeRecordCompositeBean;
	}

	public FilterCompositeBean getFilterCompositeBean() {
		return filterCompositeBean;
	}

	/**
	 * As with every setter here, the section is stored by reference, so later changes the caller
	 * makes to the passed object show up through getFilterCompositeBean.
	 */
	public void setFilterCompositeBean(FilterCompositeBean filterCompositeBean) {
		this.filterCompositeBean = filterCompositeBean;
	}

	public WorkCalendarCompositeBean getWorkCalendarCompositeBean() {
		return workCalendarCompositeBean;
	}

	public void setWorkCalendarCompositeBean(WorkCalendarCompositeBean workCalendarCompositeBean) {
		this.workCalendarCompositeBean = workCalendarCompositeBean;
	}

	public PrinterCompositeBean getPrinterCompositeBean() {
		return printerCompositeBean;
	}

	public void setPrinterCompositeBean(PrinterCompositeBean printerCompositeBean) {
		this.printerCompositeBean = printerCompositeBean;
	}

	public AlertsCompositeBean getAlertsCompositeBean() {
		return alertsCompositeBean;
	}

	/**
	 * Only swaps the plural alerts section; the singular alert section keeps whatever it held.
	 */
	public void setAlertsCompositeBean(AlertsCompositeBean alertsCompositeBean) {
		this.alertsCompositeBean = alertsCompositeBean;
	}

	public TodoCompositeBean getTodoCompositeBean() {
		return todoCompositeBean;
	}

	public void setTodoCompositeBean(TodoCompositeBean todoCompositeBean) {
		this.todoCompositeBean = todoCompositeBean;
	}

	/**
	 * Getters never create a replacement: if the field was set to null, null is returned as is.
	 */
	public RecipeCompositeBean getRecipeCompositeBean() {
		return recipeCompositeBean;
	}

	public void setRecipeCompositeBean(RecipeCompositeBean recipeCompositeBean) {
		this.recipeCompositeBean = recipeCompositeBean;
	}

	public InstanceCompositeBean getInstanceCompositeBean() {
		return instanceCompositeBean;
	}

	/**
	 * The instance section follows the same rules as the rest: non-null from construction and
	 * replaced only by this setter.
	 */
	public void setInstanceCompositeBean(InstanceCompositeBean instanceCompositeBean) {
		this.instanceCompositeBean = instanceCompositeBean;
	}

	public AnomalyReasonCompositeBean getAnomalyReasonCompositeBean() {
		return anomalyReasonCompositeBean;
	}

	public void setAnomalyReasonCompositeBean(AnomalyReasonCompositeBean anomalyReasonCompositeBean) {
		this.anomalyReasonCompositeBean = anomalyReasonCompositeBean;
	}

	/**
	 * The getter is named after the field rather than the property; under JavaBeans naming, the
	 * pair isInit()/setInit(boolean) describes a boolean property called init.
	 */
	public boolean isInit() {
		return isInit;
	}

	/**
	 * Plain assignment with no side effects; it neither resets nor touches any section bean.
	 */
	public void setInit(boolean init) {
		isInit = init;
	}
}
