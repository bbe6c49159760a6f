package com.seltaren.eezytrace.beans.controlFormat.provider;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.helper.SynchroParamHelper;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.IEezyEntity;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.mvp.service.AbstractPublished;
import com.seltaren.eezytrace.mvp.service.ChildRecordControlResponsePublished;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for the per-format control providers. Each subclass is bound to exactly one EnumFormat,
 * fixed at construction, and supplies the response building, state rules and fragment for that
 * format. The shared save flow lives here and calls the subclass hooks in a fixed order.
 */
public abstract class AbstractControlFormatProvider {

    protected EnumFormat mEnumFormatControl;

    /**
     * Objects collected during a save so a caller can publish them later. The map is keyed by the
     * publisher, so a second put for the same publisher replaces the earlier object. Entries are
     * never cleared in this class, so they build up across calls on the same instance.
     */
    protected Map<AbstractPublished, Object> mObjectToPublish;

    protected AbstractControlFormatProvider(EnumFormat enumFormat) {
        this.mEnumFormatControl = enumFormat;
        this.mObjectToPublish = new HashMap<AbstractPublished, Object>();
    }

    /**
     * Return if current instance fit the format.
     *
     * @param enumFormat The format to test.
     * @return TRUE if matching the format, FALSE otherwise.
     */
    public boolean isComptatibleFormat(EnumFormat enumFormat) {
        // Identity comparison is enough here because enum constants are singletons. A null
        // argument simply returns false.
        return mEnumFormatControl == enumFormat;
    }

    /**
     * Retrieve enumeration of format control.
     *
     * @return The format control
     */
    public EnumFormat getEnumFormatControl() {
        return mEnumFormatControl;
    }

    /**
     * Retrieve the objects to publish, keyed by their publisher.
     *
     * @return Map of published object.
     */
    public Map<AbstractPublished, Object> getObjectToPublish() {
        // This returns the live map, not a copy, so callers see and can change the provider's own
        // state.
        return mObjectToPublish;
    }

    /**
     * Create or update a ControlResponse instance. Save it to database.
     *
     * @param control        The Control instance.
     * @param controlResp    The ControlResponse instance.
     * @param typeResponse   The type of response.
     * @param response       The entity for related response.
     * @param listParam      List of param to save.
     * @param listEntityData List of related entities to save.
     * @throws PlatformException The PlatformException instance.
     */
    public ControlResponse createOrUpdateResponseOnDatabase(Control control, ControlResponse controlResp, EnumTypeResponse typeResponse, Object response, List<IEezyEntity> listParam, List<IEezyEntity> listEntityData) throws PlatformException {
        // The subclass builds or reuses the response first. A null result skips every save step
        // below and is returned as is.
        ControlResponse value = createOrUpdateResponse(control, controlResp, typeResponse, response);
        if (value != null) {
            // Parameter entities are handled before the response is persisted. This lets an
            // override change the response before it is written.
            if (listParam != null && !listParam.isEmpty()) {
                createOrUpdateParamRelatedEntities(control, value, response, listParam);
            }

            // The control is assigned whenever the response is not already linked to it, including
            // a response that has no control yet.
            if (value.getControl() != control)
                value.setControl(control);

            // A child record is saved before the parent response. Its record is queued for
            // publishing, and this replaces any earlier entry for the same publisher.
            if (value.getRecordResponse() != null) {
                createOrUpdateChildRecordIfExists(value, response);
                mObjectToPublish.put(ChildRecordControlResponsePublished.getInstance(), value.getRecordResponse());
            }

            // The response is written first, and a synchronisation parameter is created from it
            // right after. Data entities further down rely on the response having been saved.
            ControlResponseDAO.getInstance().createOrUpdate(value);
            SynchroParamHelper.createBy(value);

            // The contains check stops the same response from being added twice when an existing
            // one is updated. It relies on how ControlResponse defines equals.
            if (!control.getResponses().contains(value)) {
                control.getResponses().add(value);
            }

            // Data entities come after the save, so overrides can refer to the stored response.
            if (listEntityData != null && !listEntityData.isEmpty()) {
                createOrUpdateDataRelatedEntities(control, value, response, listEntityData);
            }
        }

        // Return the ControlResponse created or updated
        return value;
    }

