/*
 * Supplies the RECIPE_FROM_MEALS control format with RecipeFromMealsListFragment as its screen,
 * and turns a map of product input into a stored ControlResponse or a screen-side
 * ControlResponseViewBean. The stored builder handles only the INGREDIENT response type and
 * returns null for any other. In both builders, the product kind comes from
 * EnumElementList.getEnumType, and only Feedstock and Meals products are attached to a new
 * response. Optional map keys then set the date, child record, quantity and boolean value, and a
 * child record's uuid is queued in mObjectToPublish for publishing.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.control.RecipeFromMealsListFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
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
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.mvp.service.ChildRecordControlResponsePublished;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecipeFromMealsControlFormatProvider extends AbstractControlFormatProvider {


    public RecipeFromMealsControlFormatProvider() {
        super(EnumFormat.RECIPE_FROM_MEALS);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        return super.isComptatibleFormat(format);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return RecipeFromMealsListFragment.class;
    }

    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction dataTypeTypeControlTypeAction, ControlViewBean control) throws PlatformException {
        Map<EnumDataType, Object> sortedResponses = new HashMap<>();

        // The loop stops at the first DATE response, so later ones are ignored; without one the
        // map stays empty.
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
        // Any response of any type turns ONGOING into SUCCESS; a null or empty list stays ONGOING.
        if (control.getResponses()!=null && !control.getResponses().isEmpty()){
            state = EnumControlState.SUCCESS;
        }

        return state;
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse controlResponse, EnumTypeResponse typeResponse, Object data) throws PlatformException {
        ControlResponse response = null;

        Map<String, Object> mapValue = null;

        if (data == null) {
            // A null payload is rejected with code 50 before the type is examined.
            throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
        }
        if (controlResponse != null) {
            response = controlResponse;
        } else {
            response = ControlHelper.getControlResponse(control, typeResponse);
        }

        // Only INGREDIENT responses are built; any other type returns null without reading the
        // payload.
        if (typeResponse.equals(EnumTypeResponse.INGREDIENT)){

            mapValue = (Map<String, Object>) data;

            // For INGREDIENT, the response comes from this product lookup, either its first match
            // or a new one, so it replaces the one chosen just above, even when the caller passed
            // a response in.
            List<ControlResponse> controlResponses = ControlResponseDAO.getInstance().findByControlAndTypeAndProduct(control, typeResponse, (AbstractAuditedDataComponentEntity) mapValue.get("ingredient_id"));
            if (controlResponses == null || controlResponses.isEmpty()){
                TypeResponse ingredientResponse = TypeResponseDAO.getInstance().findById(typeResponse.getId());
                response = new ControlResponse(control, ingredientResponse);

                AbstractAuditedDataComponentEntity entity = (AbstractAuditedDataComponentEntity) mapValue.get("ingredient_id");

                // The element type is set from the entity before the switch, so every new response
                // records its kind; only FEEDSTOCK and MEALS also get the entity attached, and all
                // other kinds fall to the default branch.
                EnumElementList enumType = EnumElementList.getEnumType(entity);
                response.setElementType(enumType);
                switch (enumType) {
                    case FEEDSTOCK:
                        Feedstock feedstockResponse = (Feedstock) entity;
                        response.setFeedstock(feedstockResponse);
                        break;
                    case MEALS:
                        Meals mealsResponse = (Meals) entity;
                        response.setMeals(mealsResponse);
                        break;
                    default:
                        break;
                }
            }else{
                response = controlResponses.get(0);
            }

            // containsKey lets a present key with a null value set a null date. The keys below
            // need non-null values to take effect.
            if ( mapValue.containsKey("ingredientDLC")){
                response.setDateResponse((Date) mapValue.get("ingredientDLC"));
            }
            if ( mapValue.get("child_record") !=null){
                RecordViewBean childRecord = (RecordViewBean) mapValue.get("child_record");
                // The stored response holds the model from childRecord.create(), while only the
                // view bean's uuid is queued for publishing.
                response.setRecordResponse(childRecord.create());
                mObjectToPublish.put(ChildRecordControlResponsePublished.getInstance(),childRecord.getUuid());
            }
            if (mapValue.get("ingredient_quantity")!=null) {
                // Quantity text is parsed; for example, "4" gives 4.0f. A non-numeric string
                // throws NumberFormatException.
                response.setNumResponse(Float.parseFloat((String) mapValue.get("ingredient_quantity")));
            }
            if (mapValue.get("OTHER_VALID_RESPONSES")!=null) {
                response.setBoolResponse((boolean) mapValue.get("OTHER_VALID_RESPONSES"));
            }
            return response;
        }else{
            return null;
        }
    }


    /**
     * Screen-side builder. Unlike the stored one, it does not check the response type, reuses a
     * response passed in, and builds the TypeResponse from the id rather than loading it through
     * TypeResponseDAO.
     */
    @Override
    public ControlResponseViewBean createOrUpdateResponseViewBean(ControlViewBean controlViewBean, ControlResponseViewBean controlResponse, EnumTypeResponse enumTypeResponse, Object data) throws PlatformException {

        Map<String, Object> mapValue = null;

        if (data == null) {
            throw new PlatformException(50, "The response can't be null for control " + controlViewBean.getIdOnTablet());
        }


        mapValue = (Map<String, Object>) data;

        if (controlResponse == null) {
            // When no response is given, the first existing view-bean response for this control,
            // type and product is reused; otherwise a new one is created.
            List<ControlResponseViewBean> controlResponses = ControlHelper.findByControlAndTypeAndProduct(controlViewBean, enumTypeResponse, (AbstractAuditedDataComponentEntity) mapValue.get("ingredient_id"));
            if (controlResponses == null || controlResponses.isEmpty()){
                TypeResponse typeResponse = new TypeResponse(enumTypeResponse.getId());
                controlResponse = new ControlResponseViewBean(controlViewBean, typeResponse);

                AbstractAuditedDataComponentEntity entity = (AbstractAuditedDataComponentEntity) mapValue.get("ingredient_id");

                EnumElementList enumType = EnumElementList.getEnumType(entity);
                controlResponse.setElementType(enumType);

                switch (enumType) {
                    case FEEDSTOCK:
                        Feedstock feedstockResponse = (Feedstock) entity;
                        controlResponse.setFeedstock(feedstockResponse);
                        break;
                    case MEALS:
                        Meals mealsResponse = (Meals) entity;
                        controlResponse.setMeals(mealsResponse);
                        break;
                    default:
                        break;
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
            // The child record stays a view bean here, with no create() call, and its uuid is
            // queued as in the stored builder.
            controlResponse.setRecordResponse(childRecord);
            mObjectToPublish.put(ChildRecordControlResponsePublished.getInstance(),childRecord.getUuid());
        }
        if (mapValue.get("ingredient_quantity")!=null) {
            // Same parsing as above: the quantity must be a numeric String, such as "1.25" giving
            // 1.25f.
            controlResponse.setNumResponse(Float.parseFloat((String) mapValue.get("ingredient_quantity")));
        }
        if (mapValue.get("OTHER_VALID_RESPONSES")!=null) {
            controlResponse.setBoolResponse((boolean) mapValue.get("OTHER_VALID_RESPONSES"));
        }

        return controlResponse;
    }


    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean controlViewBean, Object object, User user, EnumBarCode enumBarCode, ElementList selectedTeam) throws PlatformException, ParseException {
        // Barcode scans produce no response for this format; callers receive null.
        return null;
    }

}
