/*
 * Provider for the CUSTOM_WIDGET format. Of its methods, only getState and getFragmentClass do any
 * work; the three response hooks return null. getState matches each response to a widget component
 * by UUID, and then to a widget inside that component. For BOOLEAN components only, it folds that
 * widget's control state into a running state through EnumControlState.calculateEnumControlState,
 * starting from ONGOING.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.widget;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.control.widget.CustomWidgetFragment;
import com.seltaren.eezytrace.beans.controlFormat.provider.AbstractControlFormatProvider;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.viewbeans.data.widget.WidgetComponentViewBean;
import com.seltaren.eezytrace.beans.viewbeans.data.widget.WidgetViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

public class CustomWidgetControlFormatProvider extends AbstractControlFormatProvider {

    public CustomWidgetControlFormatProvider() {
        super(EnumFormat.CUSTOM_WIDGET);
    }

    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction data, ControlViewBean control) throws PlatformException {
        // This returns null, as createOrUpdateResponse and createResponseFromCodeBare below also
        // do, so callers must handle null from all three.
        return null;
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse response, EnumTypeResponse typeResponse, Object value) throws PlatformException {
        return null;
    }

    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean crtControl, Object response, User crtUser, EnumBarCode crtBarCodeType, ElementList elList) throws PlatformException, ParseException {
        return null;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return CustomWidgetFragment.class;
    }

    @Override
    public EnumControlState getState(ControlViewBean cvb) throws PlatformException {
        // ONGOING is the starting value for the fold. When the responses are null or empty, it is
        // returned unchanged.
        EnumControlState stateResult = EnumControlState.ONGOING;
        WidgetComponentViewBean tempComponent = null;
        WidgetViewBean temp = null;
        List<ControlResponseViewBean> responses = cvb.getResponses();
        List<WidgetComponentViewBean> components = null;
        List<WidgetViewBean> wvb = null;

        if (responses != null && !responses.isEmpty()) {
            // Components are fetched only when there are responses. The loop below needs this list
            // to be non-null.
            components = cvb.getWidgetComponentViewBeans();

            for (ControlResponseViewBean response : responses) {

                // This is reset for each response so that a component matched for an earlier
                // response is not reused for a later one.
                tempComponent = null;
                // The search is linear, and the first component whose UUID equals the response's
                // component UUID wins. Each component's getUuid() must be non-null, because equals
                // is called on it.
                for (WidgetComponentViewBean component : components) {
                    if (component.getUuid().equals(response.getWidgetComponentUUID())) {
                        tempComponent = component;
                        break;
                    }
                }

                if (tempComponent != null) {
                    wvb = tempComponent.getWidgetViewBeans();
                    // Only components with a BOOLEAN data type affect the state. Responses tied to
                    // other data types, or to no matching component, are skipped.
                    if (tempComponent.getDataTypeViewBean().getEnumDataType() == EnumDataType.BOOLEAN) {
                        temp = null;
                        for (WidgetViewBean widget : wvb) {
                            if (widget.getUuid().equals(response.getWidgetUUID())) {
                                temp = widget;
                                break;
                            }
                        }

                        if (temp != null) {
                            // The widget's control-state id is turned into an enum by
                            // EnumControlState.getState. A widget without a control state
                            // contributes ONGOING, and the combined result comes from
                            // calculateEnumControlState.
                            stateResult = EnumControlState.calculateEnumControlState(stateResult, temp.getControlStateViewBean() != null ? EnumControlState.getState(temp.getControlStateViewBean().getId().intValue()) : EnumControlState.ONGOING);
                        }
                    }
                }
            }
        }

        // For example, with one response on a BOOLEAN widget and one on a component of another
        // data type, only the first response is folded into the state returned here.
        return stateResult;
    }
}
