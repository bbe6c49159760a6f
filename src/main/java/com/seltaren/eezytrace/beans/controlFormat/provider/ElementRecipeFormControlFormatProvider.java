/*
 * Handles the ELEMENT_RECIPE_FORM format, an ingredient form shown with
 * ElementIngredientFormFragment. Form input arrives as a Map whose keys are spread over response
 * types. ingredientDLC becomes a date, ingredientLotNumber becomes text, ingredientUsed becomes
 * JSON, and ingredientAllergen becomes an Element on an ELEMENT response, while PHOTO answers
 * carry bytes or a File. createOrUpdateResponse writes these into ControlResponse models and
 * createOrUpdateResponseViewBean writes them into view beans with the same branching, and
 * getMainResponseFromControl reads them back into a map keyed by EnumDataType. A barcode scan is
 * parsed as a date and marks the control SUCCESS, which agrees with getState.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.dialog.ElementIngredientFormFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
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
import com.seltaren.eezytrace.models.common.TypeResponse;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElementRecipeFormControlFormatProvider extends AbstractControlFormatProvider {
    /**
     * Default constructor
     */
    public ElementRecipeFormControlFormatProvider() {
        super(EnumFormat.ELEMENT_RECIPE_FORM);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        return super.isComptatibleFormat(format);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return ElementIngredientFormFragment.class;
    }

    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction dataTypeTypeControlType, ControlViewBean controlViewBean) throws PlatformException {
        List<ControlResponseViewBean> responses = new ArrayList<>();
        List<ControlResponseViewBean> elementResponses = new ArrayList<>();

        Map<EnumDataType, Object> mapResponse = new HashMap<>();

        List<ControlResponseViewBean> controlResponseViewBeans = controlViewBean.getResponses();
        for (ControlResponseViewBean controlResponseViewBean : controlResponseViewBeans) {
            // Each response is routed by its type id. Later responses of one type overwrite
            // earlier ones in the map, so two DATE responses leave only the second date.
            if(controlResponseViewBean.getTypeResponse().getId() == EnumTypeResponse.DATE.getId()){
                mapResponse.put(EnumDataType.DATE, controlResponseViewBean.getDateResponse());
            }

            if(controlResponseViewBean.getTypeResponse().getId() == EnumTypeResponse.TEXT.getId()){
                mapResponse.put(EnumDataType.STRING, controlResponseViewBean.getTextResponse());
            }

            if(controlResponseViewBean.getTypeResponse().getId() == EnumTypeResponse.INGREDIENT.getId()){
                // INGREDIENT JSON is filed under EnumDataType.TEXT, whereas TEXT responses go
                // under STRING.
                mapResponse.put(EnumDataType.TEXT, controlResponseViewBean.getJsonResponse());
            }

            if(controlResponseViewBean.getTypeResponse().getId() == EnumTypeResponse.PHOTO.getId()){
                responses.add(controlResponseViewBean);
            }

            if(controlResponseViewBean.getTypeResponse().getId() == EnumTypeResponse.ELEMENT.getId()){
                elementResponses.add(controlResponseViewBean);
            }
        }

        // PHOTO is keyed only when at least one photo exists, and it holds the whole list in
        // response order.
        if (!responses.isEmpty()) {
            mapResponse.put(EnumDataType.PHOTO, responses);
        }
        return mapResponse;
    }

    @Override
    public EnumControlState getState(ControlViewBean control) throws PlatformException {
        List<ControlResponseViewBean> responses = control.getResponses();
        EnumControlState state = EnumControlState.ONGOING;
        // Any DATE, TEXT or PHOTO response gives SUCCESS, while INGREDIENT or ELEMENT responses
        // alone keep ONGOING. A null response list throws in the loop.
        for (ControlResponseViewBean responseViewBean : responses) {
            if(responseViewBean.getEnumTypeResponse() == EnumTypeResponse.DATE ||
                    responseViewBean.getEnumTypeResponse() == EnumTypeResponse.TEXT ||
                    responseViewBean.getEnumTypeResponse() == EnumTypeResponse.PHOTO){
                state = EnumControlState.SUCCESS;
                break;
            }
        }

        return state;
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse controlResponse, EnumTypeResponse enumTypeResponse, Object response) throws PlatformException {
        if (response == null) {
            throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
        }

        ControlResponse result;
        // A passed-in response is updated in place; otherwise ControlHelper supplies one for the
        // control and type.
        if (controlResponse != null) {
            result = controlResponse;
        } else {
            result = ControlHelper.getControlResponse(control, enumTypeResponse);
        }

        if (enumTypeResponse.equals(EnumTypeResponse.PHOTO) ||
                enumTypeResponse.equals(EnumTypeResponse.ELEMENT)) {
            TypeResponse typeResponse = TypeResponseDAO.getInstance().findById(enumTypeResponse.getId());
            // For PHOTO and ELEMENT without a passed-in response, the helper's response is
            // discarded in favour of a new one bound to the TypeResponse loaded above.
            if (controlResponse == null) {
                result = new ControlResponse(control, typeResponse);
            }
            if (enumTypeResponse.equals(EnumTypeResponse.ELEMENT)) {
                // ELEMENT payloads must be Maps; a missing ingredientAllergen leaves the element
                // as it was.
                Map mapResponse = (Map) response;
                if(mapResponse.get("ingredientAllergen") != null){
                    result.setElement((Element) mapResponse.get("ingredientAllergen"));
                }
            } else {
                // PHOTO accepts raw bytes or an existing File. Bytes go through
                // ControlHelper.createDataFile, whose return value becomes the result, and any
                // other payload throws code 55.
                boolean boolIsByte = response instanceof byte[];
                if (!boolIsByte && !(response instanceof File)) {
                    throw new PlatformException(55, "The response must be of type byte[] for type PHOTO");
                }
                if(boolIsByte){
                    byte[] dataByte = (byte[]) response;
                    result = ControlHelper.createDataFile(result, dataByte);
                } else {
                    result.setFile((File) response);
                }
            }
        } else {
            // All other types share one Map handling, which writes each of three fields only when
            // its key is present. For example, a map with ingredientDLC and ingredientLotNumber
            // sets the date and text and leaves the JSON unchanged. A non-Map payload throws
            // ClassCastException.
            Map mapResponse = (Map) response;
            if(mapResponse.get("ingredientDLC") != null){
                result.setDateResponse((Date) mapResponse.get("ingredientDLC"));
            }

            if(mapResponse.get("ingredientLotNumber") != null){
                result.setTextResponse((String) mapResponse.get("ingredientLotNumber"));
            }

            if(mapResponse.get("ingredientUsed") != null){
                result.setJsonResponse((String) mapResponse.get("ingredientUsed"));
            }
        }
        return result;
    }

    /**
     * This mirrors createOrUpdateResponse on the view-bean side.
     */
    @Override
    public ControlResponseViewBean createOrUpdateResponseViewBean(ControlViewBean controlViewBean, ControlResponseViewBean controlResponse, EnumTypeResponse enumTypeResponse, Object response) throws PlatformException {
        if (response == null) {
            throw new PlatformException(50, "The response can't be null for control " + controlViewBean.getIdOnTablet());
        }

        ControlResponseViewBean result;
        if (controlResponse != null) {
            result = controlResponse;
        } else {
            result = ControlHelper.getControlResponseViewBean(controlViewBean, enumTypeResponse);
        }

        if (enumTypeResponse.equals(EnumTypeResponse.PHOTO) ||
                enumTypeResponse.equals(EnumTypeResponse.ELEMENT)) {
            TypeResponse typeResponse = TypeResponseDAO.getInstance().findById(enumTypeResponse.getId());
            if (controlResponse == null) {
                result = new ControlResponseViewBean(controlViewBean, typeResponse);
            }
            if (enumTypeResponse.equals(EnumTypeResponse.ELEMENT)) {
                Map mapResponse = (Map) response;
                if(mapResponse.get("ingredientAllergen") != null){
                    result.setElement((Element) mapResponse.get("ingredientAllergen"));
                }
            } else {
                boolean boolIsByte = response instanceof byte[];
                if (!boolIsByte && !(response instanceof File)) {
                    throw new PlatformException(55, "The response must be of type byte[] for type PHOTO");
                }
                if(boolIsByte){
                    byte[] dataByte = (byte[]) response;
                    // The file helpers work on models, so the bean is converted with create(),
                    // processed, and then copied back with fill.
                    result.fill(ControlHelper.createDataFile(result.create(), dataByte));
                } else {
                    ControlResponse model = result.create();
                    model.setFile((File) response);
                    result.fill(model);
                }
            }
        } else {
            Map mapResponse = (Map) response;
            if(mapResponse.get("ingredientDLC") != null){
                result.setDateResponse((Date) mapResponse.get("ingredientDLC"));
            }

            if(mapResponse.get("ingredientLotNumber") != null){
                result.setTextResponse((String) mapResponse.get("ingredientLotNumber"));
            }

            if(mapResponse.get("ingredientUsed") != null){
                result.setJsonResponse((String) mapResponse.get("ingredientUsed"));
            }
        }
        return result;
    }

    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean control, Object value, User user, EnumBarCode type, ElementList elementList) throws PlatformException, ParseException {
        ControlResponseViewBean controlResponseViewBean = new ControlResponseViewBean();
        // The scanned value must be a String, which FormaterHelper.getDateFromCodeBare turns into
        // the date of this DATE response.
        TypeResponse typeResponse = TypeResponseDAO.getInstance().findById(EnumTypeResponse.DATE.getId());
        controlResponseViewBean.setTypeResponse(typeResponse);
        controlResponseViewBean.setDateResponse(FormaterHelper.getDateFromCodeBare((String) value));

        // SUCCESS is set without checking the date, together with the scanning user and the end
        // date; the new response is returned but not added to the control here.
        control.setState(ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId()));
        control.setUser(user);
        control.setEndDate(new Date());

        return controlResponseViewBean;
    }
}
