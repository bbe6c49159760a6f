/*
 * Builds a synchronization response for one kind of object at a time. fillOrderJsonResponse takes
 * the requested enum value and calls the matching private fill method. That method asks the
 * object's DAO singleton for pending rows, passing MAX_RESULTS as the limit. It wraps each
 * returned model in a newly constructed bean filled from it and stores the bean list on a fresh
 * OrderJsonResponseBean. Each call sets only one list on the response, and the class keeps no
 * state between calls apart from the static limit. DAO and bean errors surface as
 * PlatformException, and unlisted enum values raise a plain Exception.
 */
package com.seltaren.eezytrace.api.v3.service;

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
import com.seltaren.eezytrace.api.v3.bean.order.OrderBean;
import com.seltaren.eezytrace.api.v3.bean.order.OrderJsonResponseBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.alert.TabletAlertParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.ctrlElement.ControlElementParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.zone.ZoneSynchronizeParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.alert.TabletAlertDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertEventDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertEventUserDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertStatusDAO;
import com.seltaren.eezytrace.database.dao.attendance.AttendanceDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDataDAO;
import com.seltaren.eezytrace.database.dao.ctrlElement.ControlElementDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.events.EventDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.database.dao.purge.PurgeStatusDAO;
import com.seltaren.eezytrace.database.dao.recipe.RecipeProducedDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualDAO;
import com.seltaren.eezytrace.database.dao.supplier.SupplierDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoStatusDAO;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.models.alert.TabletAlert;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.models.alerts.AlertEventUser;
import com.seltaren.eezytrace.models.alerts.AlertStatus;
import com.seltaren.eezytrace.models.attendance.Attendance;
import com.seltaren.eezytrace.models.core.TabletData;
import com.seltaren.eezytrace.models.ctrlElement.ControlElement;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.events.Event;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.purge.PurgeStatus;
import com.seltaren.eezytrace.models.recipe.RecipeProduced;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoStatus;
import com.seltaren.eezytrace.models.zone.Zone;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance fields, so a single instance can serve any number of calls; every fill method
 * reads only its argument and the shared constant.
 */
public class OrderResponseService {
    /**
     * Passed to every DAO lookup as its limit argument. Most DAOs take it as an Integer, while the
     * product-tracking and attendance DAOs receive it as a long through longValue. Changing it
     * changes the batch size requested for every object type at once.
     */
    private static final Integer MAX_RESULTS = 2;

    /**
     * Creates an empty response and fills exactly one list chosen by queryObject. For example,
     * ZONE goes to fillZones, which asks ZoneDAO for up to 2 pending zones and sets them through
     * setZoneSynchronizeParamBeans. A null queryObject makes the switch throw NullPointerException
     * before any branch runs.
     */
    public OrderJsonResponseBean fillOrderJsonResponse(OrderBean.OrderQueryObjectToSynchronizeEnum queryObject) throws Exception {
        OrderJsonResponseBean bean = new OrderJsonResponseBean();

        switch (queryObject) {
            case RECORD -> fillRecords(bean);
            case ZONE -> fillZones(bean);
            case FEEDSTOCK -> fillFeedstocks(bean);
            case MEALS -> fillMeals(bean);
            case EVENT -> fillEvents(bean);
            case THING -> fillThings(bean);
            case ELEMENT -> fillElements(bean);
            case INSTANCE -> fillInstances(bean);
            case RESIDUAL -> fillResiduals(bean);
            case SUPPLIER -> fillSuppliers(bean);
            case ATTENDANCE -> fillAttendances(bean);
            case TODO_EVENT -> fillTodoEvents(bean);
            case ALERT_EVENT -> fillAlertEvents(bean);
            case TABLET_DATA -> fillTabletDatas(bean);
            case TODO_STATUS -> fillTodoStatus(bean);
            case ALERT_STATUS -> fillAlertStatus(bean);
            case PURGE_STATUS -> fillPurgeStatus(bean);
            case TABLET_ALERT -> fillTabletAlerts(bean);
            case CONTROL_ELEMENT -> fillControlElements(bean);
            case RECIPE_PRODUCED -> fillRecipeProduceds(bean);
            case ALERT_EVENT_USER -> fillAlertEventUsers(bean);
            case PRODUCT_TRACKING_RECORD -> fillProductTrackingRecords(bean);
            // Reached by any enum constant without a case above. A constant added to the enum
            // without a matching case here fails the whole request with this message instead of
            // returning an empty list.
            default -> throw new Exception("object : " + queryObject + " is unmanaged.");
        }

        // All fields other than the one list set by the chosen fill method are left at whatever
        // OrderJsonResponseBean initializes them to.
        return bean;
    }

