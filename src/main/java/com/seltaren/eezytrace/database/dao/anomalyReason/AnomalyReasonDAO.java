/*
 * Reads anomaly reasons through one shared DAO instance. findByType filters active reasons by
 * type, with optional exclusions and an optional section join. getReasons loads the reasons linked
 * to an anomaly sheet through AnomalySheetReason rows, using a prepared query that is built on
 * first use and kept in a field. Both apply the base class ordering before running.
 */
package com.seltaren.eezytrace.database.dao.anomalyReason;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.database.dao.record.AnomalySheetReasonDAO;
import com.seltaren.eezytrace.models.anomalyReason.AnomalyReason;
import com.seltaren.eezytrace.models.anomalyReason.AnomalyReasonSection;
import com.seltaren.eezytrace.models.common.TypeAnomalyReason;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.record.AnomalySheet;
import com.seltaren.eezytrace.models.record.AnomalySheetReason;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class AnomalyReasonDAO extends BaseAuditedDao<AnomalyReason>
{
	private static AnomalyReasonDAO mDao = null;
	private PreparedQuery<AnomalyReason> reasonsOfAnomalySheetQuery = null;
	private AnomalyReasonDAO()
	{}

	public static AnomalyReasonDAO getInstance()
	{
		if (mDao == null)
		{
			mDao = new AnomalyReasonDAO();
		}

		return mDao;
	}

	@Override 
	protected Long getId(AnomalyReason obj)
	{
		return obj.getId();
	}

	@Override
	protected String getTableName() 
	{
		return "anomaly_reason";
	}

	@Override
	protected String getOrderByFieldName() 
	{
		return "label";
	}

	@Override
	protected String getLabelFieldName() 
	{
		return "label";
	}

	/**
	 * Get list of AnomalyReason by type.
	 *
	 * @param typeAnomalyReason	Type of anomaly reason to extract
	 * @param section 			Element to filter on anomaly reason section
	 * @return	List of result
	 */
	public List<AnomalyReason> findByType(TypeAnomalyReason.EnumTypeAnomalyReason typeAnomalyReason, Section section, List<AnomalyReason> anomalyReasonExcludeList) throws DatabaseException
	{
		List<AnomalyReason> listResult;
		QueryBuilder<AnomalyReason, Object> queryBuilder;
		Where<AnomalyReason, Object> where;
		QueryBuilder<AnomalyReasonSection, Object> anomalyReasonSectionQueryBuilder;
		int counter = 0;

		try
		{
			queryBuilder = getDao().queryBuilder();

			// With a null type no where clause is opened, so every reason is returned, only
			// ordered.
			if (typeAnomalyReason != null)
			{
				where = queryBuilder.where();
				// Add active condition
				counter = addActiveCondition(where, true);

				// Condition - typeReason_id, typeAnomalyReason.getId + null
				where.or(where.eq("typeReason_id", typeAnomalyReason.getId()), where.isNull("typeReason_id"));
				// The type clause matches reasons of this type or with no type, and counts as one
				// condition. and(counter) then joins the last counter clauses: if
				// addActiveCondition reports 1, counter reaches 2 and both are ANDed.
				counter++;

				// Add and condition
				if (counter > 1)
				{
					where.and(counter);
				}

				if (anomalyReasonExcludeList != null && !anomalyReasonExcludeList.isEmpty())
				{
					// One id equality is pushed per excluded reason, and or(size) folds them into
					// one clause; three exclusions give or(3).
					for (AnomalyReason excludedAnomalyReason : anomalyReasonExcludeList)
					{
						where.eq("id", excludedAnomalyReason.getId());
					}
					where.or(anomalyReasonExcludeList.size());
					where.or(2);
				}

				// Joining the section builder keeps only reasons that have an active
				// anomaly_reason_section row for that section.
				if (section != null)
				{
					anomalyReasonSectionQueryBuilder = AnomalyReasonSectionDAO.getInstance().getQueryBuilderBySection(section);

					queryBuilder.join(anomalyReasonSectionQueryBuilder);
				}
			}

			// Add order by
			getOrderBy(queryBuilder, null);

			listResult = queryBuilder.query();
		}
		catch (SQLException e)
		{
			throw new DatabaseException(24, "Error during search anomaly reason" + "of type : " + typeAnomalyReason.getId(), e);
		}

		return listResult;
	}

	public List<AnomalyReason> getReasons(AnomalySheet anomalySheet) throws DatabaseException
	{
		List<AnomalyReason> listResult = null;

		try
		{
			if (reasonsOfAnomalySheetQuery == null)
				reasonsOfAnomalySheetQuery = makeReasonsOfAnomalySheetQuery();

			// Argument 0 is the only SelectArg in the cached query; setting it replaces the
			// previous call's sheet id before the query runs.
			reasonsOfAnomalySheetQuery.setArgumentHolderValue(0, anomalySheet.getIdOnTablet());
			listResult = getDao().query(reasonsOfAnomalySheetQuery);

			// The found reasons are also added to the sheet itself, so the caller gets them both
			// as the return value and on anomalySheet.
			anomalySheet.addAllReasons(listResult);
		}
		catch (SQLException e)
		{
			throw new DatabaseException(24, "Error during search AnomalyReasons", e);
		}

		return listResult;
	}

	private PreparedQuery<AnomalyReason> makeReasonsOfAnomalySheetQuery() throws SQLException, DatabaseException
	{
		QueryBuilder<AnomalySheetReason, Object> anomalySheetReasonQueryBuilder;

		SelectArg anomalySheetIdTablet;

		QueryBuilder<AnomalyReason, Object> anomalyReasonQueryBuilder;

		// --- subQuery to filter AnomalySheetReason ---
		anomalySheetReasonQueryBuilder = AnomalySheetReasonDAO.getInstance().getQueryBuilder();
		// The subquery must return a single column for the IN clause below, so only
		// anomaly_reason_id is selected.
		anomalySheetReasonQueryBuilder.selectColumns("anomaly_reason_id");

		// A SelectArg rather than a literal lets the prepared query be reused with a new sheet id
		// on each call.
		anomalySheetIdTablet = new SelectArg();
		anomalySheetReasonQueryBuilder.where().eq("anomaly_sheet_id", anomalySheetIdTablet);


		// --- main Query to get reasons ---
		anomalyReasonQueryBuilder = getDao().queryBuilder();
		anomalyReasonQueryBuilder.where().in("id", anomalySheetReasonQueryBuilder);

		// Add order by
		getOrderBy(anomalyReasonQueryBuilder, null);

		return anomalyReasonQueryBuilder.prepare();
	}
}
