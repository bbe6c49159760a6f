/*
 * Data access for activatable TypeControl rows through one lazily created shared instance. Saving
 * a type control saves its format first. Purge candidates are inactive types that no control row
 * refers to.
 */
package com.seltaren.eezytrace.database.dao;

import com.seltaren.eezytrace.bean.TypeControl;
import com.seltaren.eezytrace.bean.TypeRecord;
import com.seltaren.eezytrace.database.DatabaseException;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class TypeControlDAO extends BaseActivatedDao<TypeControl> {
	private static TypeControlDAO mDao = null;
	
	private TypeControlDAO() {}
	
	public static TypeControlDAO getInstance() {
		if (mDao == null) {
			mDao = new TypeControlDAO();
		}
		
		return mDao;
	}
	
	/**
	 * The format is saved before the control so the control's reference points at a stored row;
	 * the returned flag reflects only the control save.
	 */
	@Override
	public boolean createOrUpdate(TypeControl bean) throws DatabaseException {
		FormatControlDAO.getInstance().createOrUpdate(bean.getFormat());
		return super.createOrUpdate(bean);
	}
	
	/**
	 * Returns every control whose typeRecord_id equals the record's id, or an empty list when none
	 * match.
	 */
	public List<TypeControl> findByTypeRecord(TypeRecord typeRecord) throws DatabaseException {
    	try {
            QueryBuilder<TypeControl, Object> builder = getDao().queryBuilder();
            builder.where().eq("typeRecord_id", typeRecord.getId());//$NON-NLS-1$
            return builder.query();
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during search TypeControls", sqle);
		}
	}

	@Override
	protected String getOrberByFieldName() { return null; };
	
	@Override
	protected Object getPurgeableId(TypeControl purgeable) {
		return purgeable.getId();
	}
	
	/**
	 * Keeps types whose id is not among the typeCtrl_id values of the control table and whose
	 * active flag is false. For example, an inactive type that no control uses is returned, while
	 * an inactive type that a control still uses is kept.
	 */
	@Override
	public List<TypeControl> findPurgeable() throws DatabaseException {
		try {
            QueryBuilder<TypeControl, Object> builder = getDao().queryBuilder();
            builder.where().notIn("id",
					ControlDAO.getInstance().getDao().queryBuilder().selectColumns("typeCtrl_id"))
					.and().eq("active", false);
            return builder.query();
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during search purgeable type controls", sqle);
		}
	}
}
