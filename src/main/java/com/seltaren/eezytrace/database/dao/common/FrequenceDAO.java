package com.seltaren.eezytrace.database.dao.common;

import com.seltaren.eezytrace.common.enums.EnumFrequence;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.BaseAuditedDataComponentDao;
import com.seltaren.eezytrace.database.dao.todo.TodoDAO;
import com.seltaren.eezytrace.models.common.Frequence;
import com.google.common.collect.Lists;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * <h1>Database - DAO - Frequence</h1>
 * <p>
 * {@link FrequenceDAO} permet d'effectuer différentes actions sur la table
 * {@code frequence}.
 * </p>
 *
 */
public class FrequenceDAO extends BaseAuditedDataComponentDao<Frequence> {

    // attribut unique
    private static FrequenceDAO mDao = null;

    // constructeur privée pour le pattern
    private FrequenceDAO() {
    }

    /**
     * Retourne un acces au dao
     *
     * @return FrequenceDao
     */
    public static FrequenceDAO getInstance() {
        // The instance is created lazily and not under any lock, so two threads arriving together
        // can each build their own DAO. The object cache is turned on only for the instance that
        // ends up stored.
        if (null == mDao) {
            mDao = new FrequenceDAO();
            try {
                // If enabling the object cache fails, the error is only printed and the instance
                // is still returned, without the cache.
                mDao.getDao().setObjectCache(true);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mDao;
    }

    @Override
    protected String getTableName() {
        return "frequence";
    }

    @Override
    protected Long getId(Frequence model) {
        // Passing through intValue() means an id beyond the int range wraps before being widened
        // back to long. A null id throws NullPointerException.
        return (long) model.getId().intValue();
    }

    @Override
    protected String getCodeClientFieldName() {
        return "codeClient";
    }

    @Override
    protected String getOrderByFieldName() {
        return null;
    }

    @Override
    protected String getEditedDateFieldName() {
        return "editedDate";
    }

    @Override
    protected String getLabelFieldName() {
        return "label";
    }

    @Override
    protected boolean isFilterable() {
        return true;
    }

    /**
     * Recherche les trois premières frequences principales actives, triées par
     * position
     *
     * @return List<Frequence>
     * @throws DatabaseException
     */
    public List<Frequence> findByMainAndLimit3() throws DatabaseException {
        try {
            QueryBuilder<Frequence, Object> builder = this.getQueryBuilder();
            Where<Frequence, Object> where = builder.where();
            // The active condition and "main" are left as two separate clauses on the Where.
            // and(2) then merges exactly those two, so any clause added in between needs the count
            // raised.
            addActiveCondition(where, true);
            where.eq("main", true);

            where.and(2);

            // The limit of 3 counts rows after sorting by ascending position, so the three lowest
            // positions are kept.
            builder.limit(3L);
            builder.orderBy("position", true);
            return builder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search frequence main", e);
        }
    }

    /**
     * Recupere la requete permettant de trouver les {@link Frequence} connues
     * par l'application
     *
     * @return QueryBuilder<Frequence, Object>
     * @throws DatabaseException
     */
    public QueryBuilder<Frequence, Object> getQueryBuilderActiveAndKnownByTablet() throws DatabaseException {
        try {
            QueryBuilder<Frequence, Object> builder = this.getDao().queryBuilder();
            Where<Frequence, Object> where = builder.where();
            // nbWhere starts at the number of clauses addActiveCondition pushed, so the final
            // and() covers them along with the OR group.
            int nbWhere = this.addActiveCondition(where, true);

            int nbWhereOr = 0;
            // on ajoute les conditions du OU
            EnumFrequence[] arrayFrequence = EnumFrequence.values();
            for (EnumFrequence frequence : arrayFrequence) {
                nbWhereOr++;
                where.eq("code", frequence.name());
            }

            // or() needs at least two clauses. With exactly one enum constant, its single eq stays
            // as a plain clause.
            if (arrayFrequence.length > 1) {
                where.or(nbWhereOr);
            }

            // Once merged, the whole OR group counts as one clause for the final and().
            if (arrayFrequence.length > 0) {
                nbWhere++;
            }

            // and() needs at least two clauses. If only one exists, it already forms the whole
            // WHERE.
            if (nbWhere > 1) {
                where.and(nbWhere);
            }
            return builder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search getQueryBuilderActiveAndKnownByTablet : " + this.getEntityClass(), e);
        }
    }

    /**
     * Recupérer les frequence correspondant à un élément de surface qui a des
     * tâches
     *
     * @param frequence
     *            la frequence à ajouter au résultat (peut être null)
     * @param queryCondition
     *            les conditions et la pagination
     * @return List<Frequence>
     * @throws DatabaseException
     */
    public List<Frequence> findAllWithTodoSurfaceOffsetLimit(Frequence frequence, QueryCondition queryCondition) throws DatabaseException {
        try {
            final Dao<Frequence, Object> tDao = this.getDao();
            final QueryBuilder<Frequence, Object> tQueryBuilder = tDao.queryBuilder();

            final Where<Frequence, Object> tWhere = tQueryBuilder.where();

            int nbWhere = this.addActiveCondition(tWhere, true);
            // Both counts add up so that the single and() below joins every active and caller
            // condition with the code OR group.
            nbWhere += this.addAndConditions(tWhere, queryCondition);

            // on ajoute les conditions du OU
            int nbWhereOr = 0;
            EnumFrequence[] arrayFrequence = EnumFrequence.values();
            for (EnumFrequence frequence1 : arrayFrequence) {
                nbWhereOr++;
                tWhere.eq("code", frequence1.name());
            }
            // This is called even when the enum has one constant or none, unlike in
            // getQueryBuilderActiveAndKnownByTablet.
            tWhere.or(nbWhereOr);

            // The OR group counts as one clause for the and() that follows.
            nbWhere++;
            if (nbWhere > 1) {
                tWhere.and(nbWhere);
            }

            // on ajoute le bean au résultat
            addBeanToResult(tWhere, Lists.newArrayList(frequence));
            //Jointure avec todoDao pour récupérer les id Frequence où il y a des tâches
            tQueryBuilder.join(TodoDAO.getInstance().getQueryBuilderTypeSurfaceByFrequence(null, (queryCondition != null ? queryCondition.getSection() : null))
                    .selectColumns("frequence_id"));

            if (queryCondition != null) {
                // Paging is applied only when a QueryCondition is given. With null, every matching
                // row comes back.
                setOffsetLimit(tQueryBuilder, queryCondition.getOffset(), queryCondition.getLimit());
            }
            getOrderBy(tQueryBuilder, null);

            return tQueryBuilder.distinct().query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search bean : " + this.getEntityClass(), e);
        }
    }

    /**
     * Recuperer le nombre de frequences ayant des interventions à faire sur une
     * surface
     *
     * @param frequence la frequence à ajouter au résultat (peut être null)
     * @return long
     * @throws DatabaseException
     */
    public long countAll(Frequence frequence) throws DatabaseException {
        try {
            final Dao<Frequence, Object> dao = this.getDao();
            final QueryBuilder<Frequence, Object> tQueryBuilder = dao.queryBuilder();

            // on ajoute le bean au résultat

            if (frequence != null) {
                Where<Frequence, Object> tWhere = tQueryBuilder.where();
                addBeanToResult(tWhere, Lists.newArrayList(frequence));
            }

            //Jointure avec todoDao pour récupérer les id Frequence où il y a des tâches
            tQueryBuilder.join(TodoDAO.getInstance().getQueryBuilderTypeSurfaceByFrequence(null, null)
                    .selectColumns("frequence_id"));

            return tQueryBuilder.countOf();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search bean : " + this.getEntityClass(), e);
        }
    }

    /**
     * Retourne un QueryBuilder actif sur la table
     *
     * @return QueryBuilder<Frequence, Object>
     * @throws DatabaseException
     */
    public QueryBuilder<Frequence, Object> getActiveQueryBuilder() throws DatabaseException {
        try {
            QueryBuilder<Frequence, Object> queryBuilder = this.getQueryBuilder();
            Where<Frequence, Object> where = queryBuilder.where();
            addActiveCondition(where, true);
            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during to search Frequence active builder.", e);
        }
    }
}
