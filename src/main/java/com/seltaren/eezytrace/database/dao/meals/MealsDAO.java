/*
 * Provides the query builders used to list and search meals: active meals, active meals of the
 * session's current section, text search on the accent-free label, a filter over label or client
 * code, and a barcode lookup. Section filtering runs through a subquery built by MealSectionDAO on
 * the meals_section link table. The column-name overrides tell the shared product DAO base which
 * columns hold label, client code, barcode and edit date. Every method here returns its builder
 * unexecuted except findbyBarcode, which runs its query.
 */
package com.seltaren.eezytrace.database.dao.meals;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedProductDataComponentDao;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.meals.Meals;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class MealsDAO extends BaseAuditedProductDataComponentDao<Meals> {

    /**
     * Single shared instance; the private constructor forces callers through getInstance.
     */
    private static MealsDAO mDao;

    private MealsDAO() {
        super();
    }

    public static MealsDAO getInstance() {
        if (mDao == null) {
            mDao = new MealsDAO();
        }

        return mDao;
    }

    @Override
    protected Long getId(Meals object) {
        return (long) object.getId().intValue();
    }

    @Override
    protected String getTableName() {
        return "meals";
    }

    @Override
    protected String getOrderByFieldName() {
        return "label";
    }

    @Override
    protected String getLabelFieldName() {
        // Searches compare against this accent-free column, so search text goes through
        // UIHelper.removeAccents before matching.
        return "label_without_accent";
    }

    @Override
    protected String getCodeClientFieldName() {
        return "code_client";
    }

    @Override
    protected String getBarcodeFieldName() {
        return "barcode";
    }

    @Override
    protected String getEditedDateFieldName() {
        return "editedDate";
    }

    @Override
    protected boolean isFilterable() {
        return true;
    }

    @Override
    protected boolean isLinkedSection() {
        return true;
    }

    /**
     * Adds one clause, id IN (meals_id of active meals_section rows for the section), and returns
     * 1 so callers can count clauses for a later and(n).
     */
    @Override
    protected int addSectionCondition(Where<Meals, Object> where,Section section) throws SQLException, DatabaseException {

        where.in("id",MealSectionDAO.getInstance().findBySectionQueryBuilder(section).selectColumns("meals_id"));

        return 1;
    }


    /**
     * Active meals only; with a single clause no and() wrapper is needed.
     */
    public QueryBuilder<Meals,Object> getActiveQueryBuilder() throws DatabaseException {

        try
        {

            QueryBuilder<Meals,Object> qb = getQueryBuilder();
            addActiveCondition(qb.where(),true);

            return qb;

        } catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during to search Meals active builder.",e);
        }

    }


    public QueryBuilder<Meals,Object> getActiveWithSectionQueryBuilder() throws DatabaseException {

        try
        {

            QueryBuilder<Meals,Object> qb = getQueryBuilder();
            Where<Meals, Object> where = qb.where();
            int nbClause = 0;
            nbClause += addActiveCondition(where,true);

            // The section is read from the session on each call; with no current section the
            // builder lists active meals of every section.
            if( SessionApplication.getInstance().getSection() != null) {
                nbClause += addSectionCondition(where, SessionApplication.getInstance().getSection());
            }

            // and(n) combines the last n clauses: if addActiveCondition reports 1 and a section
            // exists, nbClause is 2 and both are ANDed, while a lone clause is left as it is.
            if(nbClause > 1) {
                where.and(nbClause);
            }


            return qb;

        } catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during to search Meals active builder.",e);
        }

    }


    public QueryBuilder<Meals,Object> getActiveWithTextQueryBuilder(String text) throws DatabaseException {

        try
        {

            QueryBuilder<Meals,Object> qb = getQueryBuilder();
            Where<Meals, Object> where = qb.where();
            addActiveCondition(where,true);

            // A null text skips the label match and only the active clause remains; otherwise
            // label LIKE %text% is ANDed with it. SelectArg binds the pattern as an argument
            // rather than splicing it into the SQL.
            if(text != null) {
                where.like(getLabelFieldName(), new SelectArg("%" + UIHelper.removeAccents(text) + "%"));
                where.and(2);
            } else {
                where.and(1);
            }

            return qb;

        } catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during to search Meals active builder.",e);
        }

    }

    /**
     * Matches meals whose accent-free label or client code contains the filter, with no active
     * condition; only the label side strips accents, code_client is compared with the filter as
     * typed.
     */
    public QueryBuilder<Meals,Object> getQueryBuilderFromFilter(String filter) throws DatabaseException {
        try {
            QueryBuilder<Meals,Object> qb = getQueryBuilder();

            Where<Meals, Object> where = qb.where();
            where.like(getLabelFieldName(), new SelectArg("%" + UIHelper.removeAccents(filter) + "%"));
            where.like(getCodeClientFieldName(), new SelectArg("%" + filter + "%"));
            where.or(2);

            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search purgeable meals",e);
        }

    }

    /**
     * Runs the query and returns every meal with exactly this barcode, active or not; an empty
     * list means no match.
     */
    public List<? extends AbstractAuditedDataComponentEntity> findbyBarcode(String barcode) throws DatabaseException {

        try
        {
            QueryBuilder<Meals, Object> qb = getQueryBuilder();
            Where<Meals, Object> where = qb.where();

            where.eq("barcode", barcode);

            return qb.query();
        }
        catch (SQLException e){
            throw new DatabaseException(24,
                    "Error during search by barcode",e );
        }
    }



}
