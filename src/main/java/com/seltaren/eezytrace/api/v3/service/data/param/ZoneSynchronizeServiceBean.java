/*
 * Applies a zone received during synchronization to the local zone it came from. save() loads that
 * zone by the tablet id in the parameters and then takes one of three paths. It copies the
 * incoming data onto the zone and saves it as synchronized, or it runs the duplicate fix when the
 * server id is already stored, or it re-saves the linked row. Constraint violations are logged,
 * and all DatabaseExceptions are rethrown.
 */
package com.seltaren.eezytrace.api.v3.service.data.param;

import android.database.sqlite.SQLiteConstraintException;

import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.zone.ZoneSynchronizeParamBean;
import com.seltaren.eezytrace.app.helper.FixHelper;
import com.seltaren.eezytrace.common.enums.todo.EnumCodeTypeTodo;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.intern.SynchroParamDAO;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.intern.SynchroParam;
import com.seltaren.eezytrace.models.zone.Zone;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;

/**
 * Save zone in user database.
 */
public class ZoneSynchronizeServiceBean extends AbstractSynchronizeServiceBean<ZoneSynchronizeParamBean>
{
	private static final Logger mLogger = Logger.getLogger (ZoneSynchronizeServiceBean.class);

	public ZoneSynchronizeServiceBean (ZoneSynchronizeParamBean paramBean)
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
			try
			{
				Zone zoneServer = ZoneDAO.getInstance ().findByIdOnServer (data.getIdOnServer ());
				// A local zone must exist for getIdOnTablet(), because every branch below
				// dereferences zoneTablet.
				Zone zoneTablet = ZoneDAO.getInstance().findById(data.getIdOnTablet());

				if (zoneServer == null && zoneTablet.getIdOnServer () == null) {
					// data.update copies the incoming values onto the loaded local entity before
					// it is saved.
					data.update (zoneTablet);
					ZoneDAO.getInstance().saveSynchronized(zoneTablet);
					SynchroParamDAO.getInstance ().deleteAlreadySynchronized (SynchroParam.EnumSynchroParamType.ZONE, zoneTablet.getId ());
				}
				else if (zoneServer != null && zoneTablet.getIdOnServer () == null) {
					FixHelper.fixDuplicateElement (DatabaseManager.getInstance ().getHelper ().getWritableDatabase (),
							true,
							"zone",
							null,
							"zone_id",
							EnumCodeTypeTodo.TODO_ZONE.name (),
							SynchroParam.EnumSynchroParamType.ZONE.name (),
							zoneServer.getIdOnServer ());
				}
				else {
					// Only the updated flag changes here, and the incoming parameter values are
					// not copied onto zoneTablet on this path.
					zoneTablet.setUpdated (false);
					ZoneDAO.getInstance().createOrUpdate(zoneTablet);
				}
			}
			catch (DatabaseException e)
			{
				if (e.getCause () != null && e.getCause ().getCause () != null &&
						e.getCause ().getCause () instanceof SQLiteConstraintException)
				{
					mLogger.error ("Error during saveZone : duplicate.", e);
				}

				throw e;
			}
		}
	}
}
