/*
 * Shows a free-text control made of an input field, an add button that focuses the field and
 * raises the keyboard, and an optional translated description. When the activity is created, a
 * stored text response is restored through the format converter, and non-empty text marks the
 * result line conform. Editing is allowed only while the record exists and is neither finished nor
 * being finalized. While editable, a change that empties the field deletes the response at once. A
 * change that leaves text sends it to the listener one second later as a single TEXT response, and
 * the hosting activity's result line is updated along the way.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Control of text type.
 */
public class TextFragment extends EezyTraceFragment {

    /**
     * Logger for this class, used when restoring a saved response fails.
     */
    private static final Logger mLogger = Logger.getLogger(TextFragment.class);
    /**
     * Button for text input.
     */
    private ImageView mTextButton;
    /**
     * Text input.
     */
    private EditText mEditText;

    /**
     * Bean of type record control linked to the ControlView being processed.
     */
    private TypeControl mTypeControl;

    /**
     * LinearLayout for description type record control
     */
    private LinearLayout mDescriptionLayout;

    /**
     * Textview for description type record.
     */
    private TextView mDescriptionTypeControl;

    /**
     * Method used to display/hide virtual keyboard.
     *
     * @param activity  activity concerned.
     * @param visibilty true if the virtual keyboard must be displayed, false otherwise.
     */
    public static void hideOrShowKeyboard(Context activity, boolean visibilty) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
         // The context must be an Activity, since it is cast to read the focused view. With no
         // focused view nothing happens, so a caller that wants the keyboard shown must request
         // focus first. Hiding uses the focused view's window token, while showing forces the soft
         // input on through a toggle.
         View view = ((Activity) activity).getCurrentFocus() ;
        if(view == null) return;
        if (!visibilty) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else {
            manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    @Override
    protected void initOnCreateView() throws PlatformException {
        // Binds the views of the layout inflated into mRootView. Later steps use them directly,
        // except the description layout, which is null-checked before use.
        mTextButton = (ImageView) mRootView.findViewById(R.id.addText);
        mEditText = mRootView.findViewById(R.id.textArea);
        mDescriptionLayout = (LinearLayout) mRootView.findViewById(R.id.descriptionLayout);
        mDescriptionTypeControl = (TextView) mRootView.findViewById(R.id.descriptionTypeControl);
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // Restore the previously saved text, if any.
        String text = null;
        // Without a control bean, nothing is restored and no type control is loaded, so
        // mTypeControl stays null.
        if (mControlViewBean != null) {
            if (mControlViewBean.getResponses() != null && !mControlViewBean.getResponses().isEmpty()) {
                try {
                    // The converter chosen by the control's format and phase turns the stored
                    // responses back into a value, cast here to String. A conversion failure is
                    // only logged and leaves the field empty.
                    text = (String) ControlHelper
                            .getControlResponseConverterForFormat(mControlViewBean.getFormat(), mControlViewBean.getPhase()).getResponse(mControlViewBean);
                    if (text != null) {
                        mEditText.setText(text);
                        // Restored non-empty text marks the result line conform, the same state
                        // the watcher sets once the user types.
                        if (mEditText.getText().length() > 0) {
                            ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.value_conforme), true);
                        }
                    }
                } catch (PlatformException e) {
                    mLogger.error(getActivity(), "error during text", e);
                }
            }
            // The type control is reloaded from the database by id rather than taken from the
            // bean. When its description is not blank, the description is shown translated.
            mTypeControl = TypeControlDAO.getInstance().findById(mControlViewBean.getTypeControl().getId());
            if (mTypeControl.getDescription() != null && !mTypeControl.getDescription().trim().isEmpty()) {
                if (mDescriptionLayout != null) {
                    mDescriptionLayout.setVisibility(View.VISIBLE);
                    mDescriptionTypeControl.setText(LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.DESCRIPTION));
                }
            }
        }
        // Editing is enabled only for a record that exists and is neither finished nor being
        // finalized. The field is made focusable only when text was restored.
        if (mRecordViewBean == null || mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized()) {
        } else {
            mEditText.setEnabled(true);
            if (text != null && !text.isEmpty()) {
                mEditText.setFocusable(true);
            }
        }
        // Installs the listeners or locks the field, depending on the record's state.
        manageClicksButton();

    }

    @Override
    public void manageClicksButton() {
        // A read-only record leaves the field neither focusable nor clickable and installs no
        // listeners, so neither typing nor the add button has any effect.
        if (mRecordViewBean == null || mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized()) {
            mEditText.setFocusable(false);
            mEditText.setClickable(false);
        } else {
            mEditText.addTextChangedListener(new TextWatcher() {
                // Holds the text length before the current change, read by afterTextChanged.
                // Pasting "abc" into an empty field gives mLengthBefore 0 and length 3, which
                // still marks the result conform. Typing a third character after "ab" gives 2 and
                // 3, which does not.
                private int mLengthBefore;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    mLengthBefore = s.length();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // An emptied field removes the stored response at once and clears the result
                    // line with a false state.
                    if (mEditText.getText() == null || mEditText.getText().length() <= 0) {
                        deleteResponse();
                        if (mEditText.getText().length() == 0) {
                            ((ProcessusActivity) getActivity()).setResultTextWithState("", false);
                        }
                    } else {
                        // Non-empty text is sent after a 1000 ms delay on a Handler of the current
                        // thread. Each change posts its own runnable, and each runnable reads the
                        // field only when it runs, so text cleared within that second is not sent.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mEditText.getText().length() > 0) {
                                    updateControl(mEditText.getText().toString());
                                }
                            }
                        }, 1000);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The length is exactly 1 only when the first character is typed or all but
                    // one are deleted, so the conform state is set then, or when text arrives in
                    // an empty field, and not on every change.
                    if (mEditText.getText().length() > 0 && (mEditText.getText().length() < 2 || mLengthBefore == 0)) {
                        ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.value_conforme), true);
                    }
                }
            });

            mTextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Focus is requested before showing the keyboard because the helper returns
                    // early when the activity has no focused view. An empty field also resets the
                    // result line.
                    mEditText.requestFocus();
                    if (mEditText.getText().length() == 0) {
                        ((ProcessusActivity) getActivity()).setResultTextWithState("", false);
                    }
                    hideOrShowKeyboard(getActivity(), true);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the fragment pauses, so it does not stay open once the
        // fragment leaves the foreground.
        hideOrShowKeyboard(getActivity(), false);
    }

    @Override
    protected String getTitleFragment() {
        // The title is the translated name of the bean's type control, so the bean must be set by
        // the time this is called.
        return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME);
    }

    @Override
    protected String getSubtitleFragment() throws PlatformException {
        // Returns null when the bean, its type control or its subtitle is missing, or when the
        // subtitle is blank. Otherwise it returns the translated subtitle.
        if (mControlViewBean != null && mControlViewBean.getTypeControl() != null && mControlViewBean.getTypeControl().getSubtitle() != null && !mControlViewBean.getTypeControl().getSubtitle().trim().isEmpty()) {
            return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.SUBTITLE);
        } else {
            return null;
        }
    }

    @Override
    protected boolean hideResultLayout() {
        return false;
    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    /**
     * Call if a response to the control has been selected method.
     */
    private void updateControl(final String text) {
        // Wraps the text as one response flagged true with the TEXT type and hands the one-element
        // list to the listener together with this fragment.
        ResponseBean response = new ResponseBean(true, EnumTypeResponse.TEXT, text);
        List<ResponseBean> list = new ArrayList<>();
        list.add(response);
        mListener.onItemSelected(mControlViewBean, TextFragment.this, list);
    }

    /**
     * Call to remove the response to the control.
     */
    protected void deleteResponse() {
        // Takes the same path as updateControl, but the response is flagged false and carries no
        // value.
        ResponseBean response = new ResponseBean(false, EnumTypeResponse.TEXT, null);
        List<ResponseBean> list = new ArrayList<>();
        list.add(response);
        mListener.onItemSelected(mControlViewBean, TextFragment.this, list);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_ctrl_text;
    }
}
