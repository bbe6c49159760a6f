/*
 * Static helpers, holding no state, for the controls of the pre-record phase. They turn an element
 * into its view bean and into the value of an ELEMENT response, decide whether a choice may still
 * change, and write or remove responses in the control view bean and, when asked, in the database.
 * They also set a control's state and copy a chosen element into the record. The caller's save
 * flag ties them to the phase: with it false responses stay in memory; with it true they go
 * through the DAOs and SynchroParamHelper, once the control exists on the tablet.
 */
package com.seltaren.eezytrace.app.helper;

import com.seltaren.eezytrace.beans.controlFormat.ControlFormatFactoryBuilder;
import com.seltaren.eezytrace.beans.controlFormat.provider.AbstractControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.qrcode.ProductSearchWithScanFormatProvider;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.zone.Zone;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.FrequenceViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.RecipeViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.SupplierViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.ZoneViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.FeedstockViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.MealsViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.ResidualViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.ThingViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element.ElementViewBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Rules of the controls of the pre-record phase (the choice of the element, instance or filter a
 * record is about, before its controls). While the record is in that phase their responses are
 * only kept in memory; after it, each change is saved at once.
 */
public final class PreControlHelper {

    private static final Logger mLogger = Logger.getLogger(PreControlHelper.class);

    /**
     * Only static methods; the class is never instantiated.
     */
    private PreControlHelper() {
    }

    /**
     * The view bean of an element, of the kind of its list.
     *
     * @param entity          the element
     * @param enumElementList the kind of its list, null for an element of a custom list
     * @return the view bean, null when there is no element
     */
    public static AbstractViewAuditedDataComponentBean getElementViewBeanFromEntityAndEnum(AbstractAuditedDataComponentEntity entity,
                                                                                        EnumElementList enumElementList) {
        if (entity == null) {
            return null;
        }
        // An explicit kind wins; otherwise the kind is derived from the entity.
        EnumElementList type = enumElementList != null ? enumElementList : EnumElementList.getEnumType(entity);
        if (type == null) {
            // With no kind at all, an Element gets an ElementViewBean and anything else gets null.
            return entity instanceof Element ? new ElementViewBean((Element) entity) : null;
        }
        // Each case casts, so the entity must be of the class its kind names, or a
        // ClassCastException is thrown.
        switch (type) {
            case MEALS:
                return new MealsViewBean((Meals) entity);
            case FEEDSTOCK:
                return new FeedstockViewBean((Feedstock) entity);
            case RESIDUAL:
                return new ResidualViewBean((Residual) entity);
            case THING:
                return new ThingViewBean((Thing) entity);
            case RECIPE:
                return new RecipeViewBean((Recipe) entity);
            case SUPPLIER:
                return new SupplierViewBean((Supplier) entity);
            case FREQUENCE:
                return new FrequenceViewBean((Frequence) entity);
            case ZONE_STANDARD:
            // The three kinds of zone share one view bean.
            case ZONE_STOCKAGE:
            case ZONE_MOBILE:
                return new ZoneViewBean((Zone) entity);
            default:
                return entity instanceof Element ? new ElementViewBean((Element) entity) : null;
        }
    }

    /**
     * Puts the element chosen into the value of an ELEMENT response: "element" (the entity) and
     * "elementType" (the kind of its list).
     *
     * @param enumElementList the kind of the list, null for a custom list
     * @param elementViewBean the element chosen
     * @param values          the value of the response, completed
     */
    public static void updateMapPutElement(EnumElementList enumElementList, AbstractViewAuditedDataComponentBean elementViewBean, Map<String, Object> values) {
        // With a null bean or map, the value is left untouched.
        if (elementViewBean == null || values == null) {
            return;
        }
        try {
            // create() can read the database; when it throws, neither key is put and the error is
            // only logged.
            values.put("element", elementViewBean.create());
            values.put("elementType", enumElementList);
        } catch (DatabaseException e) {
            mLogger.error("Unable to read the element chosen " + elementViewBean.getLabel(), e);
        }
    }

