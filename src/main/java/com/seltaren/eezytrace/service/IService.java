/*
 * Declares the calls the app makes to the remote core system. Downloads return a local File for a
 * document, icon or printer template node. The tablet init and update handshake comes next,
 * followed by synchronize methods that each send one bean and return a bean of the same type.
 * TabletService shows the handshake order: call initTablet, save its result, then call
 * successfulInitTablet with the site revision from that result. For updates, call updateTablet
 * with the tablet's current revision, then successfulUpdatedTablet. Every method reports failure
 * as PlatformException, and TabletService treats a NetworkException with code 426 from
 * updateTablet as a required app upgrade.
 */
package com.seltaren.eezytrace.service;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.service.server.bean.data.alerts.AlertEventBean;
import com.seltaren.eezytrace.service.server.bean.data.alerts.AlertEventUserBean;
import com.seltaren.eezytrace.service.server.bean.data.alerts.AlertStatusBean;
import com.seltaren.eezytrace.service.server.bean.data.attendance.AttendanceBean;
import com.seltaren.eezytrace.service.server.bean.data.core.EezyErrorBean;
import com.seltaren.eezytrace.service.server.bean.data.core.FileBean;
import com.seltaren.eezytrace.service.server.bean.data.core.TabletDataBean;
import com.seltaren.eezytrace.service.server.bean.data.instance.InstanceBean;
import com.seltaren.eezytrace.service.server.bean.data.instance.InstanceEventBean;
import com.seltaren.eezytrace.service.server.bean.data.productTracking.ProductTrackingBean;
import com.seltaren.eezytrace.service.server.bean.data.purge.PurgeStatusBean;
import com.seltaren.eezytrace.service.server.bean.data.recipe.RecipeProducedBean;
import com.seltaren.eezytrace.service.server.bean.data.record.RecordBean;
import com.seltaren.eezytrace.service.server.bean.data.todo.TodoEventBean;
import com.seltaren.eezytrace.service.server.bean.data.todo.TodoStatusBean;
import com.seltaren.eezytrace.service.server.bean.param.InitOrUpdateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.alert.TabletAlertBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.IconBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.TabletBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.ctrlElement.ControlElementBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.ged.NodeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.printer.PrinterTemplateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.zone.ZoneSynchronizeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.synchronize.ElementSynchronizeCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.synchronize.FeedstocksSynchronizeCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.synchronize.MealsSynchronizeCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.synchronize.ResidualSynchronizeCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.synchronize.SupplierSynchronizeCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.synchronize.ThingSynchronizeCompositeBean;

import java.io.File;

/**
 * Class use to communicate with Eezytrace core system
 */
public interface IService {

    /**
     * Get the document content download from an eezy node
     *
     * @param bean
     * @return a path file to find content of this document
     * @throws PlatformException
     */
    File downloadDocument(NodeBean bean) throws PlatformException;

    /**
     * Get the icon content download from an eezy node
     *
     * @param bean
     * @return a path file to find content of this icon
     * @throws PlatformException
     */
    File downloadIcon(IconBean bean) throws PlatformException;

    /**
     * Get the printer template content download from an eezy node
     *
     * @param printerTemplateBean
     * @return a path file to find content of this pritner template
     * @throws PlatformException
     */
    File downloadTemplate(PrinterTemplateBean printerTemplateBean) throws PlatformException;

    /**
     * init information of tablet
     *
     * @return An instance initOrUpdateBean
     * @throws PlatformException
     */
    InitOrUpdateBean initTablet() throws PlatformException;

    /**
     * init successful of tablet
     *
     * @return An instance tabletBean
     * @throws PlatformException
     */
    TabletBean successfulInitTablet(long revision) throws PlatformException;

    /**
     * update information of tablet
     *
     * @return An instance initOrUpdateBean
     * @throws PlatformException
     */
    InitOrUpdateBean updateTablet(long ancRevision) throws PlatformException;

    /**
     * update successful of tablet
     *
     * @return An instance tabletBean
     * @throws PlatformException
     */
    TabletBean successfulUpdatedTablet(long revision) throws PlatformException;

    /**
     * Method uses to create or update a tabletData into cloud service
     *
     * @param bean
     * @return A tabletData create into database
     */
    TabletDataBean synchronizeTabletData(TabletDataBean bean) throws PlatformException;

    /**
     * Method uses to create or update file metadata
     *
     * @param fileBean
     * @throws PlatformException
     */
    FileBean synchronizeFile(FileBean fileBean) throws PlatformException;

    /**
     * Upload a specific document
     */
    FileBean upload(FileBean bean) throws PlatformException;

    /**
     * Method uses to create or update an alert into cloud service
     *
     * @param alert
     * @return A alert create into database
     */
    TabletAlertBean synchronizeAlert(TabletAlertBean alert) throws PlatformException;

