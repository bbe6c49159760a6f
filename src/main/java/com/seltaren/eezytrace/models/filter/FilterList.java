/*
 * An ORMLite-mapped row of filter_list with a required label, an optional long description, and
 * the Filter rows that reference it. ORMLite loads those Filter rows together with the list.
 */
package com.seltaren.eezytrace.models.filter;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of filters offered on a type of record or a control.
 */
@DatabaseTable(tableName = FilterList.TABLE_NAME)
public class FilterList extends AbstractAuditedEntity {
    public static final String TABLE_NAME = "filter_list";
    public static final String LABEL_COLUMN = "label";
    public static final String DESCRIPTION_COLUMN = "description";

    @DatabaseField(canBeNull = false, columnName = LABEL_COLUMN, dataType = DataType.STRING)
    private String label;

    @DatabaseField(columnName = DESCRIPTION_COLUMN, dataType = DataType.LONG_STRING)
    private String description;

    /**
     * With eager = true, ORMLite queries and fills the Filter rows as soon as the list is read,
     * ordered by their id column. The ArrayList initialiser only serves objects built in code; a
     * loaded list gets ORMLite's own collection. Saving the list does not write the filters in a
     * collection passed to setFilters.
     */
    @ForeignCollectionField(eager = true, orderColumnName = "id")
    private Collection<Filter> filters = new ArrayList<Filter>();

    public FilterList() {
        super();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Collection<Filter> getFilters() {
        return filters;
    }

    public void setFilters(Collection<Filter> filters) {
        this.filters = filters;
    }
}
