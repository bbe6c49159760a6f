/*
 * Handles a date-valued control of the DLV_RETAIL format. It declares which other date formats it
 * can stand in for and names the list fragment that shows it. It reads back the first date answer,
 * works out the control state, and stores answers entered by hand or scanned from a bar code.
 * createOrUpdateResponse fills the stored ControlResponse, while createResponseFromCodeBare builds
 * a view-bean response and also closes the control.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.date;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.control.DlvRetailListFragment;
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
import com.seltaren.eezytrace.models.ctrlElement.ControlElement;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DlvRetailControlFormatProvider extends AbstractControlFormatProvider {

    public DlvRetailControlFormatProvider() {
        super(EnumFormat.DLV_RETAIL);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat pEnumFormatInstance) {
        // Returns true for the provider's own format and twelve other date formats.
        // DLV_RETAIL_ELEMENT is not in the list, so this returns false for it.
        return mEnumFormatControl.equals(pEnumFormatInstance) || EnumFormat.REAL_DATE.equals(pEnumFormatInstance) || EnumFormat.REAL_DATE_CONSO.equals(pEnumFormatInstance) ||
                EnumFormat.DLC_SECONDAIRE.equals(pEnumFormatInstance) || EnumFormat.ADD_DAY.equals(pEnumFormatInstance) || EnumFormat.CALENDAR.equals(pEnumFormatInstance) ||
                EnumFormat.CALENDAR_DLC_SECONDAIRE.equals(pEnumFormatInstance) || EnumFormat.CALENDAR_CONSO.equals(pEnumFormatInstance) ||
                EnumFormat.CALENDAR_DLC_SUPPLIER.equals(pEnumFormatInstance) || EnumFormat.CALENDAR_DLV_RETAIL_SECONDAIRE.equals(pEnumFormatInstance) ||
                EnumFormat.DLV_CALCULATE.equals(pEnumFormatInstance) || EnumFormat.ADD_MORE_DAY.equals(pEnumFormatInstance) ||
                EnumFormat.MINUS_DAY.equals(pEnumFormatInstance);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return DlvRetailListFragment.class;
    }

    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction pDataTypeTypeControlTypeAction, ControlViewBean pControlViewBean) throws PlatformException {
        // The map holds at most one entry, keyed DATE, and comes back empty when no response has
        // the DATE type.
        Map<EnumDataType, Object> map = new HashMap<EnumDataType, Object>();

        // On récupère la première réponse de type date
        for(ControlResponseViewBean crViewBn: pControlViewBean.getResponses())
        {
            // Matching is by the type's id, so any type object carrying the DATE id counts.
            if (crViewBn.getTypeResponse().getId() == EnumTypeResponse.DATE.getId())
            {
                map.put(EnumDataType.DATE, crViewBn.getDateResponse());
                // Stops at the first match, so a later DATE response never replaces the earliest
                // one in list order.
                break;
            }
        }

        return map;
    }

    @Override
    public EnumControlState getState(ControlViewBean pControlViewBean) throws PlatformException {
        EnumControlState enumControlState = EnumControlState.ONGOING;

        // Any response of any type moves the control to SUCCESS. For example, a single
        // CTRL_ELEMENT answer with no date still gives SUCCESS, while a null or empty list stays
        // ONGOING.
        if (pControlViewBean.getResponses() != null && pControlViewBean.getResponses().isEmpty() == false) {
            enumControlState = EnumControlState.SUCCESS;
        }

        return enumControlState;
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control pControl, ControlResponse pControlResponse, EnumTypeResponse pEnumTypeResponse, Object pResponse) throws PlatformException {
        // The null check runs first, so nothing is looked up for a null answer, and it fails with
        // error code 50.
        if(pResponse == null)
        {
            throw new PlatformException(50, "The response can't be null for control " + pControl.getIdOnTablet());
        }

        if(pControlResponse == null)
        {
            pControlResponse = ControlHelper.getControlResponse(pControl, pEnumTypeResponse);
        }

        // Only CTRL_ELEMENT and DATE pass. Any other type raises error 55, after the response
        // object has already been obtained above.
        if(pEnumTypeResponse.equals(EnumTypeResponse.CTRL_ELEMENT) == false && pEnumTypeResponse.equals(EnumTypeResponse.DATE) == false)
        {
            throw new PlatformException(55, "The type of response must be CTRL_ELEMENT or DATE.");
        }
        if(pEnumTypeResponse.equals(EnumTypeResponse.CTRL_ELEMENT))
        {
            if((pResponse instanceof ControlElement) == false)
            {
                throw new PlatformException(55, "The response must be of type ControlElement.");
            }
            pControlResponse.setControlElement((ControlElement)pResponse);
        }
        else
        {
            // The type here is DATE, and the value is cast without a check, so a non-Date object
            // ends in ClassCastException rather than PlatformException.
            pControlResponse.setDateResponse((Date)pResponse);
        }

        return pControlResponse;
    }

    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean pControlViewBean, Object pData, User pUser, EnumBarCode pEnumBarCode, ElementList pElementList) throws PlatformException, ParseException {
        // A new view bean is returned; this method does not add it to pControlViewBean's
        // responses.
        ControlResponseViewBean controlResponseViewBean = new ControlResponseViewBean();

        controlResponseViewBean.setTypeResponse(TypeResponseDAO.getInstance().findById(EnumTypeResponse.DATE.getId()));
        // pData must be the bar code text. The date is parsed before the control bean is touched,
        // so if parsing throws, the state, user and end date stay unchanged.
        controlResponseViewBean.setDateResponse(FormaterHelper.getDateFromCodeBare((String) pData));

        // A scanned date closes the control at once: the state becomes SUCCESS, the user is
        // recorded and the end date is set to now.
        pControlViewBean.setState(ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId()));
        pControlViewBean.setUser(pUser);
        pControlViewBean.setEndDate(new Date());

        return controlResponseViewBean;
    }
}
