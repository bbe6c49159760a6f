/*
 * Shared audited DAO for instance relation types: it supplies BaseAuditedDao with the table name,
 * the column for ordering and labels, and how to read an entity's id, while the base class does
 * the lookups.
 */
package com.seltaren.eezytrace.database.dao.instance;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.instance.InstanceRelationType;

public class InstanceRelationTypeDAO extends BaseAuditedDao<InstanceRelationType> {
	
	private static InstanceRelationTypeDAO mDao = null;
	
	private InstanceRelationTypeDAO() {
		super();		
	}
	
	public static InstanceRelationTypeDAO getInstance(){
		if (mDao == null) {
			mDao = new InstanceRelationTypeDAO();
		}
		return mDao;
	}

	/**
	 * Get the instance relation type with the given id.
	 * @param id the id
	 * @return InstanceRelationType
	 */
	@Override
	public InstanceRelationType findById(Object id) throws DatabaseException {		
		// Delegates unchanged to the base lookup.
		return super.findById(id);
	}
	
	@Override
	protected String getTableName() {
		return "instance_relation_type";
	}

	@Override
	protected String getOrderByFieldName() {
		// The same column serves as both sort key and label.
		return "instance_state";
	}

	@Override
	protected String getLabelFieldName() {
		return "instance_state";
	}

	@Override
	protected Long getId(InstanceRelationType pEntity) {
		return pEntity.getId();
	}

}
