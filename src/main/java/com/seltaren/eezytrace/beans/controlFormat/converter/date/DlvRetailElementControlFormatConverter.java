/*
 * Converter that pairs a list of elements with a date and an optional hour and renders them
 * through a string resource. It follows the same steps as the CTRL_ELEMENT converter but reads
 * ELEMENT responses and adds the HOUR lookup.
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

public class DlvRetailElementControlFormatConverter extends AbstractControlResponseConverter {
    public DlvRetailElementControlFormatConverter(){
        super(EnumFormat.DLV_RETAIL_ELEMENT);
    }

    /**
     * ELEMENT returns the whole list, DATE the first date and HOUR the first number; for a
     * non-empty list any other type throws code 55, and a null or empty list returns null.
     */
    @Override
    public Object getResponseFromControl(List<ControlResponseViewBean> responses, EnumTypeResponse type) throws PlatformException {
        if(responses!=null && !responses.isEmpty()){
            if(type.equals(EnumTypeResponse.ELEMENT)){
                return responses;
            }
            else if(type.equals(EnumTypeResponse.DATE)){
                return responses.get(0).getDateResponse();
            }
            else if(type.equals(EnumTypeResponse.HOUR)){
                return responses.get(0).getNumResponse();
            }
            else{
                throw new PlatformException(55, "The type of response must be ELEMENT or DATE.");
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
        // Used only as a has-any-response check; null means the control has no stored responses.
        Object responses=getResponse(control);
        List<ControlResponse> dateReponses=ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(),EnumTypeResponse.ELEMENT);
        String value = "";
        String date = "";

        // Here dateReponses holds the ELEMENT responses, and their labels are joined one per line.
        if(responses!=null && !dateReponses.isEmpty()){
            for(ControlResponse res:dateReponses){
                if(!value.isEmpty()){
                    value+="\n";
                }
                value+= res.getElement().getLabel();
            }
        }

        dateReponses=ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.DATE);
        // HOUR responses decide whether the date is shown alone or with a time.
        List<ControlResponse> hourReponses=ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.HOUR);

        if(dateReponses!=null && !dateReponses.isEmpty()){
            ControlResponse response=dateReponses.get(0);
            // With no HOUR responses the first date is shown in short form; a null date with no
            // HOUR responses leaves date empty.
            if(response.getDateResponse()!=null && (hourReponses==null || hourReponses.isEmpty())) {
                date = FormaterHelper.getShortDate(context,
                        response.getDateResponse());
            }
            else if(hourReponses!=null && !hourReponses.isEmpty()){
                // Also reached when the date is null and an HOUR response is stored.
                ControlResponse r=hourReponses.get(0);
                // The hour is added only when the first HOUR response carries a number; an HOUR
                // row with a null number falls back to the short date.
                if(r.getNumResponse()!=null){
                    date = FormaterHelper.getDateWithHour(context,response.getDateResponse(), r.getNumResponse());
                }
                else{
                    date = FormaterHelper.getShortDate(context,response.getDateResponse());
                }
            }
        }
        // Element labels and the date text fill the two arguments of date_nc_result.
        value = context.getString(R.string.date_nc_result, value, date);
        return value;
    }
}
