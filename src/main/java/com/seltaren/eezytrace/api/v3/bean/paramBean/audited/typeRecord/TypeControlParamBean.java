/*
 * Turns a TypeControl into plain values and applies most of them back. fill runs the inherited
 * fill, copies scalar fields directly, and stores format, phase and conformity level as enum
 * constant names and related objects as ids. update runs the inherited update, rebuilds the enums
 * with valueOf, resolves the controllable type record through TypeRecordDAO and copies the scalar
 * fields. The icon, typeRecord, controlElementList, elementList and filterList ids are read by
 * fill but not applied by update. newInstance supplies an empty TypeControl.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.typeRecord;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.util.Date;

public class TypeControlParamBean extends AbstractAuditedUpdateParamBean<TypeControl>
{
    /**
     * Copied across by both fill and update, as are the other scalar fields that have no comment
     * of their own.
     */
    private String  name;
    private String  subtitle;
    private String  description;
    private Date    creationDate;
    /**
     * Name of an EnumFormat constant. fill needs the entity to have a format, and update needs a
     * valid name.
     */
    private String  format;
    /**
     * Id of the icon. It is filled from the entity, and fill throws if the icon is missing, but
     * update does not apply it.
     */
    private Long    icon;
    private boolean mandatory;
    private boolean printable;
    /**
     * Wrapper type, so it can hold null when set through the setter. fill assigns it from the
     * entity's position.
     */
    private Integer position;
    private String  printableName;
    /**
     * Bounds and tolerances are Doubles passed to the entity unchanged in both directions, null
     * included.
     */
    private Double  minValue;
    private Double  maxValue;
    private Double  maxTolerance;
    private Double  minTolerance;
    /**
     * Id of the owning type record. fill needs it to be present, but update does not apply it.
     */
    private Long    typeRecord;
    /**
     * Optional id, left as it was when the entity has no such relation. update does not apply it.
     */
    private Long    controlElementList;
    private String  formula;
    private String  result;
    private String  comparison;
    /**
     * Time values held as Longs and copied both ways unchanged.
     */
    private Long    controlTime;
    private Long    toleranceControlTime;
    private Long    warningTime;
    private boolean visibleInHistory;
    /**
     * Optional EnumConformityLevel constant name. A null here makes update pass null to the
     * entity.
     */
    private String  conformityLevel;
    /**
     * Required EnumPhaseTypeControl constant name. fill reads it without a null check, and update
     * calls valueOf on it.
     */
    private String  phase;
    /**
     * Optional type record id. update looks it up through TypeRecordDAO and sets the result, not
     * the id.
     */
    private Long    typeRecordControllable;
    /**
     * Optional ids, like controlElementList: filled when present, never applied by update.
     */
    private Long    elementList;
    private Long    filterList;
    /**
     * Primitive flags read as false on a bean that was never filled.
     */
    private boolean showAllElement;
    private boolean main;
    private boolean magicFilter;
    private String  code;
    private String  initExpression;
    private String  jsonParam;
    private boolean printExtraData;
    private boolean printDayLetter;
    private boolean tagVisibleInHistory;

    @Override
    public void fill(TypeControl cachedEntity)
    {
        // The inherited fill runs first, then each field is read from the entity in turn.
        super.fill(cachedEntity);
        name = cachedEntity.getName();
        description = cachedEntity.getDescription();
        subtitle = cachedEntity.getSubtitle();
        creationDate = cachedEntity.getCreationDate();
        // format, icon, typeRecord and phase are dereferenced without null checks. If any is
        // missing, fill throws NullPointerException and the fields read before it stay set.
        format = cachedEntity.getFormat().name();
        icon = cachedEntity.getIcon().getId();
        mandatory = cachedEntity.isMandatory();
        printable = cachedEntity.isPrintable();
        position = cachedEntity.getPosition();
        printableName = cachedEntity.getPrintableName();
        minValue = cachedEntity.getMinValue();
        maxValue = cachedEntity.getMaxValue();
        maxTolerance = cachedEntity.getMaxTolerance();
        minTolerance = cachedEntity.getMinTolerance();

        // Optional relations are only assigned when present. When absent, the field keeps its
        // current value, which is null on a fresh bean.
        if (cachedEntity.getControlElementList() != null)
        {
            controlElementList = cachedEntity.getControlElementList().getId();
        }

        formula = cachedEntity.getFormula();
        result = cachedEntity.getResult();
        comparison = cachedEntity.getComparison();
        controlTime = cachedEntity.getControlTime();
        toleranceControlTime = cachedEntity.getToleranceControlTime();
        warningTime = cachedEntity.getWarningTime();
        visibleInHistory = cachedEntity.getVisibleInHistory();

        if (cachedEntity.getConformityLevel() != null)
        {
            conformityLevel = cachedEntity.getConformityLevel().name();
        }

        typeRecord = cachedEntity.getTypeRecord().getId();
        phase = cachedEntity.getPhase().name();

        if (cachedEntity.getTypeRecordControllable() != null)
        {
            typeRecordControllable = cachedEntity.getTypeRecordControllable().getId();
        }

        if (cachedEntity.getElementList() != null)
        {
            elementList = cachedEntity.getElementList().getId();
        }

        if (cachedEntity.getFilterList() != null)
        {
            filterList = cachedEntity.getFilterList().getId();
        }

        showAllElement = cachedEntity.isShowAllElement();
        main = cachedEntity.isMain();
        magicFilter = cachedEntity.isMagicFilter();
        code = cachedEntity.getCode();
        initExpression = cachedEntity.getInitExpression();
        jsonParam = cachedEntity.getJsonParam();
        printExtraData = cachedEntity.isPrintExtraData();
        printDayLetter = cachedEntity.isPrintDayLetter();
        tagVisibleInHistory = cachedEntity.getTagVisibleInHistory();
    }

    @Override
    public TypeControl update(TypeControl cachedEntity) throws PlatformException
    {
        // The inherited update runs first, and the entity it returns is the one modified and
        // returned here.
        cachedEntity = super.update(cachedEntity);

        cachedEntity.setName(name);
        cachedEntity.setDescription(description);
        cachedEntity.setSubtitle(subtitle);
        cachedEntity.setCreationDate(creationDate);
        // valueOf throws IllegalArgumentException for a name that matches no constant and
        // NullPointerException for null. The same holds for phase further down.
        cachedEntity.setFormat(EnumFormat.valueOf(format));
        cachedEntity.setMandatory(mandatory);
        cachedEntity.setPrintable(printable);
        cachedEntity.setPosition(position);
        cachedEntity.setPrintableName(printableName);
        cachedEntity.setMinValue(minValue);
        cachedEntity.setMaxValue(maxValue);
        cachedEntity.setMaxTolerance(maxTolerance);
        cachedEntity.setMinTolerance(minTolerance);
        cachedEntity.setFormula(formula);
        cachedEntity.setResult(result);
        cachedEntity.setComparison(comparison);
        cachedEntity.setControlTime(controlTime);
        cachedEntity.setToleranceControlTime(toleranceControlTime);
        cachedEntity.setWarningTime(warningTime);
        cachedEntity.setVisibleInHistory(visibleInHistory);

        // Unlike the optional enums of TypeActionParamBean, a null level is passed on explicitly
        // instead of skipping the setter. For example, a bean filled from an entity with no level
        // holds null, and update then calls setConformityLevel with null.
        if (conformityLevel != null)
        {
            cachedEntity.setConformityLevel(EnumConformityLevel.valueOf(conformityLevel));
        }
        else
        {
            cachedEntity.setConformityLevel(null);
        }

        // A non-null id is resolved to an entity through the TypeRecordDAO singleton. A null id
        // passes null to the setter.
        if (typeRecordControllable != null)
        {
            cachedEntity.setTypeRecordControllable(TypeRecordDAO.getInstance().findById(typeRecordControllable));
        }
        else
        {
            cachedEntity.setTypeRecordControllable(null);
        }

        // phase is not null-checked, so update throws NullPointerException if it was never set.
        cachedEntity.setPhase(EnumPhaseTypeControl.valueOf(phase));

        if (typeRecordControllable != null)
        {
            cachedEntity.setTypeRecordControllable(TypeRecordDAO.getInstance().findById(typeRecordControllable));
        }
        else
        {
            cachedEntity.setTypeRecordControllable(null);
        }

        // The remaining flags and strings are copied as they are, null strings included.
        cachedEntity.setShowAllElement(showAllElement);
        cachedEntity.setMain(main);
        cachedEntity.setMagicFilter(magicFilter);
        cachedEntity.setCode(code);
        cachedEntity.setInitExpression(initExpression);
        cachedEntity.setJsonParam(jsonParam);
        cachedEntity.setPrintExtraData(printExtraData);
        cachedEntity.setPrintDayLetter(printDayLetter);
        cachedEntity.setTagVisibleInHistory(tagVisibleInHistory);

        return cachedEntity;
    }

    @Override
    protected TypeControl newInstance() throws PlatformException
    {
        return new TypeControl();
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getSubtitle()
    {
        return subtitle;
    }

    public void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public Date getCreationDate()
    {
        return creationDate;
    }

    public void setCreationDate(Date creationDate)
    {
        this.creationDate = creationDate;
    }

    public String getFormat()
    {
        return format;
    }

    public void setFormat(String format)
    {
        // Must name an EnumFormat constant before update runs, or update throws.
        this.format = format;
    }

    public Long getIcon()
    {
        return icon;
    }

    public void setIcon(Long icon)
    {
        // Stored only; update does not apply it.
        this.icon = icon;
    }

    public boolean isMandatory()
    {
        return mandatory;
    }

    public void setMandatory(boolean mandatory)
    {
        this.mandatory = mandatory;
    }

    public boolean isPrintable()
    {
        return printable;
    }

    public void setPrintable(boolean printable)
    {
        this.printable = printable;
    }

    public Integer getPosition()
    {
        return position;
    }

    public void setPosition(Integer position)
    {
        this.position = position;
    }

    public String getPrintableName()
    {
        return printableName;
    }

    public void setPrintableName(String printableName)
    {
        this.printableName = printableName;
    }

    public Double getMinValue()
    {
        return minValue;
    }

    public void setMinValue(Double minValue)
    {
        this.minValue = minValue;
    }

    public Double getMaxValue()
    {
        return maxValue;
    }

    public void setMaxValue(Double maxValue)
    {
        this.maxValue = maxValue;
    }

    public Double getMaxTolerance()
    {
        return maxTolerance;
    }

    public void setMaxTolerance(Double maxTolerance)
    {
        this.maxTolerance = maxTolerance;
    }

    public Double getMinTolerance()
    {
        return minTolerance;
    }

    public void setMinTolerance(Double minTolerance)
    {
        this.minTolerance = minTolerance;
    }

    public Long getTypeRecord()
    {
        return typeRecord;
    }

    public void setTypeRecord(Long typeRecord)
    {
        // Stored only; update does not apply it.
        this.typeRecord = typeRecord;
    }

    public Long getControlElementList()
    {
        return controlElementList;
    }

    public void setControlElementList(Long controlElementList)
    {
        this.controlElementList = controlElementList;
    }

    public String getFormula()
    {
        return formula;
    }

    public void setFormula(String formula)
    {
        this.formula = formula;
    }

    public String getResult()
    {
        return result;
    }

    public void setResult(String result)
    {
        this.result = result;
    }

    public String getComparison()
    {
        return comparison;
    }

    public void setComparison(String comparison)
    {
        this.comparison = comparison;
    }

    public Long getControlTime()
    {
        return controlTime;
    }

    public void setControlTime(Long controlTime)
    {
        this.controlTime = controlTime;
    }

    public Long getToleranceControlTime()
    {
        return toleranceControlTime;
    }

    public void setToleranceControlTime(Long toleranceControlTime)
    {
        this.toleranceControlTime = toleranceControlTime;
    }

    public Long getWarningTime()
    {
        return warningTime;
    }

    public void setWarningTime(Long warningTime)
    {
        this.warningTime = warningTime;
    }

    public boolean isVisibleInHistory()
    {
        return visibleInHistory;
    }

    public void setVisibleInHistory(boolean visibleInHistory)
    {
        this.visibleInHistory = visibleInHistory;
    }

    public String getConformityLevel()
    {
        return conformityLevel;
    }

    public void setConformityLevel(String conformityLevel)
    {
        // Passing null makes update hand null to the entity's conformity level.
        this.conformityLevel = conformityLevel;
    }

    public String getPhase()
    {
        return phase;
    }

    public void setPhase(String phase)
    {
        // Must name an EnumPhaseTypeControl constant before update runs, or update throws.
        this.phase = phase;
    }

    public Long getTypeRecordControllable()
    {
        return typeRecordControllable;
    }

    public void setTypeRecordControllable(Long typeRecordControllable)
    {
        // update resolves this id through TypeRecordDAO, and null clears the link.
        this.typeRecordControllable = typeRecordControllable;
    }

    public Long getElementList()
    {
        return elementList;
    }

    public void setElementList(Long elementList)
    {
        // Stored only; update does not apply it.
        this.elementList = elementList;
    }

    public Long getFilterList()
    {
        return filterList;
    }

    public void setFilterList(Long filterList)
    {
        // Stored only; update does not apply it.
        this.filterList = filterList;
    }

    public boolean isShowAllElement()
    {
        return showAllElement;
    }

    public void setShowAllElement(boolean showAllElement)
    {
        this.showAllElement = showAllElement;
    }

    public boolean isMain()
    {
        return main;
    }

    public void setMain(boolean main)
    {
        this.main = main;
    }

    public boolean isMagicFilter()
    {
        return magicFilter;
    }

    public void setMagicFilter(boolean magicFilter)
    {
        this.magicFilter = magicFilter;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getInitExpression()
    {
        return initExpression;
    }

    public void setInitExpression(String initExpression)
    {
        this.initExpression = initExpression;
    }

    public String getJsonParam()
    {
        return jsonParam;
    }

    public void setJsonParam(String jsonParam)
    {
        this.jsonParam = jsonParam;
    }

    public boolean isPrintExtraData()
    {
        return printExtraData;
    }

    public void setPrintExtraData(boolean printExtraData)
    {
        this.printExtraData = printExtraData;
    }

    public boolean isPrintDayLetter()
    {
        return printDayLetter;
    }

    public void setPrintDayLetter(boolean printDayLetter)
    {
        this.printDayLetter = printDayLetter;
    }

    public boolean isTagVisibleInHistory()
    {
        return tagVisibleInHistory;
    }

    public void setTagVisibleInHistory(boolean tagVisibleInHistory)
    {
        this.tagVisibleInHistory = tagVisibleInHistory;
    }
}
