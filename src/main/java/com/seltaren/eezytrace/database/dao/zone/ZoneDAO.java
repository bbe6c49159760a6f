/*
 * Reads, counts and deletes Zone rows through ORMLite query builders, from one lazily created
 * instance. Most list and count methods pass through findAllZone, which builds a where clause from
 * the active flag, the base class's query conditions, an optional zone type and an optional test
 * for active surfaces, then counts those clauses so that and(n) can merge them. The public builder
 * methods return queries without running them, so callers can run, alias or join them. Deleting a
 * zone first deletes the surfaces it holds through SurfaceDAO. Each SQLException is rethrown as a
 * DatabaseException with code 24.
 */
package com.seltaren.eezytrace.database.dao.zone;

import com.seltaren.eezytrace.common.enums.EnumZoneType;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.BaseAuditedDataComponentDao;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.common.TypeZone;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.zone.Surface;
import com.seltaren.eezytrace.models.zone.Zone;
import com.google.common.collect.Lists;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.LinkedHashSet;
import java.util.List;

public class ZoneDAO extends BaseAuditedDataComponentDao<Zone> {

	/**
	 * Holds the single instance, which getInstance sets on its first call.
	 */
	private static ZoneDAO mDao;


	/**
	 * Private, so instances come only from getInstance.
	 */
	private ZoneDAO() {
	}

	public static ZoneDAO getInstance() {
		// The instance is created on the first call, and every later call returns that same
		// object.
		if(mDao == null) {
			mDao = new ZoneDAO();
		}

		return mDao;
	}

	/**
	 * Matches case-insensitively by uppercasing both the argument and the label_without_accent
	 * column. The value is bound through a SelectArg placeholder, while the column name comes from
	 * getLabelFieldName. A null argument throws at toUpperCase, before the try block.
	 */
	public List<Zone> findByLabelWithoutAccent(String labelWithoutAccent) throws DatabaseException {
		try {
			QueryBuilder<Zone, Object> queryBuilder = getQueryBuilder();
			SelectArg selectArg = new SelectArg(getLabelFieldName(), labelWithoutAccent.toUpperCase());
			queryBuilder.where().raw(" UPPER("+getLabelFieldName()+") = ?", selectArg);

			return queryBuilder.query();
		} catch(SQLException e) {
			throw new DatabaseException(24, "Error during search by labelWithoutAccent : " + getEntityClass(), e);
		}
	}

	/**
	 * Lists standard zones with no surface test (null). Offset and limit come from queryCondition,
	 * and getOrderBy applies the default ordering.
	 */
	public List<Zone> findAllStandardOffsetLimit(Zone like, QueryCondition queryCondition) throws DatabaseException {
		try {
			QueryBuilder<Zone, Object> qb = findAllZone(like, null, EnumZoneType.ZONE_STANDARD, queryCondition);
			getOrderBy(qb, null);
			
			return qb.query();
		} catch(SQLException e) {
			throw new DatabaseException(24, "Error during search only zones with surface", e);
		}
	}

	/**
	 * Same as the standard variant, but for mobile zones.
	 */
	public List<Zone> findAllMobileOffsetLimit(Zone like, QueryCondition queryCondition) throws DatabaseException {
		try {
			QueryBuilder<Zone, Object> qb = findAllZone(like, null, EnumZoneType.ZONE_MOBILE, queryCondition);
			getOrderBy(qb, null);

			return qb.query();
		} catch(SQLException e) {
			throw new DatabaseException(24, "Error during search only zones with surface", e);
		}
	}

	/**
	 * Same as the standard variant, but for stockage zones.
	 */
	public List<Zone> findAllStockageOffsetLimit(Zone like, QueryCondition queryCondition) throws DatabaseException {
		try {
			QueryBuilder<Zone, Object> qb = findAllZone(like, null, EnumZoneType.ZONE_STOCKAGE, queryCondition);
			getOrderBy(qb, null);

			return qb.query();
		} catch(SQLException e) {
			throw new DatabaseException(24, "Error during search only zones with surface", e);
		}
	}

