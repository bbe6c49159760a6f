/*
 * Defines how an ingredient form is shown, judged and stored. It reads lot-number, use-by date,
 * usage JSON, photo and allergen element responses into a map keyed by data type. The form counts
 * as complete once a DATE, TEXT or PHOTO response exists. Input is written onto either a persisted
 * ControlResponse or a ControlResponseViewBean, and both paths follow the same rules. Photo
 * responses saved on the model path are also queued for publishing. A scanned barcode is parsed
 * into a date response and marks the control successful.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.dialog.IngredientFormFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.FileViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.common.TypeResponse;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.mvp.service.MediasInControlResponsePublished;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IngredientFormControlFormatProvider extends AbstractControlFormatProvider {

    /**
     * Used to report null input, which is logged rather than thrown in both create methods.
     */
    private Logger mLogger = Logger.getLogger(IngredientFormControlFormatProvider.class);


    public IngredientFormControlFormatProvider() {

        // Registers this provider for INGREDIENT_FORM.
        super(EnumFormat.INGREDIENT_FORM);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat pFormat) {
        return super.isComptatibleFormat(pFormat);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {

        return IngredientFormFragment.class;
    }

    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction control, ControlViewBean controlResponse) throws PlatformException {
        List<ControlResponseViewBean> photosList = new ArrayList<>();
        List<ControlResponseViewBean> elementList = new ArrayList<>();
        // Each key holds at most one value, so when several DATE, TEXT or INGREDIENT responses
        // exist, the last one in list order wins.
        Map<EnumDataType, Object> objectList = new HashMap<>();

        for (ControlResponseViewBean response : controlResponse.getResponses()) {

            if (response.getTypeResponse().getId() == (EnumTypeResponse.DATE.getId())) {
                objectList.put(EnumDataType.DATE, response.getDateResponse());
            }
            if (response.getTypeResponse().getId() == (EnumTypeResponse.TEXT.getId())) {
                // Lot-number text is exposed as STRING, while the ingredient JSON below is exposed
                // as TEXT.
                objectList.put(EnumDataType.STRING, response.getTextResponse());
            }
            if (response.getTypeResponse().getId() == (EnumTypeResponse.INGREDIENT.getId())) {
                objectList.put(EnumDataType.TEXT, response.getJsonResponse());
            }
            // Photos are collected in a list because a control may carry several.
            if (response.getTypeResponse().getId() == (EnumTypeResponse.PHOTO.getId())) {
                photosList.add(response);
            }
            if (response.getTypeResponse().getId() == (EnumTypeResponse.ELEMENT.getId())) {
                elementList.add(response);
            }
        }

        // The PHOTO key is added only when at least one photo exists, so callers can test for the
        // key rather than for an empty list.
        if (!photosList.isEmpty()) {
            objectList.put(EnumDataType.PHOTO, photosList);
        }

        return objectList;
    }


    @Override
    public EnumControlState getState(ControlViewBean controlResponse) throws PlatformException {
        List<ControlResponseViewBean> responseList = controlResponse.getResponses();
        // ONGOING is kept when the only responses are INGREDIENT or ELEMENT, or when there are
        // none.
        EnumControlState returnValue = EnumControlState.ONGOING;

        for (ControlResponseViewBean response : responseList) {
            // One DATE, TEXT or PHOTO response is enough for SUCCESS; the loop stops at the first
            // match.
            if (response.getEnumTypeResponse() == EnumTypeResponse.DATE ||
                    response.getEnumTypeResponse() == EnumTypeResponse.TEXT ||
                    response.getEnumTypeResponse() == EnumTypeResponse.PHOTO) {

                returnValue = EnumControlState.SUCCESS;
                break;
            }
        }
        return returnValue;
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse response, EnumTypeResponse typeResponse, Object value) throws PlatformException {

        if (value == null) {

            // A null value is logged with code 1 and null is returned instead of throwing, so
            // callers must handle a null response.
            mLogger.error("The response can't be null for control " + control.getIdOnTablet(), new PlatformException(1, "The response can't be null for control "));
            return null;
        } else {

            // photos and elements always get a fresh response when none was given
            boolean isNewResponse = response == null;

            if (response == null) {
                // This helper response is kept for the map-based types, but for a new PHOTO or
                // ELEMENT it is replaced below by one built directly from the stored TypeResponse.
                response = ControlHelper.getControlResponse(control, typeResponse);
            }

            if (typeResponse.equals(EnumTypeResponse.PHOTO) || typeResponse.equals(EnumTypeResponse.ELEMENT)) {

                // The TypeResponse row is loaded by the enum's id so the new response links to the
                // persisted type.
                TypeResponse typeResp = TypeResponseDAO.getInstance().findById(typeResponse.getId());

                if (isNewResponse) {
                    response = new ControlResponse(control, typeResp);
                }

                if (typeResponse.equals(EnumTypeResponse.ELEMENT)) {

                    // For ELEMENT the value must be a Map. The allergen element is set only when
                    // the ingredientAllergen key holds one, so a missing key leaves the response's
                    // element unchanged.
                    Map mapValue = (Map) value;

                    if (mapValue.get("ingredientAllergen") != null) {
                        Element elem = (Element) mapValue.get("ingredientAllergen");
                        response.setElement(elem);
                    }
                } else {

                    boolean isBytArray = value instanceof byte[];

                    if ((isBytArray || value instanceof File)) {

                        if (isBytArray) {
                            // Raw bytes are turned into a stored file by ControlHelper, which
                            // returns the response to keep using.
                            response = ControlHelper.createDataFile(response, (byte[]) value);
                        } else {
                            response.setFile((File) value);
                        }
                        // Both photo forms queue the control's UUID for
                        // MediasInControlResponsePublished so the media can be published.
                        mObjectToPublish.put(MediasInControlResponsePublished.getInstance(), control.getUuid());
                    } else {

                        // Any photo value that is neither byte[] nor File is rejected with code
                        // 55.
                        throw new PlatformException(55, "The response must be of type byte[] for type PHOTO");
                    }
                }
            } else {

                // Every other type expects a Map; a non-Map value raises ClassCastException.
                Map mapValue = (Map) value;

                // All three keys are applied whatever the type. Each is set only when present, so
                // absent keys keep the previous values on an updated response.
                if (mapValue.get("ingredientDLC") != null) {

                    response.setDateResponse((Date) mapValue.get("ingredientDLC"));
                }

                if (mapValue.get("ingredientLotNumber") != null) {

                    response.setTextResponse((String) mapValue.get("ingredientLotNumber"));
                }

                if (mapValue.get("ingredientUsed") != null) {

                    response.setJsonResponse((String) mapValue.get("ingredientUsed"));
                }
            }
            return response;
        }
    }

    /**
     * Create an object ViewBean to be persisted.
     *
     * @param control      corresponding control
     * @param responseBean already existing response to be updated or null if doesn't exist
     * @param typeResponse corresponding type of response
     * @param value        Object containing the value of response
     * @return the controlResponseViewBean for the new response for the control in parameter
     * @throws PlatformException launch if any error occurs during process
     */
    @Override
    public ControlResponseViewBean createOrUpdateResponseViewBean(ControlViewBean control, ControlResponseViewBean responseBean, EnumTypeResponse typeResponse, Object value) throws PlatformException {

        if (value == null) {

            // As in createOrUpdateResponse, a null value is logged and null is returned.
            mLogger.error("The response can't be null for control " + control.getIdOnTablet(), new PlatformException(1, "The response can't be null for control "));
            return null;
        } else {

            // photos and elements always get a fresh bean when none was given
            boolean isNewResponse = responseBean == null;

            if (responseBean == null) {
                // As on the model path, this helper bean is replaced below for a new PHOTO or
                // ELEMENT.
                responseBean = ControlHelper.getControlResponseViewBean(control, typeResponse);
            }

            if (typeResponse.equals(EnumTypeResponse.PHOTO) || typeResponse.equals(EnumTypeResponse.ELEMENT)) {

                TypeResponse typeResp = TypeResponseDAO.getInstance().findById(typeResponse.getId());

                if (isNewResponse) {
                    responseBean = new ControlResponseViewBean(control, typeResp);
                }

                if (typeResponse.equals(EnumTypeResponse.ELEMENT)) {

                    Map mapValue = (Map) value;

                    if (mapValue.get("ingredientAllergen") != null) {

                        Element elem = (Element) mapValue.get("ingredientAllergen");
                        responseBean.setElement(elem);
                    }
                } else {

                    boolean isBytArray = value instanceof byte[];

                    if (isBytArray || value instanceof File) {

                        if (isBytArray) {

                            // Builds a model from the bean, stores the bytes as a file on it, then
                            // copies the result back into the bean. No publishing is queued on
                            // this path.
                            ControlResponse response = responseBean.create();
                            responseBean.fill(ControlHelper.createDataFile(response, (byte[]) value));
                        } else {

                            // A File is wrapped in a FileViewBean so the bean holds view data
                            // rather than the model.
                            FileViewBean fileBean = new FileViewBean();
                            fileBean.fill((File) value);
                            responseBean.setFile(fileBean);
                        }
                    } else {

                        throw new PlatformException(55, "The response must be of type byte[] for type PHOTO");
                    }
                }
            } else {

                // Same key handling as the model path: the use-by date, lot number and usage JSON
                // are each set only when their entry is non-null.
                Map mapValue = (Map) value;

                if (mapValue.get("ingredientDLC") != null) {

                    responseBean.setDateResponse((Date) mapValue.get("ingredientDLC"));
                }

                if (mapValue.get("ingredientLotNumber") != null) {

                    responseBean.setTextResponse((String) mapValue.get("ingredientLotNumber"));
                }

                if (mapValue.get("ingredientUsed") != null) {

                    responseBean.setJsonResponse((String) mapValue.get("ingredientUsed"));
                }
            }

            return responseBean;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean control, Object value, User user, EnumBarCode barcodeType, ElementList requestedElement) throws PlatformException, ParseException {

        // The returned bean is a DATE response; it is not attached to the control here.
        ControlResponseViewBean returnValue = new ControlResponseViewBean();

        returnValue.setTypeResponse(TypeResponseDAO.getInstance().findById(EnumTypeResponse.DATE.getId()));
        // The value must be the scanned String; FormaterHelper parses it into a date, and parse
        // errors surface as ParseException.
        returnValue.setDateResponse(FormaterHelper.getDateFromCodeBare((String) value));
        // As a side effect, the control itself is marked SUCCESS, stamped with the scanning user
        // and given the current time as its end date.
        control.setState(ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId()));
        control.setUser(user);
        control.setEndDate(new Date());

        return returnValue;
    }
}
