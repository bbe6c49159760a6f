/*
 * Copies the settings of a TypeRecord into a flat bean and writes them back. fill reads the entity
 * into fields, turning the linked icon and processus into their ids and the format enum into its
 * constant name. update does the reverse: it resolves the ids through the IconDAO and ProcessusDAO
 * singletons and rebuilds the format with EnumTypeRecordFormat.valueOf. Both methods call the
 * parent first, so the inherited audited state is handled before the record-type fields.
 * newInstance returns an empty TypeRecord for the parent class to use.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.typeRecord;

import com.seltaren.eezytrace.common.enums.EnumTypeRecordFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ProcessusDAO;
import com.seltaren.eezytrace.database.dao.core.IconDAO;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

import java.util.Date;

public class TypeRecordBean extends AbstractAuditedBean<TypeRecord> {

    /**
     * Intitulé du type d'enregistrement
     */
    private String name;
    /**
     * Description extensive du type d'enregistrement
     */
    private String description;
    /**
     * Icon attachée au type d'enregistrement
     */
    private Long icon;
    /**
     * Affiche l'encart de résumé des informations renseignées dans un
     * formulaire utilisant ce type d'enregistrement.
     */
    private boolean showSummary;
    private boolean anomalySheet;
    /**
     * Indique si le type d'enregistrement est imprimable
     */
    private boolean printable;
    /**
     * Indique que l'onglet "Action corrective" doit être affiché dans la modale
     * de formulaire.
     */
    private boolean showActionCorrectiveInTab;
    /**
     * Message à afficher pour prévenir de la non-conformité
     */
    private String ncMessage;
    /**
     * Position du type d'enregistrement dans la liste
     */
    private Integer position;
    /**
     * Indique que le type d'enregistrement doit être validé si la réalisation
     * est déclarée non conforme après saisie
     */
    private boolean toValidateOnNC;
    /**
     * Catégorie
     */
    private Long category;
    /**
     * Holds the exact constant name of EnumTypeRecordFormat, as produced by name() in fill. It
     * must match a constant exactly, case included, because update parses it back with valueOf.
     */
    private String format;
    /**
     * Date de création du formulaire
     */
    private Date creationDate;
    private boolean controllable;

    /**
     * Processus associé au formulaire
     */
    private Long processus;

    @Override
    public void fill(TypeRecord typeRecord) throws PlatformException {
        // The parent fills the inherited audited fields first; the lines below only add the
        // record-type values.
        super.fill(typeRecord);
        this.name = typeRecord.getName();
        this.description = typeRecord.getDescription();
        // The icon is optional. When the entity has none, the field keeps its current value, which
        // is null on a fresh bean.
        if (typeRecord.getIcon() != null)
            this.icon = typeRecord.getIcon().getId();
        this.showSummary = typeRecord.isShowSummary();
        this.anomalySheet = typeRecord.isAnomalySheet();
        this.printable = typeRecord.isPrintable();
        this.showActionCorrectiveInTab = typeRecord.isShowActionCorrectiveInTab();
        this.ncMessage = typeRecord.getNcMessage();
        this.position = typeRecord.getPosition();
        this.toValidateOnNC = typeRecord.isToValidateOnNC();
        // The format is treated as mandatory. If getFormat() returns null, name() throws a
        // NullPointerException and fill stops here.
        this.format = typeRecord.getFormat().name();
        this.category = typeRecord.getCategory();
        this.creationDate = typeRecord.getCreationDate();
        // Processus is optional, like the icon. When there is no processus, the field keeps its
        // previous value instead of being reset.
        if (typeRecord.getProcessus() != null)
            this.processus = typeRecord.getProcessus().getId();
        this.controllable = typeRecord.isControllable();
    }

    @Override
    public TypeRecord update(TypeRecord typeRecord) throws PlatformException {
        // The reference returned by super.update is used for every setter below. Whatever instance
        // the parent hands back is the one that gets filled and returned.
        typeRecord = super.update(typeRecord);
        typeRecord.setName(name);
        typeRecord.setDescription(description);
        typeRecord.setShowSummary(showSummary);
        // A null icon id skips the setter, so the entity keeps its current icon; this bean cannot
        // clear it. A non-null id is set to whatever findById returns.
        if (icon != null)
            typeRecord.setIcon(IconDAO.getInstance().findById(icon));
        typeRecord.setAnomalySheet(anomalySheet);
        typeRecord.setPrintable(printable);
        typeRecord.setShowActionCorrectiveInTab(showActionCorrectiveInTab);
        typeRecord.setNcMessage(ncMessage);
        typeRecord.setPosition(position);
        typeRecord.setToValidateOnNC(toValidateOnNC);
        // valueOf throws IllegalArgumentException if the text names no constant, and
        // NullPointerException if format is null. For example, a bean filled from a FOO format
        // carries "FOO", which maps back to the same constant.
        typeRecord.setFormat(EnumTypeRecordFormat.valueOf(format));
        typeRecord.setCategory(category);
        // The bean's date overwrites the entity's creation date, including with null when the bean
        // carries none.
        typeRecord.setCreationDate(creationDate);

        // Same rule as the icon: a null processus id leaves the entity's current processus in
        // place.
        if (processus != null)
            typeRecord.setProcessus(ProcessusDAO.getInstance().findById(processus));
        typeRecord.setControllable(controllable);

        return typeRecord;
    }

    /**
     * Supplies a blank TypeRecord for the inherited logic when no existing entity is given.
     */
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

    public Long getCategory() {
        return category;
    }

    public void setCategory(Long category) {
        this.category = category;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public boolean getControllable() {
        return controllable;
    }

    public void setControllable(boolean controllable) {
        this.controllable = controllable;
    }
}
