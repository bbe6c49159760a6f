/*
 * Tests how InstanceHelper turns a record's quantity control into the data of a new instance
 * event, and how GetQuantityDataAsyncTask reads a container's quantities back. container stores an
 * active instance with one UPDATE event per quantity given, each holding a float datum of data
 * type 802 in kg. taken answers a lone control of type 805 in a record view bean, passes it with
 * an action to createInstanceEventData, and returns the first datum produced or null. action picks
 * the operation: the stored type action 804 for subtracting, or a new type action 899 linked to
 * the same data type and control with another operation. All timestamps come from one clock field
 * that each step moves forward.
 */
package com.seltaren.eezytrace.app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.seltaren.eezytrace.ServerTablet;
import com.seltaren.eezytrace.api.v3.bean.data.instance.InstanceQuantityDataBean;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumInstanceDataTypeOperation;
import com.seltaren.eezytrace.common.enums.EnumInstanceEventType;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.database.dao.common.DataTypeDAO;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.instance.DataTypeTypeControlTypeActionDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceDataDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceEventDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeActionDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.instance.InstanceData;
import com.seltaren.eezytrace.models.instance.InstanceEvent;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;

/**
 * The quantity of a container (the Containers process of the stand-in data): what an instance event stores from a
 * quantity control (InstanceHelper), and the quantities the lists and the quantity screen read back.
 */
@RunWith(RobolectricTestRunner.class)
public class InstanceQuantityRulesTest {

    /**
     * Start of the test clock: each event and each datum adds a second to it, so later steps
     * always carry later timestamps.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private long clock = 1_700_000_000_000L;

    @Rule
    public final ServerTablet.StandIn server = new ServerTablet.StandIn();

    /**
     * Runs before each test, so the tablet and site that event looks up by id 1 come from this
     * set-up.
     */
    @Before
    public void initTablet() throws Exception {
        ServerTablet.init("TAB001", "SECRET001");
    }

    /** A container whose events held these quantities (in kg), the last one newest. */
    private Instance container(float... quantities) throws Exception {
        // The instance is saved first so that the events below can point to it.
        Instance instance = new Instance();
        instance.setCreationDate(new Date(clock));
        instance.setActive(true);
        InstanceDAO.getInstance().createOrUpdate(instance);
        for (float quantity : quantities) {
            // Each quantity gets its own event, saved before the datum that refers to it.
            InstanceEvent event = event(instance);
            InstanceEventDAO.getInstance().createOrUpdate(event);
            InstanceData data = new InstanceData();
            data.setEvent(event);
            // The control only needs an id on the tablet; saved gives it one without writing it to
            // the database.
            data.setControl(saved(new Control()));
            data.setDataType(DataTypeDAO.getInstance().findById(802L));
            // Event and datum each add 1000 ms, so for container(12f, 10.3f) the data sit at +2000
            // and +4000 ms and 10.3 is the newest.
            data.setTimestamp(new Date(clock += 1000));
            data.setDataFloat(quantity);
            data.setDataUnit("kg");
            InstanceDataDAO.getInstance().createOrUpdate(data);
        }
        return instance;
    }

    /**
     * Marks a bare entity with tablet id 1 so it can be referenced; it writes nothing to the
     * database.
     */
    private static <T extends com.seltaren.eezytrace.models.AbstractDataEntity> T saved(T entity) {
        entity.setIdOnTablet(1);
        return entity;
    }

    private InstanceEvent event(Instance instance) throws Exception {
        InstanceEvent event = new InstanceEvent();
        event.setInstance(instance);
        // The event from taken also takes the next tick, so it is later than every datum the
        // container already holds.
        event.setTimestamp(new Date(clock += 1000));
        event.setInstanceEventType(EnumInstanceEventType.UPDATE);
        event.setRecord(saved(new Record()));
        event.setTablet(TabletDAO.getInstance().findById(1L));
        event.setSite(SiteDAO.getInstance().findById(1L));
        return event;
    }

    /**
     * The data of a new event of the container, from a record whose quantity control (Use container's) holds that
     * quantity (null: left blank), for the action given.
     */
    private InstanceData taken(Instance instance, Float quantity, TypeAction action) throws Exception {
        TypeControl typeControl = TypeControlDAO.getInstance().findById(805L);
        // The control view bean is built from the type control alone, with null as its second
        // argument.
        ControlViewBean control = new ControlViewBean(typeControl, null);
        // A null quantity leaves the control with no response at all, which is how a blank answer
        // is modelled.
        if (quantity != null) {
            // The answer is a numeric response; its text carries the unit, which the datum is
            // expected to copy.
            ControlResponseViewBean response = new ControlResponseViewBean(control, TypeResponseDAO.getInstance().findById(EnumTypeResponse.NUMERIC.getId()));
            response.setNumResponse(quantity);
            response.setTextResponse("kg");
            control.setControlResponses(Collections.singletonList(response));
        }
        RecordViewBean record = new RecordViewBean();
        record.setControls(Collections.singletonList(control));
        InstanceEvent event = event(instance);
        // createInstanceEventData fills the event's instance data; the test reads the first datum
        // and treats no data, or an empty set, as null.
        InstanceHelper.createInstanceEventData(context, action, record, event);
        return event.getInstanceDatas() == null || event.getInstanceDatas().isEmpty() ? null : event.getInstanceDatas().iterator().next();
    }

