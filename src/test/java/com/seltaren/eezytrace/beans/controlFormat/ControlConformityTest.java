/*
 * Checks conformity decisions of control formats. temperatureState fills a ControlViewBean from a
 * Control model and asks the format instance, found through ControlFormatFactoryBuilder by format
 * code, for its state. timeLeftToReachTheTarget calls ValidationDurationHelper.stayTimeToFinish on
 * a rapid-cooling control. response() is package-visible and static because
 * DateAndMeasureRulesTest imports it.
 */
package com.seltaren.eezytrace.beans.controlFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seltaren.eezytrace.app.helper.ValidationDurationHelper;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.models.common.TypeResponse;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;

/** Conformity decisions of control formats, as the record forms take them once a response is saved. */
@RunWith(RobolectricTestRunner.class)
public class ControlConformityTest {

    /**
     * The TypeResponse carries only the enum id of the response type.
     */
    static ControlResponse response(EnumTypeResponse type) {
        TypeResponse typeResponse = new TypeResponse();
        typeResponse.setId(type.getId());
        return new ControlResponse(typeResponse);
    }

    /**
     * Every control gets an empty TypeControl and a fresh list of the given responses.
     */
    private static Control control(EnumFormat format, ControlResponse... responses) {
        Control control = new Control();
        control.setTypeControl(new TypeControl());
        control.setFormat(format);
        ArrayList<ControlResponse> list = new ArrayList<>();
        for (ControlResponse response : responses) {
            list.add(response);
        }
        control.setResponses(list);
        return control;
    }

    /** The state of a fridge temperature (0 to 4 °C, 1 °C of tolerance each side) as SaveControlAsyncTask takes it. */
    private static EnumControlState temperatureState(EnumConformityLevel level, float celsius) throws Exception {
        ControlResponse measure = response(EnumTypeResponse.TEMPERATURE);
        measure.setNumResponse(celsius);
        measure.setTextResponse("°C");
        // The boolean of the measure is set to false explicitly, so it is not left null.
        measure.setBoolResponse(false);
        Control control = control(EnumFormat.TEMPERATURE, measure);
        control.setConformityLevel(level);
        control.setMinValue(0d);
        control.setMaxValue(4d);
        control.setMinTolerance(1d);
        control.setMaxTolerance(1d);
        ControlViewBean bean = new ControlViewBean();
        // fill copies the model into the bean; the state is then computed from the bean, through
        // its format code.
        bean.fill(control);
        return new ControlFormatFactoryBuilder().createControlFormatFactory().getInstanceWithCode(bean.getFormat()).getState(bean);
    }

    @Test
    public void aTemperatureInItsToleranceIsAMinorNonConformityOrPassesWhenOnlyMajorOnesCount() throws Exception {
        // The range is 0 to 4 with 1 of tolerance each side: 3.5 is inside the range, so it
        // conforms.
        assertEquals(EnumControlState.SUCCESS, temperatureState(EnumConformityLevel.NC_MINOR, 3.5f));
        // 4.5 and -0.5 fall only within the tolerance band, which makes them a minor failure at
        // NC_MINOR level.
        assertEquals(EnumControlState.FAILURE_MINOR, temperatureState(EnumConformityLevel.NC_MINOR, 4.5f));
        assertEquals(EnumControlState.FAILURE_MINOR, temperatureState(EnumConformityLevel.NC_MINOR, -0.5f));
        // 5.5 lies beyond 4 + 1, so it is a full failure whatever the level.
        assertEquals(EnumControlState.FAILURE, temperatureState(EnumConformityLevel.NC_MINOR, 5.5f));
        // At NC_MAJOR level, the tolerance band passes, and only readings beyond it fail.
        assertEquals(EnumControlState.SUCCESS, temperatureState(EnumConformityLevel.NC_MAJOR, 4.5f));
        assertEquals(EnumControlState.FAILURE, temperatureState(EnumConformityLevel.NC_MAJOR, 5.5f));
    }

    /** A rapid cooling of 2 hours (plus 10 minutes of tolerance) started that many minutes ago, its stop taken. */
    private static boolean timeLeftToReachTheTarget(int startedMinutesAgo, boolean stopConform) throws Exception {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MINUTE, -startedMinutesAgo);
        ControlResponse startHour = response(EnumTypeResponse.VALIDATION_START_HOUR);
        startHour.setDateResponse(start.getTime());
        // Both the date and the start in minutes since midnight are given; a start at 14:30, for
        // example, is stored as 870.
        startHour.setNumResponse((float) (start.get(Calendar.HOUR_OF_DAY) * 60 + start.get(Calendar.MINUTE)));
        ControlResponse stopConformity = response(EnumTypeResponse.VALIDATION_STOP_CONFORMITY);
        stopConformity.setBoolResponse(stopConform);
        Control control = control(EnumFormat.VALIDATION_DURATION_TEMPERATURE, startHour, stopConformity);
        // Times are in seconds: 7200 s plus 600 s of tolerance gives a limit of 130 minutes.
        control.setControlTime(2 * 3600L);
        control.setToleranceControlTime(600L);
        return ValidationDurationHelper.stayTimeToFinish(control);
    }

    @Test
    public void aRapidCoolingNotYetAtItsTargetGoesOnOnlyWhileItsTimeIsNotOver() throws Exception {
        // Started 90 or 125 minutes ago is still under 130, so time is left.
        assertTrue(timeLeftToReachTheTarget(90, false));
        assertTrue(timeLeftToReachTheTarget(125, false));
        // 135 minutes is past 130, so no time is left.
        assertFalse(timeLeftToReachTheTarget(135, false));
        // A conform stop ends the cooling even after only 30 minutes.
        assertFalse(timeLeftToReachTheTarget(30, true));
    }
}
