package com.seltaren.eezytrace.service.server.service;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.service.server.bean.param.InitOrUpdateBean;
import com.seltaren.eezytrace.service.server.service.param.AlertServiceBean;
import com.seltaren.eezytrace.service.server.service.param.AlertsServiceBean;
import com.seltaren.eezytrace.service.server.service.param.AnomalyReasonServiceBean;
import com.seltaren.eezytrace.service.server.service.param.CommonServiceBean;
import com.seltaren.eezytrace.service.server.service.param.CoreServiceBean;
import com.seltaren.eezytrace.service.server.service.param.CtrlElementServiceBean;
import com.seltaren.eezytrace.service.server.service.param.ElementServiceBean;
import com.seltaren.eezytrace.service.server.service.param.FeedstockServiceBean;
import com.seltaren.eezytrace.service.server.service.param.FilterServiceBean;
import com.seltaren.eezytrace.service.server.service.param.GedServiceBean;
import com.seltaren.eezytrace.service.server.service.param.InstanceServiceBean;
import com.seltaren.eezytrace.service.server.service.param.MealsServiceBean;
import com.seltaren.eezytrace.service.server.service.param.PrinterServiceBean;
import com.seltaren.eezytrace.service.server.service.param.RecipeServiceBean;
import com.seltaren.eezytrace.service.server.service.param.ResidualServiceBean;
import com.seltaren.eezytrace.service.server.service.param.SupplierServiceBean;
import com.seltaren.eezytrace.service.server.service.param.ThingServiceBean;
import com.seltaren.eezytrace.service.server.service.param.TodoServiceBean;
import com.seltaren.eezytrace.service.server.service.param.TypeRecordServiceBean;
import com.seltaren.eezytrace.service.server.service.param.WorkCalendarServiceBean;
import com.seltaren.eezytrace.service.server.service.param.ZoneServiceBean;

/**
 * Initialization bean
 */
public class InitOrUpdateServiceBean extends AbstractParamServiceBean<InitOrUpdateBean> {

    // fields
    private WorkCalendarServiceBean calendarServiceBean;
    /**
     * Every child here is built once in the constructor and read by save and executeAfterSave at
     * call time, so a child swapped in by a setter is the one that gets written.
     */
    private CoreServiceBean coreServiceBean;
    private CommonServiceBean commonServiceBean;
    private AnomalyReasonServiceBean anomalyReasonServiceBean;
    private AlertServiceBean alertServiceBean;
    private CtrlElementServiceBean ctrlElementServiceBean;
    private ElementServiceBean elementServiceBean;
    private FeedstockServiceBean feedstockServiceBean;
    private MealsServiceBean mealsServiceBean;
    private ResidualServiceBean residualServiceBean;
    private SupplierServiceBean supplierServiceBean;
    private ThingServiceBean thingServiceBean;
    private ZoneServiceBean zoneServiceBean;
    private FilterServiceBean filterServiceBean;
    private TypeRecordServiceBean typeRecordServiceBean;
    private InstanceServiceBean instanceServiceBean;
    private PrinterServiceBean printerServiceBean;
    private AlertsServiceBean alertsServiceBean;
    private TodoServiceBean todoServiceBean;
    private RecipeServiceBean recipeServiceBean;
    private GedServiceBean gedServiceBean;


