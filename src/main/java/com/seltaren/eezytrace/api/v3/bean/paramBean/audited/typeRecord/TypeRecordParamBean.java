/*
 * Carries a record type's settings between the TypeRecord entity and a bean made of strings, ids,
 * flags and a date. fill copies the entity into the bean, turning linked objects into ids and the
 * format enum into its constant name. update runs the parent's update first, then writes the
 * editable fields back, and loads the origin through the TypeRecordDAO singleton. update sets
 * neither icon nor processus, so those two ids flow only from entity to bean.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.typeRecord;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.enums.EnumTypeRecordFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

import java.util.Date;

public class TypeRecordParamBean extends AbstractAuditedUpdateParamBean<TypeRecord> {

    private String name;
    private String displayName;
    private String description;
    private Long icon;
    private boolean showSummary;
    private boolean printable;
    private Date creationDate;
    private boolean anomalySheet;
    private Long processus;
    private Integer position;
    private boolean showActionCorrectiveInTab;
    private String ncMessage;
    private boolean toValidateOnNC;
    /**
     * Name of an EnumTypeRecordFormat constant: written by fill with name() and parsed by update
     * with valueOf.
     */
    private String format;
    private Long category;
    /**
     * These flags are boxed, so a request body can leave them null. update turns a null
     * uniqueOpening or isMultiFormat into false.
     */
    private Boolean controllable;
    private Boolean uniqueOpening;
    private Boolean isMultiFormat;
    /**
     * Id of the TypeRecord used as origin. Null means no origin, and update then clears the link.
     */
    private Long origin;

    @Override
    public void fill(TypeRecord element) {
        super.fill(element);
        this.name = element.getName();
        this.displayName = element.getDisplayName();
        this.description = element.getDescription();
        // The icon link must be non-null here. processus and origin, by contrast, are null-checked
        // below.
        this.icon = element.getIcon().getId();
        this.showSummary = element.isShowSummary();
        this.anomalySheet = element.isAnomalySheet();
        this.printable = element.isPrintable();
        this.showActionCorrectiveInTab = element.isShowActionCorrectiveInTab();
        this.ncMessage = element.getNcMessage();
        this.position = element.getPosition();
        this.toValidateOnNC = element.isToValidateOnNC();
        // A null format on the entity throws here. The stored name must round-trip through valueOf
        // in update.
        this.format = element.getFormat().name();
        this.category = element.getCategory();
        this.creationDate = element.getCreationDate();
        // Processus is optional. When it is absent the field keeps its previous value, which is
        // null on a fresh bean.
        if(element.getProcessus() != null) {
            this.processus = element.getProcessus().getId();
        }
        this.controllable = element.isControllable();
        this.uniqueOpening = element.isUniqueOpening();
        this.isMultiFormat = element.isMultiFormat();
        // Same optional handling as processus: with no origin, the id stays unset.
        if(element.getOrigin() != null){
            this.origin = element.getOrigin().getId();
        }
    }

    @Override
    public TypeRecord update(TypeRecord element) throws PlatformException {
        // The parent's result replaces element, so the fields below are set on whatever instance
        // the parent returns.
        element = super.update(element);
        element.setName(this.name);
        element.setDisplayName(this.displayName);
        element.setDescription(this.description);
        element.setShowSummary(this.showSummary);
        element.setAnomalySheet(this.anomalySheet);
        element.setPrintable(this.printable);
        element.setShowActionCorrectiveInTab(showActionCorrectiveInTab);
        element.setNcMessage(this.ncMessage);
        element.setPosition(this.position);
        element.setToValidateOnNC(this.toValidateOnNC);
        // An unknown or null format name makes valueOf throw at this point. Fields set above are
        // already changed and those below are not, so the element is left partly updated.
        element.setFormat(EnumTypeRecordFormat.valueOf(this.format));
        element.setCategory(this.category);
        element.setCreationDate(this.creationDate);
        element.setControllable(this.controllable);
        // A missing flag defaults to false instead of keeping the stored value. For example, a
        // request without uniqueOpening saves false even if the entity held true.
        element.setUniqueOpening(this.uniqueOpening != null ? this.uniqueOpening : false);
        element.setMultiFormat(this.isMultiFormat != null ? this.isMultiFormat : false);
        // The id is resolved to an entity through the DAO so the origin is a loaded TypeRecord. A
        // null id clears the origin.
        if(this.origin != null) {
            element.setOrigin(TypeRecordDAO.getInstance().findById(this.origin));
        } else {
            element.setOrigin(null);
        }
        return element;
    }

    @Override
    protected TypeRecord newInstance() throws PlatformException {
        return new TypeRecord();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getIcon() {
        return icon;
    }

    public void setIcon(Long icon) {
        this.icon = icon;
    }

    public boolean isShowSummary() {
        return showSummary;
    }

    public void setShowSummary(boolean showSummary) {
        this.showSummary = showSummary;
    }

    public boolean isPrintable() {
        return printable;
    }

    public void setPrintable(boolean printable) {
        this.printable = printable;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Long getProcessus() {
        return processus;
    }

    public void setProcessus(Long processus) {
        this.processus = processus;
    }

    public boolean isAnomalySheet() {
        return anomalySheet;
    }

    public void setAnomalySheet(boolean anomalySheet) {
        this.anomalySheet = anomalySheet;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public boolean isShowActionCorrectiveInTab() {
        return showActionCorrectiveInTab;
    }

    public void setShowActionCorrectiveInTab(boolean showActionCorrectiveInTab) {
        this.showActionCorrectiveInTab = showActionCorrectiveInTab;
    }

    public String getNcMessage() {
        return ncMessage;
    }

    public void setNcMessage(String ncMessage) {
        this.ncMessage = ncMessage;
    }

    public boolean isToValidateOnNC() {
        return toValidateOnNC;
    }

    public void setToValidateOnNC(boolean toValidateOnNC) {
        this.toValidateOnNC = toValidateOnNC;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public Long getCategory() {
        return category;
    }

    public void setCategory(Long category) {
        this.category = category;
    }

    public Boolean getControllable() {
        return controllable;
    }

    public void setControllable(Boolean controllable) {
        this.controllable = controllable;
    }

    public Boolean isUniqueOpening() { return uniqueOpening; }

    public void setUniqueOpening(Boolean uniqueOpening) { this.uniqueOpening = uniqueOpening; }

    public Boolean isMultiFormat() { return isMultiFormat; }

    public void setMultiFormat(Boolean multiFormat) { isMultiFormat = multiFormat; }

    public Long getOrigin() { return origin; }

    public void setOrigin(Long origin) { this.origin = origin; }
}
