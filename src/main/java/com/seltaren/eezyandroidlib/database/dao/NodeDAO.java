/*
 * Gives the rest of the app one shared access point to the node table: getInstance builds the DAO
 * on its first call and returns that same object afterwards. findChildren lists the active nodes
 * directly under a folder, or at the top level when no folder is given. findByUuid fetches a
 * single node by its uuid. Both build their queries from the ORMLite query builder that the base
 * class's getDao supplies, and turn a failure into the exception type their signatures declare.
 */
package com.seltaren.eezyandroidlib.database.dao;

import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezyandroidlib.models.BaseActivatedBean;
import com.seltaren.eezyandroidlib.models.Node;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * DAO for the nodes of the document tree (folders and documents).
 */
public class NodeDAO extends BaseActivatedDao<Node> {

    /**
     * The instance getInstance returns; null until the first call.
     */
    private static NodeDAO mDao;

    /**
     * @category Permet de retourner l'unique instance du DAO.
     */
    public static NodeDAO getInstance() {
        if (mDao == null) {
            mDao = new NodeDAO();
        }

        return mDao;
    }

    /**
     * Constructeur privé afin de forcer l'utilisation du singleton <i>mDao</i>.
     */
    private NodeDAO() {
        super();
    }

    /**
     * The active nodes in a folder; a null folder gives the nodes at the root.
     */
    public List<Node> findChildren(Node parent) throws SQLException {
        QueryBuilder<Node, Object> queryBuilder;
        try {
            queryBuilder = getDao().queryBuilder();
        } catch (DatabaseException e) {
            // getDao reports failure with DatabaseException, but this method declares
            // SQLException, so the failure is rewrapped with the original kept as the cause.
            throw new SQLException("Error during get dao of nodes", e);
        }
        Where<Node, Object> where = queryBuilder.where();
        // SQL equality never matches NULL, so the root case needs an explicit isNull test on the
        // parent column.
        if (parent != null) {
            where.eq(Node.PARENT_COLUMN, parent.getId());
        } else {
            where.isNull(Node.PARENT_COLUMN);
        }
        where.and().eq(BaseActivatedBean.ACTIVE_COLUMN, true);
        // The parent test and the active test are joined by and(); when nothing matches, the
        // result is an empty list.
        return queryBuilder.query();
    }

    /**
     * The node with this uuid, null if there is none.
     */
    public Node findByUuid(String uuid) throws DatabaseException {
        try {
            // queryForFirst gives null when no row has the uuid; if several rows did, only the
            // first one the database returns comes back.
            return getDao().queryBuilder().where().eq(Node.UUID_COLUMN, uuid).queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(CodeException.DATABASE_SEARCH, "Error during search node " + uuid, e);
        }
    }

    @Override
    public List<Node> findPurgeable() throws DatabaseException {
        return null;
    }

    @Override
    protected String getOrberByFieldName() {
        return null;
    }

    @Override
    protected Object getPurgeableId(Node element) {
        return null;
    }

}
