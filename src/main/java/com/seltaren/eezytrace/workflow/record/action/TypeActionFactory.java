/*
 * Maps the action type of a TypeAction to a new workflow action node built from that TypeAction.
 * Each call creates a fresh node, and any type outside the listed cases makes it throw, so adding
 * an action type means adding a case here.
 */
package com.seltaren.eezytrace.workflow.record.action;

import com.seltaren.eezytrace.beans.Factory;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.workflow.record.action.attendance.AttendanceActionNode;
import com.seltaren.eezytrace.workflow.record.action.productTracking.ProductTrackingNotReplaceActionNode;
import com.seltaren.eezytrace.workflow.record.action.productTracking.ProductTrackingPopupActionNode;
import com.seltaren.eezytrace.workflow.record.action.productTracking.ProductTrackingPopupRedirection;
import com.seltaren.eezytrace.workflow.record.action.productTracking.ProductTrackingReplaceActionNode;

public class TypeActionFactory extends Factory<AbstractActionNode, TypeAction> {
    @Override
    public AbstractActionNode getInstanceWithCode(TypeAction typeAction) throws PlatformException {
        AbstractActionNode instance;

        // Both the TypeAction and its action type are needed before the switch, which would
        // otherwise fail on a null value; this case raises error code 120.
        if (typeAction == null || typeAction.getActionType() == null) {
            throw new PlatformException(120, "TypeAction is null or typeAction.getActionType() is null.");
        }
        // Each case builds one node class and passes the TypeAction to its constructor.
        switch (typeAction.getActionType()) {
            case PRODUCT_TRACKING_NOT_REPLACE:
                instance = new ProductTrackingNotReplaceActionNode(typeAction);
                break;

            case PRODUCT_TRACKING_REPLACE:
                instance = new ProductTrackingReplaceActionNode(typeAction);
                break;

            case PRODUCT_TRACKING_POPUP:
                instance = new ProductTrackingPopupActionNode(typeAction);
                break;

            case PRODUCT_TRACKING_POPUP_REDIRECTION:
                instance = new ProductTrackingPopupRedirection(typeAction);
                break;

            case CHANGE_ZONE_SECTION:
                instance = new ChangeZoneSectionActionNode(typeAction);
                break;

            case RECIPE_PRODUCED:
                instance = new RecipeActionNode(typeAction);
                break;

            case ATTENDANCE:
                instance = new AttendanceActionNode(typeAction);
                break;
            case RAPID_COOLING_REDIRECTION:
                instance = new RapidCoolingRedirectionActionNode(typeAction);
                break;
            case INSTANCE_CREATE:
                instance = new InstanceEventCreateActionNode(typeAction);
                break;
            case INSTANCE_UPDATE:
                instance = new InstanceEventUpdateActionNode(typeAction);
                break;
            case INSTANCE_DELETE:
                instance = new InstanceEventDeleteActionNode(typeAction);
                break;
            case PRINT:
                instance = new PrintActionNode(typeAction);
                break;
            case ATTENDANCE_REDIRECTION:
                instance = new AttendanceRedirectionActionNode(typeAction);
                break;
            case UPDATE_PARAM_BARCODE:
                instance = new UpdateElementCodBareActionNode(typeAction);
                break;
            case TYPE_RECORD_REDIRECTION:
                instance = new TypeRecordRedirectionActionNode(typeAction);
                break;
            case INSTANCE_QUANTITY_CHECK:
                instance = new InstancePreRecordValidationActionNode(typeAction);
                break;
            // One node class serves two action types, and the boolean chooses the mode: true for
            // BL_REAJUSTEMENT and false for BL_LIVRAISON.
            case BL_REAJUSTEMENT:
                instance = new BLLivraisonAndReajustementActionNode(typeAction, true);
                break;
            case BL_LIVRAISON:
                instance = new BLLivraisonAndReajustementActionNode(typeAction, false);
                break;
            case LS_DEREFERENCEMENT:
                instance = new LSDereferencementActionNode(typeAction);
                break;
            // An action type with no case raises error code 57 with its enum name, so the workflow
            // never gets a null node.
            default:
                throw new PlatformException(57, "TypeAction is unmanaged : " + typeAction.getActionType().name());
        }
        return instance;
    }
}
