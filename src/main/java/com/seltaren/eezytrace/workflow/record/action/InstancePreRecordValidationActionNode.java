/*
 * Checks, before a record goes on, whether the instance chosen in one of the record's controls may
 * still be updated. If it may not, the user sees a warning and the workflow goes back. execute
 * reads a quantity-check bean from the action's JSON parameter, finds the selected instance
 * through findSelectedInstance and fetches that instance's latest data for the configured data
 * type. It then either calls leave or shows the warning dialog, based on the first entry's boolean
 * flag and, when that flag is not true, the comparison in instanceIsAllowedToBeUpdated. The
 * dialog's close button clears the current control's responses, sets it back to ONGOING, resets
 * the product search view when needed and takes the "back" transition.
 */
package com.seltaren.eezytrace.workflow.record.action;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezyandroidlib.fragment.dialog.InformativeCustomizableDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.api.v3.bean.data.instance.InstanceQuantityCheckBean;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.fragment.EezyTraceRecordMainFragment;
import com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter.ProductSearchWithScanInterpreterFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.InstanceHelper;
import com.seltaren.eezytrace.app.helper.PreControlHelper;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumCompareInteger;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.DataTypeDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.common.DataType;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.instance.InstanceData;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class InstancePreRecordValidationActionNode extends AbstractActionNode {

    private static final Logger mLogger = Logger.getLogger(InstancePreRecordValidationActionNode.class);

    /**
     * Kept from the constructor argument so execute can read its JSON parameter; the same object
     * is also handed to the superclass.
     */
    private TypeAction typeAction;

    /**
     * Activity of the current execution, set at the start of each execute call and passed to
     * InstanceHelper when the instance's data is fetched.
     */
    private AppCompatActivity mContext;

    public InstancePreRecordValidationActionNode(TypeAction pTypeAction) {

        super(pTypeAction);
        typeAction = pTypeAction;
    }

    /**
     * Nothing is prepared here; execute reads every input from the context each time it runs.
     */
    @Override
    protected void init(ExecutionContext context) {

    }

    @Override
    protected void execute(ExecutionContext executionContext) throws PlatformException {

        mContext = executionContext.getActivity();
        RecordViewBean recordViewBean = executionContext.getRecordViewBean();
        // A record that is already finished passes straight through, with no check and no dialog.
        if (recordViewBean.isFinished()) {
            leave(executionContext);
        } else {

            // The check runs only when the action carries a JSON parameter; otherwise nothing
            // further happens in this call.
            if (typeAction != null && typeAction.getJsonParam() != null) {
                ObjectMapper objectMapper = new ObjectMapper();

                // The parameter supplies the id of the data type to check, plus the comparison
                // name and threshold used by instanceIsAllowedToBeUpdated.
                try {
                    /* get json param and get instanceDataTypeId we want */
                    InstanceQuantityCheckBean instanceQuantityCheckBean = objectMapper.readValue(typeAction.getJsonParam(), InstanceQuantityCheckBean.class);

                    if (instanceQuantityCheckBean != null) {

                        // The data type is looked up by the id from the parameter, and its name is
                        // then fetched through its code; InstanceHelper selects the instance's
                        // data by that name.
                        DataType dataTypeQuantity = DataTypeDAO.getInstance().findById(instanceQuantityCheckBean.getCheckedDataType());

                        Instance selectedInstance = findSelectedInstance(recordViewBean);

                        // If no instance was selected, or the data type id is unknown, neither
                        // leave nor a dialog is reached here.
                        if (selectedInstance != null && dataTypeQuantity != null) {

                            List<InstanceData> instanceDataList = InstanceHelper.getLastInstanceDataFromDataType(mContext, selectedInstance, DataTypeDAO.getInstance().findNameWithCode(dataTypeQuantity.getCode()));

                            // Only the first list entry is used, as the latest value. An empty
                            // list or an inactive instance gets the wrong-format warning instead
                            // of the quantity check.
                            if (instanceDataList != null && !instanceDataList.isEmpty() && (selectedInstance.isActive())) {
                                Log.i("TAG", " ********************* L'instance a bien une quantité initiale **************************");
                                // nous avons une instance avec datatype et valeur non nulle
                                if (instanceDataList.get(0).isDataBoolean() != null && instanceDataList.get(0).isDataBoolean()) {
                                    // l'instance doit etre fermé ==> data type "instance a supprimer" est vrai
                                    Log.i("TAG", " ********************* L'instance doit etre supprimée **************************");

                                    // A true flag on the latest data refuses the instance whatever
                                    // its quantity. A null flag is treated like false and falls
                                    // through to the quantity check.
                                    showWarningMessageDialog(executionContext, executionContext.getActivity().getString(R.string.instance_need_to_be_closed_value_incorrect));

                                } else {
                                    // on vérifie que la quantité de l'instance est correcte
                                    if (instanceIsAllowedToBeUpdated(instanceDataList.get(0), instanceQuantityCheckBean)) {

                                        // Only a passing comparison lets the workflow continue to
                                        // the next node.
                                        leave(executionContext);
                                    } else {
                                        showWarningMessageDialog(executionContext, executionContext.getActivity().getString(R.string.instance_need_to_be_closed_value_incorrect));

                                    }
                                }
                            } else {
                                Log.i("TAG", " ********************* L'instance n'est pas du bon format **************************");
                                showWarningMessageDialog(executionContext, executionContext.getActivity().getString(R.string.instance_datatype_incorrect));
                            }
                        }
                    }


                } catch (IOException e) {
                    // The IOException message is wrapped in a PlatformException with code 1 for
                    // the logger; no dialog is shown and leave is not called.
                    mLogger.error(executionContext.getActivity(), "Error while getting json Params", new PlatformException(1, e.getMessage()));
                }
            }
        }
    }

    /**
     * Check if the checkedComparaisonvalue is respected
     */
    private boolean instanceIsAllowedToBeUpdated(InstanceData instanceData, InstanceQuantityCheckBean instanceQuantityCheckBean) {

        // The stored condition is matched against the EnumCompareInteger constant names. Each
        // branch returns the negation of one comparison between the instance's float value and the
        // threshold converted with intValue(), which drops any fraction; a threshold of 2.9 is
        // compared as 2.
        if ((instanceQuantityCheckBean.getCheckedCondition()).equals(EnumCompareInteger.EQUAL.name())) {

            return ((instanceData.getDataFloat().floatValue()) != instanceQuantityCheckBean.getCheckedConditionValue().intValue()) ? true : false;

        } else if ((instanceQuantityCheckBean.getCheckedCondition()).equals(EnumCompareInteger.SUP.name())) {

            return !((instanceData.getDataFloat()) < instanceQuantityCheckBean.getCheckedConditionValue().intValue()) ? true : false;

        } else if ((instanceQuantityCheckBean.getCheckedCondition()).equals(EnumCompareInteger.SUP_EGAL.name())) {

            return !((instanceData.getDataFloat()) <= instanceQuantityCheckBean.getCheckedConditionValue().intValue()) ? true : false;

        } else if ((instanceQuantityCheckBean.getCheckedCondition()).equals(EnumCompareInteger.INF.name())) {

            return !((instanceData.getDataFloat()) > instanceQuantityCheckBean.getCheckedConditionValue().intValue()) ? true : false;

        } else if ((instanceQuantityCheckBean.getCheckedCondition()).equals(EnumCompareInteger.INF_EGAL.name())) {

            return !((instanceData.getDataFloat()) >= instanceQuantityCheckBean.getCheckedConditionValue().intValue()) ? true : false;
        } else {
            // Any condition name other than the five handled refuses the update, which leads to
            // the warning dialog.
            return false;
        }
    }

    private void showWarningMessageDialog(final ExecutionContext executionContext, String pBodyText) {

        FragmentManager fm = executionContext.getActivity().getSupportFragmentManager();
        // Only the neutral button is shown, and setCancelable(false) below means it is the only
        // way to close the dialog and move the workflow on.
        InformativeCustomizableDialog dialog = new InformativeCustomizableDialog(true, R.color.eezyBlue, R.drawable.icon_info, new EnumDialogFooterBar[]{EnumDialogFooterBar.NEUTRAL_BUTTON});
        dialog.setTitle(executionContext.getActivity().getString(R.string.alert_info));
        dialog.setNeutralButtonText(executionContext.getActivity().getString(com.seltaren.eezytrace.R.string.dialog_button_close));
        dialog.setTextBody(pBodyText);

        dialog.setListener(new EezyDialog.EezyDialogListener() {

            @Override
            public void onPositiveButtonClicked() {

                // The close action is handled here; the dialog's only button, the neutral one,
                // hands on to it.
                dialog.dismiss();
                // Responses are cleared only when some exist, so the tab and the stored state are
                // reset to ONGOING only for a control that had been answered.
                try {
                    if (executionContext.getCurrentControl().getResponses() != null && !executionContext.getCurrentControl().getResponses().isEmpty()) {

                        executionContext.getCurrentControl().getResponses().clear();
                        executionContext.getCustomTab().setStateOfTab(EnumControlState.ONGOING);

                        // Persists the ONGOING state under the session's local user, so the stored
                        // control matches the cleared responses.
                        PreControlHelper.updateState(EnumControlState.ONGOING, executionContext.getCurrentControl(), SessionApplication.getInstance().getUserLocal());
                    }

                    // The search view is restored before the back transition is taken.
                    manageBackActionForFormatOfControl(executionContext.getActivity(), executionContext.getCurrentControl().getFormat());
                    leave(executionContext, "back");
                } catch (PlatformException ex) {

                    // A PlatformException from any of these steps is only logged; by then the
                    // dialog is already dismissed.
                    mLogger.error("Error while trying to add TRANSITION_BACK on prerecord nodes", ex);
                }

            }

            @Override
            public void onNegativeButtonClicked() {
            }

            @Override
            public void onNeutralButtonClicked() {
                onPositiveButtonClicked();
            }
        });

        dialog.setCancelable(false);
        dialog.show(fm, "InformativeDialog");

    }

    /**
     * Looks up the fragment in the main container. Only when it is the record main fragment with a
     * current searchable fragment, and the format is PRODUCT_SEARCH_LIST_INTERPRETER, is that
     * fragment cast to the scan interpreter fragment and its search view shown again; any other
     * format does nothing.
     */
    private void manageBackActionForFormatOfControl(AppCompatActivity pContext, EnumFormat pFormat) {

        if (pContext.getSupportFragmentManager() != null) {

            Fragment fragment = pContext.getSupportFragmentManager().findFragmentById(R.id.frame_main_container);

            if (fragment instanceof EezyTraceRecordMainFragment) {

                EezyTraceRecordMainFragment recordMainFragment = (EezyTraceRecordMainFragment) fragment;

                if (recordMainFragment.currentSearchableFragment != null) {
                    switch (pFormat) {

                        case PRODUCT_SEARCH_LIST_INTERPRETER:
                            ((ProductSearchWithScanInterpreterFragment) recordMainFragment.currentSearchableFragment).showBackSearchView();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }


    /**
     * Returns the Instance stored under "instance_resp" in the first control whose INSTANCE
     * response is a HashMap. Controls are checked in the record's order, and the search stops at
     * that map even if it holds no instance. Returns null when no control has such a response.
     */
    private Instance findSelectedInstance(RecordViewBean pRecordViewBean) throws PlatformException {

        for (ControlViewBean instanceControl : pRecordViewBean.getControls()) {

            Object instanceSearchResp1 = ControlHelper.getResponse(instanceControl, EnumTypeResponse.INSTANCE);
            if (instanceSearchResp1 != null && instanceSearchResp1 instanceof HashMap) {

                return (Instance) ((HashMap) instanceSearchResp1).get("instance_resp");

            }
        }
        return null;
    }
}