    /**
     * Whether the choice of a pre-record control may still change: always in the pre-record phase;
     * after it, only while the record is not finished, and the main element only while no control of
     * the record has a response.
     */
    public static boolean checkIfControlCanChangeValue(RecordViewBean recordViewBean, TypeControl typeControl, TypeRecord typeRecord) {
        // With no record, or a record still in the pre-record phase, the choice can always change.
        if (recordViewBean == null || recordViewBean.isInPreRecordPhase()) {
            return true;
        }
        // A finished, finalizing or canceled record never allows a change.
        if (recordViewBean.isFinished() || recordViewBean.isBeingFinalized() || recordViewBean.isCanceled()) {
            return false;
        }
        // Trace: a record past the pre-record phase with one response on any CONTROL-phase control
        // can no longer change its main element, while a non-main control still can.
        if (typeControl != null && typeControl.isMain()) {
            for (ControlViewBean controlViewBean : recordViewBean.getControlsByPhase(EnumPhaseTypeControl.CONTROL)) {
                if (controlViewBean.getResponses() != null && !controlViewBean.getResponses().isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Tag of the tab of a pre-record control: "preRecord" and the id of its type of control (the
     * control may not be saved yet).
     */
    public static String getTabTag(ControlViewBean controlViewBean) {
        // The type control id is used when present, else the control's uuid, so a control not
        // saved yet still gets a tag.
        return Constants.TAG_PRE_RECORD + (controlViewBean.getTypeControl() != null ? controlViewBean.getTypeControl().getId() : controlViewBean.getUuid());
    }

    /**
     * Records the value chosen as the response of the control (through the provider of its format);
     * the response is saved when the record has left the pre-record phase.
     *
     * @param controlViewBean the control
     * @param typeResponse    the type of response
     * @param valueResponse   the value (e.g. the map of the element chosen)
     * @param save            true to save the response
     */
    public static void createOrUpdateResponses(ControlViewBean controlViewBean, EnumTypeResponse typeResponse, Object valueResponse, boolean save) throws PlatformException {
        // The provider comes from the factory for the type control, chosen by the control's format
        // code.
        final AbstractControlFormatProvider provider = new ControlFormatFactoryBuilder()
                .createControlFormatFactory(controlViewBean.getTypeControl())
                .getInstanceWithCode(controlViewBean.getFormat());
        // The entity built from the view bean; its responses are searched, and the new response is
        // attached to it.
        final Control control = controlViewBean.create();
        // Only the first existing response of this type is passed on to be updated, or null when
        // there is none.
        final List<ControlResponse> existing = ControlHelper.findControlResponsesByTypeResponse(new ArrayList<>(control.getResponses()), typeResponse);
        ControlResponse response;
        if (typeResponse == EnumTypeResponse.BARCODE && valueResponse instanceof Map) {
            // A code read for the record (the EXTERN component, whose provider takes elements and
            // instances only): its text and its decoded JSON, where the pre-record converter reads
            // them back.
            response = ControlHelper.getControlResponse(control, typeResponse);
            // Both values are cast to String, so the map must hold strings, or nothing, under
            // these keys.
            response.setTextResponse((String) ((Map) valueResponse).get(Constants.BARCODE_RESPONSE_VALUE));
            response.setJsonResponse((String) ((Map) valueResponse).get(Constants.BARCODE_RESPONSE_JSON));
        } else {
            response = provider.createOrUpdateResponse(control, existing == null || existing.isEmpty() ? null : existing.get(0), typeResponse, valueResponse);
        }
        if (response == null && typeResponse == EnumTypeResponse.ELEMENT && valueResponse instanceof Map) {
            // The element lists' providers (LIST, CONVIVES...) make no response of their own: the
            // element chosen is kept as the product search keeps it.
            response = new ProductSearchWithScanFormatProvider(controlViewBean.getTypeControl()).createOrUpdateResponse(control, existing == null || existing.isEmpty() ? null : existing.get(0), typeResponse, valueResponse);
        }
        // When no response was made, the view bean is left as it was.
        if (response == null) {
            return;
        }
        // Written only when asked and when the control already has a tablet id; otherwise the
        // response lives in the view bean alone.
        if (save && control.getIdOnTablet() != null) {
            // The response is linked to its control before it is written, then registered through
            // SynchroParamHelper.
            response.setControl(control);
            ControlResponseDAO.getInstance().createOrUpdate(response);
            SynchroParamHelper.createBy(response);
        }
        final ControlResponseViewBean responseViewBean = new ControlResponseViewBean(response);
        responseViewBean.setControl(controlViewBean);
        final List<ControlResponseViewBean> responses = controlViewBean.getResponses();
        // A response with the same uuid is replaced at its index, keeping the list order (one at
        // index 1 stays at 1); otherwise the new response is appended.
        for (int i = 0; i < responses.size(); i++) {
            if (responses.get(i).getUuid() != null && responses.get(i).getUuid().equals(response.getUuid())) {
                responses.set(i, responseViewBean);
                return;
            }
        }
        responses.add(responseViewBean);
    }

    /**
     * Removes every response of the control; from the database too when asked.
     */
    public static void deleteResponses(ControlViewBean controlViewBean, boolean save) throws PlatformException {
        if (controlViewBean.getResponses() == null) {
            return;
        }
        // Removing through the iterator avoids a ConcurrentModificationException during the loop.
        for (Iterator<ControlResponseViewBean> iterator = controlViewBean.getResponses().iterator(); iterator.hasNext(); ) {
            final ControlResponseViewBean response = iterator.next();
            // Only responses already saved, with a tablet id, are deleted from the database; all
            // of them are removed from the list.
            if (save && response.getIdOnTablet() != null) {
                ControlHelper.deleteResponse(response.create(), false);
            }
            iterator.remove();
        }
    }

    /**
     * Sets the state of the control: leaving ONGOING stamps its end and its user, going back clears
     * them. The control is saved when it is.
     */
    public static void updateState(EnumControlState state, ControlViewBean controlViewBean, User user) throws DatabaseException {
        if (state == null || controlViewBean == null) {
            return;
        }
        // The state entity is read by id; a DatabaseException stops here, before the dates change.
        controlViewBean.setState(ControlStateDAO.getInstance().findById(state.getId()));
        // Any state other than ONGOING stamps the current time and the user; going back to ONGOING
        // clears both.
        if (state != EnumControlState.ONGOING) {
            controlViewBean.setEndDate(new Date());
            controlViewBean.setUser(user);
        } else {
            controlViewBean.setEndDate(null);
            controlViewBean.setUser(null);
        }
        // The saved control is reloaded, and only its state, end date and user are copied onto it,
        // so other changes made in the view bean are not written here.
        if (controlViewBean.getIdOnTablet() != null) {
            final Control control = ControlDAO.getInstance().findById(controlViewBean.getIdOnTablet());
            if (control != null) {
                control.setState(controlViewBean.getState());
                control.setEndDate(controlViewBean.getEndDate());
                control.setUser(controlViewBean.getUser());
                ControlDAO.getInstance().createOrUpdate(control);
            }
        }
    }

    /**
     * @return the pre-record control of the main element of the record, null when there is none
     */
    public static ControlViewBean getPreControlWhereElementIsMain(RecordViewBean recordViewBean) {
        if (recordViewBean == null) {
            return null;
        }
        // The first main control of the phase is returned.
        for (ControlViewBean controlViewBean : recordViewBean.getControlsByPhase(EnumPhaseTypeControl.PRE_RECORD)) {
            if (controlViewBean.isMain()) {
                return controlViewBean;
            }
        }
        return null;
    }

    /**
     * Whether every pre-record control with a list of elements has its element chosen (or, for a
     * control searching instances of that list, its instance).
     */
    public static boolean checkIfAllControlsHasElement(RecordViewBean recordViewBean) {
        if (recordViewBean == null) {
            return false;
        }
        for (ControlViewBean controlViewBean : recordViewBean.getControlsByPhase(EnumPhaseTypeControl.PRE_RECORD)) {
            // Controls without an element list are skipped, and either an ELEMENT or an INSTANCE
            // response is enough; a record with no pre-record controls passes.
            if (controlViewBean.getElementList() != null
                    && ControlHelper.findResponseFromControWithTypeResponse(controlViewBean, EnumTypeResponse.ELEMENT).isEmpty()
                    && ControlHelper.findResponseFromControWithTypeResponse(controlViewBean, EnumTypeResponse.INSTANCE).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes an element chosen after the pre-record phase into the record: the supplier and the
     * frequency whatever the control, the other kinds only from the control of the main element.
     *
     * @param record          the record
     * @param enumElementList the kind of the element, null for an element of a custom list
     * @param element         the element
     * @param isMain          whether it comes from the control of the main element
     */
    public static void setElementInRecord(Record record, EnumElementList enumElementList, AbstractAuditedDataComponentEntity element, boolean isMain) {
        // Supplier and frequency are written whatever isMain is; the other kinds are tested in
        // this order and the first match wins. A null element, or a non-main element of another
        // kind, leaves the record unchanged.
        if (element instanceof Supplier) {
            record.setSupplier((Supplier) element);
        } else if (element instanceof Frequence) {
            record.setFrequence((Frequence) element);
        } else if (isMain) {
            if (element instanceof Meals) {
                record.setMeals((Meals) element);
            } else if (element instanceof Feedstock) {
                record.setFeedstocks((Feedstock) element);
            } else if (element instanceof Residual) {
                record.setResidual((Residual) element);
            } else if (element instanceof Thing) {
                record.setThing((Thing) element);
            } else if (element instanceof Recipe) {
                record.setRecipe((Recipe) element);
            } else if (element instanceof Zone) {
                record.setZone((Zone) element);
            } else if (element instanceof Element) {
                record.setElement((Element) element);
            }
        }
    }
}
