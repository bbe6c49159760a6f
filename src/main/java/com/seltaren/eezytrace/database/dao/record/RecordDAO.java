/*
 * Builds and runs ORMLite queries and updates on the Record table: filtered and paged lists for
 * record screens, counts per processus, rows still to send to the server, records missing a visa,
 * parent/child lookups, and settled records old enough to purge. Most filters are built on an
 * ORMLite Where stack. Each eq, in or isNull call pushes a clause, and and(n) or or(n) folds the
 * last n clauses into one, so each builder must end with exactly one clause. Several methods
 * return QueryBuilders without running them, so this class and other DAOs can use them as
 * subqueries or joins. These builders in turn call the TypeRecord, SynchroParam and other DAOs
 * through their static getInstance(). Most methods wrap SQLException in a DatabaseException.
 */
package com.seltaren.eezytrace.database.dao.record;

import com.seltaren.eezytrace.beans.OngoingByProcessusBean;
import com.seltaren.eezytrace.beans.ProcessusBean;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryConditionRecord;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.database.dao.attendance.AttendanceRecordDAO;
import com.seltaren.eezytrace.database.dao.events.EventRecordDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceEventDAO;
import com.seltaren.eezytrace.database.dao.intern.SynchroParamDAO;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataTabletDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.database.dao.recipe.RecipeProducedDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventRecordDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.recipe.Ingredient;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.zone.Zone;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RecordDAO extends BaseDataDao<Record> {

    private static RecordDAO mDao;
    @Inject
    public RecordDAO() {
    }

    public static RecordDAO getInstance() {
        if (mDao == null) {
            mDao = new RecordDAO();
        }
        return mDao;
    }

    /**
     * Récuperer une liste d'enregistrements avec pagination
     * Liste des states : c'est un 'OU' entre tout les states
     */
    public List<Record> findByStatesAndProcessusAndProfileOffsetLimit(QueryConditionRecord queryConditionRecord, Boolean fromTodoList) throws DatabaseException {
        try {
            // The two count methods use the same filter builder, so a page and its total are
            // computed from the same conditions.
            QueryBuilder<Record, Object> queryBuilder = makeRecordsByStatesQueryBuilder(queryConditionRecord, fromTodoList);

            Long offset = null, limit = null;
            if (queryConditionRecord.getOffset() != null) {
                offset = queryConditionRecord.getOffset();
            }

            if (queryConditionRecord.getLimit() != null) {
                limit = queryConditionRecord.getLimit();
            }

            // Paging applies only when both values are set and valid. For example, offset 20 with
            // limit 10 returns the 21st to 30th rows. A null value, a limit of 0 or a negative
            // offset returns every matching row.
            if (offset != null && offset >= 0 && limit != null && limit > 0) {
                queryBuilder.offset(offset).limit(limit);
            }

            queryBuilder.distinct();

            // Sorts newest first on the same date column that makeRecordsByStatesQueryBuilder uses
            // for its date range.
            if (queryConditionRecord.isEndDate()) {
                queryBuilder.orderBy("endDate", false);
            } else {
                queryBuilder.orderBy("creationDate", false);
            }

            return queryBuilder.query();
        } catch (SQLException ex) {
            throw new DatabaseException(24, "Error during search Records", ex);
        }
    }

    public List<OngoingByProcessusBean> countByStatesAndProcessusAndProfile(List<ProcessusBean> processusBeans, QueryConditionRecord queryConditionRecord) throws DatabaseException {
        try {
            // Built with fromTodoList false, so only top-level records and non-controllable
            // children take part in the counts.
            QueryBuilder<Record, Object> queryBuilder = makeRecordsByStatesQueryBuilder(queryConditionRecord, false);
            // Left join on typeRecord_id = id with a TypeRecord builder limited to the profile,
            // the given processus beans and active types. JoinWhereOperation.AND combines that
            // builder's conditions with this one's using AND.
            queryBuilder.join("typeRecord_id",
                    "id",
                    TypeRecordDAO.getInstance().getQueryBuilderByProfileProcessusAndTypeRecordActives(queryConditionRecord.getProfileId(), processusBeans),
                    QueryBuilder.JoinType.LEFT, QueryBuilder.JoinWhereOperation.AND);

            // Turns the builder into SQL once and keeps everything from the first FROM onward,
            // then puts a select of processus id and record count in front of it. The raw text
            // names the tables `record` and `tr`, so the generated FROM part must use those names.
            String querySql = queryBuilder.prepareStatementString();
            // Select par processus : le joint type Record / TypeRecord
            String queryRawSql = "SELECT `tr`.`processus_id`, " +
                    "COUNT(`record`.`idOnTablet`) " +
                    querySql.substring(querySql.indexOf("FROM"));

            // RawRowMapper passes column names first and values second. Value 0 is the processus
            // id and value 1 the count; both are parsed as long.
            GenericRawResults<OngoingByProcessusBean> iterator = getDao().queryRaw(queryRawSql, new RawRowMapper<OngoingByProcessusBean>() {
                @Override
                public OngoingByProcessusBean mapRow(String[] strings, String[] strings1) {
                    return new OngoingByProcessusBean(Long.parseLong(strings1[0]), Long.parseLong(strings1[1]));
                }
            });

            return iterator.getResults();
        } catch (SQLException ex) {
            throw new DatabaseException(24, "Error during search Records", ex);
        }
    }

    public long countByStatesAndProcessusAndProfile(QueryConditionRecord queryConditionRecord, Boolean fromTodoList) throws DatabaseException {
        try {
            // Counts the rows that the paged list can return, without offset, limit, DISTINCT or
            // ordering.
            QueryBuilder<Record, Object> queryBuilder = makeRecordsByStatesQueryBuilder(queryConditionRecord, fromTodoList);
            return queryBuilder.countOf();
        } catch (SQLException ex) {
            throw new DatabaseException(24, "Error during search Records", ex);
        }
    }

    /**
     * Builds the shared filter. Up to three optional clauses (section, unique opening, date range)
     * are counted in countParams, then one branch is chosen by fromTodoList, and a final
     * and(countParams + 1) folds everything into one clause. The true branch leaves one extra
     * clause and adds nothing to countParams. The false branch leaves three and adds 2. The null
     * branch leaves two and adds 1. So the final count matches in every branch.
     */
    private QueryBuilder<Record, Object> makeRecordsByStatesQueryBuilder(QueryConditionRecord queryConditionRecord, Boolean fromTodoList) throws SQLException, DatabaseException {
        QueryBuilder<Record, Object> queryBuilder = getQueryBuilder();
        Where<Record, Object> where = queryBuilder.where();

        int countParams = 0;
        if (queryConditionRecord.getSectionId() != null) {
            where.eq("section_id", queryConditionRecord.getSectionId());
            countParams++;
        }

        // Only a true flag adds a filter. False adds no condition, so records of both kinds are
        // kept.
        if (queryConditionRecord.isUniqueOpening()) {
            where.eq("unique_opening", queryConditionRecord.isUniqueOpening());
            countParams++;
        }

        // The range needs both bounds; if only one is set, no date filter is added. SQL BETWEEN
        // includes both ends.
        if (queryConditionRecord.getStartDate() != null && queryConditionRecord.getStopDate() != null) {
            // Selectionne soit par rapport à la date de cloture
            if (queryConditionRecord.isEndDate()) {
                where.between("endDate", queryConditionRecord.getStartDate(), queryConditionRecord.getStopDate());
            } else {// soit par rapport à la date de creation
                where.between("creationDate", queryConditionRecord.getStartDate(), queryConditionRecord.getStopDate());
            }
            countParams++;
        }

        // Comparing with Boolean.valueOf(true) keeps a null fromTodoList out of this branch
        // without unboxing it.
        if (Boolean.valueOf(true).equals(fromTodoList)) {
            // On doit voir que des parents
            where.isNull("parent_record_id");
            // Pushes a single clause for the chosen states. The following and(2) joins it with the
            // null-parent test into clause A. If searchInChildrenState is set, clause A is ORed
            // with the parent subquery built by getQueryBuilderOfParentRecordWithStates.
            getRecordWithStates(where, queryConditionRecord.getEnumRecordStates());
            where.and(2);

            /* Si contient enfant : prendre des enregistrements qui ont des enfant
                Exple : scan CCP -> Rec A (EiP, con. par). Rec A1 (EfP)
                 - Requête: Rec A est sélectionné
             */
            if (queryConditionRecord.isSearchInChildrenState()) {
                where.in("idOnTablet",
                        getInstance().getQueryBuilderOfParentRecordWithStates(queryConditionRecord)
                                .selectColumns("parent_record_id"));
                where.or(2);
            }

            // On prend les enfants non controllable dont la liste des states sont choisis.
            where.isNotNull("parent_record_id");
            where.eq("controllable", false);

            // Builds clause B with and(3): a non-controllable child whose state is one of the
            // chosen ones. or(2) then joins B with clause A, and the type-record filter is added
            // with and(2). The branch therefore leaves one clause on the stack.
            getRecordWithStates(where, queryConditionRecord.getEnumRecordStates());
            where.and(3);
            where.or(2);

            // Types d'enregistrement du profil et du processus en paramètre
            where.in("typeRecord_id",
                    TypeRecordDAO.getInstance()
                            .getQueryBuilderByProfileAndProcessus(queryConditionRecord.getProfileId(),
                                    queryConditionRecord.getProcessusId(), null, null,
                                    queryConditionRecord.getTypeRecordIds())
                            .selectColumns("id"));
            where.and(2);

        } else if (fromTodoList != null) {
            // on prend des enregistrements avec les states choisis pour le processus
            getRecordWithStates(where, queryConditionRecord.getEnumRecordStates());
            // des parents
            where.isNull("parent_record_id");

            // ou des enfants non controllable
            where.isNotNull("parent_record_id");
            where.eq("controllable", false);
            where.and(2);
            where.or(2);

            // Accounts for two stacked clauses: the state clause and the "top-level or
            // non-controllable child" clause. The type-record filter pushed next is the +1 in the
            // final and(...).
            countParams = countParams + 1 + 1;

            where.in("typeRecord_id",
                    TypeRecordDAO.getInstance()
                            .getQueryBuilderByProfileAndProcessus(queryConditionRecord.getProfileId(),
                                    queryConditionRecord.getProcessusId(), null, null,
                                    queryConditionRecord.getTypeRecordIds())
                            .selectColumns("id"));
        } else {
            // on prend les enregistrements qui ont un des states choisis
            getRecordWithStates(where, queryConditionRecord.getEnumRecordStates());
            // Counts only the state clause, because the type-record filter is the final +1. No
            // parent/child condition applies when fromTodoList is null. For example, with only a
            // section id set, the stack holds section, states and type, and the final call is
            // and(3).
            countParams++;

            where.in("typeRecord_id",
                    TypeRecordDAO.getInstance()
                            .getQueryBuilderByProfileAndProcessus(queryConditionRecord.getProfileId(),
                                    queryConditionRecord.getProcessusId(), null, null,
                                    queryConditionRecord.getTypeRecordIds())
                            .selectColumns("id"));
        }

        where.and(countParams + 1);

        return queryBuilder;
    }

    /**
     * Selects controllable records in the chosen states. The to-do branch takes their
     * parent_record_id, so a parent is kept when one of its controllable children is in a chosen
     * state.
     */
    private QueryBuilder getQueryBuilderOfParentRecordWithStates(QueryConditionRecord queryConditionRecord) throws SQLException, DatabaseException {
        QueryBuilder<Record, Object> queryBuilder = getQueryBuilder();
        Where<Record, Object> where = queryBuilder.where();

        getRecordWithStates(where, queryConditionRecord.getEnumRecordStates());
        where.eq("controllable", true);
        where.and(2);

        return queryBuilder;
    }

    // Filtre par liste d'état
    private void getRecordWithStates(Where<Record, Object> where, EnumRecordState[] enumRecordStates) throws SQLException {
        // countParams stays 0, so the last call wraps the single state clause. For states {S1, S2,
        // S3}, three eq clauses are pushed, or(3) folds them and and(1) leaves one clause. With
        // one state, the single eq is wrapped the same way. Callers count this as exactly one
        // clause, so the array must not be empty.
        int countParams = 0;
        for (EnumRecordState enumRecordState : enumRecordStates) {
            where.eq("state_id", enumRecordState.getId());
        }

        if (enumRecordStates.length > 1) {
            where.or(enumRecordStates.length);
        }
        where.and(countParams + (enumRecordStates.length > 0 ? 1 : 0));// Car signature de `and` ne prend pas un tableau
    }

    /**
     * Writes only state, end date, visa, the updated flag and, when present, the validator, on the
     * row whose idOnTablet matches. State and visa must be non-null because their ids are read
     * directly. A null validator leaves the stored value unchanged.
     */
    public void cancelOrUpdate(Record record) throws DatabaseException {
        try {
            UpdateBuilder<Record, Object> updateBuilder = getDao().updateBuilder();
            updateBuilder.updateColumnValue("state_id", record.getState().getId());
            updateBuilder.updateColumnValue("endDate", record.getEndDate());
            updateBuilder.updateColumnValue("visa", record.getVisa().getId());
            updateBuilder.updateColumnValue("updated", record.isUpdated());
            if (record.getValidateBy() != null) {
                updateBuilder.updateColumnValue("validate_by", record.getValidateBy().getId());
            }
            updateBuilder.where().eq("idOnTablet", record.getIdOnTablet());
            updateBuilder.update();
        } catch (SQLException ex) {
            throw new DatabaseException(23, "Error during cancelOrUpdate record", ex);
        }
    }

    /**
     * Find to synchronize
     */
    public List<Record> findToSynchronize(long maxRows) throws DatabaseException {
        try {
            // Caps the batch at maxRows. No ORDER BY is set, so the database decides which
            // matching rows fill the batch.
            QueryBuilder<Record, Object> queryBuilder = getToSynchronizeQueryBuilder(true);
            queryBuilder.limit(maxRows);
            return queryBuilder.query();
        } catch (SQLException ex) {
            throw new DatabaseException(24, "Error during search Records", ex);
        }
    }

    public long countToSynchronize() throws DatabaseException {
        try {
            QueryBuilder<Record, Object> queryBuilder = getToSynchronizeQueryBuilder(true);
            return queryBuilder.countOf();
        } catch (SQLException ex) {
            throw new DatabaseException(24, "Error during search Records", ex);
        }
    }

    public long countNotSynchronized() throws DatabaseException {
        try {
            // Uses the same filter as findToSynchronize and countToSynchronize, but without their
            // left join to the SynchroParam builder.
            QueryBuilder<Record, Object> queryBuilder = getToSynchronizeQueryBuilder(false);
            return queryBuilder.countOf();
        } catch (SQLException ex) {
            throw new DatabaseException(24, "Error during search Records", ex);
        }
    }

    /**
     * Selects records still to send: (idOnServer null or 0, or updated) AND (top-level or
     * non-controllable child) AND (finished or canceled state). The three-argument or folds its
     * three clauses into one, the parent/child pair becomes a second, and the state list a third,
     * so and(3) closes the stack. This relies on getFinishedAndCanceledStates returning at least
     * one state.
     */
    private QueryBuilder<Record, Object> getToSynchronizeQueryBuilder(boolean isLeftJoinNoRecord) throws DatabaseException {
        try {
            QueryBuilder<Record, Object> queryBuilder = getDao().queryBuilder();
            Where<Record, Object> where = queryBuilder.where();
            where.or(where.isNull("idOnServer"),
                    where.eq("idOnServer", 0),
                    where.eq("updated", true));
            where.isNull("parent_record_id");
            where.isNotNull("parent_record_id");
            where.eq("controllable", false);
            where.and(2);
            where.or(2);
            EnumRecordState[] enumRecordStates = EnumRecordState.getFinishedAndCanceledStates();
            for (EnumRecordState enumRecordState : enumRecordStates) {
                where.eq("state_id", enumRecordState.getId());
            }
            if (enumRecordStates.length > 1) {
                where.or(enumRecordStates.length);
            }
            where.and(3);

            // When true, adds a left join with the builder from
            // SynchroParamDAO.getNoRecordQueryBuilder.
            if (isLeftJoinNoRecord) {
                queryBuilder.leftJoin(SynchroParamDAO.getInstance().getNoRecordQueryBuilder());
            }

            return queryBuilder;
        } catch (SQLException ex) {
            throw new DatabaseException(24, "Error during search Records to synchronize", ex);
        }
    }

    /**
     * Selects records already known to the server (idOnServer not null) that are flagged updated
     * and belong to the given tablet. The tablet must be non-null because its id is read.
     */
    private QueryBuilder<Record, Object> getToUpdateQueryBuilder(boolean isLeftJoinNoRecord, Tablet tablet) throws DatabaseException {
        try {
            QueryBuilder<Record, Object> queryBuilder = getDao().queryBuilder();
            Where<Record, Object> where = queryBuilder.where();

            where.isNotNull("idOnServer");
            where.eq("updated", true);
            where.and(2);
            where.eq("tablet_id", tablet.getId());

            where.and(2);

            if (isLeftJoinNoRecord) {
                queryBuilder.leftJoin(SynchroParamDAO.getInstance().getNoRecordQueryBuilder());
            }

            return queryBuilder;
        } catch (SQLException ex) {
            throw new DatabaseException(24, "Error during search Records to synchronize", ex);
        }
    }

    /**
     * Every update built through this hook also sets updated back to false. That removes the row
     * from the updated = true part of getToSynchronizeQueryBuilder.
     */
    @Override
    protected UpdateBuilder<Record, Object> addUpdateColumns(UpdateBuilder<Record, Object> updateBuilder, Record data) throws SQLException {
        updateBuilder.updateColumnValue("updated", false);
        return updateBuilder;
    }

    /**
     * Selects rows the server has assigned an id to: idOnServer is set and greater than 0.
     */
    public QueryBuilder<Record, Object> getSynchronizedRecordQueryBuilder() throws DatabaseException {
        try {
            QueryBuilder<Record, Object> queryBuilder = getDao().queryBuilder();
            Where<Record, Object> where = queryBuilder.where();

            where.isNotNull("idOnServer");
            where.gt("idOnServer", 0);

            where.and(2);

            return queryBuilder;
        } catch (SQLException ex) {
            throw new DatabaseException(24, "Error during search Records", ex);
        }
    }

    /**
     * Only a null idOnServer matches here. A row with idOnServer 0 matches neither this builder
     * nor getSynchronizedRecordQueryBuilder, while getToSynchronizeQueryBuilder treats it as
     * unsent.
     */
    public QueryBuilder<Record, Object> getUnsynchronizedRecordQueryBuilder() throws DatabaseException {
        try {
            QueryBuilder<Record, Object> queryBuilder = getDao().queryBuilder();
            Where<Record, Object> where = queryBuilder.where();

            where.isNull("idOnServer");

            return queryBuilder;
        } catch (SQLException ex) {
            throw new DatabaseException(24, "Error during search Records", ex);
        }
    }

    /**
     * Selects finished or canceled records with no visa. The state clauses fold into one, so
     * and(2) pairs them with the visa test.
     */
    public List<Record> findWithoutVisa() throws DatabaseException {
        try {
            QueryBuilder<Record, Object> queryBuilder = getDao().queryBuilder();
            Where<Record, Object> where = queryBuilder.where();
            where.isNull("visa");

            EnumRecordState[] enumRecordStates = EnumRecordState.getFinishedAndCanceledStates();

            for (EnumRecordState enumRecordState : enumRecordStates) {
                where.eq("state_id", enumRecordState.getId());
            }

            if (enumRecordStates.length > 1) {
                where.or(enumRecordStates.length);
            }

            where.and(2);

            return queryBuilder.query();
        } catch (SQLException ex) {
            throw new DatabaseException(24, "Error during search Records", ex);
        }
    }

    /**
     * Finds the record under the given parent uuid that points to the given object. The object
     * must be one of the five handled types so that a second clause exists for and(2). Returns the
     * first match, or null when there is none.
     */
    public Record findByElementAndParentRecordId(AbstractAuditedDataComponentEntity object, String parentRemoteUuid) throws DatabaseException {
        try {
            QueryBuilder<Record, Object> queryBuilder = getDao().queryBuilder();
            Where<Record, Object> where = queryBuilder.where();

            where.eq("parent_record_uuid", parentRemoteUuid);

            if (object instanceof Meals) {
                where.eq("meals_id", object.getId());
            } else if (object instanceof Feedstock) {
                where.eq("feedstocks_id", object.getId());
            } else if (object instanceof Element) {
                where.eq("element_id", object.getId());
            } else if (object instanceof Zone) {
                where.eq("zone_id", object.getId());
            } else if (object instanceof Ingredient) {
                where.eq("ingredient_id", object.getId());
            }

            where.and(2);

            return queryBuilder.queryForFirst();
        } catch (SQLException ex) {
            throw new DatabaseException(24, "Error during search Records", ex);
        }
    }

    public List<Record> findChildRecordsWithParentRecordId(Integer parentRecordId, EnumRecordState... recordState) throws DatabaseException {
        try {
            QueryBuilder<Record, Object> queryBuilder = getDao().queryBuilder();
            Where<Record, Object> where = queryBuilder.where();

            where.eq("parent_record_id", parentRecordId);

            // A null or empty state list keeps only the parent filter. For example, states (A, B)
            // push two eq clauses, or(2) folds them, and and(2) joins the result with the parent
            // test.
            if (recordState != null) {
                for (EnumRecordState state : recordState) {
                    where.eq("state_id", state.getId());
                }
                if (recordState.length > 1) {
                    where.or(recordState.length);
                }
                if (recordState.length > 0) {
                    where.and(2);
                }
            }

            return queryBuilder.query();
        } catch (SQLException ex) {
            throw new DatabaseException(24, "Error during search Records", ex);
        }
    }


    /**
     * Each findBy overload returns every record whose foreign-key column matches the given row's
     * id; the row must be non-null.
     */
    public List<Record> findBy(Meals mealRow) throws DatabaseException {
        try {
            QueryBuilder<Record, Object> queryBuilder = getDao().queryBuilder();
            Where<Record, Object> where = queryBuilder.where();

           where.eq("meals_id", mealRow.getId());
            return queryBuilder.query();
        } catch (SQLException ex) {
            throw new DatabaseException(24, "Error during search Records", ex);
        }
    }

    public List<Record> findBy(Thing thingRow) throws DatabaseException {
        try {
            QueryBuilder<Record, Object> queryBuilder = getDao().queryBuilder();
            Where<Record, Object> where = queryBuilder.where();

            where.eq("thing_id", thingRow.getId());

            return queryBuilder.query();
        } catch (SQLException ex) {
            throw new DatabaseException(24, "Error during search Records", ex);
        }
    }

    public List<Record> findBy(Element elementRow) throws DatabaseException {
        try {
            QueryBuilder<Record, Object> queryBuilder = getDao().queryBuilder();
            Where<Record, Object> where = queryBuilder.where();

            where.eq("element_id", elementRow.getId());

            return queryBuilder.query();
        } catch (SQLException ex) {
            throw new DatabaseException(24, "Error during search Records", ex);
        }
    }

    public List<Record> findBy(Residual residualRow) throws DatabaseException {
        try {
            QueryBuilder<Record, Object> queryBuilder = getDao().queryBuilder();
            Where<Record, Object> where = queryBuilder.where();

            where.eq("residual_id", residualRow.getId());
            return queryBuilder.query();
        } catch (SQLException ex) {
            throw new DatabaseException(24, "Error during search Records", ex);
        }
    }

    public List<Record> findBy(Feedstock feedstock) throws DatabaseException {
        try {
            QueryBuilder<Record, Object> queryBuilder = getDao().queryBuilder();
            Where<Record, Object> where = queryBuilder.where();
            where.eq("feedstocks_id", feedstock.getId());
            return queryBuilder.query();
        } catch (SQLException ex) {
            throw new DatabaseException(24, "Error during search Records", ex);
        }
    }

    public List<Record> findBy(Supplier supplier) throws DatabaseException {
        try {
            QueryBuilder<Record, Object> queryBuilder = getDao().queryBuilder();
            Where<Record, Object> where = queryBuilder.where();
            where.eq("supplier_id", supplier.getId());
            return queryBuilder.query();
        } catch (SQLException ex) {
            throw new DatabaseException(24, "Error during search Records", ex);
        }
    }

    /**
     * Inner join on uuid with the tablet's synchro rows, keeping records whose uuid appears there.
     * Returns the builder without running it and passes SQLException through unwrapped.
     */
    public QueryBuilder<Record, Object> getIntersynchro(Tablet tablet) throws SQLException, DatabaseException {
        QueryBuilder<Record, Object> queryBuilder = getDao().queryBuilder();
        queryBuilder.join("uuid",
                "uuid",
                TabletSynchroDataTabletDAO.getInstance().getQueryBuilderByTablet(tablet));
        return queryBuilder;
    }

    public List<Record> findRecordsMultiFinishedWithNoControlResponses() throws DatabaseException {
        try {
            QueryBuilder<Record, Object> queryBuilder = getDao().queryBuilder();
            Where<Record, Object> where = queryBuilder.where();

            // Left-joins the ControlDAO builder, so that builder decides which controls are
            // matched. The multi-format and finished-state tests are then combined with and(2)
            // after the states fold into one clause.
            QueryBuilder<?, ?> finishedControlQb = ControlDAO.getInstance().findControlWithNoControlResponse();

            queryBuilder.leftJoin(finishedControlQb);

            where.eq("is_multi_format", true);

            EnumRecordState[] enumRecordStates = EnumRecordState.getFinishedStates();
            for (EnumRecordState enumRecordState : enumRecordStates) {
                where.eq("state_id", enumRecordState.getId());
            }
            if (enumRecordStates.length > 1) {
                where.or(enumRecordStates.length);
            }

            where.and(2);

            return queryBuilder.query();

        } catch (SQLException ex) {
            throw new DatabaseException(24, "Error during search Records", ex);
        }
    }

    /**
     * Returns, without running it, a builder for finished multi-format records, which the next
     * method uses as a subquery on idOnTablet. SQLException is passed through unwrapped.
     */
    public QueryBuilder<Record, Object> findParentsRecordsFinished() throws SQLException {

        QueryBuilder<Record, Object> queryBuilder = getDao().queryBuilder();
        Where<Record, Object> where = queryBuilder.where();

        where.eq("is_multi_format", true);

        EnumRecordState[] enumRecordStates = EnumRecordState.getFinishedStates();
        for (EnumRecordState enumRecordState : enumRecordStates) {
            where.eq("state_id", enumRecordState.getId());
        }
        if (enumRecordStates.length > 1) {
            where.or(enumRecordStates.length);
        }

        where.and(2);

        return queryBuilder;

    }

    public List<Record> finAllChildrenWhenRecordIsFinishedAndChildrenNot() throws DatabaseException {
        try {
            QueryBuilder<Record, Object> queryBuilder = getDao().queryBuilder();
            Where<Record, Object> where = queryBuilder.where();

            // Returns ongoing children of finished multi-format parents: parent_record_id is in
            // that builder's idOnTablet values and the child's own state is ongoing.
            QueryBuilder<Record, Object> finishedRecordFormatMulti = findParentsRecordsFinished();

            where.in("parent_record_id", finishedRecordFormatMulti.selectColumns("idOnTablet"));

            EnumRecordState[] enumRecordStates = EnumRecordState.getOnGoingStates();
            for (EnumRecordState enumRecordState : enumRecordStates) {
                where.eq("state_id", enumRecordState.getId());
            }
            if (enumRecordStates.length > 1) {
                where.or(enumRecordStates.length);
            }

            where.and(2);

            return queryBuilder.query();

        } catch (SQLException ex) {
            throw new DatabaseException(24, "Error during search Records", ex);
        }
    }

    public long countToPurgeable(Date creationEndDate) throws DatabaseException {
        try {
            QueryBuilder<Record, Object> queryBuilder = getToPurgeableQueryBuilder(creationEndDate);
            // Counts DISTINCT idOnTablet so the total matches the DISTINCT rows that
            // findToPurgeable returns.
            return queryBuilder.countOf("DISTINCT(record.idOnTablet)");
        } catch (SQLException exception) {
            throw new DatabaseException(24, "Error during count Record purgeable.", exception);
        }
    }

    public List<Record> findToPurgeable(Date creationEndDate, long maxRows) throws DatabaseException {
        try {
            QueryBuilder<Record, Object> queryBuilder = getToPurgeableQueryBuilder(creationEndDate);

            // No ORDER BY is set, so the database decides which maxRows records make up the batch.
            queryBuilder.limit(maxRows);
            queryBuilder.distinct();

            return queryBuilder.query();
        } catch (SQLException exception) {
            throw new DatabaseException(24, "Error during find Record purgeable.", exception);
        }
    }

    /**
     * Selects purge candidates: ended before creationEndDate, in a finished-without-to-validate or
     * canceled state, stored on the server (idOnServer set and greater than 0), not pending
     * update, not controllable, and not referenced from any of seven linked tables.
     */
    private QueryBuilder<Record, Object> getToPurgeableQueryBuilder(Date creationEndDate) throws DatabaseException {
        try {
            QueryBuilder<Record, Object> queryBuilder = getQueryBuilder();
            // Pushes thirteen clauses, six column tests and seven NOT IN subqueries, and and(13)
            // folds them. Adding or removing a condition requires changing that count. Each NOT IN
            // reads the column its table uses to link to records; for RecipeProduced that column
            // is recipe_record_id.
            Where<Record, Object> where = queryBuilder.where();
            where.lt("endDate", creationEndDate);
            where.in("state_id", EnumRecordState.getFinishedWithoutToValidateAndCanceledStateIds());
            where.isNotNull("idOnServer");
            where.eq("updated", false);
            where.eq("controllable", false);
            where.gt("idOnServer", 0);
            where.notIn("idOnTablet", SynchroParamDAO.getInstance().getQueryBuilderWithRecord().selectColumns("record_id"));
            where.notIn("idOnTablet", AttendanceRecordDAO.getInstance().getQueryBuilderWithRecord().selectColumns("record_id"));
            where.notIn("idOnTablet", EventRecordDAO.getInstance().getQueryBuilderWithRecord().selectColumns("record_id"));
            where.notIn("idOnTablet", InstanceEventDAO.getInstance().getQueryBuilderWithRecord().selectColumns("record_id"));
            where.notIn("idOnTablet", ProductTrackingRecordDAO.getInstance().getQueryBuilderWithRecord().selectColumns("record_id"));
            where.notIn("idOnTablet", RecipeProducedDAO.getInstance().getQueryBuilderWithRecord().selectColumns("recipe_record_id"));
            where.notIn("idOnTablet", TodoEventRecordDAO.getInstance().getQueryBuilderWithRecord().selectColumns("record_id"));
            where.and(13);
            return queryBuilder;
        } catch (SQLException exception) {
            throw new DatabaseException(24, "Error during search Event purgeable.", exception);
        }
    }

    public QueryBuilder<Record, Object> getQueryBuilderWithTypeRecord() throws DatabaseException {
        try {
            // Returns, without running it, a builder for records that have a type record.
            QueryBuilder<Record, Object> queryBuilder = getQueryBuilder();
            Where<Record, Object> where = queryBuilder.where();
            where.isNotNull("typeRecord_id");
            return queryBuilder;
        } catch (SQLException exception) {
            throw new DatabaseException(24, "Error during search Record  " +
                    " with record.", exception);
        }
    }

    public QueryBuilder<Record, Object> getQueryBuilderWithElement() throws DatabaseException {
        try {
            // Returns, without running it, a builder for records linked to an element.
            QueryBuilder<Record, Object> queryBuilder = getQueryBuilder();
            Where<Record, Object> where = queryBuilder.where();
            where.isNotNull("element_id");
            return queryBuilder;
        } catch (SQLException exception) {
            throw new DatabaseException(24, "Error during search Record with" +
                    " record.", exception);
        }
    }


}
