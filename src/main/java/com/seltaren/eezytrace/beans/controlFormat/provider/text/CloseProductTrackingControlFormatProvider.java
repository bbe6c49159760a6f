/*
 * Handles the close-product-tracking format. The control is shown in ProductTrackingCloseFragment,
 * and its answer is stored as the name of an EnumProductTrackingState in a TEXT response. No state
 * is derived for it.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.text;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.ProductTrackingCloseFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;

public class CloseProductTrackingControlFormatProvider extends AbstractTextControlFormatProvider {


    public CloseProductTrackingControlFormatProvider() {
        super(EnumFormat.CLOSE_PRODUCT_TRACKING);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        return super.isComptatibleFormat(format);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return ProductTrackingCloseFragment.class;
    }

    /**
     * Returns null instead of a state for every control of this format.
     */
    @Override
    public EnumControlState getState(ControlViewBean controlView) throws PlatformException {
        return null;
    }

    /**
     * Order matters here. A null response throws code 50 before anything else, and a missing
     * controlResponse is then obtained from ControlHelper. Only afterwards are the TEXT type and
     * the EnumProductTrackingState class checked, each failing with code 55.
     */
    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse controlResponse, EnumTypeResponse typeResponse, Object response) throws PlatformException {
        if (response == null)
            throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
        if (controlResponse == null)
            controlResponse = ControlHelper.getControlResponse(control, typeResponse);

        if (!typeResponse.equals(EnumTypeResponse.TEXT)) {
            throw new PlatformException(55, "The type of response must be a TEXT.");
        }
        if (!(response instanceof EnumProductTrackingState))
            throw new PlatformException(55, "The response must be of type EnumProductTrackingState.");
        // Storing name() keeps the exact constant name as text, so renaming a constant would stop
        // it matching text already stored.
        controlResponse.setTextResponse(((EnumProductTrackingState) response).name());

        return controlResponse;
    }

}
