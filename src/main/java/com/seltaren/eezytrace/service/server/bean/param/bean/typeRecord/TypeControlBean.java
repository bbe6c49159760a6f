/*
 * Transfers a TypeControl between its model and a flat bean of strings, numbers, flags and ids.
 * fill copies the parent's audited fields, then each model value, writing enums as constant names
 * and linked entities as their ids. update writes the values back onto the object returned by the
 * parent's update, resolving names with valueOf and ids through the DAO singletons. Optional links
 * whose id is absent are set to null, so update mirrors the bean for those links. The static
 * CREATOR rebuilds TypeControl models from an Android Parcel.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.typeRecord;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.IconDAO;
import com.seltaren.eezytrace.database.dao.ctrlElement.ControlElementListDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListDAO;
import com.seltaren.eezytrace.database.dao.filter.FilterListDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

import java.util.Date;

/*
 *  Classe de transfert d'informations sur les TypeControl
 */
public class TypeControlBean extends AbstractAuditedBean<TypeControl> {

	private String name;
	private String description;
	private String subtitle;
	/**
	 * Name of an EnumFormat constant. fill and update both treat it as required.
	 */
	private String format;
	/**
	 * Id of the icon. The model must have an icon for fill to succeed.
	 */
	private Long icon;
	private boolean mandatory;
	private boolean printable;
	/**
	 * Boxed, so the bean can hold no position at all.
	 */
	private Integer position;
	private Date creationDate;
	private String printableName;
	/**
	 * Bounds and tolerances are boxed Doubles, so a missing value stays null and passes through
	 * unchanged in both directions.
	 */
	private Double minValue;
	private Double maxValue;
	private Double maxTolerance;
	private Double minTolerance;
	/**
	 * Id of the owning type record. Unlike the list links, it is required.
	 */
	private Long typeRecord;
	private Long controlElementList;
	private String formula;
	private String result;
	private String comparison;
	/**
	 * Time values are copied as Longs with no unit conversion in this class.
	 */
	private Long controlTime;
	private Long toleranceControlTime;
	private Long warningTime;
	private boolean visibleInHistory;
	/**
	 * Optional EnumConformityLevel name. Null means no level.
	 */
	private String conformityLevel;
	/**
	 * Name of an EnumPhaseTypeControl constant. fill and update both treat it as required.
	 */
	private String phase;
	private Long typeRecordControllable;
	private Long elementList;
	private Long filterList;
	private boolean showAllElement;
	private boolean main;
	private boolean magicFilter;
	private String code;
	private String initExpression;
    private String jsonParam;

	@Override
	public void fill(TypeControl model) throws PlatformException {
		super.fill(model);
		this.name = model.getName();
		this.description = model.getDescription();
		this.subtitle = model.getSubtitle();
		this.creationDate = model.getCreationDate();
		// Format, icon, type record and phase are read without null checks, so the model needs all
		// four or fill throws a NullPointerException.
		this.format = model.getFormat().name();
		this.icon = model.getIcon().getId();
		this.mandatory = model.isMandatory();
		this.printable = model.isPrintable();
		this.position = model.getPosition();
		this.printableName = model.getPrintableName();
		this.minValue = model.getMinValue();
		this.maxValue = model.getMaxValue();
		this.maxTolerance = model.getMaxTolerance();
		this.minTolerance = model.getMinTolerance();

		// An optional link is copied only when it is present. If it is absent, the field keeps its
		// earlier bean value, which is null on a new bean.
		if (model.getControlElementList() != null)
			this.controlElementList = model.getControlElementList().getId();
		this.formula = model.getFormula();
		this.result = model.getResult();
		this.comparison = model.getComparison();
		this.controlTime = model.getControlTime();
		this.toleranceControlTime = model.getToleranceControlTime();
		this.warningTime = model.getWarningTime();
		// visibleInHistory comes from a getter named get rather than is and is stored in a
		// primitive boolean.
		this.visibleInHistory = model.getVisibleInHistory();
		// An absent conformity level leaves the field unchanged, as with the optional links.
		if (model.getConformityLevel() != null)
			this.conformityLevel = model.getConformityLevel().name();
		this.typeRecord = model.getTypeRecord().getId();
		this.phase = model.getPhase().name();
		if (model.getTypeRecordControllable() != null)
			this.typeRecordControllable = model.getTypeRecordControllable().getId();
		if (model.getElementList() != null)
			this.elementList = model.getElementList().getId();
		if (model.getFilterList() != null)
			this.filterList = model.getFilterList().getId();
		this.showAllElement = model.isShowAllElement();
		this.main = model.isMain();
		this.magicFilter = model.isMagicFilter();
		this.code = model.getCode();
		this.initExpression = model.getInitExpression();
        this.jsonParam = model.getJsonParam();
	}

