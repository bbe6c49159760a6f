/*
 * Reads which printer types are enabled for a section from section_printer, through a single
 * instance created on first use.
 */
package com.seltaren.eezytrace.database.dao.printer;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.printer.SectionPrinter;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class SectionPrinterDAO extends BaseAuditedDao<SectionPrinter> {


    private static SectionPrinterDAO mSectionPrinterDAO;

    private SectionPrinterDAO() {
        super();
    }

    public static SectionPrinterDAO getInstance(){
        if( mSectionPrinterDAO == null){
            mSectionPrinterDAO = new SectionPrinterDAO();
        }

        return mSectionPrinterDAO;
    }

    @Override
    protected String getTableName() {
        return "section_printer";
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
    protected Long getId(SectionPrinter object) {
        return object.getId();
    }


    /**
     * Selects active rows of the given section, then DISTINCT on printer_type alone, so each type
     * appears once in the returned list even when several rows share it; the returned objects are
     * meant to be read for printer_type.
     */
    public List<SectionPrinter> findDistinctSectionPrinter(Long section) throws DatabaseException {

        try{

            QueryBuilder<SectionPrinter,Object> qb= getQueryBuilder();
            qb.where().eq("section_id",section).and().eq("active", true);
            qb.distinct().selectColumns("printer_type").query();

            return qb.query();

        } catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search Topics",e);
        }
    }
}
