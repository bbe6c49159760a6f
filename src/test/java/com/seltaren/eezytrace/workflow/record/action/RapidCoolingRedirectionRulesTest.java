package com.seltaren.eezytrace.workflow.record.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.seltaren.eezytrace.InitialisedTablet;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeActionDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/**
 * The rapid cooling redirection (stand-in data: Cooking, action 302) asks to go on to Rapid cooling only when the
 * last temperature measured is above its expression, a whole number of degrees.
 */
@RunWith(RobolectricTestRunner.class)
public class RapidCoolingRedirectionRulesTest {

    @Before
    public void initialise() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        InitialisedTablet.init();
        InitialisedTablet.loginAliceInKitchen();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** Whether the node, for a cooking that ended at that temperature, asks to go on; it leaves when it does not. */
    private static boolean asks(String expression, float temperature) throws Exception {
        RecordViewBean cooking = RecordHelper.initRecord(TypeRecordDAO.getInstance().findById(306L), null, null);
        RecordHelper.addControls(cooking);
        ControlViewBean measure = cooking.getControlsByPhase(EnumPhaseTypeControl.CONTROL).get(0);
        ControlResponseViewBean response = new ControlResponseViewBean();
        response.setTypeResponse(TypeResponseDAO.getInstance().findById(EnumTypeResponse.TEMPERATURE.getId()));
        response.setNumResponse(temperature);
        measure.getResponses().add(response);

        TypeAction action = TypeActionDAO.getInstance().findById(302L);
        action.setExpression(expression);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RapidCoolingRedirectionActionNode node = new RapidCoolingRedirectionActionNode(action);
        ExecutionContext context = new ExecutionContext(node, activity, null, cooking, null, null, null, null, false);
        context.start(node);
        shadowOf(Looper.getMainLooper()).idle();
        boolean asked = activity.getSupportFragmentManager().findFragmentByTag("ProductTrackingDialog") != null;
        assertEquals(asked ? node : null, context.currentNode());
        return asked;
    }

    @Test
    public void onlyATemperatureAboveTheExpressionAsksToGoOn() throws Exception {
        assertTrue(asks("10", 11f));
        // At the expression, or a fraction above it (the temperature's whole degrees count), the record just ends.
        assertFalse(asks("10", 10.9f));
        assertFalse(asks("10", 4f));
        // An expression that is not a whole number is logged and the node left.
        assertFalse(asks("10.5", 60f));
    }
}
