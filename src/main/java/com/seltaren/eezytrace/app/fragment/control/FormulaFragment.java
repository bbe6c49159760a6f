/*
 * Evaluates a formula control: each ##id## operand in the formula side and in the result side is
 * replaced by the first numeric or temperature response recorded for that type control in the
 * current record. Both sides are then evaluated and joined with the control's comparison
 * expression, and that comparison sets the conform state. While the record is open, everything is
 * computed, shown in three text views and reported to the listener as FORMULA_FORMULA,
 * FORMULA_RESULT and FORMULA_COMPARISON responses. Once the record is finished or being finalized,
 * the values stored in those three responses are only shown again.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.helper.ExpressionHelper;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import parsii.tokenizer.ParseException;

/**
 * Fragment responsible of displaying the Formula Control.<br>
 * In an expression, each operand is the id of a type control surrounded by
 * two '#' characters on each side.<br>
 * Like this <code>(##1## + 1) * (1 - 5)</code>
 */
public class FormulaFragment extends EezyTraceFragment {
    /** Logger */
    private static final Logger mLogger = Logger.getLogger(FormulaFragment.class);
    
    /** TypeControl information */
    private TypeControl mTypeControl;
    
    /** TextView to display Formula */
    private TextView mFormula;
    
    /** TextView to display Formula Result */
    private TextView mFormulaResult;
    
    /** TextView to display Expression Result */
    private TextView mExpressionResult;
    
    /** Description fields */
    private TextView mDescriptionTypeControl;
    
    /** Description layout */
    private LinearLayout mDescriptionLayout;
    
    /** Pattern for results */
    protected final String PATTERN = "#";
    
