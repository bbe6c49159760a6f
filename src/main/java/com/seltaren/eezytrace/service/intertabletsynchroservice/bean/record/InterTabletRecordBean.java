package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.record;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractRecordBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.ElementSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.FeedstocksSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.MealsSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.ResidualSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.SupplierSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.ThingSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.common.FrequenceParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.zone.ZoneParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventRecordDAO;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.todo.TodoEventRecord;
import com.seltaren.eezytrace.models.zone.Zone;
import com.seltaren.eezytrace.service.intertabletsynchroservice.ElementSynchronizeHelper;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.anomalysheet.InterTabletAnomalySheetBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.control.InterTabletControlBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.todo.TodoEventRecordInterTabletBean;

import java.util.ArrayList;
import java.util.List;

public class InterTabletRecordBean extends AbstractRecordBean {

    /**
     * Holds the tablet's id rather than the entity, so the bean stays flat; update turns it back
     * into a Tablet with TabletDAO.findById.
     */
    private Long tablet;
    private SupplierSynchronizeEnvelopBean supplierSynchronizeEnvelopBean;
    private ZoneParamBean zoneBean;
    private MealsSynchronizeEnvelopBean mealsSynchronizeEnvelopBean;
    private ThingSynchronizeEnvelopBean thingSynchronizeEnvelopBean;
    private ResidualSynchronizeEnvelopBean residualSynchronizeEnvelopBean;
    private ElementSynchronizeEnvelopBean elementSynchronizeEnvelopBean;
    private FeedstocksSynchronizeEnvelopBean feedstocksSynchronizeEnvelopBean;
    private FrequenceParamBean frequenceBean;
    private InterTabletAnomalySheetBean interTabletAnomalySheetBean;
    /**
     * Starts as an empty list so fill can append to it. fill never clears it, so each call adds
     * one bean per control to whatever the list already holds.
     */
    private List<InterTabletControlBean> interTabletControlBeans = new ArrayList<>();
    private TodoEventRecordInterTabletBean todoEventRecordInterTabletBean;



    public InterTabletRecordBean() {
        super();
    }


    @Override
    public void fill(Record record) throws PlatformException {
        // The base-class fields are filled first; everything after this only fills the fields
        // declared in this class.
        super.fill(record);
        if (record.getSupplier() != null) {
            supplierSynchronizeEnvelopBean = new SupplierSynchronizeEnvelopBean();
            supplierSynchronizeEnvelopBean.fill(record.getSupplier());

        }
        // getTablet() is dereferenced without a null check, so fill needs a record that has a
        // tablet, or it throws a NullPointerException.
        tablet = record.getTablet().getId();
        if (record.getZone() != null) {
            zoneBean = new ZoneParamBean();
            zoneBean.fill(record.getZone());
        }
        if (record.getMeals() != null) {
            mealsSynchronizeEnvelopBean = new MealsSynchronizeEnvelopBean();
            mealsSynchronizeEnvelopBean.fill(record.getMeals());
        }
        if (record.getThing() != null) {
            thingSynchronizeEnvelopBean = new ThingSynchronizeEnvelopBean();
            thingSynchronizeEnvelopBean.fill(record.getThing());
        }
        if (record.getResidual() != null) {
            residualSynchronizeEnvelopBean = new ResidualSynchronizeEnvelopBean();
            residualSynchronizeEnvelopBean.fill(record.getResidual());
        }
        if (record.getFeedstocks() != null) {
            feedstocksSynchronizeEnvelopBean = new FeedstocksSynchronizeEnvelopBean();
            feedstocksSynchronizeEnvelopBean.fill(record.getFeedstocks());
        }
        if (record.getElement() != null) {
            elementSynchronizeEnvelopBean = new ElementSynchronizeEnvelopBean();
            elementSynchronizeEnvelopBean.fill(record.getElement());
        }
        if (record.getFrequence() != null) {
            frequenceBean = new FrequenceParamBean();
            frequenceBean.fill(record.getFrequence());
        }
        if (record.getAnomalySheet() != null) {
            interTabletAnomalySheetBean = new InterTabletAnomalySheetBean();
            interTabletAnomalySheetBean.fill(record.getAnomalySheet());
        }
        // Each control becomes its own bean, appended in the collection's iteration order; a null
        // or empty collection leaves the list unchanged.
        if (record.getControls() != null && !record.getControls().isEmpty()) {
            InterTabletControlBean interTabletControlBean;
            for (Control control : record.getControls()) {
                interTabletControlBean = new InterTabletControlBean();
                interTabletControlBean.fill(control);
                interTabletControlBeans.add(interTabletControlBean);
            }
        }
        TodoEventRecord todoEventRecord = TodoEventRecordDAO.getInstance().findByRecord(record.getIdOnTablet());
        if (todoEventRecord != null) {
            todoEventRecordInterTabletBean = new TodoEventRecordInterTabletBean();
            todoEventRecordInterTabletBean.fill(todoEventRecord);
        }


    }

