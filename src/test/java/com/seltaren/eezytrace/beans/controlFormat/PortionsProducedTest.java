/*
 * Builds a bare Control of format NUMERIC_QUANTITY_RECIPE with a range of 1 to 40 and a chosen
 * upper tolerance, wraps it in a ControlViewBean, and asks the format that the factory returns for
 * the bean's format code for its state. The assertions fix where the boundaries fall: with no
 * response the control stays ONGOING, both ends of the range are accepted, and the tolerance
 * widens only the top of the range.
 */
package com.seltaren.eezytrace.beans.controlFormat;

import static org.junit.Assert.assertEquals;

import com.seltaren.eezytrace.beans.record.ControlViewBean;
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

/** The portions a recipe produced (NUMERIC_QUANTITY_RECIPE), as the record form takes them once typed. */
@RunWith(RobolectricTestRunner.class)
public class PortionsProducedTest {

    /** The state of "Portions produced", 1 to 40 with that tolerance above, for that many portions (null: none typed). */
    private static EnumControlState state(double maxTolerance, Float portions) throws Exception {
        // An empty TypeControl is attached, and only the fields set below are given values.
        Control control = new Control();
        control.setTypeControl(new TypeControl());
        control.setFormat(EnumFormat.NUMERIC_QUANTITY_RECIPE);
        ArrayList<ControlResponse> responses = new ArrayList<>();
        // With null portions the list stays empty, which is the no-answer case that the test
        // expects to be ONGOING.
        if (portions != null) {
            TypeResponse numeric = new TypeResponse();
            // The response is tagged with the NUMERIC response type id, and its number goes into
            // numResponse.
            numeric.setId(EnumTypeResponse.NUMERIC.getId());
            ControlResponse response = new ControlResponse(numeric);
            response.setNumResponse(portions);
            responses.add(response);
        }
        control.setResponses(responses);
        control.setMinValue(1d);
        control.setMaxValue(40d);
        // With zero tolerance below, 0 portions falls under the minimum of 1 and fails, as
        // asserted further down.
        control.setMinTolerance(0d);
        control.setMaxTolerance(maxTolerance);
        ControlViewBean bean = new ControlViewBean();
        // fill copies the control into the view bean, and the factory lookup on the next line
        // reads the bean's format code, so the bean has to be filled first.
        bean.fill(control);
        return new ControlFormatFactoryBuilder().createControlFormatFactory().getInstanceWithCode(bean.getFormat()).getState(bean);
    }

    @Test
    public void portionsOutOfTheRangeAndItsToleranceAreANonConformity() throws Exception {
        assertEquals(EnumControlState.ONGOING, state(0, null));
        assertEquals(EnumControlState.SUCCESS, state(0, 1f));
        assertEquals(EnumControlState.SUCCESS, state(0, 40f));
        assertEquals(EnumControlState.FAILURE, state(0, 40.5f));
        assertEquals(EnumControlState.FAILURE, state(0, 0f));
        // With a tolerance of 2 the accepted top becomes 40 + 2 = 42, so 42 passes and 43 fails;
        // with no tolerance even 40.5 fails.
        assertEquals(EnumControlState.SUCCESS, state(2, 42f));
        assertEquals(EnumControlState.FAILURE, state(2, 43f));
    }
}