	@Override
	public TypeControl update(TypeControl model) throws PlatformException {
		TypeControl typeControl = super.update(model);
		typeControl.setName(name);
		typeControl.setDescription(description);
		typeControl.setSubtitle(subtitle);
		typeControl.setCreationDate(creationDate);
		// valueOf throws IllegalArgumentException for a name that matches no EnumFormat constant,
		// and NullPointerException for null.
		typeControl.setFormat(EnumFormat.valueOf(format));
		// The icon id is looked up without a null check, unlike the optional lists below.
		typeControl.setIcon(IconDAO.getInstance().findById(icon));
		typeControl.setMandatory(mandatory);
		typeControl.setPrintable(printable);
		typeControl.setPosition(position);
		typeControl.setPrintableName(printableName);
		typeControl.setMinValue(minValue);
		typeControl.setMaxValue(maxValue);
		typeControl.setMaxTolerance(maxTolerance);
		typeControl.setMinTolerance(minTolerance);
		// Each optional link follows the same rule. An id of 5 loads control element list 5, while
		// null removes the link from the model.
		if (controlElementList != null)
			typeControl.setControlElementList(ControlElementListDAO.getInstance().findById(controlElementList));
		else
			typeControl.setControlElementList(null);
		typeControl.setFormula(formula);
		typeControl.setResult(result);
		typeControl.setComparison(comparison);
		typeControl.setControlTime(controlTime);
		typeControl.setToleranceControlTime(toleranceControlTime);
		typeControl.setWarningTime(warningTime);
		typeControl.setVisibleInHistory(visibleInHistory);
		// A null level clears the model's level instead of keeping the old one.
		if (conformityLevel != null)
			typeControl.setConformityLevel(EnumConformityLevel.valueOf(conformityLevel));
		else
			typeControl.setConformityLevel(null);
		typeControl.setTypeRecord(TypeRecordDAO.getInstance().findById(typeRecord));
		// The phase is converted unconditionally, so a bean with no phase fails here.
		typeControl.setPhase(EnumPhaseTypeControl.valueOf(phase));
		// A controllable type record is resolved through the same DAO as the owning type record.
		if (typeRecordControllable != null)
			typeControl.setTypeRecordControllable(TypeRecordDAO.getInstance().findById(typeRecordControllable));
		else
			typeControl.setTypeRecordControllable(null);
		if (elementList != null)
			typeControl.setElementList(ElementListDAO.getInstance().findById(elementList));
		else
			typeControl.setElementList(null);
		// Filter lists follow the same present-or-cleared rule as the other optional links.
		if (filterList != null)
			typeControl.setFilterList(FilterListDAO.getInstance().findById(filterList));
		else
			typeControl.setFilterList(null);
		typeControl.setShowAllElement(showAllElement);
		typeControl.setMain(main);
		typeControl.setMagicFilter(magicFilter);
		typeControl.setCode(code);
		typeControl.setInitExpression(initExpression);
        typeControl.setJsonParam(jsonParam);

		return typeControl;
	}

