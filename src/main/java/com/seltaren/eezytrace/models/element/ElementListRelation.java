/*
 * Maps a relation type declared between a source and a destination element list to the
 * element_list_relation table. Each end of the relation has its own label, cardinality,
 * propagation flag and navigable flag, kept in paired src and dst columns so the relation can be
 * described from either end. When a row is loaded, both linked element lists are fetched too, one
 * level deep. Getters and setters only read and write the annotated fields.
 */
package com.seltaren.eezytrace.models.element;

import com.seltaren.eezytrace.common.enums.EnumCardinality;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Relation defined between two element lists
 */
@DatabaseTable(tableName = ElementListRelation.TABLE_NAME)
public class ElementListRelation extends AbstractAuditedEntity {

    /**
     * TABLE
     */
    public final static String TABLE_NAME = "element_list_relation";

    /**
     * COLUMN
     */
    public final static String CODE_COLUMN = "code";
    public final static String LABEL_COLUMN = "label";
    /**
     * Each src_ column describes the source end and has a dst_ twin below describing the
     * destination end.
     */
    public final static String SRC_JOIN_COLUMN = "src_id";
    public final static String SRC_LABEL_COLUMN = "src_label";
    public final static String SRC_CARDINALITY_COLUMN = "src_cardinality";
    public final static String SRC_PROPAGATION_COLUMN = "src_propagation";
    public final static String SRC_NAVIGABLE_COLUMN = "src_navigable";
    public final static String DST_JOIN_COLUMN = "dst_id";
    public final static String DST_LABEL_COLUMN = "dst_label";
    public final static String DST_CARDINALITY_COLUMN = "dst_cardinality";
    public final static String DST_PROPAGATION_COLUMN = "dst_propagation";
    public final static String DST_NAVIGABLE_COLUMN = "dst_navigable";

    /**
     * FIELDS
     */
    public final static String SRC_FIELD_NAME = "src";
    /**
     * Like SRC_FIELD_NAME, this is the Java field name of dst below, not its column name.
     */
    public final static String DST_FIELD_NAME = "dst";

    /**
     * The relation's code; no dataType is given, so the ORM derives the column type from the
     * String field.
     */
    @DatabaseField(canBeNull = false, columnName = CODE_COLUMN)
    private String code;

    /**
     * The label of the relation
     */
    @DatabaseField(canBeNull = false, columnName = LABEL_COLUMN)
    private String label;

    /**
     * Only the list's id is stored in src_id. foreignAutoRefresh makes the ORM load the whole list
     * when this row is read, and maxForeignAutoRefreshLevel = 1 stops it from going on to refresh
     * that list's own foreign fields.
     */
    @DatabaseField(canBeNull = false, foreign = true, index = true, columnName = SRC_JOIN_COLUMN,
            maxForeignAutoRefreshLevel = 1, foreignAutoRefresh = true)
    private ElementList src;

    /**
     * Loaded the same way as src, one level deep, from the dst_id column.
     */
    @DatabaseField(canBeNull = false, foreign = true, index = true, columnName = DST_JOIN_COLUMN,
            maxForeignAutoRefreshLevel = 1, foreignAutoRefresh = true)
    private ElementList dst;

    @DatabaseField(canBeNull = false, columnName = SRC_LABEL_COLUMN)
    private String srcLabel;

    @DatabaseField(canBeNull = false, columnName = DST_LABEL_COLUMN)
    private String dstLabel;

    /**
     * Stored as the enum constant's name, so renaming a constant of EnumCardinality leaves
     * existing rows unreadable.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.ENUM_STRING, columnName = SRC_CARDINALITY_COLUMN)
    private EnumCardinality srcCardinality;

    @DatabaseField(canBeNull = false, dataType = DataType.ENUM_STRING, columnName = DST_CARDINALITY_COLUMN)
    private EnumCardinality dstCardinality;

    /**
     * Primitive booleans default to false, so a relation built without calling these setters is
     * saved with propagation and navigation off on both ends.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.BOOLEAN, columnName = SRC_PROPAGATION_COLUMN)
    private boolean srcPropagation;

    @DatabaseField(canBeNull = false, dataType = DataType.BOOLEAN, columnName = DST_PROPAGATION_COLUMN)
    private boolean dstPropagation;

    @DatabaseField(canBeNull = false, dataType = DataType.BOOLEAN, columnName = SRC_NAVIGABLE_COLUMN)
    private boolean srcNavigable;

    @DatabaseField(canBeNull = false, dataType = DataType.BOOLEAN, columnName = DST_NAVIGABLE_COLUMN)
    private boolean dstNavigable;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ElementList getSrc() {
        return src;
    }

    public void setSrc(ElementList src) {
        this.src = src;
    }

    public ElementList getDst() {
        return dst;
    }

    public void setDst(ElementList dst) {
        this.dst = dst;
    }

    public String getSrcLabel() {
        return srcLabel;
    }

    public void setSrcLabel(String srcLabel) {
        this.srcLabel = srcLabel;
    }

    public String getDstLabel() {
        return dstLabel;
    }

    public void setDstLabel(String dstLabel) {
        this.dstLabel = dstLabel;
    }

    public EnumCardinality getSrcCardinality() {
        return srcCardinality;
    }

    public void setSrcCardinality(EnumCardinality srcCardinality) {
        this.srcCardinality = srcCardinality;
    }

    public EnumCardinality getDstCardinality() {
        return dstCardinality;
    }

    public void setDstCardinality(EnumCardinality dstCardinality) {
        this.dstCardinality = dstCardinality;
    }

    public boolean isSrcPropagation() {
        return srcPropagation;
    }

    public void setSrcPropagation(boolean srcPropagation) {
        this.srcPropagation = srcPropagation;
    }

    public boolean isDstPropagation() {
        return dstPropagation;
    }

    public void setDstPropagation(boolean dstPropagation) {
        this.dstPropagation = dstPropagation;
    }

    public boolean isSrcNavigable() {
        return srcNavigable;
    }

    public void setSrcNavigable(boolean srcNavigable) {
        this.srcNavigable = srcNavigable;
    }

    public boolean isDstNavigable() {
        return dstNavigable;
    }

    public void setDstNavigable(boolean dstNavigable) {
        this.dstNavigable = dstNavigable;
    }
}
