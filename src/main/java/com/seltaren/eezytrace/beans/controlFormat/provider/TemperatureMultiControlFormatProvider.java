/*
 * Handles temperature readings taken across several elements for one control, shown by
 * MultiElementTemperatureNewFragment. createOrUpdateResponse takes a Filter for the ELEMENT type,
 * or a map of reading values for the TEMPERATURE type. For a map, it reuses the stored response
 * for the same control, type and element and fills in either a reading or a maintenance entry. It
 * may also attach a child record, whose uuid is placed in the inherited mObjectToPublish.
 * getMainResponseFromControl reads back the first temperature response, and getState only tells
 * whether any response exists.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.multi.MultiElementTemperatureNewFragment;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.enums.EnumZoneType;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.common.TypeResponse;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.zone.Zone;
import com.seltaren.eezytrace.mvp.service.ChildRecordControlResponsePublished;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemperatureMultiControlFormatProvider extends AbstractControlFormatProvider {
    public TemperatureMultiControlFormatProvider() {
        super(EnumFormat.TEMPERATURE_MULTI);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat enumFormat) {
        return super.isComptatibleFormat(enumFormat);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return MultiElementTemperatureNewFragment.class;
    }

    /**
     * Takes the first response whose type id matches TEMPERATURE. Its number goes under FLOAT and
     * its text under STRING; that text is the unit for a reading or the comment for a maintenance
     * entry. The break ignores any later temperature responses, and with none the map stays empty.
     */
    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction dataTypeTypeControlTypeAction, ControlViewBean controlViewBean) throws PlatformException {
        Map<EnumDataType, Object> mapDuponse = new HashMap<>();

        List<ControlResponseViewBean> responseViewBeans = controlViewBean.getResponses();

        for(ControlResponseViewBean response: responseViewBeans){
            if(response.getTypeResponse().getId() == EnumTypeResponse.TEMPERATURE.getId()){
                mapDuponse.put(EnumDataType.FLOAT, response.getNumResponse());
                mapDuponse.put(EnumDataType.STRING, response.getTextResponse());
                break;
            }
        }

        return mapDuponse;
    }

    /**
     * Returns FAILURE when the responses list is null or empty, and ONGOING otherwise. This method
     * never returns SUCCESS.
     */
    @Override
    public EnumControlState getState(ControlViewBean controlViewBean) throws PlatformException {
        EnumControlState controlState = EnumControlState.FAILURE;

        List<ControlResponseViewBean> responses = controlViewBean.getResponses();

        if(responses != null && !responses.isEmpty()){
            controlState = EnumControlState.ONGOING;
        }

        return controlState;
    }

    /**
     * A null response is rejected with code 50. Types other than TEMPERATURE and ELEMENT return
     * null without throwing, and the controlResponse argument is not read.
     */
    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse controlResponse, EnumTypeResponse typeResponse, Object response) throws PlatformException {
        if(response == null){
            throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
        }

        if(typeResponse.equals(EnumTypeResponse.TEMPERATURE) || typeResponse.equals(EnumTypeResponse.ELEMENT)){
            ControlResponse dataResponse = null;

            if(typeResponse.equals(EnumTypeResponse.ELEMENT)){
                TypeResponse type = TypeResponseDAO.getInstance().findById(typeResponse.getId());

                dataResponse = new ControlResponse(control, type);

                // For ELEMENT a new response is always built, and the value must be a Filter; any
                // other object makes this cast throw ClassCastException.
                Filter filterResponse = (Filter) response;

                dataResponse.setFilter(filterResponse);
            }else{
                // For TEMPERATURE the value must be a map with string keys: "element",
                // "temperature", "temperatureUnit", "device_infos", "iot_data",
                // "temperatureMaintenance", "temperatureMaintenanceComment" and "child_record".
                Map<String, Object> mapResponse = (Map<String, Object>) response;

                // Looks up responses already saved for this control, type and element, so a second
                // reading of the same element updates the saved response instead of adding one.
                List<ControlResponse> controlResponses = ControlResponseDAO.getInstance().findByControlAndTypeAndProduct(control, typeResponse, (AbstractAuditedDataComponentEntity) mapResponse.get("element"));

                if(controlResponses != null && !controlResponses.isEmpty()){
                    // When several responses match, only the first in the returned list is
                    // updated.
                    dataResponse = controlResponses.get(0);
                }else {
                    TypeResponse type = TypeResponseDAO.getInstance().findById(typeResponse.getId());

                    dataResponse = new ControlResponse(control, type);

                    // A new response is linked to the element according to its concrete class. A
                    // plain Element gets no element type. A Zone whose type is none of the three
                    // listed also keeps its element type unset.
                    if(mapResponse.get("element") instanceof Feedstock){
                        dataResponse.setFeedstock((Feedstock) mapResponse.get("element"));
                        dataResponse.setElementType(EnumElementList.FEEDSTOCK);
                    }else if(mapResponse.get("element") instanceof Meals){
                        dataResponse.setMeals((Meals) mapResponse.get("element"));
                        dataResponse.setElementType(EnumElementList.MEALS);
                    }else if(mapResponse.get("element") instanceof Element){
                        dataResponse.setElement((Element) mapResponse.get("element"));
                    }else if(mapResponse.get("element") instanceof Zone){
                        dataResponse.setZone((Zone) mapResponse.get("element"));

                        // EnumZoneType.findById maps the zone's type id to a zone-type constant.
                        EnumZoneType enumZoneType = EnumZoneType.findById(((Zone)mapResponse.get("element")).getType().getId());

                        if(enumZoneType == EnumZoneType.ZONE_STANDARD){
                            dataResponse.setElementType(EnumElementList.ZONE_STANDARD);
                        }else if(enumZoneType == EnumZoneType.ZONE_STOCKAGE){
                            dataResponse.setElementType(EnumElementList.ZONE_STOCKAGE);
                        }else if(enumZoneType == EnumZoneType.ZONE_MOBILE){
                            dataResponse.setElementType(EnumElementList.ZONE_MOBILE);
                        }
                    }
                }

                // With a temperature, the response becomes a reading: the value goes in the number
                // field and the unit in the text field. For the JSON field, device_infos is
                // preferred over iot_data. If neither is present, the JSON is cleared so that data
                // from a reused response does not linger.
                if(mapResponse.get("temperature") != null) {
                    dataResponse.setNumResponse((Float) mapResponse.get("temperature"));
                    dataResponse.setTextResponse((String) mapResponse.get("temperatureUnit"));

                    if(mapResponse.get("device_infos") != null){
                        dataResponse.setJsonResponse((String) mapResponse.get("device_infos"));
                    }else if(mapResponse.get("iot_data") != null){
                        dataResponse.setJsonResponse((String) mapResponse.get("iot_data"));
                    }else{
                        dataResponse.setJsonResponse(null);
                    }
                }else{
                    // Without a temperature, the response becomes a maintenance entry. The number
                    // is cleared, the boolean flag and the comment are stored, and device_infos is
                    // copied even when it is null.
                    dataResponse.setNumResponse((Float) null);
                    dataResponse.setBoolResponse((Boolean) mapResponse.get("temperatureMaintenance"));
                    dataResponse.setJsonResponse((String) mapResponse.get("device_infos"));
                    dataResponse.setTextResponse((String)mapResponse.get("temperatureMaintenanceComment"));
                }

                // A child record is created from its view bean and linked to the response. Its
                // uuid is put into mObjectToPublish under the ChildRecordControlResponsePublished
                // instance.
                if(mapResponse.get("child_record") != null){
                    RecordViewBean recordViewBean = (RecordViewBean) mapResponse.get("child_record");

                    dataResponse.setRecordResponse(recordViewBean.create());

                    mObjectToPublish.put(ChildRecordControlResponsePublished.getInstance(), recordViewBean.getUuid());
                }
            }

            return dataResponse;
        }

        return null;
    }

    /**
     * Returns null, so a barcode scan yields no response for this format.
     */
    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean controlViewBean, Object listParams, User currentuser, EnumBarCode typeCodeBar, ElementList elementListScannedBar) throws PlatformException, ParseException {

        return null;
    }
}
