/*
 * Numeric control that pairs the typed number with a unit picked from an element list shown in an
 * embedded ProductSearchWithScanInterpreterFragment. On activity creation it parses optional JSON
 * params and builds the embedded list only when the list's code maps to no EnumElementList value.
 * After a 500 ms delay it restores a previously saved ELEMENT response as the unit label. A pick
 * from the list sets mTempUnite and triggers updateControl, while a name typed in
 * AddNewElementDialog is persisted as an Element with its sections and kept in mElementUnit so
 * getUpdateResponses can append it. setResult renders the number and unit on the hosting
 * ProcessusActivity.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter.ProductSearchWithScanInterpreterFragment;
import com.seltaren.eezytrace.app.fragment.dialog.AddNewElementDialog;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.ElementHelper;
import com.seltaren.eezytrace.app.helper.PreControlHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.jsonparam.NumericUnitElementBean;
import com.seltaren.eezytrace.beans.jsonparam.ProductSearchListInterpreterBean;
import com.seltaren.eezytrace.common.enums.EnumComponentType;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumSelectionMode;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.element.ElementSectionDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.element.ElementSection;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NumericUniteElementFragment extends NumericFragment implements ProductSearchWithScanInterpreterFragment.OnElementSelectedListener {

    private static final Logger mLogger = Logger.getLogger(NumericUniteElementFragment.class);
    /**
     * Element list of the control type; its code decides whether the unit list is built, and
     * getUpdateResponses maps the same code to the EnumElementList used for a new element.
     */
    private ElementList mELementList;
    private TextView numeric_title_unite;
    /**
     * Label of the current unit; stays empty until a unit is picked or restored, and while empty
     * updateControl saves nothing.
     */
    private String mTempUnite = "";
    /**
     * Set when a new element is created from the dialog and cleared when a unit is picked from the
     * list, which saves that pick itself; getUpdateResponses adds an ELEMENT response only when
     * this is non-null.
     */
    private AbstractAuditedDataComponentEntity mElementUnit;
    /**
     * Created only in the branch of initOnActivityCreated that builds the unit list.
     */
    private AddNewElementDialog mAddNewElementDialog;
    /**
     * Stays null when the JSON param is absent, empty or fails to parse, which turns
     * allow_add_element off.
     */
    private NumericUnitElementBean mJsonParamData;
    /**
     * Stays null when the element list code matches an EnumElementList value.
     */
    ProductSearchWithScanInterpreterFragment unitListFragment;

    /**
     * Persists the typed name as a new Element and refreshes the embedded list. It neither changes
     * mTempUnite nor calls updateControl, so the stored element only reaches the responses when a
     * later update runs getUpdateResponses.
     */
    private AddNewElementDialog.ElementDialogListener mElementDialogListener = new AddNewElementDialog.ElementDialogListener() {
        @Override
        public void onElemendAdded(String nameElement) {

            // ignore when the record is missing, finished or being finalized.
            if( mRecordViewBean == null ||
                    mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized()) {
                return;
            }

            // Null or empty names are ignored without feedback.
            if (nameElement != null && !nameElement.isEmpty()) {
                try {
                    mElementUnit = createControlElement(nameElement);
                    if (unitListFragment != null) {
                        unitListFragment.refreshSearchListFragmentForNew();
                    }
                } catch (DatabaseException e) {
                    // On a database error mElementUnit keeps its previous value and the list is
                    // not refreshed.
                    mLogger.debug(getActivity(), "error creating control element " + e.toString());
                }
            }
        }
    };

    @Override
    protected void initOnCreateView() {
        super.initOnCreateView();
        // ADJUST_PAN pans the window instead of resizing it when the soft keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        numeric_title_unite = (TextView) mRootView.findViewById(R.id.numeric_title_unite);
    }

    @Override
    protected void initOnActivityCreated() throws DatabaseException {
        super.initOnActivityCreated();

        if (mControlViewBean.getJsonParam() != null && !mControlViewBean.getJsonParam().isEmpty()) {
            final ObjectMapper mapper = new ObjectMapper();
            // Lets a single JSON value fill a field declared as an array or collection.
            mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

            try {
                mJsonParamData = mapper.readValue(mControlViewBean.getJsonParam(), NumericUnitElementBean.class);
            } catch (IOException e) {
                // Parsing failure is only logged; mJsonParamData stays null and the defaults
                // apply.
                mLogger.error(getActivity(), "Error while parsing mControlViewBean.getJsonParam - NumericUnitElementBean" + mControlViewBean.getJsonParam());
            }
        }

        mELementList = mControlViewBean.getTypeControl().getElementList();
        // The embedded list is built only when the code matches no EnumElementList value;
        // otherwise the title is hidden and an error is logged.
        if (EnumElementList.getEnumTypeFromCode(mELementList.getCode()) == null) {
            unitListFragment = new ProductSearchWithScanInterpreterFragment();

            // Create the bundle
            Bundle bundle = new Bundle();
            // The list runs with search off, the PRODUCT component and single selection, as set in
            // getParamsForListControl.
            bundle.putParcelable("json_params", getParamsForListControl());
            // The surrounding Control, NextControl and PreviousControl entries are handed to the
            // embedded list unchanged.
            bundle.putParcelable("Control", currentControls.get("Control"));
            // put current controls.
            bundle.putParcelable("NextControl", currentControls.get("NextControl"));
            bundle.putParcelable("PreviousControl", currentControls.get("PreviousControl"));
            bundle.putBoolean("display_small_mode", true);
            bundle.putBoolean("showFooterBar", false);
            bundle.putBoolean("allow_add_element", (mJsonParamData != null && mJsonParamData.isAllowAddElement()) ? true : false);
            unitListFragment.setArguments(bundle);
            // Registers this fragment so picks and add requests come back through
            // onElementSelected and onAddElementSelected.
            unitListFragment.setOnElementClickListener(NumericUniteElementFragment.this);
            if (getActivity() != null && !getActivity().isFinishing()) {
                // The transaction is skipped when the activity is gone or finishing;
                // commitAllowingStateLoss lets it run even after the activity state was saved.
                getFragmentManager().beginTransaction().replace(R.id.listViewUniteContainer, unitListFragment, "UNIT_LIST_FRAGMENT").commitAllowingStateLoss();
            }

            if (mELementList != null && mELementList.getLabel().length() > 0) {
                numeric_title_unite.setVisibility(View.VISIBLE);
                numeric_title_unite.setText(mELementList.getLabel());
            } else {
                numeric_title_unite.setVisibility(View.GONE);
            }
            mAddNewElementDialog = new AddNewElementDialog();
            mAddNewElementDialog.setElementDialogListener(mElementDialogListener);
            // Runs once after 500 ms on the current thread's looper. It reads the saved ELEMENT
            // response map, takes its "element" entry, restores that label as the unit and
            // redisplays the result. mElementUnit is left untouched, so the restored unit is not
            // sent again as a new element.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> elementsMap = null;
                    Element mElementUnite = null;
                    try {
                        elementsMap = (Map<String, Object>) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.ELEMENT);
                        if (elementsMap != null) {
                            mElementUnite = (Element) elementsMap.get("element");
                            if (mElementUnite != null) {
                                mTempUnite = mElementUnite.getLabel();
                                setResult(mInputValue);
                            }
                        }
                    } catch (PlatformException e) {
                        // A failure is only printed, and the unit stays empty.
                        e.printStackTrace();
                    }
                }
            }, 500);
        } else {
            numeric_title_unite.setVisibility(View.GONE);
            mLogger.error(getActivity(), "Error the ElementList choosen is not a list of ELEMENTS");
        }
    }

    /**
     * Builds the fixed parameters for the embedded list: no search box, PRODUCT component type and
     * SIMPLE selection mode.
     */
    private ProductSearchListInterpreterBean getParamsForListControl() {
        ProductSearchListInterpreterBean mJsonParams = new ProductSearchListInterpreterBean();
        mJsonParams.setAllowSearch(false);
        mJsonParams.setComponentSelected(EnumComponentType.PRODUCT.name());
        mJsonParams.setSingleOrMultiSelection(EnumSelectionMode.SIMPLE.name());
        return mJsonParams;
    }

    /**
     * Input "12" with unit "kg" shows "12  kg" (two spaces). Empty input with unit "kg" shows
     * "kg". Empty input without a unit shows EMPTY_VALUE and clears the result states.
     */
    @Override
    protected void setResult(String res) {
        String result = res;
        if (result == null || result.trim().isEmpty()) {
            result = EMPTY_VALUE;
        }
        String tempValue = result;
        if (mTempUnite != null && !mTempUnite.trim().isEmpty()) {
            if (result.equalsIgnoreCase(EMPTY_VALUE)) {
                result = mTempUnite;
            } else {
                result = tempValue + "  " + mTempUnite;
            }
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((ProcessusActivity) getActivity()).setResultTextWithState(result, true);
            // With a unit present, an empty input shows the unit alone, so the states are cleared
            // only when there is no unit or the text is "-".
            if (result.isEmpty() || result.equalsIgnoreCase(EMPTY_VALUE) || result.equalsIgnoreCase("-")) {
                ((ProcessusActivity) getActivity()).setResultTextStates(false, false, false);
            }
        }
    }

    @Override
    protected void updateControl() throws PlatformException {
        // Saving needs both a non-empty number and a unit; otherwise the call returns without
        // doing anything.
        if (mInputValue != null && !mInputValue.isEmpty() && mTempUnite != null && !mTempUnite.isEmpty()) {
            super.updateControl();
        }
    }

    @Override
    protected List<ResponseBean> getUpdateResponses() {
        List<ResponseBean> listRB = super.getUpdateResponses();
        // Only an element created through the dialog adds this response; units picked from the
        // list or restored add nothing here.
        if (mElementUnit != null) {
            Map<String, Object> val = new HashMap<>();
            EnumElementList enumEelementList = EnumElementList.getEnumTypeFromCode(mELementList.getCode());

            // PreControlHelper fills val from the entity's view bean for the list's enum type; the
            // map also carries single-selection and the element type.
            PreControlHelper.updateMapPutElement(enumEelementList, PreControlHelper.getElementViewBeanFromEntityAndEnum(mElementUnit, enumEelementList), val);
            val.put("multi_selection", false);
            val.put("elementType", enumEelementList);
            listRB.add(new ResponseBean(Boolean.TRUE, EnumTypeResponse.ELEMENT, val));
        }
        return listRB;
    }

    @Override
    public void onElementSelected(AbstractViewAuditedDataComponentBean elelementSelected, Boolean isSelected) {
        // isSelected is not read. The label is taken from the selected bean, the display is
        // refreshed and a save is attempted.
        mTempUnite = elelementSelected.getLabel();
        mElementUnit = null;
        setResult(mInputValue);
        try {
            updateControl();
        } catch (PlatformException e) {
            // A failed update is only logged, and the display already shows the new unit.
            mLogger.error("unable to get unity or number", e);
        }
    }

    @Override
    public void onAddElementSelected() {
        showDialogAddNewElement();
    }

    private Element createControlElement(String nameElement) throws DatabaseException {

        // Creates the element in mELementList and saves it. Each section link that has a section
        // is matched to an existing relation and re-saved with the element as its owner.
        Element mProduct = ElementHelper.createElement(nameElement, null, mELementList, null);
        ElementDAO.getInstance().createOrUpdate(mProduct);
        Collection<ElementSection> elementSections = mProduct.getElementSections();
        if (elementSections != null && !elementSections.isEmpty()) {
            Iterator<ElementSection> esInter = elementSections.iterator();
            while (esInter.hasNext()) {
                ElementSection es = esInter.next();
                if (es != null && es.getSection() != null) {
                    ElementSection tmpES = ElementSectionDAO.getInstance().findRelation(mProduct, es.getSection());
                    if (tmpES != null) {
                        // Reusing the stored relation's id makes createOrUpdate update that row
                        // instead of inserting a second link for the same element and section.
                        es.setId(tmpES.getId());
                    }
                    es.setElement(mProduct);
                    ElementSectionDAO.getInstance().createOrUpdate(es);
                }
            }
        }
        return mProduct;
    }

    private void showDialogAddNewElement() {
        // Shows the dialog on the activity's support fragment manager; the dialog exists only when
        // the unit list was built.
        mAddNewElementDialog.show(getActivity().getSupportFragmentManager(), "AddNewElementDialog");
    }

    @Override
    protected int getLayoutResourceId() {
        // This layout must provide numeric_title_unite and the listViewUniteContainer that hosts
        // the unit list.
        return R.layout.fragment_element_numeric_unite;
    }
}
