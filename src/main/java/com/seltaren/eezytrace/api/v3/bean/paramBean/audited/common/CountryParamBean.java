/*
 * Converts a country entity to a flat bean of its naming and code strings plus the id of its flag,
 * and back. fill copies the base audited fields and then each string, reducing the flag to its id.
 * update runs the base update, writes every string back and reloads the flag through the flag DAO
 * by that id. The inherited idOnServer, action and active fields are read and written through
 * accessors declared here.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.EezyFlagDAO;
import com.seltaren.eezytrace.models.core.EezyCountry;

public class CountryParamBean extends AbstractAuditedUpdateParamBean<EezyCountry>{

    private String name;
    private String iso;
    private String nicename;
    private String iso3;
    private String phonecode;
    private String numcode;
    /**
     * Holds only the flag's id; the flag entity itself is looked up again in update.
     */
    private Long flagId;

    @Override
    protected EezyCountry newInstance() throws PlatformException {
        return new EezyCountry();
    }

    @Override
    public void fill(EezyCountry country) {
        super.fill(country);
        this.name = country.getName();
        this.iso = country.getIso();
        this.iso3 = country.getIso3();
        this.nicename = country.getNicename();
        this.phonecode = country.getPhonecode();
        this.numcode = country.getNumcode();
        // A country without a flag yields a null flagId rather than an exception.
        this.flagId = country.getFlag() != null ? country.getFlag().getId() : null;
    }

    @Override
    public EezyCountry update(EezyCountry country) throws PlatformException {
        // The base update's return value is not used; all writes go to the country passed in,
        // which is also the object returned.
        super.update(country);
        country.setIso(this.iso);
        country.setName(this.name);
        country.setNumcode(this.numcode);
        country.setIso3(this.iso3);
        country.setPhonecode(this.phonecode);
        country.setNicename(this.nicename);
        // The flag is resolved by id on every update, so the country's flag reference is
        // reassigned to whatever the DAO returns for the current flagId.
        country.setFlag(EezyFlagDAO.getInstance().findById(this.flagId));
        return country;
    }

    @Override
    public Long getIdOnServer() {
        return idOnServer;
    }

    @Override
    public void setIdOnServer(Long idOnServer) {
        this.idOnServer = idOnServer;
    }

    @Override
    public AuditedEntityActionEnum getAction() {
        return action;
    }

    @Override
    public void setAction(AuditedEntityActionEnum action) {
        this.action = action;
    }

    /**
     * active is also inherited; this getter and setter expose it as a Boolean, which can be null.
     */
    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public String getNicename() {
        return nicename;
    }

    public void setNicename(String nicename) {
        this.nicename = nicename;
    }

    public String getIso3() {
        return iso3;
    }

    public void setIso3(String iso3) {
        this.iso3 = iso3;
    }

    public String getPhonecode() {
        return phonecode;
    }

    public void setPhonecode(String phonecode) {
        this.phonecode = phonecode;
    }

    public String getNumcode() {
        return numcode;
    }

    public void setNumcode(String numcode) {
        this.numcode = numcode;
    }

    public Long getFlagId() {
        return flagId;
    }

    public void setFlagId(Long flagId) {
        this.flagId = flagId;
    }
}