    /**
     * Public constructor
     *
     * @param data data save when object is build
     */
    public InitOrUpdateServiceBean(InitOrUpdateBean data) {
        // The payload is passed twice, as the data this bean holds and as the initOrUpdateBean
        // kept by the parent class, so this bean and every child see the same payload object.
        super(data, data);
        // Each child receives only its own composite from the payload, plus the payload itself for
        // context; the order of construction here does not decide the order of saving, which save
        // sets.
        calendarServiceBean = new WorkCalendarServiceBean(data.getWorkCalendarCompositeBean(), data);
        coreServiceBean = new CoreServiceBean(data.getCoreCompositeBean(), data);
        commonServiceBean = new CommonServiceBean(data.getCommonCompositeBean(), data);
        anomalyReasonServiceBean = new AnomalyReasonServiceBean(data.getAnomalyReasonCompositeBean(), data);
        alertServiceBean = new AlertServiceBean(data.getAlertCompositeBean(), data);
        ctrlElementServiceBean = new CtrlElementServiceBean(data.getCtrlElementCompositeBean(), data);
        elementServiceBean = new ElementServiceBean(data.getElementCompositeBean(), data);
        feedstockServiceBean = new FeedstockServiceBean(data.getFeedstockCompositeBean(), data);
        mealsServiceBean = new MealsServiceBean(data.getMealsCompositeBean(), data);
        residualServiceBean = new ResidualServiceBean(data.getResidualCompositeBean(), data);
        supplierServiceBean = new SupplierServiceBean(data.getSupplierCompositeBean(), data);
        thingServiceBean = new ThingServiceBean(data.getThingCompositeBean(), data);
        zoneServiceBean = new ZoneServiceBean(data.getZoneCompositeBean(), data);
        filterServiceBean = new FilterServiceBean(data.getFilterCompositeBean(), data);
        typeRecordServiceBean = new TypeRecordServiceBean(data.getTypeRecordCompositeBean(), data);
        instanceServiceBean = new InstanceServiceBean(data.getInstanceCompositeBean(), data);
        printerServiceBean = new PrinterServiceBean(data.getPrinterCompositeBean(), data);
        alertsServiceBean = new AlertsServiceBean(data.getAlertsCompositeBean(), data);
        todoServiceBean = new TodoServiceBean(data.getTodoCompositeBean(), data);
        recipeServiceBean = new RecipeServiceBean(data.getRecipeCompositeBean(), data);
        gedServiceBean = new GedServiceBean(data.getGedCompositeBean(), data);

    }


    /**
     * Save all parameters in database
     *
     * @throws PlatformException
     */
    @Override
    public void save() throws PlatformException {
        // Children are written strictly in this order, which differs from construction order
        // (filter, for example, is saved before feedstock). Any PlatformException stops the
        // remaining saves; under saveInTransaction it leaves the transaction callback, so ORMLite
        // rolls back everything the earlier children wrote in this call.
        calendarServiceBean.save();
        coreServiceBean.save();
        commonServiceBean.save();
        anomalyReasonServiceBean.save();
        alertServiceBean.save();
        ctrlElementServiceBean.save();
        elementServiceBean.save();
        filterServiceBean.save();
        feedstockServiceBean.save();
        mealsServiceBean.save();
        residualServiceBean.save();
        supplierServiceBean.save();
        thingServiceBean.save();
        zoneServiceBean.save();
        typeRecordServiceBean.save();
        instanceServiceBean.save();
        printerServiceBean.save();
        alertsServiceBean.save();
        todoServiceBean.save();
        recipeServiceBean.save();
        // Ged is written last, so every other area is already stored in the transaction when it
        // runs.
        gedServiceBean.save();
    }

    /**
     * Execute code after save
     */
    @Override
    protected void executeAfterSave() throws PlatformException {
        todoServiceBean.executeAfterSave();
        alertsServiceBean.executeAfterSave();
        coreServiceBean.executeAfterSave();
    }

    /**
     * The calendar child is the first one save writes.
     */
    public WorkCalendarServiceBean getCalendarServiceBean() {
        return calendarServiceBean;
    }

    /**
     * Replacing a child only changes what later save calls write; a null child makes save fail
     * with a NullPointerException when it reaches that step, after the earlier children have
     * already been written in the same call.
     */
    public void setCalendarServiceBean(WorkCalendarServiceBean calendarServiceBean) {
        this.calendarServiceBean = calendarServiceBean;
    }

    /**
     * The core child is saved second and is also the last to run follow-up work in
     * executeAfterSave.
     */
    public CoreServiceBean getCoreServiceBean() {
        return coreServiceBean;
    }

    /**
     * A replacement core child must handle both save and executeAfterSave, since this bean calls
     * both on it.
     */
    public void setCoreServiceBean(CoreServiceBean coreServiceBean) {
        this.coreServiceBean = coreServiceBean;
    }

    public CommonServiceBean getCommonServiceBean() {
        return commonServiceBean;
    }

    public void setCommonServiceBean(CommonServiceBean commonServiceBean) {
        this.commonServiceBean = commonServiceBean;
    }

    /**
     * The alert child, not the alerts child further down, is saved fifth, right after the
     * anomaly-reason child.
     */
    public AlertServiceBean getAlertServiceBean() {
        return alertServiceBean;
    }

    public void setAlertServiceBean(AlertServiceBean alertServiceBean) {
        this.alertServiceBean = alertServiceBean;
    }

    public CtrlElementServiceBean getCtrlElementServiceBean() {
        return ctrlElementServiceBean;
    }

