/*
 * Replaces open product tracking for the meals without asking. Each open record from
 * checkIfProductTrackingIsOpen is set to SOLD and made inactive, then passed to
 * ProductTrackingHelper.closeProductTracking with the current user. After that a new tracking is
 * created and the node leaves.
 */
package com.seltaren.eezytrace.workflow.record.action.productTracking;

import com.seltaren.eezytrace.app.helper.ProductTrackingHelper;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;

import java.util.List;

public class ProductTrackingReplaceActionNode extends ProductTrackingActionNode {

	public ProductTrackingReplaceActionNode(TypeAction typeAction) {
		super(typeAction);
	}

	@Override
	protected void replaceProductTracking(ExecutionContext context,
			Tablet tablet, Section section, User user,
			AbstractAuditedDataComponentEntity meals, RecordViewBean record,
			ControlViewBean dlvCalculate) throws PlatformException {
		
		List<ProductTrackingRecord> productTrackingRecords = checkIfProductTrackingIsOpen(meals);
		
		if (productTrackingRecords != null && !productTrackingRecords.isEmpty()) {
			// The state and the active flag are set on each record before it is handed to
			// closeProductTracking.
			for (ProductTrackingRecord productTrackingRecord : productTrackingRecords) {
				productTrackingRecord.setState(EnumProductTrackingState.SOLD);
				productTrackingRecord.setActive(false);
				ProductTrackingHelper.closeProductTracking(productTrackingRecord, user, false);
			}
		}
		
		// Creation runs whether or not any records were closed, and only after every open record
		// has been processed.
		createProductTracking(tablet, section, user, meals, record,
				dlvCalculate);
		
		// Not reached if closing or creation throws, because the exception goes to the caller.
		leave(context);
	}

}
