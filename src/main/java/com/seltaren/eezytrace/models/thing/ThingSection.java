/*
 * ORMLite entity for a link row that joins a Thing to a Section; these rows fill the section
 * collection of Thing. Both foreign columns are required and each has its own index.
 */
package com.seltaren.eezytrace.models.thing;

import com.seltaren.eezytrace.models.AbstractAuditedDataEntity;
import com.seltaren.eezytrace.models.core.Section;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@SuppressWarnings("serial")
@DatabaseTable(tableName=ThingSection.TABLE_NAME)
public class ThingSection extends AbstractAuditedDataEntity {

    public static final String TABLE_NAME = "thing_section";
    public static final String THING_ID_FIELD_NAME = "thing_id";
    public static final String SECTION_ID_FIELD_NAME = "section_id";
    
	/**
	 * canBeNull=false makes thing_id NOT NULL, so storing a row whose thing is null fails. Only
	 * the id of the thing is stored here.
	 */
	@DatabaseField(canBeNull=false, foreign = true, indexName=TABLE_NAME+"_thing_idx", columnName=THING_ID_FIELD_NAME)
	private Thing thing;
	
	@DatabaseField(canBeNull=false, foreign=true, indexName=TABLE_NAME+"_section_idx", columnName=SECTION_ID_FIELD_NAME)
	private Section section;
	
    /**
     * ORMLite uses this constructor to create rows when reading them. Set both the thing and the
     * section before saving a new row.
     */
    public ThingSection() {
    	super();
    }

	/**
	 * @return the section
	 */
	public Section getSection() {
		return section;
	}

	/**
	 * @param section the section to set
	 */
	public void setSection(Section section) {
		this.section = section;
	}

	/**
	 * @return the thing
	 */
	public Thing getThing() {
		return thing;
	}

	/**
	 * @param thing the thing to set
	 */
	public void setThing(Thing thing) {
		this.thing = thing;
	}
		
}
