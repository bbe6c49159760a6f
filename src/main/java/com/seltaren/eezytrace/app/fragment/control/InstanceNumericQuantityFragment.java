/*
 * Shows a numeric control that changes an instance's quantity. A JSON parameter gives a direction
 * ("asc" or "desc") and optional min and max limits. The starting quantity comes from cached
 * instance data, from the QUANTITY_UPDATED data history, or from a response already stored on the
 * control. The user's entry is then added to it or subtracted from it, and the total is shown as
 * the calculated quantity. initOnActivityCreated must parse the parameter before
 * initInstanceQuantity runs, because the limit checks read it. updateControl runs
 * calculateInstanceQuantity, which sets mQuantitySelectedValid, before passing to
 * super.updateControl; getUpdateResponses writes the keys that later loads read back.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezyandroidlib.fragment.dialog.InformativeCustomizableDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.api.v3.bean.data.instance.InstanceQuantityDataBean;
import com.seltaren.eezytrace.api.v3.bean.data.instance.InstanceQuantityNumericBean;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.InstanceHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumDataTypeCode;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.common.DataTypeDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceDataDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceEventDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.instance.InstanceData;
import com.seltaren.eezytrace.models.instance.InstanceEvent;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstanceNumericQuantityFragment extends NumericFragment {
    public static final Logger mLogger = Logger.getLogger(InstanceNumericQuantityFragment.class);

    /**
     * Stays null when the JSON parameter is missing or fails to parse; setResult then never
     * appends the unit.
     */
    InstanceQuantityNumericBean instanceQuantityNumericBean;

    TextView mQuantityUpdated;
    TextView mQuantityCalculated;

    /**
     * Shows at most three decimals, rounding half-even: 3.14159 shows as "3.142" and 12.5 as
     * "12.5".
     */
    DecimalFormat df = new DecimalFormat("#.###");

    /**
     * Holds the starting quantity when no response is stored. checkIfHasControlResponses instead
     * stores the selected amount from a saved response here, and reInitControl sets it back to the
     * instance's quantity.
     */
    Float mQuantityUpdatedValue;
    Float mQuantityCalculatedValue;

    /**
     * Unit appended to displayed values. getUpdateResponses stores it under the key
     * "quantityUpdated", so that key carries a unit, not a number.
     */
    String mUnity;
    /**
     * Both direction constants are compared after toUpperCase, so "ASC", "Asc" and "asc" all
     * match.
     */
    private static final String ASC_DIRECTION = "asc";
    private static final String DESC_DIRECTION = "desc";
    /**
     * Set by calculateInstanceQuantity. When false, setResult shows the non-conform label and
     * updateControl skips super.updateControl.
     */
    private boolean mQuantitySelectedValid = true;

    @Override
    protected void initOnCreateView() {
        super.initOnCreateView();
    }

    /**
     * Init launch time
     */
    @Override
    protected void initOnActivityCreated() throws DatabaseException {
        super.initOnActivityCreated();
        //Initialisation des différents éléments graphique
        mQuantityUpdated = mRootView.findViewById(R.id.quantity_updated);
        // Both views must exist in the layout from getLayoutResourceId, because later steps call
        // setText on them without null checks.
        mQuantityCalculated = mRootView.findViewById(R.id.quantity_calculated);
        //Récupération du json paramètre
        String jsonParam = mControlViewBean.getTypeControl().getJsonParam();
        try {
            // Without a parameter only an error is logged: the bean stays null,
            // initInstanceQuantity is skipped and the views keep their layout text.
            if (jsonParam != null) {
                //Transformation du json param en bean
                instanceQuantityNumericBean = new ObjectMapper().readValue(jsonParam, InstanceQuantityNumericBean.class);
                //Init Control et instance
                setResult("?");
                // Runs after the bean is set, because its limit checks read the direction. The "?"
                // shown just before usually has no unit yet, since mUnity is filled in here.
                initInstanceQuantity();
            } else {
                mLogger.error(getActivity(), "json Params not Filled", new PlatformException(1, "json Params not Filled"));
            }
        } catch (IOException e) {
            // A parse failure is logged and the control stays uninitialised, as it does with a
            // missing parameter.
            mLogger.error(getActivity(), "Error while getting json Params", new PlatformException(1, e.getMessage()));
        }
    }

    /**
     * Init Instance Quantity pour le controle
     */
    private void initInstanceQuantity() {
        //Init from current instance from Session
        Instance instance = SessionApplication.getInstance().getCurrentInstance();
        // Same session-then-record lookup as getQuantityInstance.
        if (instance == null) {
            instance = mRecordViewBean.getInstance();
        }
        if (instance != null) {
            //Si record finished get last data
            if (mRecordViewBean.isFinished()) {
                // Runs before the history query, while mUnity is usually still unset. The stored
                // response, for example "2.5kg", is then shown without a second unit being
                // appended.
                getQuantityFromControlResponse();
                try {
                    //Get last event data
                    InstanceEvent lastEventIntance = InstanceEventDAO.getInstance().findLastEventFromRecord(mRecordViewBean);
                    if (lastEventIntance != null) {
                        Date dateLastEventIntance = lastEventIntance.getTimestamp();
                        // Reads QUANTITY_UPDATED metric rows up to the last event's timestamp.
                        // With two or more rows, index 1 is shown as the starting quantity and
                        // index 0 as the result, so the list is used newest first. Index 1 is
                        // printed unformatted, while index 0 goes through df.
                        List<InstanceData> lastInstanceLocations = InstanceDataDAO.getInstance().findInstancesFromCode(instance, dateLastEventIntance, EnumDataTypeCode.QUANTITY_UPDATED, EnumDataType.METRIC);
                        if (lastInstanceLocations != null && lastInstanceLocations.size() > 1) {
                            mQuantityUpdated.setText(String.format("%s%s", lastInstanceLocations.get(1).getDataFloat(), lastInstanceLocations.get(1).getDataUnit()));
                            mQuantityCalculated.setText(String.format("%s%s", df.format(lastInstanceLocations.get(0).getDataFloat()), lastInstanceLocations.get(0).getDataUnit()));
                            mUnity = lastInstanceLocations.get(0).getDataUnit();
                        }
                    }
                } catch (SQLException | DatabaseException se) {
                    mLogger.error(getActivity(), "Error while getting quantity data from instance Data", new DatabaseException(24, se.getMessage()));
                }
            } else {
                //Get quantity data of the instance
                if (instance.getInstanceQuantityData() != null) {
                    //Get quantitity updated
                    if (instance.getInstanceQuantityData().getQuantityUpdated() != null) {
                        // When responses exist, checkIfHasControlResponses fills both views and
                        // the current value itself, so these lines only run without a stored
                        // response.
                        if (!checkIfHasControlResponses(instance.getInstanceQuantityData())) {
                            mQuantityUpdatedValue = instance.getInstanceQuantityData().getQuantityUpdated();
                            mQuantityUpdated.setText(String.format("%s%s", mQuantityUpdatedValue, instance.getInstanceQuantityData().getUnity()));
                            mQuantityCalculated.setText(String.format("?" + " %s", instance.getInstanceQuantityData().getUnity()));
                        }
                        // Set in both cases, so this unit replaces the one
                        // checkIfHasControlResponses took from the stored response.
                        mUnity = instance.getInstanceQuantityData().getUnity();
                        //Check si value need to be closed
                        if (instanceQuantityNumericBean.getDirection() != null && instanceQuantityNumericBean.getDirection().toUpperCase().compareTo(DESC_DIRECTION.toUpperCase()) == 0
                                && instanceQuantityNumericBean.getMin_quantity() != null && (instance.getInstanceQuantityData().getQuantityUpdated() <= instanceQuantityNumericBean.getMin_quantity().intValue())
                                || instanceQuantityNumericBean.getDirection() != null && instanceQuantityNumericBean.getDirection().toUpperCase().compareTo(ASC_DIRECTION.toUpperCase()) == 0 && instanceQuantityNumericBean.getMax_quantity() != null && instance.getInstanceQuantityData().getQuantityUpdated() >= instanceQuantityNumericBean.getMax_quantity().intValue()) {
                            // Because && binds tighter than ||, this fires for desc with quantity
                            // <= min, or for asc with quantity >= max. Limits pass through
                            // intValue: with desc and min 0, a quantity of 0 warns, and any
                            // fraction in a limit is dropped first.
                            displayWarningDialog(); //Display popup value
                        }
                    }
                } else {
                    try {
                        InstanceQuantityDataBean quantityDataBean = new InstanceQuantityDataBean();
                        // No cached quantity data, so it is rebuilt from the last QUANTITY_UPDATED
                        // rows. Index 0 is taken as the latest value and the last index as the
                        // initial one.
                        List<InstanceData> lastInstanceLocations = InstanceHelper.getLastInstanceDataFromDataType(
                                getActivity(), instance,
                                DataTypeDAO.getInstance().findNameWithCode(EnumDataTypeCode.QUANTITY_UPDATED));
                        if (lastInstanceLocations == null || lastInstanceLocations.isEmpty()) {
                            // With no history the views stay untouched and mQuantityUpdatedValue
                            // stays null, so calculateInstanceQuantity later computes no total.
                            return;
                        }
                        if (lastInstanceLocations.size() == 1) {
                            // A single row serves as both the initial and the updated quantity.
                            quantityDataBean.setQuantityInit(lastInstanceLocations.get(0).getDataFloat());
                            quantityDataBean.setQuantityUpdated(lastInstanceLocations.get(0).getDataFloat());
                            quantityDataBean.setUnity(lastInstanceLocations.get(0).getDataUnit());
                        } else {
                            // Reached with two or more rows.
                            quantityDataBean.setQuantityInit(lastInstanceLocations.get(lastInstanceLocations.size() - 1).getDataFloat());
                            quantityDataBean.setQuantityUpdated(lastInstanceLocations.get(0).getDataFloat()); //Quantité updated == dernière position = dernier data enregistré
                            quantityDataBean.setUnity(lastInstanceLocations.get(lastInstanceLocations.size() - 1).getDataUnit());
                        }
                        // Attaches the rebuilt bean to the instance before the response check that
                        // follows reads quantity data from it.
                        instance.setInstanceQuantityDataBean(quantityDataBean);

                        if (!checkIfHasControlResponses(instance.getInstanceQuantityData())) {
                            mQuantityUpdatedValue = quantityDataBean.getQuantityUpdated();
                            // Unlike the cached branch, no limit warning is shown on this path.
                            mQuantityUpdated.setText(mQuantityUpdatedValue +  quantityDataBean.getUnity());
                            mQuantityCalculated.setText(String.format("?" + " %s", quantityDataBean.getUnity()));
                            mUnity = quantityDataBean.getUnity();
                        }
                    } catch (DatabaseException de) {
                        mLogger.error(getActivity(), "Error while getting quantity data from instance Data", new DatabaseException(24, de.getMessage()));
                    }
                }
            }
        }
    }

    /**
     * Returns false when there is no view bean or no response, so the caller fills the views from
     * instance data. Otherwise it restores the display from the stored NUMERIC response and
     * returns true, even when that content is null and nothing is shown. The parameter is a
     * quantity bean, not an Instance.
     */
    private boolean checkIfHasControlResponses(InstanceQuantityDataBean instance) {
        if (mControlViewBean == null ||
                (mControlViewBean != null &&
                        (mControlViewBean.getResponses() == null ||
                                (mControlViewBean.getResponses() != null && mControlViewBean.getResponses().isEmpty())))) {
            //No resposnse found
            return false;
        } else { //if response found check quantity needed and updated
            try {
                HashMap<String, Object> content = (HashMap<String, Object>) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.NUMERIC);
                if (content != null) {
                    // Cast to Float, matching what getUpdateResponses puts under
                    // "quantitySelected".
                    mQuantityUpdatedValue = (Float) content.get("quantitySelected");
                    mQuantityUpdated.setText(String.format("%s%s", instance.getQuantityUpdated(), (String) content.get("quantityUpdated")));
                    if (instanceQuantityNumericBean.getDirection() != null && instanceQuantityNumericBean.getDirection().toUpperCase().compareTo(DESC_DIRECTION.toUpperCase()) == 0) {
                        // Desc example: starting quantity 10 and selected 2.5 give 7.5.
                        calculateSubstration(instance.getQuantityUpdated(), mQuantityUpdatedValue);
                    } else if (instanceQuantityNumericBean.getDirection() != null && instanceQuantityNumericBean.getDirection().toUpperCase().compareTo(ASC_DIRECTION.toUpperCase()) == 0) {
                        // With neither direction set, mQuantityCalculatedValue keeps its previous
                        // value, possibly null, and is only formatted when set.
                        mQuantityCalculatedValue = instance.getQuantityUpdated() + mQuantityUpdatedValue; //Utiliser BigDecimal et la fonction valueOf
                    }
                    mUnity = (String) content.get("quantityUpdated");
                    if (mQuantityCalculatedValue != null) {
                        mQuantityCalculated.setText(df.format(mQuantityCalculatedValue).concat((String) content.get("quantityUpdated")));
                    }
                    // Comes after mUnity is set on the line above, so setResult appends the unit,
                    // for example "2.5  kg".
                    setResult(mQuantityUpdatedValue.toString());
                }
                return true;
            } catch (PlatformException pe) {
                mLogger.error(getActivity(), "Error while getting response of control", new DatabaseException(1, pe.getMessage()));
                // Returning false makes the caller fall back to the instance's own quantity.
                return false;
            }
        }
    }

    /**
     * Display warning dialog lorsque la quantité atteint sa limite
     */
    private void displayWarningDialog() {
        // Nothing is shown while the fragment has no activity.
        if (getActivity() != null) {
            FragmentManager fm = getFragmentManager();
            // Only the neutral button is placed in the footer, and setCancelable(false) below
            // leaves that button as the way to close the dialog.
            final InformativeCustomizableDialog dialog = new InformativeCustomizableDialog(true,
                    R.color.eezyBlue, R.drawable.icon_info, new EnumDialogFooterBar[]{EnumDialogFooterBar.NEUTRAL_BUTTON});
            dialog.setTitle(getString(R.string.alert_info));
            dialog.setNeutralButtonText(getString(R.string.dialog_button_close));
            dialog.setTextBody(getString(R.string.instance_need_to_be_closed_value_incorrect));

            dialog.setListener(new EezyDialog.EezyDialogListener() {
                @Override
                public void onNegativeButtonClicked() {
                    // Nothing do to.
                }

                @Override
                public void onPositiveButtonClicked() {
                    // Closes the dialog like the neutral handler, so any positive click behaves
                    // the same.
                    dialog.dismiss();
                }

                @Override
                public void onNeutralButtonClicked() {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show(fm, "InformativeDialog");
        }
    }

    /**
     * Récupération de la réponse du controle pour display la réponse du controle
     */
    private void getQuantityFromControlResponse() {
        // Used for finished records. It turns the stored selected amount into mInputValue and
        // shows it with the unit stored in the response. With no response, nothing changes.
        if (mControlViewBean == null ||
                (mControlViewBean != null &&
                        (mControlViewBean.getResponses() == null ||
                                (mControlViewBean.getResponses() != null && mControlViewBean.getResponses().isEmpty())))) {
            //No response found
        } else { //if response found check quantity needed and updated
            try {
                HashMap<String, Object> content = (HashMap<String, Object>) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.NUMERIC);
                if (content != null) {
                    mInputValue = FormaterHelper.getNumberToString((Float) content.get("quantitySelected"), 3, "#");
                    // The stored unit is concatenated directly, with no space; setResult may add
                    // mUnity again only if it is already set.
                    setResult(mInputValue.concat((String) content.get("quantityUpdated")));
                }
            } catch (PlatformException pe) {
                mLogger.error(getActivity(), "Error while getting response of control", new DatabaseException(1, pe.getMessage()));
            }
        }
    }

    @Override
    protected void setResult(final String result) {
        // A null or blank result falls back to EMPTY_VALUE.
        String resultToDisplay = EMPTY_VALUE;
        if (result != null && !result.trim().isEmpty()) {
            resultToDisplay = result;
        }
        // The unit is added with two spaces only when result is non-null, the bean was parsed and
        // mUnity is not blank: "2.5" with "kg" becomes "2.5  kg".
        if (resultToDisplay != null && result != null && instanceQuantityNumericBean != null) {
            if (mUnity != null && !mUnity.trim().isEmpty()) {
                resultToDisplay = resultToDisplay + "  " + mUnity;
            }
        }
        // An invalid entry replaces the value with the non-conform label and changes the result
        // text states.
        if (mQuantitySelectedValid) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ProcessusActivity) getActivity()).setResultTextWithState(resultToDisplay, true);
            }
        } else {
            //Display label value non conforme
            ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.value_non_conforme), true);
            ((ProcessusActivity) getActivity()).setResultTextStates(false, false, true);
        }
    }

    @Override
    protected void updateControl() throws PlatformException {
        // An empty or null input leaves the control unchanged.
        if (mInputValue != null && !mInputValue.isEmpty()) {
            //Calculate new quantity
            calculateInstanceQuantity(mInputValue);
            if (mQuantitySelectedValid) {
                super.updateControl();
            } else {
                mLogger.error(getActivity(), "Votre saisie est incorrecte, veuillez modifier votre saisie");
            }
        }
    }

    /**
     * Surcharge de reInitControl
     */
    @Override
    protected void reInitControl() {
        // Reset before setResult so that "?" shows instead of the non-conform label.
        mQuantitySelectedValid = true;
        setResult("?");
        mQuantityCalculated.setText(String.format("?" + " %s", mUnity));
        mQuantityCalculatedValue = null;
        // The starting quantity is reloaded from the current instance, undoing any response-based
        // value set in checkIfHasControlResponses.
        Instance instance = getQuantityInstance();
        // The starting quantity is null when no instance or cached quantity data is found, and
        // then no total can be computed.
        mQuantityUpdatedValue = instance != null && instance.getInstanceQuantityData() != null ? instance.getInstanceQuantityData().getQuantityUpdated() : null;
        super.reInitControl();
    }

    /**
     * Code quantity with new data updated by the user
     */
    @Override
    protected List<ResponseBean> getUpdateResponses() {
        // Builds one NUMERIC response whose keys match those read by checkIfHasControlResponses
        // and getQuantityFromControlResponse. Float.valueOf throws NumberFormatException on
        // non-numeric input.
        List<ResponseBean> responses = new ArrayList<>();
        Map<String, Object> contentProperties = new HashMap<>();
        contentProperties.put("quantitySelected", Float.valueOf(mInputValue));
        contentProperties.put("quantityUpdated", mUnity);
        responses.add(new ResponseBean(true, EnumTypeResponse.NUMERIC, contentProperties));
        return responses;
    }

    /**
     * Calculate quantity when update control
     *
     * @param value
     */
    private void calculateInstanceQuantity(String value) {
        // parseFloat throws on text that is not a number, and the autoboxed result is never null.
        Float valueInteger = Float.parseFloat(value);
        //Check si quantity selected not null
        if (valueInteger != null) {
            // Asc example with max 10: base 8 plus 3 gives 11 > 10, which is invalid; plus 2 gives
            // exactly 10, which is valid and flags the data. The validity check uses intValue of
            // max, while the equality check uses floatValue.
            if (instanceQuantityNumericBean != null && instanceQuantityNumericBean.getDirection() != null && instanceQuantityNumericBean.getDirection().toUpperCase().equals(ASC_DIRECTION.toUpperCase()) && mQuantityUpdatedValue != null) {
                mQuantityCalculatedValue = mQuantityUpdatedValue + valueInteger;
                if (mQuantityCalculatedValue > instanceQuantityNumericBean.getMax_quantity().intValue()) {
                    mQuantitySelectedValid = false;
                } else {
                    mQuantitySelectedValid = true;
                }
                // Reaching the limit exactly flags the current instance's quantity data for
                // deletion; any other total clears the flag, so re-entering a value resets it.
                if (mQuantityCalculatedValue.floatValue() == instanceQuantityNumericBean.getMax_quantity().floatValue()) {
                    getQuantityInstance().getInstanceQuantityData().setNeedToBeDeleted(true);
                } else {
                    getQuantityInstance().getInstanceQuantityData().setNeedToBeDeleted(false);
                }
            } else if (instanceQuantityNumericBean != null && instanceQuantityNumericBean.getDirection() != null && instanceQuantityNumericBean.getDirection().toUpperCase().equals(DESC_DIRECTION.toUpperCase()) && mUnity != null && mQuantityUpdatedValue != null) {
                calculateSubstration(mQuantityUpdatedValue, valueInteger);
                if (mQuantityCalculatedValue < instanceQuantityNumericBean.getMin_quantity().intValue()) {
                    mQuantitySelectedValid = false;
                } else {
                    mQuantitySelectedValid = true;
                }
                if (mQuantityCalculatedValue.floatValue() == instanceQuantityNumericBean.getMin_quantity().floatValue()) {
                    getQuantityInstance().getInstanceQuantityData().setNeedToBeDeleted(true);
                } else {
                    getQuantityInstance().getInstanceQuantityData().setNeedToBeDeleted(false);
                }
            }
            // If neither branch ran, any earlier calculated value is shown again.
            if (mQuantityCalculatedValue != null) {
                mQuantityCalculated.setText(df.format(mQuantityCalculatedValue).concat(mUnity != null ? mUnity : ""));
            }
        }
    }

    /**
     * Substraction of quantityUpdated and quantitySelected
     *
     * @param quantityUpdated
     * @param quantitySelected
     */
    private void calculateSubstration(Float quantityUpdated, Float quantitySelected) {
        // Each float is widened to double and converted exactly to BigDecimal, then subtracted
        // with 20 significant digits. Rounding therefore happens once, at the final floatValue,
        // instead of on float arithmetic.
        BigDecimal bdQuantityUpdated = new BigDecimal(Double.valueOf(quantityUpdated));
        BigDecimal bdQuantitySelected = new BigDecimal(Double.valueOf(quantitySelected));
        MathContext mathContext = new MathContext(20);
        mQuantityCalculatedValue = bdQuantityUpdated.subtract(bdQuantitySelected, mathContext).floatValue();
    }

    /**
     * May return null when neither the session nor the record holds an instance.
     */
    private Instance getQuantityInstance() {
        Instance instance = SessionApplication.getInstance().getCurrentInstance();
        if (instance == null) {
            instance = mRecordViewBean.getInstance();
        }
        return instance;
    }

    @Override
    protected int getLayoutResourceId() {
        // This layout supplies the quantity_updated and quantity_calculated views that
        // initOnActivityCreated looks up.
        return R.layout.fragment_ctrl_instance_numeric_quantity;
    }
}
