/*
 * A stepper dialog for adding an unknown convive. It chooses its starting step from institution
 * and attendance filter beans stored in the session. On completion, it writes a new element with
 * its sections, attributes and two relations inside one database transaction. The first name, last
 * name, badge number and birthdate are read from the session's unknown guest data map. The
 * resulting ConviveBean goes to the target ConvivesUnknownFragment, and then the dialog closes. On
 * failure it only logs, and the dialog stays open. Both view beans are dereferenced during
 * completion, so they must be set by then.
 */
package com.seltaren.eezytrace.app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.step.StepperFragmentAdapter;
import com.seltaren.eezytrace.app.fragment.control.ConvivesUnknownFragment;
import com.seltaren.eezytrace.app.helper.ElementHelper;
import com.seltaren.eezytrace.app.helper.ElementRelationHelper;
import com.seltaren.eezytrace.beans.convive.ConviveBean;
import com.seltaren.eezytrace.common.enums.EnumAttributeType;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.element.ElementAttributeDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListAttributeDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListDAO;
import com.seltaren.eezytrace.database.dao.element.ElementRelationDAO;
import com.seltaren.eezytrace.database.dao.element.ElementSectionDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementAttribute;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.element.ElementListAttribute;
import com.seltaren.eezytrace.models.element.ElementRelation;
import com.seltaren.eezytrace.models.element.ElementSection;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element.ElementWithElementListViewBean;
import com.j256.ormlite.misc.TransactionManager;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Callable;

public class AddUnknownConviveDialog extends DialogFragment implements StepperLayout.StepperListener{

    private static final Logger mLogger = Logger.getLogger(AddUnknownConviveDialog.class);

    /**
     * Comes from the session filter map or from the setter; it drives the start step, the element
     * code and the institution relation.
     */
    private ElementWithElementListViewBean mInstitutionElementViewBean;

    /**
     * Same sources as the institution bean; it supplies the middle part of the code and the
     * attendance relation.
     */
    private ElementWithElementListViewBean mAttendanceElementViewBean;

    /**
     * Sets no target fragment, yet onCompleted casts getTargetFragment, so a dialog built this way
     * fails on completion.
     */
    public AddUnknownConviveDialog() {
        super();
    }

