/*
 * Converter that pairs a list of control elements with one date and renders both through a string
 * resource. It derives from the generic base rather than the date base and answers the
 * CTRL_ELEMENT and DATE types.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.date;

import android.content.Context;

import com.seltaren.eezytrace.R;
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

public class DlvRetailControlFormatConverter extends AbstractControlResponseConverter{
    public DlvRetailControlFormatConverter(){
        super(EnumFormat.DLV_RETAIL);
    }

    /**
     * CTRL_ELEMENT returns the whole bean list and DATE the first bean's date; for a non-empty
     * list any other type throws PlatformException code 55, while a null or empty list returns
     * null before the type is checked.
     */
    @Override
    public Object getResponseFromControl(List<ControlResponseViewBean> responses, EnumTypeResponse type) throws PlatformException {
        if(responses!=null && !responses.isEmpty()){
            if(type.equals(EnumTypeResponse.CTRL_ELEMENT)){
                return responses;
            }
            else if(type.equals(EnumTypeResponse.DATE)){
                return responses.get(0).getDateResponse();
            }
            else{
                throw new PlatformException(55, "The type of response must be CTRL_ELEMENT or DATE.");
            }
        }
        return null;
    }

    @Override
    public Object getResponse(ControlViewBean control) throws PlatformException {
        List<ControlResponse> responses=ControlResponseDAO.getInstance().findByControl(control.getIdOnTablet());
        if(responses!=null && !responses.isEmpty()){
            return responses;
        }
        return null;
    }

    @Override
    public String getResponseToString(Context context, ControlViewBean control) throws PlatformException {
        // Fetched only to learn whether the control has any stored response at all; null means
        // none.
        Object responses=getResponse(control);
        List<ControlResponse> dateReponses=ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(),EnumTypeResponse.CTRL_ELEMENT);
        String value = "";
        String date = "";

        // At this point dateReponses holds the CTRL_ELEMENT responses; their labels are joined
        // with newlines, so labels A and B give "A\nB".
        if(responses!=null && !dateReponses.isEmpty()){
            for(ControlResponse res:dateReponses){
                if(!value.isEmpty()){
                    value+="\n";
                }
                value+= res.getControlElement().getLabel();
            }
        }

        // The variable is reused for the DATE query, and only the first DATE response is
        // formatted.
        dateReponses=ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.DATE);
        if(dateReponses!=null && !dateReponses.isEmpty()){
            ControlResponse response=dateReponses.get(0);
            if(response.getDateResponse()!=null) {
                date = FormaterHelper.getShortDate(context,
                        response.getDateResponse());
            }
        }
        // Labels and date fill the two format arguments of date_nc_result, and either may be
        // empty.
        value = context.getString(R.string.date_nc_result, value, date);
        return value;
    }
}
