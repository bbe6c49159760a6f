/*
 * Checks how RecordHelper.getStateToReach derives a record's state from its current state, the
 * toValidateOnNC flag, the states of its CONTROL-phase controls, an optional anomaly sheet and an
 * optional internal non-conformity. It also checks how LocaleHelper builds a Locale from an
 * EezyLocal, and how it falls back to the device locale when nothing is chosen. Records are built
 * in memory only, with states given by enum ids.
 */
package com.seltaren.eezytrace.app.helper;

import static org.junit.Assert.assertEquals;

import com.seltaren.eezytrace.ServerTablet;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.enums.EnumTreatmentState;
import com.seltaren.eezytrace.models.common.ControlState;
import com.seltaren.eezytrace.models.common.RecordState;
import com.seltaren.eezytrace.models.core.EezyCountry;
import com.seltaren.eezytrace.models.core.EezyLocal;
import com.seltaren.eezytrace.models.record.AnomalySheet;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.NCInterne;
import com.seltaren.eezytrace.models.record.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The state a record reaches (RecordHelper) and the language the tablet takes (LocaleHelper). */
@RunWith(RobolectricTestRunner.class)
public class RecordAndLocaleRulesTest {

    /** A record in the state, with one control of the phase in each of the control states. */
    private static Record record(EnumRecordState state, Boolean toValidateOnNC, EnumPhaseTypeControl phase, EnumControlState... controls) {
        Record record = new Record();
        RecordState recordState = new RecordState();
        // Only the enum id is copied into the state entity; no label or other field is set.
        recordState.setId(state.getId());
        record.setState(recordState);
        record.setToValidateOnNC(toValidateOnNC);
        List<Control> list = new ArrayList<>();
        for (EnumControlState enumControlState : controls) {
            Control control = new Control();
            ControlState controlState = new ControlState();
            controlState.setId(enumControlState.getId());
            control.setState(controlState);
            control.setPhase(phase);
            // Positions follow argument order: 0, 1, 2 and so on.
            control.setPosition(list.size());
            list.add(control);
        }
        record.setControls(list);
        return record;
    }

    private static Record record(Boolean toValidateOnNC, EnumControlState... controls) {
        // Shortcut for the common case: an ONGOING record whose controls are all in the CONTROL
        // phase.
        return record(EnumRecordState.ONGOING, toValidateOnNC, EnumPhaseTypeControl.CONTROL, controls);
    }

    private static EnumRecordState reached(Record record) throws Exception {
        // Without an anomaly sheet or an internal NC, only the controls and the flag decide.
        return RecordHelper.getStateToReach(record, null, null);
    }

    @Test
    public void theControlsDecideSuccessNonConformityAndTheValidationItWaitsFor() throws Exception {
        EnumControlState ok = EnumControlState.SUCCESS;
        assertEquals(EnumRecordState.SUCCESS, reached(record(false, ok, ok)));
        // The worst control wins: one FAILURE beside a FAILURE_MINOR makes the record FAILURE.
        assertEquals(EnumRecordState.FAILURE, reached(record(false, ok, EnumControlState.FAILURE_MINOR, EnumControlState.FAILURE)));
        // A null flag behaves like false here, so a minor failure is not sent for validation.
        assertEquals(EnumRecordState.FAILURE_MINOR, reached(record(null, ok, EnumControlState.FAILURE_MINOR)));
        // A single UNSPECIFIED control makes the whole record UNSPECIFIED, even next to a success.
        assertEquals(EnumRecordState.UNSPECIFIED, reached(record(false, ok, EnumControlState.UNSPECIFIED)));
        // With toValidateOnNC true, failures move to the _TO_VALIDATE states, while a success is
        // unaffected.
        assertEquals(EnumRecordState.FAILURE_TO_VALIDATE, reached(record(true, EnumControlState.FAILURE)));
        assertEquals(EnumRecordState.FAILURE_MINOR_TO_VALIDATE, reached(record(true, EnumControlState.FAILURE_MINOR)));
        assertEquals(EnumRecordState.SUCCESS, reached(record(true, ok)));
        // A record already in a _TO_VALIDATE state, with the same failing controls, moves on to
        // the matching _VALIDATED state.
        assertEquals(EnumRecordState.FAILURE_VALIDATED,
                reached(record(EnumRecordState.FAILURE_TO_VALIDATE, true, EnumPhaseTypeControl.CONTROL, EnumControlState.FAILURE)));
        assertEquals(EnumRecordState.FAILURE_MINOR_VALIDATED,
                reached(record(EnumRecordState.FAILURE_MINOR_TO_VALIDATE, true, EnumPhaseTypeControl.CONTROL, EnumControlState.FAILURE_MINOR)));
        // Only the controls of the CONTROL phase count.
        assertEquals(EnumRecordState.SUCCESS,
                reached(record(EnumRecordState.ONGOING, false, EnumPhaseTypeControl.PRE_RECORD, EnumControlState.FAILURE)));
    }