    /**
     * Request code 0; the target is later cast back to ConvivesUnknownFragment to receive the
     * created convive.
     */
    public AddUnknownConviveDialog(ConvivesUnknownFragment convivesUnknownFragment) {
        super();
        setTargetFragment(convivesUnknownFragment, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature must run before the window content is set, which is why it runs here,
        // before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Outside touches do not close the dialog; only onReturn or a successful completion
        // dismisses it.
        getDialog().setCanceledOnTouchOutside(false);

        final View view = inflater.inflate(R.layout.fragment_add_unknown_convive, container, false);
        StepperLayout mStepperLayout = view.findViewById(R.id.stepperLayout);

        mStepperLayout.setAdapter(new StepperFragmentAdapter(getChildFragmentManager(), getContext()));
        mStepperLayout.setListener(this);

        // Get bean InstitutionViewBean which has just been chosen and AttendanceViewBean
        final HashMap<String, ElementWithElementListViewBean> unknownConviveFilterMap = SessionApplication.getInstance().getUnknownConviveFilterMap();
        // When the map exists, its entries replace any beans set earlier, including with null when
        // a key is missing.
        if (unknownConviveFilterMap != null) {
            mInstitutionElementViewBean = unknownConviveFilterMap.get("FILTER_INSTITUTION");
            mAttendanceElementViewBean = unknownConviveFilterMap.get("FILTER_ATTENDANCE");
        }

        // First step to the step with the viewpager corresponding to convive information (2 if Institution and Attendance already loaded, 1 if only Institution)
        if (mInstitutionElementViewBean != null && mAttendanceElementViewBean != null) {
            mStepperLayout.setCurrentStepPosition(2);
        } else if (mInstitutionElementViewBean != null) {
            // Only an institution bean means step 1. Without an institution bean the position is
            // left unchanged, even if an attendance bean exists.
            mStepperLayout.setCurrentStepPosition(1);
        }

        // The window is dereferenced unchecked above, but is checked here before setting the soft
        // input mode.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        return view;
    }

    @Override
    public void onCompleted(View completeButton) {

        // callInTransaction commits all writes together; a failure inside the callable rolls them
        // back and surfaces here as SQLException.
        try {
            // The guest fields are read from the session map that the stepper steps fill; the
            // three strings are trimmed, and the birthdate is used as is.
            ConviveBean conviveBean = TransactionManager.callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(), new Callable<ConviveBean>() {
                @Override
                public ConviveBean call() throws Exception {
                    // Convive
                    String codeConviveFirstname = ((String) SessionApplication.getInstance().getUnknownGuestData().get("CODE_CONVIVE_FIRSTNAME")).trim();
                    String codeConviveLastname = ((String) SessionApplication.getInstance().getUnknownGuestData().get("CODE_CONVIVE_LASTNAME")).trim();

                    String codeConviveBadgeNumber = ((String) SessionApplication.getInstance().getUnknownGuestData().get("CODE_CONVIVE_BADGE_NUMBER")).trim();
                    Date codeConviveBirthdate = (Date) SessionApplication.getInstance().getUnknownGuestData().get("CODE_CONVIVE_BIRTHDATE");

                    // ElementList
                    ElementList els = ElementListDAO.getInstance().findFirstBy("UNKNOWN_GUEST");
                    // Element
                    String uuid = UUID.randomUUID().toString();
                    // The code joins three uuids with hyphens: institution "A", attendance "B" and
                    // new uuid "C" give "A-B-C".
                    String code = mInstitutionElementViewBean.getUuid() + "-" + mAttendanceElementViewBean.getUuid() + "-" + uuid;
                    // The display name is first and last name separated by one space, e.g. "Ann"
                    // and "Lee" give "Ann Lee".
                    Element element = ElementHelper.createElement(codeConviveFirstname + " " + codeConviveLastname, null, els, code);
                    // The element's uuid equals the last segment of its code.
                    element.setUuid(uuid);
                    // The element is saved first so that the sections, attributes and relations
                    // below can refer to it.
                    ElementDAO.getInstance().createOrUpdate(element);

                    // Elementsection
                    Collection<ElementSection> els_set = element.getElementSections();
                    // Covers whatever sections the element carries after
                    // ElementHelper.createElement; a null or empty collection skips this block.
                    if (els_set != null && !els_set.isEmpty()) {
                        for (ElementSection es : els_set) {
                            if (es != null && es.getSection() != null) {
                                // Reusing the id of an existing row for the same element and
                                // section makes createOrUpdate update that row instead of adding a
                                // duplicate.
                                ElementSection els_found = ElementSectionDAO.getInstance().findRelation(element, es.getSection());
                                if (els_found != null) {
                                    es.setId(els_found.getId());
                                }
                                // Each section is pointed at the saved element before being
                                // written.
                                es.setElement(element);
                                ElementSectionDAO.getInstance().createOrUpdate(es);
                            }
                        }
                    }

                    // Anyway check if the attribute "CODE_CONVIVE_FIRSTNAME" exists
                    ElementListAttribute element_list_attribute = ElementListAttributeDAO.getInstance().findAttributeListWithCode("CODE_CONVIVE_FIRSTNAME");
                    // Each of the four attributes is written only when its attribute definition
                    // exists; a missing definition is skipped silently.
                    if (element_list_attribute != null) {
                        ElementAttribute elementAttribute = new ElementAttribute();
                        elementAttribute.setElement(element);
                        elementAttribute.setAttribute(element_list_attribute);
                        elementAttribute.setStringValue(codeConviveFirstname);
                        elementAttribute.setType(EnumAttributeType.STRING);
                        ElementAttributeDAO.getInstance().createOrUpdate(elementAttribute);
                    }
                    // Anyway check if the attribute "CODE_CONVIVE_LASTNAME" exists
                    element_list_attribute = ElementListAttributeDAO.getInstance().findAttributeListWithCode("CODE_CONVIVE_LASTNAME");
                    if (element_list_attribute != null) {
                        ElementAttribute elementAttribute = new ElementAttribute();
                        elementAttribute.setElement(element);
                        elementAttribute.setAttribute(element_list_attribute);
                        elementAttribute.setType(EnumAttributeType.STRING);
                        elementAttribute.setStringValue(codeConviveLastname);
                        ElementAttributeDAO.getInstance().createOrUpdate(elementAttribute);
                    }
                    // Anyway check if the attribute "CODE_CONVIVE_BADGE_NUMBER" exists
                    element_list_attribute = ElementListAttributeDAO.getInstance().findAttributeListWithCode("CODE_CONVIVE_BADGE_NUMBER");
                    if (element_list_attribute != null) {
                        ElementAttribute elementAttribute = new ElementAttribute();
                        elementAttribute.setElement(element);
                        elementAttribute.setAttribute(element_list_attribute);
                        elementAttribute.setStringValue(codeConviveBadgeNumber);
                        elementAttribute.setType(EnumAttributeType.STRING);
                        ElementAttributeDAO.getInstance().createOrUpdate(elementAttribute);
                    }
                    // Anyway check if the attribute "CODE_CONVIVE_BIRTHDATE" exists
                    element_list_attribute = ElementListAttributeDAO.getInstance().findAttributeListWithCode("CODE_CONVIVE_BIRTHDATE");
                    // The birthdate is stored as a DATE value, unlike the three string attributes
                    // above.
                    if (element_list_attribute != null) {
                        ElementAttribute elementAttribute = new ElementAttribute();
                        elementAttribute.setElement(element);
                        elementAttribute.setAttribute(element_list_attribute);
                        elementAttribute.setDateValue(codeConviveBirthdate);
                        elementAttribute.setType(EnumAttributeType.DATE);
                        ElementAttributeDAO.getInstance().createOrUpdate(elementAttribute);
                    }

                    // ElementRelation between Institution and the created convive
                    Element institutionElement = mInstitutionElementViewBean.create();
                    ElementRelation erInstitution = ElementRelationHelper.createInstitutionGuestElementRelation(institutionElement, element);
                    ElementRelationDAO.getInstance().createOrUpdate(erInstitution);

                    // ElementRelation between Attendance and the created convive
                    Element attendanceElement = mAttendanceElementViewBean.create();
                    ElementRelation erAttendance = ElementRelationHelper.createAttendanceGuestElementRelation(attendanceElement, element);
                    ElementRelationDAO.getInstance().createOrUpdate(erAttendance);

                    // Carries the three elements out of the transaction to the target fragment.
                    ConviveBean conviveBean = new ConviveBean();
                    conviveBean.setInstitution(institutionElement);
                    conviveBean.setAttendance(attendanceElement);
                    conviveBean.setConvive(element);

                    return conviveBean;
                }
            });

            ((ConvivesUnknownFragment) getTargetFragment()).addLoadedElement(conviveBean);

            // Reached only after the commit, so the dialog closes only once the data is saved and
            // handed to the fragment.
            getDialog().dismiss();
        } catch (SQLException e) {
            // The dialog is not dismissed here, so the user stays on the last step.
            mLogger.error("Error during create element guest unknown with relation institution-guest and attendance-guest.",
                    new PlatformException(22, "Error during create element guest unknown with relation institution-guest and attendance-guest.", e));
        }
    }

    @Override
    public void onStepSelected(int newStepPosition) {

    }

    @Override
    public void onError(VerificationError verificationError) {

    }

    @Override
    public void onReturn() {
        // Returning from the stepper closes the dialog without saving anything.
        getDialog().dismiss();
    }

    /**
     * Can be overwritten in onCreateView when the session filter map is present.
     */
    public void setInstitutionElementViewBean(ElementWithElementListViewBean institutionElementViewBean) {
        this.mInstitutionElementViewBean = institutionElementViewBean;
    }

    public void setAttendanceElementViewBean(ElementWithElementListViewBean attendanceElementViewBean) {
        this.mAttendanceElementViewBean = attendanceElementViewBean;
    }

    public ElementWithElementListViewBean getInstitutionElementViewBean() {
        return mInstitutionElementViewBean;
    }

    public ElementWithElementListViewBean getAttendanceElementViewBean() {
        return mAttendanceElementViewBean;
    }
}
