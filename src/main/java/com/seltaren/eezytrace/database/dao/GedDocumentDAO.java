/*
 * Data access for GED documents, tying database rows to files on disk. Listing and type-record
 * lookup return only documents that are both active and downloaded, while findAllToDownload
 * returns active ones whose downloaded flag is still false and downloaded() sets that flag for one
 * document. createOrUpdate writes the document's topic before the document, and delete removes the
 * file before the row.
 */
package com.seltaren.eezytrace.database.dao;

import com.seltaren.eezytrace.bean.GedDocument;
import com.seltaren.eezytrace.bean.GedTopic;
import com.seltaren.eezytrace.bean.TypeRecord;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.helper.FileHelper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

public class GedDocumentDAO extends BaseActivatedDao<GedDocument> {

	/**
	 * Singleton instance for DAO
	 */
	private static GedDocumentDAO mDao;

	public static GedDocumentDAO getInstance() {
		if ( mDao == null ) {
			mDao = new GedDocumentDAO();
		}
		return mDao;
	}

	/** Private constructor */
	private GedDocumentDAO() {
		// Do nothing
	}

	/**
	 * Each eq pushes a clause onto the ORMLite Where stack and and(n) merges the last n into one
	 * AND, so the count must match the clauses added: 2 without a topic, 3 with one. A null topic
	 * lists documents of every topic, sorted by name.
	 */
	public List<GedDocument> findAllByTopic(GedTopic topic) throws DatabaseException {
		try {
			QueryBuilder<GedDocument, Object> queryBuilder = getDao().queryBuilder();

			Where<GedDocument, Object> where = queryBuilder.where();
			where.eq("downloaded", true);
			where.eq("active", true);
			int nbConjonction = 2;
			if (topic != null) {
				nbConjonction++;
				where.eq("ged_topic_id", topic.getId());
			}
			
			where.and(nbConjonction);
			queryBuilder.orderBy("name", true);
			return queryBuilder.query();
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during search Documents", sqle);
		}
	}

	/**
	 * Returns null for a null type record or when nothing matches; otherwise one active,
	 * downloaded document linked to that type record.
	 */
	public GedDocument findByTypeRecord(TypeRecord typeRecord) throws DatabaseException {
		GedDocument obj = null;
		
		if(typeRecord != null){
			try {
				QueryBuilder<GedDocument, Object> queryBuilder = getDao().queryBuilder();
	
				Where<GedDocument, Object> where = queryBuilder.where();
				where.eq("downloaded", true);
				where.eq("active", true);
				int nbConjonction = 2;
				if (typeRecord != null) {
					nbConjonction++;
					where.eq("typeRecord_id", typeRecord.getId());
				}
				
				where.and(nbConjonction);
				// No ordering is set, so when several documents match, which one is returned is
				// not fixed by the query.
				obj = queryBuilder.queryForFirst();
			} catch (SQLException sqle) {
				throw new DatabaseException(24, "Error during search Documents", sqle);
			}
		}
		return obj;
	}
	
	public List<GedDocument> findAllToDownload() throws DatabaseException {
		try {
			QueryBuilder<GedDocument, Object> queryBuilder = getDao().queryBuilder();

			Where<GedDocument, Object> where = queryBuilder.where();
			where.eq("downloaded", false);
			where.and().eq("active", true);
			return queryBuilder.query();
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during search Documents", sqle);
		}
	}

	/**
	 * Updates only the downloaded column of the row with this id, without loading or writing other
	 * fields; the bean passed in keeps its own downloaded value.
	 */
	public void downloaded(GedDocument document) throws DatabaseException {
		try {
			UpdateBuilder<GedDocument, Object> updateBuilder = getDao().updateBuilder();
			updateBuilder.updateColumnValue("downloaded", true);
			updateBuilder.where().eq("id", document.getId());
			updateBuilder.update();
		} catch (SQLException sqle) {
			throw new DatabaseException(23, "Error during update downloaded Document", sqle);
		}
	}
	
	@Override
	protected String getOrberByFieldName() {
		return "name";
	}

	@Override
	public boolean createOrUpdate(GedDocument bean) throws DatabaseException {
		// The topic is written first, so its row exists when the document row pointing to it
		// through ged_topic_id is stored.
		if(bean.getTopic() != null){
			GedTopicDAO.getInstance().createOrUpdate(bean.getTopic());
		}
		return super.createOrUpdate(bean);
	}

	@Override
	public boolean delete(GedDocument bean) throws DatabaseException {
		boolean isDeleted;
		// First try to delete physical file
		try {
			// A file that cannot be deleted only logs a warning and the row is still removed; a
			// PlatformException while locating the file skips the row delete and returns false.
			File file = FileHelper.getDocument(bean);
			if(file != null){
				boolean isFileDeleted = file.delete();
				if(!isFileDeleted){
					mLogger.warn("Unable to delete file for GedDocument " + bean.getId());
				}
			}
			isDeleted = super.delete(bean);
		} catch (PlatformException e) {
			mLogger.error("Unable to delete file for GedDocument " + bean.getId(),e);
			isDeleted = false;
		}
		return isDeleted;
	}

	/**
	 * Every inactive document qualifies, with no check of other tables.
	 */
	@Override
	public List<GedDocument> findPurgeable() throws DatabaseException {
		try {
			// Prepare query builder for getting gedDocuments
			QueryBuilder<GedDocument,Object> queryBuilder = getDao().queryBuilder();
			
			
			// Find all gedDocuments not active
			queryBuilder.where()
					.eq("active", false);
			
			// Finally return list of purgeable gedDocuments
			return queryBuilder.query();
		} catch (SQLException sqle) {
			throw new DatabaseException(
					24,
					"Error during search purgeable ged documents", sqle);
		
		}
	}

	@Override
	protected Object getPurgeableId(GedDocument purgeable) {
		return purgeable.getId();
	}
}
