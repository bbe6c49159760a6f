package com.seltaren.eezytrace.database.dao.core;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.core.Tablet;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.GregorianCalendar;
import java.util.List;

public class FileDAO extends BaseDataDao<File> {

	/** Instance du DAO. */
    private static FileDAO mDao;
	
	
	/**
	 * Constructeur interdit.
	 */
	private FileDAO() {
		
	}
	
	
	/**
	 * Récupérer l'instance du DAO.
	 * 
	 * @return l'instance du DAO
	 */
	public static FileDAO getInstance() {
		
		if (mDao == null) {
			mDao = new FileDAO();
		}
		
		return mDao;
	}
	

	/**
     * Compte les files en fonction de l'état d'upload et du tablet actif.
     * 
     * @param activeTablet tablet actif
     * @return Nombre de File à uploader
     */
    public long countToUpload(Tablet activeTablet) throws DatabaseException {

        try {
            // activeTablet must not be null, because its id feeds the tablet_id condition.
            QueryBuilder<File, Object> queryBuilder = getToUploadQueryBuilder(activeTablet);
            return queryBuilder.countOf();
        }
        catch (SQLException e) {
            throw new DatabaseException(24, "Error during search type  with file to uploadFile", e);
        }
    }


    /**
     * Recherche les files en fonction de l'état d'upload et du tablet actif.
     * 
     * @param maxResult nombre maximum de resultat
     * @param activeTablet tablet actif
     * @return Files à uploader
     */
	public List<File> findToUpload(long maxResult, Tablet activeTablet) throws DatabaseException {
		
		List<File> returned = null;
		
		try {
		    QueryBuilder<File, Object> queryBuilder = getToUploadQueryBuilder(activeTablet);
		    queryBuilder.limit(maxResult);
		    returned = queryBuilder.query();
		}
		catch (SQLException e) {
			throw new DatabaseException(24, "Error during search type  with file to uploadFile", e);
		}
		
		return returned;
	}
	


	/**
     * Get QueryBuilder on to upload files with conditions.
     * 
     * @param activeTablet tablet actif
     * @return QueryBuilder
     * @throws DatabaseException database error
     */
    private QueryBuilder<File, Object> getToUploadQueryBuilder(Tablet activeTablet) throws DatabaseException {

        QueryBuilder<File, Object> returned = null;

        try {
            returned = getDao().queryBuilder();

            // ORMLite's Where works like a stack. After the five clauses, and(2)/or(2)/and(2)
            // combine them into ((idOnServer IS NOT NULL AND updated) OR idOnServer IS NOT NULL)
            // AND downloaded = false. Then tablet_id is ANDed on. The order of these calls decides
            // the grouping.
            Where<File, Object> where = returned.where();

            where.eq("downloaded", false);
            where.isNotNull("idOnServer");
            where.isNotNull("idOnServer");

            where.eq("updated", true);
            where.and(2);
            where.or(2);

            where.and(2);
            where.eq("tablet_id", activeTablet.getId());
            where.and(2);
        }
        catch (SQLException e) {
            throw new DatabaseException(24, "Error during search type  with file to uploadFile", e);
        }

        return returned;
    }
    
    /**
     * Get QueryBuilder on to upload files with conditions.
     * 
     * @return QueryBuilder
     * @throws DatabaseException database error
     */
    public QueryBuilder<File, Object> getToUploadQueryBuilder() throws DatabaseException {

        QueryBuilder<File, Object> returned = null;

        try {
            // Same stack logic as the private version, but with no tablet filter: (idOnServer IS
            // NOT NULL OR updated) AND downloaded = false.
            returned = getDao().queryBuilder();

            Where<File, Object> where = returned.where();

            where.eq("downloaded", false);
            where.isNotNull("idOnServer");
            where.eq("updated", true);
            where.or(2);

            where.and(2);
        }
        catch (SQLException e) {
            throw new DatabaseException(24, "Error during search type  with file to uploadFile", e);
        }

        return returned;
    }
	
	/**
	 * Marquer File uploadée.
	 * @param file file à marquer
	 * @return file mise à jour
	 * @throws DatabaseException exception pendant le traitement
	 */
	public File uploaded(File file) throws DatabaseException {
		
		File returned = null;
		
        try {
        	UpdateBuilder<File, Object> updateBuilder = getDao().updateBuilder();
        	
        	// After this, the row no longer matches the to-upload conditions, since downloaded is
        	// true and updated is false. endDate records the upload time.
        	updateBuilder.updateColumnValue("downloaded", true);
        	updateBuilder.updateColumnValue("updated", false);
            updateBuilder.updateColumnValue("endDate", new GregorianCalendar().getTime());

            // The row is matched by idOnTablet, not by the primary key.
            updateBuilder.where().eq("idOnTablet", file.getIdOnTablet());
			
			updateBuilder.update();
			
			returned = file;
		}
		catch (SQLException e) {
			throw new DatabaseException(23, "Error during uploaded File", e);
		}
		
		return returned;
	}
	
	@Override
    protected UpdateBuilder<File, Object> addUpdateColumns(UpdateBuilder<File, Object> returned, File bean) throws SQLException {

        // An edited file goes back to downloaded = false, which puts it back into the to-upload
        // queries.
        if (bean.isUpdated()) {
            returned.updateColumnValue("downloaded", false);
        }
        
        return returned;
    }


    /**
     * Compte les files en fonction de leur état de téléchargement.
     * 
     * @return nombre de Files à télécharger
     * @throws DatabaseException errreur de recherche
     */
    public long countToDownload() throws DatabaseException {

        long returned;
        try {
            QueryBuilder<File, Object> queryBuilder = getDao().queryBuilder();

            // Download candidates come only from the to_download_from_server flag, which is
            // separate from the upload flag downloaded.
            queryBuilder.where().eq("to_download_from_server", true);
            returned = queryBuilder.countOf();
        }
        catch (SQLException e) {
            throw new DatabaseException(24, "Error during search type with File to download", e);
        }

        return returned;
    }


    public List<File> findToDownload(long maxResult) throws DatabaseException {

        List<File> returned = null;
        try {
            QueryBuilder<File, Object> builder = getDao().queryBuilder();

            builder.where().eq("to_download_from_server", true);
            builder.limit(maxResult);

            returned = builder.query();
        }
        catch (SQLException e) {
            throw new DatabaseException(24, "Error during search type with File to download", e);
        }

        return returned;
    }
    
    
    /**
	 * Marquer File téléchargé.
	 * @param file file à marquer
	 * @return file mise à jour
	 * @throws DatabaseException exception pendant le traitement
	 */
	public File downloaded(File file) throws DatabaseException {
		
		File returned = null;
		
        try {
        	UpdateBuilder<File, Object> updateBuilder = getDao().updateBuilder();
        	
            updateBuilder.updateColumnValue("to_download_from_server", false);
            // The local path from the passed file is stored, so getPath() must be set before this
            // call.
            updateBuilder.updateColumnValue("path", file.getPath());
            updateBuilder.updateColumnValue("in_internal_app", true);

            // The row is matched by idOnTablet. The message code 23 and its "uploaded" wording are
            // shared with the upload path.
            updateBuilder.where().eq("idOnTablet", file.getIdOnTablet());
			
			updateBuilder.update();
			
			returned = file;
		}
		catch (SQLException e) {
			throw new DatabaseException(23, "Error during uploaded File", e);
		}
		
		return returned;
	}

}
