/*
 * Provides the temperature-and-maintenance control format. The control is shown in
 * TemperatureFragment. A reading is stored either as a TEMPERATURE response holding a value and
 * its unit, or as a MAINTENANCE response holding a boolean, and both are read back as a map keyed
 * by data type. getState works out the control's state from those stored responses by grading the
 * temperature against the control's min/max bounds and tolerances, according to its conformity
 * level. createResponseFromCodeBare grades a scanned value the same way and writes the state, user
 * and end date straight onto the control view.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.temperature;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.control.TemperatureFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.controlFormat.provider.AbstractControlFormatProvider;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.models.common.ControlState;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemperatureMaintenanceControlFormatProvider extends AbstractControlFormatProvider {


    public TemperatureMaintenanceControlFormatProvider() {
        super(EnumFormat.TEMPERATURE_MAINTENANCE);
    }

    /**
     * Delegates to the base check and adds no extra format.
     */
    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        return super.isComptatibleFormat(format);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return TemperatureFragment.class;
    }

    /**
     * Scans every response, so when two responses share a type the later one overwrites the
     * earlier map entry. A temperature fills FLOAT with its value and STRING with its unit text, a
     * maintenance response fills BOOLEAN, and a control with neither yields an empty map.
     */
    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction dataTypeTypeControlTypeAction, ControlViewBean controlViewBean) throws PlatformException {
        Map<EnumDataType, Object> mapValue = new HashMap<>();
        for (ControlResponseViewBean response : controlViewBean.getResponses()) {
            if (response.getTypeResponse().getId() == EnumTypeResponse.TEMPERATURE.getId()) {
                mapValue.put(EnumDataType.FLOAT, response.getNumResponse());
                mapValue.put(EnumDataType.STRING, response.getTextResponse());
            }
            if (response.getTypeResponse().getId() == EnumTypeResponse.MAINTENANCE.getId()) {
                mapValue.put(EnumDataType.BOOLEAN, response.getBoolResponse());
            }
        }
        return mapValue;
    }

    /**
     * Starts at ONGOING and returns at the first response that settles the state. A temperature
     * under NC_MAJOR gives SUCCESS or FAILURE from ControlHelper.isSuccess, and under NC_MINOR
     * whatever state ControlHelper.isSuccessWithNcMinor returns. A maintenance response set to
     * true gives SUCCESS. A false maintenance response, or a temperature under any other
     * conformity level, is passed over, so without a deciding response the result stays ONGOING.
     */
    @Override
    public EnumControlState getState(ControlViewBean controlView) throws PlatformException {
        List<ControlResponseViewBean> controlResponseViewBeans = controlView.getResponses();
        EnumControlState state = EnumControlState.ONGOING;
        for (ControlResponseViewBean response : controlResponseViewBeans) {
            if (response.getEnumTypeResponse() == EnumTypeResponse.TEMPERATURE) {
                if(controlView.getConformityLevel() == EnumConformityLevel.NC_MAJOR){
                    state = ControlHelper.isSuccess(response.getNumResponse(), controlView.getMinValue(), controlView.getMaxValue(),
                            controlView.getMinTolerance(), controlView.getMaxTolerance()) ? EnumControlState.SUCCESS : EnumControlState.FAILURE;
                }
                else if(controlView.getConformityLevel() == EnumConformityLevel.NC_MINOR){
                    state = ControlHelper.isSuccessWithNcMinor(response.getNumResponse(), controlView.getMinValue(), controlView.getMaxValue(),
                            controlView.getMinTolerance(), controlView.getMaxTolerance());
                }
                else {
                    // Unknown conformity level: keep looking at the other responses
                    continue;
                }
                // Only reached once one of the two conformity branches has set the state, so the
                // first graded temperature wins over any later responses.
                break;
            } else if (response.getEnumTypeResponse() == EnumTypeResponse.MAINTENANCE) {
                if (response.getBoolResponse()) {
                    state = EnumControlState.SUCCESS;
                    break;
                }
            }
        }
        return state;
    }

    /**
     * Validates before writing: a null response throws code 50 and an unknown type throws code 55.
     * A missing controlResponse is already fetched through ControlHelper before the type is
     * checked.
     */
    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse controlResponse, EnumTypeResponse typeResponse, Object response) throws PlatformException {
        if (response == null)
            throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
        if (controlResponse == null)
            controlResponse = ControlHelper.getControlResponse(control, typeResponse);

        if (!typeResponse.equals(EnumTypeResponse.MAINTENANCE)
                && !typeResponse.equals(EnumTypeResponse.TEMPERATURE)) {
            throw new PlatformException(55, "The type of response must be a TEMPERATURE or MAINTENANCE.");
        }
        if (typeResponse.equals(EnumTypeResponse.MAINTENANCE))
            controlResponse.setBoolResponse((Boolean) response);
        else if (typeResponse.equals(EnumTypeResponse.TEMPERATURE)) {
            // A temperature arrives as a map with keys "temperature" (a Float) and
            // "temperatureUnit" (a String). A value of another class makes these casts throw
            // ClassCastException, and a missing key stores null.
            Map<String, Object> temperatureMap = (Map<String, Object>) response;
            Float temperature = (Float) temperatureMap.get("temperature");
            String temperatureUnit = (String) temperatureMap.get("temperatureUnit");
            controlResponse.setNumResponse(temperature);
            controlResponse.setTextResponse(temperatureUnit);
        }

        return controlResponse;
    }
    /**
     * Parses the scanned value through its string form, so "4.5" becomes 4.5f and a non-numeric
     * value throws NumberFormatException. The returned response is typed NUMERIC, not TEMPERATURE.
     */
    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean controlView, Object response,
                                                        User user, EnumBarCode type, ElementList dataElt) throws PlatformException, ParseException {
        ControlResponseViewBean responseView = new ControlResponseViewBean();
        responseView.setTypeResponse(TypeResponseDAO.getInstance().findById(EnumTypeResponse.NUMERIC.getId()));
        responseView.setNumResponse(Float.valueOf(String.valueOf(response)));
        ControlState state = null;
        // Grades as getState does but resolves the result to a stored ControlState row. With a
        // conformity level other than NC_MAJOR or NC_MINOR the state stays null, and null is set
        // on the control view.
        if(controlView.getConformityLevel() == EnumConformityLevel.NC_MAJOR){
            state = ControlHelper.isSuccess(Float.valueOf(String.valueOf(response)), controlView.getMinValue(), controlView.getMaxValue(),
                    controlView.getMinTolerance(), controlView.getMaxTolerance()) ?
                    ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId()) :
                    ControlStateDAO.getInstance().findById(EnumControlState.FAILURE.getId());
        }
        else if(controlView.getConformityLevel() == EnumConformityLevel.NC_MINOR){
            EnumControlState enumControlState = ControlHelper.isSuccessWithNcMinor(Float.valueOf(String.valueOf(response)), controlView.getMinValue(), controlView.getMaxValue(),
                    controlView.getMinTolerance(), controlView.getMaxTolerance());
            state = ControlStateDAO.getInstance().findById(enumControlState.getId());
        }
        // These writes mark the control as finished by this user now; the returned response itself
        // is not added to controlView here.
        controlView.setState(state);
        controlView.setUser(user);
        controlView.setEndDate(new Date());
        return responseView;
    }
}
