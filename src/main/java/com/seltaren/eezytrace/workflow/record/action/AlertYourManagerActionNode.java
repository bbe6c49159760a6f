/*
 * Shows a dialog telling the user to alert their manager, and leaves the node only when the
 * neutral button is pressed; the positive and negative buttons do nothing. The dialog text is the
 * record's nonconformity message, translated for its type record. When that message is null or
 * empty, the text falls back to a fixed string resource.
 */
package com.seltaren.eezytrace.workflow.record.action;

import androidx.fragment.app.FragmentManager;

import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.AlertYourManagerDialog;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.workflow.AbstractRecordNode;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;

public class AlertYourManagerActionNode extends AbstractRecordNode {

    private static final Logger mLogger = Logger.getLogger(AlertYourManagerActionNode.class);

  private TypeRecord mTypeRecord;


  /**
   * constructor
   *
   * @param mTypeRecord
   */
  public AlertYourManagerActionNode(TypeRecord mTypeRecord) {
    super();
    this.mTypeRecord = mTypeRecord;
  }

  /**
   * init the node but do nothing
   *
   * @param executionContext
   *          the execution context
   */
  @Override
  protected void init(ExecutionContext executionContext) {
    // nothing to do
  }

  /**
   * show the alert your manager dialog to user
   *
   * @see com.seltaren.eezytrace.workflow.AbstractNode#execute(java.lang.Object)
   */
  @Override
  protected void execute(ExecutionContext executionContext)
      throws PlatformException {
        //show popup to advert user alert his manager
        showDialog(executionContext, this);

  }

  /**
   * Builds the dialog, wires its listener and shows it on the activity's support fragment manager,
   * then returns it. The leave in the listener runs on this instance.
   */
  protected AlertYourManagerDialog showDialog(ExecutionContext executionContext , AlertYourManagerActionNode node) {

    FragmentManager fragmentManager = executionContext.getActivity().getSupportFragmentManager();
    AlertYourManagerDialog dialog = new AlertYourManagerDialog();
    String ncText=executionContext.getActivity().getString(R.string.alert_your_manager);

    // Example: with a message set, LocaleHelper looks up its translation under NC_MESSAGE for the
    // record's type record view bean. With "" or null, the alert_your_manager string is shown
    // untranslated.
    String ncMessageTranslated = executionContext.getRecordViewBean().getNcMessage()!=null && !executionContext.getRecordViewBean().getNcMessage().isEmpty() ?
            LocaleHelper.getInstance().getTrad(executionContext.getRecordViewBean().getTypeRecordViewBean(), EnumParamTranslateFieldName.NC_MESSAGE, executionContext.getRecordViewBean().getNcMessage()):ncText;
    dialog.setTextInfo(ncMessageTranslated);

    dialog.setListener(new EezyDialog.EezyDialogListener() {
      @Override
      public void onPositiveButtonClicked() {

      }

      @Override
      public void onNeutralButtonClicked() {

        // The dialog is dismissed before leaving. If leaving throws, the error is only logged, and
        // the user stays on this node with the dialog closed.
        dialog.dismiss();

        try{
          leave(executionContext);
        } catch (PlatformException e) {
          mLogger.error(executionContext.getActivity(), "Impossible to leave AlertYourManagerNode", e);
        }

      }

      @Override
      public void onNegativeButtonClicked() {

      }
    });
    // The tag names the dialog inside the fragment manager.
    dialog.show(fragmentManager, "AlertYourManagerDialog");
    return dialog;
  }
}
