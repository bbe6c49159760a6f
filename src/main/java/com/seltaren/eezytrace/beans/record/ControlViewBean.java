/*
 * Carries one control of a record between the screens and the persisted Control entity, keeping
 * its texts, limits, tolerances, timings, print settings, formula data, responses and widget
 * components in plain fields. A bean is started either from a TypeControl template or empty, then
 * loaded from a stored Control with fill. Later update writes the fields back onto a Control, and
 * create also resolves the owning record by id. Responses and widget components are matched to
 * their entity counterparts by UUID in both directions. Only the id and the TypeControl go through
 * a Parcel.
 */
package com.seltaren.eezytrace.beans.record;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltaren.eezytrace.beans.viewbeans.data.widget.WidgetComponentViewBean;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.record.EnumRecordVersion;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.common.ControlState;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.filter.FilterList;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.widget.TypeWidgetComponent;
import com.seltaren.eezytrace.models.widget.WidgetComponent;
import com.seltaren.eezytrace.mvp.viewbeans.filter.FilterListViewBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

public class ControlViewBean extends AbstractViewDataBean<Control> implements Parcelable {

    private static final Logger mLogger = Logger.getLogger(ControlViewBean.class);

    /**
     * Template the control was built from; fill, update and both constructors that take it read it
     * without a null check, so it must be set before fill or update runs.
     */
    private TypeControl typeControl;

    private String title;
    private String description;

    private String subtitle;
    private ControlState state;

    private Date creationDate;
    private Date endDate;

    private User user;

    private Double maxValue;
    private Double minValue;

    private Double maxTolerance;
    private Double minTolerance;

    private Long toleranceControlTime;
    private Long controlTime;
    private Long warningTime;

    private boolean visibleInHistory;
    private boolean tagVisibleInHistory;

    private Integer position;

    private EnumConformityLevel conformityLevel;

    private EnumPhaseTypeControl phase;

    private boolean main;

    private ElementList elementList;
    /**
     * Built from the TypeControl's filter list, not from the control's own filterList, so it
     * follows the template even after fill loads a Control.
     */
    private FilterListViewBean mFilterListViewBean;

    private FilterList filterList;

    private boolean showAllElement;

    /**
     * Starts as an empty list; setControlResponses can replace it with null, which fill then turns
     * back into an empty list and update treats as empty.
     */
    private List<ControlResponseViewBean> controlResponses = new ArrayList<>();

    /**
     * Holds the owning record's idOnTablet rather than the record itself; create turns it back
     * into a Record through RecordDAO.
     */
    private Integer record;

    private String code;
    private String initExpression;

    private EnumFormat format;
    private String jsonParam;

    private boolean mandatory;
    private boolean printable;
    private String printableName;
    private boolean printExtraData;
    private boolean printDayLetter;

    private String formula;
    private String result;
    private String comparison;

    /**
     * Stays null unless the template constructor finds active widget components or fill runs; fill
     * replaces null with an empty list.
     */
    private List<WidgetComponentViewBean> widgetComponentViewBeans;

    /**
     * Only a UI flag read and written through its getter and setter; nothing in fill, update or
     * the Parcel touches it.
     */
    private boolean onFilterFragment = false;

    /**
     * Set from the record's creation version in fill and left at 0 when the Control has no record;
     * it decides whether the print, formula and mandatory fallbacks to the template apply.
     */
    private int recordVersion;

    /**
     * Stamps creationDate with the current time, so a new control gets a date even before any
     * Control is loaded.
     */
    public ControlViewBean() {
        creationDate = new GregorianCalendar().getTime();
        onFilterFragment = false;
    }

    /**
     * Reads the same layout writeToParcel writes: first the id int, then the TypeControl. Every
     * other field keeps its Java default, and creationDate stays null because this() is not
     * called.
     */
    public ControlViewBean(final Parcel in) {

        int id = in.readInt();

        // writeToParcel writes -1 when idOnTablet was null, so -1 is mapped back to leaving
        // idOnTablet unset.
        if (id != -1) {
            idOnTablet = id;
        }

        this.typeControl = in.readParcelable(TypeControl.class.getClassLoader());
    }