	@Override
	protected TypeControl newInstance() throws PlatformException {
		return new TypeControl();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public Long getIcon() {
		return icon;
	}

	public void setIcon(Long icon) {
		this.icon = icon;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public boolean isPrintable() {
		return printable;
	}

	public void setPrintable(boolean printable) {
		this.printable = printable;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	public String getPrintableName() {
		return printableName;
	}

	public void setPrintableName(String printableName) {
		this.printableName = printableName;
	}

	public Double getMinValue() {
		return minValue;
	}

	public void setMinValue(Double minValue) {
		this.minValue = minValue;
	}

	public Double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(Double maxValue) {
		this.maxValue = maxValue;
	}

	public Double getMaxTolerance() {
		return maxTolerance;
	}

	public void setMaxTolerance(Double maxTolerance) {
		this.maxTolerance = maxTolerance;
	}

	public Double getMinTolerance() {
		return minTolerance;
	}

	public void setMinTolerance(Double minTolerance) {
		this.minTolerance = minTolerance;
	}

	public Long getTypeRecord() {
		return typeRecord;
	}

	public void setTypeRecord(Long typeRecord) {
		this.typeRecord = typeRecord;
	}

	public Long getControlElementList() {
		return controlElementList;
	}

	public void setControlElementList(Long controlElementList) {
		this.controlElementList = controlElementList;
	}

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getComparison() {
		return comparison;
	}

	public void setComparison(String comparison) {
		this.comparison = comparison;
	}

	public Long getControlTime() {
		return controlTime;
	}

	public void setControlTime(Long controlTime) {
		this.controlTime = controlTime;
	}

	public Long getToleranceControlTime() {
		return toleranceControlTime;
	}

	public void setToleranceControlTime(Long toleranceControlTime) {
		this.toleranceControlTime = toleranceControlTime;
	}

	public Long getWarningTime() {
		return warningTime;
	}

	public void setWarningTime(Long warningTime) {
		this.warningTime = warningTime;
	}

	public boolean isVisibleInHistory() {
		return visibleInHistory;
	}

	public void setVisibleInHistory(boolean visibleInHistory) {
		this.visibleInHistory = visibleInHistory;
	}

	public String getConformityLevel() {
		return conformityLevel;
	}

	public void setConformityLevel(String conformityLevel) {
		this.conformityLevel = conformityLevel;
	}

	public String getPhase() {
		return phase;
	}

	public void setPhase(String phase) {
		this.phase = phase;
	}

	public Long getTypeRecordControllable() {
		return typeRecordControllable;
	}

	public void setTypeRecordControllable(Long typeRecordControllable) {
		this.typeRecordControllable = typeRecordControllable;
	}

	public Long getElementList() {
		return elementList;
	}

	public void setElementList(Long elementList) {
		this.elementList = elementList;
	}

	public Long getFilterList() {
		return filterList;
	}

	public void setFilterList(Long filterList) {
		this.filterList = filterList;
	}

	public boolean isShowAllElement() {
		return showAllElement;
	}

	public void setShowAllElement(boolean showAllElement) {
		this.showAllElement = showAllElement;
	}

	public boolean isMain() {
		return main;
	}

	public void setMain(boolean main) {
		this.main = main;
	}

    public boolean isMagicFilter() {
		return magicFilter;
	}

	public void setMagicFilter(boolean magicFilter) {
		this.magicFilter = magicFilter;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getInitExpression() {
		return initExpression;
	}

	public void setInitExpression(String initExpression) {
		this.initExpression = initExpression;
	}

    public String getJsonParam() {
        return jsonParam;
    }

    public void setJsonParam(String jsonParam) {
        this.jsonParam = jsonParam;
    }

	/**
	 * Android Parcelable creator. createFromParcel delegates to the TypeControl(Parcel)
	 * constructor, and newArray allocates an array of the requested size whose slots are all null.
	 */
	public static final Parcelable.Creator<TypeControl> CREATOR = new Parcelable.Creator<TypeControl>() {
		@Override
		public TypeControl createFromParcel(Parcel in) {
			return new TypeControl(in);
		}

		@Override
		public TypeControl[] newArray(int size) {
			return new TypeControl[size];
		}
	};
}
