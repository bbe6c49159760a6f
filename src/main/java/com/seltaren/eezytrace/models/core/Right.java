/*
 * An ORMLite-mapped row of core_rights holding a required code and an optional label, exposed
 * through plain accessors.
 */
package com.seltaren.eezytrace.models.core;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A right (permission); its code is a name of EnumRight.
 */
@DatabaseTable(tableName = Right.TABLE_NAME)
public class Right extends AbstractAuditedEntity {
    public static final String TABLE_NAME = "core_rights";

    public static final String CODE_FIELD_NAME = "code";
    public static final String LABEL_FIELD_NAME = "label";

    /**
     * Because of canBeNull = false, inserting or updating a right without a code fails. The label
     * may be left null.
     */
    @DatabaseField(canBeNull = false, columnName = CODE_FIELD_NAME, dataType = DataType.STRING)
    private String code;

    @DatabaseField(columnName = LABEL_FIELD_NAME, dataType = DataType.STRING)
    private String label;

    /**
     * ORMLite constructs loaded rows through this no-argument constructor.
     */
    public Right() {
        super();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