    @Override
    protected void initOnCreateView() throws PlatformException {
        // initOnActivityCreated writes into these views, and mDescriptionLayout is the only one it
        // checks for null.
        mFormula = (TextView) mRootView.findViewById(R.id.formulaTextView);
        mFormulaResult = (TextView) mRootView.findViewById(R.id.resultFormulaTextView);
        mExpressionResult = (TextView) mRootView.findViewById(R.id.resultTextView);
        mDescriptionLayout = (LinearLayout) mRootView.findViewById(R.id.descriptionLayout);
        mDescriptionTypeControl = (TextView) mRootView.findViewById(R.id.descriptionTypeControl);
    }
    
    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // ParseException can come from any of the three evaluateExpression calls, and all of them
        // run before updateControl and setResult(true/false). A parse failure therefore sends no
        // responses for this pass and only writes a debug log.
        try {
            // evaluate
            if (mRecordViewBean != null && !mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized()) {
                // display description
                mTypeControl = mControlViewBean.getTypeControl();
                // The description is shown only when it is non-blank. The layout null check lets
                // the layout omit the description section.
                if (mTypeControl.getDescription() != null && !mTypeControl.getDescription().trim().isEmpty() && mDescriptionLayout != null) {
                    mDescriptionLayout.setVisibility(View.VISIBLE);
                    mDescriptionTypeControl.setText(LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.DESCRIPTION));
                }
                
                // The formula and the result hold ##id## operands to substitute, while the
                // comparison is used only to join the two evaluated sides.
                String formula = mControlViewBean.getFormula();
                String comparison = mControlViewBean.getComparison();
                String result = mControlViewBean.getResult();
                
                // Successfully computed parts go into the first list with the flag true. Parts
                // whose substitution failed go into the second list with the flag false and no
                // value.
                List<ResponseBean> listComparisonBeans = new ArrayList<ResponseBean>();
                List<ResponseBean> listNotFoundBeans = new ArrayList<ResponseBean>();
                
                // get expression
                String expressionFormula;
                Double evaluateExpressionFormula = null;
                // Example: "(##1## + 1) * 2", where type control 1 has a numeric response whose
                // text is 3, becomes "(3 + 1) * 2" under "FORMULA" and evaluates to 8.0.
                HashMap<String, String> expression = getArithmeticExpression(formula, ExpressionHelper.getVariablesFromExpression(formula));
                expressionFormula = expression.get("FORMULA");
                if (expressionFormula != null) {
                    evaluateExpressionFormula = ExpressionHelper.evaluateExpression(expressionFormula);
                    // A null, infinite or NaN value is shown as "NAN" but is still stored in the
                    // response. Example: "##1## / ##2##" with the second response 0 gives
                    // infinity, so the comparison below is skipped.
                    if (evaluateExpressionFormula == null || evaluateExpressionFormula.isInfinite() || evaluateExpressionFormula.isNaN()) {
                        mFormula.setText(getString(R.string.formula_result, expressionFormula, "NAN"));
                    } else {
                        mFormula.setText(getString(R.string.formula_result, expressionFormula, String.valueOf(evaluateExpressionFormula)));
                    }
                    Map<String, Object> map = new HashMap<String, Object>();
                    // These two keys are read back by the display branch when the record is
                    // finished.
                    map.put("FORMULA_VALUE", evaluateExpressionFormula);
                    map.put("FORMULA_EXPRESSION", expressionFormula);
                    listComparisonBeans.add(new ResponseBean(true, EnumTypeResponse.FORMULA_FORMULA, map));
                } else {
                    // When substitution fails on the formula side, the view shows a generic error.
                    // The result side instead shows the specific message from the "error" key.
                    mFormula.setText(getString(R.string.error_evaluating_expression));
                    listNotFoundBeans.add(new ResponseBean(false, EnumTypeResponse.FORMULA_FORMULA, null));
                }
                
                String resultFormula = null;
                Double evaluateExpressionResult = null;
                // The expression map is reused for the result side and is substituted the same
                // way.
                expression = getArithmeticExpression(result, ExpressionHelper.getVariablesFromExpression(result));
                resultFormula = expression.get("FORMULA");
                if (resultFormula != null) {
                    evaluateExpressionResult = ExpressionHelper.evaluateExpression(resultFormula);
                    if (evaluateExpressionResult == null || evaluateExpressionResult.isInfinite() || evaluateExpressionResult.isNaN()) {
                        mFormulaResult.setText(getString(R.string.result_result, resultFormula, "NAN"));
                    } else {
                        mFormulaResult.setText(getString(R.string.result_result, resultFormula, String.valueOf(evaluateExpressionResult)));
                    }
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("FORMULA_VALUE", evaluateExpressionResult);
                    map.put("FORMULA_EXPRESSION", resultFormula);
                    listComparisonBeans.add(new ResponseBean(true, EnumTypeResponse.FORMULA_RESULT, map));
                } else {
                    mFormulaResult.setText(expression.get("error"));
                    listNotFoundBeans.add(new ResponseBean(false, EnumTypeResponse.FORMULA_RESULT, null));
                }
                
                Boolean expressionResult = null;
                // The comparison is evaluated only when both sides produced a finite value; an
                // infinite or NaN side skips it.
                if (evaluateExpressionFormula != null && evaluateExpressionResult != null
                        && !evaluateExpressionFormula.isInfinite() && !evaluateExpressionFormula.isNaN()
                        && !evaluateExpressionResult.isInfinite() && !evaluateExpressionResult.isNaN()) {
                    // Both substituted expressions are joined with the comparison into one
                    // expression whose value decides conformity. The variable result is
                    // overwritten with that joined expression, which is the text later stored and
                    // displayed.
                    result = ExpressionHelper.getExpressionWithIds(expressionFormula, resultFormula, comparison);
                    evaluateExpressionResult = ExpressionHelper.evaluateExpression(result);
                    if (evaluateExpressionResult != null) {
                        expressionResult = false; // default value
                        String resultText = getString(R.string.false_text);
                        // Only an exact value of 1 counts as true. Any other number, such as 0 or
                        // 0.5, leaves the default false.
                        if (evaluateExpressionResult == 1) {
                            expressionResult = true;
                            resultText = getString(R.string.true_text);
                        }
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("FORMULA_VALUE", expressionResult);
                        map.put("FORMULA_EXPRESSION", result);
                        listComparisonBeans.add(new ResponseBean(true, EnumTypeResponse.FORMULA_COMPARISON, map));
                        setResult(expressionResult);
                        mExpressionResult.setText(getString(R.string.expression, result, resultText));
                    }
                } else {
                    // When either side is missing or not finite, the activity's result text goes
                    // back to the plain title and all states are cleared.
                    setResult(null);
                }
                
                // The computed responses and the unset ones are sent in two separate listener
                // calls, with the computed ones first.
                updateControl(listComparisonBeans);
                
                if (!listNotFoundBeans.isEmpty()) {
                    updateControl(listNotFoundBeans);
                }
                
                // expressionResult stays null when a side is missing or not finite, or when the
                // joined comparison evaluates to null. reinitControl then sends all three
                // responses as unset, overriding what was sent just above, so the user can retry.
                if (expressionResult == null) {
                    mExpressionResult.setText(getString(R.string.cant_evaluate_expression));
                    reinitControl();
                }
            } else {
                // display
                
                // formula
                Map<String, Object> responseBean = (Map<String, Object>) ControlHelper.getResponse(mControlViewBean,
                        EnumTypeResponse.FORMULA_FORMULA);
                // Each stored response is read back on its own, and a view whose response is
                // absent keeps its layout text.
                if (responseBean != null) {
                    Double formulaValue = (Double) responseBean.get("FORMULA_VALUE");
                    String formulaExpression = (String) responseBean.get("FORMULA_EXPRESSION");
                    mFormula.setText(getString(R.string.formula_result, formulaExpression,
                            FormaterHelper.getNumberToString(formulaValue, 3, PATTERN)));
                }
                
                // result
                responseBean = (Map<String, Object>) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.FORMULA_RESULT);
                if (responseBean != null) {
                    Double resultValue = (Double) responseBean.get("FORMULA_VALUE");
                    String resultExpression = (String) responseBean.get("FORMULA_EXPRESSION");
                    mFormulaResult.setText(getString(R.string.result_result, resultExpression,
                            FormaterHelper.getNumberToString(resultValue, 3, PATTERN)));
                }
                
