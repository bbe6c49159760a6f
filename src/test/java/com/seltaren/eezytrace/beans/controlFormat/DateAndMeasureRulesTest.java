/*
 * Checks the rules by which the DLV_CALCULATE, DURATION, THREE_THRESHOLDS, FORMULA and
 * EXPRESSION_EVALUATE formats decide. Each case builds a Control model, fills a ControlViewBean
 * and asks the format instance found by format code for its state. The formula test walks through
 * ExpressionHelper step by step: variables, substitution, evaluation, then comparison with the
 * result. The expression test calls ExpressionEvaluateFragment.evaluate directly on a list of
 * beans.
 */
package com.seltaren.eezytrace.beans.controlFormat;

import static com.seltaren.eezytrace.beans.controlFormat.ControlConformityTest.response;
import static org.junit.Assert.assertEquals;

import com.seltaren.eezytrace.app.fragment.control.ExpressionEvaluateFragment;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.helper.ExpressionHelper;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;

/** The rules the date and measure formats decide by, once their responses are taken. */
@RunWith(RobolectricTestRunner.class)
public class DateAndMeasureRulesTest {

    private static ControlViewBean control(EnumFormat format, String code, ControlResponse... responses) {
        Control control = new Control();
        control.setTypeControl(new TypeControl());
        control.setFormat(format);
        control.setCode(code);
        // Each control gets a random uuid, so no two beans share one.
        control.setUuid(UUID.randomUUID().toString());
        // The responses are copied into a mutable ArrayList, not left in the fixed-size list that
        // Arrays.asList returns.
        control.setResponses(new java.util.ArrayList<>(Arrays.asList(responses)));
        ControlViewBean bean = new ControlViewBean();
        bean.fill(control);
        return bean;
    }

    private static EnumControlState state(ControlViewBean control) throws Exception {
        return new ControlFormatFactoryBuilder().createControlFormatFactory().getInstanceWithCode(control.getFormat()).getState(control);
    }

