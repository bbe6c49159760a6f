/*
 * A stepper step inside AddUnknownConviveDialog where the user picks, creates or removes an
 * "attendance" element belonging to the institution chosen earlier in the dialog. It builds on the
 * list, adapter and selection fields of ConviveFilterSupportFragment. onSelected takes the
 * institution from the parent dialog and reloads the list when the institution changed.
 * manageAddNewElement turns a typed label into a stored Element through createElement, and a long
 * press deactivates an entry. verifyStep only lets the stepper advance once an attendance is
 * selected, and it hands that selection back to the parent dialog.
 */
package com.seltaren.eezytrace.app.dialog.fragment.step;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.AddUnknownConviveDialog;
import com.seltaren.eezytrace.app.dialog.fragment.ConviveFilterSupportFragment;
import com.seltaren.eezytrace.app.dialog.fragment.support.RemoveAttendanceUnknownDialog;
import com.seltaren.eezytrace.app.helper.ElementHelper;
import com.seltaren.eezytrace.app.helper.ElementRelationHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListDAO;
import com.seltaren.eezytrace.database.dao.element.ElementRelationDAO;
import com.seltaren.eezytrace.database.dao.element.ElementSectionDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.element.ElementRelation;
import com.seltaren.eezytrace.models.element.ElementSection;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element.ElementWithElementListViewBean;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.util.Collection;
import java.util.UUID;

public class StepAttendanceFragment extends ConviveFilterSupportFragment implements Step {
    //region CONSTANTES
    /** Logger. */
    private static final Logger mLogger = Logger.getLogger(StepAttendanceFragment.class);
    //endregion CONSTANTES

