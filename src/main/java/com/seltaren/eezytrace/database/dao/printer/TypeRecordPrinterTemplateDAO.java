/*
 * Chooses the record-type template row that applies for one printer type and an optional section
 * and site. Rows bound to the given section or site compete with generic rows whose section_id or
 * site_id is null, and the ordering decides which one wins. The join with PrinterTemplateDAO's
 * filter keeps only rows whose template is active and of the wanted printer type.
 */
package com.seltaren.eezytrace.database.dao.printer;

import com.seltaren.eezyprinter.enumPrinter.EnumPrinter;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.printer.TypeRecordPrinterTemplate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class TypeRecordPrinterTemplateDAO extends BaseAuditedDao<TypeRecordPrinterTemplate>{

    private static TypeRecordPrinterTemplateDAO mDao;


    private TypeRecordPrinterTemplateDAO(){
        super();
    }


    public static TypeRecordPrinterTemplateDAO getInstance(){
        if( mDao == null){
            mDao = new TypeRecordPrinterTemplateDAO();
        }

        return mDao;
    }


    @Override
    protected String getTableName() {
        return "type_record_printer_template";
    }


    @Override
    protected Long getId(TypeRecordPrinterTemplate object) {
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



    public TypeRecordPrinterTemplate findPrinterTypeRecord(Long identifierTr,Long section, Long site, EnumPrinter printerTypeIndex )throws DatabaseException {

        try {
            QueryBuilder<TypeRecordPrinterTemplate,Object> qb = getQueryBuilder();
            Where<TypeRecordPrinterTemplate,Object> where = qb.where();

            where.eq("type_record_id",identifierTr);
            where.eq("active",true);

            // With a section, rows for that section or with no section qualify; without one, only
            // rows with no section do. or(2) folds the pair into one clause.
            if(section != null){
                where.eq("section_id",section);
                where.isNull("section_id");
                where.or(2);
            }
            else
                where.isNull("section_id");

            // Site is handled the same way; the four clauses (type record, active, section group,
            // site group) are then ANDed by and(4).
            if(site != null){
                where.eq("site_id",site);
                where.isNull("site_id");
                where.or(2);
            }
            else
                where.isNull("site_id");

            where.and(4);

            // The joined builder adds its conditions, so only rows whose template is active and of
            // printerTypeIndex remain.
            qb.join(PrinterTemplateDAO.getInstance().getPrinterTypeQueryBuilder(printerTypeIndex));

            // On a database that sorts NULL below other values, as SQLite does, descending order
            // ranks a matching section ahead of a null one, and site_id only breaks ties. With
            // section 5 and site 2, row (5, null) comes before (null, 2), so queryForFirst returns
            // it, or null if no row qualifies.
            qb.orderBy("section_id",false);
            qb.orderBy("site_id",false);

            return qb.queryForFirst();

        } catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search Topics",e);
        }

    }


}
