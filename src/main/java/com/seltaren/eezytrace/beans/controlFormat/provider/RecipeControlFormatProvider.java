/*
 * Supplies the RECIPE control format: it names IngredientsListFragment as the screen and turns a
 * map of ingredient input into either a stored ControlResponse or a screen-side
 * ControlResponseViewBean. Both builders follow the same path: reuse a response passed in, else
 * take the first one matching the control, type and product, else create one tagged with the
 * Ingredient, Feedstock or Meals found under "ingredient_id". Optional map keys then set the date,
 * child record, quantity and boolean value. A child record's uuid is also queued in
 * mObjectToPublish. createOrUpdateChildRecordIfExists saves the record stored on the response, so
 * it expects createOrUpdateResponse to have set that record first.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.control.IngredientsListFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.common.TypeResponse;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.recipe.Ingredient;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.mvp.service.ChildRecordControlResponsePublished;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecipeControlFormatProvider extends AbstractControlFormatProvider {


    public RecipeControlFormatProvider() {
        super(EnumFormat.RECIPE);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        return super.isComptatibleFormat(format);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return IngredientsListFragment.class;
    }

    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction dataTypeTypeControlTypeAction, ControlViewBean control) throws PlatformException {
        Map<EnumDataType, Object> sortedResponses = new HashMap<>();

        // The loop stops at the first DATE response, so later DATE responses are ignored; a
        // control without one yields an empty map.
        for (ControlResponseViewBean response : control.getResponses()) {
            if (response.getTypeResponse().getId() == EnumTypeResponse.DATE.getId()) {
                sortedResponses.put(EnumDataType.DATE, response.getDateResponse());
                break;
            }
        }

        return sortedResponses;
    }

    @Override
    public EnumControlState getState(ControlViewBean control) throws PlatformException {
        EnumControlState state = EnumControlState.ONGOING;

        // Any response, whatever its type, makes the control SUCCESS; a null or empty response
        // list leaves it ONGOING.
        if (control.getResponses() != null && !control.getResponses().isEmpty()) {
            return EnumControlState.SUCCESS;
        }

        return state;
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse controlResponse, EnumTypeResponse enumTypeResponse, Object data) throws PlatformException {

        Map<String, Object> mapValue = null;

        if (data == null) {
            throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
        }


        // The payload must be a Map with String keys; any other non-null object fails here with a
        // ClassCastException.
        mapValue = (Map<String, Object>) data;

        if (controlResponse == null) {
            // The lookup is keyed on the control, the response type and the product under
            // "ingredient_id", so each product keeps its own response; when several match, the
            // first is reused.
            List<ControlResponse> controlResponses = ControlResponseDAO.getInstance().findByControlAndTypeAndProduct(control, enumTypeResponse, (AbstractAuditedDataComponentEntity) mapValue.get("ingredient_id"));
            if (controlResponses == null || controlResponses.isEmpty()){

                // The TypeResponse is built from the enum id alone, whereas the view-bean builder
                // below loads it through TypeResponseDAO.
                TypeResponse typeResponse = new TypeResponse(enumTypeResponse.getId());

                controlResponse = new ControlResponse(control, typeResponse);

                // An Ingredient only sets the ingredient response, while Feedstock and Meals also
                // set the element type. A product of any other class leaves the new response with
                // no product attached.
                if (mapValue.get("ingredient_id") instanceof Ingredient) {
                    Ingredient ingredientResponse = (Ingredient) mapValue.get("ingredient_id");
                    controlResponse.setIngredientResponse(ingredientResponse);
                }
                else if(mapValue.get("ingredient_id") instanceof Feedstock){
                    Feedstock feedstockResponse = (Feedstock) mapValue.get("ingredient_id");
                    controlResponse.setFeedstock(feedstockResponse);
                    controlResponse.setElementType(EnumElementList.FEEDSTOCK);
                }
                else if(mapValue.get("ingredient_id") instanceof Meals){
                    Meals mealsResponse = (Meals) mapValue.get("ingredient_id");
                    controlResponse.setMeals(mealsResponse);
                    controlResponse.setElementType(EnumElementList.MEALS);
                }
            }else{
                controlResponse = controlResponses.get(0);
            }
        }

        // containsKey is used here rather than a null check, so a present "ingredientDLC" key
        // whose value is null still calls setDateResponse, with null. The other keys are applied
        // only when their value is non-null.
        if (mapValue.containsKey("ingredientDLC")) {
            controlResponse.setDateResponse((Date) mapValue.get("ingredientDLC"));
        }
        if (mapValue.get("child_record") !=null) {
            RecordViewBean childRecord = (RecordViewBean) mapValue.get("child_record");
            // The record response is the model produced by childRecord.create(). The view bean's
            // uuid is queued under the ChildRecordControlResponsePublished key so it can be
            // published later.
            controlResponse.setRecordResponse(childRecord.create());
            mObjectToPublish.put(ChildRecordControlResponsePublished.getInstance(),childRecord.getUuid());
        }
        if (mapValue.get("ingredient_quantity")!=null) {
            // Quantities arrive as text and are parsed; for example, "2.5" gives 2.5f. A
            // non-numeric string throws NumberFormatException, and a non-String value fails the
            // cast.
            controlResponse.setNumResponse(Float.parseFloat((String) mapValue.get("ingredient_quantity")));
        }
        if (mapValue.get("OTHER_VALID_RESPONSES")!=null) {
            // The value is unboxed to a primitive boolean, so it must be a Boolean.
            controlResponse.setBoolResponse((boolean) mapValue.get("OTHER_VALID_RESPONSES"));
        }

        return controlResponse;
    }


    /**
     * Screen-side twin of createOrUpdateResponse. It differs in three ways: matches are found by
     * ControlHelper on the view bean, the TypeResponse is loaded from TypeResponseDAO, and the
     * child record is kept as a view bean without calling create().
     */
    @Override
    public ControlResponseViewBean createOrUpdateResponseViewBean(ControlViewBean controlViewBean, ControlResponseViewBean controlResponse, EnumTypeResponse enumTypeResponse, Object data) throws PlatformException {

        Map<String, Object> mapValue = null;

        if (data == null) {
            throw new PlatformException(50, "The response can't be null for control " + controlViewBean.getIdOnTablet());
        }


        mapValue = (Map<String, Object>) data;

        if (controlResponse == null) {
            List<ControlResponseViewBean> controlResponses = ControlHelper.findByControlAndTypeAndProduct(controlViewBean, enumTypeResponse, (AbstractAuditedDataComponentEntity) mapValue.get("ingredient_id"));
            if (controlResponses == null || controlResponses.isEmpty()){

                TypeResponse typeResponse = TypeResponseDAO.getInstance().findById(enumTypeResponse.getId());

                controlResponse = new ControlResponseViewBean(controlViewBean, typeResponse);

                if (mapValue.get("ingredient_id") instanceof Ingredient) {
                    Ingredient ingredientResponse = (Ingredient) mapValue.get("ingredient_id");
                    controlResponse.setIngredientResponse(ingredientResponse);
                }
                else if(mapValue.get("ingredient_id") instanceof Feedstock){
                    Feedstock feedstockResponse = (Feedstock) mapValue.get("ingredient_id");
                    controlResponse.setFeedstock(feedstockResponse);
                    controlResponse.setElementType(EnumElementList.FEEDSTOCK);
                }
                else if(mapValue.get("ingredient_id") instanceof Meals){
                    Meals mealsResponse = (Meals) mapValue.get("ingredient_id");
                    controlResponse.setMeals(mealsResponse);
                    controlResponse.setElementType(EnumElementList.MEALS);
                }
            }else{
                controlResponse = controlResponses.get(0);
            }
        }

        if (mapValue.containsKey("ingredientDLC")) {
            controlResponse.setDateResponse((Date) mapValue.get("ingredientDLC"));
        }
        if (mapValue.get("child_record") !=null) {
            RecordViewBean childRecord = (RecordViewBean) mapValue.get("child_record");
            controlResponse.setRecordResponse(childRecord);
            mObjectToPublish.put(ChildRecordControlResponsePublished.getInstance(),childRecord.getUuid());
        }
        if (mapValue.get("ingredient_quantity")!=null) {
            controlResponse.setNumResponse(Float.parseFloat((String) mapValue.get("ingredient_quantity")));
        }
        if (mapValue.get("OTHER_VALID_RESPONSES")!=null) {
            controlResponse.setBoolResponse((boolean) mapValue.get("OTHER_VALID_RESPONSES"));
        }

        return controlResponse;
    }

    @Override
    public void createOrUpdateChildRecordIfExists(ControlResponse controlResponse, Object object) throws PlatformException {
        // Nothing happens unless the payload is a map with a non-null "child_record".
        if (object instanceof  Map) {
            Map<String, Object> mapValue = (Map<String, Object>) object;
            if (mapValue.get("child_record") !=null) {
                RecordViewBean record = (RecordViewBean) mapValue.get("child_record");
                // Takes the child record's INGREDIENT_FORM control and deletes each of its
                // responses flagged as deleted, converting each one with create() before handing
                // it to ControlHelper.deleteResponse.
                ControlViewBean controlParam = ControlHelper.getControlFormat(record, EnumFormat.INGREDIENT_FORM);
                for(ControlResponseViewBean responseParam : controlParam.getResponses()){
                    if (responseParam.isDeleted()){
                        ControlHelper.deleteResponse(responseParam.create(), true);
                    }
                }
                // The record saved is the one already stored on the response, not the view bean
                // from the map, so the response must have been built first.
                RecordHelper.saveRecord(controlResponse.getRecordResponse());
            }
        }
    }

    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean controlViewBean, Object object, User user, EnumBarCode enumBarCode, ElementList selectedTeam) throws PlatformException, ParseException {
        // Barcode scans produce no response for this format; callers receive null.
        return null;
    }

}