    public void setCtrlElementServiceBean(CtrlElementServiceBean ctrlElementServiceBean) {
        this.ctrlElementServiceBean = ctrlElementServiceBean;
    }

    public ElementServiceBean getElementServiceBean() {
        return elementServiceBean;
    }

    public void setElementServiceBean(ElementServiceBean elementServiceBean) {
        this.elementServiceBean = elementServiceBean;
    }

    /**
     * Saved ninth, after the filter child, even though the constructor builds it before filter.
     */
    public FeedstockServiceBean getFeedstockServiceBean() {
        return feedstockServiceBean;
    }

    public void setFeedstockServiceBean(FeedstockServiceBean feedstockServiceBean) {
        this.feedstockServiceBean = feedstockServiceBean;
    }

    public GedServiceBean getGedServiceBean() {
        return gedServiceBean;
    }

    public void setGedServiceBean(GedServiceBean gedServiceBean) {
        this.gedServiceBean = gedServiceBean;
    }

    public MealsServiceBean getMealsServiceBean() {
        return mealsServiceBean;
    }

    public void setMealsServiceBean(MealsServiceBean mealsServiceBean) {
        this.mealsServiceBean = mealsServiceBean;
    }

    public ResidualServiceBean getResidualServiceBean() {
        return residualServiceBean;
    }

    public void setResidualServiceBean(ResidualServiceBean residualServiceBean) {
        this.residualServiceBean = residualServiceBean;
    }

    public SupplierServiceBean getSupplierServiceBean() {
        return supplierServiceBean;
    }

    public void setSupplierServiceBean(SupplierServiceBean supplierServiceBean) {
        this.supplierServiceBean = supplierServiceBean;
    }

    public ThingServiceBean getThingServiceBean() {
        return thingServiceBean;
    }

    public void setThingServiceBean(ThingServiceBean thingServiceBean) {
        this.thingServiceBean = thingServiceBean;
    }

    public ZoneServiceBean getZoneServiceBean() {
        return zoneServiceBean;
    }

    public void setZoneServiceBean(ZoneServiceBean zoneServiceBean) {
        this.zoneServiceBean = zoneServiceBean;
    }

    public TypeRecordServiceBean getTypeRecordServiceBean() {
        return typeRecordServiceBean;
    }

    public void setTypeRecordServiceBean(TypeRecordServiceBean typeRecordServiceBean) {
        this.typeRecordServiceBean = typeRecordServiceBean;
    }

    /**
     * Saved eighth, directly after the element child and before feedstock.
     */
    public FilterServiceBean getFilterServiceBean() {
        return filterServiceBean;
    }

    public void setFilterServiceBean(FilterServiceBean filterServiceBean) {
        this.filterServiceBean = filterServiceBean;
    }

    public PrinterServiceBean getPrinterServiceBean() {
        return printerServiceBean;
    }

    public void setPrinterServiceBean(PrinterServiceBean printerServiceBean) {
        this.printerServiceBean = printerServiceBean;
    }

    public AlertsServiceBean getAlertsServiceBean() {
        return alertsServiceBean;
    }

    public void setAlertsServiceBean(AlertsServiceBean alertsServiceBean) {
        this.alertsServiceBean = alertsServiceBean;
    }

    public TodoServiceBean getTodoServiceBean() {
        return todoServiceBean;
    }

    public void setTodoServiceBean(TodoServiceBean todoServiceBean) {
        this.todoServiceBean = todoServiceBean;
    }

    public RecipeServiceBean getRecipeServiceBean() {
        return recipeServiceBean;
    }

    public void setRecipeServiceBean(RecipeServiceBean recipeServiceBean) {
        this.recipeServiceBean = recipeServiceBean;
    }

    /**
     * Stores the given bean as the instance child, which save writes sixteenth, between the
     * type-record and printer children.
     */
    public void InstanceServiceBean(InstanceServiceBean instanceServiceBean) {
        this.instanceServiceBean = instanceServiceBean;
    }

    /**
     * The anomaly-reason child is saved fourth, right after the common child.
     */
    public AnomalyReasonServiceBean getAnomalyReasonServiceBean() {
        return anomalyReasonServiceBean;
    }

    /**
     * Like the other setters, this affects only saves started after the call and does not re-read
     * the payload.
     */
    public void setAnomalyReasonServiceBean(AnomalyReasonServiceBean anomalyReasonServiceBean) {
        this.anomalyReasonServiceBean = anomalyReasonServiceBean;
    }
}