    /**
     * Converts pending product-tracking records into ProductTrackingRecordBean instances and
     * attaches them to the response. Beans keep the order the DAO returned the models in.
     */
    private void fillProductTrackingRecords(OrderJsonResponseBean bean) throws PlatformException {
        List<ProductTrackingRecordBean> productTrackingRecordBeans = new ArrayList<>();
        // This DAO takes a long limit, so the Integer constant is converted with longValue; with
        // MAX_RESULTS at 2 the call receives 2L. The returned list must be non-null, since isEmpty
        // is called on it directly.
        List<ProductTrackingRecord> productTrackingRecords = ProductTrackingRecordDAO.getInstance().findToSynchronize(MAX_RESULTS.longValue());
        if (!productTrackingRecords.isEmpty()) {
            for (ProductTrackingRecord productTrackingRecord : productTrackingRecords) {
                ProductTrackingRecordBean productTrackingRecordBean = new ProductTrackingRecordBean();
                productTrackingRecordBean.fill(productTrackingRecord);
                productTrackingRecordBeans.add(productTrackingRecordBean);
            }
        }
        // Set even when no rows came back, so the response then holds an empty list rather than
        // leaving this field untouched.
        bean.setProductTrackingRecordBeans(productTrackingRecordBeans);
    }

    /**
     * Same lookup-and-wrap pattern for alert-event users. A new AlertEventUserBean is constructed
     * for each model before fill is called on it.
     */
    private void fillAlertEventUsers(OrderJsonResponseBean bean) throws PlatformException {
        List<AlertEventUserBean> alertEventUserBeans = new ArrayList<>();
        // Unlike the product-tracking lookup, this DAO accepts the Integer limit directly.
        List<AlertEventUser> alertEventUsers = AlertEventUserDAO.getInstance().findToSynchronize(MAX_RESULTS);
        if (!alertEventUsers.isEmpty()) {
            for (AlertEventUser alertEventUser : alertEventUsers) {
                AlertEventUserBean alertEventUserBean = new AlertEventUserBean();
                alertEventUserBean.fill(alertEventUser);
                alertEventUserBeans.add(alertEventUserBean);
            }
        }
        bean.setAlertEventUserBeans(alertEventUserBeans);
    }

    /**
     * Wraps pending produced-recipe models in RecipeProducedBean instances, one per model, and
     * stores them through setRecipeProducedBeans.
     */
    private void fillRecipeProduceds(OrderJsonResponseBean bean) throws PlatformException {
        List<RecipeProducedBean> recipeProducedBeans = new ArrayList<>();
        List<RecipeProduced> recipeProduceds = RecipeProducedDAO.getInstance().findToSynchronize(MAX_RESULTS);
        if (!recipeProduceds.isEmpty()) {
            for (RecipeProduced recipeProduced : recipeProduceds) {
                RecipeProducedBean recipeProducedBean = new RecipeProducedBean();
                recipeProducedBean.fill(recipeProduced);
                recipeProducedBeans.add(recipeProducedBean);
            }
        }
        bean.setRecipeProducedBeans(recipeProducedBeans);
    }

    /**
     * Control elements are wrapped in ControlElementParamBean, a type from the audited-data
     * parameter package rather than a data bean. The list therefore goes into the response's
     * param-bean field via setControlElementParamBeans.
     */
    private void fillControlElements(OrderJsonResponseBean bean) throws PlatformException {
        List<ControlElementParamBean> controlElementParamBeans = new ArrayList<>();
        List<ControlElement> controlElements = ControlElementDAO.getInstance().findToSynchronize(MAX_RESULTS);
        if (!controlElements.isEmpty()) {
            for (ControlElement controlElement : controlElements) {
                ControlElementParamBean controlElementParamBean = new ControlElementParamBean();
                // The conversion from model to transport form lives entirely in the bean's fill
                // method; this loop only constructs, fills and collects.
                controlElementParamBean.fill(controlElement);
                controlElementParamBeans.add(controlElementParamBean);
            }
        }
        bean.setControlElementParamBeans(controlElementParamBeans);
    }

