package com.seltaren.eezytrace.database.dao.ged;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.ged.Node;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Data access for core_node. A node tied to a type record or a recipe is kept out of the plain
 * folder tree, which findChildren returns.
 */
public class NodeDAO extends BaseAuditedDao<Node> {
    private static NodeDAO mDao;

    private NodeDAO() {
    }

    public static NodeDAO getInstance() {
        if (mDao == null) {
            mDao = new NodeDAO();
        }
        return mDao;
    }

    @Override
    protected Long getId(Node bean) {
        // The id getter returns a boxed number that is widened to long here, so a node without an
        // id throws a NullPointerException.
        return bean.getId().longValue();
    }

    /**
     * Find a {@link Node}
     * with a {@link String}.
     *
     * @param uuid entity to use for the search
     * @return {@link Node} found
     * @throws DatabaseException if something went wrong
     */
    public Node findByUuid(String uuid) throws DatabaseException {
        try {
            final QueryBuilder<Node, Object> queryBuilder = this.getDao().queryBuilder();

            final Where<Node, Object> where = queryBuilder.where();
            where.eq("uuid", uuid);

            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(
                    20,
                    "Error during search bean : " + this.getEntityClass(), e);
        }
    }

    /**
     * Load {@link Node} using his uuid.
     *
     * @param uuid {@link String} used to find it
     * @return {@link Node} found using the {@link String} given
     * @throws DatabaseException transformed database exception
     */
    public Node loadByUuid(String uuid) throws DatabaseException
    {
        // initialisation
        Node result;

        try {
            // create query builder
            QueryBuilder<Node, Object> queryBuilder = getDao().queryBuilder();

            // create where
            final Where<Node, Object> where = queryBuilder.where();
            where.eq("uuid", uuid);

            // apply query
            result = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(20, "Error during search bean : " + getEntityClass(), e);
        }

        // A missing row is turned into a DatabaseException, so callers can rely on a non-null
        // result.
        if (result == null) {
            throw new DatabaseException(20, "No value in database for uuid : " + uuid);
        }

        return result;
    }

    /**
     * Find {@link Node} children of the {@link Node} given.
     *
     * @param node {@link Node} used to found children {@link Node}
     * @return {@link List} of {@link Node} children
     * @throws DatabaseException an error during search
     */
    public List<Node> findChildren(Node node, long offset, long limit) throws DatabaseException {
        try {
            final QueryBuilder<Node, Object> queryBuilder = getDao().queryBuilder();

            int nbResult = 0;
            final Where<Node, Object> where = queryBuilder.where();

            if (node != null) {
                where.eq("parent", node.getId());
            } else {
                where.isNull("parent");
            }
            nbResult++;

            where.eq("active", true);
            nbResult++;

            where.isNull("type_record_id");
            nbResult++;

            where.isNull("recipe_id");
            nbResult++;

            where.and(nbResult);

            queryBuilder.orderByRaw("UPPER(REPLACE(title,'_', ' '))");
            // Limit and offset are both applied unconditionally, so callers must pass a real page
            // size.
            queryBuilder.limit(limit).offset(offset);

            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(
                    24,
                    "Error during search bean : " + getEntityClass(), e);
        }
    }

    /**
     * Find {@link Node} by {@link TypeRecord} given.
     *
     * @param typeRecord {@link TypeRecord} used to find {@link Node}
     * @param section {@link Section} target section
     * @return First {@link Node} found
     * @throws DatabaseException an error during search
     */
    public Node findByTypeRecord(TypeRecord typeRecord, Section section) throws DatabaseException {
        try {
            final QueryBuilder<Node, Object> queryBuilder = getDao().queryBuilder();

            int nbResult = 0;
            final Where<Node, Object> where = queryBuilder.where();

            if (typeRecord != null) {
                where.eq("type_record_id", typeRecord.getId());
            } else {
                where.isNull("type_record_id");
            }

            where.isNull("recipe_id");

            where.eq("active", true);
            // Three clauses were added: type record, recipe null, and active.
            nbResult = nbResult + 3;

            where.and(nbResult);

            if (section != null) {
                queryBuilder.join(NodeSectionDAO.getInstance().getQueryBuilder(section));
            } else {
                queryBuilder.leftJoin(NodeSectionDAO.getInstance().getQueryBuilder(section));
            }

            queryBuilder.orderBy("title", true);

            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(
                    24,
                    "Error during search bean : " + getEntityClass(), e);
        }
    }

