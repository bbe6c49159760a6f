package com.seltaren.eezytrace.database.dao.zone;

import com.seltaren.eezytrace.beans.zone.SurfaceBean;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDataComponentDao;
import com.seltaren.eezytrace.database.dao.todo.TodoDAO;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.zone.Surface;
import com.seltaren.eezytrace.models.zone.Zone;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

public class SurfaceDAO extends BaseAuditedDataComponentDao<Surface> {

	/*
	 * Instance du singleton de la DAO
	 */
	private static SurfaceDAO mDao;

	/*
	 * Private Constructor
	 */
	private SurfaceDAO() {
	}

	/*
	 * Singleton access to get DAO's instance
	 */
	public static SurfaceDAO getInstance() {
		if(mDao == null) {
			mDao = new SurfaceDAO();
		}

		return mDao;
	}

	/**
	 * With a zone, and(2) merges the active clause and the zone_id clause already on the Where
	 * stack into one AND; with a null zone only the active filter applies.
	 */
	public QueryBuilder<Surface, Object> getSurfaceActiveQueryBuilder(Zone zone) throws DatabaseException {
		try {
			QueryBuilder<Surface, Object> builder = this.getQueryBuilder();
			Where<Surface, Object> where = builder.where();
			this.addActiveCondition(where, true);

			if(zone != null) {
				where.eq("zone_id", zone.getId());
				where.and(2);
			}

			return builder;
		} catch (SQLException e) {
			throw new DatabaseException(24, "Error during search surface", e);
		}
	}

	/**
	 * zone must not be null because its id is read directly, and a null active drops the surface
	 * active filter. With zone 5, active true and opened ids 7 and 9, the WHERE becomes (
	 * (surf.zone_id = 5 AND surf.active = 1) or ( surf.id = 7 OR surf.id = 9 )), so opened
	 * surfaces are returned whatever their zone or state.
	 */
	public List<SurfaceBean> getSurfaceBeansByZone(Zone zone, List<SurfaceBean> pOpenedSurfaces, Boolean active)
			throws DatabaseException {

		try {

			StringBuilder query = new StringBuilder("SELECT ");
			query.append("`surf`.id, ");
			query.append("surf.label, ");
			query.append("todoAlias.id, ");
			query.append("freqAlias.id, ");
			query.append("freqAlias.position, ");
			query.append("freqAlias.label ");
			query.append("FROM ");
			query.append("`").append(getTableName()).append("`");
			query.append(" AS `surf` ");
			query.append("LEFT JOIN ");
			query.append("`todo`");
			query.append(" AS `todoAlias` ");
			query.append("ON `surf`.`id` = `todoAlias`.`surface_id` ");
			query.append("and `todoAlias`.`active` = 1 ");
			query.append("AND `todoAlias`.`code_type` = 'TODO_SURFACE' ");

			query.append("left JOIN ");
			query.append("`frequence`");
			query.append(" AS `freqAlias` ");
			query.append("ON `todoAlias`.`frequence_id` = ");
			query.append("`freqAlias`.`id` ");
			query.append("AND `freqAlias`.`active` = 1 ");
			query.append("WHERE ");

			// The extra opening parenthesis is added only when an OR group of opened ids follows,
			// and it is closed by the double parenthesis at the end of that group.
			if (pOpenedSurfaces != null && !pOpenedSurfaces.isEmpty()) {
				query.append(" ( ");
			}

			query.append(" (");
			query.append("`surf`.`zone_id` = ").append(zone.getId());

			if (active != null) {
				query.append(" AND `surf`.`active` = ").append(active ? 1 : 0);
			}
			query.append(") ");

			// Opened surfaces are included even when they do not match the zone filter
			if (pOpenedSurfaces != null && !pOpenedSurfaces.isEmpty()) {
				query.append(" or ( ");
				Boolean isFirst = true;
				for (SurfaceBean surfaceBean : pOpenedSurfaces) {
					if (!isFirst) {
						query.append(" OR ");
					}
					isFirst = false;
					query.append(" `surf`.`id` = ").append(surfaceBean.getId());
				}
				query.append(" )) ");
			}

			// The is null term is 0 for rows with a frequence and 1 for rows without, so surfaces
			// without a frequence sort last; ties are broken by position, then frequence label,
			// then surface label, ignoring case.
			query.append(" ORDER BY freqAlias.position is null,");
			query.append(" freqAlias.position asc,");
			query.append(" lower(freqAlias.label) asc,");
			query.append(" LOWER(surf.label) asc;");


			GenericRawResults<SurfaceBean> result = this.getDao().queryRaw(query.toString(), new RawRowMapper<SurfaceBean>() {
				@Override
				public SurfaceBean mapRow(String[] columnNames, String[] resultColumns) {

					SurfaceBean bean = new SurfaceBean();
					bean.setId(Integer.parseInt(resultColumns[0]));
					bean.setLabel(resultColumns[1]);
					if(resultColumns[2] != null) {
						bean.setTodoId(Long.parseLong(resultColumns[2]));
						if(resultColumns[3] != null) {
							bean.setFrequenceId(Integer.parseInt(resultColumns[3]));
							bean.setFrequencePosition(Integer.parseInt(resultColumns[4]));
							bean.setFrequenceLabel(resultColumns[5]);
						}
					}
					return bean;
				}
			});

			List<SurfaceBean> beans = result.getResults();
			// getResults has already read every row, so the raw result can be closed before the
			// list is returned.
			result.close();

			return beans;
		} catch (SQLException | IOException e) {
			throw new DatabaseException(24,
					"Error during search surface", e);
		}
	}

