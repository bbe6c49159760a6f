/*
 * Moves a PasswordInfo row between the entity and this bean as an id plus a password hash. fill
 * copies both values out of an entity. create builds a new entity with this bean's id and then
 * hands it to update, so the password is written in one place only. update never touches the id of
 * an entity that is already stored.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core;

import com.seltaren.eezytrace.api.v3.bean.paramBean.AbstractUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.PasswordInfo;

/**
 * The tablet password of a user, as its bcrypt hash.
 */
public class PasswordInfoParamBean extends AbstractUpdateParamBean<PasswordInfo> {

    private Integer id;
    private String password;

    public PasswordInfoParamBean() {
    }

    @Override
    public void fill(PasswordInfo entity) {
        this.id = entity.getId();
        this.password = entity.getPassword();
    }

    @Override
    protected PasswordInfo newInstance() throws PlatformException {
        return new PasswordInfo();
    }

    @Override
    public PasswordInfo create() throws PlatformException {
        PasswordInfo passwordInfo = newInstance();
        passwordInfo.setId(this.id);
        // Going through update keeps the new row and the updated row identical. If update gains
        // another field, create picks it up without any change here.
        return update(passwordInfo);
    }

    @Override
    public PasswordInfo update(PasswordInfo entity) throws PlatformException {
        // The password is written even when it is null, so a bean without a password clears the
        // stored hash.
        entity.setPassword(this.password);
        return entity;
    }

    @Override
    public PasswordInfo delete(PasswordInfo entity) {
        return null;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
