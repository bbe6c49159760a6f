/*
 * Handles the expired-product format with the same ProductTrackingCloseFragment used for closing a
 * tracked product, but stores more data. A single TEXT response carries the tracking state name,
 * an optional validation date and the product barcode. getState returns null, so no state is
 * derived here.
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

import java.util.Date;
import java.util.Map;

public class ExpiredProductControlFormatProvider extends AbstractTextControlFormatProvider {


    public ExpiredProductControlFormatProvider() {
        super(EnumFormat.EXPIRED);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        return super.isComptatibleFormat(format);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return ProductTrackingCloseFragment.class;
    }

    @Override
    public EnumControlState getState(ControlViewBean controlView) throws PlatformException {
        return null;
    }


    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse controlResponse, EnumTypeResponse typeResponse, Object response) throws PlatformException {
        if (response == null)
            throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
        if (controlResponse == null)
            controlResponse = ControlHelper.getControlResponse(control, typeResponse);

        if (!typeResponse.equals(EnumTypeResponse.TEXT)) {
            throw new PlatformException(55, "The type of response must be a TEXT.");
        }
        // The response must be a map holding "PRODUCT_TRACKING_STATE" (an
        // EnumProductTrackingState), optionally "validationDate" (a Date), and
        // "PRODUCT_TRACKING_BARCODE" (a String). If the state entry is missing, result is null and
        // name() throws NullPointerException.
        Map<String, Object> responseMap = (Map<String, Object>) response;
        EnumProductTrackingState result = (EnumProductTrackingState) responseMap.get("PRODUCT_TRACKING_STATE");
        controlResponse.setTextResponse(result.name());
        // A missing date clears any date already on an updated response instead of keeping the old
        // one.
        if (responseMap.get("validationDate") != null)
            controlResponse.setDateResponse((Date) responseMap.get("validationDate"));
        else
            controlResponse.setDateResponse(null);
        // The barcode is stored unchanged in the JSON field, and a missing key stores null there.
        controlResponse.setJsonResponse((String) responseMap.get("PRODUCT_TRACKING_BARCODE"));
        return controlResponse;
    }

}
