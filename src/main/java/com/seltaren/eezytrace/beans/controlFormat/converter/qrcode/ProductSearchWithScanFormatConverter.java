/*
 * Turns the stored responses of a scan-driven product search control into display text and into
 * parameter maps for a given response type. Both getResponseToString and getResponse read rows
 * from ControlResponseDAO by the control's tablet id, and getResponse turns an empty result into
 * null so callers only have to test for null. getResponseToString labels a response from its
 * instance first, then its plain element, then the entity picked by its element type. With several
 * responses it shows the first label and appends the count of the rest. getResponseFromControl
 * works only on the view beans passed in and needs no database access.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.qrcode;

import android.content.Context;

import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.beans.controlFormat.converter.AbstractControlResponseConverter;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Control format converter used to convert response of control related to a search with scan.
 */
public class ProductSearchWithScanFormatConverter extends AbstractControlResponseConverter {

    /**
     * Constructor.
     */
    public ProductSearchWithScanFormatConverter() {
        // Registers the converter under the product search list format, the same format the
        // pre-record variant passes to its parent.
        super(EnumFormat.PRODUCT_SEARCH_LIST_INTERPRETER);
    }

    /** {@inheritDoc} */
    @Override
    public String getResponseToString(final Context context, final ControlViewBean control) throws PlatformException {
        // Stays null when there are no responses, so callers get null rather than an empty string
        // in that case.
        String strResponse = null;

        List<ControlResponse> responses = getResponse(control);
        // A single response is labelled in full; getResponse never returns an empty list, so the
        // else branch below only sees two or more responses.
        if(responses != null && responses.size() == 1){
            ControlResponse response = responses.get(0);
            EnumElementList elementType = response.getElementType();

            // An instance label wins over any element data; only when there is no instance is the
            // element type consulted.
            if(response.getInstance() != null){
                strResponse = response.getInstance().getLabel();
            } else {
                // With no element type the generic element is used; if that is also null, the text
                // response is the last fallback (the final else-if).
                if(elementType == null && response.getElement() != null){
                    strResponse = response.getElement().getLabel();
                } else if(elementType != null) {
                    // Each case reads the entity matching the type; the zone, frequency and recipe
                    // cases accept a missing entity and leave null, while the other cases expect
                    // the entity to be set, and a type without a case leaves strResponse null.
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
                            strResponse = response.getZone() != null? response.getZone().getLabel() : null;
                            break;

                        case FREQUENCE:
                            // Here a frequency is shown through LocaleHelper's LABEL translation,
                            // whereas the multi-response branch below uses the raw label.
                            strResponse = response.getFrequence() != null? LocaleHelper.getInstance().getTrad(response.getFrequence(), EnumParamTranslateFieldName.LABEL) : null;
                            break;

                        case RESIDUAL:
                            strResponse = response.getResidual().getLabel();
                            break;

                        case THING:
                            strResponse = response.getThing().getLabel();
                            break;

                        case RECIPE:
                            strResponse = response.getRecipe() != null? response.getRecipe().getLabel() : null;
                            break;

                        case SUPPLIER:
                            strResponse = response.getSupplier().getLabel();
                            break;
                    }

                } else if(response.getTextResponse() != null){
                    strResponse = response.getTextResponse();
                }

            }
        } else if(responses != null) {
            strResponse = "";
            int i = 0;

            // Only the first response is shown, the others are summarized by their count
            for(ControlResponse response : responses) {
                // i counts every response; the pre-increment makes it 1 on the first pass, so only
                // that response passes the test and is appended.
                if(++i < 2) {
                    if (!strResponse.isEmpty()) {
                        strResponse += "\n";
                    }
                    // Same label precedence as the single-response branch, but a missing zone,
                    // frequency or recipe appends an empty string so the text never gains the word
                    // null through concatenation.
                    EnumElementList elementType = response.getElementType();
                    if (response.getInstance() != null) {
                        strResponse += response.getInstance().getLabel();
                    } else {
                        if (elementType == null && response.getElement() != null) {
                            strResponse += response.getElement().getLabel();
                        } else if (elementType != null) {
                            switch (elementType) {
                                case FEEDSTOCK:
                                    strResponse += response.getFeedstock().getLabel();
                                    break;

                                case MEALS:
                                    strResponse += response.getMeals().getLabel();
                                    break;

                                case ZONE_STANDARD:
                                case ZONE_STOCKAGE:
                                case ZONE_MOBILE:
                                    strResponse += response.getZone() != null ? response.getZone().getLabel() : "";
                                    break;

                                case FREQUENCE:
                                    strResponse += response.getFrequence() != null ? response.getFrequence().getLabel() : "";
                                    break;

                                case RESIDUAL:
                                    strResponse += response.getResidual().getLabel();
                                    break;

                                case THING:
                                    strResponse += response.getThing().getLabel();
                                    break;

                                case RECIPE:
                                    strResponse += response.getRecipe() != null ? response.getRecipe().getLabel() : "";
                                    break;

                                case SUPPLIER:
                                    strResponse += response.getSupplier().getLabel();
                                    break;
                            }

                        }

                    }
                }
            }

            // After the loop i equals the list size; for three responses the result is the first
            // label followed by " ( + 2 )".
            if(i >= 2) {
                strResponse += " ( + " + (i - 1) + " )";
            }
        }

