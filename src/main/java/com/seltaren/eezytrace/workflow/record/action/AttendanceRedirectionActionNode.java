/*
 * Offers, for an unfinished record, to redirect to the type record named by the action. A finished
 * record, a null record or an action with no redirect target just leaves the node. Accepting
 * builds a new record of the target type and copies responses of matching list-based pre-record
 * controls into it. It then leaves this node, stores the target type record and new record in the
 * session, and opens the record screen. Declining leaves the node. The target type record is
 * shared through a field between redirectToDestination and the accept handler.
 */
package com.seltaren.eezytrace.workflow.record.action;

import androidx.fragment.app.FragmentManager;

import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.dialog.TypeRecordRedirectionDialog;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;

import java.util.List;
import java.util.UUID;

public class AttendanceRedirectionActionNode extends AbstractActionNode {

  /**
   * log
   */
  private static final Logger mLogger = Logger.getLogger(AttendanceRedirectionActionNode.class);

  /**
   * attendance target
   */
  private TypeRecord mRedirectTypeTrecord;

  /**
   * constructor
   *
   * @param mTypeAction the action
   */

  public AttendanceRedirectionActionNode(TypeAction mTypeAction) {
    super(mTypeAction);
  }

  /**
   * execute the action
   *
   * @param executionContext
   *          the execution context
   * @throws PlatformException
   */
  @Override
  protected void execute(ExecutionContext executionContext) throws PlatformException {

    // Finished records skip the dialog entirely.
    if (executionContext.getRecordViewBean().isFinished()) {
      leave(executionContext);
    } else {
      redirectToDestination(executionContext);
    }
  }

  /**
   * propose the redirection to the target type record
   *
   * @param executionContext the execution context
   */
  protected void redirectToDestination(ExecutionContext executionContext)
      throws PlatformException {

    // retrieve record
    final RecordViewBean record = executionContext.getRecordViewBean();

      // if the record exists
      if (record != null) {
          // retrieve typeRecord
          mRedirectTypeTrecord = mTypeAction.getRedirectTypeRecord();
          // The action's redirect target is used only for its id. The full type record is reloaded
          // from the database before its translated name is read and before it seeds the new
          // record.
          if (mRedirectTypeTrecord != null) {
              mRedirectTypeTrecord = TypeRecordDAO.getInstance().findById(mTypeAction.getRedirectTypeRecord().getId());
            // init dialog infos
            FragmentManager fragmentManager = executionContext.getActivity().getSupportFragmentManager();
            TypeRecordRedirectionDialog dialog = new TypeRecordRedirectionDialog();
            String typeRecordName = LocaleHelper.getInstance().getTrad(mRedirectTypeTrecord, EnumParamTranslateFieldName.NAME);
            // The same translated name fills both the message and the title string resources.
            dialog.setTextInfo(executionContext.getActivity().getString(R.string.attendance_redirection_text_info, typeRecordName));
            dialog.setTextTitle(executionContext.getActivity().getString(R.string.attendance_redirection_title, typeRecordName));
              // Positive starts the redirection and negative leaves without it; neutral does
              // nothing and keeps the dialog open.
              dialog.setListener(new EezyDialog.EezyDialogListener() {

                  @Override
                  public void onPositiveButtonClicked() {
                      dialog.dismiss();

                      initNewRecord(record, executionContext);
                  }

                  @Override
                  public void onNeutralButtonClicked() {

                  }

                  @Override
                  public void onNegativeButtonClicked() {
                      dialog.dismiss();

                      try {
                          // A failure to leave is only logged, so the workflow stays on this node
                          // with the dialog already closed.
                          leave(executionContext);
                      } catch (PlatformException e1) {
                          mLogger.error(executionContext.getActivity(),
                                  "Error during createAttendance in AttendancePopupActionNode.", e1);
                      }

                  }

              });
            // The tag names the dialog inside the fragment manager.
            dialog.show(fragmentManager, "ProductTrackingDialog");
          } else {

              leave(executionContext);
          }
      } else {
           leave(executionContext);
      }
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
     * Precondition: mRedirectTypeTrecord was set by redirectToDestination before the dialog was
     * shown. Responses are copied before the session is switched, so the new record already holds
     * them when the record screen opens.
     */
    private void initNewRecord(RecordViewBean record , ExecutionContext executionContext){
        try {
            RecordViewBean newRecord = RecordHelper.initRecord(mRedirectTypeTrecord, null, null);
            // Only PRE_RECORD controls are matched; controls of other phases start empty in the
            // new record.
            List<ControlViewBean> preRecordControlsFound = record.getControlsByPhase(EnumPhaseTypeControl.PRE_RECORD);
            List<ControlViewBean> preRecordControlsCurrent = newRecord.getControlsByPhase(EnumPhaseTypeControl.PRE_RECORD);
            //On parcourt les contrôles de phase PRE_RECORD du record précedent se trouvant sur le tablettes
            for (ControlViewBean preRecordControlFound : preRecordControlsFound) {
                //si la liste associée à l'élément est nulle, le contrôle doit etre censé etre un contrôle basique
                if(preRecordControlFound.getElementList() != null) {
                    // Old controls without an element list are skipped. For each remaining old
                    // control, the first new control qualifies when it has the same type control
                    // id and an element list whose code is not POINTAGES. That control receives
                    // every response of the old control, and the inner search then stops.
                    for (ControlViewBean preRecordControlCurrent : preRecordControlsCurrent) {

                        //Si les types de contrôles des deux records sont identiques, que la liste associé au contrôle n'est pas nulle et n'a pas le code "POINTAGES"
                        if (preRecordControlCurrent.getTypeControl().getId().compareTo(preRecordControlFound.getTypeControl().getId()) == 0 && preRecordControlCurrent.getElementList() != null && !preRecordControlCurrent.getElementList().getCode().equals("POINTAGES")) {
                            // Example: an old control of type control 5 with two responses gives
                            // the matching new control two fresh copies, and its state becomes
                            // SUCCESS.
                            for (ControlResponseViewBean responseFound : preRecordControlFound.getResponses()) {
                                // The response is copied through create and fill, so the copy is a
                                // separate bean whose tablet id and uuid can be changed without
                                // touching the old record's response.
                                ControlResponseViewBean newResponseFound = new ControlResponseViewBean();
                                //On copie la réponse
                                newResponseFound.fill(responseFound.create());

                                //On modifie son id porté du tablette
                                newResponseFound.setIdOnTablet(null);
                                //On modifie la clé d'unicité de cette réponse
                                newResponseFound.setUuid(UUID.randomUUID().toString());

                                preRecordControlCurrent.getResponses().add(newResponseFound);
                                // The state is looked up once per response. A matched control
                                // whose old counterpart has no responses keeps its initial state.
                                preRecordControlCurrent.setState(ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId()));

                            }
                            // Stops at the first match, so a second new control of the same type
                            // gets nothing.
                            break;
                        }
                    }
                }
            }

            // The node is left before the session changes and the record intent is launched. If
            // leaving throws, the session is not updated and no record screen opens; the error is
            // only logged.
            this.leave(executionContext);
            SessionApplication.getInstance().setTypeRecord(mRedirectTypeTrecord);
            SessionApplication.getInstance().setRecord(newRecord);
            IntentHelper.getRecordIntent(executionContext.getActivity());

        } catch (PlatformException e) {

            mLogger.error(executionContext.getActivity(),
                    "Error during redirectionAttendance And Create in AttendanceRedirectionActionNode.", e);
        }
    }
}