    /**
     * Builds a new control from its template by copying the template's settings into this bean,
     * with creationDate set by this(). The record id is only stored here and is resolved in
     * create.
     */
    public ControlViewBean(final TypeControl typeControl, final Integer record) {

        this();

        this.typeControl = typeControl;
        this.record = record;

        this.title = typeControl.getName();
        this.subtitle = typeControl.getSubtitle();
        this.description = typeControl.getDescription();
        this.position = typeControl.getPosition();
        this.minValue = typeControl.getMinValue();
        this.maxValue = typeControl.getMaxValue();
        this.maxTolerance = typeControl.getMaxTolerance();
        this.minTolerance = typeControl.getMinTolerance();
        this.controlTime = typeControl.getControlTime();
        this.warningTime = typeControl.getWarningTime();
        this.visibleInHistory = typeControl.getVisibleInHistory();
        this.conformityLevel = typeControl.getConformityLevel();
        this.phase = typeControl.getPhase();
        this.elementList = typeControl.getElementList();
        // The filter view bean is built only when the template has a filter list; otherwise
        // mFilterListViewBean stays null.
        if (typeControl.getFilterList() != null) {
            FilterListViewBean filterListViewBean = new FilterListViewBean();
            filterListViewBean.fill(typeControl.getFilterList());
            this.mFilterListViewBean = filterListViewBean;
        }
        this.filterList = typeControl.getFilterList();
        this.showAllElement = typeControl.isShowAllElement();
        this.main = typeControl.isMain();
        this.code = typeControl.getCode();
        this.initExpression = typeControl.getInitExpression();
        this.toleranceControlTime = typeControl.getToleranceControlTime();
        this.format = typeControl.getFormat();
        this.jsonParam = typeControl.getJsonParam();
        this.mandatory = typeControl.isMandatory();
        this.printable = typeControl.isPrintable();
        this.printableName = typeControl.getPrintableName();
        this.printExtraData = typeControl.isPrintExtraData();
        this.printDayLetter = typeControl.isPrintDayLetter();
        this.formula = typeControl.getFormula();
        this.result = typeControl.getResult();
        this.comparison = typeControl.getComparison();
        this.tagVisibleInHistory = typeControl.getTagVisibleInHistory();

        // Widget beans are made only for CUSTOM_WIDGET controls, and only from active template
        // components. For a template with three components of which one is inactive, the list gets
        // two beans; any other format leaves the list null.
        if (this.format == EnumFormat.CUSTOM_WIDGET) {
            if (!typeControl.getTypeWidgetComponents().isEmpty()) {
                this.widgetComponentViewBeans = new ArrayList<>();
                for (final TypeWidgetComponent widgetComponent : typeControl.getTypeWidgetComponents()) {
                    if (widgetComponent.isActive()) {
                        this.widgetComponentViewBeans.add(new WidgetComponentViewBean(widgetComponent));
                    }
                }
            }
        }
    }

    /**
     * Supplies the empty Control that the base class presumably fills when creating a new entity.
     */
    @Override
    protected Control newInstance() throws PlatformException {
        return new Control();
    }