    /**
     * Find {@link Node} by {@link TypeRecord} given.
     *
     * @param id {@link Long} identifier of the {@link TypeRecord}
     * @return {@link List} of active {@link Node} found
     * @throws DatabaseException an error during search
     */
    public List<Node> findByTypeRecord(long id) throws DatabaseException {
        try {
            final QueryBuilder<Node, Object> queryBuilder = getDao().queryBuilder();

            int nbResult = 0;
            final Where<Node, Object> where = queryBuilder.where();

            where.eq("type_record_id", id);

            where.eq("active", true);
            // Counts the type record clause and the active clause.
            nbResult = nbResult + 2;

            where.and(nbResult);

            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(
                    24,
                    "Error during search bean : " + getEntityClass(), e);
        }
    }

    /**
     * Find {@link Node} by {@link Recipe} given.
     *
     * @param recipe {@link Recipe} used to find {@link Node}
     * @return First {@link Node} found
     * @throws DatabaseException is there is an error during search
     */
    public Node findByRecipe(Recipe recipe) throws DatabaseException {
        try {
            final QueryBuilder<Node, Object> queryBuilder = getDao().queryBuilder();

            int nbResult = 0;
            final Where<Node, Object> where = queryBuilder.where();

            if (recipe != null) {
                where.eq("recipe_id", recipe.getId());
            } else {
                where.isNull("recipe_id");
            }
            // The recipe clause counts once whichever branch ran; the node must also be downloaded
            // to match.
            nbResult++;

            where.isNull("type_record_id");
            nbResult++;

            where.eq("active", true);
            nbResult++;

            where.eq("downloaded", true);
            nbResult++;

            where.and(nbResult);

            queryBuilder.orderBy("title", true);

            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(
                    24,
                    "Error during search bean : " + getEntityClass(), e);
        }
    }

    /**
     * Counts active, not yet downloaded files that either have no type record or belong to an
     * active type record.
     */
    public long countToDownload() throws DatabaseException {
        try {
            final QueryBuilder<Node, Object> queryBuilder = getDao().queryBuilder();

            final Where<Node, Object> where = queryBuilder.where();
            where.eq("downloaded", false);
            where.eq("active", true);
            where.eq("folder", false);
            where.and(3);

            where
                    .isNull("type_record_id")
                    .in("type_record_id",
                            TypeRecordDAO.getInstance().getActiveQueryBuilder().selectColumns("id"));
            where.or(2);
            where.and(2);

            return queryBuilder.countOf();

        } catch (SQLException e) {
            throw new DatabaseException(
                    24,
                    "Error during search type  with Node to download", e);
        }
    }

    /**
     * Find {@link Node} to download.
     *
     * @throws DatabaseException if an error occurred
     */
    public List<Node> findToDownload(long limit) throws DatabaseException {
        try {
            final QueryBuilder<Node, Object> queryBuilder = getDao().queryBuilder();

            final Where<Node, Object> where = queryBuilder.where();
            where.eq("downloaded", false);
            where.eq("active", true);
            where.eq("folder", false);
            where.and(3);
            where.isNull("type_record_id").in("type_record_id", TypeRecordDAO.getInstance().getActiveQueryBuilder().selectColumns("id"));
            where.or(2);
            where.and(2);

            queryBuilder.limit(limit);

            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search type  with Node to download", e);
        }
    }

