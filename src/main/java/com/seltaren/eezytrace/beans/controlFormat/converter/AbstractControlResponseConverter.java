/*
 * Supplies the shared base for control response converters: it keeps the format that each subclass
 * passes to its constructor and reports it back. It also loads a control's stored responses from
 * the response DAO, using the control's tablet id.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter;

import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.List;

public abstract class AbstractControlResponseConverter implements ControlResponseConverter {

    /**
     * Set by the constructor from the value that each subclass passes to super; getControlFormat
     * returns it unchanged.
     */
    protected EnumFormat format;

    protected AbstractControlResponseConverter(final EnumFormat format) {
        this.format = format;
    }

    @Override
    public EnumFormat getControlFormat() {
        return this.format;
    }

    @Override
    public Object getResponse(ControlViewBean control) throws PlatformException {
        List<ControlResponse> responses = ControlResponseDAO.getInstance().findByControl(control.getIdOnTablet());
        // An empty list becomes null, just as a null from the DAO does, so callers only need to
        // check for null.
        return ((responses != null) && (!responses.isEmpty())) ? responses : null;
    }
}
