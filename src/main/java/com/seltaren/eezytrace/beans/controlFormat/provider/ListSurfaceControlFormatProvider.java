/*
 * Handles the LIST_SURFACE control format. The element given at construction decides the screen: a
 * Zone shows surfaces by frequency and a Frequence shows them by zone. A control is finished once
 * it has any response. createOrUpdateResponse accepts only a Surface with the SURFACE type and
 * reuses the stored response for that control and surface when one exists. Barcode input produces
 * no response, and the main response map is always empty.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.control.SurfaceByFrequenceFragment;
import com.seltaren.eezytrace.app.fragment.control.SurfaceByZoneFragment;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.common.TypeResponse;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.zone.Surface;
import com.seltaren.eezytrace.models.zone.Zone;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListSurfaceControlFormatProvider extends AbstractControlFormatProvider {

    /**
     * Chooses the fragment below; it is never reassigned after construction.
     */
    private AbstractAuditedDataComponentEntity mElement;


    public ListSurfaceControlFormatProvider(AbstractAuditedDataComponentEntity elementObj) {
        super(EnumFormat.LIST_SURFACE);
        mElement = elementObj;
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        return super.isComptatibleFormat(format);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {

        // A null element or any type other than Zone or Frequence makes getFragmentClass throw
        // code 55.
        if (mElement != null && mElement instanceof Zone) {
            return SurfaceByFrequenceFragment.class;
        } else if (mElement != null && mElement instanceof Frequence) {
            return SurfaceByZoneFragment.class;
        } else
            throw new PlatformException(55, "The element must be zone or frequence");
    }

    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction dataTypeTypeControlTypeAction, ControlViewBean control) throws PlatformException {
        // A new, empty map on every call, so no main response is exposed for this format.
        return new HashMap<>();
    }

    @Override
    public EnumControlState getState(ControlViewBean control) throws PlatformException {
        List<ControlResponseViewBean> responses = control.getResponses();
        // Same rule as other formats: ONGOING until at least one response exists, then SUCCESS.
        EnumControlState active = EnumControlState.ONGOING;
        if (responses != null && !responses.isEmpty()) {
            active = EnumControlState.SUCCESS;
        }
        return active;
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse response, EnumTypeResponse type, Object data) throws PlatformException {
        // Checks run in order: null data gives code 50, then a wrong response type or a
        // non-Surface value gives code 55.
        if (data == null)
            throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());

        if (!type.equals(EnumTypeResponse.SURFACE))
            throw new PlatformException(55, "The type of response must be an SURFACE.");

        if (!(data instanceof Surface))
            throw new PlatformException(55, "The response must be of type Surface.");

        //Check if response exists
        List<ControlResponse> responses = ControlResponseDAO.getInstance().findByControlAndTypeAndSurface(control, type, (Surface) data);
        // When one or more responses already exist for this control, type and surface, the first
        // is returned and the passed-in response is ignored, which avoids a duplicate per surface.
        if (responses != null && !responses.isEmpty()) {
            response = responses.get(0);
        } else {
            TypeResponse typeResponse = TypeResponseDAO.getInstance().findById(type.getId());
            // The new response is only built here, with its surface set; nothing in this method
            // stores it.
            response = new ControlResponse(control, typeResponse);
            response.setSurface((Surface) data);
        }
        return response;
    }

    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean control, Object mainResponse, User user, EnumBarCode itsParsedCodeBar, ElementList elementList) throws PlatformException, ParseException {
        // Barcode scans produce no response for this format.
        return null;
    }

}
