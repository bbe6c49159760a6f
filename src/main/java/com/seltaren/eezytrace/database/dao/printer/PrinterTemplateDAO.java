/*
 * Tracks printer templates in printer_template and whether each template file has been downloaded.
 * findAllToDownload and countDownloadPrinterTemplate read the rows still flagged as not
 * downloaded, downloaded marks one row as done and records its file paths, and
 * getPrinterTypeQueryBuilder supplies an active-and-type filter that TypeRecordPrinterTemplateDAO
 * joins into its own lookup. Driver errors become DatabaseException.
 */
package com.seltaren.eezytrace.database.dao.printer;

import com.seltaren.eezyprinter.enumPrinter.EnumPrinter;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.printer.PrinterTemplate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

public class PrinterTemplateDAO extends BaseAuditedDao<PrinterTemplate>{

    private static PrinterTemplateDAO mPrinterTemplateDAO;

    private PrinterTemplateDAO(){
        super();
    }


    public static PrinterTemplateDAO getInstance(){
        if( mPrinterTemplateDAO == null){
            mPrinterTemplateDAO = new PrinterTemplateDAO();
        }

        return mPrinterTemplateDAO;
    }


    @Override
    protected String getTableName() {
        return "printer_template";
    }

    @Override
    protected Long getId(PrinterTemplate object) {
        return object.getId();
    }

    @Override
    protected String getOrderByFieldName() {
        return null;
    }

    @Override
    protected String getLabelFieldName() {
        return null;
    }

    /**
     * Returns up to limit templates still flagged as not downloaded; no order is set, so which
     * rows make up a batch is left to the database.
     */
    public List<PrinterTemplate> findAllToDownload(long limit) throws DatabaseException {

        try{

            QueryBuilder<PrinterTemplate,Object> qb = getDao().queryBuilder();
            qb.where().eq("downloaded", false);

            qb.limit(limit);

            return qb.query();

        } catch (SQLException e) {
            throw new DatabaseException(24,"Error during search type with icon to download",e);
        }

    }



    /**
     * Counts the same not-downloaded rows that findAllToDownload selects, without the limit.
     */
    public long countDownloadPrinterTemplate() throws DatabaseException {

        try{

            QueryBuilder<PrinterTemplate,Object> qb = getDao().queryBuilder();
            qb.where().eq("downloaded",false);

            return qb.countOf();

        } catch (SQLException e) {
            throw new DatabaseException(24,"Error during search type with icon to download",e);
        }
    }


    /**
     * Updates the row matched by the argument's id: downloaded and in_internal_app become true and
     * both file paths are copied from the argument. The argument is returned as passed in, and an
     * id with no row updates nothing and raises no error.
     */
    public PrinterTemplate downloaded(PrinterTemplate printerTemplate) throws DatabaseException {
        try {
            UpdateBuilder<PrinterTemplate,Object> updateBuilder = getDao().updateBuilder();
            updateBuilder.updateColumnValue("downloaded", true);
            updateBuilder.updateColumnValue("template_file_path", printerTemplate.getTemplateFilePath());
            updateBuilder.updateColumnValue("template_server_file_path", printerTemplate.getTemplateServerFilePath());
            updateBuilder.updateColumnValue("in_internal_app", true);
            updateBuilder.where().eq("id", printerTemplate.getId());
            updateBuilder.update();
            return printerTemplate;
        } catch (SQLException e) {
            throw new DatabaseException(23,"Error during uploaded printerTemplate",e);
        }
    }


    /**
     * Builds an unexecuted filter for active templates of the given printer type;
     * TypeRecordPrinterTemplateDAO hands it to join, so its conditions end up in that query.
     */
    public QueryBuilder<PrinterTemplate,Object> getPrinterTypeQueryBuilder( EnumPrinter enumPrinter) throws DatabaseException {

        QueryBuilder<PrinterTemplate,Object> qb = getDao().queryBuilder();

        try {
            qb.where().eq("active", true).and().eq("printer_type", enumPrinter);

            return qb;

        } catch (SQLException e) {
            throw new DatabaseException(23,"Error during uploaded printerTemplate",e);
        }

    }


}
