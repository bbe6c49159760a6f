/*
 * Fragment base for a control step whose answer is a single element. It reads the stored element,
 * its type and a filter from the control's ELEMENT response, and writes them back in the same map
 * shape. The next-button listener creates the element on the fly when it has no id yet, reports
 * the new response to the listener, then moves on.
 */
package com.seltaren.eezytrace.app.fragment.utils;

import android.view.View;
import android.widget.Toast;

import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.PreControlHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class EezyTraceElementFragment extends EezyTraceFragment {

    private static final Logger mLogger = Logger.getLogger(EezyTraceElementFragment.class);

    /**
     * Type of the current element, recomputed from mElementViewBean whenever responses are built.
     */
    protected EnumElementList mEnumElementList;

    protected AbstractViewAuditedDataComponentBean mElementViewBean;

    protected Filter mFilter;

    protected abstract EezyTraceElementFragment getFragment();

    /**
     * Same argument keys as the base method but without its try/catch, so an exception here
     * propagates to the generic handler in onActivityCreated.
     */
    @Override
    public void initControlsNavigation() {
        if (getArguments() != null) {
            mControlViewBean = (ControlViewBean) getArguments().getParcelable("Control");
            mNextCtrlViewBean = (ControlViewBean) getArguments().getParcelable("NextControl");
            mPreviousCtrlViewBean = (ControlViewBean) getArguments().getParcelable("PreviousControl");
            currentControls.put("Control", mControlViewBean);
            currentControls.put("NextControl", mNextCtrlViewBean);
            currentControls.put("PreviousControl", mPreviousCtrlViewBean);
        }
    }

    protected void initGetResponsesWithWorkflowVersion() throws PlatformException {
        // The response map uses the keys "elementType", "element" and "filter", the same keys
        // getUpdateResponseBeans writes. When no response exists, the three fields keep their
        // current values.
        Map mapResponse = (Map) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.ELEMENT);
        if (mapResponse != null) {
            this.mEnumElementList = (EnumElementList) mapResponse.get("elementType");
            this.mElementViewBean = PreControlHelper.getElementViewBeanFromEntityAndEnum((AbstractAuditedDataComponentEntity) mapResponse.get("element"), this.mEnumElementList);
            this.mFilter = (Filter) mapResponse.get("filter");
        }
    }

    /**
     * Returns a one-item list: a single ResponseBean of type ELEMENT flagged true. Its map carries
     * the recomputed type, the element placed by PreControlHelper and the current filter.
     */
    protected List<ResponseBean> getUpdateResponseBeans() {
        List<ResponseBean> listResponses = new ArrayList<>();
        Map<String, Object> mapElements = new HashMap<>();
        this.mEnumElementList = EnumElementList.getEnumType(this.mElementViewBean);
        mapElements.put("elementType", this.mEnumElementList);
        PreControlHelper.updateMapPutElement(this.mEnumElementList, this.mElementViewBean, mapElements);
        mapElements.put("filter", this.mFilter);
        listResponses.add(new ResponseBean(true, EnumTypeResponse.ELEMENT, mapElements));
        return listResponses;
    }


    @Override
    public View.OnClickListener getNextCtrlClickListener() {
        return v -> {
            // With no element chosen, only a toast naming the missing element is shown, and
            // navigation does not happen.
            if (mElementViewBean == null) {
                Toast.makeText(getActivity(), TypeControlHelper.getNoElementMessage(mTypeControl), Toast.LENGTH_LONG).show();
            } else {
                try {
                    // An element without an id is created from its label and the filter, and the
                    // response built from it is reported before moving on. An element that has an
                    // id moves straight to the next control. On PlatformException the step stays
                    // put and an error toast is shown.
                    if (mElementViewBean.getId() == null) {
                        mElementViewBean = TypeControlHelper.createNewElement(mTypeControl, mElementViewBean.getLabel(), mFilter);
                        mListener.onItemSelected(mControlViewBean, getFragment(), getUpdateResponseBeans());
                    }
                    mListener.onNextClicked();
                } catch (PlatformException e) {
                    mLogger.error("Error during create or update element", e);
                    Toast.makeText(getActivity(), "Error during update element", Toast.LENGTH_LONG).show();
                }
            }
        };
    }

}
