/*
 * Asks the user before creating a product tracking when the meals already have open tracking
 * records. With none open, it creates the tracking and leaves at once. Otherwise it shows a
 * replace dialog, and the workflow only resumes from the dialog's callbacks, after
 * replaceProductTracking has already returned.
 */
package com.seltaren.eezytrace.workflow.record.action.productTracking;

import androidx.fragment.app.FragmentManager;

import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.app.dialog.ReplaceProductTrackingDialog;
import com.seltaren.eezytrace.app.helper.ProductTrackingHelper;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;

import java.util.List;

public class ProductTrackingPopupActionNode extends ProductTrackingActionNode {

    private static final Logger mLogger = Logger.getLogger(ProductTrackingPopupActionNode.class);


    public ProductTrackingPopupActionNode(TypeAction typeAction) {

        super(typeAction);
    }

    @Override
    protected void replaceProductTracking(final ExecutionContext executionContext, final Tablet tablet, final Section section, final User user, final AbstractAuditedDataComponentEntity meals, final RecordViewBean record, final ControlViewBean controlViewBeanControlCalculate) throws PlatformException {
        // Check if other tracking product
        final List<ProductTrackingRecord> productTrackingsExist = checkIfProductTrackingIsOpen(meals);
        // A null or empty result means there is nothing to replace, so the else branch runs
        // without a dialog.
        if (productTrackingsExist != null && !productTrackingsExist.isEmpty()) {
            FragmentManager supportFragmentManager = executionContext.getActivity()
                    .getSupportFragmentManager();
            final ReplaceProductTrackingDialog dialog = new ReplaceProductTrackingDialog();
            // These callbacks run after this method has returned, so their errors cannot reach the
            // workflow caller. They are logged instead, and leave is then not called.
            dialog.setListener(new EezyDialog.EezyDialogListener() {

                @Override
                public void onPositiveButtonClicked() {
                    dialog.dismiss();
                    try {
                        // Close product tracking
                        for (ProductTrackingRecord productTrackingRecord : productTrackingsExist) {
                            // Positive answer: each open record is marked SOLD, made inactive and
                            // closed with this user before the new tracking is created, so the old
                            // entries are no longer active alongside it.
                            productTrackingRecord.setState(EnumProductTrackingState.SOLD);
                            productTrackingRecord.setActive(false);
                            ProductTrackingHelper.closeProductTracking(productTrackingRecord, user, false);
                        }
                        createProductTracking(tablet, section, user, meals, record, controlViewBeanControlCalculate);
                        // Add return point
                        leave(executionContext);
                    } catch (PlatformException e) {
                        mLogger.error(executionContext.getActivity(), "Error during replaceProductTracking And Create in ProductTrackingPopupActionNode.", e);
                    }
                }

                @Override
                public void onNegativeButtonClicked() {
                    // Negative answer: the open records are left as they are, and a new tracking
                    // is created alongside them.
                    dialog.dismiss();
                    try {
                        createProductTracking(tablet, section, user, meals, record, controlViewBeanControlCalculate);
                        // Add return point
                        leave(executionContext);
                    } catch (PlatformException e) {
                        mLogger.error(executionContext.getActivity(), "Error during createProductTracking in ProductTrackingPopupActionNode.", e);
                    }
                }

                // Neither creates a tracking nor calls leave, so the workflow does not advance
                // from this answer.
                @Override
                public void onNeutralButtonClicked() {
                    // Do nothing.
                }
            });
            // show returns at once; the tag names the dialog within the activity's fragment
            // manager.
            dialog.show(supportFragmentManager, "ProductTrackingDialog");
        } else {
            createProductTracking(tablet, section, user, meals, record, controlViewBeanControlCalculate);
            // Add return point
            leave(executionContext);
        }
    }
}
