/*
 * Does the same job as the DLV_RETAIL provider, but for DLV_RETAIL_ELEMENT controls shown in an
 * element list fragment. A typed answer may be an Element, a date or an hour number, and only an
 * hour answer may be null. Reading the main response and working out the state follow the same
 * first-DATE and any-response rules. Bar code input always yields a DATE response and closes the
 * control.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.date;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.control.DlvRetailElementListFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.controlFormat.provider.AbstractControlFormatProvider;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DlvRetailElementControlFormatProvider extends AbstractControlFormatProvider {

    public DlvRetailElementControlFormatProvider() {
        super(EnumFormat.DLV_RETAIL_ELEMENT);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat pEnumFormatInstance) {
        // Returns true for the own format and the same twelve date formats. DLV_RETAIL itself is
        // not listed, so this returns false for it.
        return mEnumFormatControl.equals(pEnumFormatInstance) || EnumFormat.REAL_DATE.equals(pEnumFormatInstance) || EnumFormat.REAL_DATE_CONSO.equals(pEnumFormatInstance) ||
                EnumFormat.DLC_SECONDAIRE.equals(pEnumFormatInstance) || EnumFormat.ADD_DAY.equals(pEnumFormatInstance) || EnumFormat.CALENDAR.equals(pEnumFormatInstance) ||
                EnumFormat.CALENDAR_DLC_SECONDAIRE.equals(pEnumFormatInstance) || EnumFormat.CALENDAR_CONSO.equals(pEnumFormatInstance) ||
                EnumFormat.CALENDAR_DLC_SUPPLIER.equals(pEnumFormatInstance) || EnumFormat.CALENDAR_DLV_RETAIL_SECONDAIRE.equals(pEnumFormatInstance) ||
                EnumFormat.DLV_CALCULATE.equals(pEnumFormatInstance) || EnumFormat.ADD_MORE_DAY.equals(pEnumFormatInstance) ||
                EnumFormat.MINUS_DAY.equals(pEnumFormatInstance);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return DlvRetailElementListFragment.class;
    }

    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction pDataTypeTypeControlTypeAction, ControlViewBean pControlViewBean) throws PlatformException {
        // Returns an empty map when no DATE response exists; otherwise it holds the earliest DATE
        // response's date.
        Map<EnumDataType, Object> map = new HashMap<EnumDataType, Object>();

        // On récupère la première réponse de type date
        for(ControlResponseViewBean crViewBn: pControlViewBean.getResponses())
        {
            // Stops at the first DATE match, in list order.
            if (crViewBn.getTypeResponse().getId() == EnumTypeResponse.DATE.getId())
            {
                map.put(EnumDataType.DATE, crViewBn.getDateResponse());
                break;
            }
        }

        return map;
    }

    @Override
    public EnumControlState getState(ControlViewBean pControlViewBean) throws PlatformException {
        EnumControlState enumControlState = EnumControlState.ONGOING;

        // A single response of any type, even an ELEMENT or HOUR answer without a date, gives
        // SUCCESS.
        if (pControlViewBean.getResponses() != null && pControlViewBean.getResponses().isEmpty() == false) {
            enumControlState = EnumControlState.SUCCESS;
        }

        return enumControlState;
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control pControl, ControlResponse pControlResponse, EnumTypeResponse pEnumTypeResponse, Object pResponse) throws PlatformException {
        // An HOUR answer may be null, which clears the number further down. A null for any other
        // type fails with error 50.
        if(pResponse == null && pEnumTypeResponse.equals(EnumTypeResponse.HOUR) == false)
        {
            throw new PlatformException(50, "The response can't be null for control " + pControl.getIdOnTablet());
        }

        if(pControlResponse == null)
        {
            pControlResponse = ControlHelper.getControlResponse(pControl, pEnumTypeResponse);
        }

        // ELEMENT, DATE and HOUR pass this check; any other type raises error 55, after the
        // response object has been obtained.
        if(pEnumTypeResponse.equals(EnumTypeResponse.ELEMENT) == false && pEnumTypeResponse.equals(EnumTypeResponse.DATE) == false && pEnumTypeResponse.equals(EnumTypeResponse.HOUR) == false)
        {
            throw new PlatformException(55, "The type of response must be ELEMENT or DATE.");
        }
        if(pEnumTypeResponse.equals(EnumTypeResponse.ELEMENT))
        {
            // A non-Element value for ELEMENT raises error 55 instead of failing on the cast.
            if((pResponse instanceof Element) == false)
            {
                throw new PlatformException(55, "The response must be of type Element.");
            }
            Element element = (Element)pResponse;
            pControlResponse.setElement(element);
        }
        else if(pEnumTypeResponse.equals(EnumTypeResponse.DATE))
        {
            // This cast is unchecked, so a non-Date value throws ClassCastException.
            Date response = (Date)pResponse;
            pControlResponse.setDateResponse(response);
        }else if(pResponse!=null){
            // Only HOUR reaches here with a value. Any Number is stored as a float, for example an
            // Integer 14 becomes 14.0f, and a non-Number value throws ClassCastException.
            Number number = (Number)pResponse;
            pControlResponse.setNumResponse(number.floatValue());

        }else{
            // A null HOUR answer stores a null number, so an existing hour value is cleared rather
            // than kept.
            pControlResponse.setNumResponse(null);
        }
        return pControlResponse;
    }

    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean pControlViewBean, Object pData, User pUser, EnumBarCode pEnumBarCode, ElementList pElementList) throws PlatformException, ParseException {
        ControlResponseViewBean controlResponseViewBean = new ControlResponseViewBean();

        controlResponseViewBean.setTypeResponse(TypeResponseDAO.getInstance().findById(EnumTypeResponse.DATE.getId()));
        // Parsing happens before the control bean changes, so if it throws, the state, user and
        // end date are left unchanged.
        controlResponseViewBean.setDateResponse(FormaterHelper.getDateFromCodeBare((String) pData));

        // A scan ends the control: SUCCESS, the scanning user and the current time as end date.
        pControlViewBean.setState(ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId()));
        pControlViewBean.setUser(pUser);
        pControlViewBean.setEndDate(new Date());

        return controlResponseViewBean;
    }
}
