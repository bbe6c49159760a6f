/*
 * Date converter that lists a control's stored responses and renders only the date, never an hour.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.date;

import android.content.Context;

import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.List;

public class AddMoreDayControlFormatConverter extends AbstractDateControlFormatConverter {
    public AddMoreDayControlFormatConverter(){
        super(EnumFormat.ADD_MORE_DAY);
    }

    /**
     * Narrows the return type to List<ControlResponse>; responses of every type for the control
     * come back, or null when none are stored.
     */
    @Override
    public List<ControlResponse> getResponse(ControlViewBean control) throws PlatformException {
        List<ControlResponse> responses=ControlResponseDAO.getInstance().findByControl(control.getIdOnTablet());
        if(responses!=null && !responses.isEmpty()){
            return responses;
        }
        return null;
    }

    /**
     * Unlike the base class, HOUR responses are not queried, so the text is the first DATE
     * response in short form.
     */
    @Override
    public String getResponseToString(Context context, ControlViewBean control) throws PlatformException {
        List<ControlResponse> dateResponses=ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.DATE);
        String dateValue = "";
        if(dateResponses!=null && !dateResponses.isEmpty()){
            ControlResponse date=dateResponses.get(0);
            // A missing DATE list, an empty one or a null date on the first entry all yield the
            // empty string.
            if(date.getDateResponse()!=null){
                dateValue=FormaterHelper.getShortDate(context,date.getDateResponse());
            }
        }
        return dateValue;
    }
}