	/**
	 * OnlyZoneWithSurface has three states. null adds no surface test. true inner-joins active
	 * surfaces, so only zones with at least one surface remain. false keeps only zones whose id is
	 * absent from the active surfaces' zone_id list.
	 */
	private QueryBuilder<Zone, Object> findAllZone(Zone like, Boolean OnlyZoneWithSurface, EnumZoneType type, QueryCondition queryCondition) throws DatabaseException {
		try {
			QueryBuilder<Zone, Object> qb = getQueryBuilder();
			Where<Zone, Object> where = qb.where();
			// Counts the clauses pushed onto where. addActiveCondition and addAndConditions return
			// how many they added, and and(n) later merges that many.
			int whereClause = 0;
			whereClause += addActiveCondition(where, true);
			whereClause += addAndConditions(where, queryCondition);

			// For example, active (1) plus a section condition (1) plus this type test (1) gives
			// whereClause 3, so and(3) runs below.
			if (type != null) {
				where.eq("zone_type_id", type.getId());
				whereClause++;
			}

			if(OnlyZoneWithSurface != null) {
				if (OnlyZoneWithSurface) {
					// The join adds no where clause, so whereClause is not incremented here.
					QueryBuilder<Surface, Object> joinZone = SurfaceDAO.getInstance().getSurfaceActiveQueryBuilder(null);
					qb.join(joinZone);
				} else {
					// Unlike the join, notIn pushes one clause onto where, so it is counted.
					QueryBuilder<Surface, Object> joinLastSurface_2 = SurfaceDAO.getInstance().getSurfaceActiveQueryBuilder(null);
					where.notIn("id", joinLastSurface_2.selectColumns("zone_id"));
					whereClause++;
				}
			}

			// With a single clause there is nothing to combine, so and() is only called for two or
			// more.
			if(whereClause > 1) {
				where.and(whereClause);
			}

			// Runs after and(n), so whatever the like bean adds is not part of that count.
			if(like != null) {
				addBeanToResult(where, Lists.newArrayList(like));
			}

			// Offset and limit are applied only when a queryCondition is given.
			if(queryCondition != null) {
				setOffsetLimit(qb, queryCondition.getOffset(), queryCondition.getLimit());
			}

			// Without distinct, a zone joined to several surfaces would come back once per
			// surface.
			qb.distinct();

			return qb;
		} catch(SQLException e) {
			throw new DatabaseException(24, "Error during search only zones with surface", e);
		}
	}

	/**
	 * Standard zones with at least one active surface, paged and ordered.
	 */
	public List<Zone> findAllZoneStandardWithSurfaceOffsetLimit(Zone like, QueryCondition queryCondition) throws DatabaseException {
		try {
			QueryBuilder<Zone, Object> qb = findAllZone(like, true, EnumZoneType.ZONE_STANDARD, queryCondition);
			getOrderBy(qb, null);

			return qb.query();
		} catch(SQLException e) {
			throw new DatabaseException(24, "Error during search only zones with surface", e);
		}
	}

	/**
	 * Builds a QueryCondition that carries only the section, then counts through the paged
	 * variant.
	 */
	public Long countAllZoneStandardWithSurface(Zone like, Section section) throws DatabaseException {
		QueryCondition queryCondition = new QueryCondition();
		queryCondition.setSection(section);
		
		return countAllZoneStandardWithSurfaceOffsetLimit(like, queryCondition);
	}

	public Long countAllZoneStandardWithSurfaceOffsetLimit(Zone like, QueryCondition queryCondition) throws DatabaseException {
		try {
			QueryBuilder<Zone, Object> qb = findAllZone(like, true, EnumZoneType.ZONE_STANDARD, queryCondition);
			
			// The surface join can repeat a zone, so the count uses DISTINCT(zone.id). Here "zone"
			// is the table name from getTableName.
			return qb.countOf("DISTINCT(zone.id)");
		} catch(SQLException e) {
			throw new DatabaseException(24, "Error during search only zones with surface", e);
		}
	}

	/**
	 * No surface test means no join, so a plain countOf gives one row per zone.
	 */
	public long countAllStandard(Zone like, Section section, List<Filter> filters) throws DatabaseException {
		try {
			QueryCondition queryCondition = new QueryCondition();
			queryCondition.setSection(section);
			queryCondition.setFilters(filters);
			QueryBuilder<Zone, Object> qb = findAllZone(like, null, EnumZoneType.ZONE_STANDARD, queryCondition);

			return qb.countOf();
		} catch(SQLException e) {
			throw new DatabaseException(24, "Error during search only zones with surface", e);
		}
	}

	/**
	 * Same as countAllStandard, but for mobile zones.
	 */
	public long countAllMobile(Zone like, Section section, List<Filter> filters) throws DatabaseException {
		try {
			QueryCondition queryCondition = new QueryCondition();
			queryCondition.setSection(section);
			queryCondition.setFilters(filters);

			QueryBuilder<Zone, Object> qb = findAllZone(like, null, EnumZoneType.ZONE_MOBILE, queryCondition);

			return qb.countOf();
		} catch(SQLException e) {
			throw new DatabaseException(24, "Error during search only zones with surface", e);
		}
	}

