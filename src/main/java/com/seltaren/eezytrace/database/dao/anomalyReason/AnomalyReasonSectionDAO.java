/*
 * Supplies query builders on anomaly_reason_section limited to active rows of one section. They
 * serve as join targets, as in AnomalyReasonDAO.findByType; nothing is executed here. Both public
 * methods build the same condition. They differ only in the starting builder:
 * getDao().queryBuilder() in one, the inherited getQueryBuilder() in the other.
 */
package com.seltaren.eezytrace.database.dao.anomalyReason;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.anomalyReason.AnomalyReasonSection;
import com.seltaren.eezytrace.models.core.Section;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class AnomalyReasonSectionDAO extends BaseAuditedDao<AnomalyReasonSection>
{

	private static AnomalyReasonSectionDAO mDao = null;

	/**
	 * Creates the instance lazily and returns it on every later call.
	 */
	public static AnomalyReasonSectionDAO getInstance()
	{
		if (mDao == null)
		{
			mDao = new AnomalyReasonSectionDAO();
		}

		return mDao;
	}

	@Override
	protected String getTableName()
	{
		return "anomaly_reason_section";
	}

	@Override
	protected String getOrderByFieldName()
	{
		return null;
	}

	@Override
	protected String getLabelFieldName()
	{
		return null;
	}

	@Override
	protected Long getId(AnomalyReasonSection obj)
	{
		return obj.getId();
	}

	public QueryBuilder<AnomalyReasonSection, Object> findBySectionQueryBuilder(Section section) throws DatabaseException
	{
		QueryBuilder<AnomalyReasonSection, Object> queryBuilder;
		Where<AnomalyReasonSection, Object> where;

			try
			{
				// section must be non-null, since its id is read directly; and(2) joins the active
				// clause with the section_id clause.
				queryBuilder = getDao().queryBuilder();
				where = queryBuilder.where();

				// Condition - active = true
				addActiveCondition(where, true);

				where.eq("section_id", section.getId());
				where.and(2);

			}
			catch (SQLException e)
			{
				throw new DatabaseException(24, "Error during search AnomalyReasonSection", e);
			}

		return queryBuilder;
	}

	public QueryBuilder<AnomalyReasonSection, Object> getQueryBuilderBySection(Section section) throws DatabaseException
	{
		QueryBuilder<AnomalyReasonSection, Object> queryBuilder;
		Where<AnomalyReasonSection, Object> where;

		try
		{
			// As in findBySectionQueryBuilder, and(2) merges the active and section_id clauses
			// into one AND; a null section fails on getId.
			queryBuilder = getQueryBuilder();
			where = queryBuilder.where();

			// Condition - active = true
			addActiveCondition(where, true);
			where.eq("section_id", section.getId());
			where.and(2);
		}
		catch (SQLException e)
		{
			throw new DatabaseException(24, "Error during search AnomalyReasonSection by section", e);
		}

		return queryBuilder;
	}
}
