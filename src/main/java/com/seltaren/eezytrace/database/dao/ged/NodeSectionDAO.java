package com.seltaren.eezytrace.database.dao.ged;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.ged.NodeSection;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

/**
 * Data access for core_node_section, the link rows between nodes and sections.
 */
public class NodeSectionDAO extends BaseAuditedDao<NodeSection> {
    private static NodeSectionDAO mDao;

    private NodeSectionDAO() {
    }

    public static NodeSectionDAO getInstance() {
        if (mDao == null) {
            mDao = new NodeSectionDAO();
        }
        return mDao;
    }

    @Override
    protected Long getId(NodeSection entity) {
        // Boxes the entity id into a Long, as the base class expects a Long key.
        return Long.valueOf(entity.getId());
    }

    /**
     * Get {@link QueryBuilder}.
     *
     * @param section {@link Section} target section
     * @return a {@link QueryBuilder} to find {@link NodeSection}
     * @throws DatabaseException is there is an error during the creation
     */
    public QueryBuilder<NodeSection, Object> getQueryBuilder(Section section) throws DatabaseException {
        try {
            final QueryBuilder<NodeSection, Object> queryBuilder = getDao().queryBuilder();

            final Where<NodeSection, Object> where = queryBuilder.where();

            if (section != null) {
                where.eq("section_id", section.getId());
                where.eq("active", true);
                where.and(2);
            } else {
                where.isNull("section_id");
            }

            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(
                    24,
                    "Error during search bean : " + getEntityClass(), e);
        }
    }

    /**
     * Find {@link NodeSection} with {@link Node} given and {@link Section} given.
     *
     * @param node      id {@link Node}
     * @param sectionId is {@link Section}
     * @return first {@link NodeSection} found
     * @throws DatabaseException if there is an error during search
     */
    public NodeSection findBy(int node, long sectionId) throws DatabaseException {
        try {
            final QueryBuilder<NodeSection, Object> queryBuilder = getDao().queryBuilder();

            final Where<NodeSection, Object> where = queryBuilder.where();

            where.eq("node_id", node);
            where.eq("section_id", sectionId);
            where.and(2);

            return queryBuilder.queryForFirst();

        } catch (SQLException e) {
            throw new DatabaseException(
                    24,
                    "Error during search bean : " + getEntityClass(), e);
        }
    }

    @Override
    protected String getTableName() {
        return "core_node_section";
    }

    @Override
    protected String getLabelFieldName()
    {
        return null;
    }

    @Override
    protected String getOrderByFieldName()
    {
        return null;
    }

}
