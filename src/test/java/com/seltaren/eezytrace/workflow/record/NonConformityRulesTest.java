/*
 * Robolectric tests of the non-conformity rules, each starting from InitialisedTablet.init() with
 * the ServerTablet.StandIn rule. The actions helper reads the labels of the corrective actions
 * that type of record 400 offers at a conformity level. The afterFailure helper builds a
 * RecordWorkflow for a new record and collects the classes of the nodes under each phase's failure
 * transition. The tests check which of those nodes appear depending on whether the record has a
 * parent and whether the type has an anomaly sheet.
 */
package com.seltaren.eezytrace.workflow.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seltaren.eezytrace.InitialisedTablet;
import com.seltaren.eezytrace.ServerTablet;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.TypeRecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.database.dao.common.ActionCorrectiveDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.models.common.ActionCorrective;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.workflow.AbstractNode;
import com.seltaren.eezytrace.workflow.record.action.ActionCorrectiveActionNode;
import com.seltaren.eezytrace.workflow.record.action.AlertYourManagerActionNode;
import com.seltaren.eezytrace.workflow.record.action.AnomalySheetActionNode;
import com.seltaren.eezytrace.workflow.record.phase.PreFailurePhaseNode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The non-conformity rules, on the Non-conformities process of the stand-in data: the corrective actions a type of record
 * offers at each conformity level, and what follows a non-compliant record (RecordWorkflow's pre-failure phase).
 */
@RunWith(RobolectricTestRunner.class)
public class NonConformityRulesTest {

    /**
     * JUnit builds a new instance per test method, so each test gets a fresh rule.
     */
    @Rule
    public final ServerTablet.StandIn server = new ServerTablet.StandIn();

    @Before
    public void initTablet() throws Exception {
        InitialisedTablet.init();
    }

    /**
     * Labels are returned in the order the DAO lists the actions, which the assertions compare
     * exactly.
     */
    private static List<String> actions(EnumConformityLevel level) throws Exception {
        List<String> labels = new ArrayList<>();
        for (ActionCorrective action : ActionCorrectiveDAO.getInstance().getActions(new TypeRecordViewBean(TypeRecordDAO.getInstance().loadById(400L)), level)) {
            labels.add(action.getLabel());
        }
        return labels;
    }

    /** The nodes that follow a failure of a new record of that type, a child of that parent when one is given. */
    private static List<Class<?>> afterFailure(TypeRecord typeRecord, RecordViewBean parent) throws Exception {
        // A null parent makes a standalone record; a given parent makes the new record its child.
        RecordViewBean record = RecordHelper.initRecord(typeRecord, null, parent);
        RecordWorkflow workflow = new RecordWorkflow(typeRecord);
        // Most of the context is left null, and its last flag is false; init only needs the
        // workflow and the record here.
        workflow.init(new ExecutionContext(workflow, null, null, record, null, null, null, null, false));
        List<Class<?>> nodes = new ArrayList<>();
        for (AbstractNode<ExecutionContext> phase : workflow.getChildren()) {
            // Only phases with a transition named failure are followed; the node it leads to is
            // cast to PreFailurePhaseNode, and that cast throws if it is another node type.
            AbstractNode<ExecutionContext> failure = phase.getOutgoingTransitions().get("failure");
            if (failure != null) {
                for (AbstractNode<?> node : ((PreFailurePhaseNode) failure).getChildren()) {
                    nodes.add(node.getClass());
                }
            }
        }
        return nodes;
    }

    @Test
    public void eachConformityLevelOffersItsOwnCorrectiveActions() throws Exception {
        // List.of compares order as well, so the actions must come back in this order.
        assertEquals(List.of("Adjust the thermostat", "Move the food to another fridge"), actions(EnumConformityLevel.NC_MAJOR));
        assertEquals(List.of("Shut the door and check again in an hour"), actions(EnumConformityLevel.NC_MINOR));
    }

    @Test
    public void theManagerIsAlertedOnlyWhenNoSheetNorCorrectiveActionFollows() throws Exception {
        TypeRecord declaration = TypeRecordDAO.getInstance().findById(401L);
        // With no parent and no anomaly sheet, the manager alert is expected and no corrective
        // action.
        List<Class<?>> alone = afterFailure(declaration, null);
        assertTrue(alone.toString(), alone.contains(AlertYourManagerActionNode.class));
        assertFalse(alone.contains(ActionCorrectiveActionNode.class));

        RecordViewBean fridgeCheck = RecordHelper.initRecord(TypeRecordDAO.getInstance().findById(400L), null, null);
        // The parent gets a fixed uuid before it is used, so the child record is linked to a
        // parent with a known identifier.
        fridgeCheck.setUuid("fridge-check");
        List<Class<?>> child = afterFailure(declaration, fridgeCheck);
        assertTrue(child.toString(), child.contains(ActionCorrectiveActionNode.class));
        assertFalse(child.contains(AlertYourManagerActionNode.class));

        // The flag is set only on this loaded object, which afterFailure then receives directly.
        declaration.setAnomalySheet(true);
        List<Class<?>> withSheet = afterFailure(declaration, null);
        assertTrue(withSheet.toString(), withSheet.contains(AnomalySheetActionNode.class));
        assertFalse(withSheet.contains(AlertYourManagerActionNode.class));
    }
}
