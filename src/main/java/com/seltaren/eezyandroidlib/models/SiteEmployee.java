/*
 * Join row pairing a Site with an Employee in core_site_employees, fixed at construction and
 * exposed through two getters.
 */
package com.seltaren.eezyandroidlib.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "core_site_employees")
public class SiteEmployee extends BaseActivatedBean {

    public static final String SITE_ID_COLUMN = "site_id";
    public static final String EMPLOYEE_ID_COLUMN = "employee_id";

    /**
     * Only the ids go into these columns, so loaded site and employee objects hold just their id
     * until refreshed.
     */
    @DatabaseField(foreign = true, columnName = SITE_ID_COLUMN)
    private Site site;

    @DatabaseField(foreign = true, columnName = EMPLOYEE_ID_COLUMN)
    private Employee employee;

    /**
     * ORMLite needs this no-argument constructor to create objects from query results.
     */
    private SiteEmployee() {
        super();
    }

    public SiteEmployee(Site site, Employee employee) {
        this();
        this.site = site;
        this.employee = employee;
    }

    public Site getSite() {
        return site;
    }

    public Employee getEmployee() {
        return employee;
    }

}