    /**
     * Tablet alerts also use a parameter bean type, TabletAlertParamBean from the audited alert
     * package. The result is stored through setTabletAlertParamBeans.
     */
    private void fillTabletAlerts(OrderJsonResponseBean bean) throws PlatformException {
        List<TabletAlertParamBean> tabletAlertParamBeans = new ArrayList<>();
        List<TabletAlert> tabletAlerts = TabletAlertDAO.getInstance().findToSynchronize(MAX_RESULTS);
        if (!tabletAlerts.isEmpty()) {
            for (TabletAlert tabletAlert : tabletAlerts) {
                TabletAlertParamBean tabletAlertParamBean = new TabletAlertParamBean();
                tabletAlertParamBean.fill(tabletAlert);
                tabletAlertParamBeans.add(tabletAlertParamBean);
            }
        }
        bean.setTabletAlertParamBeans(tabletAlertParamBeans);
    }

    /**
     * Collects pending purge statuses as PurgeStatusBean instances. An empty DAO result still ends
     * in an empty list being set.
     */
    private void fillPurgeStatus(OrderJsonResponseBean bean) throws PlatformException {
        List<PurgeStatusBean> purgeStatusBeans = new ArrayList<>();
        List<PurgeStatus> purgeStatuses = PurgeStatusDAO.getInstance().findToSynchronize(MAX_RESULTS);
        if (!purgeStatuses.isEmpty()) {
            for (PurgeStatus purgeStatus : purgeStatuses) {
                PurgeStatusBean purgeStatusBean = new PurgeStatusBean();
                purgeStatusBean.fill(purgeStatus);
                purgeStatusBeans.add(purgeStatusBean);
            }
        }
        bean.setPurgeStatusBeans(purgeStatusBeans);
    }

    /**
     * Collects pending alert statuses as AlertStatusBean instances, in DAO order, limited by
     * MAX_RESULTS.
     */
    private void fillAlertStatus(OrderJsonResponseBean bean) throws PlatformException {
        List<AlertStatusBean> alertStatusBeans = new ArrayList<>();
        List<AlertStatus> alertStatuses = AlertStatusDAO.getInstance().findToSynchronize(MAX_RESULTS);
        if (!alertStatuses.isEmpty()) {
            for (AlertStatus alertStatus : alertStatuses) {
                AlertStatusBean alertStatusBean = new AlertStatusBean();
                alertStatusBean.fill(alertStatus);
                alertStatusBeans.add(alertStatusBean);
            }
        }
        bean.setAlertStatusBeans(alertStatusBeans);
    }

    private void fillTodoStatus(OrderJsonResponseBean bean) throws PlatformException {
        List<TodoStatusBean> todoStatusBeans = new ArrayList<>();
        List<TodoStatus> todoStatuses = TodoStatusDAO.getInstance().findToSynchronize(MAX_RESULTS);
        if (!todoStatuses.isEmpty()) {
            for (TodoStatus todoStatus : todoStatuses) {
                TodoStatusBean todoStatusBean = new TodoStatusBean();
                todoStatusBean.fill(todoStatus);
                todoStatusBeans.add(todoStatusBean);
            }
        }
        bean.setTodoStatusBeans(todoStatusBeans);
    }

    /**
     * Collects pending tablet data rows, building one TabletDataBean per TabletData model.
     */
    private void fillTabletDatas(OrderJsonResponseBean bean) throws PlatformException {
        List<TabletDataBean> tabletDataBeans = new ArrayList<>();
        List<TabletData> tabletDatas = TabletDataDAO.getInstance().findToSynchronize(MAX_RESULTS);
        if (!tabletDatas.isEmpty()) {
            for (TabletData tabletData : tabletDatas) {
                TabletDataBean tabletDataBean = new TabletDataBean();
                tabletDataBean.fill(tabletData);
                tabletDataBeans.add(tabletDataBean);
            }
        }
        bean.setTabletDataBeans(tabletDataBeans);
    }

    /**
     * Collects pending alert events. This list is separate from the alert-event-user and
     * alert-status lists, which are filled only when their own enum values are requested.
     */
    private void fillAlertEvents(OrderJsonResponseBean bean) throws PlatformException {
        List<AlertEventBean> alertEventBeans = new ArrayList<>();
        List<AlertEvent> alertEvents = AlertEventDAO.getInstance().findToSynchronize(MAX_RESULTS);
        if (!alertEvents.isEmpty()) {
            for (AlertEvent alertEvent : alertEvents) {
                AlertEventBean alertEventBean = new AlertEventBean();
                alertEventBean.fill(alertEvent);
                alertEventBeans.add(alertEventBean);
            }
        }
        bean.setAlertEventBeans(alertEventBeans);
    }

