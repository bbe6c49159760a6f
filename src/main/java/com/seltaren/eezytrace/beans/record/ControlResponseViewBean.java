/*
 * Converts between a ControlResponse entity and the editable state of one answer to a control.
 * fill copies the entity's values in, wraps its file and nested record in FileViewBean and
 * RecordViewBean, and keeps the widget component and widget only as UUID strings. create builds a
 * new entity through the base class, whose call to update lands on the override here, and then
 * links the control. update writes every field back, rebuilding the file and record entities and
 * resolving the widget links by UUID. getJoinedElement and deleteJonElement read and clear the
 * linked entity field chosen by an EnumElementList value.
 */
package com.seltaren.eezytrace.beans.record;

import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.widget.WidgetComponentDAO;
import com.seltaren.eezytrace.database.dao.widget.WidgetDAO;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.common.TypeResponse;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.ctrlElement.ControlElement;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.recipe.Ingredient;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.widget.Widget;
import com.seltaren.eezytrace.models.zone.Surface;
import com.seltaren.eezytrace.models.zone.Zone;

import java.util.Date;

public class ControlResponseViewBean extends AbstractViewDataBean<ControlResponse> {

    private String textResponse;
    private String jsonResponse;
    private Date dateResponse;
    private Float numResponse;
    private Boolean boolResponse;
    private Boolean naResponse;
    private Surface surface;
    private Zone zone;
    private Section section;
    private ControlElement controlElement;
    /**
     * Held as a view bean; fill wraps the entity's file and update turns it back into an entity
     * through create.
     */
    private FileViewBean file;
    private RecordViewBean recordResponse;
    /**
     * typeResponse is the entity; enumTypeResponse is its enum form, derived in fill and never
     * written back by update.
     */
    private TypeResponse typeResponse;
    private EnumTypeResponse enumTypeResponse;
    private Filter filter;
    private EnumElementList elementType;
    /**
     * The parent control as a view bean; create uses its idOnTablet to load the persisted control.
     */
    private ControlViewBean control;
    private Ingredient ingredientResponse;
    private Feedstock feedstock;
    private Meals meals;
    private Residual residual;
    private Frequence frequence;
    private Thing thing;
    private Recipe recipe;
    private Supplier supplier;
    /**
     * Generic linked element, used by getJoinedElement and deleteJonElement when no list kind is
     * given.
     */
    private Element element;
    private Instance instance;

    /**
     * Set only by fill and resolved back to entities in update; there are no setters.
     */
    private String widgetComponentUUID;
    private String widgetUUID;

    /**
     * View-side flags: neither fill nor update copies them to or from the entity.
     */
    private boolean isUpdated;
    private boolean isDeleted;

    /**
     * Through the base constructor this bean gets a fresh random UUID.
     */
    public ControlResponseViewBean() {
        super();
    }

    public ControlResponseViewBean(ControlResponse csValue) throws PlatformException {
        super(csValue);
    }

    /**
     * Calling this() first gives the new response a random UUID; all answer values start null.
     */
    public ControlResponseViewBean(ControlViewBean control, TypeResponse typeResponse) {
        this();
        this.typeResponse = typeResponse;
        this.control = control;
    }

    public void fill(ControlResponse controlResponse) {
        // The base fill runs first, so uuid and idOnTablet are taken only when the entity has
        // them.
        super.fill(controlResponse);
        this.typeResponse = controlResponse.getTypeResponse();
        // The enum form is derived from the type's id, so the entity must carry a TypeResponse
        // here.
        this.enumTypeResponse = EnumTypeResponse.getState(this.typeResponse.getId());
        this.textResponse = controlResponse.getTextResponse();
        this.jsonResponse=controlResponse.getJsonResponse();
        this.dateResponse = controlResponse.getDateResponse();
        this.numResponse = controlResponse.getNumResponse();
        this.boolResponse = controlResponse.getBoolResponse();
        this.naResponse = controlResponse.getNAResponse();
        this.surface=controlResponse.getSurface();
        this.controlElement = controlResponse.getControlElement();
        this.section=controlResponse.getSection();
        // The file is wrapped only when present; with no file, this.file is left as it was.
        if(controlResponse.getFile() != null) {
            this.file=new FileViewBean(controlResponse.getFile());
        }
        // Linked entities such as ingredient, filter and feedstock are held by reference, so edits
        // made through the bean reach the same objects the entity points to.
        this.ingredientResponse = controlResponse.getIngredientResponse();
        this.filter = controlResponse.getFilter();
        this.elementType = controlResponse.getElementType();
        this.feedstock=controlResponse.getFeedstock();
        this.zone=controlResponse.getZone();
        this.residual=controlResponse.getResidual();
        this.frequence=controlResponse.getFrequence();
        this.thing=controlResponse.getThing();
        this.recipe=controlResponse.getRecipe();
        this.supplier=controlResponse.getSupplier();
        this.element=controlResponse.getElement();
        this.meals=controlResponse.getMeals();

        // An existing RecordViewBean is reused and refilled, with setHasAlreadyFather(true)
        // applied before its fill. A response without a record clears the field, so update later
        // writes null.
        if(controlResponse.getRecordResponse() != null) {
            if(this.recordResponse == null) {
                this.recordResponse=new RecordViewBean();
            }
            this.recordResponse.setHasAlreadyFather(true);
            recordResponse.fill(controlResponse.getRecordResponse());
        } else {
            this.recordResponse = null;
        }
        this.instance = controlResponse.getInstance();

        // Widget links are read only when a widget component exists, so a widget without a
        // component is not recorded. With no component, both UUID fields keep their earlier
        // values.
        if (controlResponse.getWidgetComponent() != null) {
            widgetComponentUUID = controlResponse.getWidgetComponent().getUuid();
            if (controlResponse.getWidget() != null) {
                widgetUUID = controlResponse.getWidget().getUuid();
            }
        }
    }