    /**
     * Method uses to create or update an alert event into cloud service
     *
     * @param bean
     * @return A alert event create into database
     */
    AlertEventBean synchronizeAlertEvent(AlertEventBean bean) throws PlatformException;

    /**
     * Method uses to create or update an alert event user into cloud service
     *
     * @param bean
     */
    AlertEventUserBean synchronizeAlertEventUser(AlertEventUserBean bean) throws PlatformException;

    /**
     * Method uses to create or update an alert status into cloud service
     *
     * @param bean
     */
    AlertStatusBean synchronizeAlertStatus(AlertStatusBean bean) throws PlatformException;

    /**
     * Method uses to create or update an todo event into cloud service
     *
     * @param bean
     */
    TodoEventBean synchronizeTodoEvent(TodoEventBean bean) throws PlatformException;

    /**
     * Method uses to create or update an todo status into cloud service
     *
     * @param bean
     */
    TodoStatusBean synchronizeTodoStatus(TodoStatusBean bean) throws PlatformException;

    /**
     * Method uses to create or update an recipe produced into cloud service
     *
     * @param bean
     */
    RecipeProducedBean synchronizeRecipeProduced(RecipeProducedBean bean) throws PlatformException;

    /**
     * Method uses to create or update an eezy error into cloud service
     *
     * @param bean
     */
    EezyErrorBean synchronizeError(EezyErrorBean bean) throws PlatformException;

    /**
     * Method uses to create or update an purge status into cloud service
     *
     * @param bean
     */
    PurgeStatusBean synchronizePurge(PurgeStatusBean bean) throws PlatformException;

    /**
     * Method uses to create or update an product tracking into cloud service
     *
     * @param bean
     */
    ProductTrackingBean synchronizeProductTracking(ProductTrackingBean bean) throws PlatformException;

    /**
     * Method uses to create or update a instance into cloud service
     *
     * @param bean
     */
    InstanceBean synchronizeInstance(InstanceBean bean) throws PlatformException;

    /**
     * Method uses to create or update an instance event into cloud service
     *
     * @param bean
     */
    InstanceEventBean synchronizeInstanceEvent(InstanceEventBean bean) throws PlatformException;

    /**
     * Method uses to create or update a control element into cloud service
     *
     * @param bean
     */
    ControlElementBean synchronizeCtrlElement(ControlElementBean bean) throws PlatformException;

    /**
     * Method uses to create or update a record into cloud service
     *
     * @param bean
     */
    RecordBean synchronizeRecord(RecordBean bean) throws PlatformException;

    /**
     * Method uses to create or update a attendance into cloud service
     *
     * @param bean
     */
    AttendanceBean synchronizeAttendance(AttendanceBean bean)  throws PlatformException;

    /**
     * Synchronize zone into cloud service.
     *
     * @param bean
     */
    ZoneSynchronizeBean synchronizeZone(ZoneSynchronizeBean bean) throws PlatformException;

    /**
     * Synchronize meals linked to the database with cloud service
     *
     * @param meals
     * @throws PlatformException
     */
    MealsSynchronizeCompositeBean synchronizeMeals(MealsSynchronizeCompositeBean meals) throws PlatformException;

    /**
     * Sends the feedstocks composite to the cloud service and returns a composite of the same
     * type, like synchronizeMeals above. Callers should work from the returned bean, since the
     * synchronize methods document it as what the service stored.
     */
    FeedstocksSynchronizeCompositeBean synchronizeFeedstocks(FeedstocksSynchronizeCompositeBean feedstocks) throws PlatformException;

    /**
     * Same round trip for the residual composite: one ResidualSynchronizeCompositeBean goes out
     * and one comes back, and any failure is raised as PlatformException.
     */
    ResidualSynchronizeCompositeBean synchronizeResidual(ResidualSynchronizeCompositeBean residual) throws PlatformException;

    /**
     * Same round trip for the supplier composite; the returned bean, not the argument, reflects
     * what the cloud service holds.
     */
    SupplierSynchronizeCompositeBean synchronizeSupplier(SupplierSynchronizeCompositeBean supplier) throws PlatformException;

    /**
     * Same round trip for the thing composite, sent and returned as ThingSynchronizeCompositeBean.
     */
    ThingSynchronizeCompositeBean synchronizeThing(ThingSynchronizeCompositeBean thing) throws PlatformException;

    /**
     * Same round trip for the element composite. Like the other composite synchronize calls, it
     * takes and returns one bean of its own type.
     */
    ElementSynchronizeCompositeBean synchronizeElement(ElementSynchronizeCompositeBean element) throws PlatformException;

}