    /**
     * Create or update a ControlResponseViewBean instance. Save it to database.
     *
     * @param control        The ControlViewBean instance.
     * @param controlResp    The ControlResponseViewBean instance.
     * @param typeResponse   The type of response.
     * @param response       The entity for related response.
     * @param listParam      List of param to save.
     * @param listEntityData List of related entities to save.
     * @throws PlatformException The PlatformException instance.
     */
    public ControlResponseViewBean createOrUpdateResponseViewBeanOnDatabase(ControlViewBean control, ControlResponseViewBean controlResp, EnumTypeResponse typeResponse, Object response, List<IEezyEntity> listParam, List<IEezyEntity> listEntityData) throws PlatformException {
        // This is the view-bean twin of the method above and runs the same steps in the same
        // order. The base hook returns null, so unless a subclass overrides it, nothing is saved
        // and null comes back.
        ControlResponseViewBean value = createOrUpdateResponseViewBean(control, controlResp, typeResponse, response);
        if (value != null) {
            if (listParam != null && !listParam.isEmpty()) {
                createOrUpdateParamRelatedEntities(control, value, response, listParam);
            }

            if (value.getControl() != control)
                value.setControl(control);

            if (value.getRecordResponse() != null) {
                createOrUpdateChildRecordIfExists(value, response);
                mObjectToPublish.put(ChildRecordControlResponsePublished.getInstance(), value.getRecordResponse());
            }

            // Persistence and synchronisation share a single entity created from the bean.
            ControlResponse entity = value.create();
            ControlResponseDAO.getInstance().createOrUpdate(entity);
            SynchroParamHelper.createBy(entity);

            // The membership check here is on the view-bean list. It depends on how
            // ControlResponseViewBean defines equals.
            if (!control.getResponses().contains(value)) {
                control.getResponses().add(value);
            }

            if (listEntityData != null && !listEntityData.isEmpty()) {
                createOrUpdateDataRelatedEntities(control, value, response, listEntityData);
            }
        }

        // Return the ControlResponse created or updated
        return value;
    }

    /**
     * Create or update entity associate related to a control response instance. After all;
     * save it to database and create synchronization parameter for futur synchronization.
     *
     * @param control        Current control.
     * @param controlResp    Response of current control.
     * @param response       Response to set.
     * @param listEntityData List of related entities to save.
     * @throws PlatformException The PlatformException instance.
     */
    public void createOrUpdateParamRelatedEntities(Control control, ControlResponse controlResp,
                                                   Object response, List<IEezyEntity> listEntityData) throws PlatformException {
    }

    /**
     * Create or update entity of parameter associate related to a control response instance. After all;
     * save it to database and create synchronization parameter for futur synchronization.
     *
     * @param controlViewBean        Current control.
     * @param controlRespViewBean    Response of current control.
     * @param response               Response to set.
     * @param listEntityData         List of related entities to save.
     * @throws PlatformException     The PlatformException instance.
     */
    public void createOrUpdateParamRelatedEntities(ControlViewBean controlViewBean,
                                                   ControlResponseViewBean controlRespViewBean,
                                                   Object response, List<IEezyEntity> listEntityData) throws PlatformException {
    }

    /**
     * Create or update entity associate related to a control response instance. After all;
     * save it to database and create synchronization parameter for futur synchronization.
     *
     * @param control        Current control.
     * @param controlResp    Response of current control.
     * @param response       Response to set.
     * @param listEntityData List of related entities to save.
     * @throws PlatformException The PlatformException instance.
     */
    public void createOrUpdateDataRelatedEntities(Control control, ControlResponse controlResp,
                                                  Object response, List<IEezyEntity> listEntityData) throws PlatformException {
    }

