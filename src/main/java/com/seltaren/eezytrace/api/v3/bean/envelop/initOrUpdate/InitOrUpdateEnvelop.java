/*
 * Bundles one init-or-update payload: three scalar flags plus 24 child envelopes, one for each
 * kind of data. Every child field is built when the object is constructed, so a fresh instance
 * exposes empty children rather than null ones. Getters hand back the live child object, which
 * lets a producer fill each child in place. Setters swap the whole child reference. No method
 * reads another field, so calls can happen in any order, and state is shared only through the
 * child references that are handed out.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate;

import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.AlertsEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.AnomalyReasonEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.CommonEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.CoreEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.CtrlElementEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.ElementEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.FeedstockEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.FilterEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.GedEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.InstanceEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.MealsEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.OldAlertEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.PrinterEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.RecipeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.ResidualEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.SupplierEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.ThingEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.TodoEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.TypeRecordEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.WorkCalendarEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.ZoneEnvelopBean;

/**
 * Inherits from the common envelope base class. The members declared below add only plain state
 * and accessors, with no validation or logic linking one field to another.
 */
public class InitOrUpdateEnvelop extends AbstractEnvelopBean
{
    /**
     * Starts false and changes only through setHasOtherUpdate. Nothing here derives it from the
     * children's contents, so a sender has to set it explicitly.
     */
    private boolean hasOtherUpdate = false;
    /**
     * Has no initializer, so Java gives it 0 until setTimeStamp is called. The class stores
     * whatever long it is given, with no unit or range applied.
     */
    private long timeStamp;
    /**
     * The field is named isInit, but it is exposed through isInit() and setInit(boolean). Under
     * JavaBeans naming, that pair forms a property called init, not isInit.
     */
    private boolean isInit = false;


    /**
     * Each child below is created eagerly, so a new envelope carries 24 non-null, freshly
     * constructed children. A getter can return null only after its setter has been called with
     * null.
     */
    private CoreEnvelopBean coreEnvelopBean = new CoreEnvelopBean();
    private CommonEnvelopBean commonEnvelopBean = new CommonEnvelopBean();
    private AnomalyReasonEnvelopBean anomalyReasonEnvelopBean = new AnomalyReasonEnvelopBean();
    private OldAlertEnvelopBean oldAlertEnvelopBean = new OldAlertEnvelopBean();
    private CtrlElementEnvelopBean ctrlElementEnvelopBean = new CtrlElementEnvelopBean();
    private ElementEnvelopBean elementEnvelopBean = new ElementEnvelopBean();
    private FeedstockEnvelopBean feedstockEnvelopBean = new FeedstockEnvelopBean();
    private GedEnvelopBean gedEnvelopBean = new GedEnvelopBean();
    private MealsEnvelopBean mealsEnvelopBean = new MealsEnvelopBean();
    private ResidualEnvelopBean residualEnvelopBean = new ResidualEnvelopBean();
    private SupplierEnvelopBean supplierEnvelopBean = new SupplierEnvelopBean();
    private ThingEnvelopBean thingEnvelopBean = new ThingEnvelopBean();
    private ZoneEnvelopBean zoneEnvelopBean = new ZoneEnvelopBean();
    private TypeRecordEnvelopBean typeRecordEnvelopBean = new TypeRecordEnvelopBean();
    private WorkCalendarEnvelopBean workCalendarEnvelopBean = new WorkCalendarEnvelopBean();
    private FilterEnvelopBean filterEnvelopBean = new FilterEnvelopBean();
    private AlertsEnvelopBean alertsEnvelopBean = new AlertsEnvelopBean();
    private PrinterEnvelopBean printerEnvelopBean = new PrinterEnvelopBean();
    private TodoEnvelopBean todoEnvelopBean = new TodoEnvelopBean();
    private RecipeEnvelopBean recipeEnvelopBean = new RecipeEnvelopBean();
    private InstanceEnvelopBean instanceEnvelopBean = new InstanceEnvelopBean();
    /**
     * ProductTrackingRecordEnvelopBean, RecordEnvelopBean and FileEnvelopBean live in this same
     * package. That is why they need no import, unlike the children above.
     */
    private ProductTrackingRecordEnvelopBean productTrackingRecordEnvelopBean = new ProductTrackingRecordEnvelopBean();
    private RecordEnvelopBean recordEnvelopBean = new RecordEnvelopBean();
    private FileEnvelopBean fileEnvelopBean = new FileEnvelopBean();


