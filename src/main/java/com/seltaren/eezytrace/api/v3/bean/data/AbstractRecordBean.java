/*
 * Maps a Record entity to an audited bean and back, covering its own values, its linked users,
 * site, section, tablet, record type, state, filters, recipe, ingredient, parent record and
 * internal non-conformity. fill reduces each linked entity to an id, a uuid or, for the format, an
 * enum name, and turns the record's NCInterne into a nested NCInterneBean. update lets the base
 * class write id and uuid, then copies values back and resolves each non-null reference through
 * its DAO. Recipe and ingredient are matched by idOnServer, the parent by uuid, the other links by
 * local id.
 */
package com.seltaren.eezytrace.api.v3.bean.data;

import com.seltaren.eezytrace.api.v3.bean.data.record.NCInterneBean;
import com.seltaren.eezytrace.common.enums.EnumTypeRecordFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.RecordStateDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.core.UserDAO;
import com.seltaren.eezytrace.database.dao.filter.FilterDAO;
import com.seltaren.eezytrace.database.dao.recipe.IngredientDAO;
import com.seltaren.eezytrace.database.dao.recipe.RecipeDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.models.record.NCInterne;
import com.seltaren.eezytrace.models.record.Record;
import com.google.common.collect.Lists;

import java.util.Date;

public abstract class AbstractRecordBean extends AbstractDataAuditedBean<Record> {

    private String title; // NOSONAR
    private String description; // NOSONAR
    /**
     * Name of an EnumTypeRecordFormat constant, produced by name() in fill and parsed by valueOf
     * in update.
     */
    private String format; // NOSONAR
    /**
     * visa and validateBy hold local user ids, resolved through UserDAO in update.
     */
    private Long visa; // NOSONAR
    private Long validateBy; // NOSONAR
    private Long site; // NOSONAR
    private Long section; // NOSONAR
    private Long tablet; // NOSONAR
    private Long typeRecord; // NOSONAR
    /**
     * Local id of the record state, looked up through RecordStateDAO.
     */
    private Integer state; // NOSONAR
    private Date creationDate; // NOSONAR
    private Date endDate; // NOSONAR
    private Long controlTime; // NOSONAR
    private Double startTemperature; // NOSONAR
    private Double stopTemperature; // NOSONAR
    /**
     * filter and filterSupplier are both ids looked up through FilterDAO.
     */
    private Long filter; // NOSONAR
    private Long filterSupplier; // NOSONAR
    /**
     * Uuid of the parent record; update stores it on the record and also resolves the parent
     * entity from it.
     */
    private String uuidParentRecord; // NOSONAR
    /**
     * Nested bean for the record's internal non-conformity; null when the record had none, in
     * which case update leaves the record's list alone.
     */
    private NCInterneBean ncInterne; // NOSONAR
    /**
     * recipe and ingredient are server ids (idOnServer), unlike the local ids above.
     */
    private Long recipe; // NOSONAR
    private Long ingredient; // NOSONAR
    /**
     * This and the primitive flags below are always written by update, so an unset bean writes 0
     * or false.
     */
    private int recordCreationVersion; // NOSONAR
    private boolean controllable; // NOSONAR
    private String timeZone; // NOSONAR
    /**
     * The Boolean flags are copied as they are, null included, in both directions.
     */
    private Boolean showSummary; // NOSONAR
    private Boolean printable; // NOSONAR
    private Boolean anomalySheetBoolean; // NOSONAR
    private Boolean showActionCorrectiveInTab; // NOSONAR
    private String ncMessage; // NOSONAR
    private Boolean toValidateOnNC; // NOSONAR
    /**
     * Starts false, but fill always replaces it with the record's value.
     */
    private boolean multiFormat = false; // NOSONAR
    private boolean uniqueOpening; // NOSONAR