    private void fillTodoEvents(OrderJsonResponseBean bean) throws PlatformException {
        List<TodoEventBean> todoEventBeans = new ArrayList<>();
        List<TodoEvent> todoEvents = TodoEventDAO.getInstance().findToSynchronize(MAX_RESULTS);

        if (!todoEvents.isEmpty()) {
            for (TodoEvent todoEvent : todoEvents) {
                TodoEventBean todoEventBean = new TodoEventBean();
                todoEventBean.fill(todoEvent);
                todoEventBeans.add(todoEventBean);
            }
        }

        bean.setTodoEventBeans(todoEventBeans);
    }


    /**
     * Collects pending attendances into AttendanceBean instances and stores them via
     * setAttendanceBeans.
     */
    private void fillAttendances(OrderJsonResponseBean bean) throws PlatformException {
        List<AttendanceBean> attendanceBeans = new ArrayList<>();
        // This DAO takes a long limit plus a second argument, passed here as null, so the call is
        // findToSynchronize(2L, null). The meaning of that null is defined inside AttendanceDAO.
        List<Attendance> attendances = AttendanceDAO.getInstance().findToSynchronize(MAX_RESULTS.longValue(), null);

        if (!attendances.isEmpty()) {
            for (Attendance attendance : attendances) {
                AttendanceBean attendanceBean = new AttendanceBean();
                attendanceBean.fill(attendance);
                attendanceBeans.add(attendanceBean);
            }
        }

        bean.setAttendanceBeans(attendanceBeans);

    }

    /**
     * Suppliers are wrapped in SupplierSynchronizeEnvelopBean, an envelope type from the
     * synchronize package, and stored through setSupplierSynchronizeEnvelopBeans.
     */
    private void fillSuppliers(OrderJsonResponseBean bean) throws PlatformException {
        List<SupplierSynchronizeEnvelopBean> supplierBeans = new ArrayList<>();
        List<Supplier> suppliers = SupplierDAO.getInstance().findToSynchronize(MAX_RESULTS);

        if (!suppliers.isEmpty()) {
            for (Supplier supplier : suppliers) {
                SupplierSynchronizeEnvelopBean supplierBean = new SupplierSynchronizeEnvelopBean();
                supplierBean.fill(supplier);
                supplierBeans.add(supplierBean);
            }
        }

        bean.setSupplierSynchronizeEnvelopBeans(supplierBeans);
    }

    /**
     * Residuals follow the envelope pattern as well, one ResidualSynchronizeEnvelopBean per
     * pending Residual.
     */
    private void fillResiduals(OrderJsonResponseBean bean) throws PlatformException {
        List<ResidualSynchronizeEnvelopBean> residualBeans = new ArrayList<>();
        List<Residual> residuals = ResidualDAO.getInstance().findToSynchronize(MAX_RESULTS);

        if (!residuals.isEmpty()) {
            for (Residual residual : residuals) {
                ResidualSynchronizeEnvelopBean residualBean = new ResidualSynchronizeEnvelopBean();
                residualBean.fill(residual);
                residualBeans.add(residualBean);
            }
        }
        bean.setResidualSynchronizeEnvelopBeans(residualBeans);
    }

    /**
     * Collects pending instances into InstanceBean data beans. The DAO is reached through its own
     * getInstance singleton accessor, like every other DAO here.
     */
    private void fillInstances(OrderJsonResponseBean bean) throws PlatformException {
        List<InstanceBean> instanceBeans = new ArrayList<>();
        List<Instance> instances = InstanceDAO.getInstance().findToSynchronize(MAX_RESULTS);

        if (!instances.isEmpty()) {
            for (Instance instance : instances) {
                InstanceBean instanceBean = new InstanceBean();
                instanceBean.fill(instance);
                instanceBeans.add(instanceBean);
            }
        }

        bean.setInstanceBeans(instanceBeans);
    }

    /**
     * Elements are wrapped in ElementSynchronizeEnvelopBean and stored via
     * setElementSynchronizeEnvelopBeans.
     */
    private void fillElements(OrderJsonResponseBean bean) throws PlatformException {
        List<ElementSynchronizeEnvelopBean> elementBeans = new ArrayList<>();
        List<Element> elements = ElementDAO.getInstance().findToSynchronize(MAX_RESULTS);

        if (!elements.isEmpty()) {
            for (Element element : elements) {
                ElementSynchronizeEnvelopBean elementBean = new ElementSynchronizeEnvelopBean();
                elementBean.fill(element);
                elementBeans.add(elementBean);
            }
        }

        bean.setElementSynchronizeEnvelopBeans(elementBeans);
    }