    @Test
    public void anAnomalySheetOrAnInternalNonConformityInProgressKeepsTheRecordOpen() throws Exception {
        // A sheet with no end date counts as still open.
        AnomalySheet sheet = new AnomalySheet();
        Record failed = record(false, EnumControlState.FAILURE);
        // While the sheet is open, each outcome maps to its ONGOING_..._WITH_INCIDENT_SHEET
        // variant.
        assertEquals(EnumRecordState.ONGOING_FAILURE_WITH_INCIDENT_SHEET, RecordHelper.getStateToReach(failed, sheet, null));
        assertEquals(EnumRecordState.ONGOING_MINOR_FAILURE_WITH_INCIDENT_SHEET,
                RecordHelper.getStateToReach(record(false, EnumControlState.FAILURE_MINOR), sheet, null));
        assertEquals(EnumRecordState.ONGOING_SUCCESS_WITH_INCIDENT_SHEET,
                RecordHelper.getStateToReach(record(false, EnumControlState.SUCCESS), sheet, null));
        sheet.setEndDate(new Date());
        // Once the sheet has an end date, a failure goes back to plain FAILURE, but a success
        // keeps the sheet as SUCCESS_WITH_INCIDENT_SHEET.
        assertEquals(EnumRecordState.FAILURE, RecordHelper.getStateToReach(failed, sheet, null));
        assertEquals(EnumRecordState.SUCCESS_WITH_INCIDENT_SHEET,
                RecordHelper.getStateToReach(record(false, EnumControlState.SUCCESS), sheet, null));

        NCInterne ncInterne = new NCInterne(EnumConformityLevel.NC_MAJOR);
        ncInterne.setTreatmentState(EnumTreatmentState.A_TRAITER);
        // An internal NC in state A_TRAITER keeps the record ongoing, in the matching
        // _WITH_NC_INTERNE state.
        assertEquals(EnumRecordState.ONGOING_FAILURE_WITH_NC_INTERNE, RecordHelper.getStateToReach(failed, null, ncInterne));
        assertEquals(EnumRecordState.ONGOING_MINOR_FAILURE_WITH_NC_INTERNE,
                RecordHelper.getStateToReach(record(false, EnumControlState.FAILURE_MINOR), null, ncInterne));
        ncInterne.setTreatmentState(EnumTreatmentState.TRAITE);
        // Once the NC is TRAITE, it no longer holds the record open, and the flag sends the
        // failure to validation.
        assertEquals(EnumRecordState.FAILURE_TO_VALIDATE,
                RecordHelper.getStateToReach(record(true, EnumControlState.FAILURE), null, ncInterne));
    }

    @Test
    public void theTabletTakesTheLanguageOfItsLocaleOrOfTheDevice() throws Exception {
        ServerTablet.newProcess();
        LocaleHelper helper = LocaleHelper.getInstance();
        EezyCountry belgium = new EezyCountry();
        belgium.setIso("BE");
        EezyLocal locale = new EezyLocal("nl", 3L);
        locale.setCountry(belgium);
        // Without lcdi, the language is the EezyLocal's own code and the region is the country's
        // ISO code.
        assertEquals(new Locale("nl", "BE"), helper.getLocaleFromSelectedCountry(locale));
        locale.setLcdi("fr-BE");
        // An lcdi with a region supplies both the language and the region.
        assertEquals(new Locale("fr", "BE"), helper.getLocaleFromSelectedCountry(locale));
        locale.setLcdi("en");
        // An lcdi without a region still takes the region from the country.
        assertEquals(new Locale("en", "BE"), helper.getLocaleFromSelectedCountry(locale));

        // No user and no site: the language of the device, which is never saved as a choice.
        helper.invalidateCache();
        try {
            // The device locale comes back as persisted data with id -1.
            assertEquals(-1L, (long) helper.getPersistedData(RuntimeEnvironment.getApplication(), Locale.CANADA_FRENCH).getId());
            assertEquals(Locale.CANADA_FRENCH, helper.getLocale());
        } finally {
            helper.invalidateCache();
        }
    }
}
