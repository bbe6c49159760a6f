package com.seltaren.eezytrace.database.dao;

import com.seltaren.eezytrace.bean.Residual;
import com.seltaren.eezytrace.bean.relationship.SiteResidual;
import com.seltaren.eezytrace.database.DatabaseException;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class ResidualDAO extends BaseActivatedDao<Residual> {

	private static ResidualDAO mDao;

	private ResidualDAO() {

	}

	public static ResidualDAO getInstance() {
		if (mDao == null) {
			mDao = new ResidualDAO();
		}

		return mDao;
	}

	public Residual findByIdOnServer(long id) throws DatabaseException {
		List<Residual> beans;
		try {
			beans = getDao().queryForEq("idOnServer", id);
		} catch (SQLException sqle) {
			throw new DatabaseException(20, "Error during search bean : " + Residual.class, sqle);
		}

		// Several rows with the same idOnServer return only the first; none returns null.
		return (beans.size() > 0) ? beans.get(0) : null;
	}

	/**
	 * Site relations are removed first so no SiteResidual row is left pointing at the deleted
	 * residual.
	 */
	@Override
	public boolean	delete(Residual	bean)	throws	DatabaseException	{

		try	{
			// delete site relations first
			Dao<SiteResidual,	Object>	siteResidualDao	=	getManager().getDAO(SiteResidual.class);
			DeleteBuilder<SiteResidual,	Object>	deleteBuilder = siteResidualDao.deleteBuilder();
			deleteBuilder.where().eq("residual_id",	bean.getId());
			deleteBuilder.delete();

			return super.delete(bean);
		}	catch	(SQLException	e)	{
			throw	new	DatabaseException(21,	"Unable to delete residual",	e);
		}
	}

	@Override
	public List<Residual>	findPurgeable()	throws	DatabaseException	{
		try	{
			// inactive residuals not referenced by any record
			QueryBuilder<Residual,	Object>	builder = getDao().queryBuilder();
			// Purgeable residuals are inactive ones whose idOnTablet appears in no record's
			// residual_id column. Null residual_id values are kept out of the subquery, since
			// SQL NOT IN yields no rows at all when the list holds a null.
			QueryBuilder<?,	?>	recordBuilder = RecordDAO.getInstance().getDao().queryBuilder();
			recordBuilder.selectColumns("residual_id").where().isNotNull("residual_id");
			builder.where().notIn("idOnTablet", recordBuilder) .and().eq("active",	false);					
			return	builder.query();
		}	catch	(SQLException	sqle)	{
			throw	new	DatabaseException(24,	"Error during search purgeable residuals",	sqle);
		}
	}

	@Override
	protected Object getPurgeableId(Residual	purgeable)	{
		return purgeable.getId();
	}

	/**
	 * Residuals are identified by idOnTablet, while getPurgeableId returns getId(); the two are
	 * used by different base class paths.
	 */
	@Override
	protected	String	getIdFieldName()	{
		return "idOnTablet";
	}

	@Override
	protected	String	getOrberByFieldName()	{
		return "label";
	}
}
