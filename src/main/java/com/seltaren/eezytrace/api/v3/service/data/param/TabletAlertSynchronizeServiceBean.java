/*
 * Writes one alert received during synchronization to the local database, and save() does nothing
 * when no alert data is present.
 */
package com.seltaren.eezytrace.api.v3.service.data.param;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.alert.TabletAlertParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.alert.TabletAlertDAO;
import com.seltaren.eezytrace.models.alert.TabletAlert;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;

/**
 * Save Alert in user database.
 */
public class TabletAlertSynchronizeServiceBean extends AbstractSynchronizeServiceBean<TabletAlertParamBean>
{
	public TabletAlertSynchronizeServiceBean (TabletAlertParamBean paramBean)
	{
		super (paramBean);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void save () throws PlatformException
	{
		if (data != null)
		{
			TabletAlert alert = data.create ();
			// The alert is stored as synchronized directly, with no lookup of an existing row
			// first.
			TabletAlertDAO.getInstance ().saveSynchronized (alert);
		}
	}
}