    /**
     * Mark {@link Node} given downloaded.
     *
     * @param node         {@link Node} to mark downloaded
     * @param downloadPath {@link String} path to the {@link Node} in local
     * @throws DatabaseException if there is an error during the action
     */
    public Node downloaded(Node node, String downloadPath) throws DatabaseException {
        // Marks the node local and downloaded now, then saves it through createOrUpdate.
        node.setDownloaded(true);
        node.setDownloadDate(new Date());
        node.setDownloadedPath(downloadPath);
        node.setInInternalApp(true);

        createOrUpdate(node);
        return node;
    }

    /**
     * Return an {@link QueryBuilder} to find purgeable bean.<br/>
     * Here, all inactive beans that are not folders.
     *
     * @return {@link QueryBuilder} to find purgeable bean
     * @throws DatabaseException if there is an error during the creation
     */
    @Override
    protected QueryBuilder<Node, Object> getToPurgeableQueryBuilder() throws DatabaseException {

        try {
            final QueryBuilder<Node, Object> queryBuilder = this.getQueryBuilder();

            final Where<Node, Object> where = queryBuilder.where();
            // Passing false selects inactive rows; folders are left out of purging.
            addActiveCondition(where, false);
            where.eq("folder", false);
            where.and(2);

            return queryBuilder;

        } catch (SQLException e) {
            throw new DatabaseException(
                    24,
                    "Error during search purgeable (by default).", e);
        }
    }

    public long countFolderWithoutParent() throws DatabaseException {
        try {
            final QueryBuilder<Node, Object> queryBuilder = getDao().queryBuilder();

            final Where<Node, Object> where = queryBuilder.where();

            where.eq("folder", true);
            where.isNull("parent");
            where.and(2);

            return queryBuilder.countOf();

        } catch (SQLException e) {
            throw new DatabaseException(
                    24,
                    "Error during search bean : " + getEntityClass(), e);
        }
    }

    /**
     * Find {@link Node} where he has no parent and is a folder.
     *
     * @return {@link List} of {@link Node}
     * @throws DatabaseException in case of transformed Database error
     */
    public List<Node> findFolderWithoutParent(long limit) throws DatabaseException {
        try {
            final QueryBuilder<Node, Object> queryBuilder = getDao().queryBuilder();

            final Where<Node, Object> where = queryBuilder.where();
            where.eq("folder", true);
            where.isNull("parent");
            where.and(2);

            queryBuilder.limit(limit);

            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(
                    24,
                    "Error during search bean : " + getEntityClass(), e);
        }
    }

    /**
     * Find all {@link Node} children of the {@link Node} given.
     *
     * @param parent {@link Node} used to find children
     * @return {@link List} of {@link Node} children
     * @throws DatabaseException in case of transformed Database error
     */
    public List<Node> findAllChildren(Node parent) throws DatabaseException {
        try {
            final QueryBuilder<Node, Object> queryBuilder = getDao().queryBuilder();

            // Returns every child, active or not, unlike findChildren. A null parent throws before
            // the query is built.
            queryBuilder.where().eq("parent", parent.getId());

            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(
                    24,
                    "Error during search bean : " + getEntityClass(), e);
        }
    }

    /**
     * Count inactive folder {@link Node}
     *
     * @return number of inactive folder {@link Node}
     * @throws DatabaseException in case of transformed Database error
     */
    public long countInactiveFolder() throws DatabaseException {
        try {
            final QueryBuilder<Node, Object> queryBuilder = getDao().queryBuilder();

            final Where<Node, Object> where = queryBuilder.where();
            where.eq("active", false);
            where.eq("folder", true);
            where.and(2);

            return queryBuilder.countOf();
        } catch (SQLException e) {
            throw new DatabaseException(
                    24,
                    "Error during search bean : " + getEntityClass(), e);
        }
    }

    @Override
    protected String getTableName() {
        return "core_node";
    }

    @Override
    protected String getLabelFieldName() {
        return "name";
    }

    @Override
    protected String getOrderByFieldName()
    {
        return "name";
    }
}
