/*
 * Holds a response payload made of twenty-two independent lists of synchronization envelopes,
 * parameter beans and data beans, each reached through a plain getter and setter pair. A producer
 * fills whichever lists it has and leaves the rest null. When Jackson serializes the object, the
 * class-level inclusion rule drops every null list, so the JSON carries only the categories that
 * were set. Nothing here reads, validates or links the lists to each other.
 */
package com.seltaren.eezytrace.api.v3.bean.order;

import com.seltaren.eezytrace.api.v3.bean.data.alerts.AlertEventBean;
import com.seltaren.eezytrace.api.v3.bean.data.alerts.AlertEventUserBean;
import com.seltaren.eezytrace.api.v3.bean.data.alerts.AlertStatusBean;
import com.seltaren.eezytrace.api.v3.bean.data.attendance.AttendanceBean;
import com.seltaren.eezytrace.api.v3.bean.data.core.TabletDataBean;
import com.seltaren.eezytrace.api.v3.bean.data.events.EventBean;
import com.seltaren.eezytrace.api.v3.bean.data.instance.InstanceBean;
import com.seltaren.eezytrace.api.v3.bean.data.productTracking.ProductTrackingRecordBean;
import com.seltaren.eezytrace.api.v3.bean.data.purge.PurgeStatusBean;
import com.seltaren.eezytrace.api.v3.bean.data.recipe.RecipeProducedBean;
import com.seltaren.eezytrace.api.v3.bean.data.record.RecordBean;
import com.seltaren.eezytrace.api.v3.bean.data.todo.TodoEventBean;
import com.seltaren.eezytrace.api.v3.bean.data.todo.TodoStatusBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.ElementSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.FeedstocksSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.MealsSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.ResidualSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.SupplierSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.ThingSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.alert.TabletAlertParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.ctrlElement.ControlElementParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.zone.ZoneSynchronizeParamBean;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * Only null values are skipped. A list set to an empty list is still written as an empty JSON
 * array, so a category that must be absent has to stay null rather than be cleared.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderJsonResponseBean {
	/**
	 * Fields have package access and no modifier, and Jackson's default visibility does not pick
	 * up such fields. The JSON property names therefore come from the public getters and setters:
	 * getFeedstocksSynchronizeEnvelopBeans yields the key feedstocksSynchronizeEnvelopBeans, so
	 * renaming an accessor renames the key.
	 */
	List<FeedstocksSynchronizeEnvelopBean> feedstocksSynchronizeEnvelopBeans;
	List<MealsSynchronizeEnvelopBean> mealsSynchronizeEnvelopBeans;
	List<ResidualSynchronizeEnvelopBean> residualSynchronizeEnvelopBeans;
	List<ThingSynchronizeEnvelopBean> thingSynchronizeEnvelopBeans;
	List<ElementSynchronizeEnvelopBean> elementSynchronizeEnvelopBeans;
	/**
	 * This list and the zone and tablet alert lists below hold parameter beans, not envelopes or
	 * data beans, so their JSON shape follows those parameter classes.
	 */
	List<ControlElementParamBean> controlElementParamBeans;
	List<SupplierSynchronizeEnvelopBean> supplierSynchronizeEnvelopBeans;
	List<RecordBean> recordBeans;
	List<ProductTrackingRecordBean> productTrackingRecordBeans;
	List<RecipeProducedBean> recipeProducedBeans;
	List<EventBean> eventBeans;
	List<TabletDataBean> tabletDataBeans;
	List<ZoneSynchronizeParamBean> zoneSynchronizeParamBeans;
	List<InstanceBean> instanceBeans;
	List<PurgeStatusBean> purgeStatusBeans;
	List<TabletAlertParamBean> tabletAlertParamBeans;
	/**
	 * The three alert lists are separate fields and nothing here ties an alert event to its users
	 * or status, so any matching is left to the code that reads them.
	 */
	List<AlertEventBean> alertEventBeans;
	List<AlertEventUserBean> alertEventUserBeans;
	List<AlertStatusBean> alertStatusBeans;
	List<TodoStatusBean> todoStatusBeans;
	List<TodoEventBean> todoEventBeans;
	List<AttendanceBean> attendanceBeans;


	/**
	 * Returns the stored list itself, not a copy, so changes made through the result affect this
	 * bean. The result is null until the setter has been called with a list.
	 */
	public List<FeedstocksSynchronizeEnvelopBean> getFeedstocksSynchronizeEnvelopBeans() {
		return feedstocksSynchronizeEnvelopBeans;
	}

	/**
	 * Stores the caller's reference as is. A later change to that list shows up in this bean and
	 * in its serialized output, and passing null removes the key from the JSON.
	 */
	public void setFeedstocksSynchronizeEnvelopBeans(List<FeedstocksSynchronizeEnvelopBean> feedstocksSynchronizeEnvelopBeans) {
		this.feedstocksSynchronizeEnvelopBeans = feedstocksSynchronizeEnvelopBeans;
	}

	public List<MealsSynchronizeEnvelopBean> getMealsSynchronizeEnvelopBeans() {
		return mealsSynchronizeEnvelopBeans;
	}

	public void setMealsSynchronizeEnvelopBeans(List<MealsSynchronizeEnvelopBean> mealsSynchronizeEnvelopBeans) {
		this.mealsSynchronizeEnvelopBeans = mealsSynchronizeEnvelopBeans;
	}

	public List<ResidualSynchronizeEnvelopBean> getResidualSynchronizeEnvelopBeans() {
		return residualSynchronizeEnvelopBeans;
	}

	/**
	 * Written on one line but behaves like the other setters: a plain reference assignment with no
	 * null check.
	 */
	public void setResidualSynchronizeEnvelopBeans(List<ResidualSynchronizeEnvelopBean> residualSynchronizeEnvelopBeans) {this.residualSynchronizeEnvelopBeans = residualSynchronizeEnvelopBeans;}

	public List<ThingSynchronizeEnvelopBean> getThingSynchronizeEnvelopBeans() {
		return thingSynchronizeEnvelopBeans;
	}

	public void setThingSynchronizeEnvelopBeans(List<ThingSynchronizeEnvelopBean> thingSynchronizeEnvelopBeans) {this.thingSynchronizeEnvelopBeans = thingSynchronizeEnvelopBeans;}

	public List<ElementSynchronizeEnvelopBean> getElementSynchronizeEnvelopBeans() {
		return elementSynchronizeEnvelopBeans;
	}

	public void setElementSynchronizeEnvelopBeans(List<ElementSynchronizeEnvelopBean> elementSynchronizeEnvelopBeans) {
		this.elementSynchronizeEnvelopBeans = elementSynchronizeEnvelopBeans;
	}

	public List<ControlElementParamBean> getControlElementParamBeans() {
		return controlElementParamBeans;
	}

	public void setControlElementParamBeans(List<ControlElementParamBean> controlElementParamBeans) {
		this.controlElementParamBeans = controlElementParamBeans;
	}

	public List<SupplierSynchronizeEnvelopBean> getSupplierSynchronizeEnvelopBeans() {
		return supplierSynchronizeEnvelopBeans;
	}

	public void setSupplierSynchronizeEnvelopBeans(List<SupplierSynchronizeEnvelopBean> supplierSynchronizeEnvelopBeans) {
		this.supplierSynchronizeEnvelopBeans = supplierSynchronizeEnvelopBeans;
	}

	public List<RecordBean> getRecordBeans() {
		return recordBeans;
	}

	public void setRecordBeans(List<RecordBean> recordBeans) {
		this.recordBeans = recordBeans;
	}

	public List<ProductTrackingRecordBean> getProductTrackingRecordBeans() {
		return productTrackingRecordBeans;
	}

	public void setProductTrackingRecordBeans(List<ProductTrackingRecordBean> productTrackingRecordBeans) {
		this.productTrackingRecordBeans = productTrackingRecordBeans;
	}

	public List<RecipeProducedBean> getRecipeProducedBeans() {
		return recipeProducedBeans;
	}

	public void setRecipeProducedBeans(List<RecipeProducedBean> recipeProducedBeans) {
		this.recipeProducedBeans = recipeProducedBeans;
	}

	public List<EventBean> getEventBeans() {
		return eventBeans;
	}

	public void setEventBeans(List<EventBean> eventBeans) {
		this.eventBeans = eventBeans;
	}

	public List<TabletDataBean> getTabletDataBeans() {
		return tabletDataBeans;
	}

	/**
	 * When Jackson reads JSON into this class it calls these setters. A key missing from the input
	 * leaves its field null, and a JSON null also ends up as null.
	 */
	public void setTabletDataBeans(List<TabletDataBean> tabletDataBeans) {
		this.tabletDataBeans = tabletDataBeans;
	}

	public List<ZoneSynchronizeParamBean> getZoneSynchronizeParamBeans() {
		return zoneSynchronizeParamBeans;
	}

	public void setZoneSynchronizeParamBeans(List<ZoneSynchronizeParamBean> zoneSynchronizeParamBeans) {
		this.zoneSynchronizeParamBeans = zoneSynchronizeParamBeans;
	}

	public List<InstanceBean> getInstanceBeans() {
		return instanceBeans;
	}

	public void setInstanceBeans(List<InstanceBean> instanceBeans) {
		this.instanceBeans = instanceBeans;
	}

	public List<PurgeStatusBean> getPurgeStatusBeans() {
		return purgeStatusBeans;
	}

	public void setPurgeStatusBeans(List<PurgeStatusBean> purgeStatusBeans) {
		this.purgeStatusBeans = purgeStatusBeans;
	}

	public List<TabletAlertParamBean> getTabletAlertParamBeans() {
		return tabletAlertParamBeans;
	}

	public void setTabletAlertParamBeans(List<TabletAlertParamBean> tabletAlertParamBeans) {
		this.tabletAlertParamBeans = tabletAlertParamBeans;
	}

	public List<AlertEventBean> getAlertEventBeans() {
		return alertEventBeans;
	}

	public void setAlertEventBeans(List<AlertEventBean> alertEventBeans) {
		this.alertEventBeans = alertEventBeans;
	}

	public List<AlertEventUserBean> getAlertEventUserBeans() {
		return alertEventUserBeans;
	}

	public void setAlertEventUserBeans(List<AlertEventUserBean> alertEventUserBeans) {
		this.alertEventUserBeans = alertEventUserBeans;
	}

	public List<AlertStatusBean> getAlertStatusBeans() {
		return alertStatusBeans;
	}

	/**
	 * Each setter replaces the whole list and there is no append method. To add items, get the
	 * list, check it is not null and add to it, or set a new list.
	 */
	public void setAlertStatusBeans(List<AlertStatusBean> alertStatusBeans) {
		this.alertStatusBeans = alertStatusBeans;
	}

	public List<TodoStatusBean> getTodoStatusBeans() {
		return todoStatusBeans;
	}

	public void setTodoStatusBeans(List<TodoStatusBean> todoStatusBeans) {
		this.todoStatusBeans = todoStatusBeans;
	}

	public List<TodoEventBean> getTodoEventBeans() {
		return todoEventBeans;
	}

	public void setTodoEventBeans(List<TodoEventBean> todoEventBeans) {
		this.todoEventBeans = todoEventBeans;
	}

	public List<AttendanceBean> getAttendanceBeans() {
		return attendanceBeans;
	}

	/**
	 * To add a new category, add a field plus a getter and setter like this pair, since the
	 * accessors are what make Jackson read and emit the key.
	 */
	public void setAttendanceBeans(List<AttendanceBean> attendanceBeans) {
		this.attendanceBeans = attendanceBeans;
	}
}
