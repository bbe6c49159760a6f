/*
 * Moves the client's code, name and description between the Client entity and the server form
 * through the audited base class.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Client;

/**
 * The client of the tablet.
 */
public class ClientParamBean extends AbstractAuditedUpdateParamBean<Client> {

    private String code;
    private String name;
    private String description;

    /**
     * Needed to build an empty bean before its fields are set.
     */
    public ClientParamBean() {
    }

    @Override
    protected Client newInstance() throws PlatformException {
        // Supplies a new Client to the generic base class.
        return new Client();
    }

    @Override
    public void fill(Client entity) {
        super.fill(entity);
        this.code = entity.getCode();
        this.name = entity.getName();
        this.description = entity.getDescription();
    }

    @Override
    public Client update(Client entity) throws PlatformException {
        // The base class provides the entity these values are written onto.
        Client client = super.update(entity);
        // Each value overwrites the entity's, so a null from the bean clears it.
        client.setCode(this.code);
        client.setName(this.name);
        client.setDescription(this.description);
        return client;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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
}