    /**
     * Things are wrapped in ThingSynchronizeEnvelopBean, one per pending Thing returned under the
     * shared limit.
     */
    private void fillThings(OrderJsonResponseBean bean) throws PlatformException {
        List<ThingSynchronizeEnvelopBean> thingBeans = new ArrayList<>();
        List<Thing> things = ThingDAO.getInstance().findToSynchronize(MAX_RESULTS);

        if (!things.isEmpty()) {
            for (Thing thing : things) {
                ThingSynchronizeEnvelopBean thingBean = new ThingSynchronizeEnvelopBean();
                thingBean.fill(thing);
                thingBeans.add(thingBean);
            }
        }

        bean.setThingSynchronizeEnvelopBeans(thingBeans);
    }

    private void fillEvents(OrderJsonResponseBean bean) throws PlatformException {
        List<EventBean> eventBeans = new ArrayList<>();
        List<Event> events = EventDAO.getInstance().findToSynchronize(MAX_RESULTS);

        if (!events.isEmpty()) {
            for (Event event : events) {
                EventBean eventBean = new EventBean();
                eventBean.fill(event);
                eventBeans.add(eventBean);
            }
        }

        bean.setEventBeans(eventBeans);
    }

    /**
     * Meals are wrapped in MealsSynchronizeEnvelopBean. The DAO returns a list of Meals models, so
     * each loop item is named mealsEntity to keep it apart from the list variable.
     */
    private void fillMeals(OrderJsonResponseBean bean) throws PlatformException {
        List<MealsSynchronizeEnvelopBean> mealsBeans = new ArrayList<>();
        List<Meals> meals = MealsDAO.getInstance().findToSynchronize(MAX_RESULTS);

        if (!meals.isEmpty()) {
            for (Meals mealsEntity : meals) {
                MealsSynchronizeEnvelopBean mealsEnvelopBean = new MealsSynchronizeEnvelopBean();
                mealsEnvelopBean.fill(mealsEntity);
                mealsBeans.add(mealsEnvelopBean);
            }
        }

        bean.setMealsSynchronizeEnvelopBeans(mealsBeans);
    }

    /**
     * Feedstocks are wrapped in FeedstocksSynchronizeEnvelopBean. The setter name uses the plural
     * form setFeedstocksSynchronizeEnvelopBeans.
     */
    private void fillFeedstocks(OrderJsonResponseBean bean) throws PlatformException {
        List<FeedstocksSynchronizeEnvelopBean> feedstockBeans = new ArrayList<>();
        List<Feedstock> feedstocks = FeedstockDAO.getInstance().findToSynchronize(MAX_RESULTS);

        if (!feedstocks.isEmpty()) {
            for (Feedstock feedstock : feedstocks) {
                FeedstocksSynchronizeEnvelopBean feedstockEnvelopBean = new FeedstocksSynchronizeEnvelopBean();
                feedstockEnvelopBean.fill(feedstock);
                feedstockBeans.add(feedstockEnvelopBean);
            }
        }
        bean.setFeedstocksSynchronizeEnvelopBeans(feedstockBeans);
    }

    /**
     * Collects pending records into RecordBean data beans. This method serves the RECORD case,
     * which is listed first in the dispatcher.
     */
    private void fillRecords(OrderJsonResponseBean bean) throws PlatformException {
        List<RecordBean> recordBeans = new ArrayList<>();
        List<Record> records = RecordDAO.getInstance().findToSynchronize(MAX_RESULTS);

        if (!records.isEmpty()) {
            for (Record record : records) {
                RecordBean recordBean = new RecordBean();
                recordBean.fill(record);
                recordBeans.add(recordBean);
            }
        }

        bean.setRecordBeans(recordBeans);
    }

    /**
     * Zones are wrapped in ZoneSynchronizeParamBean, a parameter-bean type from the audited zone
     * package. At most the number of zones the DAO returns for a limit of 2 are included in one
     * response.
     */
    private void fillZones(OrderJsonResponseBean bean) throws PlatformException {
        List<ZoneSynchronizeParamBean> zoneBeans = new ArrayList<>();
        List<Zone> zones = ZoneDAO.getInstance().findToSynchronize(MAX_RESULTS);

        if (!zones.isEmpty()) {
            for (Zone zone : zones) {
                ZoneSynchronizeParamBean zoneBean = new ZoneSynchronizeParamBean();
                zoneBean.fill(zone);
                zoneBeans.add(zoneBean);
            }
        }

        bean.setZoneSynchronizeParamBeans(zoneBeans);
    }
}
