/*
 * Builds and runs ORMLite queries over type_record rows. Most queries filter the main table, then
 * inner-join builders from TypeRecordProfileDAO, TypeRecordSectionDAO, TypeControlDAO and others,
 * so only records linked to a given profile, section, processus, element list, zone, surface or
 * meals remain. Every builder starts from getQueryBuilder, which tags the table with the alias tr.
 * The getQueryBuilder* methods return unrun builders for other DAOs to join or execute, while most
 * find* methods run them with distinct. The single instance is created lazily with the ORMLite
 * object cache on, and the purge section selects inactive records that nothing else references.
 */
package com.seltaren.eezytrace.database.dao.typeRecord;

import com.seltaren.eezytrace.beans.ProcessusBean;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.database.dao.common.ProcessusDAO;
import com.seltaren.eezytrace.database.dao.core.IconDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.todo.Todo;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeRecordProfile;
import com.seltaren.eezytrace.models.typeRecord.TypeRecordSections;
import com.seltaren.eezytrace.models.zone.Zone;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

public class TypeRecordDAO extends BaseAuditedDao<TypeRecord> {
    /**
     * Lazily created single instance, shared by every caller and by the subqueries this class
     * builds on itself.
     */
    private static TypeRecordDAO mDao;
    /**
     * Alias given to every builder from getQueryBuilder; countToPurgeable writes its DISTINCT
     * expression against it.
     */
    public static String TYPE_RECORD_ALIAS = "tr";

    private TypeRecordDAO() {
    }

