/*
 * Tracks which tablet files still need uploading. countToUpload and findToUploadWithLimit share
 * one filter, getToUploadQueryBuilder, so the count always matches what paging can return. A file
 * is selected when its state is in the given list and it is either not yet uploaded or changed
 * since. uploaded clears both of those conditions in one update, so the file drops out of the next
 * count and batch. The upload loop therefore reads a batch, uploads it, then marks each file with
 * uploaded.
 */
package com.seltaren.eezyandroidlib.database.dao;

import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezyandroidlib.models.BaseCreatedOnTabletBean;
import com.seltaren.eezyandroidlib.models.File;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * DAO for the files made on the tablet (photos, sound recordings) and their upload.
 */
public class FileDAO extends BaseSynchronizedDao<File> {

    private static FileDAO mDao;

    /**
     * @category Permet de retourner l'unique instance du DAO.
     */
    public static FileDAO getInstance() {
        if (mDao == null) {
            mDao = new FileDAO();
        }

        return mDao;
    }

    /**
     * Constructeur privé afin de forcer l'utilisation du singleton <i>mDao</i>.
     */
    private FileDAO() {
        super();
    }

    /**
     * Number of files still to upload, in one of these states.
     */
    public long countToUpload(String[] states) throws DatabaseException {
        try {
            // Uses the same filter as findToUploadWithLimit, so the count equals the rows that
            // paging can reach.
            return getToUploadQueryBuilder(states).countOf();
        } catch (SQLException e) {
            throw new DatabaseException(CodeException.DATABASE_SEARCH, "Error during count files to upload", e);
        }
    }

    /**
     * At most limit files still to upload, in one of these states, oldest first.
     */
    public List<File> findToUploadWithLimit(long limit, String[] states) throws DatabaseException {
        try {
            QueryBuilder<File, Object> queryBuilder = getToUploadQueryBuilder(states);
            // Oldest first: with 25 matching files and a limit of 10, the 10 with the earliest
            // creation dates come back.
            queryBuilder.orderBy(BaseCreatedOnTabletBean.CREATION_DATE_COLUMN, true);
            queryBuilder.limit(limit);
            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(CodeException.DATABASE_SEARCH, "Error during search files to upload", e);
        }
    }

    /**
     * Marks a file as uploaded: it leaves the files to upload, and its end date is the upload
     * time.
     */
    public File uploaded(File file) throws DatabaseException {
        try {
            UpdateBuilder<File, Object> updateBuilder = getDao().updateBuilder();
            // downloaded set to true and updated set to false make the row fail both sides of the
            // filter's or, so it leaves the files to upload.
            updateBuilder.updateColumnValue(File.DOWNLOADED_COLUMN, true);
            updateBuilder.updateColumnValue(File.UPDATED_COLUMN, false);
            updateBuilder.updateColumnValue(BaseCreatedOnTabletBean.END_DATE_COLUMN, new GregorianCalendar().getTime());
            // The row is found by id on tablet, and only the database changes; the File object
            // returned is the one passed in, unchanged.
            updateBuilder.where().eq(BaseCreatedOnTabletBean.ID_ON_TABLET_COLUMN, file.getIdOnTablet());
            updateBuilder.update();
            return file;
        } catch (SQLException e) {
            throw new DatabaseException(CodeException.DATABASE_UPDATE, "Error during uploaded File", e);
        }
    }

    /**
     * Files in one of the states that are new (never uploaded) or changed since.
     */
    private QueryBuilder<File, Object> getToUploadQueryBuilder(String[] states) throws DatabaseException, SQLException {
        QueryBuilder<File, Object> queryBuilder = getDao().queryBuilder();
        Where<File, Object> where = queryBuilder.where();
        where.and(where.in(File.STATE_COLUMN, Arrays.asList(states)),
                where.or(where.eq(File.DOWNLOADED_COLUMN, false), where.eq(File.UPDATED_COLUMN, true)));
        return queryBuilder;
    }

}
