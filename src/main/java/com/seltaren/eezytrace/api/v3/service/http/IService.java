/*
 * Declares a service contract as plain method signatures with no shared state. Every method
 * declares PlatformException, so any failure reaches the caller as that one checked type. Every
 * synchronize method takes and returns the same bean or envelope type, so a caller sends one
 * object and gets back an object of the same shape. Methods keyed by a number take it as an id or
 * version, and the download methods hand back a java.io.File rather than a bean. The interface
 * enforces no call order; any sequence is left to implementations and callers.
 */
package com.seltaren.eezytrace.api.v3.service.http;

import com.seltaren.eezytrace.api.v3.bean.data.ErrorServerBean;
import com.seltaren.eezytrace.api.v3.bean.data.InterceptErrorServerBean;
import com.seltaren.eezytrace.api.v3.bean.data.alerts.AlertEventBean;
import com.seltaren.eezytrace.api.v3.bean.data.alerts.AlertEventUserBean;
import com.seltaren.eezytrace.api.v3.bean.data.alerts.AlertStatusBean;
import com.seltaren.eezytrace.api.v3.bean.data.attendance.AttendanceBean;
import com.seltaren.eezytrace.api.v3.bean.data.core.FileBean;
import com.seltaren.eezytrace.api.v3.bean.data.core.TabletDataBean;
import com.seltaren.eezytrace.api.v3.bean.data.events.EventBean;
import com.seltaren.eezytrace.api.v3.bean.data.instance.InstanceBean;
import com.seltaren.eezytrace.api.v3.bean.data.instance.InstanceEventBean;
import com.seltaren.eezytrace.api.v3.bean.data.productTracking.ProductTrackingRecordBean;
import com.seltaren.eezytrace.api.v3.bean.data.recipe.RecipeProducedBean;
import com.seltaren.eezytrace.api.v3.bean.data.record.RecordBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.IotDataEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.InitOrUpdateEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.order.OrderEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.order.OrderResponseEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.ElementSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.FeedstocksSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.MealsSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.ResidualSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.SupplierSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.ThingSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.purge.PurgeEventEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.purge.PurgeStatusEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.todo.TodoEventEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.todo.TodoEventHistoryEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.todo.TodoEventProfileEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.todo.TodoEventRecordEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.todo.TodoStatusEnvelop;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.alert.TabletAlertParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common.FlagParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.IconParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.TabletParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.ged.GedParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.printer.PrinterTemplateParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.ctrlElement.ControlElementParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.zone.ZoneSynchronizeParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;

import java.io.File;

public interface IService {

	/**
	 * Both error methods use ErrorServerBean for input and output, and the signature does not say
	 * whether the returned bean is the argument or a new object, so callers should work with the
	 * returned value.
	 */
	ErrorServerBean errorDataTablet(ErrorServerBean errorDataTablet) throws PlatformException;
	ErrorServerBean errorUpdateTablet(ErrorServerBean errorUpdaTablet) throws PlatformException;
	/**
	 * initTablet takes no id, unlike the two update methods below; all three return
	 * InitOrUpdateEnvelop.
	 */
	InitOrUpdateEnvelop initTablet() throws PlatformException;
	/**
	 * The id is a primitive long, so a caller holding a null Long gets a NullPointerException from
	 * auto-unboxing before the call is made.
	 */
	InitOrUpdateEnvelop updateParamTablet(long id) throws PlatformException;
	InitOrUpdateEnvelop updateDataTablet(long id) throws PlatformException;
	PurgeEventEnvelop synchronizePurgeEvent(PurgeEventEnvelop purgeEvent) throws PlatformException;
	PurgeStatusEnvelop synchronizePurgeStatus(PurgeStatusEnvelop purgeStatus) throws PlatformException;
	TabletDataBean synchronizeTabletData(TabletDataBean TabletData) throws PlatformException;
	/**
	 * Unlike the successful methods below, errorGlobalTablet takes a boxed Long, so null is a
	 * legal argument that an implementation has to handle.
	 */
	TabletParamBean errorGlobalTablet(InterceptErrorServerBean errorDataTablet, Long id) throws PlatformException;
	/**
	 * Each successful method takes a primitive long id and returns TabletParamBean, the same type
	 * that errorGlobalTablet returns.
	 */
	TabletParamBean successfulInitTablet(long id) throws PlatformException;
	TabletParamBean successfulUpdatedParamTablet(long id) throws PlatformException;
	TabletParamBean successfulUpdatedDataTablet(long id) throws PlatformException;
	
	/**
	 * Each alert method returns the same type it receives, from TabletAlertParamBean down to
	 * AlertStatusBean.
	 */
	TabletAlertParamBean synchronizeAlert(TabletAlertParamBean tabletAlert) throws PlatformException;
	AlertEventBean synchronizeAlertEvent(AlertEventBean alertEvent) throws PlatformException;
	AlertEventUserBean synchronizeAlertEventUser(AlertEventUserBean alertEventUser) throws PlatformException;
	AlertStatusBean synchronizeAlertStatus(AlertStatusBean alertStatus) throws PlatformException;
	
