/*
 * Supplies the CHECKLIST control format: it uses MultiElementChecklistFragment, reports the first
 * boolean or NA answer, and counts a control as ongoing once it has any response. Responses come
 * in as a Map whose keys are the strings "element", "na", "RESPONSE_JSON", "NUMBER" and
 * "child_record" plus the enum key EnumDataType.BOOLEAN. Both create paths look for an existing
 * response by control, type and element and create one only when none matches, so each element
 * keeps a single response. The entity path accepts only BOOLEAN and may attach a child record.
 * createOrUpdateChildRecordIfExists then deletes the child record's checklist-media responses
 * marked as deleted and saves the record already set on the response.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.multi.MultiElementChecklistFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.common.TypeResponse;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.zone.Zone;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChecklistMultiControlFormatProvider extends AbstractControlFormatProvider {


    public ChecklistMultiControlFormatProvider() {
        // Binds this provider to EnumFormat.CHECKLIST through the superclass constructor.
        super(EnumFormat.CHECKLIST);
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

        Map<EnumDataType, Object> mapTemp = new HashMap<EnumDataType, Object>();
        // Whichever of a BOOLEAN or NA response comes first in the list decides the single entry.
        // Example: responses [NA, BOOLEAN] give {NA: naResponse}.
        for (ControlResponseViewBean responseDto : control.getResponses()) {
            if (responseDto.getTypeResponse().getId() == EnumTypeResponse.BOOLEAN.getId()) {
                mapTemp.put(EnumDataType.BOOLEAN, responseDto.getBoolResponse());
                break;
            } else if (responseDto.getTypeResponse().getId() == EnumTypeResponse.NA.getId()) {
                mapTemp.put(EnumDataType.NA, responseDto.getNaResponse());
                break;
            }
        }
        return mapTemp;
    }

    @Override
    public EnumControlState getState(ControlViewBean control) throws PlatformException {
        List<ControlResponseViewBean> controlResponses = control.getResponses();


        // Only two outcomes are possible here: FAILURE for a null or empty list and ONGOING
        // otherwise.
        EnumControlState state = EnumControlState.FAILURE;
        if (controlResponses == null || controlResponses.isEmpty()) {
            state = EnumControlState.FAILURE;
        } else {
            state = EnumControlState.ONGOING;
        }
        return state;
    }

    @Override
    public ControlResponseViewBean createOrUpdateResponseViewBean(ControlViewBean control, ControlResponseViewBean oldResponse, EnumTypeResponse responseType, Object dataToSave) throws PlatformException {
        // The lookup and creation below run only when the caller passes no old response.
        ControlResponseViewBean newResponse = oldResponse;
        if (dataToSave == null) {
            throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
        }

        // Unchecked cast: data that is not a Map fails with ClassCastException.
        Map<Object, Object> data = (Map<Object, Object>) dataToSave;

        if (newResponse == null) {
            //Si l'élément est récupéré depuis le formulaire, on va le rechercher pour l'associer dans la réponse.
            List<ControlResponseViewBean> controlResponses = ControlHelper.findByControlAndTypeAndProduct(control, responseType, (AbstractAuditedDataComponentEntity) data.get("element"));
            if (controlResponses != null && !controlResponses.isEmpty()) {
                // Only the first matching response is updated, which keeps one response per
                // control, type and element.
                newResponse = controlResponses.get(0);
            } else {
                // The TypeResponse is built from the id alone here, while the entity path loads it
                // through TypeResponseDAO.
                TypeResponse typeResponse = new TypeResponse(responseType.getId());
                newResponse = new ControlResponseViewBean(control, typeResponse);
                // The bean is linked only to an Element; other kinds of element are not set on a
                // new bean.
                if (data.get("element") instanceof Element) {
                    newResponse.setElement((Element) data.get("element"));
                }
            }
        }

        // Each setter takes whatever the map holds, so a missing key sets that field to null; the
        // boolean must be stored under EnumDataType.BOOLEAN, not a string key.
        newResponse.setBoolResponse((Boolean) data.get(EnumDataType.BOOLEAN));
        newResponse.setNaResponse((Boolean) data.get("na"));
        newResponse.setJsonResponse((String) data.get("RESPONSE_JSON"));
        newResponse.setNumResponse((Float) data.get("NUMBER"));
        // The child record is only replaced when the map carries one, so a reused response keeps
        // its earlier record otherwise.
        if (data.get("child_record") != null) {
            newResponse.setRecordResponse((RecordViewBean) data.get("child_record"));
        }

        return newResponse;
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse oldResponse,
                                                  EnumTypeResponse responseType, Object dataToSave) throws PlatformException {
        ControlResponse newResponse = null;

        if (dataToSave == null) {
            throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
        } else if (!responseType.equals(EnumTypeResponse.BOOLEAN)) {
            return newResponse;
        }

        Map<Object, Object> data = (Map<Object, Object>) dataToSave;

        //Si l'élément est récupéré depuis le formulaire, on va le rechercher pour l'associer dans la réponse.
        List<ControlResponse> controlResponses = ControlResponseDAO.getInstance().findByControlAndTypeAndProduct(control, responseType, (AbstractAuditedDataComponentEntity) data.get("element"));
        if (controlResponses != null && !controlResponses.isEmpty()) {
            newResponse = controlResponses.get(0);
        } else {
            // A new entity gets its TypeResponse loaded through the DAO.
            TypeResponse typeResponse = TypeResponseDAO.getInstance().findById(responseType.getId());
            newResponse = new ControlResponse(control, typeResponse);

            // The new response is linked as feedstock, element or zone depending on the element's
            // class; any other kind leaves it unlinked.
            if (data.get("element") instanceof Feedstock) {
                newResponse.setFeedstock((Feedstock) data.get("element"));
            } else if (data.get("element") instanceof Element) {
                newResponse.setElement((Element) data.get("element"));
            } else if (data.get("element") instanceof Zone) {
                newResponse.setZone((Zone) data.get("element"));
            }
        }

        // Same copying as the bean path: missing keys clear the matching fields.
        newResponse.setBoolResponse((Boolean) data.get(EnumDataType.BOOLEAN));
        newResponse.setNAResponse((Boolean) data.get("na"));
        newResponse.setJsonResponse((String) data.get("RESPONSE_JSON"));
        newResponse.setNumResponse((Float) data.get("NUMBER"));
        if (data.get("child_record") != null) {
            // The child record bean is turned into an entity with create() before being attached.
            newResponse.setRecordResponse(((RecordViewBean) data.get("child_record")).create());
        }
        return newResponse;
    }

    @Override
    public void createOrUpdateChildRecordIfExists(ControlResponse controlResponse, Object responseObject) throws PlatformException {
        Map<Object, Object> data;
        // Response objects that are not a Map are skipped and nothing is saved.
        if (responseObject instanceof Map) {
            data = (Map<Object, Object>) responseObject;

            if (data.get("child_record") != null) {

                // Fetches the CHECKLIST_MEDIA control of the child record and walks its responses
                // so that those marked deleted are removed from storage.
                List<ControlResponseViewBean> responsesNonSuccess = ControlHelper.getControlFormat((RecordViewBean) data.get("child_record"), EnumFormat.CHECKLIST_MEDIA).getResponses();
                for (ControlResponseViewBean controlResponse2 : responsesNonSuccess) {
                    if (controlResponse2.isDeleted()) {
                        // Each deleted bean is turned into an entity and passed to
                        // ControlHelper.deleteResponse with true.
                        ControlHelper.deleteResponse(controlResponse2.create(), true);
                    }
                }

                // Saves the record already on controlResponse, which createOrUpdateResponse sets
                // from the same child_record entry, not the bean taken from the map.
                RecordHelper.saveRecord(controlResponse.getRecordResponse());
            }

        }
    }

    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean control, Object responseObject, User userLoggeddIn, EnumBarCode typeCode, ElementList elementList) throws PlatformException, ParseException {
        // Always returns null, so this format builds no response from a scanned code.
        return null;
    }

}
