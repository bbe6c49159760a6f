/*
 * Handles boolean answers for a control. It finds or builds the response for a widget component
 * and writes the boolean into it, deletes that response, and packs a refresh request into a
 * ResponseBean. Saving the built response and linking it to the control are left to the base
 * class's transactional method.
 */
package com.seltaren.eezytrace.beans.datatype.provider;

import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.DataTypeDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.common.DataType;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.widget.Widget;
import com.seltaren.eezytrace.models.widget.WidgetComponent;

public class BooleanDataTypeProvider extends DataTypeProvider<Boolean> {
    /**
     * This response kind is used in every lookup, build and bean here, so reads and writes of
     * boolean answers match the same responses.
     */
    private final EnumTypeResponse mEnumTypeResponse;

    public BooleanDataTypeProvider() {
        super(EnumDataType.BOOLEAN);
        this.mEnumTypeResponse = EnumTypeResponse.BOOLEAN;
    }

    @Override
    public ControlResponse deleteResponse(Control control, WidgetComponent widgetComponent, Widget widget) throws PlatformException {
        // The data type is reloaded by id through the DAO rather than taken from the component's
        // own object, and the reloaded one is the lookup key.
        DataType dataType = DataTypeDAO.getInstance().findById(widgetComponent.getDataType().getId());
        ControlResponse controlResponse = ControlResponseDAO.getInstance().findFirst(control,
                dataType,
                mEnumTypeResponse,
                widgetComponent,
                widget);
        // When no matching response exists, nothing is deleted and null is returned.
        if (controlResponse != null) {
            ControlHelper.deleteResponse(controlResponse, false);
        }
        return controlResponse;
    }

    @Override
    public ResponseBean getUpdateResponses(WidgetComponent widgetComponent, Widget widget, Boolean isRefreshAsked) {
        // A null flag counts as false for the first bean argument, while the raw flag, null
        // included, is still passed as the last one.
        boolean isRefreshAsked1 = isRefreshAsked != null && isRefreshAsked;

        return new ResponseBean(isRefreshAsked1, mEnumDataType, mEnumTypeResponse, widgetComponent, widget, isRefreshAsked);
    }

    @Override
    protected ControlResponse createOrUpdateResponse(Control control, WidgetComponent widgetComponent, Widget widget, Boolean value) throws PlatformException {
        ControlResponse controlResponse = ControlHelper.getControlResponse(control, mEnumDataType, mEnumTypeResponse, widgetComponent, widget);

        // Only the value is set here; createOrUpdateResponseOnTransaction saves the response,
        // records it for sync and adds it to the control after this returns.
        controlResponse.setBoolResponse(value);

        return controlResponse;
    }
}
