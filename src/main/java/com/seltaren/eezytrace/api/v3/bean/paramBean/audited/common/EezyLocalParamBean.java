/*
 * Converts a locale entity to a bean of its lcdi, local name, language code and country id, and
 * back. fill copies the base audited fields and the three strings, reducing the country to its id.
 * update runs the base update, writes the strings back and reloads the country through the country
 * DAO. The inherited idOnServer, action and active fields are read and written through accessors
 * declared here.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.EezyCountryDAO;
import com.seltaren.eezytrace.models.core.EezyLocal;

public class EezyLocalParamBean extends AbstractAuditedUpdateParamBean<EezyLocal>{

    private String lcdi;
    private String localName;
    /**
     * Only the country's id is kept; update fetches the country entity again from it.
     */
    private Long countryId;
    private String langCode;

    @Override
    protected EezyLocal newInstance() throws PlatformException {
        return new EezyLocal();
    }

    @Override
    public void fill(EezyLocal eezyLocal) {
        super.fill(eezyLocal);
        this.lcdi = eezyLocal.getLcdi();
        this.localName = eezyLocal.getLocalName();
        this.langCode = eezyLocal.getLangCode();
        // A locale with no country gives a null countryId instead of throwing.
        this.countryId = eezyLocal.getCountry() != null ? eezyLocal.getCountry().getId() : null;
    }

    @Override
    public EezyLocal update(EezyLocal eezyLocal) throws PlatformException {
        // The result of super.update is discarded, and the same eezyLocal instance is modified and
        // returned.
        super.update(eezyLocal);
        eezyLocal.setLcdi(this.lcdi);
        eezyLocal.setLocalName(this.localName);
        eezyLocal.setLangCode(this.langCode);
        // The country is looked up on every update, so the stored reference is whatever the DAO
        // returns for the current countryId.
        eezyLocal.setCountry(EezyCountryDAO.getInstance().findById(this.countryId));
        return eezyLocal;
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

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public String getLcdi() {
        return lcdi;
    }

    public void setLcdi(String lcdi) {
        this.lcdi = lcdi;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public Long getCountryId() {
        return countryId;
    }

    public void setCountryId(Long countryId) {
        this.countryId = countryId;
    }

    public String getLangCode() {
        return langCode;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

}
