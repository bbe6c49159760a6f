/*
 * Runs integration tests against a tablet database that the JUnit rule prepares before each test.
 * The first test follows a pre-record ELEMENT response through
 * RecordHelper.addControlsAndSaveRecord into the saved record's zone and joined element, then into
 * the choice of fragment for the surface control. The second calls RecordHelper.saveRecord inside
 * an outer ORMLite transaction and checks the database state once that transaction ends.
 */
package com.seltaren.eezytrace.app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.j256.ormlite.misc.TransactionManager;
import com.seltaren.eezytrace.InitialisedTablet;
import com.seltaren.eezytrace.app.fragment.control.SurfaceByFrequenceFragment;
import com.seltaren.eezytrace.beans.controlFormat.ControlFormatFactoryBuilder;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Rules the save of a record rests on: what the pre-record phase hands to the record, and nested saves. */
@RunWith(RobolectricTestRunner.class)
public class RecordSaveRulesTest {

    @Rule
    public final InitialisedTablet.AliceInKitchen tablet = new InitialisedTablet.AliceInKitchen();

    /** The zone chosen before the controls becomes the record's when it is saved, and picks the surface list. */
    @Test
    public void theElementChosenBeforeTheControlsBecomesTheRecords() throws Exception {
        RecordViewBean record = RecordHelper.initRecord(TypeRecordDAO.getInstance().findById(10L), null, null);
        // The ELEMENT response takes a map holding the element under "element" and its kind under
        // "elementType".
        Map<String, Object> zone = new HashMap<>();
        zone.put("element", ZoneDAO.getInstance().findById(1L));
        zone.put("elementType", EnumElementList.ZONE_STANDARD);
        PreControlHelper.createOrUpdateResponses(record.getControlsByPhase(EnumPhaseTypeControl.PRE_RECORD).get(0),
                EnumTypeResponse.ELEMENT, zone, false);
        // Taking the pre-record response alone leaves the joined element unset; it is only filled
        // in when the record is saved.
        assertNull(record.getJoinedElement());

        RecordHelper.addControlsAndSaveRecord(record, true);
        // The record is reloaded by its tablet id, so the zone label is read from what was
        // persisted, not from the view bean.
        assertEquals("Hot kitchen", RecordDAO.getInstance().findById(record.getIdOnTablet()).getZone().getLabel());
        ControlViewBean surfaces = record.getControlsByPhase(EnumPhaseTypeControl.CONTROL).get(0);
        // The joined element, together with the type control, selects the format factory, and the
        // control's format code then resolves to the surface-by-frequency fragment.
        assertEquals(SurfaceByFrequenceFragment.class, new ControlFormatFactoryBuilder()
                .createControlFormatFactory(record.getJoinedElement(), surfaces.getTypeControl())
                .getInstanceWithCode(surfaces.getFormat()).getFragmentClass());
    }

    /** A record saved inside another save's transaction (a child record with its parent's response) closes it. */
    @Test
    public void aSaveInsideATransactionLeavesNoTransactionOpen() throws Exception {
        final RecordViewBean record = RecordHelper.addControlsAndSaveRecord(
                RecordHelper.initRecord(TypeRecordDAO.getInstance().findById(1L), ElementDAO.getInstance().findById(1L), null), true);
        // saveRecord runs inside callInTransaction, so its own save is nested within an outer
        // transaction.
        TransactionManager.callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(), () -> {
            RecordHelper.saveRecord(RecordDAO.getInstance().findById(record.getIdOnTablet()));
            return null;
        });
        // After the outer transaction returns, the writable database must report no transaction
        // still open.
        assertFalse(DatabaseManager.getInstance().getHelper().getWritableDatabase().inTransaction());
    }
}
