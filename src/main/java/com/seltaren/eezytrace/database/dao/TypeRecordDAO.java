/*
 * Data access for type records, their profile links and the items they own. A save cascades:
 * element list and processus, then the record, then its documents and type controls, then the
 * profile links rebuilt from scratch. findById keeps a one-entry cache that saves and deletes
 * clear. Queries filter on processus and join the link table for a profile; purge candidates are
 * inactive records that no record row uses.
 */
package com.seltaren.eezytrace.database.dao;

import com.seltaren.eezytrace.bean.GedDocument;
import com.seltaren.eezytrace.bean.Processus;
import com.seltaren.eezytrace.bean.Profile;
import com.seltaren.eezytrace.bean.TypeControl;
import com.seltaren.eezytrace.bean.TypeRecord;
import com.seltaren.eezytrace.bean.relationship.SiteTypeRecord;
import com.seltaren.eezytrace.bean.relationship.TypeRecordProfile;
import com.seltaren.eezytrace.database.DatabaseException;
import com.google.common.base.Preconditions;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TypeRecordDAO extends BaseActivatedDao<TypeRecord> {
	private static TypeRecordDAO mDao = null;
	/**
	 * Link-table DAO, created on first use through getTypeRecordProfileInstance.
	 */
	private static TypeRecordProfileDAO mTypeRecordProfileDAO = null;
	/**
	 * One-entry cache of the last record returned by findById; cleared by createOrUpdate and
	 * delete so it never outlives a write made through this DAO.
	 */
	private TypeRecord mTypeRecord = null;

	private TypeRecordDAO() {}

	public static TypeRecordDAO getInstance() {
		if (mDao == null) {
			mDao = new TypeRecordDAO();
		}
		return mDao;
	}

	/**
	 * Returns the cached record when its id matches, and otherwise loads and caches it. The id is
	 * cast to Integer, so a key of another type throws ClassCastException.
	 */
	@Override
	public TypeRecord findById(Object id) throws DatabaseException {
		if (mTypeRecord == null || mTypeRecord.getId() != (Integer) id) {
			mTypeRecord = super.findById(id);
		}
		return mTypeRecord;
	}

	private TypeRecordProfileDAO getTypeRecordProfileInstance() {
		if (mTypeRecordProfileDAO == null) {
			mTypeRecordProfileDAO = new TypeRecordProfileDAO();
		}
		return mTypeRecordProfileDAO;
	}

	/**
	 * Returns only the active records of the given processus; a null processus throws
	 * NullPointerException through Preconditions.
	 */
	public List<TypeRecord> findByProcessus(Processus processus) throws DatabaseException {
		Preconditions.checkNotNull(processus, "Argument 'processus' can't be null."); //$NON-NLS-1$
		try {
			QueryBuilder<TypeRecord, Object> builder = getDao().queryBuilder();
			Where<TypeRecord, Object> where = builder.where();
			where.eq("active", true);
			where.and();
			where.eq("processus_id", processus.getId());//$NON-NLS-1$
			return builder.query();
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during search TypeRecords", sqle);
		}
	}

	/**
	 * The element list and processus are saved before the record, and the record is saved before
	 * the documents and type controls, which are pointed back at it first.
	 */
	@Override
	public boolean createOrUpdate(TypeRecord bean) throws DatabaseException {
		ElementListDAO.getInstance().createOrUpdate(bean.getElementList());
		ProcessusDAO.getInstance().createOrUpdate(bean.getProcessus());
		boolean result = super.createOrUpdate(bean);
		// Clears the cache so findById cannot return the copy from before this save.
		mTypeRecord = null;
		Collection<GedDocument> documents = bean.getDocuments();
		for (GedDocument document : documents) {
			document.setTypeRecord(bean);
			GedDocumentDAO.getInstance().createOrUpdate(document);
		}
		Collection<TypeControl> typeCtrls = bean.getTypeControls();
		for (TypeControl typeCtrl : typeCtrls) {
			typeCtrl.setTypeRecord(bean);
			TypeControlDAO.getInstance().createOrUpdate(typeCtrl);
		}
		
		// All existing profile links are deleted and then recreated from the bean's profiles, so a
		// profile removed from the bean loses its link. The existRelations check stops a profile
		// listed twice from being linked twice.
		getTypeRecordProfileInstance().delete(bean);
		Collection<Profile> profiles = bean.getProfiles();
		for (Profile profile : profiles) {
			ProfileDAO.getInstance().createOrUpdate(profile);
			if (!getTypeRecordProfileInstance().existRelations(bean, profile)) {
				getTypeRecordProfileInstance().createOrUpdate(new TypeRecordProfile(bean, profile));
			}
		}
		return result;
	}

	/**
	 * The profile restriction comes from the join built by the helper. This method then filters on
	 * active and, when processus is non-null, on processus. An empty list is returned when nothing
	 * matches.
	 */
	public List<TypeRecord> findByProfileAndProcessus(Integer processus, Integer profile) throws DatabaseException {
		List<TypeRecord> results = new ArrayList<TypeRecord>();
		try {
			QueryBuilder<TypeRecord, Object> qBuilder = getQueryBuilderByProfileAndProcessus(profile, processus);
			if (qBuilder != null) {
				Where<TypeRecord, Object> where = qBuilder.where();
				where.eq("active", true);
				if (processus != null) {
					where.and();
					where.eq("processus_id", processus);//$NON-NLS-1$
				}
				results = qBuilder.query();
			}
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during to search TypeRecord builder by Profile.", sqle);
		}
		return results;
	}

	/**
	 * Same builder with no processus filter.
	 */
	public QueryBuilder<TypeRecord, Object> getQueryBuilderByProfile(Integer profile) throws DatabaseException {
		return getQueryBuilderByProfileAndProcessus(profile, null);
	}

	/**
	 * When profile is given, joins the link table limited to that profile_id, so only records
	 * linked to the profile remain. When both arguments are null, the builder is unfiltered. The
	 * builder is returned unexecuted for the caller to extend.
	 */
	public QueryBuilder<TypeRecord, Object> getQueryBuilderByProfileAndProcessus(Integer profile, Integer processus)
			throws DatabaseException {
		try {
			QueryBuilder<TypeRecord, Object> trQb = getDao().queryBuilder();
			if (profile != null) {
				QueryBuilder<TypeRecordProfile, Object> tRecProfileQb = getTypeRecordProfileInstance().getDao().queryBuilder();
				tRecProfileQb.selectColumns("type_record_id");
				tRecProfileQb.where().eq("profile_id", profile);
				trQb.join(tRecProfileQb);
			}
			if (processus != null) {
				trQb.where().eq("processus_id", processus);
			}
			return trQb;
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during to search TypeRecord builder by Profile.", sqle);
		}
	}

	/**
	 * Site link rows for the record are deleted before the record itself, so none is left pointing
	 * at a missing record.
	 */
	@Override
	public boolean delete(TypeRecord bean) throws DatabaseException {
		try {
			Dao<SiteTypeRecord, Object> siteTypeRecordsDao = getManager().getDAO(SiteTypeRecord.class);
			DeleteBuilder<SiteTypeRecord, Object> deleteBuilder = siteTypeRecordsDao.deleteBuilder();
			deleteBuilder.where().eq("typeRecord_id", bean.getId());
			deleteBuilder.delete();
			mTypeRecord = null;
			return super.delete(bean);
		} catch (SQLException e) {
			throw new DatabaseException(21, "Unable to delete type record", e);
		}
	}

	@Override
	public List<TypeRecord> findPurgeable() throws DatabaseException {
		try {
			QueryBuilder<TypeRecord, Object> builder = getDao().queryBuilder();
			builder.where().notIn("id",
					RecordDAO.getInstance().getDao().queryBuilder().selectColumns("typeRecord_id"))
					.and().eq("active", false);
			return builder.query();
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during search purgeable type records", sqle);
		}
	}

	@Override
	protected String getOrberByFieldName() {
		return null;
	};

	@Override
	protected Object getPurgeableId(TypeRecord purgeable) {
		return purgeable.getId();
	}

	/**
	 * Link-table operations between type records and profiles.
	 */
	private class TypeRecordProfileDAO extends BaseDao<TypeRecordProfile> {
		public boolean existRelations(TypeRecord bean, Profile profile) throws DatabaseException {
			try {
				QueryBuilder<TypeRecordProfile, Object> dBuilder = getDao().queryBuilder();
				Where<TypeRecordProfile, Object> where = dBuilder.where();
				where.eq("type_record_id", bean.getId());
				where.and();
				where.eq("profile_id", profile.getId());//$NON-NLS-1$
				// Counts the rows pairing this record with this profile; any count above zero
				// means the link exists.
				long result = dBuilder.countOf();
				return result > 0;
			} catch (SQLException sqle) {
				throw new DatabaseException(24, "Error during to search if relation TypeRecordProfile exists.", sqle);
			}
		}

		/**
		 * Removes every link row of the record. It returns false, not an error, when there were
		 * none.
		 */
		public boolean delete(TypeRecord bean) throws DatabaseException {
			try {
				DeleteBuilder<TypeRecordProfile, Object> dBuilder = getDao().deleteBuilder();
				dBuilder.where().eq("type_record_id", bean.getId());//$NON-NLS-1$	
				int nbRow = dBuilder.delete();
				return nbRow > 0;
			} catch (SQLException sqle) {
				throw new DatabaseException(21,
						"Error during delete TypeRecordProfile linked to " + bean.getName(), sqle);
			}
		}
	}

}