	/**
	 * Same as countAllStandard, but for stockage zones.
	 */
	public long countAllStockage(Zone like, Section section, List<Filter> filters) throws DatabaseException {
		try {
			QueryCondition queryCondition = new QueryCondition();
			queryCondition.setSection(section);
			queryCondition.setFilters(filters);

			QueryBuilder<Zone, Object> qb = findAllZone(like, null, EnumZoneType.ZONE_STOCKAGE, queryCondition);

			return qb.countOf();
		} catch(SQLException e) {
			throw new DatabaseException(24, "Error during search only zones with surface", e);
		}
	}

	/**
	 * Deletes each surface in the zone's collection before deleting the zone itself through the
	 * base class.
	 */
	@Override
	public boolean delete(Zone entity) throws DatabaseException {

		//Delete all surfaces link to the zone
		SurfaceDAO surfaceDAO = SurfaceDAO.getInstance();
		for(Surface surface : entity.getSurfaces()){
			surfaceDAO.delete(surface);
		}

		return super.delete(entity);
	}

	@Override
	protected Long getId(Zone entity) {
		// Converts the Integer id to a Long by way of intValue.
		return (long) entity.getId().intValue();
	}

	@Override
	protected String getEditedDateFieldName() {
		return "editedDate";
	}

	@Override
	protected String getTableName() {
		return "zone";
	}

	/**
	 * @return the name of the field treated like the main label property
	 */
	@Override
	protected String getLabelFieldName() {
		return "label_without_accent";
	}

	/**
	 * @return the name of the field treated like the default field to order the results on
	 */
	@Override
	protected String getOrderByFieldName() {
		return "label";
	}

	@Override
	protected String getCodeClientFieldName() {
		return "codeClient";
	}


	/**
	 * @return boolean which indicate if the entity must be managed by section
	 */
	@Override
	protected boolean isLinkedSection() {
		return true;
	}

	/**
	 * @return the name of the field treated like the barcode
	 */
	@Override
	protected String getBarcodeFieldName() {
		return "barcode";
	}

	/**
	 * Adds exactly one equality and returns 1, which callers add to the count they pass to and().
	 */
	@Override
	protected int addSectionCondition(Where<Zone, Object> where, Section section) throws SQLException, DatabaseException {
		where.eq("section_id", section.getId());
		return 1;
	}


	/**
	 * @return the queryBuilder of Zone where active
	 */
	public QueryBuilder<Zone, Object> getActiveQueryBuilder() throws DatabaseException {
		try {
			// Only the active condition is added, so no and() call is needed.
			QueryBuilder<Zone, Object> qb = getQueryBuilder();
			Where<Zone, Object> where = qb.where();
			addActiveCondition(where, true);
			return qb;
		} catch(SQLException e) {
			throw new DatabaseException(24, "Error during to search Zone active builder.", e);
		}
	}

	public Zone findByZoneActiveAndSite(Zone like, Site site) throws DatabaseException {
		try {
			// queryForFirst returns null when no row matches.
			return getActiveAndBySiteQueryBuilder(like, site).queryForFirst();
		} catch(SQLException e) {
			throw new DatabaseException(24, "Error during search Zone active by Zone and Site.", e);
		}
	}

	public QueryBuilder<Zone, Object> getActiveAndBySiteQueryBuilder(Zone like, Site site) throws DatabaseException {
		try {
			QueryBuilder<Zone, Object> qb = getQueryBuilder();
			Where<Zone, Object> where = qb.where();
			// and(3) below relies on this call adding exactly one clause, next to the id and
			// site_id tests. Both like and site must be non-null.
			addActiveCondition(where, true);
			where.eq("id", like.getId());
			where.eq("site_id", site.getId());
			where.and(3);

			return qb;
		} catch(SQLException e) {
			throw new DatabaseException(24, "Error during search Zone active by Zone and Site return queryBuilder.", e);
		}
	}

