/*
 * Records one concrete link from a source element to a destination element. The link is tied to
 * the ElementListRelation that defines its kind and has a flag for whether it is displayed. Rows
 * live in element_relation and hold only the ids of the two elements and of the relation
 * definition.
 */
package com.seltaren.eezytrace.models.element;

import com.seltaren.eezytrace.models.AbstractAuditedDataEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Relation between two elements
 */
@DatabaseTable(tableName = ElementRelation.TABLE_NAME)
public class ElementRelation extends AbstractAuditedDataEntity {

    /**
     * The table name
     */
    public static final String TABLE_NAME = "element_relation";

    /**
     * Columns
     */
    public final static String SRC_JOIN_COLUMN = "src_id";
    public final static String DST_JOIN_COLUMN = "dst_id";
    public final static String DISPLAY_COLUMN = "display";
    /**
     * Uses the same src_id and dst_id names as the element list relation table, but here those ids
     * point to elements rather than element lists.
     */
    public final static String RELATION_JOIN_COLUMN = "relation_id";

    /**
     * Index
     */
    public static final String INDEX_MULTI_ACTIVE_RELATION_DST_SRC = "element_relation_ards_idx";

    /**
     * Fields
     */
    public static final String SRC_FIELD_NAME = "src";
    public static final String DST_FIELD_NAME = "dst";

    /**
     * The source of the relation
     */
    @DatabaseField(canBeNull = false, generatedId = false, foreign = true, index = true, columnName = SRC_JOIN_COLUMN)
    private Element src;

    /**
     * The destination of the relation
     */
    @DatabaseField(canBeNull = false, generatedId = false, foreign = true, index = true, columnName = DST_JOIN_COLUMN)
    private Element dst;

    /**
     * Display the relation
     */
    @DatabaseField(canBeNull = false, columnName = DISPLAY_COLUMN)
    private boolean display;

    /**
     * the relation asserted
     */
    @DatabaseField(canBeNull = false, index = true, foreign = true, columnName = RELATION_JOIN_COLUMN)
    private ElementListRelation relation;

    /**
     * No foreignAutoRefresh is set, so after a load only the element's id is filled in; its other
     * fields stay empty until the element is refreshed.
     */
    public Element getSrc() {
        return src;
    }

    public void setSrc(Element src) {
        this.src = src;
    }

    public Element getDst() {
        return dst;
    }

    public void setDst(Element dst) {
        this.dst = dst;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    /**
     * After a load, the relation definition likewise comes back with only its id set.
     */
    public ElementListRelation getRelation() {
        return relation;
    }

    public void setRelation(ElementListRelation relation) {
        this.relation = relation;
    }
}