	AttendanceBean synchronizeAttendance(AttendanceBean attendance) throws PlatformException;

	/**
	 * Element, feedstock, meal, residual and supplier synchronization exchange
	 * SynchronizeEnvelopBean types, while the instance, product tracking and recipe methods
	 * exchange single data beans.
	 */
	ElementSynchronizeEnvelopBean synchronizeElement(ElementSynchronizeEnvelopBean elementSynchronizeEnvelop) throws PlatformException;
	FeedstocksSynchronizeEnvelopBean synchronizeFeedstocks(FeedstocksSynchronizeEnvelopBean feedstocksSynchronizeEnvelop) throws PlatformException;
	InstanceBean synchronizeInstance(InstanceBean instance) throws PlatformException;
	InstanceEventBean synchronizeInstanceEvent(InstanceEventBean InstanceEvent) throws PlatformException;
	MealsSynchronizeEnvelopBean synchronizeMeals(MealsSynchronizeEnvelopBean mealsSynchronizeEnvelop) throws PlatformException;
	/**
	 * synchronizeOrders exchanges OrderResponseEnvelop, while getOrders further down returns
	 * OrderEnvelop, so sending and reading orders use different types.
	 */
	OrderResponseEnvelop synchronizeOrders(OrderResponseEnvelop orderResponseEnvelop) throws PlatformException;
	ProductTrackingRecordBean synchronizeProductTrackingRecord(ProductTrackingRecordBean productTrackingRecord) throws PlatformException;
	RecipeProducedBean synchronizeRecipeProduced(RecipeProducedBean recipeProduced) throws PlatformException;
	ResidualSynchronizeEnvelopBean synchronizeResidual(ResidualSynchronizeEnvelopBean residualSynchronizeEnvelop) throws PlatformException;
	SupplierSynchronizeEnvelopBean synchronizeSupplier(SupplierSynchronizeEnvelopBean supplierSynchronizeEnvelop) throws PlatformException;
	TodoEventEnvelop synchronizeTodoEvent(TodoEventEnvelop todoEventEnvelop) throws PlatformException;
	
	/**
	 * Takes a primitive long id, so as with the update methods a null Long cannot be passed
	 * without unboxing failure.
	 */
	IotDataEnvelop getIotData(long id) throws PlatformException;

	/**
	 * Of the three file methods, only downloadFile returns a java.io.File; synchronizeFile and
	 * upload return FileBean.
	 */
	File downloadFile(FileBean fileBean) throws PlatformException;
	FileBean synchronizeFile(FileBean fileBean) throws PlatformException;
	FileBean upload(FileBean fileBean) throws PlatformException;
	

	
	// Update
	TabletParamBean successfulDownloadLastApk(Integer version) throws PlatformException;
	/**
	 * The version is a boxed Integer, so null passes the signature; successfulDownloadLastApk
	 * above takes the same type and returns TabletParamBean.
	 */
	File downloadLastApk(Integer version) throws PlatformException;
	
	/**
	 * Zone and control element synchronization exchange param beans, not data beans, each
	 * returning its own argument type.
	 */
	ZoneSynchronizeParamBean synchronizeZone(ZoneSynchronizeParamBean zone) throws PlatformException;
	ControlElementParamBean synchronizeCtrlElement(ControlElementParamBean control) throws PlatformException;
	RecordBean synchronizeRecord(RecordBean record) throws PlatformException;
	EventBean synchronizeEvents(EventBean Events) throws PlatformException;
	ThingSynchronizeEnvelopBean synchronizeThing(ThingSynchronizeEnvelopBean thingSynchronizeEnvelop) throws PlatformException;
	/**
	 * Icons and flags are fetched from their param beans and come back as File objects, like the
	 * other download methods.
	 */
	File downloadIcon(IconParamBean icon)throws PlatformException;
	File downloadFlag(FlagParamBean flag) throws PlatformException;

	// Print
	File downloadTemplate(PrinterTemplateParamBean printerTemplate) throws PlatformException;

	// Todo
	TodoEventProfileEnvelop synchronizeTodoEventProfile(TodoEventProfileEnvelop todoEvent) throws PlatformException;
	TodoStatusEnvelop synchronizeTodoStatus(TodoStatusEnvelop todoStatus) throws PlatformException;
	TodoEventHistoryEnvelop synchronizeTodoEventHistory(TodoEventHistoryEnvelop todoEventHistory) throws PlatformException;
	TodoEventRecordEnvelop synchronizeTodoEventRecord(TodoEventRecordEnvelop todoEventRecord) throws PlatformException;	
	/**
	 * getOrders takes no argument, so any filtering of the returned orders is up to the
	 * implementation.
	 */
	OrderEnvelop getOrders() throws PlatformException;

	/**
	 * Returns void, so a caller learns of success only because no PlatformException was thrown;
	 * idOrder is a boxed Long and may be null by signature.
	 */
	void uploadFileForOrder(Long idOrder, File pictureFile) throws PlatformException;
	
	/**
	 * Resolves a GedParamBean to a downloaded File, matching the other download methods.
	 */
	File downloadDocument(GedParamBean gedParamBean) throws PlatformException;
}