    /** Use container's action (subtract), or one of another operation on the same control and quantity. */
    private static TypeAction action(EnumInstanceDataTypeOperation operation) throws Exception {
        // Type action 804 is the stored Use container's action, already set up to subtract.
        TypeAction update = TypeActionDAO.getInstance().findById(804L);
        if (operation == EnumInstanceDataTypeOperation.SUBSTRACT_PREVIOUS_VALUE) {
            return update;
        }
        // Other operations get a new type action 899 whose active link ties data type 802 and type
        // control 805 to the operation asked for; each call reuses id 899.
        TypeAction other = new TypeAction();
        other.setId(899L);
        DataTypeTypeControlTypeAction link = new DataTypeTypeControlTypeAction();
        link.setId(899L);
        link.setActive(true);
        link.setDataType(DataTypeDAO.getInstance().findById(802L));
        link.setTypeControl(TypeControlDAO.getInstance().findById(805L));
        link.setTypeAction(other);
        link.setOperation(operation);
        DataTypeTypeControlTypeActionDAO.getInstance().createOrUpdate(link);
        return other;
    }

    @Test
    public void takingFromAContainerSubtractsFromItsLatestQuantity() throws Exception {
        Instance instance = container(12f, 10.3f);
        InstanceData left = taken(instance, 0.1f, action(EnumInstanceDataTypeOperation.SUBSTRACT_PREVIOUS_VALUE));
        // The 0.1 is taken from the latest quantity, 10.3, not the first, 12: 10.3 - 0.1 gives
        // 10.2.
        assertEquals(10.2f, left.getDataFloat(), 0f);
        assertEquals("kg", left.getDataUnit());
        // An ordinary subtraction leaves the datum's boolean unset.
        assertNull(left.isDataBoolean());

        // The quantity screen found the container emptied: the new quantity says it is to be deleted.
        InstanceQuantityDataBean quantity = new InstanceQuantityDataBean();
        // The container's quantity bean is marked for deletion, and the datum of the next event
        // carries true in its boolean.
        quantity.setNeedToBeDeleted(true);
        instance.setInstanceQuantityDataBean(quantity);
        assertTrue(taken(instance, 10.3f, action(EnumInstanceDataTypeOperation.SUBSTRACT_PREVIOUS_VALUE)).isDataBoolean());
    }

    @Test
    public void addingNeedsAnEarlierQuantityWhileSettingDoesNot() throws Exception {
        TypeAction add = action(EnumInstanceDataTypeOperation.ADD_PREVIOUS_VALUE);
        // Adding 1.25 to the earlier 2.5 gives 3.75; on an empty container no datum is made, while
        // SET stores 1.25 as it stands.
        assertEquals(3.75f, taken(container(2.5f), 1.25f, add).getDataFloat(), 0f);
        assertNull(taken(container(), 1.25f, add));
        assertEquals(1.25f, taken(container(), 1.25f, action(EnumInstanceDataTypeOperation.SET)).getDataFloat(), 0f);
    }

    @Test
    public void aQuantityLeftBlankLeavesTheContainersQuantityAsItWas() throws Exception {
        // With no response, neither subtracting nor adding produces a datum.
        assertNull(taken(container(12f), null, action(EnumInstanceDataTypeOperation.SUBSTRACT_PREVIOUS_VALUE)));
        assertNull(taken(container(2.5f), null, action(EnumInstanceDataTypeOperation.ADD_PREVIOUS_VALUE)));
    }

    @Test
    public void aContainerHoldsItsFirstQuantityAndItsLatest() throws Exception {
        Instance instance = container(5f, 3f, 2f);
        // doInBackground is called directly, so the lookup runs at once on the test thread.
        InstanceQuantityDataBean quantity = new InstanceHelper.GetQuantityDataAsyncTask(context, instance).doInBackground();
        // From 5, 3 and 2, the first quantity is 5 and the latest is 2; the bean is also kept on
        // the instance.
        assertEquals(5f, quantity.getQuantityInit(), 0f);
        assertEquals(2f, quantity.getQuantityUpdated(), 0f);
        assertEquals("kg", quantity.getUnity());
        assertEquals(quantity, instance.getInstanceQuantityData());

        // With a single quantity, the first and the latest are the same value, 4.
        quantity = new InstanceHelper.GetQuantityDataAsyncTask(context, container(4f)).doInBackground();
        assertEquals(4f, quantity.getQuantityInit(), 0f);
        assertEquals(4f, quantity.getQuantityUpdated(), 0f);
    }
}