        return strResponse;
    }

    /** {@inheritDoc} */
    @Override
    public Map<String, Object> getResponseFromControl(final List<ControlResponseViewBean> responses, final EnumTypeResponse typeResp) throws PlatformException {
        // A null or empty list yields null instead of an empty map.
        if(responses  != null && !responses.isEmpty()) {
            // Only instance, element and barcode responses are accepted; any other type fails with
            // error code 55 before a map is built.
            if(!typeResp.equals(EnumTypeResponse.INSTANCE) && !typeResp.equals(EnumTypeResponse.ELEMENT)
                    && !typeResp.equals(EnumTypeResponse.BARCODE)){
                throw new PlatformException(55, "The type of response must be INSTANCE OR ELEMENT OR BARCODE.");
            }

            final Map<String, Object> params = new HashMap<>();
            if(typeResp.equals(EnumTypeResponse.INSTANCE)) {
                // The element type is taken from the first response only, while the instances are
                // gathered from every response.
                params.put("elementType", responses.get(0).getElementType());

                List<Object> instances = new ArrayList<>();
                if (responses != null) {
                    // Responses without an instance are skipped, so the list may be shorter than
                    // the input or even empty.
                    for(ControlResponseViewBean resp : responses){
                        if(resp.getInstance() != null) {
                            instances.add(resp.getInstance());
                        }
                    }

                }

                params.put("instance_resps", instances);
            } else if(typeResp.equals(EnumTypeResponse.ELEMENT)){
                List<Object> elements = new ArrayList<>();
                if(responses != null){
                    for(ControlResponseViewBean response : responses){
                        // ControlHelper resolves a product view bean from each response's own
                        // element type; create() on it gives the object stored in the list, and
                        // responses that resolve to nothing are skipped.
                        AbstractViewAuditedDataComponentBean element = ControlHelper.getProductFromControlResponse(response, response.getElementType());
                        if(element != null) {
                            elements.add(element.create());
                        }
                    }
                }

                params.put("elementType", responses.get(0).getElementType());
                params.put("elements", elements);

                // The raw view beans are passed on alongside the converted elements, together with
                // the first response's filter.
                params.put("responses", responses);

                params.put("filter", responses.get(0).getFilter());

            } else if(typeResp.equals(EnumTypeResponse.BARCODE)){
                // For barcodes only the first response's text is used.
                params.put("barcode_string", responses.get(0).getTextResponse());
            }

            return params;
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public List<ControlResponse> getResponse(final ControlViewBean control) throws PlatformException {
        // Rows are looked up by the control's tablet-side id, and an empty result is normalised to
        // null.
        List<ControlResponse> responses = ControlResponseDAO.getInstance().findByControl(control.getIdOnTablet());
        return responses != null && !responses.isEmpty() ? responses : null;
    }

}
