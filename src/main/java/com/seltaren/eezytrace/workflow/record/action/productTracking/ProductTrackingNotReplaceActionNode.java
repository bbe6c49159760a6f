/*
 * Creates a new product tracking for each unfinished record that has a finished DLV_CALCULATE
 * control, without looking for or closing trackings already open for the same meals, then adds the
 * return link.
 */
package com.seltaren.eezytrace.workflow.record.action.productTracking;

import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;

public class ProductTrackingNotReplaceActionNode extends ProductTrackingActionNode {

    public ProductTrackingNotReplaceActionNode(TypeAction typeAction) {

        super(typeAction);
    }

    @Override
    protected void replaceProductTracking(ExecutionContext executionContext, Tablet tablet, Section section, User user, AbstractAuditedDataComponentEntity meals, final RecordViewBean record, final ControlViewBean controlViewBeanControlCalculate) throws PlatformException {
        // leave comes after creation, so if createProductTracking throws, the exception propagates
        // and no return link is added.
        createProductTracking(tablet, section, user, meals, record, controlViewBeanControlCalculate);
        // Add return point
        leave(executionContext);
    }
}
