/*
 * An ORMLite-mapped link row between a Node and a Section, with a locally generated id and an
 * indexed active flag reported through IActiveEntity. ID_COLUMN and ACTIVE_FIELD_NAME are not
 * declared in this class; they come through the interface it implements.
 */
package com.seltaren.eezytrace.models.ged;

import com.seltaren.eezytrace.models.IActiveEntity;
import com.seltaren.eezytrace.models.core.Section;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Link between a document-management node and a section it is shown in. The id is local.
 */
@DatabaseTable(tableName = NodeSection.TABLE_NAME)
public class NodeSection implements IActiveEntity {
    public static final String TABLE_NAME = "core_node_section";
    public static final String NODE_ID_COLUMN = "node_id";
    public static final String SECTION_ID_COLUMN = "section_id";

    /**
     * With generatedId, the id is left null on create; the database assigns it, and ORMLite writes
     * it back into this field after the insert.
     */
    @DatabaseField(columnName = ID_COLUMN, dataType = DataType.INTEGER_OBJ, generatedId = true, indexName = "core_node_section_id_idx")
    private Integer id;

    @DatabaseField(canBeNull = false, columnName = NODE_ID_COLUMN, foreign = true, indexName = "core_node_section_node_id_idx")
    private Node node;

    /**
     * foreignAutoRefresh loads the whole Section with every link, while the node above arrives
     * with only its id set.
     */
    @DatabaseField(canBeNull = false, columnName = SECTION_ID_COLUMN, foreign = true, foreignAutoRefresh = true, indexName = "core_node_section_section_id_idx")
    private Section section;

    /**
     * It starts true, so a link built in code is active until setActive(false). isActive returns
     * this field, and the index serves queries that filter on it.
     */
    @DatabaseField(canBeNull = false, columnName = ACTIVE_FIELD_NAME, dataType = DataType.BOOLEAN, indexName = "core_node_section_active_idx")
    private boolean active = true;

    public NodeSection() {
        super();
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Node getNode() {
        return node;
    }

    public void setNode(Node node) {
        this.node = node;
    }

    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
