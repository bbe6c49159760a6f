package com.seltaren.eezytrace.beans.controlFormat.provider.barcode;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.beans.controlFormat.provider.AbstractControlFormatProvider;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * Definition of interpreter like code Barred manipulation *
 */
public abstract class AbstractBarcodeInterpreterProvider extends AbstractControlFormatProvider {

    /**
     * Constructor
     */
    protected AbstractBarcodeInterpreterProvider(EnumFormat enumFormat) {
        super(enumFormat);
    }

    /**
     * Returns the text of the first BARCODE response under TEXT, or an empty map when there is
     * none; later barcode responses are ignored.
     */
    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction dataTypeTypeControlTypeAction, ControlViewBean cont) throws PlatformException {

        // default
        Map<EnumDataType, Object> mapBack = new HashMap<>();

        for (ControlResponseViewBean resp : cont.getResponses()) {
            if (resp.getTypeResponse().getId() == EnumTypeResponse.BARCODE.getId()) {
                mapBack.put(EnumDataType.TEXT, resp.getTextResponse());
                break;
            }
        }
        return mapBack;
    }

    /**
     * Tells whether the given {@link EnumFormat} matches with the supported
     * {@link EnumFormat} for this format provider
     * <p>
     * This method comes to be overridden in order to support different format of the same controlFormat provider
     * </p>
     *
     * @param formatUsed
     *            : the format used in the control
     * @return true if the given {@link EnumFormat} matches, false otherwise
     */
    @Override
    public boolean isComptatibleFormat(EnumFormat formatUsed) {
        // Plain delegation, kept as a hook for subclasses that must accept several formats.
        return super.isComptatibleFormat(formatUsed);

    }

    public EnumPhaseTypeControl getPhaseTypeControl() {
        // Barcode interpreters always run in the pre-record phase.
        return EnumPhaseTypeControl.PRE_RECORD;
    }

    /**
     * Returns null here, so callers must handle a null response unless a subclass overrides this.
     */
    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse responseToUpdate, EnumTypeResponse responseType, Object data)
            throws PlatformException {

        // default implementation
        return null;
    }

    /**
     * Returns null unless a subclass builds a response from the scanned code.
     */
    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean control, Object finalCodeBare, User user, EnumBarCode format, ElementList elementsToUser)
            throws PlatformException, ParseException {
        // default implementation
        return null;
    }

    /**
     * Returns no state, so callers must accept null.
     */
    @Override
    public EnumControlState getState(ControlViewBean control) throws PlatformException {
        return null;
    }
}
