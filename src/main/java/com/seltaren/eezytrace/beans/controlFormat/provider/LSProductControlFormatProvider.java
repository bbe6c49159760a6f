/*
 * Handles the LS_MULTI control format: it reports a control's state, builds a TEXT response from a
 * map of values, and stores the entities the control produced. createOrUpdateParamRelatedEntities
 * saves scanned barcodes, meals and elements, and writes the barcode id into the response JSON.
 * createOrUpdateDataRelatedEntities saves product tracking records against the response's child
 * record and merges that barcode id with the record uuid into one JSON object. It then queues each
 * record in the inherited mObjectToPublish map for publishing. If the param step runs after the
 * data step, it overwrites the merged JSON with the barcode key alone.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.fragment.multi.MultiElementLSProductFragment;
import com.seltaren.eezytrace.app.helper.ElementHelper;
import com.seltaren.eezytrace.app.helper.SynchroParamHelper;
import com.seltaren.eezytrace.beans.controlFormat.provider.text.AbstractTextControlFormatProvider;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumRecordProductTrackingType;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualDAO;
import com.seltaren.eezytrace.database.dao.supplier.SupplierDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.IEezyEntity;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.common.TypeResponse;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.mvp.service.ProductTrackingRecordPublished;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The text-format parent supplies the shared provider behaviour; this class adds the product
 * tracking and barcode persistence.
 */
public class LSProductControlFormatProvider extends AbstractTextControlFormatProvider {

    /**
     * Used only to log a failure to parse the barcode JSON while saving a product tracking record.
     */
    private static final Logger mLogger = Logger.getLogger(LSProductControlFormatProvider.class);

    public LSProductControlFormatProvider() {
        // Registers this provider under LS_MULTI with the parent, which the compatibility check
        // below relies on.
        super(EnumFormat.LS_MULTI);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        // Delegates unchanged, so compatibility is decided only by the format passed to the
        // constructor.
        return super.isComptatibleFormat(format);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        // Controls of this format are always displayed with the multi-element LS product fragment.
        return MultiElementLSProductFragment.class;
    }

    @Override
    public EnumControlState getState(ControlViewBean control) throws PlatformException {

        List<ControlResponseViewBean> responses = control.getResponses();
        // Starts as ONGOING, so a null or empty response list leaves the control unfinished.
        EnumControlState active = EnumControlState.ONGOING;
        if (responses != null && !responses.isEmpty()) {
            // A single response of any content is enough to mark the control SUCCESS; the response
            // values are not inspected.
            active = EnumControlState.SUCCESS;
        }
        return active;
    }


