/*
 * Reads and writes the links between roles and permissions through one shared instance that is
 * created on first use. createOrUpdate calls findRelation to find a row that already links the
 * same role and permission. When one is found, its id is copied onto the incoming object so the
 * save updates that row instead of adding a second row for the pair. The other two builder methods
 * return queries that have not been run, over active links only: one joins the builder RoleDAO
 * returns for an employee id, the other is limited to a list of permissions.
 */
package com.seltaren.eezyandroidlib.database.dao;

import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezyandroidlib.models.Permission;
import com.seltaren.eezyandroidlib.models.Role;
import com.seltaren.eezyandroidlib.models.RolePermission;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class RolePermissionDAO extends BaseActivatedDao<RolePermission> {

    private static RolePermissionDAO mDao;

    /**
     * @category Permet de retourner l'unique instance du DAO.
     */
    public static RolePermissionDAO getInstance() {
        if (mDao == null) {
            mDao = new RolePermissionDAO();
        }

        return mDao;
    }

    /**
     * Constructeur privé afin de forcer l'utilisation du singleton <i>mDao</i>.
     */
    private RolePermissionDAO() {
        super();
    }

    /**
     * @category permet de tester si une relation existe entre le rôle et la permission.
     * @param role
     * @param permission
     */
    private RolePermission findRelation(Role role, Permission permission) throws DatabaseException {

        QueryBuilder<RolePermission, Object> queryBuilder;

        try {

            queryBuilder = getDao().queryBuilder();
            // The where.and() call between the two eq calls joins them into a single AND, so a row
            // qualifies only when both ids match.
            Where<RolePermission, Object> where = queryBuilder.where();
            where.eq("role_id", role.getId());
            where.and();
            where.eq("permission_id", permission.getId());

            // Returns null when no row links this role and permission, and only the first row when
            // several do.
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(CodeException.DATABASE_SEARCH,
                    "Error during to search if relation RolePermission exists.", e);
        }
    }

    /**
     * @category surcharge de la création afin de réutiliser l'identifiant d'une relation existante.
     */
    @Override
    public RolePermission createOrUpdate(RolePermission rolePermission) throws DatabaseException {

        // Only objects without an id are looked up; an object that already has an id is saved
        // unchanged. Example: a new link for role 3 and permission 7, where row 12 already links
        // them, receives id 12, so the save updates row 12.
        if (rolePermission.getId() == null) {
            RolePermission existingPermissionemployee = this.findRelation(rolePermission.getRole(), rolePermission.getPermission());

            if (existingPermissionemployee != null) {
                rolePermission.setId(existingPermissionemployee.getId());
            }
        }

        return super.createOrUpdate(rolePermission);
    }

    /**
     * @category permet de créer une requete pour la recherche des insertions des données de permissions d'un utilisateur
     * @param employeeId
     *        (Integer) - identifiant de l'utilisateur
     * @return un QueryBuilder
     * @throws DatabaseException
     */
    public QueryBuilder<RolePermission, Object> findByEmployeeQueryBuilder(Integer employeeId) throws DatabaseException {
        QueryBuilder<RolePermission, Object> rolePermissionQueryBuilder;

        try {
            rolePermissionQueryBuilder = getDao().queryBuilder();
            // Only active links are kept; the join then adds the conditions of the builder RoleDAO
            // returns for this employee id.
            rolePermissionQueryBuilder.where().eq("active", true);
            rolePermissionQueryBuilder.join(RoleDAO.getInstance().findByEmployeeQueryBuilder(employeeId));
        } catch (SQLException e) {
            throw new DatabaseException(CodeException.DATABASE_SEARCH, "Error during search permissions of user", e);
        }

        return rolePermissionQueryBuilder;
    }

    public QueryBuilder<RolePermission, Object> findForQueryBuilder(List<Permission> permissions) throws DatabaseException {
        QueryBuilder<RolePermission, Object> rolePermissionQueryBuilder;

        try {
            rolePermissionQueryBuilder = getDao().queryBuilder();
            // in() matches permission_id against the given permissions; the caller runs the
            // resulting query or combines it further.
            rolePermissionQueryBuilder.where().in("permission_id", permissions).and().eq("active", true);

        } catch (SQLException e) {
            throw new DatabaseException(CodeException.DATABASE_SEARCH, "Error during search permissions of user", e);
        }

        return rolePermissionQueryBuilder;
    }

    @Override
    public List<RolePermission> findPurgeable() throws DatabaseException {
        // Returns null rather than a list, so a caller must test for null before iterating.
        return null;
    }

    @Override
    protected String getOrberByFieldName() {
        return null;
    }

    @Override
    protected Object getPurgeableId(RolePermission element) {
        return null;
    }

}