    /**
     * Loads this bean from a stored Control, overwriting the plain fields and merging responses
     * and widget components by UUID so existing child beans keep their identity. Several settings
     * fall back to the template for old records.
     */
    @Override
    public void fill(final Control control) {
        super.fill(control);
        this.title = control.getTitle();
        this.subtitle = control.getSubtitle();
        this.description = control.getDescription();
        // Without a record, record keeps its earlier value and recordVersion stays 0.
        if (control.getRecord() != null) {
            this.record = control.getRecord().getIdOnTablet();
            this.recordVersion = control.getRecord().getRecordCreationVersion();
        }
        this.typeControl = control.getTypeControl();
        this.user = control.getUser();
        this.state = control.getState();
        this.creationDate = control.getCreationDate();
        this.endDate = control.getEndDate();
        this.maxValue = control.getMaxValue();
        this.minValue = control.getMinValue();
        this.maxTolerance = control.getMaxTolerance();
        this.minTolerance = control.getMinTolerance();
        this.toleranceControlTime = control.getToleranceControlTime();
        this.controlTime = control.getControlTime();
        this.warningTime = control.getWarningTime();
        this.visibleInHistory = control.getVisibleInHistory();
        this.tagVisibleInHistory = control.getTagVisibleInHistory();
        this.position = control.getPosition();
        this.conformityLevel = control.getConformityLevel();
        this.phase = control.getPhase();
        // Guards against a null list set through setControlResponses before the clear or merge
        // below.
        if (this.controlResponses == null) {
            this.controlResponses = new ArrayList<>();
        }

        if (control.getResponses() == null || control.getResponses().isEmpty()) {
            this.controlResponses.clear();
        } else {
            // Rebuilds the list in the Control's order, reusing a bean whose UUID matches and
            // creating a new one linked to this bean otherwise. With beans A and B and Control
            // responses B and C, the result is B reused and refilled, then a new C; A is dropped.
            List<ControlResponseViewBean> controlResponseViewBeansTemp = new ArrayList<>();

            for (ControlResponse controlResponse : control.getResponses()) {

                boolean isControlResponsePresent = false;

                for (ControlResponseViewBean controlResponseViewBean : this.controlResponses) {

                    if (controlResponse.getUuid().compareTo(controlResponseViewBean.getUuid()) == 0) {
                        controlResponseViewBean.fill(controlResponse);
                        controlResponseViewBeansTemp.add(controlResponseViewBean);
                        isControlResponsePresent = true;
                        break;
                    }
                }

                if (!isControlResponsePresent) {
                    ControlResponseViewBean controlResponseViewBean = new ControlResponseViewBean();
                    controlResponseViewBean.fill(controlResponse);
                    controlResponseViewBean.setControl(this);
                    controlResponseViewBeansTemp.add(controlResponseViewBean);
                }

            }

            this.controlResponses = controlResponseViewBeansTemp;
        }

        this.elementList = control.getElementList();
        this.filterList = control.getFilterList();

        // The filter view bean is refreshed from the template, reused if it exists, and left
        // untouched when the template has no filter list.
        if (this.typeControl.getFilterList() != null) {

            if (mFilterListViewBean == null) {
                mFilterListViewBean = new FilterListViewBean();
            }

            mFilterListViewBean.fill(this.typeControl.getFilterList());
        }

        this.showAllElement = control.isShowAllElement();
        this.main = control.isMain();
        this.code = control.getCode();
        this.initExpression = control.getInitExpression();
        this.format = control.getFormat();

        // jsonParam is taken from the template, not the Control, and only when the template has
        // one; otherwise the bean keeps its current value.
        if (this.typeControl.getJsonParam() != null) {
            this.jsonParam = this.typeControl.getJsonParam();
        }

        // A null value on the Control means the setting was not stored on it. For records that
        // isBeforeVersion_3 accepts, the template value is used; for newer records the bean keeps
        // whatever it already held. The same rule repeats for each print and formula field below.
        if (control.getMandatory() != null) {
            this.mandatory = control.getMandatory();
        } else if (EnumRecordVersion.isBeforeVersion_3(this.recordVersion)) {
            this.mandatory = this.typeControl.isMandatory();
        }

        if (control.getPrintable() != null) {
            this.printable = control.getPrintable();
        } else if (EnumRecordVersion.isBeforeVersion_3(this.recordVersion)) {
            this.printable = this.typeControl.isPrintable();
        }

        if (control.getPrintableName() != null) {
            this.printableName = control.getPrintableName();
        } else if (EnumRecordVersion.isBeforeVersion_3(this.recordVersion)) {
            this.printableName = this.typeControl.getPrintableName();
        }

        if (control.getPrintExtraData() != null) {
            this.printExtraData = control.getPrintExtraData();
        } else if (EnumRecordVersion.isBeforeVersion_3(this.recordVersion)) {
            this.printExtraData = this.typeControl.isPrintExtraData();
        }

        if (control.getPrintDayLetter() != null) {
            this.printDayLetter = control.getPrintDayLetter();
        } else if (EnumRecordVersion.isBeforeVersion_3(this.recordVersion)) {
            this.printDayLetter = this.typeControl.isPrintDayLetter();
        }

        if (control.getFormula() != null) {
            this.formula = control.getFormula();
        } else if (EnumRecordVersion.isBeforeVersion_3(this.recordVersion)) {
            this.formula = this.typeControl.getFormula();
        }

        if (control.getResult() != null) {
            this.result = control.getResult();
        } else if (EnumRecordVersion.isBeforeVersion_3(this.recordVersion)) {
            this.result = this.typeControl.getResult();
        }

        if (control.getComparison() != null) {
            this.comparison = control.getComparison();
        } else if (EnumRecordVersion.isBeforeVersion_3(this.recordVersion)) {
            this.comparison = this.typeControl.getComparison();
        }

        // Guards the widget list, which is null after the template constructor when there are no
        // active widget components.
        if (this.widgetComponentViewBeans == null) {
            this.widgetComponentViewBeans = new ArrayList<>();
        }

        // An empty or null Control list clears the beans. Otherwise beans with a matching UUID are
        // refilled in place and unknown components are appended, but beans absent from the Control
        // are kept. For beans X and Y and components Y and Z, the list ends as X, Y, Z. New beans
        // are not given a back link to this bean.
        if (control.getWidgetComponents() == null || control.getWidgetComponents().isEmpty()) {
            this.widgetComponentViewBeans.clear();
        } else {
            for (final WidgetComponent widgetComponent : control.getWidgetComponents()) {

                boolean isWidgetComponentPresent = false;

                for (final WidgetComponentViewBean widgetComponentViewBean : this.widgetComponentViewBeans) {

                    if (widgetComponent.getUuid().compareTo(widgetComponentViewBean.getUuid()) == 0) {
                        widgetComponentViewBean.fill(widgetComponent);
                        isWidgetComponentPresent = true;
                        break;
                    }
                }

                if (!isWidgetComponentPresent) {
                    final WidgetComponentViewBean widgetComponentViewBean = new WidgetComponentViewBean(widgetComponent);
                    this.widgetComponentViewBeans.add(widgetComponentViewBean);
                }
            }
        }
    }

