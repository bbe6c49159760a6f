/*
 * Shared audited DAO for instance states, supplying BaseAuditedDao with its table name, its sort
 * and label column and the entity id accessor; lookups themselves stay in the base class.
 */
package com.seltaren.eezytrace.database.dao.instance;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.instance.InstanceState;

public class InstanceStateDAO extends BaseAuditedDao<InstanceState> {
	
	private static InstanceStateDAO mDao = null;
	
	private InstanceStateDAO() {
		super();		
	}
	
	public static InstanceStateDAO getInstance(){
		if (mDao == null) {
			mDao = new InstanceStateDAO();
		}
		return mDao;
	}
	
	/**
	 * Get the instance state with the given id.
	 * @param id the id
	 * @return InstanceState
	 */
	@Override
	public InstanceState findById(Object id) throws DatabaseException {		
		return super.findById(id);
	}
	
	@Override
	protected String getTableName() {
		return "instance_state";
	}

	@Override
	protected String getOrderByFieldName() {
		// One column is used for both ordering and labels.
		return "instance_state";
	}

	@Override
	protected String getLabelFieldName() {
		return "instance_state";
	}

	@Override
	protected Long getId(InstanceState pEntity) {
		return pEntity.getId();
	}
}
