/*
 * Handles controls answered by picking or scanning a product. It chooses the input screen from the
 * type control, turns a map of picked data into a stored response, builds a view response from a
 * scanned barcode, and reads responses back for display. Picked data arrives as a map keyed
 * "multi_selection", "element", "elementType", "filter" and "instance_resp", and the element is
 * set on whichever typed field its EnumElementList value selects. The pick path always marks the
 * control SUCCESS, while the scan path does so only for the element types it handles. getState
 * reports SUCCESS once any response exists.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.qrcode;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.control.preRecord.BonsLivraisonFragment;
import com.seltaren.eezytrace.app.fragment.control.preRecord.LivraisonsOfficeFragment;
import com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter.ProductSearchWithScanInterpreterFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.controlFormat.provider.AbstractControlFormatProvider;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumDataTypeCode;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.common.ControlState;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.common.TypeResponse;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.zone.Zone;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductSearchWithScanFormatProvider extends AbstractControlFormatProvider {

    /**
     * Set only by the one-argument constructor and read by getFragmentClass; it stays null when
     * the no-argument constructor is used.
     */
    private TypeControl mTypeControl;

    public ProductSearchWithScanFormatProvider() {
        super(EnumFormat.PRODUCT_SEARCH_LIST_INTERPRETER);
    }

    public ProductSearchWithScanFormatProvider(TypeControl typeControl) {
        super(EnumFormat.PRODUCT_SEARCH_LIST_INTERPRETER);
        mTypeControl = typeControl;
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        return super.isComptatibleFormat(format);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        // When TypeControlHelper.isBonDeLivraisonFormat accepts the type control, its element list
        // code picks between two fragments; otherwise the generic
        // ProductSearchWithScanInterpreterFragment is used.
        if (TypeControlHelper.isBonDeLivraisonFormat(mTypeControl)) {
            // An exact, case-sensitive match on "BL_LIVRAISON" selects LivraisonsOfficeFragment;
            // any other code selects BonsLivraisonFragment.
            if (mTypeControl.getElementList().getCode().equals("BL_LIVRAISON")) {
                return LivraisonsOfficeFragment.class;
            } else {
                return BonsLivraisonFragment.class;
            }
        }
        return ProductSearchWithScanInterpreterFragment.class;
    }

    /**
     * Builds the main display value from the control's responses. With a CUSTOM_NAME data type,
     * the first ELEMENT response's label becomes the STRING entry, and INSTANCE responses are
     * gathered under INSTANCE. Example: responses [INSTANCE a, ELEMENT e, INSTANCE b] with
     * CUSTOM_NAME give STRING = e's label and INSTANCE = [a], because the loop stops at e. Without
     * CUSTOM_NAME they give INSTANCE = [a, b], and e is ignored.
     */
    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction dataTypeTypeControlTypeAction, ControlViewBean control) throws PlatformException {
        Map<EnumDataType, Object> response = new HashMap<EnumDataType, Object>();

        List<ControlResponseViewBean> instanceResponses = new ArrayList<ControlResponseViewBean>();
        for (ControlResponseViewBean controlResponse : control.getResponses()) {
            // Each response must carry a type response, since its id is read without a null check.
            // The data type and its code may be null, and then only the INSTANCE branch can match.
            if (dataTypeTypeControlTypeAction.getDataType() != null && dataTypeTypeControlTypeAction.getDataType().getCode() != null && dataTypeTypeControlTypeAction.getDataType().getCode().equals(EnumDataTypeCode.CUSTOM_NAME.name()) && controlResponse.getTypeResponse().getId() == EnumTypeResponse.ELEMENT.getId()) {
                response.put(EnumDataType.STRING, controlResponse.getElement().getLabel());
                break;
            } else if (controlResponse.getTypeResponse().getId() == EnumTypeResponse.INSTANCE.getId())
                instanceResponses.add(controlResponse);
        }

        // INSTANCE is added only when at least one instance response was seen, so a control with
        // no responses yields an empty map.
        if (!instanceResponses.isEmpty()) {
            response.put(EnumDataType.INSTANCE, instanceResponses);
        }

        return response;
    }

    /**
     * Any non-empty response list counts as SUCCESS without inspecting the values; a null or empty
     * list leaves the control ONGOING.
     */
    @Override
    public EnumControlState getState(ControlViewBean controlViewBean) throws PlatformException {

        List<ControlResponseViewBean> controlResponses = controlViewBean.getResponses();
        EnumControlState state = EnumControlState.ONGOING;
        if (controlResponses != null && !controlResponses.isEmpty()) {
            state = EnumControlState.SUCCESS;
        }
        return state;
    }

    /**
     * Stores a picked element or instance on a Control. The caller's typeResponse only gates
     * entry: the stored type is reset to ELEMENT or INSTANCE according to which map key is
     * present. So an INSTANCE call carrying an "element" key is saved as ELEMENT.
     */
    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse cResponse, EnumTypeResponse typeResponse, Object response) throws PlatformException {

        if ((!typeResponse.equals(EnumTypeResponse.ELEMENT) && !typeResponse.equals(EnumTypeResponse.INSTANCE))) {
            throw new PlatformException((short) 55, "The type of response must be an ELEMENT or INSTANCE.");
        }
        // The cast below is unchecked, so keys are only looked up by name, and a value of the
        // wrong class fails at its own cast.
        if (!(response instanceof Map)) {
            throw new PlatformException((short) 55, "The response must be of type Map.");
        }

        Map<String, Object> explodedResponse = (Map<String, Object>) response;
        ControlResponse controlResponse;
        // A true "multi_selection" always creates a new response and ignores cResponse, so each
        // selected item gets its own ControlResponse. Otherwise an existing response is reused, or
        // one is obtained from ControlHelper.
        if (explodedResponse.get("multi_selection") != null && (boolean) explodedResponse.get("multi_selection") == true) {
            TypeResponse tmpTypeResponse = TypeResponseDAO.getInstance().findById(typeResponse.getId());
            controlResponse = new ControlResponse(control, tmpTypeResponse);
        } else if (cResponse == null) {
            controlResponse = ControlHelper.getControlResponse(control, typeResponse);
        } else {
            controlResponse = cResponse;
        }
        // "element" wins over "instance_resp" when both are present. With neither, the response
        // gets no new content, but the control is still marked SUCCESS below.
        if (explodedResponse.get("element") != null) {
            AbstractAuditedDataComponentEntity object = (AbstractAuditedDataComponentEntity) explodedResponse.get("element");
            EnumElementList enumType = (EnumElementList) explodedResponse.get("elementType");

            controlResponse.setElementType(enumType);

            controlResponse.setFilter((Filter) explodedResponse.get("filter"));
            // Forced to ELEMENT whatever typeResponse was passed. The filter above is set even
            // when the "filter" key is absent, in which case it is null.
            controlResponse.setTypeResponse(TypeResponseDAO.getInstance().findById(EnumTypeResponse.ELEMENT.getId()));
            // A null elementType means a plain Element; otherwise the enum picks the typed field,
            // and all three zone kinds share setZone. An enum value with no case here stores no
            // entity, leaving only the type, element type and filter set.
            if (enumType == null) {
                controlResponse.setElement((Element) object);
            } else {
                switch (enumType) {

                    case MEALS:
                        controlResponse.setMeals((Meals) object);
                        break;
                    case RECIPE:
                        controlResponse.setRecipe((Recipe) object);
                        break;
                    case FEEDSTOCK:
                        controlResponse.setFeedstock((Feedstock) object);
                        break;
                    case RESIDUAL:
                        controlResponse.setResidual((Residual) object);
                        break;
                    case SUPPLIER:
                        controlResponse.setSupplier((Supplier) object);
                        break;
                    case THING:
                        controlResponse.setThing((Thing) object);
                        break;
                    case ZONE_STANDARD:
                    case ZONE_STOCKAGE:
                    case ZONE_MOBILE:
                        controlResponse.setZone((Zone) object);
                        break;
                    case FREQUENCE:
                        controlResponse.setFrequence((Frequence) object);
                        break;
                }
            }
        } else if (explodedResponse.get("instance_resp") != null) {

            // The instance branch does not touch elementType or filter, so a reused response keeps
            // its earlier values for those.
            controlResponse.setTypeResponse(TypeResponseDAO.getInstance().findById(EnumTypeResponse.INSTANCE.getId()));
            controlResponse.setInstance((Instance) explodedResponse.get("instance_resp"));
        }

        // Runs on every call that passes the two checks above, whichever branch set the content.
        control.setState(ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId()));

        return controlResponse;
    }

    /**
     * Turns a scanned code into a view response. The control's element list code gives the element
     * type, BarcodeDAO finds the matching barcodes, and the first match supplies the entity.
     */
    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean controlViewBean,
                                                              Object response, User user, EnumBarCode type, ElementList elementList) throws PlatformException, ParseException {

        ControlResponseViewBean controlResponseViewBean = new ControlResponseViewBean();
        EnumElementList elementType = EnumElementList.getEnumTypeFromCode(controlViewBean.getElementList().getCode());
        // The scanned value is cast to String, so any other object throws ClassCastException.
        List<BarCode> codeList = BarcodeDAO.getInstance().findbyBarcodeAndElementListType((String) response, elementType, type, elementList, null);
        // No match returns null and leaves the control's state, user and end date untouched.
        if (codeList.isEmpty()) {
            return null;
        }
        controlResponseViewBean.setTypeResponse(TypeResponseDAO.getInstance().findById(EnumTypeResponse.ELEMENT.getId()));
        controlResponseViewBean.setElementType(elementType);
        ControlState state = ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId());
        // Only the first barcode is used when several match. The null case and MEALS, FEEDSTOCK,
        // RESIDUAL, SUPPLIER and THING set an entity and mark the control SUCCESS. Other types,
        // such as RECIPE or the zones, leave the switch with neither, yet the response still gets
        // type ELEMENT and the user and end date are still set.
        if (elementType == null) {
            controlResponseViewBean.setElement(codeList.get(0).getElement());
            controlViewBean.setState(state);
        } else {
            switch (elementType) {

                case MEALS:
                    controlResponseViewBean.setMeals(codeList.get(0).getMeals());
                    controlViewBean.setState(state);
                    break;
                case FEEDSTOCK:
                    controlResponseViewBean.setFeedstock(codeList.get(0).getFeedstock());
                    controlViewBean.setState(state);
                    break;
                case RESIDUAL:
                    controlResponseViewBean.setResidual(codeList.get(0).getResidual());
                    controlViewBean.setState(state);
                    break;
                case SUPPLIER:
                    controlResponseViewBean.setSupplier(codeList.get(0).getSupplier());
                    controlViewBean.setState(state);
                    break;
                case THING:
                    controlResponseViewBean.setThing(codeList.get(0).getThing());
                    controlViewBean.setState(state);
                    break;
            }

        }

        // Takes the first filter via toArray()[0], so which one is chosen depends on the
        // collection's iteration order. An empty filter collection throws
        // ArrayIndexOutOfBoundsException.
        if (controlViewBean.getFilterList() != null) {
            controlResponseViewBean.setFilter((Filter) controlViewBean.getFilterList().getFilters().toArray()[0]);
        }

        // Recorded for every matched scan, even when the state was not set.
        controlViewBean.setUser(user);
        controlViewBean.setEndDate(new Date());

        return controlResponseViewBean;
    }

}
