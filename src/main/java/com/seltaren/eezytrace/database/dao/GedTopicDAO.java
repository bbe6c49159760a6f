/*
 * Manages GED topics, their parent GED and their directory on disk. findAll narrows topics by
 * joining the GED and document tables, findAllByGed filters on the parent id, createOrUpdate
 * writes the parent GED before the topic, delete removes the directory before the row, and
 * findPurgeable picks topics with no documents.
 */
package com.seltaren.eezytrace.database.dao;

import com.seltaren.eezytrace.bean.Ged;
import com.seltaren.eezytrace.bean.GedDocument;
import com.seltaren.eezytrace.bean.GedTopic;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.helper.FileHelper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

public class GedTopicDAO extends BasePurgeableDao<GedTopic> {

	/**
	 * Singleton instance for DAO
	 */
	private static GedTopicDAO mDao;

	public static GedTopicDAO getInstance() {
		if ( mDao == null ) {
			mDao = new GedTopicDAO();
		}
		return mDao;
	}

	/** Private constructor */
	private GedTopicDAO() {
		// Do nothing
	}

	/**
	 * A gedID of -1 means no filter and returns every topic sorted by name; any other value keeps
	 * only topics with that ged_id.
	 */
	public List<GedTopic> findAllByGed(int gedID) throws DatabaseException {
		try {
			QueryBuilder<GedTopic, Object> queryBuilder = getDao().queryBuilder();

			if (gedID != -1) {
				Where<GedTopic, Object> where = queryBuilder.where();
				where.eq("ged_id", gedID);
			}
			queryBuilder.orderBy("name", true);
			return queryBuilder.query();
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during search Topics", sqle);
		}
	}

	@Override
	public List<GedTopic> findAll() throws DatabaseException {
		try {
			QueryBuilder<GedTopic, Object> queryBuilder = getDao().queryBuilder();
			
			// Add predicate to fetch only topic in non-help ged
			QueryBuilder<Ged, Object> queryBuilderGed = GedDAO.getInstance().getDao().queryBuilder();
			queryBuilderGed.where().eq("isHelp", false);
			
			queryBuilder.join(queryBuilderGed);
			
			// Keep only topics with active and downloaded documents
			QueryBuilder<GedDocument, Object> queryBuilderDocument = GedDocumentDAO.getInstance().getDao().queryBuilder();
			queryBuilderDocument.where().eq("active", true).and().eq("downloaded", true);
			queryBuilder.join(queryBuilderDocument);
			
			// Without distinct, a topic would appear once per matching document; e.g. three such
			// documents would give three copies.
			queryBuilder.distinct();
			queryBuilder.orderBy("name", true);
			return queryBuilder.query();
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during search Topics", sqle);
		}
	}

	@Override
	public boolean createOrUpdate(GedTopic bean) throws DatabaseException {
		// The GED is written first, so its row exists when the topic row referring to it through
		// ged_id is stored.
		GedDAO.getInstance().createOrUpdate(bean.getGed());
		return super.createOrUpdate(bean);
	}

	@Override
	public boolean delete(GedTopic bean) throws DatabaseException {
		boolean isDeleted;
		// First try to delete physical directory
		try {
			File directory = FileHelper.getDirectory(bean);
			if(directory != null){
				// The returned count drives the logging: 0 is logged as a failure, exactly 1 logs
				// nothing, and above 1 is logged as the directory having held files.
				int nbDeleted = FileHelper.deleteRecursively(directory);
				if(nbDeleted == 0){
					mLogger.warn("Unable to delete directory for GedTopic " + bean.getId());
				}
				if(nbDeleted > 1){
					mLogger.warn("GedTopic " + bean.getId() + " directory was deleted including " + nbDeleted + " files insides");
				}
			}
			isDeleted = super.delete(bean);
		} catch (PlatformException e) {
			mLogger.error("Unable to delete directory for GedTopic " + bean.getId(),e);
			isDeleted = false;
		}
		return isDeleted;
	}

	@Override
	public List<GedTopic> findPurgeable() throws DatabaseException {
		try {
			// Prepare query builder for getting gedTopics
			QueryBuilder<GedTopic,Object> queryBuilder = getDao().queryBuilder();
			
			// Prepare query builder for joining gedDocuments
			QueryBuilder<GedDocument,Object> gedDocumentQueryBuilder =
					GedDocumentDAO.getInstance().getDao().queryBuilder();
			
			// Keep only gedTopics without any gedDocument
			gedDocumentQueryBuilder.where()
					.isNull("id");
			// The left join keeps topics even when no document matches, and the isNull test on
			// document id then keeps only those; an inner join would return nothing, since every
			// real document row has an id.
			queryBuilder.leftJoin(gedDocumentQueryBuilder);
			
			
			// Finally return list of purgeable gedTopics
			return queryBuilder.query();
		} catch (SQLException sqle) {
			throw new DatabaseException(
					24,
					"Error during search purgeable ged topics", sqle);
		
		}
	}

	@Override
	protected Object getPurgeableId(GedTopic purgeable) {
		return purgeable.getId();
	}
}
