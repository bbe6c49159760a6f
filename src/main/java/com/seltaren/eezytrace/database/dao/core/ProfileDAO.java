package com.seltaren.eezytrace.database.dao.core;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.database.dao.alerts.AlertNotificationProfilesDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoProfileDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordProfileDAO;
import com.seltaren.eezytrace.models.alerts.AlertNotifications;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.todo.Todo;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

/**
 * Dao des Profile.
 */
public class ProfileDAO extends BaseAuditedDao<Profile> {

	/** Instance du DAO. */
    private static ProfileDAO mDao;
    
    /**
     * Constructeur interdit.
     */
    private ProfileDAO() {
    	
    }
    
    
    /**
     * Récupérer l'instance du DAO.
     * 
     * @return l'instance du DAO
     */
    public static ProfileDAO getInstance() {
    	
    	if (mDao == null) {
    		mDao = new ProfileDAO();
    		try {
				// Uses ORMLite's default object cache, instead of the fixed-size LRU cache the
				// other DAOs use.
				mDao.getDao().setObjectCache(true);
			} 
    		catch (SQLException e) {
				e.printStackTrace();
			}
    	}
    	
    	return mDao;
    }


	@Override
	protected Long getId(Profile bean) {
		return bean.getId();
	}


	@Override
	protected String getTableName() {
		return "core_profile";
	}


	@Override
	protected String getLabelFieldName() {
		// Null means there is no label field for this table.
		return null;
	}


	@Override
	protected String getOrderByFieldName() {
		return null;
	}

	
	/**
     * 
     * Recherche les profiles en fonction des notifications.
     * 
     * @param notificaitons notifications
     * @return profile
     * @throws DatabaseException errreur de recherche
     */
    public List<Profile> findByAlertNotifications(Collection<AlertNotifications> notificaitons) throws DatabaseException {
		
		List<Profile> returned = null;
		
		
		try {
			
			QueryBuilder<Profile, Object> queryBuilder = getDao().queryBuilder();
			
			// The subquery returns the distinct profile_id values linked to the given
			// notifications. and(2) then combines that IN clause with active = true.
			Where<Profile, Object> where = queryBuilder.where();
			
			where.in("id", AlertNotificationProfilesDAO.getInstance().getQueryBuilderByAlertNotifications(notificaitons).distinct().selectColumns("profile_id"));

			where.eq("active", true);

			where.and(2);
			
			returned = queryBuilder.query();
			
		}
		catch (SQLException e) {
			throw new DatabaseException(24, "Error during search AlertNotificationProfiles by alertNotifications", e);
		}
		
		return returned;
	}
    
    
    /**
     * Récupérer un QueryBuilder afin d'avoir les profiles actifs en fonction d'un todo.
     * @param todo todo
     * @return QueryBuilder
     * @throws DatabaseException errreur de recherche
     */
    public QueryBuilder<Profile, Object> getQueryBuilderByTodo(Todo  todo) throws DatabaseException {

        QueryBuilder<Profile, Object> returned = null;
        try {
            returned = getQueryBuilder();
            addActiveCondition(returned.where(), true);
            returned.join(TodoProfileDAO.getInstance().getQueryBuilderByTodo(todo));
        }
        catch (SQLException e) {
            throw new DatabaseException(24, "Error during search Profile by todo.", e);
        }

        return returned;
    }
    
    
    /**
     * Recherche les profiles en fonction d'un typeRecord et d'un todo
     * @param typeRecord typeRecord
     * @param todo todo
     * @return List de Profile
     * @throws DatabaseException error de recherche
     */
    public List<Profile> findByTypeRecordProfileAndTodoProfile(TypeRecord typeRecord, Todo todo) throws DatabaseException{
        List<Profile>returned = null;

        try {
            QueryBuilder<Profile,Object> queryBuilder = getQueryBuilder();
            addActiveCondition(queryBuilder.where(), true);
            queryBuilder.join(TypeRecordProfileDAO.getInstance().getQueryBuilderByTypeRecord(typeRecord));
            queryBuilder.join(TodoProfileDAO.getInstance().getQueryBuilderByTodo(todo));
            returned = queryBuilder.query();
        }
        catch (SQLException e)
        {
            throw new DatabaseException(24, "Error during search findByTypeRecordProfileAndTodoProfile by typeRecord and todo", e);
        }
        return returned;
    }

    
	
}
