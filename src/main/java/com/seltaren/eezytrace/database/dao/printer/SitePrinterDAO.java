/*
 * Reads which printer types are enabled for a site from site_printer, through a single instance
 * created on first use.
 */
package com.seltaren.eezytrace.database.dao.printer;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.printer.SitePrinter;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class SitePrinterDAO extends BaseAuditedDao<SitePrinter> {

    private static SitePrinterDAO mSitePrinterDAO;

    private SitePrinterDAO() {
        super();
    }

    public static SitePrinterDAO getInstance(){
        if( mSitePrinterDAO == null){
            mSitePrinterDAO= new SitePrinterDAO();
        }

        return mSitePrinterDAO;
    }


    @Override
    protected String getTableName() {
        return "site_printer";
    }

    @Override
    protected String getOrderByFieldName() {
        return null;
    }

    @Override
    protected String getLabelFieldName() {
        return null;
    }

    @Override
    protected Long getId(SitePrinter object) {
        return object.getId();
    }


    /**
     * Selects active rows of the given site, then DISTINCT on printer_type alone, so each type
     * appears once in the returned list even when several rows share it; the returned objects are
     * meant to be read for printer_type.
     */
    public List<SitePrinter> findDistinctSitePrinter(Long site) throws DatabaseException {

        try{

            QueryBuilder<SitePrinter,Object> qb= getQueryBuilder();
            qb.where().eq("site_id",site).and().eq("active", true);
            qb.distinct().selectColumns("printer_type").query();

            return qb.query();

        } catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search Topics",e);
        }
    }
}