	/**
	 * Builds with Where clauses the same filter that getSurfaceBeansByZone builds in SQL. With
	 * zone 5, active true and ids 7 and 9, the stack holds zone, active, id 7, id 9: and(2) gives
	 * (zone AND active), or(2 items) gives (id 7 OR id 9), and the final or(2) joins those two
	 * groups. When active is null the zone clause alone is ORed with the ids.
	 */
	public QueryBuilder<Surface, Object> getQueryBuilderByZoneTest(Zone zone, List<SurfaceBean> pOpenedSurfaces, Boolean active)
			throws DatabaseException {
		try {
			QueryBuilder<Surface, Object> builder = this.getQueryBuilder();
			Where<Surface, Object> where = builder.where();

			where.eq("zone_id", zone.getId());

			if (active != null) {
				this.addActiveCondition(where, active);
				where.and(2);
			}

			if (pOpenedSurfaces != null && !pOpenedSurfaces.isEmpty()) {

				for (SurfaceBean surfaceBean : pOpenedSurfaces) {
					where.eq("id", surfaceBean.getId());
				}
				where.or(pOpenedSurfaces.size());
				where.or(2);

			}

			this.getOrderBy(builder, null);

			return builder;
		} catch (SQLException e) {
			throw new DatabaseException(24,
					"Error during search surface", e);
		}
	}

	/*
	*
	* 	Surface DAO Methods
	*
	*/

	@Override
	protected String getTableName() {
		return "surface";
	}


	@Override
	protected String getOrderByFieldName(){
		return "label";
	}

	@Override
	protected String getLabelFieldName() {
		return "label";
	}

	@Override
	protected String getCodeClientFieldName() {
		return "codeClient";
	}

	@Override
	protected String getBarcodeFieldName() {
		return "barcode";
	}

	/**
	 * Converts the entity id to the Long type the base class works with.
	 */
	@Override
	protected Long getId(Surface surface) {return (long) surface.getId();}

	public QueryBuilder<Surface, Object> getActiveQueryBuilder() throws DatabaseException {
		try {
			QueryBuilder<Surface, Object> qb = this.getQueryBuilder();
			this.addActiveCondition(qb.where(), true);
			return qb;
		} catch (SQLException e) {
			throw new DatabaseException(24, "Error during to search Surface active builder.", e);
		}
	}

