/*
 * Carries a user's password record as its id and stored password value. Unlike the audited beans,
 * it extends AbstractBean directly and defines create itself. create builds a new PasswordInfo
 * with the bean's id, then update copies the password.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.core;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.PasswordInfo;
import com.seltaren.eezytrace.service.server.bean.AbstractBean;

/**
 * Mirrors the tablet password of a user (its bcrypt hash); the id is fixed by the server.
 */
public class PasswordInfoBean extends AbstractBean<PasswordInfo> {
    private Integer id;
    private String password;

    @Override
    public void fill(PasswordInfo passwordInfo) throws PlatformException {
        this.id = passwordInfo.getId();
        this.password = passwordInfo.getPassword();
    }

    @Override
    public PasswordInfo create() throws PlatformException {
        PasswordInfo passwordInfo = new PasswordInfo();
        passwordInfo.setId(id);
        return update(passwordInfo);
    }

    @Override
    public PasswordInfo update(PasswordInfo passwordInfo) throws PlatformException {
        // Only the password is copied, so an existing entity's id never changes here.
        passwordInfo.setPassword(password);
        return passwordInfo;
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