    @Override
    public void fill(Record record) throws PlatformException { // NOSONAR
        super.fill(record);
        this.title = record.getTitle();
        this.description = record.getDescription();
        // Each linked entity is reduced to an id only when present; an absent link keeps the
        // bean's current value, which is null on a new bean.
        if (record.getVisa() != null) {
            this.visa = record.getVisa().getId();
        }
        if (record.getValidateBy() != null) {
            this.validateBy = record.getValidateBy().getId();
        }
        // Stored as the constant's name so that valueOf in update turns it back into the same
        // constant.
        if (record.getFormat() != null) {
            this.format = record.getFormat().name();
        }
        if (record.getSite() != null) {
            this.site = record.getSite().getId();
        }
        if (record.getTablet() != null) {
            this.tablet = record.getTablet().getId();
        }
        if (record.getTypeRecord() != null) {
            this.typeRecord = record.getTypeRecord().getId();
        }
        if (record.getState() != null) {
            this.state = record.getState().getId();
        }
        if (record.getIngredient() != null) {
            this.ingredient = record.getIngredient().getIdOnServer();
        }

        // Dates, control time and temperatures are copied without null checks.
        this.creationDate = record.getCreationDate();
        this.endDate = record.getEndDate();
        this.controlTime = record.getControlTime();
        this.startTemperature = record.getStartTemperature();
        this.stopTemperature = record.getStopTemperature();
        if (record.getSection() != null) {
            this.section = record.getSection().getId();
        }
        if (record.getRecipe() != null) {
            this.recipe = record.getRecipe().getIdOnServer();
        }
        if (record.getFilter() != null) {
            this.filter = record.getFilter().getId();
        }
        if (record.getFilterSupplier() != null) {
            this.filterSupplier = record.getFilterSupplier().getId();
        }

        // A fresh NCInterneBean is filled from the entity, so the bean holds the non-conformity's
        // values rather than the entity itself.
        if (record.getNcInterne() != null) {
            this.ncInterne = new NCInterneBean();
            this.ncInterne.fill(record.getNcInterne());
        }
        this.uuidParentRecord = record.getRecordParentUuid();
        this.recordCreationVersion = record.getRecordCreationVersion();
        this.controllable = record.isControllable();
        this.timeZone = record.getTimeZone();
        this.showSummary = record.getShowSummary();
        this.printable = record.getPrintable();
        this.anomalySheetBoolean = record.getAnomalySheetBoolean();
        this.showActionCorrectiveInTab = record.getShowActionCorrectiveInTab();
        this.ncMessage = record.getNcMessage();
        this.toValidateOnNC = record.getToValidateOnNC();
        this.uniqueOpening = record.isUniqueOpening();
        this.multiFormat = record.isMultiFormat();
    }

    @Override
    public Record update(Record r) throws PlatformException { // NOSONAR
        // The base update returns the same object it was given, so record and r are one entity.
        Record record = super.update(r);
        record.setTitle(title);
        record.setDescription(description);
        // valueOf throws IllegalArgumentException for a string that is not a constant name of
        // EnumTypeRecordFormat; a null format skips this and keeps the record's format.
        if (format != null) {
            record.setFormat(EnumTypeRecordFormat.valueOf(format));
        }
        // Each lookup runs only for a non-null id; a null id keeps the link the record already had
        // instead of clearing it.
        if (visa != null) {
            record.setVisa(UserDAO.getInstance().findById(visa));
        }
        if (validateBy != null) {
            record.setValidateBy(UserDAO.getInstance().findById(validateBy));
        }
        if (site != null) {
            record.setSite(SiteDAO.getInstance().findById(site));
        }
        if (section != null) {
            record.setSection(SectionDAO.getInstance().findById(section));
        }
        if (tablet != null) {
            record.setTablet(TabletDAO.getInstance().findById(tablet));
        }
        if (typeRecord != null) {
            record.setTypeRecord(TypeRecordDAO.getInstance().findById(typeRecord));
        }
        if (state != null) {
            record.setState(RecordStateDAO.getInstance().findById(state));
        }
        // These values are written even when null, replacing what the record held.
        record.setCreationDate(creationDate);
        record.setEndDate(endDate);
        record.setControlTime(controlTime);
        record.setStartTemperature(startTemperature);
        record.setStopTemperature(stopTemperature);
        if (filter != null) {
            record.setFilter(FilterDAO.getInstance().findById(filter));
        }
        if (filterSupplier != null) {
            record.setFilterSupplier(FilterDAO.getInstance().findById(filterSupplier));
        }

        // Both the parent's uuid and the parent entity found by RecordDAO.findByUuid are set, so
        // the record carries the parent both ways.
        if (uuidParentRecord != null) {
            record.setRecordParentUuid(uuidParentRecord);
            record.setRecordParent(RecordDAO.getInstance().findByUuid(uuidParentRecord));
        }
        if (ncInterne != null) {
            // When the record already has a non-conformity, the nested bean's values are written
            // onto it; otherwise a new one is created from the bean and pointed back at this
            // record with setRecordId. Either way the record's non-conformity list is replaced by
            // a new one-element list holding that entity.
            if (record.getNcInterne() != null) {
                record.setNcInternes(Lists.newArrayList(ncInterne.update(record.getNcInterne())));
            } else {
                NCInterne internalNc = ncInterne.create();
                internalNc.setRecordId(record);
                record.setNcInternes(Lists.newArrayList(internalNc));
            }
        }
        // Looked up with findByIdOnServer because fill stored the recipe's and ingredient's
        // idOnServer.
        if (recipe != null) {
            record.setRecipe(RecipeDAO.getInstance().findByIdOnServer(recipe));
        }
        if (ingredient != null) {
            record.setIngredient(IngredientDAO.getInstance().findByIdOnServer(ingredient));
        }

        // Primitives and Boolean flags are copied without checks, so nulls and defaults overwrite
        // the record's values.
        record.setRecordCreationVersion(recordCreationVersion);
        record.setControllable(controllable);
        record.setTimeZone(timeZone);
        record.setShowSummary(showSummary);
        record.setPrintable(printable);
        // The bean's anomalySheetBoolean value goes to the record's setAnomalySheet, the
        // counterpart of the getAnomalySheetBoolean read in fill.
        record.setAnomalySheet(anomalySheetBoolean);
        record.setShowActionCorrectiveInTab(showActionCorrectiveInTab);
        record.setNcMessage(ncMessage);
        record.setToValidateOnNC(toValidateOnNC);
        // The uuid is copied again here only when non-null, matching the base update, which
        // skipped a null uuid.
        if (uuid != null) {
            record.setUuid(uuid);
        }
        record.setMultiFormat(multiFormat);
        record.setUniqueOpening(uniqueOpening);
        return record;
    }