    /**
     * After the base class builds the Control, the record link is settled from the stored id: it
     * is looked up when the id is set and the Control has no record yet. It is cleared when the id
     * is null, and an existing record is kept when both are present.
     */
    @Override
    public Control create() throws PlatformException {
        Control control = super.create();
        if (this.record != null && control.getRecord() == null) {
            control.setRecord(RecordDAO.getInstance().findById(this.record));
        } else if (this.record == null) {
            control.setRecord(null);
        }
        return control;
    }

    /**
     * Writes every field back onto the given Control and syncs its responses and widget components
     * by UUID. Matching children are updated in place, and missing ones are created and attached
     * to the Control.
     */
    @Override
    public Control update(final Control control) throws PlatformException {
        Control controlTemp = super.update(control);
        controlTemp.setTitle(this.title);
        controlTemp.setSubtitle(this.subtitle);
        controlTemp.setDescription(this.description);
        controlTemp.setTypeControl(this.typeControl);
        controlTemp.setUser(this.user);
        controlTemp.setState(this.state);
        controlTemp.setCreationDate(this.creationDate);
        controlTemp.setEndDate(this.endDate);
        controlTemp.setMaxValue(this.maxValue);
        controlTemp.setMinValue(this.minValue);
        controlTemp.setMaxTolerance(this.maxTolerance);
        controlTemp.setMinTolerance(this.minTolerance);
        controlTemp.setToleranceControlTime(this.toleranceControlTime);
        controlTemp.setControlTime(this.controlTime);
        controlTemp.setWarningTime(this.warningTime);
        controlTemp.setVisibleInHistory(this.visibleInHistory);
        controlTemp.setPosition(this.position);
        controlTemp.setConformityLevel(this.conformityLevel);
        controlTemp.setPhase(this.phase);
        // Only non-null beans not marked deleted are written; a deleted bean's matching
        // ControlResponse is neither updated nor removed here. A null or empty bean list clears
        // all responses on the Control.
        if (this.controlResponses != null && !this.controlResponses.isEmpty()) {
            for (final ControlResponseViewBean controlResponseViewBean : this.controlResponses) {
                if (controlResponseViewBean != null && !controlResponseViewBean.isDeleted()) {
                    boolean isControlResponsePresent = false;
                    for (final ControlResponse controlResponse : controlTemp.getResponses()) {
                        if (controlResponse.getUuid().compareTo(controlResponseViewBean.getUuid()) == 0) {
                            controlResponseViewBean.update(controlResponse);
                            isControlResponsePresent = true;
                            break;
                        }
                    }
                    if (!isControlResponsePresent) {
                        ControlResponse controlResponse = controlResponseViewBean.create();
                        controlResponse.setControl(controlTemp);
                        controlTemp.getResponses().add(controlResponse);
                    }
                }
            }
        } else {
            controlTemp.getResponses().clear();
        }
        controlTemp.setElementList(elementList);
        controlTemp.setFilterList(filterList);
        controlTemp.setShowAllElement(showAllElement);
        controlTemp.setMain(main);
        controlTemp.setCode(code);
        controlTemp.setInitExpression(initExpression);
        controlTemp.setFormat(format);

        // Mirrors fill: jsonParam is written only when the template defines one, so a Control of a
        // template without it keeps its stored value.
        if (this.typeControl.getJsonParam() != null) {
            controlTemp.setJsonParam(this.jsonParam);
        }

        controlTemp.setMandatory(mandatory);
        controlTemp.setPrintable(printable);
        controlTemp.setPrintableName(printableName);
        controlTemp.setPrintExtraData(printExtraData);
        controlTemp.setPrintDayLetter(printDayLetter);
        controlTemp.setFormula(formula);
        controlTemp.setResult(result);
        controlTemp.setComparison(comparison);
        controlTemp.setTagVisibleInHistory(tagVisibleInHistory);

        // A null or empty widget list clears the Control's components. Otherwise matching
        // components are updated and new ones are created and linked to the Control, while
        // components with no bean are left in place.
        if (this.widgetComponentViewBeans == null || this.widgetComponentViewBeans.isEmpty()) {
            controlTemp.getWidgetComponents().clear();
        } else {
            for (final WidgetComponentViewBean widgetComponentViewBean : this.widgetComponentViewBeans) {
                boolean isWidgetComponentPresent = false;

                for (final WidgetComponent widgetComponent : controlTemp.getWidgetComponents()) {
                    if (widgetComponent.getUuid().compareTo(widgetComponentViewBean.getUuid()) == 0) {
                        widgetComponentViewBean.update(widgetComponent);
                        isWidgetComponentPresent = true;
                        break;
                    }
                }

                if (!isWidgetComponentPresent) {
                    WidgetComponent widgetComponent = widgetComponentViewBean.create();
                    widgetComponent.setControl(controlTemp);
                    controlTemp.getWidgetComponents().add(widgetComponent);
                }
            }
        }

        return controlTemp;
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

    public TypeControl getTypeControl() {
        return typeControl;
    }

    public void setTypeControl(TypeControl typeControl) {
        this.typeControl = typeControl;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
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

    public EnumConformityLevel getConformityLevel() {
        return conformityLevel;
    }

    public void setConformityLevel(EnumConformityLevel conformityLevel) {
        this.conformityLevel = conformityLevel;
    }

    public EnumPhaseTypeControl getPhase() {
        return phase;
    }

    public void setPhase(EnumPhaseTypeControl phase) {
        this.phase = phase;
    }

    public ElementList getElementList() {
        return elementList;
    }

    public void setElementList(ElementList elementList) {
        this.elementList = elementList;
    }

    public ControlState getState() {
        return state;
    }

    public void setState(ControlState state) {
        this.state = state;
    }

    public List<ControlResponseViewBean> getResponses() {
        return this.controlResponses;
    }

    public void setControlResponses(List<ControlResponseViewBean> controlResponses) {
        this.controlResponses = controlResponses;
    }

    public FilterList getFilterList() {
        return filterList;
    }

    public void setFilterList(FilterList filterList) {
        this.filterList = filterList;
    }

    public FilterListViewBean getFilterListViewBean() {
        return mFilterListViewBean;
    }

    public void setFilterListViewBean(FilterListViewBean filterListViewBean) {
        this.mFilterListViewBean = filterListViewBean;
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

    public Integer getRecord() {
        return record;
    }

    public void setRecord(Integer record) {
        this.record = record;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getToleranceControlTime() {
        return toleranceControlTime;
    }

    public void setToleranceControlTime(Long toleranceControlTime) {
        this.toleranceControlTime = toleranceControlTime;
    }

    public String getInitExpression() {
        return initExpression;
    }

    public void setInitExpression(String initExpression) {
        this.initExpression = initExpression;
    }

    public EnumFormat getFormat() {
        return format;
    }

    public void setFormat(EnumFormat format) {
        this.format = format;
    }

    public String getJsonParam() {
        return jsonParam;
    }

    public void setJsonParam(String jsonParam) {
        this.jsonParam = jsonParam;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isPrintable() {
        return printable;
    }

    public String getPrintableName() {
        return printableName;
    }

    public String getFormula() {
        return formula;
    }

    public String getResult() {
        return result;
    }

    public String getComparison() {
        return comparison;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This CREATOR rebuilds a ControlViewBean. The bean writes only an int id and a TypeControl,
     * so ControlViewBean(Parcel) has to read that same layout.
     */
    public static final Parcelable.Creator<ControlViewBean> CREATOR = new Parcelable.Creator<ControlViewBean>() {
        @Override
        public ControlViewBean createFromParcel(Parcel in) {
            return new ControlViewBean(in);
        }

        @Override
        public ControlViewBean[] newArray(int size) {
            return new ControlViewBean[size];
        }
    };

    /**
     * Writes only the id, using -1 for a missing one, and the TypeControl. That is all the Parcel
     * constructor reads back, so all other fields are lost across a Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.idOnTablet != null) {
            dest.writeInt(this.idOnTablet);
        } else {
            dest.writeInt(-1);
        }

        dest.writeParcelable(typeControl, flags);
    }

    /**
     * A control counts as finished when its state id equals the id of any state in
     * EnumControlState.getFinishedStates(). It reads state without a null check, so state must
     * already be set, as fill does from the Control.
     */
    public boolean isFinished() {
        EnumControlState[] states = EnumControlState.getFinishedStates();
        boolean isFinished = false;

        for (EnumControlState state : states) {
            if (this.state.getId() == state.getId()) {
                isFinished = true;
                break;
            }
        }
        return isFinished;
    }

    public boolean isOnFilterFragment() {
        return onFilterFragment;
    }

    public void setOnFilterFragment(boolean onFilterFragment) {
        this.onFilterFragment = onFilterFragment;
    }

    public List<WidgetComponentViewBean> getWidgetComponentViewBeans() {
        return this.widgetComponentViewBeans;
    }

    public boolean isPrintExtraData() {
        return printExtraData;
    }

    public void setPrintExtraData(boolean printExtraData) {
        this.printExtraData = printExtraData;
    }

    public boolean isPrintDayLetter() {
        return printDayLetter;
    }

    public void setPrintDayLetter(boolean printDayLetter) {
        this.printDayLetter = printDayLetter;
    }

    public boolean isTagVisibleInHistory() {
        return this.tagVisibleInHistory;
    }

    public void setTagVisibleInHistory(boolean tagVisibleInHistory) {
        this.tagVisibleInHistory = tagVisibleInHistory;
    }
}
