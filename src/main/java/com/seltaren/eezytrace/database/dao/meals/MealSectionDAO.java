/*
 * Builds OrmLite queries over the meals_section link table, which ties a meal to a section through
 * its meals_id and section_id columns. findBySectionQueryBuilder supplies the subquery MealsDAO
 * uses to limit meals to one section, getQueryBuilderByMeals works the other way round, and
 * findRelation looks up one specific link. Driver errors are rethrown as DatabaseException.
 */
package com.seltaren.eezytrace.database.dao.meals;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDataDao;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.meals.MealSection;
import com.seltaren.eezytrace.models.meals.Meals;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class MealSectionDAO extends BaseAuditedDataDao<MealSection> {

    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static MealSectionDAO mDao;

    public static MealSectionDAO getInstance() {
        if (mDao == null) {
            mDao = new MealSectionDAO();
        }

        return mDao;
    }


    /**
     * Returns an unexecuted builder for active links of the section; MealsDAO narrows it to the
     * meals_id column before using it.
     */
    public QueryBuilder<MealSection,Object> findBySectionQueryBuilder(Section section) throws DatabaseException {

        try{
            QueryBuilder<MealSection,Object> qb = getDao().queryBuilder();
            Where<MealSection,Object> where = qb.where();
            // The and(2) below joins the active clause with the section equality, so the count of
            // 2 holds only while addActiveCondition pushes a single clause.
            addActiveCondition(where,true);
            where.eq("section_id", section.getId());
            where.and(2);

            return qb;

        } catch (SQLException e) {
            throw new DatabaseException(24,"Error during search MealSection",e);
        }

    }

    /**
     * Ignores the active flag, so an inactive link is still found; queryForFirst gives null when
     * the meal and section are not linked.
     */
    public MealSection findRelation(Meals meals,Section section) throws DatabaseException {

        try{
            QueryBuilder<MealSection,Object> qb = getDao().queryBuilder();
            Where<MealSection,Object> where = qb.where();
            where.eq("section_id",section.getId());
            where.and();
            where.eq("meals_id",meals.getId());
            return qb.queryForFirst();
        }catch(SQLException e){
            throw new DatabaseException(24,
                    "Error during to search if relation MealSection exists.",e);
        }
    }


    /**
     * Same shape as findBySectionQueryBuilder but keyed on meals_id: active links of one meal,
     * left for the caller to run.
     */
    public QueryBuilder<MealSection,Object> getQueryBuilderByMeals(Meals meals) throws DatabaseException {


        try
        {

            QueryBuilder<MealSection,Object> qb = getQueryBuilder();

            Where<MealSection,Object> where = qb.where();
            addActiveCondition(where,true);
            where.eq("meals_id",meals.getId());
            where.and(2);

            return qb;

        }
        catch(SQLException e)
        {
            throw new DatabaseException(24,
                    "Error during search MealSection by meals.",e);
        }


    }

    @Override
    protected String getTableName() {
        return "meals_section";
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
    protected Long getId(MealSection object) {
        return (long) object.getId().intValue();
    }

}
