/*
 * One rule of a Filter: it pairs a target column and a comparison operator with a string operand,
 * all three mandatory, and points back to its owning Filter through filter_id, the column Filter
 * orders its condition collection by. Both enums are stored by constant name, so renaming a
 * constant no longer matches stored rows.
 */
package com.seltaren.eezytrace.models.filter;

import com.seltaren.eezytrace.common.enums.EnumCompare;
import com.seltaren.eezytrace.common.enums.EnumTargetColumn;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = FilterCondition.TABLE_NAME)
public class FilterCondition extends AbstractAuditedEntity {

    public static final String TABLE_NAME = "filter_condition";

    public static final String TARGET_COLUMN_FIELD_NAME = "targetColumn";
    public static final String COMPARE_FIELD_NAME = "compare";
    public static final String FILTER_VALUE_FIELD_NAME = "filterValue";
    /**
     * Holds the same value as COMPARE_FIELD_NAME, since the Java field and its column are both
     * named compare; the compare field's annotation uses this constant.
     */
    public static final String COMPARE_COLUMN_FIELD_NAME = "compare";
    public static final String FILTER_FIELD_NAME = "filter";

    public static final String FILTER_VALUE_COLUMN = "filter_value";
    public static final String TARGET_COLUMN_COLUMN = "target_column";
    public static final String FILTER_ID_COLUMN = "filter_id";

    /**
     * The operand is held as a string regardless of which column is targeted.
     */
    @DatabaseField(columnName = FilterCondition.FILTER_VALUE_COLUMN, dataType = DataType.STRING, canBeNull = false)
    private String filterValue;

    @DatabaseField(columnName = FilterCondition.COMPARE_COLUMN_FIELD_NAME, dataType = DataType.ENUM_STRING, canBeNull = false)
    private EnumCompare compare;

    @DatabaseField(columnName = FilterCondition.TARGET_COLUMN_COLUMN, dataType = DataType.ENUM_STRING, canBeNull = false)
    private EnumTargetColumn targetColumn;

    /**
     * NOT NULL, so a condition must be attached to a Filter before it is inserted.
     */
    @DatabaseField(columnName = FilterCondition.FILTER_ID_COLUMN, canBeNull = false, foreign = true)
    private Filter filter;

    public FilterCondition () {
        super();
    }

    public String getFilterValue () {
        return this.filterValue;
    }

    public void setFilterValue (String filterValue) {
        this.filterValue = filterValue;
    }

    public EnumCompare getCompare () {
        return this.compare;
    }

    public void setCompare (EnumCompare compare) {
        this.compare = compare;
    }

    public EnumTargetColumn getTargetColumn () {
        return this.targetColumn;
    }

    public void setTargetColumn (EnumTargetColumn targetColumn) {
        this.targetColumn = targetColumn;
    }

    public Filter getFilter () {
        return this.filter;
    }

    public void setFilter (Filter filter) {
        this.filter = filter;
    }
}
