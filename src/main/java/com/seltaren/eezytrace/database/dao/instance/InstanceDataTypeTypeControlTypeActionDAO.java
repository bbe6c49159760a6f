/*
 * Reads rows of the instance_data_type_type_control_type_action table through the audited ORMLite
 * base DAO. It finds the active link for a type control alone, or for a type control paired with a
 * type action. Both finders build a Where from addActiveCondition(where, true) plus equality tests
 * and join them with and(n). They return the first matching row or null, and rethrow any
 * SQLException as a DatabaseException.
 */
package com.seltaren.eezytrace.database.dao.instance;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.instance.InstanceDataTypeTypeControlTypeAction;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class InstanceDataTypeTypeControlTypeActionDAO extends BaseAuditedDao<InstanceDataTypeTypeControlTypeAction> {

	// ----------------------------------------------
	// Constructors / Singleton
	// ----------------------------------------------
	private static InstanceDataTypeTypeControlTypeActionDAO mDao;
	private InstanceDataTypeTypeControlTypeActionDAO() {
		super();
	}
	/**
	 * Creates the single instance on the first call and hands back that same instance afterwards.
	 */
	public static InstanceDataTypeTypeControlTypeActionDAO getInstance() {
		if(mDao == null) {
			mDao = new InstanceDataTypeTypeControlTypeActionDAO();
		}
		return mDao;
	}

	
	//-----------------------------------------------
	// Override methods BaseDAO
	//-----------------------------------------------
	@Override
	protected String getTableName() {
		// The same string also serves as the label and order-by field name below.
		return "instance_data_type_type_control_type_action";
	}
	@Override
	protected String getLabelFieldName() {
		return "instance_data_type_type_control_type_action";
	}
	@Override
	protected String getOrderByFieldName() {
		return "instance_data_type_type_control_type_action";
	}
	@Override
	protected Long getId(InstanceDataTypeTypeControlTypeAction object) {
		return object.getId();
	}

	/*
	 * (non-Javadoc)
	 * @see com.seltaren.eezytrace.database.dao.BaseAuditedDao#findById(java.lang.Object)
	 */
	@Override
	public InstanceDataTypeTypeControlTypeAction findById(Object pElementId) throws DatabaseException {
		return super.findById(pElementId);
	}

	/**
	 * Gets the active reference matching the type control and type action given in parameter.
	 * @param controlId of {@link com.seltaren.eezytrace.models.record.Control}
	 * @param typeActionId id of the type action.
	 * @return {@link InstanceDataTypeTypeControlTypeAction}, Null otherwise.
	 * @throws DatabaseException error.
	 *
	 */
	public InstanceDataTypeTypeControlTypeAction findByControlIdAndTypeAction(Long controlId, Long typeActionId) throws DatabaseException {
		// controlId is compared with the type_control_id column and typeActionId with
		// type_action_id.
		QueryBuilder<InstanceDataTypeTypeControlTypeAction, Object> qb;
		try {
			qb = this.getQueryBuilder();
			Where<InstanceDataTypeTypeControlTypeAction, Object> where = qb.where();
			// addActiveCondition adds one clause and the two eq calls add two more, making three.
			// ORMLite's and(3) joins the last three clauses into one AND, so the count must change
			// if a clause is added or removed; with a wrong count the query fails or drops a
			// condition.
			this.addActiveCondition(where, true);
			where.eq("type_action_id", typeActionId);
			where.eq("type_control_id", controlId);
			where.and(3);
			// queryForFirst yields null when nothing matches, and only one row when several do.
			return qb.queryForFirst();
		}
		catch (SQLException e) {
			// A failure while building or running the query is rethrown as a DatabaseException
			// that keeps the SQLException as its cause.
			throw new DatabaseException(24, "Error during search Todo type 'TODO_ELEMENT' active and by elementList link to TypeRecord and by section (elementSection).", e);
		}
	}


	/**
	 * Find a reference link with type control.
	 * @param controlId identifiant of {@link com.seltaren.eezytrace.models.record.Control}.
	 * @return {@link InstanceDataTypeTypeControlTypeAction}, Null otherwise.
	 * @throws DatabaseException error.
	 */
	public InstanceDataTypeTypeControlTypeAction findTypeActionFromTypeControlId(Long controlId) throws DatabaseException {
		// Unlike the finder above, this one does not restrict by type action, so any active row
		// for the control can match.
		QueryBuilder<InstanceDataTypeTypeControlTypeAction, Object> qb;
		try {
			qb = this.getQueryBuilder();
			Where<InstanceDataTypeTypeControlTypeAction, Object> where = qb.where();
			// Here only two clauses exist, the active condition and the type_control_id test, so
			// the join that follows uses and(2).
			this.addActiveCondition(where, true);
			where.eq("type_control_id", controlId);
			where.and(2);
			// When several active rows link to this control, just the first one returned by the
			// database comes back; with none, the result is null.
			return qb.queryForFirst();
		}
		catch (SQLException e) {
			// SQL errors surface as DatabaseException with the original cause attached.
			throw new DatabaseException(24, "Error during search Todo type 'TODO_ELEMENT' active and by elementList link to TypeRecord and by section (elementSection).", e);
		}
	}
}
