package com.seltaren.eezytrace.helper;

import android.text.TextUtils;
import android.util.Patterns;

import com.seltaren.eezytrace.common.enums.EnumComparaisons;
import com.seltaren.eezytrace.log.Logger;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import parsii.eval.Parser;
import parsii.eval.Scope;
import parsii.tokenizer.ParseException;

/**
 * Expression helper
 *
 *
 */
public class ExpressionHelper {
	/**
	 * LOGGER
	 */
	private static final Logger mLogger = Logger.getLogger(ExpressionHelper.class);

	/**
	 * Search for variable in ##variable## format inside expression.
	 *
	 * @param pExpression
	 * @return {@link List} of {@link String} of name of variable without ## before and after.
	 * @throws NumberFormatException
	 */
	public static ArrayList<String> getVariablesFromExpression(String pExpression) throws NumberFormatException {
		ArrayList<String> lListStringVariable = new ArrayList<String>();

		if (pExpression != null) {
			// The match is non-greedy, so "##a## + ##b##" yields "a" and "b" rather than one span.
			// Names are trimmed and duplicates are dropped while first-seen order is kept.
			Pattern lVariablePattern = Pattern.compile(Pattern.quote("##") + "(.*?)" + Pattern.quote("##"));
			Matcher lPattern = lVariablePattern.matcher(pExpression);

			// Check all occurrances
			while (lPattern.find()) {
				String lVariable = lPattern.group(1).trim();

				if (!lListStringVariable.contains(lVariable)) {
					lListStringVariable.add(lVariable);
				}
			}
		}
		return lListStringVariable;
	}

	/**
	 * Split a comparison expression into its first term, second term and sign.
	 *
	 * @param pExpression
	 * @return {@link ArrayList} of first term, second term and sign, or empty if no sign found.
	 */
	public static ArrayList<String> getExpressionTerms(String pExpression) {
		ArrayList<String> lListTerms = new ArrayList<String>();
		String lSeparator = "";

		// Check witch sign we have in first for
		if (pExpression.contains(EnumComparaisons.EQUAL_TO.getLabel())) {
			lSeparator = EnumComparaisons.EQUAL_TO.getLabel();
		} else if (pExpression.contains(EnumComparaisons.LESS_OR_EQUAL_TO.getLabel())) {
			lSeparator = EnumComparaisons.LESS_OR_EQUAL_TO.getLabel();
		} else if (pExpression.contains(EnumComparaisons.GREATER_OR_EQUAL_TO.getLabel())) {
			lSeparator = EnumComparaisons.GREATER_OR_EQUAL_TO.getLabel();
		} else if (pExpression.contains(EnumComparaisons.DIFFERENT.getLabel())) {
			lSeparator = EnumComparaisons.DIFFERENT.getLabel();
		} else if (pExpression.contains(EnumComparaisons.GREATER_THAN.getLabel())) {
			lSeparator = EnumComparaisons.GREATER_THAN.getLabel();
		} else if (pExpression.contains(EnumComparaisons.LESS_THAN.getLabel())) {
			lSeparator = EnumComparaisons.LESS_THAN.getLabel();
		}


		// Check if separator exists
		if (lSeparator != null && !lSeparator.isEmpty()) {
			// Split the current expression by signs
			String[] lTerms = pExpression.split(lSeparator);

			lListTerms.add(0, lTerms[0].trim());
			lListTerms.add(1, lTerms[1].trim());
			lListTerms.add(2, lSeparator);
		}

		return lListTerms;
	}

	/**
	 * Create an expression by replacing ##FORMULA## and ##RESULT## in the template.
	 *
	 * @param pFirstTerm
	 * @param pSecondTerm
	 * @param pJsonTemplate
	 * @return String (json)
	 */
	public static String getExpressionWithIds(String pFirstTerm, String pSecondTerm, String pJsonTemplate) {
		final String lJsonString = pJsonTemplate;

		// Each term is wrapped in parentheses so that operator precedence in the surrounding
		// template cannot regroup it.
		final String lJsonFinalFormatted = lJsonString.replace("##FORMULA##", "(" + pFirstTerm + ")").replace("##RESULT##", "(" + pSecondTerm + ")");

		return lJsonFinalFormatted;
	}

	/**
	 * Method to evaluate and express.
	 *
	 * @param pExpression
	 * @return Double
	 * @throws ParseException
	 */
	public static Double evaluateExpression(String pExpression) throws ParseException {
		// Null or empty input yields null, not 0; unknown variables are created empty in a fresh
		// scope.
		return pExpression != null && !pExpression.isEmpty() ? Parser.parse(pExpression, Scope.create()).evaluate() : null;
	}

	/**
	 * Method to validate email
	 *
	 * @param pEmail
	 * @return boolean
	 */
	public final static boolean isValidEmail(CharSequence pEmail) {
		return !TextUtils.isEmpty(pEmail) && Patterns.EMAIL_ADDRESS.matcher(pEmail).matches();
	}
}
