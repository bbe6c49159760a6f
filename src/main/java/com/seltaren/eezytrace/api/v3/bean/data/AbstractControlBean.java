/*
 * Maps a Control record to a flat serializable bean and back for synchronization. fill lets the
 * parent copy the common fields, then stores related objects as their local ids (type, user,
 * state, element list, filter list) and enum values as constant names. update asks the parent for
 * the target model, then resolves those ids through the matching DAO singletons and the names
 * through valueOf. Type, state, phase and format are dereferenced without checks, so a Control
 * missing any of them makes fill throw a NullPointerException. User, conformity level, element
 * list, filter list and tolerance time are optional.
 */
package com.seltaren.eezytrace.api.v3.bean.data;

import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.core.UserDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListDAO;
import com.seltaren.eezytrace.database.dao.filter.FilterListDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.models.record.Control;

import java.util.Date;

public abstract class AbstractControlBean extends AbstractDataBean<Control> {
	/**
	 * Local id of the control type. fill reads getId(), not a server id, and update resolves it
	 * through TypeControlDAO.
	 */
	private Long typeControl;
	private Long user;
	/**
	 * Id of the control state, which update resolves through ControlStateDAO.
	 */
	private Integer state;
	private Date creationDate;
	private Date endDate;
	/**
	 * The numeric bounds and tolerances are boxed, so a null in the model stays null in the bean.
	 */
	private Double maxValue;
	private Double minValue;
	private Double maxTolerance;
	private Double minTolerance;
	private String comparison;
	private Long controlTime;
	private Long toleranceControlTime;
	private Long warningTime;
	private boolean visibleInHistory;
	private Integer position;
	/**
	 * conformityLevel, phase and format hold enum constant names so that the bean carries plain
	 * strings; update turns them back with valueOf.
	 */
	private String conformityLevel;
	private String phase;
	private String title;
	private String subtitle;
	private String description;
	private Long elementList;
	private Long filterList;
	private boolean main;
	private boolean showAllElement;
	private boolean magicFilter;
	private String code;
	private String initExpression;
	private String format;
	private Boolean mandatory;
	private Boolean printable;
	private String printableName;
	private String formula;
	private String result;
	private boolean tagVisibleInHistory;

	@Override
	public void fill(Control t) throws PlatformException {
		super.fill(t);
		title = t.getTitle();
		subtitle = t.getSubtitle();
		description = t.getDescription();
		// Required relation: a Control without a type control throws here, before any later field
		// is copied.
		typeControl = t.getTypeControl().getId();
		// The user is optional; without one, the bean's user id keeps whatever value it already
		// had.
		if (null != t.getUser())
			user = t.getUser().getId();
		state = t.getState().getId();
		creationDate = t.getCreationDate();
		endDate = t.getEndDate();
		maxValue = t.getMaxValue();
		minValue = t.getMinValue();
		maxTolerance = t.getMaxTolerance();
		minTolerance = t.getMinTolerance();
		controlTime = t.getControlTime();
		// The tolerance time is copied only when set, so a null source leaves the bean's current
		// value, which a reused bean may still hold from an earlier fill.
		if(t.getToleranceControlTime() != null) toleranceControlTime = t.getToleranceControlTime();
		warningTime = t.getWarningTime();
		visibleInHistory = t.getVisibleInHistory();
		position = t.getPosition();
		// A null conformity level leaves the field null, and update then skips it.
		if (null != t.getConformityLevel())
			conformityLevel = t.getConformityLevel().name();

		// phase, and format further down, have no null guard, so both are required.
		phase = t.getPhase().name();

		if(t.getToleranceControlTime() != null) toleranceControlTime = t.getToleranceControlTime();
		if (null != t.getElementList())
			elementList = t.getElementList().getId();
		if (null != t.getFilterList())
			filterList = t.getFilterList().getId();
		showAllElement = t.isShowAllElement();
		main = t.isMain();
		magicFilter = t.isMagicFilter();
		code = t.getCode();
		initExpression = t.getInitExpression();
		format = t.getFormat().name();
		mandatory = t.getMandatory();
		printable = t.getPrintable();
		printableName = t.getPrintableName();
		formula = t.getFormula();
		result = t.getResult();
		comparison = t.getComparison();
		tagVisibleInHistory = t.getTagVisibleInHistory();
	}

