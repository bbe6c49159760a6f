/*
 * Carries an error report between a local EezyError and its server form, ErrorServerBean. fill
 * wraps a model in a new server bean, and update hands the stored model to that bean. save writes
 * nothing here.
 */
package com.seltaren.eezyandroidlib.service.bean;

import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.models.EezyError;
import com.seltaren.eezyandroidlib.service.bean.server.ErrorServerBean;

public class ErrorServiceBean extends AbstractServiceBean<ErrorServerBean, EezyError> {
    
    @Override
    public void fill(EezyError data) throws PlatformException {
        // fill must run before update, since update reads this.data.
        this.data = new ErrorServerBean(data);
    }
    
    @Override
    public EezyError update(EezyError model) throws PlatformException {
        // Updating is delegated to the server bean, which returns the model to keep.
        return this.data.update(model);
    }
    
    @Override
    public void save() throws DatabaseException {}
}