    /** DLV_CALCULATE: the sell-by date left conforms while more days are left than its tolerance. */
    private static EnumControlState sellByLeft(int daysLeft, Double tolerance) throws Exception {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, daysLeft);
        ControlResponse sellBy = response(EnumTypeResponse.DATE);
        sellBy.setDateResponse(date.getTime());
        ControlViewBean control = control(EnumFormat.DLV_CALCULATE, null, sellBy);
        // The tolerance is set on the bean after fill, which is what the format reads.
        control.setMaxTolerance(tolerance);
        return state(control);
    }

    @Test
    public void aSellByDateLeftConformsOnlyWithMoreDaysLeftThanItsTolerance() throws Exception {
        // The comparison is strict: 2 days left against a tolerance of 1 conforms, while exactly 1
        // fails.
        assertEquals(EnumControlState.SUCCESS, sellByLeft(2, 1.0));
        assertEquals(EnumControlState.FAILURE, sellByLeft(1, 1.0));
        assertEquals(EnumControlState.FAILURE, sellByLeft(-1, 1.0));
        // With a null tolerance, a date that is today conforms.
        assertEquals(EnumControlState.SUCCESS, sellByLeft(0, null));
    }

    /** DURATION: minutes between 30 and 90, widened by 10 each side. */
    private static EnumControlState duration(float minutes) throws Exception {
        // The duration is held in minutes, in the numResponse of an HOUR response.
        ControlResponse taken = response(EnumTypeResponse.HOUR);
        taken.setNumResponse(minutes);
        ControlViewBean control = control(EnumFormat.DURATION, null, taken);
        control.setMinValue(30d);
        control.setMaxValue(90d);
        control.setMinTolerance(10d);
        control.setMaxTolerance(10d);
        return state(control);
    }

    @Test
    public void aDurationConformsWithinItsLimitsWidenedByItsTolerances() throws Exception {
        // Limits widen to 30 - 10 = 20 and 90 + 10 = 100, both inclusive, so 20 and 100 conform
        // and 19 and 101 fail.
        assertEquals(EnumControlState.SUCCESS, duration(75));
        assertEquals(EnumControlState.SUCCESS, duration(100));
        assertEquals(EnumControlState.FAILURE, duration(101));
        assertEquals(EnumControlState.SUCCESS, duration(20));
        assertEquals(EnumControlState.FAILURE, duration(19));
    }

    private static EnumControlState threshold(String colour) throws Exception {
        ControlResponse taken = response(EnumTypeResponse.THRESHOLD);
        // The threshold is held as its colour name in the text response.
        taken.setTextResponse(colour);
        return state(control(EnumFormat.THREE_THRESHOLDS, null, taken));
    }

    @Test
    public void onlyTheRedThresholdFails() throws Exception {
        assertEquals(EnumControlState.SUCCESS, threshold("GREEN"));
        assertEquals(EnumControlState.SUCCESS, threshold("YELLOW"));
        assertEquals(EnumControlState.FAILURE, threshold("RED"));
    }

    /**
     * FORMULA, as its screen works it out: the controls named in the formula, their values put in, the value
     * compared with the result in the comparison's template (1 when it holds), and the control's state from it.
     */
    @Test
    public void aFormulaComparesItsValueWithItsResult() throws Exception {
        String formula = "##221## - ##222##";
        // The ids between ## markers come out as strings, in the order they appear.
        assertEquals(Arrays.asList("221", "222"), ExpressionHelper.getVariablesFromExpression(formula));
        // Substituting values is left to the caller, as its screen does.
        String worked = formula.replace("##221##", "12.0").replace("##222##", "3.0");
        assertEquals(9.0, ExpressionHelper.evaluateExpression(worked), 0.0001);
        String comparison = ExpressionHelper.getExpressionWithIds(worked, "5", "##FORMULA## >= ##RESULT##");
        // ##FORMULA## and ##RESULT## in the template are each replaced by their value wrapped in
        // parentheses.
        assertEquals("(12.0 - 3.0) >= (5)", comparison);
        assertEquals(1.0, ExpressionHelper.evaluateExpression(comparison), 0.0001);
        // 2.0 - 3.0 = -1, which is not >= 5, so the comparison evaluates to 0.
        assertEquals(0.0, ExpressionHelper.evaluateExpression(ExpressionHelper.getExpressionWithIds("2.0 - 3.0", "5", "##FORMULA## >= ##RESULT##")), 0.0001);

        ControlResponse held = response(EnumTypeResponse.FORMULA_COMPARISON);
        held.setBoolResponse(false);
        // The FORMULA state rests only on the stored comparison boolean: false gives FAILURE.
        assertEquals(EnumControlState.FAILURE, state(control(EnumFormat.FORMULA, null, held)));
    }

    private static ControlViewBean hours(String code, float minutes) {
        ControlResponse taken = response(EnumTypeResponse.HOUR);
        taken.setNumResponse(minutes);
        // Each control is built with a code, so the expression test can refer to it by that code.
        return control(EnumFormat.DURATION, code, taken);
    }

    /** EXPRESSION_EVALUATE: its initial expression reads the other controls' responses by their codes and types. */
    @Test
    public void anExpressionAddsUpTheOtherControlsByTheirCodes() {
        ControlResponse ownAnswer = response(EnumTypeResponse.NUMERIC);
        ownAnswer.setNumResponse(1000f);
        java.util.List<ControlViewBean> controls = Arrays.asList(hours("COOKING", 75), hours("RESTING", 20),
                control(EnumFormat.EXPRESSION_EVALUATE, "TOTAL", ownAnswer));
        // Each value is keyed by its code, an underscore and its response type, behind the
        // evaluating control's code: COOKING_HOUR 75 plus RESTING_HOUR 20 gives 95. The evaluating
        // control's own answer of 1000 is not part of the sum, and the result is read under
        // "value".
        Object total = new ExpressionEvaluateFragment().evaluate(controls, "TOTAL['COOKING_HOUR'] + TOTAL['RESTING_HOUR']", "TOTAL").get("value");
        assertEquals(95.0, ((Number) total).doubleValue(), 0.0001);
    }
}
