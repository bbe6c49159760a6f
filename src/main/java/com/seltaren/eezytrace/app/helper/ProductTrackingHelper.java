/*
 * Keeps the tablet's product tracking records in step with the traceability records built for
 * them. closeProductTracking can run one ORMLite transaction that writes a Record, a format
 * Control and its text and date responses, and then either stores the closing record or
 * deactivates it, adding a CLOSE record for TRADITIONNEL tracking.
 * createProductTrackingRecordFromControlResponse and createProductTrackingRecordFromNewPtr build a
 * successor record from an earlier one through createPTRFromOldPTR. populateProductTrackingRecord
 * then saves that successor, and for MISSING or THROW also a further successor, and links each to
 * its predecessor by uuid. Tablet, local user, site, section and type record all come from the
 * SessionApplication singleton. The two getStateWithCurrentDate methods turn a DLV date into a
 * GREEN, ORANGE or RED date state.
 */
package com.seltaren.eezytrace.app.helper;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingRecordState;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.common.enums.EnumRecordProductTrackingType;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.AbstractAuditedDataProductEntity;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.common.TypeResponse;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.productTracking.EnumProductTrackingType;
import com.seltaren.eezytrace.models.productTracking.ProductTracking;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper of productTracking
 * <p/>
 */
public class ProductTrackingHelper
{


