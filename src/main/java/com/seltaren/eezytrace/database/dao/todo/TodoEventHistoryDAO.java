package com.seltaren.eezytrace.database.dao.todo;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoEventHistory;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class TodoEventHistoryDAO extends BaseDataDao<TodoEventHistory> {

    private static TodoEventHistoryDAO sDao = null;

    private TodoEventHistoryDAO(){}

    public static TodoEventHistoryDAO getInstance(){
        if(sDao == null){
            sDao = new TodoEventHistoryDAO();
        }

        return sDao;
    }


    /**
     * Retourn le nombre d'élément à envoyer au serveur
     *
     * @return le nombre d'élément à envoyer au serveur
     */
    public long countToSynchronize() throws DatabaseException {
        try {

            QueryBuilder<TodoEventHistory, Object> queryBuilder = getQueryBuilder();
            Where<TodoEventHistory, Object> element_id_where = queryBuilder.where();
            // The or() with explicit arguments combines the two clauses here, so no count-based
            // or() is needed.
            element_id_where.or(element_id_where.isNull("idOnServer"),
                    element_id_where.eq("idOnServer", 0));

            /** On filtre les TodoEventHistory qui n'ont pas encore d'idServer
             *  et dont le todoEvent à déjà été envoyé au serveur
             */
            queryBuilder.join(TodoEventDAO.getInstance().getAlreadySynchronizedQueryBuilder());

            return queryBuilder.countOf();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search todoEventStatus.", e);
        }
    }

    /**
     * @param maxItem Nombre d'éléments à envoyer au serveur
     * @return la liste des todoEventHistory
     */
    public List<TodoEventHistory> findToSynchronize(long maxItem) throws DatabaseException{
        try {
            QueryBuilder<TodoEventHistory, Object> queryBuilder = getQueryBuilder();

            Where<TodoEventHistory, Object> element_id_where = queryBuilder.where();
            element_id_where.or(element_id_where.isNull("idOnServer"),
                    element_id_where.eq("idOnServer", 0));

            /**
             *  On filtre les TodoEventHistory qui n'ont pas d'idServer
             *  et dont le todoEvent à déjà été envoyé au serveur
             */
            queryBuilder.join(TodoEventDAO.getInstance().getAlreadySynchronizedQueryBuilder());

            queryBuilder.limit(maxItem);
            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoEventHistory.", e);
        }
    }

    public TodoEventHistory findByTodoEvent(TodoEvent todoEvent) throws DatabaseException {
        try {
            QueryBuilder<TodoEventHistory, Object> queryBuilder = getQueryBuilder();
            // The lookup uses the event's tablet id, not its server id. If several histories
            // exist, queryForFirst returns an arbitrary one.
            queryBuilder.where().eq("todo_event_id", todoEvent.getIdOnTablet());

            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoEventHistory by TodoEvent.", e);
        }
    }


    /**
     * Retourne le QueryBuilder des TodoEventHistory déjà synchronisés ou sans idOnTablet.
     *
     * @return QueryBuilder<TodoEventHistory, Object>
     * @throws DatabaseException
     */
    public QueryBuilder<TodoEventHistory, Object> getToPurgeableQueryBuilder() throws DatabaseException {
        try {
            QueryBuilder<TodoEventHistory, Object> queryBuilder = getQueryBuilder();
            Where<TodoEventHistory, Object> where = queryBuilder.where();

            where.isNotNull("idOnServer").gt("idOnServer", 0);
            where.and(2);
            where.isNull("idOnTablet");
            where.or(2);

            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search todoEventHistory already synchro.", e);
        }
    }


    /**
     * Retourn le QueryBuilder des TodoEventHistory impossible à purger.
     * @return QueryBuilder<TodoEventHistory, Object>
     * @throws DatabaseException
     */
    public QueryBuilder<TodoEventHistory, Object> getUnpurgeableQueryBuilder() throws DatabaseException {
        try {
            QueryBuilder<TodoEventHistory, Object> queryBuilder = getQueryBuilder();
            Where<TodoEventHistory, Object> where = queryBuilder.where();

            where.isNull("idOnServer").eq("idOnServer", 0);
            where.or(2);

            return queryBuilder;
        } catch (SQLException ex) {
            throw new DatabaseException(24, "Error during search TodoEventHistory unpurgeable.", ex);
        }
    }
}
