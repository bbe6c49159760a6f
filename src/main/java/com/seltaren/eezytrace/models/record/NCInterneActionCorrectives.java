/*
 * ORMLite entity for a link table that pairs an NCInterne with an ActionCorrective, one row per
 * pairing. Each row holds two foreign columns, and each column has its own index, so rows can be
 * looked up from either side.
 */
package com.seltaren.eezytrace.models.record;

import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.common.ActionCorrective;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@SuppressWarnings("serial")
@DatabaseTable(tableName=NCInterneActionCorrectives.TABLE_NAME)
public class NCInterneActionCorrectives extends AbstractDataEntity {

	public static final String TABLE_NAME = "nc_interne_actions_correctives";
	public static final String ACTION_CORRECTIVE_ID_FIELD_NAME = "action_corrective_id";
	public static final String NC_INTERNE_ID_FIELD_NAME = "nc_interne_id";
	
	/**
	 * Neither foreign column sets canBeNull=false, so a row may be stored with either side still
	 * null. ORMLite keeps only the referenced entity's id in this column.
	 */
	@DatabaseField(foreign=true, indexName=TABLE_NAME+"_nc_interne_idx", columnName=NC_INTERNE_ID_FIELD_NAME)
	private NCInterne ncInterne;
	
	@DatabaseField(foreign=true, indexName=TABLE_NAME+"_action_idx", columnName=ACTION_CORRECTIVE_ID_FIELD_NAME)
	private ActionCorrective actionCorrective;
	
    /**
     * ORMLite needs this no-argument constructor to build instances when it reads rows.
     */
    public NCInterneActionCorrectives(){
    	super();
    }
    
    /**
	 * @return the ncInterne
	 */
	public NCInterne getNcInterne() {
		return ncInterne;
	}

	/**
	 * @param ncInterne the ncInterne to set
	 */
	public void setNcInterne(NCInterne ncInterne) {
		this.ncInterne = ncInterne;
	}

	/**
	 * @return the actionCorrective
	 */
	public ActionCorrective getActionCorrective() {
		return actionCorrective;
	}

	/**
	 * @param actionCorrective the actionCorrective to set
	 */
	public void setActionCorrective(ActionCorrective actionCorrective) {
		this.actionCorrective = actionCorrective;
	}
}
