/*
 * Base for the control-element formats, where the user picks entries from a list shown in
 * ControlElementListFragment. Subclasses pass their format to the constructor and supply
 * createOrUpdateResponse. Barcode input returns null here, and the main-response map starts empty.
 * The state is judged only by whether the control holds any response at all. A control with no
 * response list, or an empty one, stays ONGOING. One or more responses of any type make it
 * SUCCESS.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.controlElement;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.control.ControlElementListFragment;
import com.seltaren.eezytrace.beans.controlFormat.provider.AbstractControlFormatProvider;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractControlElementControlFormatProvider extends AbstractControlFormatProvider{

    protected AbstractControlElementControlFormatProvider(EnumFormat format) {
        super(format);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return ControlElementListFragment.class;
    }

    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean control, Object valueCodeBare, User currentUser, EnumBarCode enumBarCode, ElementList selectedElementList) throws PlatformException, ParseException {
        // not implemented
        return null;
    }

    /**
     * Subclasses that expose a label, such as the single-element provider, override this to fill
     * the map.
     */
    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction dataTypeTypeControlTypeAction, ControlViewBean controlViewBean) throws PlatformException {
        // always empty
        return new HashMap<>();
    }

    @Override
    public EnumControlState getState(ControlViewBean controlViewBean) throws PlatformException {

        EnumControlState state = EnumControlState.ONGOING;
        List<ControlResponseViewBean> responses = controlViewBean.getResponses();
        // The null check comes first, so a control whose response list was never set reads as
        // ONGOING instead of throwing.
        if (responses != null && !responses.isEmpty()) {
            state = EnumControlState.SUCCESS;
        }

        return state;
    }
}
