package com.seltaren.eezytrace.database.dao.common;

import com.seltaren.eezytrace.common.enums.EnumParamTranslateEntityName;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.ParamsTrad;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * <h1>Database - DAO - paramsTrad</h1>
 * <p>
 * {@link ParamsTradDAO} permet d'effectuer différentes actions sur les
 * {@link ParamsTrad}.
 * </p>
 *         
 */
public class ParamsTradDAO extends BaseAuditedDao<ParamsTrad> {

    // attribut unique
    private static ParamsTradDAO mDao = null;

    // constructeur privée pour le pattern
    private ParamsTradDAO() {

    }

    /**
     * Retourne un acces au dao
     * 
     * @return {@link ParamsTradDAO}
     *
     */
    public static ParamsTradDAO getInstance() {
        // The instance is created lazily with no lock, so concurrent first calls can make several
        // instances.
        if (null == mDao) {
            mDao = new ParamsTradDAO();
            try {
                // If this fails, the error is only printed and the instance is still returned
                // without the object cache.
                mDao.getDao().setObjectCache(true);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mDao;
    }

    @Override
    protected String getTableName() {
        // The table name is the same one ProcessusDAO returns.
        return "processus";
    }

    @Override
    protected Long getId(ParamsTrad model) {
        return model.getId();
    }

    @Override
    protected String getLabelFieldName() {
        return "label";
    }

    @Override
    protected String getOrderByFieldName() {
        return "label";
    }

    /**
     * Charge tous les {@link ParamsTrad}
     * 
     * @return List<{@link ParamsTrad}>
     * @throws DatabaseException
     */
    @Override
    public List<ParamsTrad> findAll() throws DatabaseException {
        try {
            Dao<ParamsTrad, Object> dao = this.getDao();
            QueryBuilder<ParamsTrad, Object> builder = dao.queryBuilder();

            Where<ParamsTrad, Object> where = builder.where();

            // Only active rows come back, in no stated order, even though getOrderByFieldName
            // returns "label".
            addActiveCondition(where, true);

            return builder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search all Processus", e);
        }

    }

    /**
     * Retourne un QueryBuilder actif sur la table
     * 
     * @return {@link QueryBuilder}
     * @throws {@link
     * 		DatabaseException}
     */
    public QueryBuilder<ParamsTrad, Object> getActiveQueryBuilder() throws DatabaseException {
        try {
            QueryBuilder<ParamsTrad, Object> queryBuilder = this.getQueryBuilder();
            Where<ParamsTrad, Object> where = queryBuilder.where();
            addActiveCondition(where, true);
            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during to search Processus active builder.", e);
        }
    }

    /**
     * Rechercher des tradcutions pour un champ et un element donnés
     * @param nomEntite
     * 		{@link EnumParamTranslateEntityName} nom de la table cible
     * @param fieldName 
     * 		{@link EnumParamTranslateFieldName}
     * @param idEntite
     * 		{@link Long} id de l'element cible
     * @param idlocal
     * 		{@link Long} id du locale utilisateur ou null
     * @return {@link List<ParamsTrad>} the list of trad
     * @throws DatabaseException
     */
    public List<ParamsTrad> findParamByEntityNameFieldAndLang(EnumParamTranslateEntityName nomEntite, EnumParamTranslateFieldName fieldName, Long idEntite, Long idlocal)
            throws DatabaseException {
        try {
            QueryBuilder<ParamsTrad, Object> queryBuilder = this.getQueryBuilder();

            Where<ParamsTrad, Object> where = queryBuilder.where();
            addActiveCondition(where, true);
            // The count starts at 1 on the assumption that addActiveCondition pushed exactly one
            // clause, and its return value is ignored.
            int nbWhere = 1;

            where.eq("entity_name", nomEntite);
            nbWhere++;
            where.eq("entity_id", idEntite);
            nbWhere++;
            where.eq("field_name", fieldName);
            nbWhere++;
            // Without a locale, translations for every locale of the entity and field are
            // returned.
            if (idlocal != null){
                where.eq("local_id", idlocal);
                nbWhere++;
            }
            

            where.and(nbWhere);
            return queryBuilder.query();

        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search frequence main", e);
        }
    }

}