	/**
	 * An id is null only for a row missing on the outer side of a left join, so this builder also
	 * lets such missing surfaces through alongside active ones.
	 */
	public QueryBuilder<Surface, Object> getActiveOrNotExistQueryBuilder() throws DatabaseException {
		try {
			QueryBuilder<Surface, Object> qb = this.getQueryBuilder();
			Where<Surface, Object> where = qb.where();
			this.addActiveCondition(where, true);
			where.isNull("id");
			where.or(2);

			return qb;
		} catch (SQLException e) {
			throw new DatabaseException(24, "Error during to search Surface active or null builder.", e);
		}
	}

	/**
	 * The aliased zone builder is left-joined rather than inner-joined, so surfaces are kept even
	 * when no zone row matches.
	 */
	public QueryBuilder<Surface, Object> getActiveOrNotExistQueryBuilderWithjoinZoneSurface() throws DatabaseException {
		try {
			QueryBuilder<Surface, Object> qb = this.getActiveOrNotExistQueryBuilder();
			QueryBuilder<Zone, Object> qbZoneSurface = ZoneDAO.getInstance().getActiveOrNotExistQueryBuilderWithAlias(Zone.ZONE_ALIAS_SURFACE);
			qb.leftJoin(qbZoneSurface);
			return qb;
		} catch (SQLException e) {
			throw new DatabaseException(24, "Error during to search Surface active or null builder.", e);
		}
	}

	/**
	 * Matches the given surface id among active surfaces, and the inner join on zone_id limits the
	 * result to an active zone for the surface's zone and the site. queryForFirst gives null when
	 * nothing matches. surface must not be null.
	 */
	public Surface findBySurfaceActiveAndZoneActiveAndSite(Surface surface, Site site) throws DatabaseException {
		try {
			QueryBuilder<Surface, Object> qb = this.getQueryBuilder();
			Where<Surface, Object> where = qb.where();
			this.addActiveCondition(where, true);
			where.eq("id", surface.getId());
			where.and(2);

			QueryBuilder<Zone, Object> zoneQueryBuilder = ZoneDAO.getInstance().getActiveAndBySiteQueryBuilder(surface.getZone(), site);
			qb.join("zone_id", "id", zoneQueryBuilder);
			return qb.queryForFirst();
		} catch (SQLException e) {
			throw new DatabaseException(24, "Error during to search Surface active builder.", e);
		}
	}

	public List<Surface> findByFrequenceWithTodo(Frequence frequence, Section section) throws DatabaseException {
		try {
			QueryBuilder<Surface, Object> qb = this.getQueryBuilder();
			this.addActiveCondition(qb.where(), true);
			qb.join(TodoDAO.getInstance().getQueryBuilderTypeSurfaceByFrequence(frequence, null));

			// A null section skips the zone join, so surfaces from every zone are returned.
			if (section != null) {
				QueryBuilder<Zone, Object> zoneQB = ZoneDAO.getInstance().getActiveAndSectionQueryBuilder(section);
				qb.join("zone_id", "id", zoneQB);
			}

			return qb.query();
		} catch (SQLException e) {
			throw new DatabaseException(24, "Error during to search Surface by frequence with Todo.", e);
		}
	}

	/**
	 * The inner join on zone_id keeps only active surfaces whose zone matches the section filter
	 * built by ZoneDAO.
	 */
	public QueryBuilder<Surface, Object> getActiveAndSectionQueryBuilder(Section section) throws DatabaseException {
		try {
			QueryBuilder<Surface, Object> qb = this.getQueryBuilder();
			this.addActiveCondition(qb.where(), true);

			QueryBuilder<Zone, Object> zoneQueryBuilder = ZoneDAO.getInstance().getActiveAndSectionQueryBuilder(section);
			qb.join("zone_id", "id", zoneQueryBuilder);

			return qb;
		} catch (SQLException e) {
			throw new DatabaseException(24, "Error during to search Surface active and section builder.", e);
		}
	}
}
