/*
 * Reads and writes the links between sites and employees through one shared instance that is
 * created on first use. createOrUpdate first calls findRelation to look for a row that already
 * links the same site and employee. If one exists, its id is reused, so saving a new link for an
 * existing pair updates that row instead of inserting a duplicate. getSiteEmployeeQueryBuilder
 * returns a query that has not been run, covering the active links of one site, for callers to run
 * or join.
 */
package com.seltaren.eezyandroidlib.database.dao;

import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezyandroidlib.models.Employee;
import com.seltaren.eezyandroidlib.models.Site;
import com.seltaren.eezyandroidlib.models.SiteEmployee;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class SiteEmployeeDAO extends BaseActivatedDao<SiteEmployee> {

    /**
     * Null until the first getInstance call creates it; every later call returns that same object.
     */
    private static SiteEmployeeDAO mDao;

    /**
     * @category Permet de retourner l'unique instance du DAO.
     */
    public static SiteEmployeeDAO getInstance() {
        if (mDao == null) {
            mDao = new SiteEmployeeDAO();
        }

        return mDao;
    }

    /**
     * Constructeur privé afin de forcer l'utilisation du singleton <i>mDao</i>.
     */
    private SiteEmployeeDAO() {
        super();
    }

    /**
     * @category permet de tester si une relation existe entre le site et l'employé.
     * @param site
     * @param employee
     */
    private SiteEmployee findRelation(Site site, Employee employee) throws DatabaseException {

        QueryBuilder<SiteEmployee, Object> queryBuilder;

        try {

            queryBuilder = getDao().queryBuilder();
            Where<SiteEmployee, Object> where = queryBuilder.where();
            where.eq("site_id", site.getId());
            where.and();
            where.eq("employee_id", employee.getId());

            // Yields null when no row links this site and employee, which createOrUpdate reads as
            // a new link.
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(CodeException.DATABASE_SEARCH,
                    "Error during to search if relation SiteUser exists.", e);
        }
    }

    public QueryBuilder<SiteEmployee, Object> getSiteEmployeeQueryBuilder(Site site) throws DatabaseException {

        QueryBuilder<SiteEmployee, Object> queryBuilder;

        try {

            queryBuilder = getDao().queryBuilder();
            // The two eq clauses that follow are merged by and(2) into one AND, requiring both
            // site_id equal to the site's id and active true.
            Where<SiteEmployee, Object> where = queryBuilder.where();
            where.eq("site_id", site.getId());
            where.eq("active", true);
            where.and(2);

        } catch (SQLException e) {
            throw new DatabaseException(CodeException.DATABASE_SEARCH,
                    "Error during to search if relation SiteUser exists.", e);
        }

        return queryBuilder;
    }

    /**
     * @category surcharge de la création afin de réutiliser l'identifiant d'une relation existante.
     */
    @Override
    public SiteEmployee createOrUpdate(SiteEmployee siteEmployee) throws DatabaseException {

        // An object that already has an id skips the lookup and is saved as is. Example: a new
        // link for site 5 and employee 9, where row 40 already links them, takes id 40 and updates
        // row 40.
        if (siteEmployee.getId() == null) {
            SiteEmployee existingSiteemployee = this.findRelation(siteEmployee.getSite(), siteEmployee.getEmployee());

            if (existingSiteemployee != null) {
                siteEmployee.setId(existingSiteemployee.getId());
            }
        }

        return super.createOrUpdate(siteEmployee);
    }

    @Override
    public List<SiteEmployee> findPurgeable() throws DatabaseException {
        // Returns null rather than a list, so a caller must test for null before iterating.
        return null;
    }

    @Override
    protected String getOrberByFieldName() {
        // Unlike the other overrides here, this returns a real column name, employee_id, to the
        // base class.
        return "employee_id";
    }

    @Override
    protected Object getPurgeableId(SiteEmployee element) {
        return null;
    }

}