    public ControlResponse create() throws PlatformException {
        // The base create makes the entity with newInstance, stamps the uuid and calls this
        // class's update, so all answer fields are already copied when the control is handled
        // below.
        ControlResponse controlResponse = super.create();
        // Three cases. A control bean with an idOnTablet, and no control on the entity, loads the
        // control through ControlDAO. No control bean sets the control to null. A control bean
        // without an id, or an entity that already has a control, is left unchanged.
        if (this.control != null && this.control.getIdOnTablet() != null && controlResponse.getControl() == null) {
            controlResponse.setControl(ControlDAO.getInstance().findById(this.control.getIdOnTablet()));
        } else if(this.control == null) {
            controlResponse.setControl(null);
        }

        return controlResponse;
    }

    public ControlResponse update(ControlResponse object) throws PlatformException {
        // The base update sets idOnTablet first; every field below is then overwritten, so a null
        // held by the bean clears the matching field on the entity.
        object =  super.update(object);
        object.setTextResponse(this.textResponse);
        object.setJsonResponse(this.jsonResponse);
        object.setDateResponse(this.dateResponse);
        object.setNumResponse(this.numResponse);
        object.setBoolResponse(this.boolResponse);
        object.setNAResponse(this.naResponse);
        object.setTypeResponse(this.typeResponse);
        object.setSurface(this.surface);
        object.setSection(section);
        object.setControlElement(this.controlElement);
        // The file entity comes from this.file.create() on each update; without a file bean the
        // entity's file is cleared.
        if(this.file != null) {
            object.setFile(this.file.create());
        } else {
            object.setFile(null);
        }
        object.setIngredientResponse(this.ingredientResponse);
        object.setFilter(this.filter);
        object.setElementType(this.elementType);
        object.setElement(this.element);
        object.setFeedstock(this.feedstock);
        object.setMeals(this.meals);
        object.setZone(zone);
        object.setResidual(this.residual);
        object.setFrequence(this.frequence);
        object.setThing(this.thing);
        object.setRecipe(this.recipe);
        object.setSupplier(this.supplier);
        object.setIngredientResponse(this.ingredientResponse);

        // The nested record is built the same way, through RecordViewBean.create.
        if(this.recordResponse != null) {
            object.setRecordResponse(this.recordResponse.create());
        } else {
            object.setRecordResponse(null);
        }
        object.setInstance(instance);

        // Without a widget component UUID, the entity's widget component and widget are left as
        // they were.
        if(widgetComponentUUID != null) {
            object.setWidgetComponent(WidgetComponentDAO.getInstance().findByUuid(widgetComponentUUID));
            if(widgetUUID != null) {
                boolean found = false;
                // The widget is first sought among the component's own widgets by UUID, and the
                // first match wins; only when none matches is it loaded through WidgetDAO. For
                // example, with widgetUUID w2 and component widgets w1 and w2, w2 is taken from
                // the list with no DAO lookup.
                for (Widget widget : object.getWidgetComponent().getWidgets()) {
                    if (widget.getUuid().equals(widgetUUID)) {
                        object.setWidget(widget);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    object.setWidget(WidgetDAO.getInstance().findByUuid(widgetUUID));
                }
            }
        }

        return object;
    }

    @Override
    protected ControlResponse newInstance() throws PlatformException {
        return new ControlResponse();
    }

    public String getTextResponse() {
        return textResponse;
    }

    public void setTextResponse(String textResponse) {
        this.textResponse = textResponse;
    }
    public String getJsonResponse() {
        return jsonResponse;
    }

    public void setJsonResponse(String jsonResponse) {
        this.jsonResponse = jsonResponse;
    }
    public Date getDateResponse() {
        return dateResponse;
    }

    public void setDateResponse(Date dateResponse) {
        this.dateResponse = dateResponse;
    }

    public Float getNumResponse() {
        return numResponse;
    }

    public void setNumResponse(Float numResponse) {
        this.numResponse = numResponse;
    }

    public Boolean getBoolResponse() {
        return boolResponse;
    }

    public void setBoolResponse(Boolean boolResponse) {
        this.boolResponse = boolResponse;
    }

    public Surface getSurface() {
        return surface;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    public TypeResponse getTypeResponse() {
        return typeResponse;
    }

    public void setTypeResponse(TypeResponse typeResponse) {
        this.typeResponse = typeResponse;
    }

    public FileViewBean getFile() {
        return file;
    }

    public void setFile(FileViewBean file) {
        this.file = file;
    }

    public ControlElement getControlElement() {
        return controlElement;
    }

    public void setControlElement(ControlElement controlElement) {
        this.controlElement = controlElement;
    }

    public RecordViewBean getRecordResponse() {
        return recordResponse;
    }

    public void setRecordResponse(RecordViewBean recordResponse) {
        this.recordResponse = recordResponse;
    }

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public EnumElementList getElementType() {
        return elementType;
    }

    public void setElementType(EnumElementList elementType) {
        this.elementType = elementType;
    }

    public ControlViewBean getControl() {
        return control;
    }

    public void setControl(ControlViewBean control) {
        this.control = control;
    }

    public Ingredient getIngredientResponse() {
        return ingredientResponse;
    }

    public void setIngredientResponse(Ingredient ingredientResponse) {
        this.ingredientResponse = ingredientResponse;
    }

    public Feedstock getFeedstock() {
        return feedstock;
    }

    public void setFeedstock(Feedstock feedstock) {
        this.feedstock = feedstock;
    }

    public Meals getMeals() {
        return meals;
    }

    public void setMeals(Meals meals) {
        this.meals = meals;
    }

    public Zone getZone() {
        return zone;
    }

    public void setZone(Zone zone) {
        this.zone = zone;
    }

    public Residual getResidual() {
        return residual;
    }

    public void setResidual(Residual residual) {
        this.residual = residual;
    }

    public Frequence getFrequence() {
        return frequence;
    }

    public void setFrequence(Frequence frequence) {
        this.frequence = frequence;
    }

    public Thing getThing() {
        return thing;
    }

    public void setThing(Thing thing) {
        this.thing = thing;
    }

    public Recipe getRecipe() {
        return recipe;
    }

    public void setRecipe(Recipe recipe) {
        this.recipe = recipe;
    }


    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    public Element getElement() {
        return element;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    public EnumTypeResponse getEnumTypeResponse() {
        return enumTypeResponse;
    }

    public void setEnumTypeResponse(EnumTypeResponse enumTypeResponse) {
        this.enumTypeResponse = enumTypeResponse;
    }

    /**
     * Maps a list kind to the linked entity field that holds it. Null gives the generic element,
     * and the three zone kinds share the single zone field, so ZONE_MOBILE and ZONE_STANDARD both
     * return zone. Any value without a case here returns null.
     */
    public AbstractAuditedDataComponentEntity getJoinedElement(EnumElementList elementList){
        AbstractAuditedDataComponentEntity ent=null;
        if(elementList==null){
            ent=element;
        }else {
            switch (elementList) {
                case FEEDSTOCK:
                    ent = feedstock;
                    break;
                case MEALS:
                    ent = meals;
                    break;
                case ZONE_STANDARD:
                case ZONE_STOCKAGE:
                case ZONE_MOBILE:
                    ent = zone;
                    break;
                case RESIDUAL:
                    ent = residual;
                    break;
                case FREQUENCE:
                    ent = frequence;
                    break;
                case THING:
                    ent = thing;
                    break;
                case RECIPE:
                    ent = recipe;
                    break;
                case SUPPLIER:
                    ent = supplier;
                    break;
            }
        }
        return ent;
    }

    public Instance getInstance() {
        return instance;
    }

    public void setInstance(Instance instance) {
        this.instance = instance;
    }

    public String getWidgetComponentUUID() {
        return widgetComponentUUID;
    }

    public String getWidgetUUID() {
        return widgetUUID;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public Boolean getNaResponse() {
        return naResponse;
    }

    public void setNaResponse(Boolean naResponse) {
        this.naResponse = naResponse;
    }

    /**
     * Clears the same field that getJoinedElement returns for the same argument; for example,
     * RECIPE clears recipe. Values without a case change nothing.
     */
    public void deleteJonElement(EnumElementList elementList ){
        if(elementList==null){
           element=null;
        }else {
            switch (elementList) {
                case FEEDSTOCK:
                    feedstock = null;
                    break;
                case MEALS:
                    meals = null;
                    break;
                case ZONE_STANDARD:
                case ZONE_STOCKAGE:
                case ZONE_MOBILE:
                    zone = null;
                    break;
                case RESIDUAL:
                    residual = null;
                    break;
                case FREQUENCE:
                    frequence = null;
                    break;
                case THING:
                    thing = null;
                    break;
                case RECIPE:
                    recipe = null;
                    break;
                case SUPPLIER:
                    supplier = null;
                    break;
                default:
                    break;
            }
        }
    }
}
