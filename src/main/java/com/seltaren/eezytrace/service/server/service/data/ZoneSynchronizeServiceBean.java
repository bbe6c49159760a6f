/*
 * Builds a Zone from the synchronized bean with create() and passes it to
 * ZoneDAO.saveSynchronized. Nothing happens when the inherited data is null, and no further
 * synchronization call follows.
 */
package com.seltaren.eezytrace.service.server.service.data;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.models.zone.Zone;
import com.seltaren.eezytrace.service.server.bean.param.bean.zone.ZoneSynchronizeBean;
import com.seltaren.eezytrace.service.server.service.AbstractSynchronizeServiceBean;

public class ZoneSynchronizeServiceBean extends AbstractSynchronizeServiceBean<ZoneSynchronizeBean> {

	public ZoneSynchronizeServiceBean(ZoneSynchronizeBean ab) {
		super(ab);
	}

	@Override
	protected void save() throws PlatformException {
		if (data != null) {
			Zone zone = this.data.create();
			ZoneDAO.getInstance().saveSynchronized(zone);
		}
	}
}
