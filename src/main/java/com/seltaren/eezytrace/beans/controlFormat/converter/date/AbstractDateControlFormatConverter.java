/*
 * Base for date converters that read a control's DATE answer and optional HOUR answer and turn
 * them into a value or display text. getResponseFromControl reads in-memory view beans, while
 * getResponse and getResponseToString query ControlResponseDAO by the control's tablet id.
 * Subclasses supply only their EnumFormat or override the text rendering.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.date;

import android.content.Context;

import com.seltaren.eezytrace.beans.controlFormat.converter.AbstractControlResponseConverter;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.List;

public abstract class AbstractDateControlFormatConverter extends AbstractControlResponseConverter {
    protected AbstractDateControlFormatConverter(EnumFormat format){
        super(format);
    }

    /**
     * Only the first bean is read: DATE returns its date and HOUR its number, while any other
     * type, a null list or an empty list gives null.
     */
    @Override
    public Object getResponseFromControl(List<ControlResponseViewBean> responses, EnumTypeResponse type) throws PlatformException {
        if(responses!=null && !responses.isEmpty()){
            if(type.equals(EnumTypeResponse.DATE)){
                return responses.get(0).getDateResponse();
            }
            else if(type.equals(EnumTypeResponse.HOUR)){
                return responses.get(0).getNumResponse();
            }
        }
        return null;
    }

    @Override
    public Object getResponse(ControlViewBean control) throws PlatformException {
        // Stored responses of every type come back as one list, and an empty result is turned into
        // null so callers test only for null.
        List<ControlResponse> responses=ControlResponseDAO.getInstance().findByControl(control.getIdOnTablet());
        if(responses!=null && !responses.isEmpty()){
            return responses;
        }
        return null;
    }

    @Override
    public String getResponseToString(Context context, ControlViewBean control) throws PlatformException {
        List<ControlResponse> dateResponses=ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.DATE);
        List<ControlResponse> hourResponses=ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(),EnumTypeResponse.HOUR);
        // Stays the empty string when the control has no DATE response.
        String dateValue = "";
        if(dateResponses!=null && !dateResponses.isEmpty()){
            ControlResponse date=dateResponses.get(0);
            // Since && binds before ||, the short date is used when the date is set and the HOUR
            // query returned null, or whenever the HOUR list is empty; with a non-empty HOUR list,
            // the first HOUR number is joined to the date instead.
            if(date.getDateResponse()!=null && hourResponses==null || hourResponses.isEmpty()){
                dateValue=FormaterHelper.getShortDate(context,date.getDateResponse());
            }
            else{
                ControlResponse hour=hourResponses.get(0);
                dateValue=FormaterHelper.getDateWithHour(context,date.getDateResponse(),hour.getNumResponse());
            }
        }
        return dateValue;
    }
}
