/*
 * Shows a single element-list control while a record is still in its pre-record stage. The control
 * and its neighbours come from the fragment arguments, and the recorded copy is used when it is
 * the same control. The chosen element type, element and filter are then restored from that
 * control's ELEMENT response, or the element is taken from the session. List clicks are enabled
 * only when PreControlHelper says the control value may still change.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord;

import android.view.View;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.PreControlHelper;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.filter.Filter;

import java.util.Map;

public class ElementListSinglePreRecordFragment extends ElementListSingleFragment {

    @Override
    protected void initControlsNavigation() {
        if(getArguments() != null) {
            mControlViewBean     = getArguments().getParcelable("Control");
            mNextCtrlViewBean    = getArguments().getParcelable("NextControl");
            mPreviousCtrlViewBean = getArguments().getParcelable("PreviousControl");
        }
        // The recorded copy replaces the argument copy only when both UUIDs are non-null and
        // equal, so the responses already saved on the record win over the passed-in ones.
        ControlViewBean recordedControl = ControlHelper.getControlByTypeControl(mRecordViewBean, mTypeControl);
        if(recordedControl != null && recordedControl.getUuid() != null && mControlViewBean.getUuid() != null && recordedControl.getUuid().equals(mControlViewBean.getUuid())) {
            mControlViewBean = recordedControl;
        }

        // These three are cleared on every navigation init, so values from an earlier control
        // cannot survive; initElementListAndElements fills them again.
        mEnumElementList = null;
        mElementViewBean = null;
        mFilter = null;
    }

    @Override
    protected void initElementListAndElements() throws PlatformException {
        if (mControlViewBean.getResponses() != null && !mControlViewBean.getResponses().isEmpty()) {
            Object obj = ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.ELEMENT);
            // The ELEMENT response is read as a map with the keys "elementType", "element" and
            // "filter", the same keys FilterListFragment writes.
            Map<String, Object> elementMap = (Map<String, Object>) obj;
            if (elementMap != null) {
                mEnumElementList = (EnumElementList)elementMap.get("elementType");
                mElementViewBean = PreControlHelper.getElementViewBeanFromEntityAndEnum((AbstractAuditedDataComponentEntity) elementMap.get("element"), mEnumElementList);
                mFilter = (Filter)elementMap.get("filter");
            }
        } else if (SessionApplication.getInstance().getElementViewBean() != null) {
            mElementViewBean = SessionApplication.getInstance().getElementViewBean();
        }
        // The listener is cleared first and then set again by manageClicksButton, so the list is
        // never left with a listener the current record no longer allows.
        getListView().setOnItemClickListener(null);
        manageClicksButton();
    }

    @Override
    public void manageClicksButton() {
        // With no record the list stays read-only.
        if (mRecordViewBean != null) {
            if (PreControlHelper.checkIfControlCanChangeValue(mRecordViewBean, mTypeControl, mTypeRecord)) {
                getListView().setOnItemClickListener(mEltListClickedHandler);
            } else {
                getListView().setOnItemClickListener(null);
            }
        } else {
            getListView().setOnItemClickListener(null);
        }
    }

    @Override
    protected boolean hideResultLayout() {
        return false;
    }

    @Override
    protected boolean isInsideFragment() {
        return false;
    }

    @Override
    protected void noElementLoaded() {
        // Hides the spinner so an empty list is not shown as still loading.
        mProgressBar.setVisibility(View.GONE);
    }
}