    @Override
    protected Record newInstance() throws PlatformException {
        // Supplies the blank Record that create passes through update.
        return new Record();
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public Long getVisa() {
        return visa;
    }

    public void setVisa(Long visa) {
        this.visa = visa;
    }

    public Long getValidateBy() {
        return validateBy;
    }

    public void setValidateBy(Long validateBy) {
        this.validateBy = validateBy;
    }

    public Long getSite() {
        return site;
    }

    public void setSite(Long site) {
        this.site = site;
    }

    public Long getSection() {
        return section;
    }

    public void setSection(Long section) {
        this.section = section;
    }

    public Long getTablet() {
        return tablet;
    }

    public void setTablet(Long tablet) {
        this.tablet = tablet;
    }

    public Long getTypeRecord() {
        return typeRecord;
    }

    public void setTypeRecord(Long typeRecord) {
        this.typeRecord = typeRecord;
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

    /**
     * Returns the nested bean itself, so changes made through it affect what update writes.
     */
    public NCInterneBean getNcInterne() {
        return ncInterne;
    }

    public void setNcInterne(NCInterneBean ncInterne) {
        this.ncInterne = ncInterne;
    }

    public Long getControlTime() {
        return controlTime;
    }

    public void setControlTime(Long controlTime) {
        this.controlTime = controlTime;
    }

    public Double getStartTemperature() {
        return startTemperature;
    }

    public void setStartTemperature(Double startTemperature) {
        this.startTemperature = startTemperature;
    }

    public Double getStopTemperature() {
        return stopTemperature;
    }

    public void setStopTemperature(Double stopTemperature) {
        this.stopTemperature = stopTemperature;
    }

    public Long getFilter() {
        return filter;
    }

    public void setFilter(Long filter) {
        this.filter = filter;
    }

    public Long getFilterSupplier() {
        return filterSupplier;
    }

    public void setFilterSupplier(Long filterSupplier) {
        this.filterSupplier = filterSupplier;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUuidParentRecord() {
        return uuidParentRecord;
    }

    public void setUuidParentRecord(String uuidParentRecord) {
        this.uuidParentRecord = uuidParentRecord;
    }

    public int getRecordCreationVersion() {
        return recordCreationVersion;
    }

    public void setRecordCreationVersion(int recordCreationVersion) {
        this.recordCreationVersion = recordCreationVersion;
    }

    public Long getIngredient() {
        return ingredient;
    }

    public void setIngredient(Long ingredient) {
        this.ingredient = ingredient;
    }

    public Long getRecipe() {
        return recipe;
    }

    public void setRecipe(Long recipe) {
        this.recipe = recipe;
    }

    public boolean isControllable() {
        return controllable;
    }

    public void setControllable(boolean controllable) {
        this.controllable = controllable;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public Boolean getShowSummary() {
        return showSummary;
    }

    public void setShowSummary(Boolean showSummary) {
        this.showSummary = showSummary;
    }

    public Boolean getPrintable() {
        return printable;
    }

    public void setPrintable(Boolean printable) {
        this.printable = printable;
    }

    public Boolean getAnomalySheetBoolean() {
        return anomalySheetBoolean;
    }

    public void setAnomalySheet(Boolean anomalySheetBoolean) {
        this.anomalySheetBoolean = anomalySheetBoolean;
    }

    public Boolean getShowActionCorrectiveInTab() {
        return showActionCorrectiveInTab;
    }

    public void setShowActionCorrectiveInTab(Boolean showActionCorrectiveInTab) {
        this.showActionCorrectiveInTab = showActionCorrectiveInTab;
    }

    public String getNcMessage() {
        return ncMessage;
    }

    public void setNcMessage(String ncMessage) {
        this.ncMessage = ncMessage;
    }

    public Boolean getToValidateOnNC() {
        return toValidateOnNC;
    }

    public void setToValidateOnNC(Boolean toValidateOnNC) {
        this.toValidateOnNC = toValidateOnNC;
    }

    public boolean isMultiFormat() {
        return multiFormat;
    }

    public void setMultiFormat(boolean isMultiFormat) {
        this.multiFormat = isMultiFormat;
    }

    public boolean isUniqueOpening() {
        return uniqueOpening;
    }

    public void setUniqueOpening(boolean uniqueOpening) {
        this.uniqueOpening = uniqueOpening;
    }
}
