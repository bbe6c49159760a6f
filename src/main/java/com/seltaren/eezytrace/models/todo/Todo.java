package com.seltaren.eezytrace.models.todo;

import com.seltaren.eezytrace.common.enums.todo.EnumCodeTypeTodo;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.zone.Surface;
import com.seltaren.eezytrace.models.zone.Zone;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;

@DatabaseTable(tableName = Todo.TABLE_NAME)
public class Todo extends AbstractAuditedEntity {

    public static final String TABLE_NAME = "todo";

    /**
     * These constants are the column names in the annotations below. Changing one renames the
     * database column and breaks any query still using the old text.
     */
    public static final String FREQUENCE_ID_COLUMN_NAME = "frequence_id";
    public static final String TODO_TYPE_COLUMN_NAME = "code_type";
    public static final String TYPE_RECORD_ID_COLUMN_NAME = "type_record_id";
    public static final String ELEMENT_ID_COLUMN_NAME = "element_id";
    public static final String ZONE_ID_COLUMN_NAME = "zone_id";
    public static final String SURFACE_ID_COLUMN_NAME = "surface_id";
    public static final String MEALS_ID_COLUMN_NAME = "meals_id";

    @ForeignCollectionField
    private Collection<TodoProfile> todoProfiles = new ArrayList<>();

    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = FREQUENCE_ID_COLUMN_NAME, canBeNull = false, index = true)
    private Frequence frequence;

    /**
     * Stored as the enum constant's name, so renaming a constant leaves existing rows no longer
     * matching it.
     */
    @DatabaseField(columnName = TODO_TYPE_COLUMN_NAME, dataType = DataType.ENUM_STRING, canBeNull = false)
    private EnumCodeTypeTodo codeType;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = TYPE_RECORD_ID_COLUMN_NAME, index = true)
    private TypeRecord typeRecord;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = ELEMENT_ID_COLUMN_NAME, index = true)
    private Element element;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = ZONE_ID_COLUMN_NAME, index = true)
    private Zone zone;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = SURFACE_ID_COLUMN_NAME, index = true)
    private Surface surface;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = MEALS_ID_COLUMN_NAME, index = true)
    private Meals meals;

    public Collection<TodoProfile> getTodoProfiles() {
        return todoProfiles;
    }

    public Frequence getFrequence() {
        return frequence;
    }

    public void setFrequence(Frequence frequence) {
        this.frequence = frequence;
    }

    public EnumCodeTypeTodo getCodeType() {
        return codeType;
    }

    public void setCodeType(EnumCodeTypeTodo codeType) {
        this.codeType = codeType;
    }

    public TypeRecord getTypeRecord() {
        return typeRecord;
    }

    public void setTypeRecord(TypeRecord typeRecord) {
        this.typeRecord = typeRecord;
    }

    public Element getElement() {
        return element;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    public Zone getZone() {
        return zone;
    }

    public void setZone(Zone zone) {
        this.zone = zone;
    }

    public Surface getSurface() {
        return surface;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public Meals getMeals() {
        return meals;
    }

    public void setMeals(Meals meals) {
        this.meals = meals;
    }
}
