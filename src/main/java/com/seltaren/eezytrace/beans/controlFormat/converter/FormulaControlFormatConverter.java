/*
 * Reads and displays the three kinds of response a FORMULA control can hold: the formula itself,
 * its result and a comparison. getResponseFromControl turns the first loaded response into a map
 * with the keys FORMULA_VALUE and FORMULA_EXPRESSION. The value is a double for the first two
 * kinds and a boolean for the comparison. getResponseToString queries the DAO for each kind in
 * turn and joins the lines it can build with newlines, in the order formula, result, comparison.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter;

import android.content.Context;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormulaControlFormatConverter extends AbstractControlResponseConverter {

    public FormulaControlFormatConverter() {
        super(EnumFormat.FORMULA);
    }

    /**
     * Passed together with 3 to FormaterHelper.getNumberToString when formatting both numeric
     * lines.
     */
    private static final String PATTERN = "#";

    @Override
    public Object getResponseFromControl(List<ControlResponseViewBean> responses, EnumTypeResponse type) throws PlatformException {
        if ((responses != null) && (!responses.isEmpty())) {
            // Any type outside the three formula kinds throws, but only when the list holds
            // responses; a null or empty list returns null.
            if (!type.equals(EnumTypeResponse.FORMULA_FORMULA) && !type.equals(EnumTypeResponse.FORMULA_RESULT)
                    && (!type.equals(EnumTypeResponse.FORMULA_COMPARISON))) {
                throw new PlatformException(55,
                        "The type of response must be an FORMULA_RESULT, FORMULA_FORMULA or FORMULA_COMPARISON.");
            }
            // A new map is built on each call. Both keys are set for every accepted type, even
            // when their values are null.
            Map<String, Object> result = new HashMap<>();
            if (type.equals(EnumTypeResponse.FORMULA_FORMULA)) {
                // A first response with no numeric value gives a null value here.
                result.put("FORMULA_VALUE", responses.get(0).getNumResponse() != null ? responses.get(0).getNumResponse().doubleValue() : null);
                // The expression is the text field of the first response and may be null.
                result.put("FORMULA_EXPRESSION", responses.get(0).getTextResponse());
                return result;
            } else if (type.equals(EnumTypeResponse.FORMULA_RESULT)) {
                // A missing numeric value gives a null value here as well.
                result.put("FORMULA_VALUE", responses.get(0).getNumResponse() != null ? responses.get(0).getNumResponse().doubleValue() : null);
                result.put("FORMULA_EXPRESSION", responses.get(0).getTextResponse());
                return result;
            } else if (type.equals(EnumTypeResponse.FORMULA_COMPARISON)) {
                // The comparison keeps the Boolean as it is, so a null flag gives a null
                // FORMULA_VALUE.
                result.put("FORMULA_VALUE", responses.get(0).getBoolResponse());
                result.put("FORMULA_EXPRESSION", responses.get(0).getTextResponse());
                return result;
            } else {
                throw new PlatformException(55,
                        "No type of response is matching.");
            }
        }
        return null;
    }

    @Override
    public String getResponseToString(Context context, ControlViewBean control) throws PlatformException {
        // Starts empty, so the first line that is built is used alone, with no leading newline.
        String result = "";

        List<ControlResponse> formulaResponses = ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.FORMULA_FORMULA);
        if ((formulaResponses != null) && (!formulaResponses.isEmpty())) {
            ControlResponse response = formulaResponses.get(0);
            // A line is built only when both the number and the expression are present; otherwise
            // this kind adds nothing to the text.
            if (response.getNumResponse() != null && response.getTextResponse() != null) {
                result = context.getString(R.string.formula_text, response.getTextResponse(), FormaterHelper.getNumberToString(response.getNumResponse(), 3, PATTERN));
            }
        }

        List<ControlResponse> resultResponses = ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.FORMULA_RESULT);
        if ((resultResponses != null) && (!resultResponses.isEmpty())) {
            ControlResponse response = resultResponses.get(0);
            // As with the formula line, the result line needs both the number and the expression.
            if (response.getNumResponse() != null && response.getTextResponse() != null) {
                String formulatText = context.getString(R.string.result_text, response.getTextResponse(), FormaterHelper.getNumberToString(response.getNumResponse(), 3, PATTERN));
                // Example: with no formula line and a result line, the text is just the result
                // line. With both, it is the formula line, a newline, then the result line.
                result = result.isEmpty() ? formulatText : (result + "\n" + formulatText);
            }
        }

        List<ControlResponse> booleanResponses = ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.FORMULA_COMPARISON);
        if ((booleanResponses != null) && (!booleanResponses.isEmpty())) {
            ControlResponse response = booleanResponses.get(0);
            // The comparison line needs both the flag and the expression, and is skipped
            // otherwise.
            if (response.getBoolResponse() != null && response.getTextResponse() != null) {
                String boolValue = context.getString(R.string.false_text);
                // The comparison shows the true_text or false_text word, not the conformity words
                // used by the other converters.
                if (response.getBoolResponse()) boolValue = context.getString(R.string.true_text);
                // The comparison reuses result_text, with the boolean word in place of a number.
                String formulatText = context.getString(R.string.result_text, response.getTextResponse(), boolValue);
                result = result.isEmpty() ? formulatText : (result + "\n" + formulatText);
            }
        }

        // Returns an empty string, not null, when no kind yields a line.
        return result;
    }
}