    /**
     * Create or update entity of parameter associate related to a control response instance. After all;
     * save it to database and create synchronization parameter for futur synchronization.
     *
     * @param controlViewBean        Current control.
     * @param controlRespViewBean    Response of current control.
     * @param response               Response to set.
     * @param listEntityData         List of related entities to save.
     * @throws PlatformException     The PlatformException instance.
     */
    public void createOrUpdateDataRelatedEntities(ControlViewBean controlViewBean,
                                                  ControlResponseViewBean controlRespViewBean,
                                                  Object response, List<IEezyEntity> listEntityData) throws PlatformException {
    }

    /**
     * Create or update a ControlResponse instance.
     *
     * @param control      The Control instance.
     * @param controlResp  The ControlResponse instance.
     * @param enumTypeResp The type of response.
     * @param response     The entity for related response.
     * @throws PlatformException The PlatformException instance.
     */
    public abstract ControlResponse createOrUpdateResponse(Control control, ControlResponse controlResp, EnumTypeResponse enumTypeResp, Object response) throws PlatformException;

    /**
     * Create or update a ControlResponseViewBean instance.
     *
     * @param control      The ControlViewBean instance.
     * @param controlResp  The ControlResponseViewBean instance.
     * @param enumTypeResp The type of response.
     * @param response     The entity for related response.
     * @throws PlatformException The PlatformException instance.
     */
    public ControlResponseViewBean createOrUpdateResponseViewBean(ControlViewBean control, ControlResponseViewBean controlResp, EnumTypeResponse enumTypeResp, Object response) throws PlatformException {
        // This default returns null, which makes createOrUpdateResponseViewBeanOnDatabase do
        // nothing. A format has to override it to support view beans.
        return null;
    }

    /**
     * Retrieve current state of control.
     *
     * @param controlViewBean Instance of control.
     * @return The associate state.
     * @throws PlatformException The PlatformException instance.
     */
    public abstract EnumControlState getState(ControlViewBean controlViewBean) throws PlatformException;

    /**
     * Retrieve the main responses of a control for a specified domain and control enumeration of types.
     *
     * @param enumTypeControl Of type of control.
     * @param domain          Of the domain.
     * @return Map of responses by data type.
     */
    public abstract Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction enumTypeControl, ControlViewBean domain) throws PlatformException;

    /**
     * Retrieve class of the fragment associate to the format or {@code null}.
     *
     * @return Class of fragment or null.
     */
    public abstract Class<? extends Fragment> getFragmentClass() throws PlatformException;

    /**
     * Create a control response and is associate instance for current control. It's used for bare
     * code response. It's positionned depending on parameter of current control.
     *
     * @param control     Current control instance.
     * @param barcodeVal  Value of the bar code read.
     * @param mytUser     User that scan the barcode.
     * @param barCodeMode The mode of the barcode.
     * @return The ControlResponse define for the current values.
     */
    public abstract ControlResponseViewBean createResponseFromCodeBare(ControlViewBean control, Object barcodeVal, User mytUser, EnumBarCode barCodeMode, ElementList elementsToUser) throws PlatformException, ParseException;


    /**
     * Save the child record of the control response.
     *
     * @param value              The response value.
     * @param newControlResponse Response of current control.
     * @throws PlatformException The PlatformException instance.
     */
    public void createOrUpdateChildRecordIfExists(ControlResponse newControlResponse, Object value) throws PlatformException {
        // The caller only reaches this when getRecordResponse() is non-null. A direct call with no
        // record passes null through to saveRecord. The value argument is ignored.
        RecordHelper.saveRecord(newControlResponse.getRecordResponse());
    }

    /**
     * Save the child record of the control response.
     *
     * @param value              The response value.
     * @param newControlResponse Response of current control.
     * @throws PlatformException The PlatformException instance.
     */
    public void createOrUpdateChildRecordIfExists(ControlResponseViewBean newControlResponse, Object value) throws PlatformException {
        // Converts the record view bean to an entity before saving. This throws
        // NullPointerException if the response has no record.
        RecordHelper.saveRecord(newControlResponse.getRecordResponse().create());
    }
}