    /**
     * The boolean getter puts the is prefix on the full field name, which gives the bean property
     * hasOtherUpdate.
     */
    public boolean isHasOtherUpdate() {
        return hasOtherUpdate;
    }

    /**
     * Overwrites the flag without touching any child envelope.
     */
    public void setHasOtherUpdate(boolean hasOtherUpdate) {
        this.hasOtherUpdate = hasOtherUpdate;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Stores the value unchecked, so zero or negative values are kept as given.
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * The parameter is named init and the field isInit, so the unqualified assignment needs no
     * this to tell them apart.
     */
    public void setInit(boolean init) {
        isInit = init;
    }

    /**
     * Returns the very instance held in the field, so changes made through it show up in this
     * envelope. Every child getter below follows the same pattern.
     */
    public CoreEnvelopBean getCoreEnvelopBean() {
        return coreEnvelopBean;
    }

    /**
     * Replaces the child reference outright and stores a null argument as given. Afterwards the
     * previous child is no longer reachable from this envelope. Every child setter below behaves
     * the same way.
     */
    public void setCoreEnvelopBean(CoreEnvelopBean coreEnvelopBean) {
        this.coreEnvelopBean = coreEnvelopBean;
    }

    public CommonEnvelopBean getCommonEnvelopBean() {
        return commonEnvelopBean;
    }

    public void setCommonEnvelopBean(CommonEnvelopBean commonEnvelopBean) {
        this.commonEnvelopBean = commonEnvelopBean;
    }

    /**
     * The accessor pairs do not follow the field declaration order; for example, oldAlert comes
     * here ahead of alerts and anomalyReason. Even so, each of the 24 children has exactly one
     * getter and one setter.
     */
    public OldAlertEnvelopBean getOldAlertEnvelopBean() {
        return oldAlertEnvelopBean;
    }

    public void setOldAlertEnvelopBean(OldAlertEnvelopBean oldAlertEnvelopBean) {
        this.oldAlertEnvelopBean = oldAlertEnvelopBean;
    }

    public AlertsEnvelopBean getAlertsEnvelopBean() {
        return alertsEnvelopBean;
    }

    public void setAlertsEnvelopBean(AlertsEnvelopBean alertsEnvelopBean) {
        this.alertsEnvelopBean = alertsEnvelopBean;
    }

    public CtrlElementEnvelopBean getCtrlElementEnvelopBean() {
        return ctrlElementEnvelopBean;
    }

    public void setCtrlElementEnvelopBean(CtrlElementEnvelopBean ctrlElementEnvelopBean) {
        this.ctrlElementEnvelopBean = ctrlElementEnvelopBean;
    }

    public ElementEnvelopBean getElementEnvelopBean() {
        return elementEnvelopBean;
    }

    public void setElementEnvelopBean(ElementEnvelopBean elementEnvelopBean) {
        this.elementEnvelopBean = elementEnvelopBean;
    }

    public AnomalyReasonEnvelopBean getAnomalyReasonEnvelopBean() {
        return anomalyReasonEnvelopBean;
    }

    public void setAnomalyReasonEnvelopBean(AnomalyReasonEnvelopBean anomalyReasonEnvelopBean) {
        this.anomalyReasonEnvelopBean = anomalyReasonEnvelopBean;
    }

    public FeedstockEnvelopBean getFeedstockEnvelopBean() {
        return feedstockEnvelopBean;
    }

    public void setFeedstockEnvelopBean(FeedstockEnvelopBean feedstockEnvelopBean) {
        this.feedstockEnvelopBean = feedstockEnvelopBean;
    }

    public GedEnvelopBean getGedEnvelopBean() {
        return gedEnvelopBean;
    }

    public void setGedEnvelopBean(GedEnvelopBean gedEnvelopBean) {
        this.gedEnvelopBean = gedEnvelopBean;
    }

    public MealsEnvelopBean getMealsEnvelopBean() {
        return mealsEnvelopBean;
    }

    public void setMealsEnvelopBean(MealsEnvelopBean mealsEnvelopBean) {
        this.mealsEnvelopBean = mealsEnvelopBean;
    }

    public RecipeEnvelopBean getRecipeEnvelopBean() {
        return recipeEnvelopBean;
    }

    public void setRecipeEnvelopBean(RecipeEnvelopBean recipeEnvelopBean) {
        this.recipeEnvelopBean = recipeEnvelopBean;
    }

    public ResidualEnvelopBean getResidualEnvelopBean() {
        return residualEnvelopBean;
    }

    public void setResidualEnvelopBean(ResidualEnvelopBean residualEnvelopBean) {
        this.residualEnvelopBean = residualEnvelopBean;
    }

    public SupplierEnvelopBean getSupplierEnvelopBean() {
        return supplierEnvelopBean;
    }

    public void setSupplierEnvelopBean(SupplierEnvelopBean supplierEnvelopBean) {
        this.supplierEnvelopBean = supplierEnvelopBean;
    }

    public ThingEnvelopBean getThingEnvelopBean() {
        return thingEnvelopBean;
    }

    public void setThingEnvelopBean(ThingEnvelopBean thingEnvelopBean) {
        this.thingEnvelopBean = thingEnvelopBean;
    }

    public ZoneEnvelopBean getZoneEnvelopBean() {
        return zoneEnvelopBean;
    }

    public void setZoneEnvelopBean(ZoneEnvelopBean zoneEnvelopBean) {
        this.zoneEnvelopBean = zoneEnvelopBean;
    }

    public TypeRecordEnvelopBean getTypeRecordEnvelopBean() {
        return typeRecordEnvelopBean;
    }

    public void setTypeRecordEnvelopBean(TypeRecordEnvelopBean typeRecordEnvelopBean) {
        this.typeRecordEnvelopBean = typeRecordEnvelopBean;
    }

    public WorkCalendarEnvelopBean getWorkCalendarEnvelopBean() {
        return workCalendarEnvelopBean;
    }

    public void setWorkCalendarEnvelopBean(WorkCalendarEnvelopBean workCalendarEnvelopBean) {
        this.workCalendarEnvelopBean = workCalendarEnvelopBean;
    }

    public FilterEnvelopBean getFilterEnvelopBean() {
        return filterEnvelopBean;
    }

    public void setFilterEnvelopBean(FilterEnvelopBean filterEnvelopBean) {
        this.filterEnvelopBean = filterEnvelopBean;
    }

    public PrinterEnvelopBean getPrinterEnvelopBean() {
        return printerEnvelopBean;
    }

    public void setPrinterEnvelopBean(PrinterEnvelopBean printerEnvelopBean) {
        this.printerEnvelopBean = printerEnvelopBean;
    }

    public TodoEnvelopBean getTodoEnvelopBean() {
        return todoEnvelopBean;
    }

    public void setTodoEnvelopBean(TodoEnvelopBean todoEnvelopBean) {
        this.todoEnvelopBean = todoEnvelopBean;
    }

    public InstanceEnvelopBean getInstanceEnvelopBean() {
        return instanceEnvelopBean;
    }

    public void setInstanceEnvelopBean(InstanceEnvelopBean instanceEnvelopBean) {
        this.instanceEnvelopBean = instanceEnvelopBean;
    }

    /**
     * Returns the product tracking child. Its list of ProductTrackingRecordBean items can also be
     * changed in place through that child.
     */
    public ProductTrackingRecordEnvelopBean getProductTrackingRecordEnvelopBean() {
        return productTrackingRecordEnvelopBean;
    }

    public void setProductTrackingRecordEnvelopBean(ProductTrackingRecordEnvelopBean productTrackingRecordEnvelopBean) {

        this.productTrackingRecordEnvelopBean = productTrackingRecordEnvelopBean;
    }

    public RecordEnvelopBean getRecordEnvelopBean() {
        return recordEnvelopBean;
    }

    /**
     * Follows the same replace-the-reference contract as the other setters. A caller still holding
     * the old RecordEnvelopBean will no longer see its changes reflected in this envelope.
     */
    public void setRecordEnvelopBean(RecordEnvelopBean recordEnvelopBean) {
        this.recordEnvelopBean = recordEnvelopBean;
    }

    public FileEnvelopBean getFileEnvelopBean() {
        return fileEnvelopBean;
    }

    /**
     * Last of the 24 pairs. A new child kind needs a field with an initializer plus a matching
     * getter and setter to keep the non-null default.
     */
    public void setFileEnvelopBean(FileEnvelopBean fileEnvelopBean) {
        this.fileEnvelopBean = fileEnvelopBean;
    }
}