	public Zone findByLabelAndWithIdOnServer(String name, TypeZone zoneType) throws DatabaseException {
		try {
			// Four clauses follow: an uppercase label match, idOnServer not null, idOnServer
			// greater than 0, and the zone type. They are merged by and(4). The first match is
			// returned, or null if there is none.
			QueryBuilder<Zone, Object> qb = getQueryBuilder();
			Where<Zone, Object> where = qb.where();
			where.raw(" UPPER(label) = ?", new SelectArg("label", name.toUpperCase()));
			where.isNotNull("idOnServer");
			where.gt("idOnServer", 0);
			where.eq("zone_type_id", zoneType.getId());
			where.and(4);

			return qb.queryForFirst();
		} catch(SQLException e) {
			throw new DatabaseException(24, "Error during search by label and with IdOnServer not null and gt 0.", e);
		}
	}

	/**
	 * @return the queryBuilder of Zone where active or null
	 * @throws DatabaseException
	 */
	public QueryBuilder<Zone, Object> getActiveOrNotExistQueryBuilder() throws DatabaseException {
		try {
			QueryBuilder<Zone, Object> qb = getQueryBuilder();
			Where<Zone, Object> where = qb.where();
			// Rows whose id is null also pass, because or(2) joins this active test with the
			// isNull clause.
			addActiveCondition(where, true);
			where.isNull("id");
			where.or(2);
			return qb;
		} catch(SQLException e) {
			throw new DatabaseException(24, "Error during to search zone active or null builder.", e);
		}
	}

	public QueryBuilder<Zone, Object> getActiveOrNotExistQueryBuilderWithAlias(String alias) throws DatabaseException {
		// Same builder as above, with an alias set so another query can refer to it by that name.
		QueryBuilder<Zone, Object> qb = getActiveOrNotExistQueryBuilder();
		qb.setAlias(alias);
		return qb;
	}

	/**
	 * @param section
	 * @return the queryBuilder of Zone where active and the section
	 * @throws DatabaseException
	 */
	public QueryBuilder<Zone, Object> getActiveAndSectionQueryBuilder(Section section) throws DatabaseException {
		try {
			QueryBuilder<Zone, Object> qb = getQueryBuilder();
			Where<Zone, Object> where = qb.where();
			addActiveCondition(where, true);
			// Unlike getQueryBuilderBySectionAndType, this has no null guard, so section must be
			// non-null.
			addSectionCondition(where, section);
			where.and(2);
			return qb;
		} catch(SQLException e) {
			throw new DatabaseException(24, "Error during to search zone active and section builder.", e);
		}
	}

	public QueryBuilder<Zone, Object> getQueryBuilderBySectionAndType(EnumZoneType zoneType, Section section, boolean filterOnActive) throws DatabaseException {
		try {
			QueryBuilder<Zone, Object> qb = getQueryBuilder();
			Where<Zone, Object> where = qb.where();

			// Counts the clauses actually added. For example, filterOnActive true with a null
			// section gives 2, so and(2) runs; false with a null section leaves only the type test
			// and skips and().
			int whereLength = 0;
			if (filterOnActive) {
				addActiveCondition(where, true);
				whereLength++;
			}
			if (section != null) {
				addSectionCondition(where, section);
				whereLength++;
			}

			where.eq("zone_type_id", zoneType.getId());
			whereLength++;
			if (whereLength > 1) {
				where.and(whereLength);
			}
			return qb;
		} catch(SQLException e) {
			throw new DatabaseException(24, "Error during to search zone active and section builder.", e);
		}
	}

	/**
	 * @param zoneList
	 * @return the queryBuilder of Zone whose id matches one of the given entities
	 * @throws DatabaseException
	 */
	public QueryBuilder<Zone, Object> getZonesFromList(LinkedHashSet<AbstractAuditedDataComponentEntity> zoneList) throws DatabaseException {
		try {
			QueryBuilder<Zone, Object> qb = getQueryBuilder();
			Where<Zone, Object> where = qb.where();
			int i = 0;
			// Each entity adds one id equality. For example, three entities give three clauses
			// merged by or(3).
			for (AbstractAuditedDataComponentEntity entity : zoneList) {
				where.eq("id", entity.getId());
				i++;
			}
			// With no entity a clause matching no row is added, and with one entity the single
			// equality stands alone, so or(n) is only called for two or more.
			if (i == 0) {
				where.raw("1 = 0");
			}
			if (i > 1) {
				where.or(i);
			}
			return qb;
		} catch(SQLException e) {
			throw new DatabaseException(24, "Error during search AlertNotificationProfiles by alertNotifications", e);
		}
	}

	/**
	 * Reports true to the base class. The count methods pass their filter lists to it inside
	 * QueryCondition.
	 */
	@Override
	protected boolean isFilterable() {
		return true;
	}


}