	@Override
	public Control update(Control t) throws PlatformException {
		// super.update provides the Control to write into; the lines below overwrite its fields
		// one by one.
		Control dlm = super.update(t);

		dlm.setTitle(title);
		dlm.setSubtitle(subtitle);
		dlm.setDescription(description);
		dlm.setTypeControl(TypeControlDAO.getInstance().findById(typeControl));
		if (null != user)
			dlm.setUser(UserDAO.getInstance().findById(user));
		// State is looked up every time, unlike user, so update needs a state id.
		dlm.setState(ControlStateDAO.getInstance().findById(state));
		dlm.setCreationDate(creationDate);
		dlm.setEndDate(endDate);
		dlm.setMaxValue(maxValue);
		dlm.setMinValue(minValue);
		dlm.setMaxTolerance(maxTolerance);
		dlm.setMinTolerance(minTolerance);
		dlm.setControlTime(controlTime);
		// A null tolerance time leaves the model's existing value in place instead of clearing it.
		if(toleranceControlTime != null) dlm.setToleranceControlTime(toleranceControlTime);
		dlm.setWarningTime(warningTime);
		dlm.setVisibleInHistory(visibleInHistory);
		// Likewise, a null position is not written, so the model keeps its own.
		if (null != position) {
			dlm.setPosition(position);
		}
		if (null != conformityLevel) {
			// valueOf needs an exact constant name; any other string throws
			// IllegalArgumentException.
			dlm.setConformityLevel(EnumConformityLevel.valueOf(conformityLevel));
		}
		// phase and format are rebuilt without a null check, so update needs both names set, for
		// example by an earlier fill.
		dlm.setPhase(EnumPhaseTypeControl.valueOf(phase));
		// The element list and filter list are looked up by id only when present; when absent, the
		// model keeps its previous list.
		if (null != elementList)
			dlm.setElementList(ElementListDAO.getInstance().findById(elementList));
		if (null != filterList)
			dlm.setFilterList(FilterListDAO.getInstance().findById(filterList));
		dlm.setShowAllElement(showAllElement);
		dlm.setMain(main);
		dlm.setMagicFilter(magicFilter);
		dlm.setCode(code);
		dlm.setInitExpression(initExpression);
		dlm.setFormat(EnumFormat.valueOf(format));
		dlm.setMandatory(mandatory);
		dlm.setPrintable(printable);
		dlm.setPrintableName(printableName);

		dlm.setFormula(formula);
		dlm.setResult(result);
		dlm.setComparison(comparison);
		dlm.setTagVisibleInHistory(tagVisibleInHistory);
		return dlm;
	}

	@Override
	protected Control newInstance() throws PlatformException {
		return new Control();
	}

	/**
	 * The getters and setters expose each flattened value. The setters do no checking, so a wrong
	 * enum name or an unknown id only shows up when update runs.
	 */
	public Long getTypeControl() {
		return typeControl;
	}

	public void setTypeControl(Long typeControl) {
		this.typeControl = typeControl;
	}

	public Long getUser() {
		return user;
	}

	public void setUser(Long user) {
		this.user = user;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(Double maxValue) {
		this.maxValue = maxValue;
	}

	public Double getMinValue() {
		return minValue;
	}

	public void setMinValue(Double minValue) {
		this.minValue = minValue;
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

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public boolean isMain() {
		return main;
	}

	public void setMain(boolean main) {
		this.main = main;
	}

	public boolean isShowAllElement() {
		return showAllElement;
	}

	public void setShowAllElement(boolean showAllElement) {
		this.showAllElement = showAllElement;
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

	/**
	 * Must be an EnumFormat constant name for update to succeed.
	 */
	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public Boolean getMandatory() {
		return mandatory;
	}

	public void setMandatory(Boolean mandatory) {
		this.mandatory = mandatory;
	}

	public Boolean getPrintable() {
		return printable;
	}

	public void setPrintable(Boolean printable) {
		this.printable = printable;
	}

	public String getPrintableName() {
		return printableName;
	}

	public void setPrintableName(String printableName) {
		this.printableName = printableName;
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

	/**
	 * One-line accessors for the tag history flag, which fill and update copy as-is.
	 */
	public boolean isTagVisibleInHistory() { return tagVisibleInHistory; }

	public void setTagVisibleInHistory(boolean tagVisibleInHistory) { this.tagVisibleInHistory = tagVisibleInHistory; }
}
