/*
 * Builds ORMLite query builders over the alert_notifications table from one shared DAO instance.
 * Each builder keeps only active notifications and joins to an AlertNotificationProfilesDAO
 * builder that picks either the given profile's links or the other profiles' links. Neither method
 * runs a query; callers get the builder and can add clauses or ordering before executing it. A
 * SQLException during building is rethrown as a DatabaseException.
 */
package com.seltaren.eezytrace.database.dao.alerts;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.alerts.AlertNotifications;
import com.seltaren.eezytrace.models.core.Profile;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class AlertsNotificationDAO extends BaseAuditedDao<AlertNotifications>
{
	private static AlertsNotificationDAO mDao = null;
	
	private AlertsNotificationDAO()
	{}
	
	/**
	 * Creates the instance on the first call and returns the same object afterwards; the private
	 * constructor leaves this as the only way to get one.
	 */
	public static AlertsNotificationDAO getInstance()
	{
		if (mDao == null)
		{
			mDao = new AlertsNotificationDAO();
		}
		
		return mDao;
	}
	
	@Override 
	protected Long getId(AlertNotifications obj)
	{
		return obj.getId();
	}
	
	@Override
	protected String getTableName() 
	{
		return "alert_notifications";
	}

	@Override
	protected String getOrderByFieldName() 
	{
		return "code";
	}
	
	@Override
	protected String getLabelFieldName() 
	{
		return null;
	}

	/**
	 * The join brings in the link builder's own conditions under the alias anp1, so only active
	 * notifications linked to the given profile remain.
	 */
	public QueryBuilder<AlertNotifications, Object> getQueryBuilderByProfile(Profile profile) throws DatabaseException
	{
		QueryBuilder<AlertNotifications, Object> queryBuilder;
		Where<AlertNotifications, Object> where;
		
		try 
		{
		    queryBuilder = getDao().queryBuilder();
		    where = queryBuilder.where();

			// Condition - active = true
		    where.eq("active", true);
		    
		    // Add join with alertNotificationsProfile of specific profile
		    queryBuilder.join(AlertNotificationProfilesDAO.getInstance().getQueryBuilderByProfile(profile).setAlias("anp1"));
		} 
		catch (SQLException e)
		{
			throw new DatabaseException(24, "Error during search alertStatus", e);
		}
		
		return queryBuilder;
	}
	
	public QueryBuilder<AlertNotifications, Object> getQueryBuilderByOtherProfile(Profile profile) 
			throws DatabaseException
	{
		QueryBuilder<AlertNotifications, Object> queryBuilder;
		Where<AlertNotifications, Object> where;
		
		try 
		{
		    // Same as the profile variant, except the joined builder selects other profiles' links
		    // and gets no alias.
		    queryBuilder = getDao().queryBuilder();
		    where = queryBuilder.where();

			// Condition - active = true
		    where.eq("active", true);
		    
		    // Add join with alertNotificationsProfile of other profiles
		    queryBuilder.join(AlertNotificationProfilesDAO.getInstance().getQueryBuilderByOtherProfile(profile));
		} 
		catch (SQLException e)
		{
			throw new DatabaseException(24, "Error during search alertStatus", e);
		}
		
		return queryBuilder;
	}
	
}
