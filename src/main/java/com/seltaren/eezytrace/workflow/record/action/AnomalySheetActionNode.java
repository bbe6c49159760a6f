package com.seltaren.eezytrace.workflow.record.action;

import android.app.Activity;
import android.content.Intent;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.AnomalySheetOneFragment;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.workflow.AbstractNode;
import com.seltaren.eezytrace.workflow.AbstractRecordNode;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;

public class AnomalySheetActionNode extends AbstractRecordNode {

  /**
   * type record
   */
  private TypeRecord mTypeRecord;

  /**
   * constructor
   *
   * @param mTypeRecord
   */
  public AnomalySheetActionNode(TypeRecord mTypeRecord) {
    super();
    this.mTypeRecord = mTypeRecord;
  }

  /**
   * execute the action
   *
   * @param executionContext
   *          the execution context
   * @throws com.seltaren.eezytrace.common.exception.PlatformException
   */
  @Override
  protected void execute(ExecutionContext executionContext)
      throws PlatformException {
        RecordViewBean recordViewBean = executionContext.getRecordViewBean();
        // The model is built before branching because the failure record helpers below need it,
        // even on paths that never use it.
        Record record=recordViewBean.create();
        ProcessusActivity activity = ((ProcessusActivity) executionContext.getActivity());

        //record isn't finished
        if(!recordViewBean.isFinished()){
            //if record already has an anomaly sheet
            if(recordViewBean.hasAnomalySheet()) {
                // An existing anomaly sheet is always reopened, and no new failure record is
                // created for it.
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.extern_view_container, AnomalySheetOneFragment.newInstance(), "anomaly_sheet_one_fragment")
                        .commitAllowingStateLoss();
            }else{
                //if record state is pending major NonConformity and record is AnomalySheet
                if(recordViewBean.hasFailureMajorControls() && recordViewBean.isAnomalySheet()){
                    //create the anomaly sheet failure record
                    RecordHelper.createAnomalySheetFailureRecord(record,EnumConformityLevel.NC_MAJOR);
                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.extern_view_container, AnomalySheetOneFragment.newInstance(), "anomaly_sheet_one_fragment")
                            .commitAllowingStateLoss();
                    //if record state is pending minor NonConformity and record is AnomalySheet
                }else if(recordViewBean.hasFailureMinorControls() && recordViewBean.isAnomalySheet()){
                    //create the anomaly sheet failure record
                    RecordHelper.createAnomalySheetFailureRecord(record,EnumConformityLevel.NC_MINOR);
                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.extern_view_container, AnomalySheetOneFragment.newInstance(), "anomaly_sheet_one_fragment")
                            .commitAllowingStateLoss();
                }
            }

        }else {

         // Finished records only show an existing sheet; nothing new is created once the record is
         // finished.
         if(recordViewBean.hasAnomalySheet()){
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.extern_view_container, AnomalySheetOneFragment.newInstance(), "anomaly_sheet_one_fragment")
                    .commitAllowingStateLoss();
          }
        }

  }


  /**
   * init the node
   *
   * @param executionContext
   *          the execution context
   */
  @Override
  protected void init(ExecutionContext executionContext) {
    // nothing to do
  }

  @Override
  public boolean onActivityResult(ExecutionContext executionContext,int requestCode, int resultCode, Intent data) throws PlatformException{

    // Unlike the corrective action node, the existing bean is refilled in place, so other holders
    // of that bean see the reloaded state too.
    Record record = RecordDAO.getInstance().findById(executionContext.getRecordViewBean().getIdOnTablet());
    RecordViewBean recordViewBean = executionContext.getRecordViewBean();
    recordViewBean.fill(record);
    executionContext.setRecordViewBean(recordViewBean);

    ProcessusActivity mainActivity = (ProcessusActivity) executionContext.getActivity();

    // The finish record request and result codes leave the current node of the context; any result other
    // than that or a cancel returns true as unhandled.
    if (requestCode == Constants.REQUESTCODE_FINISH_RECORD && resultCode == Constants.RESULTCODE_FINISH_RECORD) {
      AbstractNode<ExecutionContext> node = executionContext.currentNode();
      if (node != null && node instanceof AbstractRecordNode) {
        node.leave(executionContext);
      }
    } else if(resultCode == Activity.RESULT_CANCELED){
      if (hasTransition("back")) {
        leave(executionContext, "back");
      }
    } else {

      return true;
    }

    return false;
  }

}
