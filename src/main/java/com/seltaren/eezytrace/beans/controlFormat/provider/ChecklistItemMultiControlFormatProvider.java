/*
 * Supplies the CHECKLIST_MEDIA control format: it shows controls in MultiElementChecklistFragment,
 * reports the boolean answer as the main response, and works out the control state from its NA and
 * boolean responses. The two createOrUpdate methods follow the same branches, one for view beans
 * and one for ControlResponse entities. TEXT and PHOTO build a new response on each call. BOOLEAN
 * and NA reuse the old response when one is given, and each clears the other's value so one
 * response never holds both. PHOTO calls also queue the control's uuid in the inherited
 * mObjectToPublish so the media get published, and createOrUpdateDataRelatedEntities saves the
 * pending File entities.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.multi.MultiElementChecklistFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.database.dao.core.FileDAO;
import com.seltaren.eezytrace.models.IEezyEntity;
import com.seltaren.eezytrace.models.common.TypeResponse;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.mvp.service.MediasInControlResponsePublished;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChecklistItemMultiControlFormatProvider extends AbstractControlFormatProvider {


    public ChecklistItemMultiControlFormatProvider() {
        // Binds this provider to EnumFormat.CHECKLIST_MEDIA through the superclass constructor.
        super(EnumFormat.CHECKLIST_MEDIA);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        return super.isComptatibleFormat(format);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return MultiElementChecklistFragment.class;
    }

    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction dataTypeTypeControlTypeAction, ControlViewBean control) throws PlatformException {

        // The map holds at most one entry, BOOLEAN mapped to the first boolean response's value,
        // and stays empty when the control has no boolean response; NA responses are not reported
        // here.
        Map<EnumDataType, Object> mapTemp = new HashMap<EnumDataType, Object>();
        for (ControlResponseViewBean responseDto : control.getResponses()) {
            if (responseDto.getTypeResponse().getId() == EnumTypeResponse.BOOLEAN.getId()) {
                mapTemp.put(EnumDataType.BOOLEAN, responseDto.getBoolResponse());
                // Stopping at the first match means any later boolean response in the list is
                // ignored.
                break;
            }
        }
        return mapTemp;
    }

    @Override
    public EnumControlState getState(ControlViewBean control) throws PlatformException {
        List<ControlResponseViewBean> responses = control.getResponses();
        List<ControlResponseViewBean> controlResponseNA = ControlHelper.findControlResponsesByTypeResponseViewBean(responses, EnumTypeResponse.NA);
        List<ControlResponseViewBean> controlResponseBoolean = ControlHelper.findControlResponsesByTypeResponseViewBean(responses, EnumTypeResponse.BOOLEAN);

        // Decision order: no responses gives FAILURE; any NA response gives UNSPECIFIED; no NA and
        // no boolean (for example only a photo or text) gives ONGOING; otherwise the state stored
        // on the control is used. Example: responses [PHOTO, BOOLEAN] lead to the control's own
        // state, and [BOOLEAN, NA] give UNSPECIFIED.
        EnumControlState state = EnumControlState.FAILURE;
        if (responses == null || responses.isEmpty()) {
            state = EnumControlState.FAILURE;
        } else if (controlResponseNA.isEmpty()) {
            if (controlResponseBoolean.isEmpty()) {
                state = EnumControlState.ONGOING;
            } else {
                // Turns the control's stored state id back into the enum value.
                state = EnumControlState.getState(control.getState().getId());
            }
        } else {
            state = EnumControlState.UNSPECIFIED;
        }
        return state;
    }

    @Override
    public void createOrUpdateDataRelatedEntities(Control control, ControlResponse newResponse,
                                                  Object mapDataObject, List<IEezyEntity> entitiesOnWaitingForPublish) throws PlatformException {
        //Enregistre les fichiers en attente de publication.
        for (IEezyEntity entity : entitiesOnWaitingForPublish) {
            // Only File entities from the waiting list are written through FileDAO; entities of
            // any other kind are passed over.
            if (entity instanceof File) {
                FileDAO.getInstance().createOrUpdate((File) entity);
            }
        }
    }

    @Override
    public ControlResponseViewBean createOrUpdateResponseViewBean(ControlViewBean control, ControlResponseViewBean oldResponse, EnumTypeResponse responseType, Object dataToSave) throws PlatformException {
        ControlResponseViewBean newResponse = null;

        // Null data is rejected with code 50 before the type is checked, even for NA, whose branch
        // never reads the value.
        if (dataToSave == null) {
            throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
        }

        // The TypeResponse for the requested type is loaded once and used by whichever branch
        // creates a new bean.
        TypeResponse typeResponse = TypeResponseDAO.getInstance().findById(responseType.getId());
        if (responseType.equals(EnumTypeResponse.TEXT)) {
            // oldResponse is not reused for TEXT or PHOTO, so each call yields a fresh bean
            // attached to the control.
            newResponse = new ControlResponseViewBean(control, typeResponse);
            if (dataToSave instanceof String) {
                newResponse.setTextResponse((String) dataToSave);
            } else {
                throw new PlatformException(55, "The response must be of type String for type TEXT");
            }
        } else if (responseType.equals(EnumTypeResponse.PHOTO)) {
            newResponse = new ControlResponseViewBean(control, typeResponse);
            if (dataToSave instanceof byte[]) {
                // The bean is turned into an entity with create() and passed with the bytes to
                // ControlHelper.createDataFile, and the entity that comes back is loaded into the
                // same bean through fill.
                newResponse.fill(ControlHelper.createDataFile(newResponse.create(), (byte[]) dataToSave));
                // Records the control's uuid under the MediasInControlResponsePublished instance
                // so the photo is included in what this provider hands on for publishing.
                mObjectToPublish.put(MediasInControlResponsePublished.getInstance(), control.getUuid());
            } else {
                throw new PlatformException(55, "The response must be of type byte[] for type PHOTO");
            }
        } else if (responseType.equals(EnumTypeResponse.BOOLEAN)) {
            // Reusing the old response lets a changed answer update the same response in place; a
            // non-Boolean value fails the cast with ClassCastException rather than a
            // PlatformException.
            newResponse = oldResponse;
            if (newResponse == null) {
                newResponse = new ControlResponseViewBean(control, typeResponse);
            }
            newResponse.setBoolResponse((Boolean) dataToSave);
            // Clearing the NA flag and setting the type back to BOOLEAN turns a reused NA response
            // into a boolean one, which keeps getState's NA test in line with the latest answer.
            newResponse.setNaResponse(null);
            newResponse.setTypeResponse(TypeResponseDAO.getInstance().findById(EnumTypeResponse.BOOLEAN.getId()));
        } else if (responseType.equals(EnumTypeResponse.NA)) {
            newResponse = oldResponse;
            if (newResponse == null) {
                newResponse = new ControlResponseViewBean(control, typeResponse);
            }

            // The value of dataToSave is never read for NA; only its non-null check above matters,
            // and the stored boolean is cleared.
            newResponse.setBoolResponse(null);
            newResponse.setNaResponse(true);
            newResponse.setTypeResponse(TypeResponseDAO.getInstance().findById(EnumTypeResponse.NA.getId()));
        } else {
            // Any other response type is rejected with code 55.
            throw new PlatformException(55, "The type of response must be PHOTO, AUDIO or TEXT");
        }

        return newResponse;
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse oldResponse,
                                                  EnumTypeResponse responseType, Object dataToSave) throws PlatformException {
        // Same branches as the view-bean method above, but building ControlResponse entities; here
        // the PHOTO result is whatever ControlHelper.createDataFile returns.
        ControlResponse newResponse = null;

        if (dataToSave == null) {
            throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
        }

        TypeResponse typeResponse = TypeResponseDAO.getInstance().findById(responseType.getId());
        if (responseType.equals(EnumTypeResponse.TEXT)) {
            newResponse = new ControlResponse(control, typeResponse);
            if (dataToSave instanceof String) {
                newResponse.setTextResponse((String) dataToSave);
            } else {
                throw new PlatformException(55, "The response must be of type String for type TEXT");
            }
        } else if (responseType.equals(EnumTypeResponse.PHOTO)) {
            newResponse = new ControlResponse(control, typeResponse);
            if (dataToSave instanceof byte[]) {
                // The entity returned by createDataFile takes the place of the one just built.
                newResponse = ControlHelper.createDataFile(newResponse, (byte[]) dataToSave);
                mObjectToPublish.put(MediasInControlResponsePublished.getInstance(), control.getUuid());
            } else {
                throw new PlatformException(55, "The response must be of type byte[] for type PHOTO");
            }
        } else if (responseType.equals(EnumTypeResponse.BOOLEAN)) {
            newResponse = oldResponse;
            if (newResponse == null) {
                newResponse = new ControlResponse(control, typeResponse);
            }
            newResponse.setBoolResponse((Boolean) dataToSave);
            // As in the bean path, clearing NA and resetting the type turn a reused NA response
            // into a boolean response.
            newResponse.setNAResponse(null);
            newResponse.setTypeResponse(TypeResponseDAO.getInstance().findById(EnumTypeResponse.BOOLEAN.getId()));
        } else if (responseType.equals(EnumTypeResponse.NA)) {
            newResponse = oldResponse;
            if (newResponse == null) {
                newResponse = new ControlResponse(control, typeResponse);
            }

            newResponse.setBoolResponse(null);
            // Marks the response as NA and drops any boolean value; dataToSave itself is not read.
            newResponse.setNAResponse(true);
            newResponse.setTypeResponse(TypeResponseDAO.getInstance().findById(EnumTypeResponse.NA.getId()));
        } else {
            throw new PlatformException(55, "The type of response must be PHOTO, AUDIO or TEXT");
        }

        return newResponse;
    }

    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean control, Object responseObject, User userLoggeddIn, EnumBarCode typeCode, ElementList elementList) throws PlatformException, ParseException {
        // Always returns null, so this format builds no response from a scanned code.
        return null;
    }

}