                // comparison
                responseBean = (Map<String, Object>) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.FORMULA_COMPARISON);
                if (responseBean != null) {
                    Boolean expressionResultValue = (Boolean) responseBean.get("FORMULA_VALUE");
                    String expressionExpression = (String) responseBean.get("FORMULA_EXPRESSION");
                    
                    String resultText = getString(R.string.false_text);
                    if (expressionResultValue) {
                        resultText = getString(R.string.true_text);
                    }
                    // Calling setResult again lets a finished record still show its conform or
                    // non-conform state in the activity.
                    setResult(expressionResultValue);
                    mExpressionResult.setText(getString(R.string.expression, expressionExpression, resultText));
                }
            }
        } catch (ParseException e) {
            mLogger.debug(getActivity(), "unable to evaluate expression");
        }
    }
    
    @Override
    protected String getTitleFragment() throws PlatformException {
        return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME);
    }
    
    @Override
    protected String getSubtitleFragment() throws PlatformException {
        // A subtitle is returned only when it is non-blank, and null otherwise.
        if (mControlViewBean != null && mControlViewBean.getTypeControl() != null && mControlViewBean.getTypeControl().getSubtitle() != null
                && !mControlViewBean.getTypeControl().getSubtitle().trim().isEmpty()) {
            return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.SUBTITLE);
        }
        return null;
    }
    
    /**
     * Updates the result and its pictos
     * 
     * @param result the result from formula
     */
    private void setResult(Boolean result) {
        // True shows the conform text. False shows the non-conform text and sets the third result
        // state. Null shows the title and clears all three states. Each branch does nothing when
        // the fragment is detached or the activity is finishing, and each assumes the host is a
        // ProcessusActivity.
        if (result != null) {
            if (result) {
                if ((getActivity() != null) && !getActivity().isFinishing()) {
                    ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.value_conforme), true);
                }
            } else {
                if ((getActivity() != null) && !getActivity().isFinishing()) {
                    ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.value_non_conforme), true);
                    ((ProcessusActivity) getActivity()).setResultTextStates(false, false, true);
                }
            }
        } else {
            if ((getActivity() != null) && !getActivity().isFinishing()) {
                ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.title_result), true);
                ((ProcessusActivity) getActivity()).setResultTextStates(false, false, false);
            }
        }
    }
    
    /**
     * Replaces the variable in the expression by there value
     * 
     * @param expression the expression to transform
     * @param listVariables the list of variables matching the expression
     * @return a map holding the replaced expression under "FORMULA", or an error message under "error"
     * @throws DatabaseException thrown by database
     */
    private HashMap<String, String> getArithmeticExpression(String expression, ArrayList<String> listVariables) throws DatabaseException {
        // Variables are handled in list order, and the first failure stores an "error" message and
        // stops the loop. "FORMULA" is added only when no error was stored, so callers test it for
        // null, and an empty variable list returns the expression unchanged.
        HashMap<String, String> expressionResult = new HashMap<String, String>();
        for (String variable : listVariables) {
            // first which control
            List<Control> listCtrl = ControlDAO.getInstance().findByRecordAndTypeControl(mRecordViewBean.getIdOnTablet(), Long.parseLong(variable));
            if ((listCtrl != null) && (!listCtrl.isEmpty())) {
                // When several controls match the record and type control, only the first is used.
                Control ctrl = listCtrl.get(0);
                
                // then which response
                List<ControlResponse> listResponses = new ArrayList<ControlResponse>();
                // A control without a tablet id gets no responses and ends in the no-response
                // error.
                if (ctrl.getIdOnTablet() != null) {
                    // Numeric responses are added before temperature ones, so get(0) prefers a
                    // numeric response when both exist.
                    listResponses.addAll(ControlResponseDAO.getInstance().findByControlAndType(ctrl.getIdOnTablet(), EnumTypeResponse.NUMERIC));
                    listResponses.addAll(ControlResponseDAO.getInstance().findByControlAndType(ctrl.getIdOnTablet(), EnumTypeResponse.TEMPERATURE));
                }
                if (listResponses.isEmpty()) {
                    // expression is impossible
                    expressionResult.put("error",
                            getString(R.string.no_available_response_for_control, LocaleHelper.getInstance().getTrad(ctrl.getTypeControl(), EnumParamTranslateFieldName.NAME)));
                    break;
                }
                
                // add result
                String responseStringed = listResponses.get(0).getNumResponse().toString();

                // keep only responses numeric
                if (!FormaterHelper.isNumeric(responseStringed)) {
                    // A non-numeric response text stops the loop with an error that quotes that
                    // text.
                    expressionResult.put("error", getString(R.string.no_numeric_response) + " : " + responseStringed);
                    break;
                }
                
                // replace substitutes every occurrence. Example: "##4## * ##4##" with response
                // text 2 becomes "2 * 2", and a repeated variable later finds nothing left to
                // replace.
                expression = expression.replace("##" + variable + "##", responseStringed);
            } else {
                expressionResult.put("error", getString(R.string.no_available_control_for_type_control));
                break;
            }
        }
        
        if (expressionResult.isEmpty()) {
            expressionResult.put("FORMULA", expression);
        }
        return expressionResult;
    }
    
    /**
     * Clear informations in order that user can retry
     * 
     * @throws PlatformException the exception
     */
    private void reinitControl() throws PlatformException {
        // All three formula responses are flagged false with no value, which clears the stored
        // formula, result and comparison in one listener call.
        List<ResponseBean> listResponses = new ArrayList<ResponseBean>();
        listResponses.add(new ResponseBean(false, EnumTypeResponse.FORMULA_COMPARISON, null));
        listResponses.add(new ResponseBean(false, EnumTypeResponse.FORMULA_RESULT, null));
        listResponses.add(new ResponseBean(false, EnumTypeResponse.FORMULA_FORMULA, null));
        mListener.onItemSelected(mControlViewBean, this, listResponses);
    }
    
    // ---------------------------- updates ----------------------------
    
    /**
     * Notifies the listener of the new responses for the control
     * 
     * @param listBean the list of new responses for control
     */
    private void updateControl(List<ResponseBean> listBean) {
        // Each call passes the whole list in one notification, tied to this fragment and its
        // control.
        mListener.onItemSelected(mControlViewBean, this, listBean);
    }
    
    // ---------------------------- view management ----------------------------
    
    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_ctrl_formula;
    }
    
    @Override
    protected boolean showFooterBar() {
        return true;
    }
    
    @Override
    protected boolean hideResultLayout() {
        return false;
    }
    
    @Override
    public void manageClicksButton() {
        // nothing to update
    }
}