    /**
     * Builds the result on super.update(record) and changes only the entities whose beans are
     * non-null. Zone goes through synchronizeZone, the other entities through
     * ElementSynchronizeHelper, and the controls are merged afterwards. The tablet is set last,
     * whatever else was present.
     */
    @Override
    public Record update(Record record) throws PlatformException {
        Record newRecord = super.update(record);
        if (frequenceBean != null) {
            newRecord.setFrequence(ElementSynchronizeHelper.synchronizeFrequence(frequenceBean));
        }
        if (zoneBean != null) {
            // Unlike the other entities, the zone is resolved locally by server id; a zone bean
            // without a server id leaves newRecord's zone as it was.
            synchronizeZone(newRecord);
        }
        if (supplierSynchronizeEnvelopBean != null) {
            newRecord.setSupplier(ElementSynchronizeHelper.synchronizeSupplier(supplierSynchronizeEnvelopBean));
        }
        if (residualSynchronizeEnvelopBean != null) {
            newRecord.setResidual(ElementSynchronizeHelper.synchronizeResidual(residualSynchronizeEnvelopBean));
        }
        if (mealsSynchronizeEnvelopBean != null) {
            newRecord.setMeals(ElementSynchronizeHelper.synchronizeMeals(mealsSynchronizeEnvelopBean));
        }
        if (thingSynchronizeEnvelopBean != null) {
            newRecord.setThing(ElementSynchronizeHelper.synchronizeThing(thingSynchronizeEnvelopBean));
        }
        if (feedstocksSynchronizeEnvelopBean != null) {
            newRecord.setFeedstocks(ElementSynchronizeHelper.synchronizeFeedstock(feedstocksSynchronizeEnvelopBean));
        }
        if (elementSynchronizeEnvelopBean != null) {
            newRecord.setElement(ElementSynchronizeHelper.synchronizeElement(elementSynchronizeEnvelopBean));
        }
        // Merges by uuid. Each bean updates the existing Control with the same uuid, or else
        // creates a new one that is appended. Example: the record holds controls A and B and the
        // beans carry B and C. B is updated in place, C is created and added, and A stays
        // untouched, because this loop never removes a control.
        if (interTabletControlBeans != null && !interTabletControlBeans.isEmpty()) {

            for (InterTabletControlBean interTabletControlBean : interTabletControlBeans) {
                boolean found = false;

                // The scan is linear, so the cost is beans × existing controls, and
                // newRecord.getControls() must not be null here.
                for (Control control : newRecord.getControls()) {
                    if (interTabletControlBean.getUuid().compareTo(control.getUuid()) == 0) {

                        interTabletControlBean.update(control);
                        found = true;
                        // Stops at the first match, so if two existing controls share a uuid, only
                        // the first one seen is updated.
                        break;
                    }

                }

                if (found == false) {
                    Control control = interTabletControlBean.create();
                    // The back-reference to newRecord is set before the control joins the
                    // collection, so the new Control points at the record that holds it.
                    control.setRecord(newRecord);
                    newRecord.getControls().add(control);
                }

            }
        }
        // Always runs, so the result's tablet is the entity TabletDAO returns for the stored id,
        // whatever the superclass set.
        newRecord.setTablet(TabletDAO.getInstance().findById(tablet));
        return newRecord;
    }

    @Override
    protected Record newInstance() throws PlatformException {
        return new Record();
    }

    /**
     * Reuses the local Zone with the same server id when one exists. Otherwise it creates a Zone
     * from the bean and stores it through createOrUpdate before attaching it, so a later sync with
     * the same server id finds it. Nothing happens when the bean has no server id.
     */
    private void synchronizeZone(Record record) throws PlatformException {
        if (zoneBean.getIdOnServer() != null) {
            Zone zone = ZoneDAO.getInstance().findByIdOnServer(zoneBean.getIdOnServer());
            if (zone != null) {
                record.setZone(zone);
            } else {
                Zone z = zoneBean.create();
                ZoneDAO.getInstance().createOrUpdate(z);
                record.setZone(z);
            }
        }
    }

