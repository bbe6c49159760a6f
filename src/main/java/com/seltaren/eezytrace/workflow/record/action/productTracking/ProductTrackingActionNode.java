/*
 * For an unfinished record, requires a finished DLV_CALCULATE control and then passes the
 * session's tablet, section and local user, plus the record's joined element as the meals, to the
 * replaceProductTracking hook. Subclasses override that hook and call createProductTracking to
 * persist a full tracking entry. That method finds or creates the meals' traditional
 * ProductTracking, turns the record's controls into a ProductTrackingRecord with its dates,
 * limits, state and photo or text infos, and saves them in that order. The base execute only calls
 * leave for finished records, so the subclass must call leave itself once creation is done.
 */
package com.seltaren.eezytrace.workflow.record.action.productTracking;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.common.enums.EnumRecordProductTrackingType;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingInfoDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.productTracking.EnumProductTrackingType;
import com.seltaren.eezytrace.models.productTracking.ProductTracking;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingInfo;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;
import com.seltaren.eezytrace.workflow.record.action.AbstractActionNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Abstract with a package-private constructor, so concrete nodes must be subclasses declared in
 * this same package.
 */
abstract class ProductTrackingActionNode extends AbstractActionNode {

    ProductTrackingActionNode(TypeAction typeAction) {

        super(typeAction);
    }

    @Override
    protected void init(ExecutionContext executionContext) {

        // Nothing to do.
    }

    /**
     * A finished record only adds the return link. An unfinished one goes to
     * treatmentProductTracking, which never calls leave itself, so the overriding hook is
     * responsible for it.
     */
    @Override
    protected void execute(ExecutionContext executionContext) throws PlatformException {

        RecordViewBean record = executionContext.getRecordViewBean();
        if (record.isFinished()) {
            // On FINISHED state, Nothing to do ==> add return link
            leave(executionContext);
        } else {
            treatmentProductTracking(executionContext);
        }
    }

    /**
     * Tracking is only built when the DLV_CALCULATE control exists and is finished. A missing
     * control, or one not yet finished, throws error 57, and no return link is added.
     */
    protected void treatmentProductTracking(ExecutionContext executionContext) throws PlatformException {
        RecordViewBean record = executionContext.getRecordViewBean();
        ControlViewBean controlViewBeanControlCalculate = ControlHelper.getControlFormat(record, EnumFormat.DLV_CALCULATE);
        if (controlViewBeanControlCalculate != null && controlViewBeanControlCalculate.isFinished()) {
            replaceProductTracking(executionContext, SessionApplication.getInstance().getTablet(), SessionApplication.getInstance().getSection(), SessionApplication.getInstance().getUserLocal(), record.getJoinedElement(), record, controlViewBeanControlCalculate);
        } else {
            throw new PlatformException(57, "ProductTracking not created.");
        }
    }

    /**
     * Default hook: with it nothing is created and leave is never reached, so each subclass
     * decides whether to create, whether to ask the user first, and when to leave.
     */
    protected void replaceProductTracking(ExecutionContext executionContext, Tablet tablet, Section section, User user, AbstractAuditedDataComponentEntity meals, final RecordViewBean record, final ControlViewBean controlViewBeanControlCalculate) throws PlatformException {
        // Do Nothing
    }

