/*
 * Reads the link rows that join an NCInterne to ActionCorrective entries, through one lazily
 * created shared instance. Lookups either pass a map from column name to entity to BaseDataDao's
 * findByFieldValues, or build ORMLite queries on a fresh builder from getQueryBuilder. In those
 * queries the NCInterne is matched by its tablet id and the action by getId.
 */
package com.seltaren.eezytrace.database.dao.record;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.models.common.ActionCorrective;
import com.seltaren.eezytrace.models.record.NCInterne;
import com.seltaren.eezytrace.models.record.NCInterneActionCorrectives;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NCInterneActionCorrectiveDAO extends BaseDataDao<NCInterneActionCorrectives> {

    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static NCInterneActionCorrectiveDAO mDao = null;

    /**
     * Default constructor is private
     */
    private NCInterneActionCorrectiveDAO() {
        // Since it's Singleton no need to implement constructor
    }

    /**
     * Get singleton DAO
     */
    public static NCInterneActionCorrectiveDAO getInstance() {
        if (mDao == null) {
            mDao = new NCInterneActionCorrectiveDAO();
        }
        return mDao;
    }

    @Override
    public QueryBuilder<NCInterneActionCorrectives, Object> getQueryBuilder() {
        // Each call returns a new builder from the underlying ORMLite DAO, so clauses added by one
        // finder never carry over into another.
        return getDao().queryBuilder();
    }


    public List<NCInterneActionCorrectives> findNCInterneActionCorrectives(NCInterne ncInterne, ActionCorrective action) throws DatabaseException {
        // The map holds the entity objects themselves rather than ids, whereas findBy passes
        // idOnTablet and getId explicitly.
        Map<String, Object> map = new HashMap<>();
        map.put("nc_interne_id", ncInterne);
        map.put("action_corrective_id", action);

        return findByFieldValues(map);
    }

    public NCInterneActionCorrectives findBy(NCInterne ncInterne, ActionCorrective action) throws DatabaseException {
        try {
            QueryBuilder<NCInterneActionCorrectives, Object> queryBuilder = getQueryBuilder();
            Where<NCInterneActionCorrectives, Object> where = queryBuilder.where();

            where.eq("nc_interne_id", ncInterne.getIdOnTablet());
            where.eq("action_corrective_id", action.getId());

            where.and(2);

            // Both clauses are joined by the preceding and(2); this returns the first matching
            // link, or null when the pair is not linked.
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during find NCInterneActionCorrectives", e);
        }
    }

    public List<NCInterneActionCorrectives> findBy(NCInterne ncInterne) throws DatabaseException {
        try {
            QueryBuilder<NCInterneActionCorrectives, Object> queryBuilder = getQueryBuilder();
            Where<NCInterneActionCorrectives, Object> where = queryBuilder.where();

            where.eq("nc_interne_id", ncInterne.getIdOnTablet());

            // Returns all links of one NCInterne, matched by its tablet id; the list is empty when
            // it has none.
            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during find NCInterneActionCorrectives", e);
        }
    }
}
