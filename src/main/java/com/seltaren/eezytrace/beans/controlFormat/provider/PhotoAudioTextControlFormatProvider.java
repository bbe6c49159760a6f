/*
 * Supplies the photo, audio and text control format: it names PhotoAudioTextFragment as the
 * screen, reports the control's state and turns raw input into ControlResponse objects.
 * createOrUpdateResponse checks the response type, then fills either a text value or a file-backed
 * audio or photo response through ControlHelper.createDataFile. Synchronised File entities are
 * attached to the response afterwards in createOrUpdateDataRelatedEntities.
 * getMainResponseFromControl exposes only the photo responses, while getState treats a response of
 * any type as success.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.control.PhotoAudioTextFragment;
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
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.IEezyEntity;
import com.seltaren.eezytrace.models.common.TypeResponse;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoAudioTextControlFormatProvider extends AbstractControlFormatProvider {
    public PhotoAudioTextControlFormatProvider() {
        // Registers this provider under EnumFormat.PHOTO_AUDIO_TEXTE; the base class uses that
        // value when isComptatibleFormat is asked, and the override below only delegates to it.
        super(EnumFormat.PHOTO_AUDIO_TEXTE);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        return super.isComptatibleFormat(format);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return PhotoAudioTextFragment.class;
    }

    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction dataTypeTypeControlTypeAction, ControlViewBean control) throws PlatformException {
        List<ControlResponseViewBean> responses = new ArrayList<>();
        Map<EnumDataType, Object> sortedResponses = new HashMap<>();

        // Keeps only PHOTO responses by comparing type ids, so AUDIO and TEXT responses of the
        // same control are left out of the result.
        for (ControlResponseViewBean response : control.getResponses()){
            if (response.getTypeResponse().getId() == EnumTypeResponse.PHOTO.getId()){
                responses.add(response);
            }
        }

        // The PHOTO key is added only when at least one photo was found, so a control with no
        // photos gives an empty map rather than an empty list.
        if (!responses.isEmpty()) {
            sortedResponses.put(EnumDataType.PHOTO,responses);
        }

        return sortedResponses;
    }

    @Override
    public EnumControlState getState(ControlViewBean control) throws PlatformException {
        EnumControlState state = EnumControlState.ONGOING;
        // Any response of any type moves the control from ONGOING to SUCCESS. For example, a
        // single TEXT response is enough, and a null or empty list stays ONGOING.
        if (control.getResponses()!=null && !control.getResponses().isEmpty()){
            state = EnumControlState.SUCCESS;
        }

        return state;
    }

    @Override
    public void createOrUpdateDataRelatedEntities(Control control, ControlResponse controlResponse, Object data, List<IEezyEntity> synchronizedObjects) throws PlatformException {
        // Each File entity among the synchronised objects is saved, set on the response and the
        // response saved again. With two File entities, the response is saved twice and ends up
        // pointing at the second file.
        for (IEezyEntity entity : synchronizedObjects) {
            if (entity instanceof File){
                FileDAO.getInstance().createOrUpdate((File) entity);
                controlResponse.setFile((File) entity);
                ControlResponseDAO.getInstance().createOrUpdate(controlResponse);
            }
        }
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse controlResponse, EnumTypeResponse enumTypeResponse, Object data) throws PlatformException {
        ControlResponse controlResponseToReturn = null;

        // A null payload is rejected with code 50 before anything is looked up; every other bad
        // input below uses code 55.
        if (data == null) {
            throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
        }
        if (controlResponse != null) {
            controlResponseToReturn = controlResponse;
        } else {
            controlResponseToReturn = ControlHelper.getControlResponse(control, enumTypeResponse);
        }

        if (!enumTypeResponse.equals(EnumTypeResponse.PHOTO) && !enumTypeResponse.equals(EnumTypeResponse.AUDIO) && !enumTypeResponse.equals(EnumTypeResponse.TEXT)) {
            throw new PlatformException(55, "The type of response must be an PHOTO, an AUDIO or an TEXT.");
        }
        // The TypeResponse entity loaded here is only used when a brand-new ControlResponse has to
        // be built in one of the branches below.
        TypeResponse typeResponse = TypeResponseDAO.getInstance().findById(enumTypeResponse.getId());

        if (enumTypeResponse.equals(EnumTypeResponse.TEXT)) {
            // A response passed in by the caller is reused and only its value changes. Without
            // one, a new response is created for this control and type.
            if (controlResponse == null) {
                controlResponseToReturn = new ControlResponse(control, typeResponse);
            }
            if (data instanceof String) {
                String text = (String) data;
                controlResponseToReturn.setTextResponse(text);
            } else {
                throw new PlatformException(55, "The response must be of type String for type TEXT");
            }
        } else if (enumTypeResponse.equals(EnumTypeResponse.AUDIO)) {
            if (controlResponse == null) {
                controlResponseToReturn = new ControlResponse(control, typeResponse);
            }
            if (data instanceof Map) {
                // Audio input is a map holding the bytes under "datas" and an optional Float under
                // "duration". A value of the wrong Java type in either key fails with a
                // ClassCastException rather than a PlatformException.
                Map<String, Object> audioData = (Map<String, Object>) data;
                byte[] byteTab = (byte[]) (audioData.get("datas") != null ? audioData.get("datas") : null);
                if (byteTab == null) {
                    throw new PlatformException(55, "The response must be of type byte[] in keys datas");
                }
                // The duration is stored as the numeric response only when present; for example,
                // 3.5f gives setNumResponse(3.5f), and a missing key leaves the previous numeric
                // value untouched.
                Float duration = audioData.get("duration") != null ? (Float) audioData.get("duration") : null;
                // The response returned by ControlHelper.createDataFile replaces the working one,
                // so the duration set next lands on that returned object.
                controlResponseToReturn = ControlHelper.createDataFile(controlResponseToReturn, byteTab);
                if (duration != null) {
                    controlResponseToReturn.setNumResponse(duration);
                }
            } else {
                throw new PlatformException(55, "The response must be of type MAP for type AUDIO with 2 keys datas and duration");
            }
        } else if (enumTypeResponse.equals(EnumTypeResponse.PHOTO)) {
            if (controlResponse == null) {
                controlResponseToReturn = new ControlResponse(control, typeResponse);
            }
            if (data instanceof byte[]) {
                // Photo input must be the raw byte array itself. As with audio, the object
                // returned by createDataFile becomes the response handed back.
                controlResponseToReturn = ControlHelper.createDataFile(controlResponseToReturn, (byte[]) data);
            } else {
                throw new PlatformException(55, "The response must be of type byte[] for type PHOTO");
            }
        } else {
            throw new PlatformException(55, "The type of response must be PHOTO, AUDIO or TEXT");
        }

        return controlResponseToReturn;
    }

    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean controlViewBean, Object object, User user, EnumBarCode enumBarCode, ElementList selectedTeam) throws PlatformException, ParseException {
        // Barcode scans produce no response for this format; callers receive null.
        return null;
    }


}
