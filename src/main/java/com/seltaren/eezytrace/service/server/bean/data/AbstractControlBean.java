/*
 * Converts a Control entity into a bean of plain values and back. Linked records become ids, enums
 * become their names, and all other values are copied directly. fill requires a type control, a
 * state, a phase and a format on the entity; the user, conformity level, element list and filter
 * list are optional. update reverses this: it looks up each id through its DAO singleton and
 * rebuilds each enum with valueOf. Guarded optional values that are null are skipped in update,
 * which leaves the target entity's current value in place.
 */
package com.seltaren.eezytrace.service.server.bean.data;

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
    private Long typeControl;
    private Long user;
    /**
     * The state is kept as the control state's id, an Integer, unlike the Long ids of the other
     * linked records.
     */
    private Integer state;
    private Date creationDate;
    private Date endDate;
    private Double maxValue;
    private Double minValue;
    private Double maxTolerance;
    private Double minTolerance;
    private Long controlTime;
    private Long toleranceControlTime;
    private Long warningTime;
    private boolean visibleInHistory;
    private Integer position;
    /**
     * conformityLevel, phase and format hold enum constant names rather than ordinals, so update
     * depends on those names matching the constants.
     */
    private String conformityLevel;
    private String phase;
    private String title;
    private String subtitle;
    private String description;
    private Long elementList;
    private Long filterList;
    /**
     * These three flags are primitives and stay false until fill sets them.
     */
    private boolean main;
    private boolean showAllElement;
    private boolean magicFilter;
    private String code;
    /**
     * code and initExpression are plain strings, copied both ways without parsing.
     */
    private String initExpression;
    private String format;

    @Override
    public void fill(Control v) throws PlatformException {
        // The parent copies idOnServer and uuid only when they are non-null.
        super.fill(v);

        this.title = v.getTitle();
        this.subtitle = v.getSubtitle();
        this.description = v.getDescription();
        // This value is read without a null check, so a Control with no type control fails here
        // with a NullPointerException, as does one missing its state, phase or format further
        // down.
        this.typeControl = v.getTypeControl().getId();
        // Optional: a null user leaves the bean's user id as it was, which is null on a newly
        // built bean.
        if (v.getUser() != null) this.user = v.getUser().getId();
        this.state = v.getState().getId();
        this.creationDate = v.getCreationDate();
        this.endDate = v.getEndDate();
        this.maxValue = v.getMaxValue();
        this.minValue = v.getMinValue();
        this.maxTolerance = v.getMaxTolerance();
        this.minTolerance = v.getMinTolerance();
        this.controlTime = v.getControlTime();
        // Only a non-null toleranceControlTime is copied, so a null on the entity keeps any value
        // the bean already holds.
        if (v.getToleranceControlTime() != null) this.toleranceControlTime = v.getToleranceControlTime();
        this.warningTime = v.getWarningTime();
        this.visibleInHistory = v.getVisibleInHistory();
        // position is copied even when it is null; update then skips it.
        this.position = v.getPosition();
        // A null conformity level stays null in the bean instead of becoming a name string.
        if (v.getConformityLevel() != null) this.conformityLevel = v.getConformityLevel().name();
        this.phase = v.getPhase().name();
        if (v.getToleranceControlTime() != null) this.toleranceControlTime = v.getToleranceControlTime();
        if (v.getElementList() != null) this.elementList = v.getElementList().getId();
        if (v.getFilterList() != null) this.filterList = v.getFilterList().getId();
        this.showAllElement = v.isShowAllElement();
        this.main = v.isMain();
        this.magicFilter = v.isMagicFilter();
        this.code = v.getCode();
        this.initExpression = v.getInitExpression();
        // format is read last; if this throws, the bean is left partly filled with the fields
        // copied so far.
        this.format = v.getFormat().name();
    }

    @Override
    public Control update(Control e) throws PlatformException {
        // super.update sets idOnServer; create reaches this method with a fresh Control whose uuid
        // has already been set.
        e = super.update(e);
        e.setTitle(title);
        e.setSubtitle(subtitle);
        e.setDescription(description);
        // typeControl and state are resolved without a guard, so a null id goes straight to
        // findById, and whatever comes back is set on the entity.
        e.setTypeControl(TypeControlDAO.getInstance().findById(typeControl));
        if (user != null) e.setUser(UserDAO.getInstance().findById(user));
        e.setState(ControlStateDAO.getInstance().findById(state));
        e.setCreationDate(creationDate);
        e.setEndDate(endDate);
        // Bounds, times and texts are written even when null, so a null here clears the entity's
        // value.
        e.setMaxValue(maxValue);
        e.setMinValue(minValue);
        e.setMaxTolerance(maxTolerance);
        e.setMinTolerance(minTolerance);
        e.setControlTime(controlTime);
        // Null-guarded fields (toleranceControlTime, position, conformityLevel, elementList,
        // filterList and user) keep the entity's existing value when the bean's value is null. For
        // example, a bean whose filterList is null leaves an existing filter list on the entity.
        if (toleranceControlTime != null) e.setToleranceControlTime(toleranceControlTime);
        e.setWarningTime(warningTime);
        e.setVisibleInHistory(visibleInHistory);
        if (position != null) e.setPosition(position);
        // EnumConformityLevel.valueOf throws IllegalArgumentException when the stored name matches
        // no constant.
        if (conformityLevel != null) e.setConformityLevel(EnumConformityLevel.valueOf(conformityLevel));
        // phase and format have no null guard, so if either is left null, valueOf throws a
        // NullPointerException.
        e.setPhase(EnumPhaseTypeControl.valueOf(phase));
        if (elementList != null) e.setElementList(ElementListDAO.getInstance().findById(elementList));
        if (filterList != null) e.setFilterList(FilterListDAO.getInstance().findById(filterList));
        e.setShowAllElement(showAllElement);
        e.setMain(main);
        e.setMagicFilter(magicFilter);
        e.setCode(code);
        e.setInitExpression(initExpression);
        e.setFormat(EnumFormat.valueOf(format));

        return e;
    }

    @Override
    protected Control newInstance() throws PlatformException {
        return new Control();
    }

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

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

}