    /**
     * The first call creates the instance and enables ORMLite's object cache on its Dao. If that
     * fails, the trace is printed and the instance is still returned without the cache.
     */
    public static TypeRecordDAO getInstance() {
        if(mDao == null) {
            mDao = new TypeRecordDAO();

            try {
                mDao.getDao().setObjectCache(true);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return mDao;
    }

    /**
     * Parameters come as processus then profile, the reverse of the builder it calls. Only active
     * type records are returned, and any null argument simply drops its filter.
     */
    public List<TypeRecord> findByProfileAndProcessus(Long processusId, Long profileId, Section section) throws DatabaseException {
        try {
            final QueryBuilder<TypeRecord, Object> builder = getQueryBuilderByProfileAndProcessus(profileId, processusId,  section,  true, null);
            return builder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during to search TypeRecord builder by Profile.", e);
        }
    }

    /**
     * Active type records linked to the profile through an active type record profile row, in any
     * processus; a null section skips the section join.
     */
    public QueryBuilder<TypeRecord, Object> getQueryBuilderByProfile(Long profileId, Section section) throws DatabaseException {
        return getQueryBuilderByProfileAndProcessus(profileId, null, section, true, null);
    }

    /**
     * The join keeps profile link rows whose profile_id differs from profileId. A type record
     * linked to profileId and to one other profile still matches through the other row.
     */
    public QueryBuilder<TypeRecord, Object> getQueryBuilderByOtherProfile(Long profileId, Section section) throws DatabaseException {
        return getQueryBuilderByProfileAndProcessus(profileId, false, null, section, true, null);
    }

    /**
     * Fixes the profile comparison to equality; a non-null typeRecordSet limits results to those
     * ids or the records they point to as origin.
     */
    public QueryBuilder<TypeRecord, Object> getQueryBuilderByProfileAndProcessus(Long profileId, Long processusId, Section section, Boolean isActive, Set<Long> typeRecordSet) throws DatabaseException {
        return getQueryBuilderByProfileAndProcessus(profileId, true, processusId, section, isActive, typeRecordSet);
    }


    /**
     * Both extra joins are inner, so a type record without an active icon or without an active
     * processus is left out.
     */
    public QueryBuilder<TypeRecord, Object> getQueryBuilderByProfileProcessusAndJoinIconAndJoinProcessus(Long profileId, Long processusId, Section section, Boolean isActive) throws DatabaseException {
        final QueryBuilder<TypeRecord, Object> builder = getQueryBuilderByProfileAndProcessus(profileId, true, processusId, section, isActive, null);
        try {
            builder.join("icon_id", "id", IconDAO.getInstance().getActiveQueryBuilder());
            builder.join("processus_id", "id", ProcessusDAO.getInstance().getActiveQueryBuilder());
            return builder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during to search TypeRecord builder by Profile with join icon.", e);
        }
    }
    /**
     * Main-table conditions go onto one Where and are combined at the end by count. Profile and
     * section filters live on joined builders and never touch that Where.
     */
    private QueryBuilder<TypeRecord, Object> getQueryBuilderByProfileAndProcessus(Long profileId, boolean isTypeRecordProfileEquals, Long processusId, Section section, Boolean isActive, Set<Long> typeRecordSet) throws DatabaseException {
        try {
            final QueryBuilder<TypeRecord, Object> builder = getQueryBuilder();
            Where<TypeRecord, Object> where = null;
            // The Where is opened only when a main-table clause will follow. With a profile or
            // section filter alone, the builder has no Where of its own.
            if(isActive != null || processusId != null || typeRecordSet != null) {
                where = builder.where();
            }

            // countAnd counts top-level operands for the final and(), and countOr counts the
            // clauses the id set adds for or().
            int countAnd = 0;
            int countOr = 0;
            if (isActive != null) {
                where.eq("active", isActive);
                countAnd ++;
            }

            // The profile filter is an inner join, so a type record needs at least one active link
            // row meeting the profile comparison.
            if (profileId != null) {
                final QueryBuilder<TypeRecordProfile, Object> typeRecordProfileQueryBuilder = TypeRecordProfileDAO.getInstance().getQueryBuilder();
                Where<TypeRecordProfile, Object> typeRecordProfileWhere = typeRecordProfileQueryBuilder.where();
                if(isTypeRecordProfileEquals) {
                    typeRecordProfileWhere.eq("profile_id", profileId);
                } else {
                    typeRecordProfileWhere.ne("profile_id", profileId);
                }
                typeRecordProfileWhere.eq("active", true);
                // Merges the profile comparison and the active flag into one clause on the joined
                // builder.
                typeRecordProfileWhere.and(2);
                // With no column names, ORMLite joins through the foreign field linking the two
                // tables.
                builder.join(typeRecordProfileQueryBuilder);
            }

            if(processusId != null) {
                where.eq("processus_id", processusId);
                countAnd++;
            }

            // Only active links to this section pass, enforced through an inner join like the
            // profile filter.
            if(section != null) {
                final QueryBuilder<TypeRecordSections, Object> typeRecordSectionQb = TypeRecordSectionDAO.getInstance().getQueryBuilder();
                typeRecordSectionQb.where().eq("section_id", section).and().eq("active", true);
                builder.join(typeRecordSectionQb);
            }

            if(typeRecordSet != null) {
                // match each type record itself or the type record it originates from
                for (Long originId: typeRecordSet) {
                    where.eq("id", originId);
                    // The subquery selects the origin column of the row with this id, so the in()
                    // clause matches the record named in that row's origin.
                    final QueryBuilder<TypeRecord, Object> originTypeRecordFromTypeRecordQb = TypeRecordDAO.getInstance().findOriginTypeRecord(originId);
                    where.in("id", originTypeRecordFromTypeRecordQb.selectColumns("origin"));
                    // Two clauses per id: for the set {7, 9}, countOr reaches 4, and or(4) merges
                    // id=7, id in origin-of-7, id=9 and id in origin-of-9.
                    countOr++;
                    countOr++;
                }
                // An empty set adds no clauses, so it does not count toward countAnd.
                if(countOr > 1) {
                    where.or(countOr);
                }
                // The whole OR group then counts as a single operand of the final and().
                if(countOr > 0) {
                    countAnd++;
                }
            }

            // Worked example: isActive=true, processusId=5 and a non-empty set leave three
            // operands (active, processus_id, OR group), so and(3). A single operand needs no
            // combining.
            if(countAnd > 1) {
                where.and(countAnd);
            }
            // The joins can return a type record once per matching link row, hence distinct.
            // Results are sorted by position, ascending.
            builder.distinct();
            builder.orderBy("position", true);
            return builder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during to search TypeRecord builder by Profile.", e);
        }
    }


    @Override
    protected Long getId(TypeRecord typeRecord) {
        return typeRecord.getId();
    }

    @Override
    public QueryBuilder<TypeRecord, Object> getQueryBuilder() {
        // Every builder in this DAO starts here, so all of them carry the tr alias.
        return super.getDao().queryBuilder().setAlias(TYPE_RECORD_ALIAS);
    }

    /**
     * Active type records only, with no join and no ordering.
     */
    public QueryBuilder<TypeRecord, Object> getActiveQueryBuilder() throws DatabaseException {
        try {
            final QueryBuilder<TypeRecord, Object> builder = this.getQueryBuilder();
            Where<TypeRecord, Object> where = builder.where();
            addActiveCondition(where, true);
            return builder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during to search TypeRecord active builder.", e);
        }
    }

    public QueryBuilder<TypeRecord, Object> getQueryBuilderByTodoTypeRecordElementList(Todo todo) throws DatabaseException {
        try {
            QueryBuilder<TypeRecord, Object> qb = getQueryBuilder();
            Where<TypeRecord, Object> where = qb.where();
            this.addActiveCondition(where, true);
            where.eq("id", todo.getTypeRecord().getId());
            where.and(2);

            final QueryBuilder<TypeRecordProfile, Object> profileQueryBuilder = TypeRecordProfileDAO.getInstance().getQueryBuilderByTodoProfile(todo);
            qb.join(profileQueryBuilder);
            return qb;

        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search getQueryBuilderByTypeRecordWithoutElementList.", e);
        }
    }

    /**
     * Package-private; TypeRecordSectionDAO.findByElementAndTodo joins it. Only the active clause
     * sits on the main Where, so no and() is needed.
     */
    QueryBuilder<TypeRecord, Object> getQueryBuilderByTodoElementAndTodo(Todo todo) throws DatabaseException {
        try {
            QueryBuilder<TypeRecord, Object> qb = getQueryBuilder();
            Where<TypeRecord, Object> where = qb.where();
            this.addActiveCondition(where, true);

            ElementList elementList = null;
            if(todo.getElement() != null) {
                elementList = todo.getElement().getElementList();
            }

            // Matches type_record.id to the type controls' typeRecord_id, so only type records
            // with a matching type control row remain.
            qb.join("id", "typeRecord_id", TypeControlDAO.getInstance().getQueryBuilderMainElementList(elementList));

            final QueryBuilder<TypeRecordProfile, Object> profileQueryBuilder = TypeRecordProfileDAO.getInstance().getQueryBuilderByTodoProfile(todo);
            qb.join(profileQueryBuilder);

            return qb;

        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TypeRecord by ElementList and todo.", e);
        }
    }

    /**
     * The type control and profile joins can repeat a type record, so the query runs with
     * distinct.
     */
    public List<TypeRecord> findByTodoElementAndTodo(Todo todo) throws DatabaseException {
        try {
            return this.getQueryBuilderByTodoElementAndTodo(todo).distinct().query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TypeRecord by ElementList and todo.", e);
        }
    }

    public List<TypeRecord> findByZoneAndTodo(Todo todo, boolean withSection) throws DatabaseException {
        try {
            QueryBuilder<TypeRecord, Object> qb = getQueryBuilder();
            Where<TypeRecord, Object> where = qb.where();
            this.addActiveCondition(where, true);

            qb.join("id", "typeRecord_id", TypeControlDAO.getInstance().getQueryBuilderMainElementListZone(todo.getZone().getType()));

            final QueryBuilder<TypeRecordProfile, Object> profileQueryBuilder = TypeRecordProfileDAO.getInstance().getQueryBuilderByTodoProfile(todo);
            qb.join(profileQueryBuilder);

            if (withSection && todo.getZone().getSection() != null) {
                final QueryBuilder<TypeRecordSections, Object> typeRecordQueryBuilder = TypeRecordSectionDAO.getInstance().getQueryBuilderBySection(todo.getZone().getSection());
                qb.join(typeRecordQueryBuilder);
            }

            return qb.distinct().query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TypeRecord by zone and todo.", e);
        }
    }

    public List<TypeRecord> findBySurfaceAndTodo(Todo todo, boolean withSection, Zone parentZone) throws DatabaseException {
        try {
            QueryBuilder<TypeRecord, Object> qb = getQueryBuilder();
            Where<TypeRecord, Object> where = qb.where();
            this.addActiveCondition(where, true);

            qb.join("id", "typeRecord_id", TypeControlDAO.getInstance().getQueryBuilderByFormatListSurface());
            qb.join("id", "typeRecord_id", TypeControlDAO.getInstance().getQueryBuilderByFormatListSurfaceWithJoinElement());

            final QueryBuilder<TypeRecordProfile, Object> profileQueryBuilder = TypeRecordProfileDAO.getInstance().getQueryBuilderByTodoProfile(todo);
            qb.join(profileQueryBuilder);

            // parentZone is read only when withSection is true, so callers may pass null
            // otherwise.
            if (withSection && parentZone.getSection() != null) {
                final QueryBuilder<TypeRecordSections, Object> typeRecordQueryBuilder = TypeRecordSectionDAO.getInstance().getQueryBuilderBySection(parentZone.getSection());
                qb.join(typeRecordQueryBuilder);
            }

            return qb.distinct().query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TypeRecord by surface and todo.", e);
        }
    }

    QueryBuilder<TypeRecord, Object> getQueryBuilderByTodoMealsAndTodo(Todo todo) throws DatabaseException {
        try {
            QueryBuilder<TypeRecord, Object> qb = getQueryBuilder();
            Where<TypeRecord, Object> where = qb.where();
            this.addActiveCondition(where, true);

            qb.join("id", "typeRecord_id", TypeControlDAO.getInstance().getQueryBuilderMainMeals());

            final QueryBuilder<TypeRecordProfile, Object> profileQueryBuilder = TypeRecordProfileDAO.getInstance().getQueryBuilderByTodoProfile(todo);
            qb.join(profileQueryBuilder);

            return qb;

        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TypeRecord by ElementList and todo meals.", e);
        }
    }

    /**
     * Runs the meals builder with distinct, since its joins can repeat a type record.
     */
    public List<TypeRecord> findByTodoMealsAndTodo(Todo todo) throws DatabaseException {
        try {
            return this.getQueryBuilderByTodoMealsAndTodo(todo).distinct().query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TypeRecord by ElementList and todo meals.", e);
        }
    }

    /**
     * A null or empty processus list adds no Where to the main query. Multiple
     * processus ids are ORed together.
     */
    public QueryBuilder<TypeRecord, Object> getQueryBuilderByProfileProcessusAndTypeRecordActives(Long profileId, List<ProcessusBean> processusActives) throws DatabaseException {
        try {
            final QueryBuilder<TypeRecord, Object> qb = getQueryBuilder();
            if(processusActives != null && !processusActives.isEmpty()) {
                final Where<TypeRecord, Object> where = qb.where();
                // Each entry adds one eq clause, so or(n) merges exactly n of them. Each bean must
                // carry a processus, since its id is read.
                for (ProcessusBean processusActive : processusActives) {
                    where.eq("processus_id", processusActive.getProcessus().getId());
                }
                if(processusActives.size() > 1) {
                    where.or(processusActives.size());
                }

            }

            // LEFT join from type_record.id to the profile links of profileId;
            // JoinWhereOperation.AND adds the joined builder's active and profile_id conditions to
            // the main Where with AND.
            qb.join("id", "type_record_id", TypeRecordProfileDAO.getInstance().getQueryBuilderByProfile(profileId), QueryBuilder.JoinType.LEFT, QueryBuilder.JoinWhereOperation.AND);

            // Grouping by processus_id reduces the result to one type record row per processus.
            qb.groupBy("processus_id");
            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TypeRecord by ElementList and todo meals.", e);
        }
    }

    /**
     * Returns the unrun builder for the row with this id. The private profile builder selects its
     * origin column as a subquery.
     */
    public QueryBuilder<TypeRecord, Object> findOriginTypeRecord(Long typeRecordId) throws DatabaseException {
        try {
            final QueryBuilder<TypeRecord, Object> qb = getQueryBuilder();
            final Where<TypeRecord, Object> where = qb.where();
            where.eq("id", typeRecordId);
            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TypeRecord by ElementList and todo meals.", e);
        }
    }

    /**
     * First type record whose origin column equals typeRecordId, or null when no row names it as
     * origin.
     */
    public TypeRecord findTypeRecordOriginFromTypeRecord(Long typeRecordId) throws DatabaseException {
        try {
            final QueryBuilder<TypeRecord, Object> qb = getQueryBuilder();
            final Where<TypeRecord, Object> where = qb.where();
            where.eq("origin", typeRecordId);
            return qb.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TypeRecord by ElementList and todo meals.", e);
        }
    }




    /*******************************
     * PURGE
     *******************************/

    @Override
    public long countToPurgeable() throws DatabaseException {
        try {
            final QueryBuilder<TypeRecord, Object> purgeableQueryBuilder = getToPurgeableQueryBuilder();
            // Counts DISTINCT(tr.id), an expression that resolves only because getQueryBuilder
            // sets the tr alias.
            return purgeableQueryBuilder.countOf("DISTINCT("+ TYPE_RECORD_ALIAS + ".id)");
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during count TypeRecord purgeable.", e);
        }
    }

    /**
     * At most limit purgeable type records, distinct, in the builder's origin-descending order.
     */
    @Override
    public List<TypeRecord> findToPurgeable(long limit) throws DatabaseException {
        try {
            final QueryBuilder<TypeRecord, Object> purgeableQueryBuilder = getToPurgeableQueryBuilder();
            purgeableQueryBuilder.limit(limit);
            purgeableQueryBuilder.distinct();
            return purgeableQueryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during find TypeRecord purgeable.", e);
        }
    }

    /**
     * Purgeable means inactive and not referenced as origin by another type record, nor as
     * type_record_controllable by a type control, nor as typeRecord_id by a record. The four
     * clauses are combined with and(4), and rows are sorted by origin descending.
     */
    @Override
    protected QueryBuilder<TypeRecord, Object> getToPurgeableQueryBuilder() throws DatabaseException {
        try {
            final QueryBuilder<TypeRecord, Object> qb = getQueryBuilder();
            final Where<TypeRecord, Object> where = qb.where();
            // False selects the inactive side of the base class's active condition, so an active
            // type record is never purgeable.
            addActiveCondition(where, false);
            where.notIn("id", getQueryBuilderWithOrigin().selectColumns("origin"));
            where.notIn("id", TypeControlDAO.getInstance().getQueryBuilderWithTypeRecordControllable().selectColumns("type_record_controllable"));
            where.notIn("id", RecordDAO.getInstance().getQueryBuilderWithTypeRecord().selectColumns("typeRecord_id"));
            where.and(4);
            qb.orderBy("origin", false);
            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TypeRecord purgeable.", e);
        }
    }

    /**
     * Keeps only rows whose origin is set, so the origin subquery in the purge builder holds no
     * NULL. In SQL, NOT IN against a list that contains NULL matches no row.
     */
    public QueryBuilder<TypeRecord, Object> getQueryBuilderWithOrigin() throws DatabaseException {
        try {
            final QueryBuilder<TypeRecord, Object> qb = getQueryBuilder();
            final Where<TypeRecord, Object> where = qb.where();
            where.isNotNull("origin");
            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TypeRecord with record.", e);
        }
    }

    /**
     * Both return null: this DAO gives the base class no label field and no default order field.
     */
    @Override
    protected String getLabelFieldName() {
        return null;
    }

    @Override
    protected String getOrderByFieldName() {
        return null;
    }

    @Override
    protected String getTableName() {
        return "type_record";
    }

}
