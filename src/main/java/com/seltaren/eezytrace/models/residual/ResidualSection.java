/*
 * ORMLite entity for a link row that joins a Residual to a Section; these rows fill the section
 * collection of Residual. Both foreign columns are required and indexed, so a row needs both sides
 * set before it is stored.
 */
package com.seltaren.eezytrace.models.residual;

import com.seltaren.eezytrace.models.AbstractAuditedDataEntity;
import com.seltaren.eezytrace.models.core.Section;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@SuppressWarnings("serial")
@DatabaseTable(tableName=ResidualSection.TABLE_NAME)
public class ResidualSection extends AbstractAuditedDataEntity {

    public static final String TABLE_NAME = "residual_section";
    public static final String RESIDUAL_ID_FIELD_NAME = "residual_id";
    public static final String SECTION_ID_FIELD_NAME = "section_id";
    
	/**
	 * canBeNull=false makes this a NOT NULL column, so storing a row whose residual is null fails.
	 * Only the residual's id is kept in residual_id.
	 */
	@DatabaseField(canBeNull=false, foreign=true, indexName=TABLE_NAME+"_residual_idx", columnName=RESIDUAL_ID_FIELD_NAME)
	private Residual residual;
	
	@DatabaseField(canBeNull=false, foreign=true, indexName=TABLE_NAME+"_section_idx", columnName=SECTION_ID_FIELD_NAME)
	private Section section;

    /**
     * ORMLite uses this constructor to create rows when reading them. Call setResidual and
     * setSection before saving a new row.
     */
    public ResidualSection() {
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
	 * @return the residual
	 */
	public Residual getResidual() {
		return residual;
	}

	/**
	 * @param residual the residual to set
	 */
	public void setResidual(Residual residual) {
		this.residual = residual;
	}
		
}
