/*
 * Runs the institution step of a stepper-based dialog, where the user picks an institution from a
 * filterable list or creates an unknown one. A footer item labelled for adding an unknown
 * institution leads to manageAddNewElement, which opens AddNewInstitutionDialog with this fragment
 * as its listener. The dialog calls back onInstitutionAdded, which persists a new Element through
 * createElement, adds it to the adapter and selects it. verifyStep blocks progress until an
 * institution view bean is set, then hands that bean to the parent AddUnknownConviveDialog.
 */
package com.seltaren.eezytrace.app.dialog.fragment.step;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.AddNewInstitutionDialog;
import com.seltaren.eezytrace.app.dialog.AddUnknownConviveDialog;
import com.seltaren.eezytrace.app.dialog.fragment.ConviveFilterSupportFragment;
import com.seltaren.eezytrace.app.helper.ElementHelper;
import com.seltaren.eezytrace.common.enums.EnumAttributeType;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.element.ElementAttributeDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListAttributeDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListDAO;
import com.seltaren.eezytrace.database.dao.element.ElementSectionDAO;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementAttribute;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.element.ElementListAttribute;
import com.seltaren.eezytrace.models.element.ElementSection;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element.ElementWithElementListViewBean;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.util.Collection;
import java.util.UUID;

public class StepInstitutionFragment extends ConviveFilterSupportFragment implements Step, AddNewInstitutionDialog.OnInstitutionAddedListener{

    @Override
    protected void inflateFooterListAdd() {
        // The footer reuses the numeric element-list footer layout and only relabels its name
        // field. It is inflated against the list view for layout parameters but not attached to
        // it.
        mFooterListAddElement = getActivity().getLayoutInflater().inflate(R.layout.listitem_footer_numeric_elementlist, getListView(), false);
        (((TextView)mFooterListAddElement.findViewById(R.id.newElementName))).setText(getString(R.string.add_unknown_institution));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is assigned before super.onCreateView is called. The value super returns
        // is ignored, so this step-list layout is always the view returned.
        mRootView = inflater.inflate(R.layout.fragment_step_list, container, false);

        mRootView.findViewById(R.id.searchViewLayout).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_corners_white));

        super.onCreateView(inflater, container, savedInstanceState);
        return mRootView;
    }

    @Override
    public void onSelected() {

    }

    @Override
    public VerificationError verifyStep() {
        // Without a chosen or created institution the stepper gets an error message and stays on
        // this step.
        if(mInstitutionElementViewBean == null){
            return new VerificationError(getString(R.string.add_unknown_institution_error));
        }

        // A parent fragment, when present, is cast to AddUnknownConviveDialog, so this step must
        // be hosted in that dialog or the cast throws ClassCastException. The institution is
        // copied to the parent only once verification passes.
        if(getParentFragment() != null) {
            AddUnknownConviveDialog addUnknownConviveDialog = ((AddUnknownConviveDialog)getParentFragment());
            addUnknownConviveDialog.setInstitutionElementViewBean(mInstitutionElementViewBean);
        }

        //return null if the user can go to the next step, create a new VerificationError instance otherwise

        return null;
    }

    @Override
    public void onError(VerificationError error) {

    }

    @Override
    protected void manageAddNewElement(String filterText) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // The current filter text is handed to the dialog. This fragment is passed as the
        // OnInstitutionAddedListener that receives the name and code.
        AddNewInstitutionDialog addNewInstitutionDialog = new AddNewInstitutionDialog(this, filterText);

        addNewInstitutionDialog.show(fm, "AddUnknownConviveDialog");
    }

    /**
     * Builds and persists an institution in the UNKNOWN_INSTITUTION element list, then its
     * optional code attribute, then its element sections. Any DAO failure is thrown as
     * DatabaseException to the caller.
     */
    protected Element createElement(String label, String code) throws DatabaseException {
        ElementList elementListInstitution = ElementListDAO.getInstance().findFirstBy("UNKNOWN_INSTITUTION");

        // One random UUID is given to the helper and set again on the element before the first
        // save, so the stored element carries it.
        String uuid = UUID.randomUUID().toString();
        Element newInstitution = ElementHelper.createElement(label, null, elementListInstitution, uuid);
        newInstitution.setUuid(uuid);
        ElementDAO.getInstance().createOrUpdate(newInstitution);

        // add ELementListAttribute with type STRING institution code
        ElementListAttribute elementListAttribute = ElementListAttributeDAO.getInstance().findAttributeListWithCode("CODE_INSTITUTION");
        // The code is stored only when a list attribute with code CODE_INSTITUTION exists.
        // Otherwise the institution is saved without any code.
        if (elementListAttribute != null) {
            ElementAttribute elementAttribute = new ElementAttribute();
            elementAttribute.setElement(newInstitution);
            elementAttribute.setAttribute(elementListAttribute);
            elementAttribute.setStringValue(code);
            elementAttribute.setType(EnumAttributeType.STRING);
            ElementAttributeDAO.getInstance().createOrUpdate(elementAttribute);
        }

        //Update ElementSections of this new Element
        Collection<ElementSection> currentElementSections = newInstitution.getElementSections();
        // A null or empty section collection skips this loop, so only the element and its
        // attribute are saved.
        if (currentElementSections != null && !currentElementSections.isEmpty()) {
            for (ElementSection currentElement : currentElementSections) {
                if (currentElement != null && currentElement.getSection() != null) {
                    //try to search ElementSection with section = element and element = element
                    ElementSection sectionTemp = ElementSectionDAO.getInstance().findRelation(newInstitution, currentElement.getSection());
                    // An existing relation for this element and section donates its id, so
                    // createOrUpdate updates that row instead of adding a second one.
                    if (sectionTemp != null) {
                        // injected the id of this ElementSection (to update it in case of modification)
                        currentElement.setId(sectionTemp.getId());
                    }
                    currentElement.setElement(newInstitution);
                    ElementSectionDAO.getInstance().createOrUpdate(currentElement);
                }
            }
        }

        return newInstitution;
    }

    @Override
    public void onInstitutionAdded(String institutionName, String institutionCode) {
        try {
            // Creation and display form one try block. On a DatabaseException nothing is added to
            // the adapter and the current selection is unchanged.
            ElementWithElementListViewBean yearElementViewBean = new ElementWithElementListViewBean(createElement(institutionName, institutionCode));
            mAdapter.add(yearElementViewBean);
            // isInstitutionSelected decides which field the new bean fills, the institution or the
            // attendance one.
            if (isInstitutionSelected) {
                mInstitutionElementViewBean = yearElementViewBean;
            } else {
                mAttendanceElementViewBean = yearElementViewBean;
            }
            setSelectedItem();
            // The list now holds at least the new item, so the empty-state view is hidden.
            mRootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
    }


}