    /**
     * With transaction set, builds and saves a Record of the session's type record for the tracked
     * product. The Record holds a format control answered with the record's state name. The
     * product record is then either stored (no idOnTablet) or deactivated, and for TRADITIONNEL a
     * CLOSE record is added. Without transaction, the record is only flagged updated and saved.
     * Both paths return the record's tracking, not the record.
     */
    public static ProductTracking closeProductTracking(final ProductTrackingRecord productTrackingRecord, final User user, boolean transaction) throws PlatformException
    {


        if (transaction)
        {


            try
            {
                // ORMLite rolls the transaction back if the callable throws. The callable's return
                // value is not used, since the record it changes is the same object read after the
                // call.
                TransactionManager.callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(), new Callable<ProductTrackingRecord>()
                {
                    @Override
                    public ProductTrackingRecord call() throws Exception
                    {

                        // Both branches of saveNewBarcode need a non-null barcode, so with null
                        // this call writes nothing and returns false.
                        saveNewBarcode(productTrackingRecord, null);


                        // CREATE RECORD
                        final TypeRecord typeRecord = SessionApplication.getInstance().getTypeRecord();

                        // A meal takes priority over an element when the tracking holds both.
                        AbstractAuditedDataProductEntity product = productTrackingRecord.getProductTracking().getMeals() != null ? productTrackingRecord.getProductTracking().getMeals() : productTrackingRecord.getProductTracking().getElement();

                        // The format control below is looked up inside recBean, so the controls
                        // are added and the record saved before that lookup.
                        RecordViewBean recBean = RecordHelper.initRecord(typeRecord, product, null);

                        recBean = RecordHelper.addControlsAndSaveRecord(recBean, true);

                        //ADD CONTROL FORMAT
                        ControlViewBean controlFormatBean = null;
                        // Every type other than TRADITIONNEL, LIBRE_SERVICE included, closes
                        // through the EXPIRED-format control. TRADITIONNEL closes through
                        // CLOSE_PRODUCT_TRACKING.
                        if (!EnumProductTrackingType.TRADITIONNEL.equals(productTrackingRecord.getProductTracking().getEnumProductTrackingType()))
                        {

                            controlFormatBean = ControlHelper.getControlFormat(recBean, EnumFormat.EXPIRED);
                        }
                        else
                        {
                            controlFormatBean = ControlHelper.getControlFormat(recBean, EnumFormat.CLOSE_PRODUCT_TRACKING);
                        }

                        // Throwing inside the callable ends the transaction, so the record saved
                        // just above is not kept.
                        if (controlFormatBean == null)
                        {
                            throw new PlatformException(50, "No Control : Bad param");
                        }

                        //RESPONSE TEXT (PRODUCT TRACKING STATE
                        TypeResponse typeTextRes = TypeResponseDAO.getInstance().findById(EnumTypeResponse.TEXT.getId());
                        // The text response stores the record state's enum name; for example, a
                        // record in state CHECKED is answered with the text "CHECKED".
                        ControlResponseViewBean textResponseBean = new ControlResponseViewBean();
                        textResponseBean.setTypeResponse(typeTextRes);
                        textResponseBean.setControl(controlFormatBean);
                        textResponseBean.setTextResponse(productTrackingRecord.getState().name());


                        //SET RUNNING CONTROLS TO EXECUTE
                        controlFormatBean.setState(ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId()));
                        // The control is closed as SUCCESS at the current time and attributed to
                        // the user passed in.
                        controlFormatBean.setEndDate(new Date());
                        controlFormatBean.getResponses().add(textResponseBean);
                        controlFormatBean.setUser(user);


                        ControlResponseViewBean dateResponseBean = null;
                        // Only LIBRE_SERVICE gets a second, DATE response carrying the calculated
                        // DLV date. Otherwise dateResponseBean stays null, and that null skips its
                        // save further down.
                        if (EnumProductTrackingType.LIBRE_SERVICE.equals(productTrackingRecord.getProductTracking().getEnumProductTrackingType()))
                        {
                            //response DATE (calculate Date)
                            TypeResponse typeDateRes = TypeResponseDAO.getInstance().findById(EnumTypeResponse.DATE.getId());
                            dateResponseBean = new ControlResponseViewBean();
                            dateResponseBean.setTypeResponse(typeDateRes);
                            dateResponseBean.setControl(controlFormatBean);
                            dateResponseBean.setDateResponse(productTrackingRecord.getDateDlvCalculate());
                            controlFormatBean.getResponses().add(dateResponseBean);
                        }

                        //CREATE RECORD FROM VIEW BEAN
                        Record recordBdd = RecordHelper.changeStateRecord(recBean.create(), null, null);


                        //CONTROLS
                        Control controlBdd = controlFormatBean.create();
                        // The Record is created before its control so the control can reference
                        // it. Likewise, each response is saved only after its control.
                        controlBdd.setRecord(recordBdd);
                        ControlDAO.getInstance().createOrUpdate(controlBdd);

                        //RESPONSES (TEXT
                        ControlResponse textRespose = textResponseBean.create();
                        // Each response bean is turned into an entity and pointed at the saved
                        // control, not at the bean.
                        textRespose.setControl(controlBdd);
                        ControlResponseDAO.getInstance().createOrUpdate(textRespose);

                        //RESPONSES (DATE
                        if (dateResponseBean != null)
                        {
                            // Saved only in the LIBRE_SERVICE case, where the date response was
                            // built.
                            ControlResponse dateRespose = dateResponseBean.create();
                            dateRespose.setControl(controlBdd);
                            ControlResponseDAO.getInstance().createOrUpdate(dateRespose);
                        }

                        // le pt ne posséde pas d'uuid -->CREATED TABLET
                        if (productTrackingRecord.getIdOnTablet() == null)
                        {

                            // A record with no idOnTablet is linked to the new Record and stored.
                            // Its tracking is saved first when it too has no tablet id, so the
                            // record references a persisted tracking.
                            productTrackingRecord.setRecord(recordBdd);

                            if (productTrackingRecord.getProductTracking().getIdOnTablet() == null)
                            {
                                // The tracking is saved before the loop and the final save, which
                                // both write records that point to it.
                                ProductTrackingDAO.getInstance().createOrUpdate(productTrackingRecord.getProductTracking());

                            }

                            //LS
                            if (EnumProductTrackingType.LIBRE_SERVICE.equals(productTrackingRecord.getProductTracking().getEnumProductTrackingType()))
                            {
                                // LS records take the type record of the Record just created and
                                // are flagged for update.
                                productTrackingRecord.setTyperecord(recordBdd.getTypeRecord());
                                productTrackingRecord.setUpdated(true);
                            }

                            // The client comes from the session's site, not from the product.
                            productTrackingRecord.setClient(SessionApplication.getInstance().getSite().getClient());

                            //deactivate all product tracking not yet closed
                            if (productTrackingRecord.getProductTracking().getProductTrackingRecords() != null && productTrackingRecord.getProductTracking().getProductTrackingRecords().size() > 0)
                            {
                                // Every sibling record of the tracking is re-saved with the
                                // updated flag and a fresh update date. Only a sibling that
                                // differs from this record by uuid, has a tablet id and is still
                                // ON_GOING is also deactivated. For example, siblings A (ON_GOING,
                                // with tablet id) and B (CHECKED) are both saved, but only A
                                // becomes inactive.
                                for (ProductTrackingRecord pp : productTrackingRecord.getProductTracking().getProductTrackingRecords())
                                {
                                    if (!pp.getUuid().equals(productTrackingRecord.getUuid()) && pp.getIdOnTablet() != null && EnumProductTrackingState.ON_GOING.equals(pp.getState()))
                                    {
                                        pp.setActive(false);
                                    }
                                    pp.setUpdated(true);
                                    pp.setUpdateDate(new Date());
                                    ProductTrackingRecordDAO.getInstance().createOrUpdate(pp);
                                }
                            }

                            // The closing record is saved last, after its siblings. If it also
                            // appears in the sibling list, this second save overwrites the first.
                            ProductTrackingRecordDAO.getInstance().createOrUpdate(productTrackingRecord);

                        }
                        //DEJA CREE PAR CLIENT UNIQUEMENT LA CLOTURE -->UPDATED TABLET
                        else
                        {

                            //CREATE NEW PTR to close the traditionnel
                            if (EnumProductTrackingType.TRADITIONNEL.equals(productTrackingRecord.getProductTracking().getEnumProductTrackingType()))
                            {

                                // For an existing TRADITIONNEL record, a separate inactive record
                                // of type CLOSE is built from the session's tablet and local user.
                                // It points at the new Record and copies the state, dates, limits,
                                // open date and tracking of the record being closed.
                                ProductTrackingRecord recProductTrackingRecord = new ProductTrackingRecord(SessionApplication.getInstance().getTablet(), SessionApplication.getInstance().getUserLocal(), recordBdd, productTrackingRecord.getState());
                                recProductTrackingRecord.setDateDlcSupplier(productTrackingRecord.getDateDlcSupplier());
                                recProductTrackingRecord.setDateDlvCalculate(productTrackingRecord.getDateDlvCalculate());
                                // The edited date takes the calculated DLV date rather than a date
                                // of its own.
                                recProductTrackingRecord.setEditedDate(productTrackingRecord.getDateDlvCalculate());
                                recProductTrackingRecord.setDateDlvCategory(productTrackingRecord.getDateDlvCategory());
                                recProductTrackingRecord.setLimitOrange(productTrackingRecord.getLimitOrange());
                                recProductTrackingRecord.setLimitRed(productTrackingRecord.getLimitRed());
                                recProductTrackingRecord.setProductTracking(productTrackingRecord.getProductTracking());
                                recProductTrackingRecord.setState(productTrackingRecord.getState());
                                recProductTrackingRecord.setActive(false);
                                recProductTrackingRecord.setRecordProductTrackingType(EnumRecordProductTrackingType.CLOSE);
                                recProductTrackingRecord.setDateOpen(productTrackingRecord.getDateOpen());
                                recProductTrackingRecord.setClient(SessionApplication.getInstance().getSite().getClient());

                                ProductTrackingRecordDAO.getInstance().createOrUpdate(recProductTrackingRecord);

                            }


                            // An OPEN-type record is set back to ON_GOING before being
                            // deactivated; records of any other type keep their current state.
                            if (productTrackingRecord.getRecordProductTrackingType().equals(EnumRecordProductTrackingType.OPEN))
                                productTrackingRecord.setState(EnumProductTrackingState.ON_GOING);

                            // The existing record itself is always deactivated and flagged updated
                            // here, whatever the tracking type.
                            productTrackingRecord.setActive(false);
                            productTrackingRecord.setUpdated(true);
                            productTrackingRecord.setUpdateDate(new Date());
                            ProductTrackingRecordDAO.getInstance().createOrUpdate(productTrackingRecord);
                        }


                        return productTrackingRecord;
                    }
                });


            }
            catch (SQLException e)
            {
                // Database failures raised during the transaction surface as PlatformException
                // code 50, with the record uuid and the SQL message in the text.
                throw new PlatformException(50, "error when save product traking record with uuid" + productTrackingRecord.getUuid() + e.getMessage());
            }

        }
        else
        {
            // This path creates no Record, control or CLOSE record; it only stamps and saves the
            // record as given.
            productTrackingRecord.setUpdateDate(new Date());
            productTrackingRecord.setUpdated(true);
            ProductTrackingRecordDAO.getInstance().createOrUpdate(productTrackingRecord);
        }

        // Returns the tracking, so callers get the parent of the record they passed in.
        return productTrackingRecord.getProductTracking();
    }


    /**
     * Marks the record inactive and updated, stamps its update date, then saves it through the
     * DAO.
     */
    public static void desactivateProductTrackingRecord(ProductTrackingRecord ptr) throws DatabaseException
    {
        ptr.setActive(false);
        ptr.setUpdated(true);
        ptr.setUpdateDate(new Date());
        ProductTrackingRecordDAO.getInstance().createOrUpdate(ptr);
    }


    /**
     * Builds an unsaved successor through createPTRFromOldPTR. Only the DEREFERENCED state gets
     * further changes: both dates cleared, inactive, updated, given the passed type record and
     * linked to the old record's uuid. For any other state, typeRecord is not used and no previous
     * link is set.
     */
    public static ProductTrackingRecord createProductTrackingRecordFromNewPtr(final ProductTrackingRecord productTrackingRecord, final Record record, final TypeRecord typeRecord, EnumProductTrackingState state) throws PlatformException
    {
        ProductTrackingRecord productTrackingRecordRes = createPTRFromOldPTR(productTrackingRecord, record, state);

        if (EnumProductTrackingState.DEREFERENCED.equals(state))
        {
            productTrackingRecordRes.setDateDlvCalculate(null);
            productTrackingRecordRes.setEditedDate(null);
            productTrackingRecordRes.setState(EnumProductTrackingState.DEREFERENCED);
            productTrackingRecordRes.setActive(false);
            productTrackingRecordRes.setUpdated(true);
            productTrackingRecordRes.setTyperecord(typeRecord);
            productTrackingRecordRes.setPreviousProductTrackingRecord(productTrackingRecord.getUuid());

        }
        return productTrackingRecordRes;
    }

    /**
     * The response text must be the exact name of an EnumProductTrackingState, because valueOf
     * rejects anything else. A null response returns null and writes nothing. Otherwise
     * populateProductTrackingRecord saves the successor before it is returned.
     */
    public static ProductTrackingRecord createProductTrackingRecordFromControlResponse(ProductTrackingRecord productTrackingRecord, final Record record, ControlResponseViewBean controlResponse) throws PlatformException
    {

        if (controlResponse != null)
        {
            ProductTrackingRecord productTrackingRecordRes = createPTRFromOldPTR(productTrackingRecord, record, EnumProductTrackingState.valueOf(controlResponse.getTextResponse()));
            populateProductTrackingRecord(productTrackingRecordRes, productTrackingRecord, record, controlResponse);

            return productTrackingRecordRes;
        }
        else
        {
            return null;
        }

    }

    /**
     * One control response have multiple product track in a same control
     *
     * @param productTrackingRecord
     * @param oldProductTrackingRecord
     * @param record
     * @param controlResponse
     * @throws DatabaseException
     */
    public static void populateProductTrackingRecord(ProductTrackingRecord productTrackingRecord, ProductTrackingRecord oldProductTrackingRecord, final Record record, ControlResponseViewBean controlResponse) throws DatabaseException
    {

        // The barcode is resolved first and is written into the record by each state branch below.
        String barcodeText;

        try
        {
            JSONObject jsonObject = new JSONObject(controlResponse.getJsonResponse());

            // optString yields an empty string when the key is absent, which triggers the fallback
            // below.
            barcodeText = jsonObject.optString("PRODUCT_TRACKING_BARCODE");

            if (barcodeText.isEmpty())
            {
                // If the old record has no tracking, barcodeText stays the empty string rather
                // than null.
                if (oldProductTrackingRecord.getProductTracking() != null)
                {
                    BarCode barCode = getProductBarcodeText(oldProductTrackingRecord.getProductTracking());

                    if (barCode != null)
                    {
                        // The fallback stores the barcode's database id as text; for example, id
                        // 42 becomes "42".
                        barcodeText = String.valueOf(barCode.getId());
                    }
                    else
                    {
                        barcodeText = null;
                    }
                }
            }
        }
        catch (JSONException e)
        {
            // Unparseable JSON leaves the barcode null, but the state branches still run and save.
            barcodeText = null;
        }


        // Branches on the response text; a text matching none of these states leaves the record
        // unsaved. CHECKED keeps the old record's DLV date, stays active and links back to the old
        // record.
        if (EnumProductTrackingState.CHECKED.name().equals(controlResponse.getTextResponse()))
        {
            productTrackingRecord.setDateDlvCalculate(oldProductTrackingRecord.getDateDlvCalculate());
            productTrackingRecord.setEditedDate(productTrackingRecord.getDateDlvCalculate());
            productTrackingRecord.setActive(true);
            productTrackingRecord.setBarcode(barcodeText);
            productTrackingRecord.setPreviousProductTrackingRecord(oldProductTrackingRecord.getUuid());
            ProductTrackingRecordDAO.getInstance().createOrUpdate(productTrackingRecord);
        }
        else if (EnumProductTrackingState.MISSING.name().equals(controlResponse.getTextResponse()) || EnumProductTrackingState.THROW.name().equals(controlResponse.getTextResponse()) )
        {
            //RECORD NO L_ACTIVE
            productTrackingRecord.setDateDlvCalculate(oldProductTrackingRecord.getDateDlvCalculate());
            // MISSING and THROW save the new record as inactive, carrying the old DLV date. A
            // further active successor is then built from the old record and linked to this new
            // record's uuid, giving the chain old, new, successor.
            productTrackingRecord.setEditedDate(productTrackingRecord.getDateDlvCalculate());
            productTrackingRecord.setPreviousProductTrackingRecord(oldProductTrackingRecord.getUuid());
            productTrackingRecord.setBarcode(barcodeText);
            productTrackingRecord.setActive(false);
            ProductTrackingRecordDAO.getInstance().createOrUpdate(productTrackingRecord);

            //no date: break the tracking
            if (controlResponse.getDateResponse() == null)
            {
                // With no date in the response, the successor is BREAKING_PRODUCT with no DLV
                // date. Its date state is still computed from the old record in
                // createPTRFromOldPTR.
                ProductTrackingRecord ptr = ProductTrackingHelper.createPTRFromOldPTR(oldProductTrackingRecord, record, EnumProductTrackingState.BREAKING_PRODUCT);
                ptr.setDateDlvCalculate(null);
                productTrackingRecord.setEditedDate(null);
                ptr.setActive(true);
                ptr.setBarcode(barcodeText);
                ptr.setPreviousProductTrackingRecord(productTrackingRecord.getUuid());

                ProductTrackingRecordDAO.getInstance().createOrUpdate(ptr);


            }
            else
            {
                // With a date in the response, the successor is ON_GOING and that date becomes
                // both its DLV and its edited date.
                ProductTrackingRecord ptr = ProductTrackingHelper.createPTRFromOldPTR(oldProductTrackingRecord, record, EnumProductTrackingState.ON_GOING);
                ptr.setDateDlvCalculate(controlResponse.getDateResponse());
                ptr.setEditedDate(controlResponse.getDateResponse());
                ptr.setActive(true);
                ptr.setBarcode(barcodeText);
                ptr.setPreviousProductTrackingRecord(productTrackingRecord.getUuid());

                ProductTrackingRecordDAO.getInstance().createOrUpdate(ptr);
            }
        }
        else if (EnumProductTrackingState.REOPENING.name().equals(controlResponse.getTextResponse()))
        {

            // REOPENING takes its DLV date from the response, which may be null. The previous link
            // is set only when an old record is given.
            productTrackingRecord.setDateDlvCalculate(controlResponse.getDateResponse());
            productTrackingRecord.setEditedDate(controlResponse.getDateResponse());
            productTrackingRecord.setBarcode(barcodeText);
            productTrackingRecord.setActive(true);
            if (oldProductTrackingRecord != null)
                productTrackingRecord.setPreviousProductTrackingRecord(oldProductTrackingRecord.getUuid());


            ProductTrackingRecordDAO.getInstance().createOrUpdate(productTrackingRecord);

        }
        else if (EnumProductTrackingState.OPENING.name().equals(controlResponse.getTextResponse()))
        {

            // OPENING sets no previous link, so the new record starts a fresh chain.
            productTrackingRecord.setDateDlvCalculate(controlResponse.getDateResponse());
            productTrackingRecord.setEditedDate(controlResponse.getDateResponse());
            productTrackingRecord.setBarcode(barcodeText);
            productTrackingRecord.setActive(true);

            ProductTrackingRecordDAO.getInstance().createOrUpdate(productTrackingRecord);

        }
        else if (EnumProductTrackingState.DEREFERENCED.name().equals(controlResponse.getTextResponse()))
        {

            //RECORD NO L_ACTIVE
            productTrackingRecord.setDateDlvCalculate(null);
            // DEREFERENCED clears both dates and deactivates the record, ending its chain while
            // still linking back to the old record.
            productTrackingRecord.setEditedDate(null);
            productTrackingRecord.setBarcode(barcodeText);
            productTrackingRecord.setState(EnumProductTrackingState.DEREFERENCED);
            productTrackingRecord.setActive(false);
            productTrackingRecord.setPreviousProductTrackingRecord(oldProductTrackingRecord.getUuid());
            ProductTrackingRecordDAO.getInstance().createOrUpdate(productTrackingRecord);
        }
    }

    /**
     * Creates an unsaved record for the session's tablet and local user, pointing at record with
     * the given state. It copies supplier DLC, category DLV, the orange and red limits and the
     * tracking from the old record, and takes its client from the session site. The calculated DLV
     * and edited dates are not copied; callers set them.
     */
    public static ProductTrackingRecord createPTRFromOldPTR(ProductTrackingRecord oldProductTrackingRecord, final Record record, EnumProductTrackingState state)
    {
        ProductTrackingRecord productTrackingRecordRes = new ProductTrackingRecord(SessionApplication.getInstance().getTablet(), SessionApplication.getInstance().getUserLocal(), record, state);

        if (EnumProductTrackingType.LIBRE_SERVICE.equals(oldProductTrackingRecord.getProductTracking().getEnumProductTrackingType()))
        {
            // For LIBRE_SERVICE, the type record is read from record's parent, so record must have
            // a parent on this path.
            productTrackingRecordRes.setTyperecord(record.getRecordParent().getTypeRecord());

            int limitGreen = getDLVDate(record);
            // The LS date state compares the old record's calculated DLV date against the green
            // threshold from getDLVDate.
            productTrackingRecordRes.setDateState(ProductTrackingHelper.getStateWithCurrentDateForLS(oldProductTrackingRecord.getDateDlvCalculate(), limitGreen));
        }
        else
        {
            // Every other tracking type derives the date state from the old record's own red and
            // orange limits.
            productTrackingRecordRes.setDateState(ProductTrackingHelper.getStateWithCurrentDateForTradi(oldProductTrackingRecord));
        }

        productTrackingRecordRes.setDateDlcSupplier(oldProductTrackingRecord.getDateDlcSupplier());
        productTrackingRecordRes.setDateDlvCategory(oldProductTrackingRecord.getDateDlvCategory());
        productTrackingRecordRes.setLimitOrange(oldProductTrackingRecord.getLimitOrange());
        productTrackingRecordRes.setLimitRed(oldProductTrackingRecord.getLimitRed());
        productTrackingRecordRes.setProductTracking(oldProductTrackingRecord.getProductTracking());
        productTrackingRecordRes.setUpdateDate(new Date());
        productTrackingRecordRes.setClient(SessionApplication.getInstance().getSite().getClient());

        return productTrackingRecordRes;
    }

    /**
     * Returns the maximum value of the first CONTROL-phase control with format LS_MULTI on the
     * parent record. When there is no parent, it uses the first EXPIRED-format control on the
     * record itself. For example, a maximum of 3 gives a threshold of 3 days. With no matching
     * control it returns 0.
     */
    private static int getDLVDate(Record record)
    {
        int limitGreen = 0;

        if (record.getRecordParent() != null)
        {

            for (Control ctrl : record.getRecordParent().getControlsByPhase(EnumPhaseTypeControl.CONTROL))
            {
                if (EnumFormat.LS_MULTI.equals(ctrl.getFormat()))
                {
                    limitGreen = ctrl.getMaxValue().intValue();
                    break;
                }
            }
        }
        else
        {
            for (Control ctrl : record.getControlsByPhase(EnumPhaseTypeControl.CONTROL))
            {
                if (EnumFormat.EXPIRED.equals(ctrl.getFormat()))
                {
                    limitGreen = ctrl.getMaxValue().intValue();
                    break;
                }
            }
        }
        return limitGreen;
    }

    /**
     * Save new barcode is elemnt does'nt exists
     *
     * @param productTrackingRecord
     * @param barCode
     *
     * @return
     */
    protected static boolean saveNewBarcode(ProductTrackingRecord productTrackingRecord, BarCode barCode) throws DatabaseException
    {
        //create Meals before close it
        if (productTrackingRecord.getProductTracking().getMeals() != null && barCode != null)
        {
            // Meal path: the meal is persisted first, created through ElementHelper when it has no
            // id or else flagged updated, so the barcode can reference it.
            Meals m = productTrackingRecord.getProductTracking().getMeals();

            if (m.getId() == null)
            {
                ElementHelper.saveMeals(m);
            }
            else
            {
                m.setUpdated(true);
                MealsDAO.getInstance().createOrUpdate(m);
            }

            // Only a barcode without an id is attached; an already stored barcode falls through to
            // return false after the meal save.
            if (barCode.getId() == null)
            {
                // Finds meal barcodes with the same code and type. Each match is removed from its
                // meal and deactivated, so one code stays attached to a single meal.
                List<BarCode> listBar = BarcodeDAO.getInstance().findbyBarcodeAndElementListType(barCode.getBarCode(), EnumElementList.MEALS, barCode.getBarCodeType(), null, null);

                //desactivate all other  -->oneBarCode shoudl Have One element
                if (listBar != null && !listBar.isEmpty())
                {
                    for (BarCode barCodeUpdate : listBar)
                    {
                        // The owning meal is re-read by id so its barcode collection is edited and
                        // saved from the database copy.
                        Meals mealUp = MealsDAO.getInstance().findById(barCodeUpdate.getMeals().getId());
                        mealUp.getBarCodes().remove(barCodeUpdate);
                        mealUp.setUpdated(true);
                        MealsDAO.getInstance().createOrUpdate(mealUp);
                        barCodeUpdate.setActive(false);
                        BarcodeDAO.getInstance().createOrUpdate(barCodeUpdate);
                    }
                }

                // The new barcode is linked both ways, saved, and the meal written back onto the
                // tracking before returning true.
                barCode.setMeals(m);
                BarcodeDAO.getInstance().createOrUpdate(barCode);
                m.getBarCodes().add(barCode);
                MealsDAO.getInstance().createOrUpdate(m);
                productTrackingRecord.getProductTracking().setMeals(m);
                return true;
            }
        }
        //ELEMENT
        else if (productTrackingRecord.getProductTracking().getElement() != null && barCode != null)
        {
            // Element path: mirrors the meal path, but the duplicate search is limited to the
            // element's element list.
            Element e = productTrackingRecord.getProductTracking().getElement();

            if (e.getId() == null)
            {
                ElementHelper.saveElement(e);
            }
            else
            {
                e.setUpdated(true);
                ElementDAO.getInstance().createOrUpdate(e);
            }

            if (barCode.getId() == null)
            {
                List<BarCode> listBar = BarcodeDAO.getInstance().findbyBarcodeAndElementListType(barCode.getBarCode(), null, barCode.getBarCodeType(), e.getElementList(), null);

                //desactivate all other  -->oneBarCode shoudl Have One element
                if (listBar != null && !listBar.isEmpty())
                {
                    for (BarCode barCodeUpdate : listBar)
                    {
                        Element elementUp = ElementDAO.getInstance().findById(barCodeUpdate.getElement().getId());
                        elementUp.getBarCodes().remove(barCodeUpdate);
                        elementUp.setUpdated(true);
                        ElementDAO.getInstance().createOrUpdate(elementUp);
                        barCodeUpdate.setActive(false);
                        BarcodeDAO.getInstance().createOrUpdate(barCodeUpdate);
                    }
                }
                barCode.setElement(e);
                BarcodeDAO.getInstance().createOrUpdate(barCode);
                e.getBarCodes().add(barCode);
                ElementDAO.getInstance().createOrUpdate(e);
                productTrackingRecord.getProductTracking().setElement(e);
                return true;
            }
        }
        // False means nothing was attached: no barcode, no meal or element, or the barcode already
        // had an id.
        return false;
    }


    /**
     * Computes the days from now to the calculated DLV date. Days at or below limitRed give RED.
     * Days above limitRed and up to limitOrange give ORANGE, which needs both limits. Otherwise
     * negative days give RED and the rest GREEN. With limitRed 1 and limitOrange 3: 0 days is RED,
     * 2 is ORANGE, 5 is GREEN. With no limits: -1 is RED and 0 is GREEN.
     */
    public static EnumProductTrackingRecordState getStateWithCurrentDateForTradi(ProductTrackingRecord productTrackingRecord)
    {
        EnumProductTrackingRecordState dateState;
        long temp = FormaterHelper.getDaysBetweenTwoDates(GregorianCalendar.getInstance().getTime(), productTrackingRecord.getDateDlvCalculate());
        if (productTrackingRecord.getLimitRed() != null && temp <= productTrackingRecord.getLimitRed())
        {
            dateState = EnumProductTrackingRecordState.RED;
        }

        else if (productTrackingRecord.getLimitRed() != null && productTrackingRecord.getLimitOrange() != null && temp > productTrackingRecord.getLimitRed() && temp <= productTrackingRecord.getLimitOrange())
        {
            dateState = EnumProductTrackingRecordState.ORANGE;
        }
        //dstate <0  date inf à la date du jour donc red
        else if (temp < 0)
        {
            dateState = EnumProductTrackingRecordState.RED;
        }
        //dstate > 0  date supp donc green
        else
        {
            dateState = EnumProductTrackingRecordState.GREEN;
        }

        return dateState;
    }

    /**
     * A missing DLV date is RED. Days beyond limitGreen give GREEN, negative days give RED, and 0
     * up to limitGreen gives ORANGE. With limitGreen 2: 3 is GREEN, 2 and 0 are ORANGE, -1 is RED.
     * With the default threshold 0, the DLV day itself is ORANGE.
     */
    public static EnumProductTrackingRecordState getStateWithCurrentDateForLS(Date dateDLV, int limitGreen)
    {
        if (dateDLV == null)
        {
            return EnumProductTrackingRecordState.RED;
        }
        long temp = FormaterHelper.getDaysBetweenTwoDates(GregorianCalendar.getInstance().getTime(), dateDLV);

        if (temp > limitGreen)
        {
            return EnumProductTrackingRecordState.GREEN;
        }
        //dstate <0  date inf à la date du jour donc red
        else if (temp < 0)
        {
            return EnumProductTrackingRecordState.RED;
        }
        //dstate > 0  date supp donc ORANGE
        else
        {
            return EnumProductTrackingRecordState.ORANGE;
        }
    }


    /**
     * Builds an unsaved, active, GREEN record with the given state, opened by the session's local
     * user. It reuses the product's existing tracking when the product has an id, and otherwise
     * builds a new one that is also unsaved. The record's tablet is taken from that tracking.
     */
    public static ProductTrackingRecord createProductRecord(AbstractAuditedDataProductEntity product, EnumProductTrackingState state, ProductTrackingRecord ptrParent) throws DatabaseException
    {

        ProductTrackingRecord productTrackingRecord = new ProductTrackingRecord();
        productTrackingRecord.setUserOpen(SessionApplication.getInstance().getUserLocal());
        productTrackingRecord.setState(state);


        ProductTracking productTracking = null;

        //FIND PT
        if (product.getId() != null)
        {
            if (product instanceof Element)
            {
                productTracking = ProductTrackingDAO.getInstance().findBy((Element) product);
            }
            else
            {
                // Any product that is not an Element is treated as Meals. Only a LIBRE_SERVICE
                // tracking is looked up for it.
                productTracking = ProductTrackingDAO.getInstance().findByMeals((Meals) product, EnumProductTrackingType.LIBRE_SERVICE);
            }
        }

        if (productTracking == null)
        {
            // A product without an id, or one with no tracking found, gets a new LIBRE_SERVICE
            // tracking.
            productTracking = createProductTraking(product);
        }


        productTrackingRecord.setActive(true);
        if (ptrParent != null)
            productTrackingRecord.setPreviousProductTrackingRecord(ptrParent.getUuid());
        productTrackingRecord.setDateState(EnumProductTrackingRecordState.GREEN);
        productTrackingRecord.setUpdateDate(new Date());
        productTrackingRecord.setTablet(productTracking.getTablet());
        productTrackingRecord.setProductTracking(productTracking);

        return productTrackingRecord;
    }

    /**
     * create a new product tracking from product
     *
     * @param product
     *
     * @return
     */
    private static ProductTracking createProductTraking(AbstractAuditedDataProductEntity product)
    {

        // The new tracking takes site, tablet and section from the session, is always
        // LIBRE_SERVICE and is dated now. It is not saved here.
        ProductTracking productTracking = new ProductTracking();
        productTracking.setSite(SessionApplication.getInstance().getSite());
        productTracking.setTablet(SessionApplication.getInstance().getTablet());
        productTracking.setTablet(SessionApplication.getInstance().getTablet());
        productTracking.setSection(SessionApplication.getInstance().getSection());
        productTracking.setEnumProductTrackingType(EnumProductTrackingType.LIBRE_SERVICE);
        productTracking.setCreationDate(new Date());

        if (product instanceof Element)
        {
            // An Element brings its own client; a Meals takes the session site's client. Any other
            // product type leaves both the product and the client unset.
            productTracking.setClient(((Element) product).getClient());
            productTracking.setElement(((Element) product));
        }
        else if (product instanceof Meals)
        {
            productTracking.setClient(SessionApplication.getInstance().getSite().getClient());
            productTracking.setMeals((Meals) product);
        }

        return productTracking;
    }

    public static BarCode getProductBarcodeText(ProductTracking productTracking)
    {
        // Looks in the element's barcodes, or the meal's when there is no element, so one of the
        // two must be set. The list is copied before it is scanned.
        List<BarCode> barcodes = new ArrayList<>(productTracking.getElement() != null ? productTracking.getElement().getBarCodes() : productTracking.getMeals().getBarCodes());
        if (!barcodes.isEmpty())
        {
            for (BarCode barCode : barcodes)
            {
                // Returns the first active barcode entity in collection order, or null when none
                // is active or the list is empty.
                if (barCode.isActive())
                {
                    return barCode;
                }
            }
        }
        return null;
    }


}
