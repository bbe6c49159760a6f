package com.seltaren.eezyandroidlib.database.dao;

import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezyandroidlib.models.Tablet;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * DAO for tablets; each tablet is identified by its serial number.
 */
public class TabletDAO extends BaseActivatedDao<Tablet> {

    private static TabletDAO mDao;

    /**
     * @category Permet de retourner l'unique instance du DAO.
     */
    public static TabletDAO getInstance() {
        if (mDao == null) {
            mDao = new TabletDAO();
        }

        return mDao;
    }

    /**
     * Constructeur privé afin de forcer l'utilisation du singleton <i>mDao</i>.
     */
    private TabletDAO() {
        super();
    }

    @Override
    protected String getOrberByFieldName() {
        // Sorting by serialnumber matches the column used to look tablets up.
        return "serialnumber";
    }

    @Override
    protected Object getPurgeableId(Tablet element) {
        return null;
    }

    /**
     * @category permet de retourner la tablette correspondant à un numéro de série.
     * @param serialNumber
     *        (Object) - numéro de série
     * @return la tablette trouvée, ou null
     * @throws DatabaseException
     */
    public Tablet findBySerialNumber(Object serialNumber) throws DatabaseException {

        QueryBuilder<Tablet, Object> queryBuilder;
        try {
            queryBuilder = getDao().queryBuilder();
            // The serial number is passed as an Object, so the column's own type decides how it is
            // compared.
            queryBuilder.where().eq("serialnumber", serialNumber);
            // Returns null when no tablet has this serial number.
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(CodeException.DATABASE_SEARCH, "Error during search Site of Tablet", e);
        }
    }

    @Override
    public List<Tablet> findPurgeable() throws DatabaseException {
        return null;
    }

}