    /**
     * Persists in order: the tracking, the Record, the tracking record, then its infos. meals must
     * be a Meals instance, or the casts throw ClassCastException.
     */
    protected void createProductTracking(final Tablet tablet, final Section section, final User user, AbstractAuditedDataComponentEntity meals, final RecordViewBean record, final ControlViewBean controlViewBeanControlCalculate) throws PlatformException {
        // Create product tracking
        ProductTracking productTracking = null;
        // A meals without an id has never been stored, so there can be no tracking to reuse: the
        // lookup is skipped and a new TRADITIONNEL tracking is built.
        if (meals.getId() != null)
            productTracking = ProductTrackingDAO.getInstance().findByMeals((Meals) meals, EnumProductTrackingType.TRADITIONNEL);
        if (productTracking == null) {
            productTracking = new ProductTracking(tablet, section);
            productTracking.setMeals((Meals) meals);
            productTracking.setEnumProductTrackingType(EnumProductTrackingType.TRADITIONNEL);
            // The new tracking takes the record's creation date rather than the current time.
            productTracking.setCreationDate(record.getCreationDate());
            ProductTrackingDAO.getInstance().createOrUpdate(productTracking);
        }

        // Save Record
        Record record1 = record.create();

        // Create ProductTrackingRecord
        ProductTrackingRecord productTrackingRecord = new ProductTrackingRecord(SessionApplication.getInstance().getTablet(), SessionApplication.getInstance().getUserLocal(), record1, EnumProductTrackingState.ON_GOING);


        // Check if PhotoAudioTexte control exists to create product tracking info
        ControlViewBean controlViewBeanPhotoAudioTexte = ControlHelper.getControlFormat(record, EnumFormat.PHOTO_AUDIO_TEXTE);
        // When a PHOTO_AUDIO_TEXTE control exists, its stored entity is reloaded by tablet id.
        // Each PHOTO response yields an info holding the file, and each TEXT response an info
        // holding the text. The info list is created on first use, so it stays null when no
        // response matched.
        if (controlViewBeanPhotoAudioTexte != null) {
            Control controlEntity = ControlDAO.getInstance().findById(controlViewBeanPhotoAudioTexte.getIdOnTablet());
            List<ControlResponse> listFound = ControlHelper.findControlResponsesByTypeResponse(new ArrayList<ControlResponse>(controlEntity.getResponses()), EnumTypeResponse.PHOTO);
            if (listFound != null) {
                for (ControlResponse responseFound : listFound) {
                    if (productTrackingRecord.getProductTrackingInfos() == null) {
                        productTrackingRecord.setProductTrackingInfos(new ArrayList<ProductTrackingInfo>());
                    }
                    ProductTrackingInfo productTrackingInfo = new ProductTrackingInfo();
                    productTrackingInfo.setFile(responseFound.getFile());
                    productTrackingRecord.getProductTrackingInfos().add(productTrackingInfo);
                }
            }

            listFound = ControlHelper.findControlResponsesByTypeResponse(new ArrayList<ControlResponse>(controlEntity.getResponses()), EnumTypeResponse.TEXT);
            if (listFound != null) {
                for (ControlResponse responseFound : listFound) {
                    if (productTrackingRecord.getProductTrackingInfos() == null) {
                        productTrackingRecord.setProductTrackingInfos(new ArrayList<ProductTrackingInfo>());
                    }
                    ProductTrackingInfo productTrackingInfo = new ProductTrackingInfo();
                    productTrackingInfo.setTextValue(responseFound.getTextResponse());
                    productTrackingRecord.getProductTrackingInfos().add(productTrackingInfo);
                }
            }
        }

        // Saved here even when it was found or just saved above, before it is attached, so the
        // tracking record always points at a persisted tracking.
        ProductTrackingDAO.getInstance().createOrUpdate(productTracking);
        productTrackingRecord.setProductTracking(productTracking);
        productTrackingRecord.setTablet(SessionApplication.getInstance().getTablet());
        productTrackingRecord.setRecord(record1);
        productTrackingRecord.setRecordProductTrackingType(EnumRecordProductTrackingType.OPEN);
        productTrackingRecord.setRecordUuid(record1.getUuid());

        // Check if DLC_SUPPLIER control exists to set date DLC_SUPPLIER
        ControlViewBean controlViewBeanCALENDAR_DLC_SUPPLIER = ControlHelper.getControlFormat(record, EnumFormat.CALENDAR_DLC_SUPPLIER);
        if (controlViewBeanCALENDAR_DLC_SUPPLIER != null) {
            Date date = (Date) ControlHelper.getResponse(controlViewBeanCALENDAR_DLC_SUPPLIER, EnumTypeResponse.DATE);
            productTrackingRecord.setDateDlcSupplier(date);
        }

        // Check if DLV_RETAIL control exists to set DLV category date
        ControlViewBean controlViewBeanCALENDAR_DLV_RETAIL = ControlHelper.getControlFormat(record, EnumFormat.DLV_RETAIL);
        // DLV_RETAIL wins. The secondary calendar is read only when no DLV_RETAIL control exists,
        // not when that control's date is null.
        if (controlViewBeanCALENDAR_DLV_RETAIL != null) {
            Date date = (Date) ControlHelper.getResponse(controlViewBeanCALENDAR_DLV_RETAIL, EnumTypeResponse.DATE);
            productTrackingRecord.setDateDlvCategory(date);
        } else {
            // Check if CALENDAR_DLV_RETAIL_SECONDAIRE control exists to set DLV category date
            ControlViewBean controlViewBeanCALENDAR_DLV_RETAIL_SECONDAIRE = ControlHelper.getControlFormat(record, EnumFormat.CALENDAR_DLV_RETAIL_SECONDAIRE);
            if (controlViewBeanCALENDAR_DLV_RETAIL_SECONDAIRE != null) {
                Date date = (Date) ControlHelper.getResponse(controlViewBeanCALENDAR_DLV_RETAIL_SECONDAIRE, EnumTypeResponse.DATE);
                productTrackingRecord.setDateDlvCategory(date);
            }
        }


        //ProductTrackingRecord
        productTrackingRecord.setUserOpen(user);
        // The calculated DLV date is stored both as calculated and as edited date. The control's
        // min and max values become the orange and red limits.
        Date dlvDate = (Date) ControlHelper.getResponse(controlViewBeanControlCalculate, EnumTypeResponse.DATE);
        productTrackingRecord.setDateDlvCalculate(dlvDate);
        productTrackingRecord.setEditedDate(dlvDate);
        productTrackingRecord.setLimitOrange(controlViewBeanControlCalculate.getMinValue());
        productTrackingRecord.setLimitRed(controlViewBeanControlCalculate.getMaxValue());
        // States are compared by id. A failed calculation marks the record FAILURE and inactive;
        // otherwise it stays active with the ON_GOING state given in the constructor.
        if (EnumControlState.FAILURE.getId() == controlViewBeanControlCalculate.getState().getId()) {
            productTrackingRecord.setState(EnumProductTrackingState.FAILURE);
            productTrackingRecord.setActive(false);
        } else {
            productTrackingRecord.setActive(true);
        }
        productTrackingRecord.setDateOpen(new Date());
        productTrackingRecord.setUpdateDate(new Date());
        productTrackingRecord.setClient(SessionApplication.getInstance().getSite().getClient());
        // The tracking record is saved before its infos, so each info can reference a stored
        // record.
        ProductTrackingRecordDAO.getInstance().createOrUpdate(productTrackingRecord);
        // Add productTrackingInfo if some exists
        if (productTrackingRecord.getProductTrackingInfos() != null) {
            for (ProductTrackingInfo productTrackingInfo : productTrackingRecord.getProductTrackingInfos()) {
                productTrackingInfo.setProductTrackingRecord(productTrackingRecord);
                ProductTrackingInfoDAO.getInstance().createOrUpdate(productTrackingInfo);
            }
        }
    }

    /**
     * Returns the records still open for these meals. The popup subclass treats a non-empty result
     * as a reason to ask about replacing them. meals must be a Meals instance.
     */
    protected List<ProductTrackingRecord> checkIfProductTrackingIsOpen(AbstractAuditedDataComponentEntity meals) throws DatabaseException {
        // Check if a product tracking is already opened for the meals.
        return ProductTrackingRecordDAO.getInstance().findProductTrackingAlreadyOpenMeals((Meals) meals);
    }

}
