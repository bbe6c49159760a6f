/*
 * Stores the tablet described by the bean once an init or update has succeeded, then makes it the
 * current session tablet.
 */
package com.seltaren.eezytrace.service.server.service;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.TabletBean;

/**
 * Bean for store action successful
 */
public class InitOrUpdateSuccessfulServiceBean extends AbstractServiceBean<TabletBean> {


    /**
     * Public constructor
     *
     * @param data data to service
     */
    public InitOrUpdateSuccessfulServiceBean(TabletBean data) {
        super(data);
    }

    @Override
    public void save() throws PlatformException {
        // A null bean makes save do nothing, leaving both the stored and the session tablet
        // unchanged.
        if (data != null) {
            Tablet tablet = data.create();
            TabletDAO.getInstance().createOrUpdate(tablet);
            // Runs only after createOrUpdate returns, so a failing write leaves the session tablet
            // as it was.
            SessionApplication.getInstance().setTablet(tablet);
        }
    }
}
