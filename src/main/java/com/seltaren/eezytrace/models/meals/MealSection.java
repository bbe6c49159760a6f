/*
 * Maps one row of a join table that links a Meals entry to a Section. One meal can reach several
 * sections, and one section several meals, through separate rows. Both links are required foreign
 * keys, and each has its own index for lookups from either side.
 */
package com.seltaren.eezytrace.models.meals;

import com.seltaren.eezytrace.models.AbstractAuditedDataEntity;
import com.seltaren.eezytrace.models.core.Section;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "meals_section")
public class MealSection extends AbstractAuditedDataEntity {
    public final static String TABLE_NAME = "meals_section";
    public final static String MEALS_ID_FIELD_NAME = "meals_id";
    public final static String SECTION_ID_FIELD_NAME = "section_id";

    @DatabaseField(columnName = SECTION_ID_FIELD_NAME, canBeNull = false, foreign = true, indexName = "meals_section_section_idx")
    private Section section;

    @DatabaseField(columnName = MEALS_ID_FIELD_NAME, canBeNull = false, foreign = true, indexName = "meals_section_meals_idx")
    private Meals meals;

    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    @JsonIgnore
    public Meals getMeals() {
        return meals;
    }

    @JsonProperty
    public void setMeals(Meals meals) {
        this.meals = meals;
    }
}