    /**
     * Create or update a response for this Control from this type response and value
     *
     * @param control  control
     * @param response response
     * @param type     type
     * @param data     data
     * @return response created or updated
     * @throws PlatformException
     */
    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse response, EnumTypeResponse type, Object data) throws PlatformException {
        // A null value is rejected with code 50 before the type is examined.
        if (data == null)
            throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
        // Only TEXT responses are built; any other type falls through and returns null.
        if (type.equals(EnumTypeResponse.TEXT)) {
            // Unchecked cast: data must be a map with string keys, otherwise a ClassCastException
            // is thrown here.
            Map<String, Object> productTrackingState = (Map<String, Object>) data;
            TypeResponse typeResponse = TypeResponseDAO.getInstance().findById(type.getId());
            // The passed-in response is not reused; a new response for the control is built on
            // every call.
            response = new ControlResponse(control, typeResponse);
            // A missing key leaves the field null, but a value of the wrong class throws
            // ClassCastException at its cast.
            response.setTextResponse((String) productTrackingState.get("PRODUCT_TRACKING_STATE"));
            response.setJsonResponse((String) productTrackingState.get("RESPONSE_JSON"));
            response.setDateResponse((Date) productTrackingState.get("validationDate"));
            // The child record is turned into a model record with create() only when present;
            // saveProductTrackingRecord later depends on it.
            if (productTrackingState.get("child_record") != null)
                response.setRecordResponse(((RecordViewBean) productTrackingState.get("child_record")).create());
            return response;
        }

        return null;
    }

    @Override
    public void createOrUpdateParamRelatedEntities(Control control, ControlResponse response, Object data, List<IEezyEntity> entitiesData) throws PlatformException {
        // Keeps the last BarCode in the list, so with several barcodes only the last one's id ends
        // up in the JSON.
        BarCode scannedBarCode = null;
        for (IEezyEntity iEezyEntity : entitiesData) {
            if (iEezyEntity instanceof BarCode) {
                scannedBarCode = (BarCode) iEezyEntity;
                // Each barcode is saved immediately, before the loop reaches the next entity.
                saveBarCode(response, scannedBarCode);
            } else if (iEezyEntity instanceof Meals) {
                saveMeals((Meals) iEezyEntity);
            } else if (iEezyEntity instanceof Element) {
                saveElement((Element) iEezyEntity);
            }
        }

        // Without a scanned barcode the response JSON set earlier is left untouched.
        if (scannedBarCode != null) {
            Map<String, String> jsonParam = new HashMap();
            // The id is read after saveBarCode has run, so a barcode saved there as new can carry
            // its id; a null id is written as the text "null".
            jsonParam.put("PRODUCT_TRACKING_BARCODE", String.valueOf(scannedBarCode.getId()));
            // Replaces the whole JSON response, dropping any RESPONSE_JSON value set in
            // createOrUpdateResponse.
            response.setJsonResponse(new JSONObject(jsonParam).toString());
        }
    }

    @Override
    public void createOrUpdateDataRelatedEntities(Control control, ControlResponse response, Object data, List<IEezyEntity> entitiesData) throws PlatformException {
        // Only ProductTrackingRecord entities are handled here; every other entity in the list is
        // ignored.
        for (IEezyEntity iEezyEntity : entitiesData) {
            if (iEezyEntity instanceof ProductTrackingRecord) {
                saveProductTrackingRecord(response, (ProductTrackingRecord) iEezyEntity);
            }
        }
    }

    private void saveProductTrackingRecord(ControlResponse response, ProductTrackingRecord productTrackingRecord) throws DatabaseException {
        // Without a child record nothing is saved, the response JSON is not rewritten and nothing
        // is queued for publishing.
        if (response.getRecordResponse() != null) {
            // A null tablet id means the record has never been stored, so it gets its full initial
            // setup.
            if (productTrackingRecord.getIdOnTablet() == null) {
                productTrackingRecord.setRecord(response.getRecordResponse());
                productTrackingRecord.setRecordUuid(response.getRecordResponse().getUuid());

                // A new parent product tracking is stored first so the record refers to a saved
                // entity.
                if (productTrackingRecord.getProductTracking().getIdOnTablet() == null) {
                    ProductTrackingDAO.getInstance().createOrUpdate(productTrackingRecord.getProductTracking());
                }
                // The record type comes from the parent of the child record, not from the child
                // record itself.
                productTrackingRecord.setTyperecord(response.getRecordResponse().getRecordParent().getTypeRecord());
                productTrackingRecord.setClient(SessionApplication.getInstance().getSite().getClient());
                productTrackingRecord.setActive(true);
                productTrackingRecord.setUpdated(true);
                productTrackingRecord.setUpdateDate(new Date());
                // The barcode field receives the whole current JSON string, e.g.
                // {"PRODUCT_TRACKING_BARCODE":"12"} after the param step.
                productTrackingRecord.setBarcode(response.getJsonResponse());
                productTrackingRecord.setRecordProductTrackingType(EnumRecordProductTrackingType.OPEN);

                ProductTrackingRecordDAO.getInstance().createOrUpdate(productTrackingRecord);
            } else {
                // An already stored record only gets its updated flag and date refreshed; its
                // links and type stay as they were.
                productTrackingRecord.setUpdated(true);
                productTrackingRecord.setUpdateDate(new Date());
                ProductTrackingRecordDAO.getInstance().createOrUpdate(productTrackingRecord);
            }

            // Rebuilds the JSON from scratch. For example, with previous JSON
            // {"PRODUCT_TRACKING_BARCODE":"12"} and record uuid u, the result is
            // {"PRODUCT_TRACKING_OPEN":"u","PRODUCT_TRACKING_BARCODE":"12"}; any other keys are
            // dropped.
            Map<String, String> jsonParam = new HashMap();
            jsonParam.put("PRODUCT_TRACKING_OPEN", productTrackingRecord.getUuid());
            if (response.getJsonResponse() != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getJsonResponse());
                    // optString returns an empty string when the key is absent, so the barcode key
                    // is still written, with "".
                    jsonParam.put("PRODUCT_TRACKING_BARCODE", jsonObject.optString("PRODUCT_TRACKING_BARCODE"));
                } catch (JSONException e) {
                    // A parse failure is only logged; saving continues and the JSON then holds the
                    // open key alone.
                    mLogger.error("Error while parsing Json of product Tracking barcode", new PlatformException(1, "Error while parsing Json of product Tracking barcode"));
                }
            }
            response.setJsonResponse(new JSONObject(jsonParam).toString());
            // The response is stored only after its JSON has been rewritten, so the saved copy
            // contains the merged keys.
            ControlResponseDAO.getInstance().createOrUpdate(response);

            // The per-publisher map pairs each record with its child record; it is created on
            // first use and registered in mObjectToPublish.
            Map<IEezyEntity, IEezyEntity> map = (Map<IEezyEntity, IEezyEntity>) mObjectToPublish.get(ProductTrackingRecordPublished.getInstance());
            if (map == null) {
                map = new HashMap<>();
                mObjectToPublish.put(ProductTrackingRecordPublished.getInstance(), map);
            }

            // Putting the same record again replaces the child record it was paired with.
            map.put(productTrackingRecord, response.getRecordResponse());
        }
    }

    /**
     * Marks the meals as updated before storing them.
     */
    private void saveMeals(Meals meals) throws DatabaseException {
        meals.setUpdated(true);
        MealsDAO.getInstance().createOrUpdate(meals);
    }

    /**
     * Marks the element as updated before storing it.
     */
    private void saveElement(Element element) throws DatabaseException {
        element.setUpdated(true);
        ElementDAO.getInstance().createOrUpdate(element);
    }

    /**
     * For each element kind, the owner is saved first. A barcode without an id then deactivates
     * every older barcode with the same code and type and removes it from its owner, then links to
     * the new owner and is saved. A stored barcode goes to ElementHelper.updateExistingBarcode
     * instead. Both paths end by creating a sync param tied to the control's tablet id.
     */
    private void saveBarCode(ControlResponse response, BarCode scannedBarCode) throws DatabaseException {


        EnumElementList elementListType = scannedBarCode.getElementType();
        // A null element type selects the generic Element branch below.
        if (elementListType != null) {
            switch (elementListType) {
                // Kinds not listed here save nothing and create no sync param.
                default:
                    break;
                case MEALS:
                    Meals newMeals = scannedBarCode.getMeals();
                    newMeals.setUpdated(true);
                    ElementHelper.saveMeals(newMeals);
                    // A null id means the scanned barcode has not been stored yet.
                    if (scannedBarCode.getId() == null) {
                        // Finds older barcodes with the same code and barcode type in the meals
                        // list; the two trailing filters are left null.
                        List<BarCode> oldBarCodes = BarcodeDAO.getInstance().findbyBarcodeAndElementListType(scannedBarCode.getBarCode(), EnumElementList.MEALS, scannedBarCode.getBarCodeType(), null, null);
                        if (oldBarCodes != null && !oldBarCodes.isEmpty()) {
                            for (BarCode oldBarCode : oldBarCodes) {
                                // The owner is reloaded by id before the barcode is removed from
                                // its collection, and that reloaded copy is what gets stored.
                                Meals oldMeals = MealsDAO.getInstance().findById(oldBarCode.getMeals().getId());
                                oldMeals.getBarCodes().remove(oldBarCode);
                                oldMeals.setUpdated(true);
                                MealsDAO.getInstance().createOrUpdate(oldMeals);

                                // The old barcode is kept but deactivated rather than deleted.
                                oldBarCode.setActive(false);
                                BarcodeDAO.getInstance().createOrUpdate(oldBarCode);
                            }
                        }
                        // Links the barcode to the newly saved meals before storing the barcode.
                        scannedBarCode.setMeals(newMeals);
                        BarcodeDAO.getInstance().createOrUpdate(scannedBarCode);
                    } else {
                        ElementHelper.updateExistingBarcode(scannedBarCode);
                    }
                    // Runs for both new and existing barcodes.
                    SynchroParamHelper.createByElement(newMeals, response.getControl().getIdOnTablet());
                    break;
                // Same replace-and-link steps as MEALS, applied to a thing.
                case THING:
                    Thing newThing = scannedBarCode.getThing();
                    newThing.setUpdated(true);
                    ElementHelper.saveThing(newThing);
                    if (scannedBarCode.getId() == null) {
                        List<BarCode> oldBarCodes = BarcodeDAO.getInstance().findbyBarcodeAndElementListType(scannedBarCode.getBarCode(), EnumElementList.THING, scannedBarCode.getBarCodeType(), null, null);
                        if (oldBarCodes != null && !oldBarCodes.isEmpty()) {
                            for (BarCode oldBarCode : oldBarCodes) {
                                Thing oldThing = ThingDAO.getInstance().findById(oldBarCode.getThing().getId());
                                oldThing.getBarCodes().remove(oldBarCode);
                                oldThing.setUpdated(true);
                                ThingDAO.getInstance().createOrUpdate(oldThing);

                                oldBarCode.setActive(false);
                                BarcodeDAO.getInstance().createOrUpdate(oldBarCode);
                            }
                        }
                        scannedBarCode.setThing(newThing);
                        BarcodeDAO.getInstance().createOrUpdate(scannedBarCode);
                    } else {
                        ElementHelper.updateExistingBarcode(scannedBarCode);
                    }
                    SynchroParamHelper.createByElement(newThing, response.getControl().getIdOnTablet());
                    break;
                // Same replace-and-link steps as MEALS, applied to a supplier.
                case SUPPLIER:
                    Supplier newSupplier = scannedBarCode.getSupplier();
                    newSupplier.setUpdated(true);
                    ElementHelper.saveSupplier(newSupplier);
                    if (scannedBarCode.getId() == null) {
                        List<BarCode> oldBarCodes = BarcodeDAO.getInstance().findbyBarcodeAndElementListType(scannedBarCode.getBarCode(), EnumElementList.SUPPLIER, scannedBarCode.getBarCodeType(), null, null);
                        if (oldBarCodes != null && !oldBarCodes.isEmpty()) {
                            for (BarCode oldBarCode : oldBarCodes) {
                                Supplier oldSupplier = SupplierDAO.getInstance().findById(oldBarCode.getSupplier().getId());
                                oldSupplier.getBarCodes().remove(oldBarCode);
                                oldSupplier.setUpdated(true);
                                SupplierDAO.getInstance().createOrUpdate(oldSupplier);

                                oldBarCode.setActive(false);
                                BarcodeDAO.getInstance().createOrUpdate(oldBarCode);
                            }
                        }
                        scannedBarCode.setSupplier(newSupplier);
                        BarcodeDAO.getInstance().createOrUpdate(scannedBarCode);
                    } else {
                        ElementHelper.updateExistingBarcode(scannedBarCode);
                    }
                    SynchroParamHelper.createByElement(newSupplier, response.getControl().getIdOnTablet());
                    break;
                // Same replace-and-link steps as MEALS, applied to a feedstock.
                case FEEDSTOCK:
                    Feedstock newFeedstock = scannedBarCode.getFeedstock();
                    newFeedstock.setUpdated(true);
                    ElementHelper.saveFeedstock(newFeedstock);
                    if (scannedBarCode.getId() == null) {
                        List<BarCode> oldBarCodes = BarcodeDAO.getInstance().findbyBarcodeAndElementListType(scannedBarCode.getBarCode(), EnumElementList.FEEDSTOCK, scannedBarCode.getBarCodeType(), null, null);
                        if (oldBarCodes != null && !oldBarCodes.isEmpty()) {
                            for (BarCode oldBarCode : oldBarCodes) {
                                Feedstock oldFeedstock = FeedstockDAO.getInstance().findById(oldBarCode.getFeedstock().getId());
                                oldFeedstock.getBarCodes().remove(oldBarCode);
                                oldFeedstock.setUpdated(true);
                                FeedstockDAO.getInstance().createOrUpdate(oldFeedstock);

                                oldBarCode.setActive(false);
                                BarcodeDAO.getInstance().createOrUpdate(oldBarCode);
                            }
                        }
                        scannedBarCode.setFeedstock(newFeedstock);
                        BarcodeDAO.getInstance().createOrUpdate(scannedBarCode);
                    } else {
                        ElementHelper.updateExistingBarcode(scannedBarCode);
                    }
                    SynchroParamHelper.createByElement(newFeedstock, response.getControl().getIdOnTablet());
                    break;
                // Same replace-and-link steps as MEALS, applied to a residual.
                case RESIDUAL:
                    Residual newResidual = scannedBarCode.getResidual();
                    newResidual.setUpdated(true);
                    ElementHelper.saveResidual(newResidual);
                    if (scannedBarCode.getId() == null) {
                        List<BarCode> oldBarCodes = BarcodeDAO.getInstance().findbyBarcodeAndElementListType(scannedBarCode.getBarCode(), EnumElementList.RESIDUAL, scannedBarCode.getBarCodeType(), null, null);
                        if (oldBarCodes != null && !oldBarCodes.isEmpty()) {
                            for (BarCode oldBarCode : oldBarCodes) {
                                Residual oldResidual = ResidualDAO.getInstance().findById(oldBarCode.getResidual().getId());
                                oldResidual.getBarCodes().remove(oldBarCode);
                                oldResidual.setUpdated(true);
                                ResidualDAO.getInstance().createOrUpdate(oldResidual);

                                oldBarCode.setActive(false);
                                BarcodeDAO.getInstance().createOrUpdate(oldBarCode);
                            }
                        }
                        scannedBarCode.setResidual(newResidual);
                        BarcodeDAO.getInstance().createOrUpdate(scannedBarCode);
                    } else {
                        ElementHelper.updateExistingBarcode(scannedBarCode);
                    }
                    SynchroParamHelper.createByElement(newResidual, response.getControl().getIdOnTablet());
                    break;
            }
        } else {
            // Generic case for a barcode with no element list type, attached directly to an
            // Element.
            Element newElement = scannedBarCode.getElement();
            newElement.setUpdated(true);
            ElementHelper.saveElement(newElement);
            if (scannedBarCode.getId() == null) {
                // Here the list type filter is null, and the lookup is narrowed by the new
                // element's ElementList instead.
                List<BarCode> oldBarCodes = BarcodeDAO.getInstance().findbyBarcodeAndElementListType(scannedBarCode.getBarCode(), null, scannedBarCode.getBarCodeType(), newElement.getElementList(), null);
                if (oldBarCodes != null && !oldBarCodes.isEmpty()) {
                    for (BarCode oldBarCode : oldBarCodes) {
                        Element oldElement = ElementDAO.getInstance().findById(oldBarCode.getElement().getId());
                        oldElement.getBarCodes().remove(oldBarCode);
                        oldElement.setUpdated(true);
                        ElementDAO.getInstance().createOrUpdate(oldElement);

                        oldBarCode.setActive(false);
                        BarcodeDAO.getInstance().createOrUpdate(oldBarCode);
                    }
                }
                scannedBarCode.setElement(newElement);
                BarcodeDAO.getInstance().createOrUpdate(scannedBarCode);
            } else {
                ElementHelper.updateExistingBarcode(scannedBarCode);
            }
            // As in each typed branch, the sync param is created whether the barcode was new or
            // already stored.
            SynchroParamHelper.createByElement(newElement, response.getControl().getIdOnTablet());
        }
    }
}