    public FeedstocksSynchronizeEnvelopBean getFeedstocksSynchronizeEnvelopBean() {
        return feedstocksSynchronizeEnvelopBean;
    }

    public void setFeedstocksSynchronizeEnvelopBean(FeedstocksSynchronizeEnvelopBean feedstocksSynchronizeEnvelopBean) {
        this.feedstocksSynchronizeEnvelopBean = feedstocksSynchronizeEnvelopBean;
    }

    public FrequenceParamBean getFrequenceBean() {
        return frequenceBean;
    }

    public void setFrequenceBean(FrequenceParamBean frequenceBean) {
        this.frequenceBean = frequenceBean;
    }

    public SupplierSynchronizeEnvelopBean getSupplierSynchronizeEnvelopBean() {
        return supplierSynchronizeEnvelopBean;
    }

    public void setSupplierSynchronizeEnvelopBean(SupplierSynchronizeEnvelopBean supplierSynchronizeEnvelopBean) {
        this.supplierSynchronizeEnvelopBean = supplierSynchronizeEnvelopBean;
    }

    public ZoneParamBean getZoneBean() {
        return zoneBean;
    }

    public void setZoneBean(ZoneParamBean zonez) {
        this.zoneBean = zonez;
    }

    public ElementSynchronizeEnvelopBean getElementSynchronizeEnvelopBean() {
        return elementSynchronizeEnvelopBean;
    }

    public void setElementSynchronizeEnvelopBean(ElementSynchronizeEnvelopBean elementSynchronizeEnvelopBean) {
        this.elementSynchronizeEnvelopBean = elementSynchronizeEnvelopBean;
    }

    public MealsSynchronizeEnvelopBean getMealsSynchronizeEnvelopBean() {
        return mealsSynchronizeEnvelopBean;
    }

    public void setMealsSynchronizeEnvelopBean(MealsSynchronizeEnvelopBean mealsSynchronizeEnvelopBean) {
        this.mealsSynchronizeEnvelopBean = mealsSynchronizeEnvelopBean;
    }

    public ResidualSynchronizeEnvelopBean getResidualSynchronizeEnvelopBean() {
        return residualSynchronizeEnvelopBean;
    }

    public void setResidualSynchronizeEnvelopBean(ResidualSynchronizeEnvelopBean residualSynchronizeEnvelopBean) {
        this.residualSynchronizeEnvelopBean = residualSynchronizeEnvelopBean;
    }

    public ThingSynchronizeEnvelopBean getThingSynchronizeEnvelopBean() {
        return thingSynchronizeEnvelopBean;
    }

    public void setThingSynchronizeEnvelopBean(ThingSynchronizeEnvelopBean thingSynchronizeEnvelopBean) {
        this.thingSynchronizeEnvelopBean = thingSynchronizeEnvelopBean;
    }

    public InterTabletAnomalySheetBean getInterTabletAnomalySheetBean() {
        return interTabletAnomalySheetBean;
    }

    public void setInterTabletAnomalySheetBean(InterTabletAnomalySheetBean interTabletAnomalySheetBean) {
        this.interTabletAnomalySheetBean = interTabletAnomalySheetBean;
    }

    /**
     * Returns the live list, so whatever a caller adds to it is merged by the next update.
     */
    public List<InterTabletControlBean> getInterTabletControlBeans() {
        return interTabletControlBeans;
    }

    /**
     * update checks for null before merging, so null is tolerated there; fill, however, would
     * throw when it appends to a null list.
     */
    public void setInterTabletControlBeans(List<InterTabletControlBean> interTabletControlBeans) {
        this.interTabletControlBeans = interTabletControlBeans;
    }

    /**
     * Overrides the base accessor so the id read and written is the one held in this class's
     * field.
     */
    @Override
    public Long getTablet() {
        return tablet;
    }

    @Override
    public void setTablet(Long tablet) {
        this.tablet = tablet;
    }

    public TodoEventRecordInterTabletBean getTodoEventRecordInterTabletBean() {
        return todoEventRecordInterTabletBean;
    }

    public void setTodoEventRecordInterTabletBean(TodoEventRecordInterTabletBean todoEventRecordInterTabletBean) {
        this.todoEventRecordInterTabletBean = todoEventRecordInterTabletBean;
    }
}
