/*
 * Lets the user key up to four client-code digits on a numeric pad, pads them with leading zeros,
 * puts the filter's client-code prefix in front and looks up the matching product element for the
 * current control. initOnCreateView binds the views and creates the digit list, then
 * initOnActivityCreated resolves the type control, wires the buttons and restores any element
 * already saved in the control's responses. Keypad input, the search and add/modify screens, and
 * the element-selection callbacks all converge on mElementProductViewBean and setResult, which
 * drives the digit boxes, the buttons and the activity's result text. mDigitValue holds the typed
 * digits and is shared by the pad listener, the erase path and setDigitValues.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.EezyTraceRecordMainFragment;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceElementFragment;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.PreControlHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.app.widget.NumericPositifPad;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.TypeRecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.AbstractViewAuditedDataProductBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.MealsViewBean;

import java.util.ArrayList;
import java.util.List;

public class MealsCodeclient4Digits extends EezyTraceElementFragment implements ElementListFragment.OnElementSelectedListener {

    private static final com.seltaren.eezytrace.log.Logger mLogger = com.seltaren.eezytrace.log.Logger.getLogger(MealsCodeclient4Digits.class);

    /**
     * Width of the digit part of a client code; the search listener adds it to the filter prefix
     * length to get the full code length.
     */
    private static final Integer CODE_CLIENT_LENGTH = 4;

    // Constant data management
    private final String CONTROL_CODE_ADD_MODIFY = "ADD_MODIFY";


    /**
     * Loaded in initOnActivityCreated from the id of the record view bean's type record.
     */
    protected TypeRecord mTypeRecord;

    private NumericPositifPad mNumericPositifPad;
    protected TextView mDigitCodeClient1;
    protected TextView mDigitCodeClient2;
    protected TextView mDigitCodeClient3;
    protected TextView mDigitCodeClient4;

    /**
     * Digits in the order they were typed or restored, oldest first; the pad listener stops
     * appending once it holds four.
     */
    protected ArrayList<String> mDigitValue;

    /**
     * Currently selected product element; null means nothing is selected and setResult then never
     * shows the found state.
     */
    protected AbstractViewAuditedDataProductBean mElementProductViewBean;

    /**
     * Shown only when the control code is ADD_MODIFY and no element is selected; setResult toggles
     * it against the modify button.
     */
    protected FrameLayout addElementButton;
    protected FrameLayout searchElementButton;

    /**
     * Made visible and given its listener only by setResult when an element is found in add/modify
     * mode.
     */
    protected FrameLayout modifyElementButton;

    // Display or nor add element button;
    public boolean mDisplayAddModifyButton = false;

    /**
     * Opens the element creation screen with no element to edit, passing the control and the
     * current filter.
     */
    private View.OnClickListener addElementClickListener = view -> {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_nav_fragment_container,
                        AddNewElementFragment.newInstance(mControlViewBean,
                                null, mFilter), "navigation_fragment")
                .commitAllowingStateLoss();
    };

    /**
     * Opens the searchable list, passing the expected full code length when a filter prefix
     * exists, otherwise null.
     */
    private View.OnClickListener searchElementClickListener = view -> {
        Integer subsequent = null;
        if(mFilter != null && mFilter.getCodeClient() != null) {
            // Prefix length plus four digits, e.g. a filter code client "12" gives 6.
            subsequent = CODE_CLIENT_LENGTH + mFilter.getCodeClient().length();
        }
        SearchableElementFragment fragment = SearchableElementFragment
                .newInstance(mControlViewBean, 1, subsequent, mDisplayAddModifyButton);
        // The list fragment reports the chosen element back through onElementSelected or
        // onElementAutoSelected below.
        fragment.setOnClickListener(this);

        // delete selected element if needed
        eraseSelectedElement();
        // The current selection and typed digits are cleared before navigating, so the control's
        // ELEMENT responses are emptied even if the user picks nothing.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_nav_fragment_container, fragment, "navigation_fragment")
                .commitAllowingStateLoss();
    };


    /**
     * Opens the same creation screen as the add button but hands over the selected element so it
     * can be edited.
     */
    private View.OnClickListener modifyElementClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_nav_fragment_container,
                            AddNewElementFragment.newInstance(mControlViewBean,
                                    mElementProductViewBean, mFilter), "navigation_fragment")
                    .commitAllowingStateLoss();
        }
    };

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_meals_codeclient_4digits;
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
    protected EezyTraceElementFragment getFragment() {
        return this;
    }

    @Override
    public void onAddElementSelected(String filter) {}


    /**
     * Sent to the pad as its character limit; onItemClick still caps the list at four on its own,
     * so a larger value here does not add digits.
     */
    protected int getMaxCharacters() {
        return 4;
    }


    @Override
    protected void initOnCreateView() throws PlatformException {


        // Views are bound here so that initOnActivityCreated and the listeners can use them;
        // mDigitValue must exist before any keypad callback fires.
        mNumericPositifPad = (NumericPositifPad) mRootView.findViewById(R.id.numericPad);

        mDigitCodeClient1 = (TextView) mRootView.findViewById(R.id.digitCodeClient1);
        mDigitCodeClient2 = (TextView) mRootView.findViewById(R.id.digitCodeClient2);
        mDigitCodeClient3 = (TextView) mRootView.findViewById(R.id.digitCodeClient3);
        mDigitCodeClient4 = (TextView) mRootView.findViewById(R.id.digitCodeClient4);

        // init digit values list
        mDigitValue = new ArrayList<>();

        // init number of characters
        mNumericPositifPad.setMaxCharacters(getMaxCharacters());

        // add element button
        addElementButton = (FrameLayout) mRootView.findViewById(R.id.add_element);
        searchElementButton = (FrameLayout) mRootView.findViewById(R.id.search_element);

        // modify element button
        modifyElementButton = (FrameLayout) mRootView.findViewById(R.id.modify_element);

    }

    /**
     * Restores the fragment state after the activity exists; manageClicksButton must run before
     * any setResult call, because setResult reads mDisplayAddModifyButton.
     */
    @Override
    protected void initOnActivityCreated() throws PlatformException {


        // Get Type control
        mTypeControl = mControlViewBean.getTypeControl();
        // The type control is read from the view bean first and loaded from the database only when
        // missing, by the id held by the stored control.
        if (mTypeControl == null) {
            // on appelle la BDD
            mTypeControl = TypeControlDAO.getInstance().findById(ControlDAO.getInstance().findById(mControlViewBean.getIdOnTablet()).getTypeControl().getId());
        }

        // control buttons management
        manageClicksButton();

        // Get the typeRecord on the database
        TypeRecordViewBean typeRecordViewBean = mRecordViewBean.getTypeRecordViewBean();
        // Looked up by the id of the type record held in the record view bean.
        mTypeRecord = TypeRecordDAO.getInstance().findById(typeRecordViewBean.getId());

        // Get the response for a given workflow version
        if (mControlViewBean.getResponses() != null && !mControlViewBean.getResponses().isEmpty()) {
            // Get workflow version to check to which workflow version belongs the current response
            initGetResponsesWithWorkflowVersion();

            // Get the saved elementViewBean
            // When the control has been saved already
            if (mElementViewBean == null) {
                // No saved element: boxes show the default placeholder, the digit list is emptied
                // and the neutral "no search" state is shown.
                mElementProductViewBean = null;
                // No value has been saved
                initDigitValuesByDefault();
                mDigitValue.clear();
                setResult(null);
            } else if (mElementViewBean instanceof AbstractViewAuditedDataProductBean) {
                // A saved product element is restored: its client code fills the boxes and the
                // found state is shown.
                mElementProductViewBean = (AbstractViewAuditedDataProductBean) mElementViewBean;
                setDigitValues(mElementProductViewBean);
                setResult(true);
                // When the control has no tablet id, the tab for this control in the main record
                // fragment is recoloured from the control's state; a failure is logged and the
                // fragment carries on.
                if (mControlViewBean.getIdOnTablet() == null) {
                    // On change l'état de la tab
                    String tag = PreControlHelper.getTabTag(mControlViewBean);
                    try {
                        //gestion tab selected
                        Fragment eezyTraceRecordMainFragment = getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment");
                        if (eezyTraceRecordMainFragment != null && eezyTraceRecordMainFragment instanceof EezyTraceRecordMainFragment) {
                            ((EezyTraceRecordMainFragment) eezyTraceRecordMainFragment).changeStateOfTabElement(tag, EnumControlState.getState(mControlViewBean.getState().getId()));
                        }
                    } catch (PlatformException e) {
                        mLogger.error(getActivity(), "Error during change background tab in SaveControl", e);
                    }
                }
            }
        }

        // The keypad only gets a listener in the pre-record phase; otherwise the pad stays inert
        // and setResult(true) shows the element if one was restored, or the "no result" state if
        // none was.
        if (mRecordViewBean.isInPreRecordPhase()) {

            // Add the listeners on the button keypad
            mNumericPositifPad.setNumericPositifPadListener(getNumericPositifPadListener());

            if (mElementProductViewBean != null) {
                // check if we must update the selected element
                Meals element = MealsDAO.getInstance().findById(mElementProductViewBean.getId());
                if (element != null) {
                    // The saved bean is rebuilt from the current database row so the label
                    // reflects stored data; if the row is gone the saved bean is kept as is.
                    mElementProductViewBean = new MealsViewBean(element, false);
                    setResult(true);
                }
            } else {
                // initialization digit values by default
                initDigitValuesByDefault();
                // Nothing selected in pre-record phase: default placeholders and the neutral
                // state.
                setResult(null);
            }
        } else {
            setResult(true);
        }
    }

    @Override
    public void manageClicksButton() {
        // Add and modify are offered only when the control code equals ADD_MODIFY, and search is
        // always wired in the pre-record phase; outside that phase the whole button row is hidden.
        if (mRecordViewBean.isInPreRecordPhase()) {
            if (mControlViewBean.getCode() != null && mControlViewBean.getCode().equals(CONTROL_CODE_ADD_MODIFY)) {
                mDisplayAddModifyButton = true;
                addElementButton.setOnClickListener(addElementClickListener);
            } else {
                addElementButton.setVisibility(View.GONE);
                modifyElementButton.setVisibility(View.GONE);
            }
            searchElementButton.setOnClickListener(searchElementClickListener);
        } else {
            mRootView.findViewById(R.id.buttonsLayout).setVisibility(View.GONE);
        }
    }

    @Override
    protected String getTitleFragment() throws PlatformException {
        // Title is the translated name of the control's type control.
        return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME);
    }

    @Override
    protected String getSubtitleFragment() throws PlatformException {
        // Returns null when the type control has no subtitle or only whitespace, so no empty
        // subtitle is translated.
        if (mTypeControl != null && mTypeControl.getSubtitle() != null && !mTypeControl.getSubtitle().trim().isEmpty()) {
            return LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.SUBTITLE);
        } else {
            return null;
        }
    }

    /**
     * Builds the keypad listener: digit clicks fill the boxes, run triggers the search and erase
     * clears the selection.
     */
    protected NumericPositifPad.NumericPositifPadListener getNumericPositifPadListener() {
        return new NumericPositifPad.NumericPositifPadListener() {
            @Override
            public void onItemClick(String var) {
                // Digits past the fourth are ignored.
                if (mDigitValue.size() < 4) {
                    // digits are shifted from right to left
                    switch (mDigitValue.size()) {
                        // The newest digit always goes in the rightmost box and older ones move
                        // left; typing 1, 2, 3 leaves the boxes as default, 1, 2, 3.
                        case 0:
                            mDigitValue.add(var);
                            // set values
                            // case 1
                            mDigitCodeClient4.setText(var);
                            break;
                        case 1:
                            // set values
                            mDigitValue.add(var);
                            // case 2
                            mDigitCodeClient4.setText(var);
                            mDigitCodeClient3.setText(mDigitValue.get(0));
                            break;
                        case 2:
                            // set values
                            mDigitValue.add(var);
                            // case 3
                            mDigitCodeClient4.setText(var);
                            mDigitCodeClient3.setText(mDigitValue.get(1));
                            mDigitCodeClient2.setText(mDigitValue.get(0));
                            break;
                        case 3:
                            // set values
                            mDigitValue.add(var);
                            // case 4
                            mDigitCodeClient4.setText(var);
                            mDigitCodeClient3.setText(mDigitValue.get(2));
                            mDigitCodeClient2.setText(mDigitValue.get(1));
                            mDigitCodeClient1.setText(mDigitValue.get(0));
                            break;
                    }
                }
            }

            @Override
            public void onRunClick() {
                // Left-pads the typed digits to four with zeros, both in the boxes and in the
                // code, e.g. digits 4 and 2 set boxes 1 and 2 to zero and build "0042".
                String codeClient = "";
                // pad missing digits with leading zeros
                switch (mDigitValue.size()) {
                    case 0:
                        // setTexts 1,2,3 and 4
                        mDigitCodeClient1.setText(getString(R.string.digit_value_zero));
                        mDigitCodeClient2.setText(getString(R.string.digit_value_zero));
                        mDigitCodeClient3.setText(getString(R.string.digit_value_zero));
                        mDigitCodeClient4.setText(getString(R.string.digit_value_zero));
                        // With nothing typed the search runs for "0000".
                        codeClient += "0000";
                        break;

                    case 1:
                        // setTexts 1,2 and 3
                        mDigitCodeClient1.setText(getString(R.string.digit_value_zero));
                        mDigitCodeClient2.setText(getString(R.string.digit_value_zero));
                        mDigitCodeClient3.setText(getString(R.string.digit_value_zero));
                        codeClient += "000";
                        break;
                    case 2:
                        // setTexts 1 and 2
                        mDigitCodeClient1.setText(getString(R.string.digit_value_zero));
                        mDigitCodeClient2.setText(getString(R.string.digit_value_zero));
                        codeClient += "00";
                        break;
                    case 3:
                        // setText 1
                        mDigitCodeClient1.setText(getString(R.string.digit_value_zero));
                        codeClient += "0";
                        break;
                }

                for (String digit : mDigitValue) {
                    codeClient += digit;
                }
                // The filter's client code is prepended, so "0042" with prefix "12" searches
                // "120042".
                if (mFilter != null && mFilter.getCodeClient() != null) {
                    codeClient = mFilter.getCodeClient() + codeClient;
                }
                searchElementByCodeClient(codeClient);
            }

            @Override
            public void onEraseClick() {
                // delete selected element if needed
                eraseSelectedElement();
            }
        };
    }

    /**
     * Resets the boxes to placeholders and empties the digit list; responses are touched only when
     * an element was actually selected.
     */
    protected void eraseSelectedElement() {
        // erase first all
        initDigitValuesByDefault();
        mDigitValue.clear();
        if (mElementProductViewBean != null) {
            mElementProductViewBean = null;
            deleteElementSelectedFromResponse();
        }
        setResult(null);
    }

    // On supprime l'élément sélectionné des réponses du contrôle
    protected void deleteElementSelectedFromResponse() {
        // Every response of ELEMENT type has its element removed through deleteJonElement and its
        // element type set to null.
        if (!mControlViewBean.getResponses().isEmpty()) {
            for (ControlResponseViewBean res : mControlViewBean.getResponses()) {
                // On supprime les éléments ou on génére une suppression d'éléments du controle
                if (res.getTypeResponse().getId() == EnumTypeResponse.ELEMENT.getId()) {
                    // Delete element selected in list;
                    res.deleteJonElement(res.getElementType());
                    res.setElementType(null);
                }
            }
        }
    }

    /**
     * Searches with the current filter, if any, plus the full client code, and keeps only the
     * first element returned.
     */
    protected void searchElementByCodeClient(String codeClient) {
        try {
            QueryCondition queryCondition = new QueryCondition();
            // Builds a one-item filter list when a filter exists, otherwise leaves the filters
            // null.
            queryCondition.setFilters(mFilter != null ? new ArrayList<Filter>() {{
                add(mFilter);
            }} : null);
            queryCondition.setCodeClient(codeClient);

            List<AbstractViewAuditedDataComponentBean> elements = TypeControlHelper
                    .getListElementViewBeansOffsetLimitFilter(mTypeControl, null, queryCondition);

            // A first result that is not a product bean is treated as no match.
            if (elements != null && !elements.isEmpty() && elements.get(0) instanceof AbstractViewAuditedDataProductBean) {
                mElementProductViewBean = (AbstractViewAuditedDataProductBean) elements.get(0);
                setResult(true);
                mElementViewBean = mElementProductViewBean;
                // The listener receives the control, this fragment and the updated response beans
                // so the selection is recorded.
                mListener.onItemSelected(mControlViewBean, this, getUpdateResponseBeans());

            } else {
                setResult(false);
            }
        } catch (PlatformException e) {
            // A database failure is logged and the whole activity is closed.
            mLogger.error(getActivity(), "Search element by CodeClient", e);
            getActivity().finish();
        }
    }

    /**
     * Three display states: true with a selected element shows the element label as found, false
     * (or true with no element) shows "none", and null shows the neutral title; only the activity
     * calls are skipped when it is gone or finishing.
     */
    protected void setResult(Boolean result) {
        // Validation is allowed in all three states.
        Boolean canValidate = true;
        //Result has been found
        if (mElementProductViewBean != null && result != null && result) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ProcessusActivity) getActivity()).setResultTextWithState(mElementProductViewBean.getLabel(), canValidate);
                ((ProcessusActivity) getActivity()).setResultTextStates(true, false, false);
            }
            // sélectionné
            mDigitCodeClient1.setSelected(true);
            mDigitCodeClient2.setSelected(true);
            mDigitCodeClient3.setSelected(true);
            mDigitCodeClient4.setSelected(true);

            // grisé et non cliquable
            mDigitCodeClient1.setEnabled(false);
            mDigitCodeClient2.setEnabled(false);
            mDigitCodeClient3.setEnabled(false);
            mDigitCodeClient4.setEnabled(false);

            // Modify replaces add only in the pre-record phase and when add/modify is enabled.
            if (mRecordViewBean.isInPreRecordPhase() && mDisplayAddModifyButton) {
                modifyElementButton.setVisibility(View.VISIBLE);
                addElementButton.setVisibility(View.GONE);
                modifyElementButton.setOnClickListener(modifyElementClickListener);
            }

        } else {
            if (result != null) {
                //No result has been found
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.result_digit_none), canValidate);
                    ((ProcessusActivity) getActivity()).setResultTextStates(false, false, true);
                }
                // n'est pas sélectionné
                mDigitCodeClient1.setSelected(false);
                mDigitCodeClient2.setSelected(false);
                mDigitCodeClient3.setSelected(false);
                mDigitCodeClient4.setSelected(false);
                // cliquable
                mDigitCodeClient1.setEnabled(true);
                mDigitCodeClient2.setEnabled(true);
                mDigitCodeClient3.setEnabled(true);
                mDigitCodeClient4.setEnabled(true);
                // With no match, modify is hidden and add is offered again in add/modify mode, so
                // the user can create the missing element.
                modifyElementButton.setVisibility(View.GONE);
                if (mDisplayAddModifyButton) {
                    addElementButton.setVisibility(View.VISIBLE);
                }
            } else {
                // No search has been done
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.title_result), canValidate);
                    ((ProcessusActivity) getActivity()).setResultTextStates(false, false, false);
                }

                // n'est pas sélectionné
                mDigitCodeClient1.setSelected(false);
                mDigitCodeClient2.setSelected(false);
                mDigitCodeClient3.setSelected(false);
                mDigitCodeClient4.setSelected(false);

                // non cliquable
                mDigitCodeClient1.setEnabled(false);
                mDigitCodeClient2.setEnabled(false);
                mDigitCodeClient3.setEnabled(false);
                mDigitCodeClient4.setEnabled(false);
                // Neutral state: boxes are disabled and deselected, and the buttons are the same
                // as in the "none" state.
                modifyElementButton.setVisibility(View.GONE);
                if (mDisplayAddModifyButton) {
                    addElementButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Fills the boxes left to right from the element's client code after dropping as many leading
     * characters as the filter prefix has; "120042" with prefix "12" gives boxes 0, 0, 4, 2. Each
     * character is appended to mDigitValue without clearing it first, and characters past the
     * fourth get no box.
     */
    protected void setDigitValues(AbstractViewAuditedDataProductBean elementProductViewBean) {
        if (elementProductViewBean != null) {
            String codeClient = elementProductViewBean.getCodeClient();
            // The prefix is stripped only when the filter's client code is not blank and the
            // element has a code.
            if (mFilter != null && mFilter.getCodeClient() != null && !mFilter.getCodeClient().trim().isEmpty() && codeClient != null) {
                codeClient = codeClient.substring(mFilter.getCodeClient().length());
            }
            if (codeClient != null) {
                for (int i = 0; i < codeClient.length(); i++) {
                    String digit = String.valueOf(codeClient.charAt(i));
                    mDigitValue.add(digit);
                    //setTexts 1,2,3 and 4
                    if (i == 0) {
                        mDigitCodeClient1.setText(digit);
                    } else if (i == 1) {
                        mDigitCodeClient2.setText(digit);
                    } else if (i == 2) {
                        mDigitCodeClient3.setText(digit);
                    } else if (i == 3) {
                        mDigitCodeClient4.setText(digit);
                    }
                }
            }
        }
    }

    /**
     * Puts the placeholder string in all four boxes; it does not touch mDigitValue.
     */
    protected void initDigitValuesByDefault() {
        mDigitCodeClient1.setText(getString(R.string.digit_value_by_default));
        mDigitCodeClient2.setText(getString(R.string.digit_value_by_default));
        mDigitCodeClient3.setText(getString(R.string.digit_value_by_default));
        mDigitCodeClient4.setText(getString(R.string.digit_value_by_default));
    }

    /**
     * Builds a single ELEMENT response bean with false and a null element.
     */
    private List<ResponseBean> getResetResponses() {
        List<ResponseBean> responses = new ArrayList<>();
        responses.add(new ResponseBean(false, EnumTypeResponse.ELEMENT, null));
        return responses;
    }

    /**
     * Shows the found state first, then fills the digits, stores the element as the fragment's
     * element and notifies the listener; with a null element only the title is refreshed.
     */
    public void setResultForNewElement(AbstractViewAuditedDataProductBean elementProduct) {
        if (elementProduct != null) {
            mElementProductViewBean = elementProduct;
            setResult(true);
            setDigitValues(mElementProductViewBean);
            mElementViewBean = mElementProductViewBean;
            mListener.onItemSelected(mControlViewBean, this, getUpdateResponseBeans());
        }
        refreshTitleText();
    }

    /**
     * The element is cast to a product bean, so a non-product element raises ClassCastException;
     * the activity is then told about the new element.
     */
    @Override
    public void onElementSelected(AbstractViewAuditedDataComponentBean element, Boolean isAdd) {
        setResultForNewElement((AbstractViewAuditedDataProductBean) element);
        if (getActivity() != null && getActivity() instanceof ProcessusActivity) {
            ((ProcessusActivity) getActivity()).onSearchableElementNewElementSelected(element);
        }
    }

    /**
     * Same handling as a manual selection, used when the list picks the element on its own.
     */
    @Override
    public void onElementAutoSelected(AbstractViewAuditedDataComponentBean element) {
        setResultForNewElement((AbstractViewAuditedDataProductBean) element);
        if (getActivity() != null && getActivity() instanceof ProcessusActivity) {
            ((ProcessusActivity) getActivity()).onSearchableElementNewElementSelected(element);
        }
    }

}
