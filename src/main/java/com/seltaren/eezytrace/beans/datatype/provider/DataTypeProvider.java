/*
 * Base for per-type answer handlers. Each subclass finds or builds a response and sets its value.
 * The shared transactional method then saves that response, records it for synchronisation and
 * adds it to the control's response list.
 */
package com.seltaren.eezytrace.beans.datatype.provider;

import com.seltaren.eezytrace.app.helper.SynchroParamHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.widget.Widget;
import com.seltaren.eezytrace.models.widget.WidgetComponent;

public abstract class DataTypeProvider<T> {

    /**
     * Set once by each subclass constructor, and passed by subclasses when they look up or build
     * responses.
     */
    protected EnumDataType mEnumDataType;

    DataTypeProvider(EnumDataType enumDataType) {
        this.mEnumDataType = enumDataType;
    }

    public abstract ResponseBean getUpdateResponses(WidgetComponent widgetComponent, Widget widget, T value);

    public ControlResponse createOrUpdateResponseOnTransaction(Control control, WidgetComponent widgetComponent, Widget widget
            , T value) throws PlatformException {

        ControlResponse controlResponse = createOrUpdateResponse(control, widgetComponent, widget, value);

        // A null from the subclass skips every write and is returned as is.
        if (controlResponse != null) {
            if (controlResponse.getControl() != null) {
                controlResponse.setControl(control);
            }

            // The response is saved before its sync record is created. The contains check keeps
            // the control's list free of duplicates when the same response is updated again.
            ControlResponseDAO.getInstance().createOrUpdate(controlResponse);
            SynchroParamHelper.createBy(controlResponse);
            if(!control.getResponses().contains(controlResponse)) {
                control.getResponses().add(controlResponse);
            }
        }
        return controlResponse;
    }

    public abstract ControlResponse deleteResponse(Control control, WidgetComponent widgetComponent, Widget widget) throws PlatformException;

    protected abstract ControlResponse createOrUpdateResponse(Control control, WidgetComponent widgetComponent, Widget widget, T value) throws PlatformException;
}
