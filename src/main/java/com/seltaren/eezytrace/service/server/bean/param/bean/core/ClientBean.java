/*
 * Copies a client's code, name and description to and from the bean, on top of the id and active
 * flag held by the base. update overwrites every field, nulls included.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.core;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Client;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

/**
 * Mirrors the client as code, name and description.
 */
public class ClientBean extends AbstractAuditedBean<Client> {
    private String code;
    private String name;
    private String description;

    @Override
    public void fill(Client client) throws PlatformException {
        // The base fill runs first and takes the id and the active flag.
        super.fill(client);
        this.code = client.getCode();
        this.name = client.getName();
        this.description = client.getDescription();
    }

    @Override
    public Client update(Client client) throws PlatformException {
        // update never touches the id. Only the base's create sets it, and only on a new client.
        client = super.update(client);
        client.setCode(code);
        client.setName(name);
        client.setDescription(description);
        return client;
    }

    @Override
    protected Client newInstance() throws PlatformException {
        return new Client();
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
