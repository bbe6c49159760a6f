/*
 * Shows a yes/no control whose answer can be computed with a JEXL expression from the responses of
 * other controls in the same record, and renders the control's description as HTML in a WebView.
 * initOnActivityCreated parses the JSON parameter first, because evaluate reads mJsonParam to
 * build the comparison expression. It then calls evaluate, keeps the numeric value and the boolean
 * result, and either locks the buttons to the computed result or leaves them for the user. When
 * the bundled page has loaded, processText fills the description template with the evaluated
 * values and injects it through a JavaScript call. getUpdateResponses adds the numeric value to
 * the parent's responses.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.jsonparam.EvaluateExpressionBean;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.x5.template.Chunk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlContext;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.JexlExpression;
import org.apache.commons.jexl3.MapContext;

public class ExpressionEvaluateFragment extends BooleanFragment {

	private static final Logger mLogger = Logger.getLogger(BooleanDurationFragment.class);
	
	private WebView mResultTextView;

	private static final String RESULT = "result";
	private static final String VALUE = "value";
	
	private EvaluateExpressionBean mJsonParam;
	/**
	 * Numeric result of the expression as a string; set only when evaluation returns a Number,
	 * otherwise null and no NUMERIC response is sent.
	 */
	private String responseValue;
	/**
	 * Built by truncating responseValue to whole minutes before formatting, e.g. "90.5" gives 90.
	 */
	private String responseValueToDisplay;
	/**
	 * Maps each delimited match, delimiters included, to its inner text; rebuilt on every
	 * processText call.
	 */
	private HashMap<String,String> indicators = new HashMap<String, String>();
	private HashMap<String,String> controlValues = new HashMap<String, String>();
	@Override
	protected void initOnCreateView() throws PlatformException {
		super.initOnCreateView();
		mResultTextView = (WebView) mRootView.findViewById(R.id.expresssion_description);
		if(mResultTextView != null) {
	        // JavaScript is needed because the description is injected through a javascript: URL
	        // that calls replace in the page.
	        mResultTextView.getSettings().setJavaScriptEnabled(true);
		}
	}
	
	@Override
	protected void initOnActivityCreated() throws PlatformException {
		
		// On a parse failure mJsonParam stays null, so evaluate still computes VALUE but never
		// RESULT.
		if(mControlViewBean.getJsonParam() != null && !mControlViewBean.getJsonParam().isEmpty()) {
			// initialize object mapper
			ObjectMapper mapper = new ObjectMapper();
			// accept a single value where an array is expected
			mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
			try {
				mJsonParam = mapper.readValue(mControlViewBean.getJsonParam(), EvaluateExpressionBean.class);
			} catch (IOException e) {
				mLogger.error(getActivity(), "Error while parsing mControlViewBean.getJsonParam - EvaluateExpressionBean" + mControlViewBean.getJsonParam());
			}
		}
		
		final Map<String, Object> res = evaluate(mRecordViewBean.getControls(), mControlViewBean.getInitExpression(), mControlViewBean.getCode());
		// An empty map means no other control had both a code and responses, or evaluation threw;
		// both buttons are then disabled.
		if(res.size()>0) {
			
			final Object evaluatedValue = res.get(VALUE);
			// A non-numeric result, such as a boolean expression, leaves nothing to format or
			// send.
			responseValue = evaluatedValue instanceof Number ? String.valueOf(evaluatedValue) : null;
		
			if(responseValue != null) {
				responseValueToDisplay = FormaterHelper.getHourFromMinutes(getActivity(), Float.valueOf(responseValue).longValue());
			}
			

			// The comparison expression is expected to yield a Boolean, as this cast requires.
			mResponseBoolean = (Boolean) res.get(RESULT);
			// With no computed result the user answers by hand, but clicks are wired only while
			// the record is neither finished nor being finalized; a saved BOOLEAN response is
			// restored.
			if(mResponseBoolean == null) {
				if(mRecordViewBean != null && mRecordViewBean.isFinished() == false && mRecordViewBean.isBeingFinalized() == false) {
					mValuesOK.setOnClickListener(mClickedHandler);
					mValuesKO.setOnClickListener(mClickedHandler);
				}
				
				if(mControlViewBean.getResponses() != null && !mControlViewBean.getResponses().isEmpty()) {
					Boolean value = (Boolean) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.BOOLEAN);
					if(value != null) {
						setResultWithState(responseValueToDisplay, value);
						mValuesOK.setSelected(value);
						mValuesKO.setSelected(!value);
					}
				} else
					setResultWithState(responseValueToDisplay, null);
			} else {
				// With a computed result the buttons are hidden and the answer is reported at
				// once, including the numeric value.
				mButtonsLayout.setVisibility(View.GONE);
				setResultWithState(responseValueToDisplay, mResponseBoolean);
				mListener.onItemSelected(mControlViewBean, this, getUpdateResponses());
			}
			
			String mCurrentUrl = "file:android_asset/"+"expression_evaluate.html";
			
			mResultTextView.setWebViewClient(new WebViewClient() {
			    @Override
			    public void onPageFinished(WebView view, String url) {
			        super.onPageFinished(view, url);
			        // The callback can fire after the activity has started finishing, so the
			        // injection is skipped then.
			        if((getActivity() != null && !getActivity().isFinishing())) {
						// res is captured here and turned into HTML only when the page is ready,
						// since replace exists only after load.
						view.loadUrl("javascript:replace('text_to_replace'"+",'" + escapeJs(processText(res)) + "')");
			        }
			    }
			 });
			
			//desactivation de certains attribut pour optimiser la page web
			WebSettings webSettings = mResultTextView.getSettings();
			webSettings.setDefaultFontSize((int) getResources().getDimension(R.dimen.txtSizeWeb));
			webSettings.setAppCacheEnabled(false);
			webSettings.setBlockNetworkImage(true);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setGeolocationEnabled(false);
			webSettings.setNeedInitialFocus(false);
			webSettings.setSaveFormData(false);
			// The client is set before loading so that onPageFinished runs for this page.
			mResultTextView.loadUrl(mCurrentUrl);
			
		} else {
			mValuesOK.setOnClickListener(null);
			mValuesOK.setEnabled(false);
			mValuesKO.setEnabled(false);
			mValuesKO.setOnClickListener(null);
		}
	}
	
	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_ctrl_expression_evaluate;
	}
	
	@Override
	protected List<ResponseBean> getUpdateResponses() {
		final List<ResponseBean> responseBeans = super.getUpdateResponses();
		if (responseValue != null)
			responseBeans.add(new ResponseBean(true, EnumTypeResponse.NUMERIC, responseValue));
		return responseBeans;
	}
	
	protected View.OnClickListener mClickedHandler = new View.OnClickListener() {
		public void onClick(View v) {
			// Tags are compared to the value_conforme string ignoring case; any other tag counts
			// as the KO button.
			final boolean value = v.getTag().toString().equalsIgnoreCase(getString(R.string.value_conforme));

			boolean toShowOnlyOneSelection = value ? mValuesOK.isSelected() : mValuesKO.isSelected();
			// Clicking the button that is already selected clears it and resets the control;
			// clicking the other one selects it alone and records that value.
			if (toShowOnlyOneSelection) {
				if (value) {
					mValuesOK.setSelected(false);
				} else {
					mValuesKO.setSelected(false);
				}
				reInitControl();
			} else {
				mValuesOK.setSelected(value);
				mValuesKO.setSelected(!value);
				updateControl(value);
			}

			setResultWithState(responseValueToDisplay, mResponseBoolean);
		}
	};
	
	private String processText(Map<String, Object> res) {
		
		String text = mControlViewBean.getDescription();
		if (text != null)
			text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		Chunk chunk = new Chunk();
		chunk.append(text);
		
		// RESULT and VALUE are bound under their own names; other keys are control UUIDs, bound
		// under that control's code with values such as "@1:30@" produced by evaluate.
		for(Map.Entry<String, Object> entry: res.entrySet()) {
			if(entry.getKey().equals(RESULT) || entry.getKey().equals(VALUE))
				chunk.set(entry.getKey(), entry.getValue());
			else {
				if(mRecordViewBean.getControlByUUID(entry.getKey()).getCode() != null)
					chunk.set(mRecordViewBean.getControlByUUID(entry.getKey()).getCode(), entry.getValue());
			}
		}
		
		// Example: "@1:30@" yields key "@1:30@" and value "1:30", later wrapped in a box-value
		// span; "#...#" segments become box-blue spans.
		controlValues = highlightTextPart(chunk.toString(), "\\@");

		indicators = highlightTextPart(chunk.toString(), "\\#");

		String str = chunk.toString();
		
		for (Map.Entry<String, String> entry : controlValues.entrySet()) {

		    str = str.replace(entry.getKey(), "<span class=\"box-value\">"
		    		+ entry.getValue() + "</span>");

		}
		
		for (Map.Entry<String, String> entry : indicators.entrySet()) {

		    str = str.replace(entry.getKey(), "<span class=\"box-blue\">"
		    		+ entry.getValue() + "</span>");

		}
		
		// Square brackets are turned into gray boxes only after the delimited segments have been
		// replaced.
		str = str.replace("[", "<span class=\"box-gray\">");
		str = str.replace("]", "</span>");

		return "<p>" + str + "</p>";
	}
	
	/**
	 * Evalue an expression with the value of controls of a record. Convert the string expression
	 * to java expression.
	 * @param controls the list of controls of a record
	 * @param expression to evaluate
	 * @param code of the control we use to evaluate the expression
	 * @return a HashMap = key: uuid, value:text + rounded
	 */
	public Map<String, Object> evaluate(final List<ControlViewBean> controls, final String expression,
			final String code) {
		// Keys can be VALUE, RESULT and the UUIDs of referenced controls.
		final Map<String, Object> result = new HashMap<String, Object>();
		try {
			final JexlContext jc = new MapContext();
			final Map<String, Object> values = new HashMap<String, Object>();
			final Map<String, String> codes = new HashMap<String, String>();
			
			for (ControlViewBean bean : controls) {
				// The control being evaluated is excluded by its code; only controls with a code
				// and at least one response contribute.
				if (!bean.getResponses().isEmpty() && bean.getCode() != null && bean.getCode().equals(code) == false) {
					for (ControlResponseViewBean response : bean.getResponses()) {
						if (response.getTypeResponse().getId() == EnumTypeResponse.DATE.getId()) {
							// Each name is code + "_" + type name, e.g. code "T1" with a NUMERIC
							// response gives "T1_NUMERIC"; TEMPERATURE is also stored under the
							// NUMERIC name, so the later response overwrites.
							values.put(bean.getCode() + "_" + EnumTypeResponse.DATE.name(), response.getDateResponse().getTime());
						}
						if (response.getTypeResponse().getId() == EnumTypeResponse.NUMERIC.getId()) {
							values.put(bean.getCode() + "_" + EnumTypeResponse.NUMERIC.name(), (Object) response.getNumResponse());
						}
						if (response.getTypeResponse().getId() == EnumTypeResponse.HOUR.getId()) {
							values.put(bean.getCode() + "_" + EnumTypeResponse.HOUR.name(), response.getNumResponse());
						}
						if (response.getTypeResponse().getId() == EnumTypeResponse.TEMPERATURE.getId()) {
							values.put(bean.getCode() + "_" + EnumTypeResponse.NUMERIC.name(), response.getNumResponse());
						}
						if (response.getTypeResponse().getId() == EnumTypeResponse.BOOLEAN.getId()) {
							values.put(bean.getCode() + "_" + EnumTypeResponse.BOOLEAN.name(), response.getBoolResponse());
						}
					}
					// Records uuid to code so that evaluated variables can later be tied back to
					// control UUIDs.
					codes.put(bean.getUuid(), bean.getCode());
				}
			}

			if (codes.size() > 0) {
				final JexlEngine jexl = new JexlBuilder().create();
				// All values go into one map bound under the evaluated control's own code, which
				// the per-variable lookups below index as code[var].
				jc.set(code, values);
				JexlExpression e = jexl.createExpression(expression);

				final Object value = e.evaluate(jc);
				if(value!=null)
					result.put(VALUE, value);

				if (mJsonParam != null && !mJsonParam.getExpressionComparaison().isEmpty()) {
					// The comparison is appended as text, e.g. expression "A" and suffix " > 10"
					// give "A > 10".
					e = jexl.createExpression(expression + mJsonParam.getExpressionComparaison());
					final Object res = e.evaluate(jc);
					if(res!=null) {
						result.put(RESULT, res);
					}
				}
				
				// on utilise les variables de [...]  pour remplacer les valeurs dans le texte. 
				final List<String> variables = getVariablesFromExpression(expression);
				if (variables.isEmpty() == false) {
					for (String var : variables) {
						// Each bracketed variable is evaluated again on its own. Its value is
						// stored, wrapped in "@", under every control UUID whose code occurs in
						// the variable name. HOUR values are cast to Float and formatted as hours.
						e = jexl.createExpression(code + "[" + var + "]");
						Object value2 = e.evaluate(jc);
						if(value2!=null) {
							for (Map.Entry<String, String> entry : codes.entrySet()) {
								if (var.contains(entry.getValue())) {
								 String resultValue = String.valueOf(value2);
									if (var.contains(EnumTypeResponse.HOUR.name())) {
										resultValue = FormaterHelper.getHourFromMinutes(getActivity(), ((Float) value2).longValue());

									}
								 result.put(entry.getKey(), "@" + resultValue + "@");
								}
							}
							}
					}
				}
			}
		} catch (final Exception e) {
			// Any failure is only logged, so the caller gets whatever entries were added before
			// it.
			mLogger.error(getActivity(), e.getMessage());
		} 

		return result;
	}

	
	/**
	 * Get the list of all variables in a string expression
	 * @param s String
	 * @return a list of all variables inside brackets []
	 */
	public static ArrayList<String> getVariablesFromExpression(String s)
			throws NumberFormatException {

		final ArrayList<String> list = new ArrayList<String>();

		if (s != null) {
			// The non-greedy group makes "[a][ b ][a]" give ["a", "b"]: entries are trimmed and
			// repeats skipped.
			final String patternStr = Pattern.quote("[")
					+ "(.*?)" + Pattern.quote("]");
			final Pattern pattern = Pattern.compile(patternStr);
			final Matcher matcher = pattern.matcher(s);

			while (matcher.find()) {
				final String variable = matcher.group(1).trim();
				if (list.contains(variable) == false) {
					list.add(variable);
				}
			}
		}
		return list;
	}
	
	private static String escapeJs(String s) {
		final StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '\\' || c == '\'' || c == '"' || c == '%' || c < 0x20 || c == '\u2028' || c == '\u2029')
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.toString();
	}

	private HashMap<String,String> highlightTextPart(String str, String del) {
		 
		HashMap<String,String> valueList = new HashMap<String, String>();
		// del is a regex fragment such as "\\#"; matches pair up left to right and an unpaired
		// trailing delimiter stays in the text.
		final String patternStr = del
				+ "(.*?)" +  del;
		final Pattern pattern = Pattern.compile(patternStr);
		final Matcher matcher = pattern.matcher(str);
		
		while (matcher.find()) {
			valueList.put(matcher.group(), matcher.group(1));
		}
		
		return valueList;
	}
}
