/*
 * Converts the stored responses of a scan-driven product search control where only the first
 * stored response counts. getResponse loads rows by the control's tablet id and returns null when
 * there are none; getResponseToString labels the first row, and getResponseFromControl builds a
 * parameter map from the first view bean for the instance, element or barcode type. Unlike the
 * list variant, a text response takes precedence over element data, and the map keys are singular.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.qrcode;

import android.content.Context;

import com.seltaren.eezytrace.beans.controlFormat.converter.AbstractControlResponseConverter;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Control format converter used to convert response of control related to a search with scan.
 */
public class ProductSearchWithScanPreRecordFormatConverter extends AbstractControlResponseConverter {

    /**
     * Constructor.
     */
    public ProductSearchWithScanPreRecordFormatConverter() {
        // Shares the product search list format with ProductSearchWithScanFormatConverter.
        super(EnumFormat.PRODUCT_SEARCH_LIST_INTERPRETER);
    }

    /** {@inheritDoc} */
    @Override
    public String getResponseToString(final Context context, final ControlViewBean control) throws PlatformException {
        String strResponse = null;

        List<ControlResponse> responses = getResponse(control);
        // getResponse returns null when nothing is stored, so a control with no
        // responses renders no value. Only the first response is ever rendered.
        if(responses == null){
            return strResponse;
        }
        // Any responses after the first are ignored.
        ControlResponse response = responses.get(0);
        EnumElementList elementType = response.getElementType();

        if(response.getInstance() != null){
            strResponse = response.getInstance().getLabel();
        } else if(response.getTextResponse() != null){
            strResponse = response.getTextResponse();
        } else {
            // Without an element type the generic element must be present; each switch case
            // likewise reads its entity without a null check, and a type without a case leaves
            // null.
            if(elementType == null){
                strResponse = response.getElement().getLabel();
            } else {
                switch (elementType) {
                    case FEEDSTOCK:
                        strResponse = response.getFeedstock().getLabel();
                        break;

                    case MEALS:
                        strResponse = response.getMeals().getLabel();
                        break;

                    case ZONE_STANDARD:
                    case ZONE_STOCKAGE:
                    case ZONE_MOBILE:
                        strResponse = response.getZone().getLabel();
                        break;

                    case RESIDUAL:
                        strResponse = response.getResidual().getLabel();
                        break;

                    case FREQUENCE:
                        strResponse = response.getFrequence().getLabel();
                        break;

                    case THING:
                        strResponse = response.getThing().getLabel();
                        break;

                    case RECIPE:
                        strResponse = response.getRecipe().getLabel();
                        break;

                    case SUPPLIER:
                        strResponse = response.getSupplier().getLabel();
                        break;
                }

            }
        }

        return strResponse;
    }

    /** {@inheritDoc} */
    @Override
    public Map<String, Object> getResponseFromControl(final List<ControlResponseViewBean> responses, final EnumTypeResponse typeResp) throws PlatformException  {
        // Null or empty input gives null; any type other than instance, element or barcode fails
        // with error code 55.
        if(responses  != null && !responses.isEmpty()) {
            if(!typeResp.equals(EnumTypeResponse.INSTANCE) && !typeResp.equals(EnumTypeResponse.ELEMENT)
                    && !typeResp.equals(EnumTypeResponse.BARCODE)){
                throw new PlatformException(55, "The type of response must be INSTANCE OR ELEMENT OR BARCODE.");
            }

            final Map<String, Object> params = new HashMap<>();
            if(typeResp.equals(EnumTypeResponse.INSTANCE)) {
                params.put("elementType", responses.get(0).getElementType());
                // Only the first response's instance is passed, under the singular key
                // instance_resp.
                params.put("instance_resp", responses.get(0).getInstance());
            } else if(typeResp.equals(EnumTypeResponse.ELEMENT)){
                params.put("elementType", responses.get(0).getElementType());
                // getJoinedElement is asked for the entity that matches the first response's own
                // element type.
                params.put("element", responses.get(0).getJoinedElement(responses.get(0).getElementType()));

                params.put("filter", responses.get(0).getFilter());

            } else if(typeResp.equals(EnumTypeResponse.BARCODE)){
                params.put("barcode_string", responses.get(0).getTextResponse());
                // For barcodes both the scanned text and its JSON payload are exposed.
                params.put("barcode_json", responses.get(0).getJsonResponse());
            }

            return params;
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public List<ControlResponse> getResponse(final ControlViewBean control) throws PlatformException {
        // An empty result is normalised to null, which getResponseToString relies on as its only
        // emptiness check.
        List<ControlResponse> responses = ControlResponseDAO.getInstance().findByControl(control.getIdOnTablet());
        return responses != null && !responses.isEmpty() ? responses : null;
    }

}