    //region LIFECYCLE
    @Override
    protected void inflateFooterListAdd() {
        // The footer row reuses the numeric footer layout with its label replaced. Because
        // attachToRoot is false, the list only supplies layout parameters and the row is not added
        // here.
        mFooterListAddElement = getActivity().getLayoutInflater().inflate(R.layout.listitem_footer_numeric_elementlist, getListView(), false);
        ((TextView)mFooterListAddElement.findViewById(R.id.newElementName)).setText(getString(R.string.add_unknown_attendance));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The step uses the generic step list layout, and its search bar gets a white rounded
        // background.
        mRootView =  inflater.inflate(R.layout.fragment_step_list, container, false);
        mRootView.findViewById(R.id.searchViewLayout).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_corners_white));
        // This is cleared before super.onCreateView so this step always treats new elements as
        // attendances. manageAddNewElement branches on this flag.
        isInstitutionSelected = false;
        super.onCreateView(inflater, container, savedInstanceState);
        return  mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The long-press listener is attached here, once the list view exists.
        this.getListView().setOnItemLongClickListener(mOnItemLongClickListener);
    }

    //endregion LIFECYCLE

    //region LIST MANAGEMENT
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener = (parent, view, position, id) -> {
        // A long press asks for confirmation. On confirm, the element is loaded by uuid, marked
        // inactive and updated, and saved. The selection is then cleared and the row is removed. A
        // database failure is only logged, and the row is removed from the list anyway.
        final ElementWithElementListViewBean attendanceViewBean = mAdapter.getItem(position);
        if (attendanceViewBean != null) {
            // Show delete dialog
            final RemoveAttendanceUnknownDialog removeAttendanceUnknownDialog = new RemoveAttendanceUnknownDialog();
            removeAttendanceUnknownDialog.setTextInfo(getString(R.string.remove_unknown_attendance_content, attendanceViewBean.getLabel()));
            removeAttendanceUnknownDialog.setListener(new EezyDialog.EezyDialogListener() {
                @Override
                public void onPositiveButtonClicked() {
                    try {
                        // Disable Element
                        Element element = ElementDAO.getInstance().findByUuid(attendanceViewBean.getUuid());
                        element.setActive(false);
                        element.setUpdated(true);
                        ElementDAO.getInstance().createOrUpdate(element);
                    } catch (DatabaseException e) {
                        mLogger.error("Error during desactive attendance element.", e);
                    }
                    // Unselect already selected attendance
                    mAdapter.setSelectedPosition(null);
                    // Besides the adapter's own selected position, the list's checked state is
                    // cleared so no row stays highlighted.
                    getListView().clearChoices();
                    // Remove item
                    mAdapter.remove(attendanceViewBean);
                    // Resetting the chosen attendance makes verifyStep fail until another one is
                    // picked, so the removed element is never passed on.
                    mAttendanceElementViewBean = null;
                    removeAttendanceUnknownDialog.dismiss();
                }

                @Override
                public void onNegativeButtonClicked() {
                    removeAttendanceUnknownDialog.dismiss();
                }

                @Override
                public void onNeutralButtonClicked() {

                }
            });
            // Show dialog
            removeAttendanceUnknownDialog.show(getFragmentManager(), "RemoveUnknownConviveDialog");
        }
        // Returning false reports the long press as not consumed.
        return false;
    };

    @Override
    protected void manageAddNewElement(String newElement) {
        try {
            // createElement stores the element before it is wrapped. On a DatabaseException
            // nothing is added to the list or selected.
            ElementWithElementListViewBean elementAttendance = new ElementWithElementListViewBean(createElement(newElement));
            mAdapter.add(elementAttendance);
            // In this step isInstitutionSelected is false, because onCreateView clears it, so the
            // new row becomes the selected attendance.
            if (isInstitutionSelected) {
                mInstitutionElementViewBean = elementAttendance;
            } else {
                mAttendanceElementViewBean = elementAttendance;
            }
            // Select the element
            setSelectedItem();
            // The list now holds at least one row, so the empty placeholder is hidden.
            mRootView.findViewById(R.id.empty_view).setVisibility(View.GONE);

        } catch (DatabaseException e) {
            mLogger.error("Error during create element Institution.", e);
        }
    }
    //endregion LIST MANAGEMENT

    //region METHODS
    @Override
    public VerificationError verifyStep() {
        // A null selection returns an error that the stepper reports, which keeps the user on this
        // step.
        if(mAttendanceElementViewBean == null){
            return new VerificationError(getString(R.string.add_unknown_attendance_error));
        }

        // Update Session Attendance
        if(getParentFragment() != null) {
            ((AddUnknownConviveDialog) getParentFragment()).setAttendanceElementViewBean(mAttendanceElementViewBean);
        }
        return null;
    }

    @Override
    public void onSelected() {
        // The cast assumes the parent is AddUnknownConviveDialog. Example: with institution A and
        // attendance X chosen, the user goes back and picks B. The id differs, so the list
        // reloads; the uuid differs, so X is dropped; then B is adopted.
        if(getParentFragment() != null) {
            ElementWithElementListViewBean mainInstitution = ((AddUnknownConviveDialog) getParentFragment()).getInstitutionElementViewBean();
            // If institution line is different from previous we can't use last institution session
            if(mInstitutionElementViewBean != null && !mInstitutionElementViewBean.getId().equals(mainInstitution.getId())){
                isInstitutionFromSession = false;
            }
            if(mInstitutionElementViewBean != null && !mInstitutionElementViewBean.getUuid().equals(mainInstitution.getUuid())){
                mAttendanceElementViewBean = null;
            }
            mInstitutionElementViewBean = mainInstitution;
        }
        // The adapter is reloaded only when the institution is not the one the list was built
        // from. A reload failure is only logged.
        if(!isInstitutionFromSession){
            try {
                reinitAdapter();
            } catch (PlatformException e) {
                mLogger.error("Error during reinit Adapter attendance list.", e);
            }
        }
    }

    /**
     * Verification errors need no extra handling in this step.
     */
    @Override
    public void onError(VerificationError error) {
    }

    /**
     * Creates and stores an unknown attendance for the current institution and links the two. The
     * element list coded "UNKNOWN_ATTENDANCE" holds it. The element is saved before its sections
     * and its relation are written, since both reference it.
     */
    protected Element createElement(String attendanceLabel) throws DatabaseException {
        ElementList elementList = ElementListDAO.getInstance().findFirstBy("UNKNOWN_ATTENDANCE");
        String str = UUID.randomUUID().toString();
        Element attendanceElement = ElementHelper.createElement(attendanceLabel, null, elementList, mInstitutionElementViewBean.getUuid() + "-" + str);
        attendanceElement.setUuid(str);
        ElementDAO.getInstance().createOrUpdate(attendanceElement);
        Collection<ElementSection> elementSectionGuests = attendanceElement.getElementSections();
        if(elementSectionGuests != null && !elementSectionGuests.isEmpty()){
            for (ElementSection elementSection : elementSectionGuests) {
                if(elementSection != null && elementSection.getSection() != null){
                    // When a stored section relation already exists, its id is reused so
                    // createOrUpdate updates that row instead of adding a duplicate.
                    ElementSection elementSectionFind = ElementSectionDAO.getInstance().findRelation(attendanceElement, elementSection.getSection());
                    if(elementSectionFind != null){
                        elementSection.setId(elementSectionFind.getId());
                    }

                    elementSection.setElement(attendanceElement);
                    ElementSectionDAO.getInstance().createOrUpdate(elementSection);
                }
            }
        }
        // Create specific element relation for unknown user
        ElementRelation unknownElementRelation = ElementRelationHelper.createInstitutionAttendanceElementRelation(mInstitutionElementViewBean.create(), attendanceElement);
        // The institution–attendance relation is saved last, so every written row refers to the
        // same element.
        ElementRelationDAO.getInstance().createOrUpdate(unknownElementRelation);
        return attendanceElement;
    }


    //endregion METHODS
}
