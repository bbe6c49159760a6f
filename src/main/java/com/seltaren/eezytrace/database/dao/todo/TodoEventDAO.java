package com.seltaren.eezytrace.database.dao.todo;

import android.util.Pair;

import com.seltaren.eezytrace.beans.todo.TodoEventJoined;
import com.seltaren.eezytrace.beans.todo.todoEventCache.TodoEventCustomBean;
import com.seltaren.eezytrace.common.enums.sql.EnumOperand;
import com.seltaren.eezytrace.common.enums.todo.EnumCodeTypeTodo;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.database.dao.common.FrequenceDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.database.dao.zone.SurfaceDAO;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.todo.Todo;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.zone.Zone;
import com.google.common.collect.Lists;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class TodoEventDAO extends BaseDataDao<TodoEvent>{

    private static TodoEventDAO sDao = null;

    private TodoEventDAO(){}

    public static TodoEventDAO getInstance(){
        if(sDao == null){
            sDao = new TodoEventDAO();
        }

        return sDao;
    }


    @Override
    protected UpdateBuilder<TodoEvent, Object> addUpdateColumns(UpdateBuilder<TodoEvent, Object> updateBuilder, TodoEvent object) throws SQLException {
        // Every update through this DAO sets updated back to false. A row only becomes a sync
        // candidate again when something else sets the flag.
        updateBuilder.updateColumnValue("updated", false);
        return updateBuilder;
    }


    /**
     * Retourne le nombre d'élément à synchroniser
     * */
    public long countToSynchronize() throws DatabaseException {
        try {
            return getToSynchronizeQueryBuilder().countOf();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search todoEvent", e);
        }
    }

    public List<TodoEvent> findToSynchronize(long maxItem)throws DatabaseException{
        try {
            QueryBuilder<TodoEvent, Object> queryBuilder = getToSynchronizeQueryBuilder();
            queryBuilder.limit(maxItem);

            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoEvent", e);
        }
    }

    private QueryBuilder<TodoEvent, Object> getToSynchronizeQueryBuilder() throws DatabaseException {
        try{
            QueryBuilder<TodoEvent, Object> queryBuilder = getQueryBuilder();
            Where<TodoEvent, Object> where = queryBuilder.where();

            //Si l'idServer == null ou 0 ou s'il a été modifié, alors on l'ajoute à la liste.
            where.isNull("idOnServer").eq("idOnServer", 0);
            where.eq("updated", true);
            where.or(3);

            return queryBuilder;
        }catch (SQLException sqlException){
            throw new DatabaseException(20, "Error during search TodoEvent to synchronize queryBuilder.", sqlException);
        }
    }

    /**
     * Retourne le queryBuilder de tous les elements qui ont déjà été synchronisé
     * */
    public QueryBuilder<TodoEvent, Object> getAlreadySynchronizedQueryBuilder() throws DatabaseException {
        try{
            QueryBuilder<TodoEvent, Object> qbTodoEvent = getDao().queryBuilder();

            //On recherche les TodoEvent qui ont un idOnServer
            Where<TodoEvent, Object> todoEventWhere = qbTodoEvent.where();
            todoEventWhere.isNotNull("idOnServer").gt("idOnServer", 0);
            // The two clauses give idOnServer IS NOT NULL AND idOnServer > 0. Only rows that
            // already have a server id match, and other DAOs join on this builder for that reason.
            todoEventWhere.and(2);

            return qbTodoEvent;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoEvent", e);
        }
    }

    /**
     * Retourne tous les todo_events avant une date de fin et actif
     * @param selectedTodo le todo que l'on utilise pour le filtre (peut être null)
     * @param endDate la date de fin limite (peut être null)
     * */
    public List<TodoEvent> findBeforeEndDateAndActive(Todo selectedTodo, Date endDate) throws DatabaseException {
        try {
            QueryBuilder<TodoEvent, Object> queryBuilder = getQueryBuilder();
            Where<TodoEvent, Object> where = queryBuilder.where();

            int nbWhere = 0;
            where.eq("active", true);
            ++nbWhere;

            //Si le todo est définie alors on l'ajoute au filtre
            if(selectedTodo != null){
                where.eq("todo_id", selectedTodo.getId());
                ++nbWhere;
            }

            //Si la date de fin est définie alors on l'ajoute au filtre
            if(endDate != null){
                where.le("end_date", endDate);
                ++nbWhere;
            }

            // A single clause needs no and(). Calling and(1) would try to combine it with a clause
            // that does not exist.
            if(nbWhere > 1){
                where.and(nbWhere);
            }

            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search todoEvent before endDate and active", e);
        }
    }
    public List<TodoEvent> findByChildren(List<Pair<EnumCodeTypeTodo, TodoEventJoined>> listCodeTypeAndTodoEventJoined, Date currentDate, Section selectedSection, boolean onlyActive) throws DatabaseException {
        try {
            QueryBuilder<TodoEvent, Object> queryBuilder = getQueryBuilder();

            Where<TodoEvent, Object> where = queryBuilder.where();

            int currentWhereCount = 0;
            // This is 1 clause, or 3 when currentDate is set. Each optional filter below adds to
            // the count so the final and() spans them all.
            currentWhereCount = addConditionsActiveAndNotExpired(where, onlyActive, currentDate);

            //filtre par section
            if(selectedSection != null){
                where.eq("section_id", selectedSection.getId());
                ++currentWhereCount;
            }

            boolean filterByChildren = false;

            if(listCodeTypeAndTodoEventJoined != null && !listCodeTypeAndTodoEventJoined.isEmpty()){
                //On filtre par l'ensemble des todoEvent spécifique définie par parent
                for(Pair<EnumCodeTypeTodo, TodoEventJoined> codeTypeAndTodoEventJoined : listCodeTypeAndTodoEventJoined){

                    if(codeTypeAndTodoEventJoined.first == null || codeTypeAndTodoEventJoined.second == null){
                        continue;
                    }

                    where.eq("todo_type", codeTypeAndTodoEventJoined.first);

                    //chaque type de todo a son propre filtre
                    switch (codeTypeAndTodoEventJoined.first){
                        case TODO_TYPE_RECORD:
                            where.eq("type_record_id", codeTypeAndTodoEventJoined.second.getTypeRecordId());
                            where.and(2);
                            break;

                        case TODO_ELEMENT:
                            where.eq("type_record_id", codeTypeAndTodoEventJoined.second.getTypeRecordId());
                            where.eq("element_id", codeTypeAndTodoEventJoined.second.getJoinedId());
                            where.and(3);
                            break;

                        case TODO_ZONE:
                            where.eq("type_record_id", codeTypeAndTodoEventJoined.second.getTypeRecordId());
                            where.eq("zone_id", codeTypeAndTodoEventJoined.second.getJoinedId());
                            where.and(3);
                            break;

                        case TODO_SURFACE:
                            where.eq("type_record_id", codeTypeAndTodoEventJoined.second.getTypeRecordId());
                            where.eq("surface_id", codeTypeAndTodoEventJoined.second.getJoinedId());
                            where.and(3);
                            break;

                        case TODO_MEALS:
                            where.eq("type_record_id", codeTypeAndTodoEventJoined.second.getTypeRecordId());
                            where.eq("meals_id", codeTypeAndTodoEventJoined.second.getJoinedId());
                            where.and(3);
                            break;
                        default:
                            throw new DatabaseException(24, "Error during TodoEvent find by children : code type is unmanaged.");
                    }

                    // From the second group on, the new group is ORed with the running OR. With
                    // three pairs the stack ends as ((g1 OR g2) OR g3), which is a single clause.
                    if(filterByChildren){
                        where.or(2);
                    }

                    filterByChildren = true;
                }
            }

            // The whole OR tree counts as one clause. For example, active plus two dates plus
            // section is 4, and with the OR it becomes 5 for and(5).
            if(filterByChildren){
                currentWhereCount++;
            }
            if(currentWhereCount > 1){
                where.and(currentWhereCount);
            }


            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search todoEvent active and by their children.", e);
        }
    }

    public List<TodoEvent> findBy(EnumCodeTypeTodo codeTypeTodo, Date currentDate) throws DatabaseException {
        try {
            QueryBuilder<TodoEvent, Object> queryBuilder = getQueryBuilder();

            Where<TodoEvent, Object> where = queryBuilder.where();

            int currentWhereCount = 0;

            currentWhereCount = addConditionsActiveAndNotExpired(where, true, currentDate);
            //Filtre par type todo
            where.eq("todo_type", codeTypeTodo);
            // The type clause joins the 1 or 3 active/period clauses. With a date this gives
            // and(4), and without one and(2).
            currentWhereCount++;
            where.and(currentWhereCount);


            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoEvent", e);
        }
    }

    public List<TodoEvent> findBy(Meals selectedMeals) throws DatabaseException {
        try {
            QueryBuilder<TodoEvent, Object> queryBuilder = getQueryBuilder();

            Where<TodoEvent, Object> where = queryBuilder.where();


            where.eq("meals_id", selectedMeals.getId());

            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoEvent", e);
        }
    }

    public List<TodoEvent> findBy(Element selectedElement) throws DatabaseException {
        try {
            QueryBuilder<TodoEvent, Object> queryBuilder = getQueryBuilder();

            Where<TodoEvent, Object> where = queryBuilder.where();


            where.eq("element_id", selectedElement.getId());

            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoEvent", e);
        }
    }

    /**
     * Ajoute le filtre sur l'état actif et, si la date est définie, sur la période (start_date <= date < end_date)
     * @return le nombre de conditions ajoutées
     * */
    private int addConditionsActiveAndNotExpired(Where<TodoEvent, Object> where, boolean active, Date currentDate) throws SQLException {
        int nbWhere = 0;
        where.eq("active", active);
        ++nbWhere;

        if(currentDate != null){
            where.le("start_date", currentDate);
            where.gt("end_date", currentDate);
            nbWhere += 2;
        }

        return nbWhere;
    }

    /**
     * Effectue une requête pour récupérer tous les todos_event dont leurs items joins sont actif
     * Les WHERE suivant sont ajoutés : [TodoEvent] todo_event.active ET todo_event.todo_id
     * */
    public List<TodoEvent> findByTodoAndTodoEventActive(Todo todo) throws DatabaseException {
        try {
            QueryBuilder<TodoEvent, Object> queryBuilder = getQueryBuilder();
            Where<TodoEvent, Object> where = queryBuilder.where();


            where.eq("active", true);
            where.eq("todo_id", todo.getId());
            where.and(2);

            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoEvent active by Todo.", e);
        }
    }

    /**
     * Effectue une requête pour récupérer tous les todos_event dont leurs items joins sont actif
     * Les WHERE suivant sont ajoutés : [TodoEvent] todo_event.active ET todo_event.todo_id ET [TodoSection] section.Active = 0 AND section.todo_id = todo.id
     */
    public List<TodoEvent> findByTodoAndTodoEventActiveAndTodoSectionInactive(Todo todo) throws DatabaseException {
        try {

            QueryBuilder<TodoEvent, Object> queryBuilder = getQueryBuilder();
            Where<TodoEvent, Object> where = queryBuilder.where();


            where.eq("active", true);
            where.eq("todo_id", todo.getId());

            where.and(2);

            queryBuilder.join("section_id", "section_id", TodoSectionDAO.getInstance().getQueryBuilderByTodoAndSectionInactive(todo));

            return queryBuilder.query();
        } catch (SQLException ex) {
            throw new DatabaseException(24, "Error during search TodoEvent active by Todo.", ex);
        }
    }

    public List<TodoEventCustomBean> findByProfile(Profile selectedProfile, Section selectedSection, Date currentDate) throws DatabaseException {
        try {
            // Requete principale manipulant les todoEvent
            QueryBuilder<TodoEvent, Object> queryBuilder = getQueryBuilder();

            // Ajout des conditions
            Where<TodoEvent, Object> where = queryBuilder.where();

            int currentWhereCount = addConditionsActiveAndNotExpired(where, true, currentDate);
            if (selectedSection != null) {
                where.eq("section_id", selectedSection.getId());
                currentWhereCount++;
            }
            where.and(currentWhereCount);

            // Jointures
            // Jointure sur todoEventProfile
            if(selectedProfile != null) {
                queryBuilder.join(TodoEventProfileDAO.getInstance().getQueryBuilderByProfiles(Lists.newArrayList(selectedProfile)));
            }

            // Jointures typeRecord
            Long profileId = selectedProfile != null ? selectedProfile.getId() : null;
            QueryBuilder<TypeRecord, Object> queryBuilderJoinTypeRecord = TypeRecordDAO.getInstance().getQueryBuilderByProfileProcessusAndJoinIconAndJoinProcessus(profileId, null, selectedSection, true);
            // Inner joins on type record and frequency. An event with no matching active row in
            // these tables is left out.
            queryBuilder.join(queryBuilderJoinTypeRecord);

            // Jointures frequence
            queryBuilder.join(FrequenceDAO.getInstance().getActiveQueryBuilder());

            // Jointures Surfaces
            queryBuilder.leftJoin(SurfaceDAO.getInstance().getActiveOrNotExistQueryBuilderWithjoinZoneSurface());

            // Jointures Element
            QueryBuilder<Element, Object> queryBuilderJoinElement = ElementDAO.getInstance().getActiveOrNotExistQueryBuilder();
            queryBuilder.leftJoin(queryBuilderJoinElement);

            // Jointures Meals
            QueryBuilder<Meals, Object> queryBuilderJoinMeals = MealsDAO.getInstance().getActiveOrNotExistQueryBuilder();
            queryBuilder.leftJoin(queryBuilderJoinMeals);

            // Jointures Zones
            QueryBuilder<Zone, Object> queryBuilderZones = ZoneDAO.getInstance().getActiveOrNotExistQueryBuilder();
            queryBuilder.leftJoin(queryBuilderZones);

            // Récuparation du prepareStatementString via le join
            String prepareStatementString = queryBuilder.prepareStatementString();

            // Ajout des champs que l'on souhaite récupérer.
            prepareStatementString = customSelectColumns(
                    prepareStatementString,
                    Pair.create("todo_event", "idOnTablet"),
                    Pair.create(TypeRecordDAO.TYPE_RECORD_ALIAS, "processus_id"),
                    Pair.create("processus", "color"),
                    Pair.create(TypeRecordDAO.TYPE_RECORD_ALIAS, "name"),
                    Pair.create("todo_event", "type_record_id"),
                    Pair.create("todo_event", "todo_type"),
                    Pair.create("surface", "zone_id"),
                    Pair.create("surface", "label"),
                    Pair.create("todo_event", "zone_id"),
                    Pair.create("todo_event", "element_id"),
                    Pair.create("todo_event", "surface_id"),
                    Pair.create("todo_event", "meals_id"),
                    Pair.create("todo_event", "frequence_id"),
                    Pair.create("frequence", "code"),
                    Pair.create("frequence", "label"),
                    Pair.create("element", "code_client"),
                    Pair.create("element", "tag"),
                    Pair.create("element", "label"),
                    Pair.create("meals", "code_client"),
                    Pair.create("meals", "tag"),
                    Pair.create("meals", "label"),
                    Pair.create("zone", "code_client"),
                    Pair.create("zone", "tag"),
                    Pair.create("zone", "label"),
                    Pair.create(Zone.ZONE_ALIAS_SURFACE, "label"),
                    Pair.create("core_icon", "name"),
                    Pair.create("core_icon", "hash"),
                    Pair.create("core_icon", "in_internal_app"),
                    Pair.create(TypeRecordDAO.TYPE_RECORD_ALIAS, "display_name")
            );


            //Ajout de la colonne calculée todo_expected - todo_done
            prepareStatementString = addSelectOperand(prepareStatementString, EnumOperand.MINUS, Pair.create("todo_event", "todo_expected"), Pair.create("todo_event", "todo_done"));

            GenericRawResults<TodoEventCustomBean> genericResult = getDao().queryRaw(prepareStatementString, new TodoEventCustomBeanRowMapper());
            return genericResult.getResults();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search todoEvent (active, not expired) by TypeRecord, Frequence.", e);
        }
    }

    private class TodoEventCustomBeanRowMapper implements RawRowMapper<TodoEventCustomBean>{
        @Override
        public TodoEventCustomBean mapRow(String[] columnNames, String[] resultColumns) {
            // Indexes follow the select list, after the computed difference that addSelectOperand
            // puts first: 0 is the difference, 1 is idOnTablet, 2 is processus_id, 3 is color, and
            // so on, with 29 being display_name. Columns 7 and 9–13 can be null from
            // the left joins or optional ids, so they are parsed only when present. Columns 0, 1,
            // 2 and 5 are parsed without a check, and a null there throws NumberFormatException.
            return new TodoEventCustomBean(
                    Long.parseLong(resultColumns[0]),
                    Long.parseLong(resultColumns[1]),
                    Long.parseLong(resultColumns[2]),
                    resultColumns[3],
                    resultColumns[4],
                    resultColumns[29],
                    Long.parseLong(resultColumns[5]),
                    resultColumns[6],
                    resultColumns[7] != null ? Long.parseLong(resultColumns[7]) : null,
                    resultColumns[8],
                    resultColumns[9] != null ? Long.parseLong(resultColumns[9]) : null,
                    resultColumns[10]!= null ? Long.parseLong(resultColumns[10]) : null,
                    resultColumns[11]!= null ? Long.parseLong(resultColumns[11]) : null,
                    resultColumns[12]!= null ? Long.parseLong(resultColumns[12]) : null,
                    resultColumns[13]!= null ? Long.parseLong(resultColumns[13]) : null,
                    resultColumns[14],
                    resultColumns[15],
                    resultColumns[16],
                    resultColumns[17],
                    resultColumns[18],
                    resultColumns[19],
                    resultColumns[20],
                    resultColumns[21],
                    resultColumns[22],
                    resultColumns[23],
                    resultColumns[24],
                    resultColumns[25],
                    resultColumns[26],
                    resultColumns[27],
                    "1".equalsIgnoreCase(resultColumns[28])
            );
        }
    }

    public List<TodoEvent> findByTypeRecordAndFrequence(TypeRecord selectedTypeRecord, Frequence selectedFrequence, List<Profile> listProfile, Section selectedSection, Date currentDate, EnumCodeTypeTodo codeTypeTodo) throws DatabaseException {
        try {
            QueryBuilder<TodoEvent, Object> queryBuilder = findByTypeRecordAndFrequenceQueryBuilder(selectedTypeRecord, selectedFrequence, listProfile, selectedSection, currentDate, codeTypeTodo);

            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search todoEvent (active, not expired) by TypeRecord, Frequence.", e);
        }
    }

    /**
     * The active and period clauses are always applied. Each non-null filter adds one clause to
     * the and(). An empty or null profile list skips the profile join entirely.
     */
    private QueryBuilder<TodoEvent, Object> findByTypeRecordAndFrequenceQueryBuilder(TypeRecord selectedTypeRecord, Frequence selectedFrequence, List<Profile> listProfile, Section selectedSection, Date currentDate, EnumCodeTypeTodo codeTypeTodo) throws SQLException, DatabaseException {
        QueryBuilder<TodoEvent, Object> queryBuilder = getQueryBuilder();

        Where<TodoEvent, Object> where = queryBuilder.where();

        int nbWhereProcess = 0;
        nbWhereProcess = addConditionsActiveAndNotExpired(where, true, currentDate);

        //Filtre selon le type de TODO
        if(codeTypeTodo != null){
            where.eq("todo_type", codeTypeTodo);
            ++nbWhereProcess;
        }

        //Filtrage par frequence
        if(selectedFrequence != null){
            where.eq("frequence_id", selectedFrequence.getId());
            ++nbWhereProcess;
        }

        //filtrage par section
        if(selectedSection != null){
            where.eq("section_id", selectedSection.getId());
            ++nbWhereProcess;
        }

        //Filtrage par typeRecord
        if(selectedTypeRecord != null){
            where.eq("type_record_id", selectedTypeRecord.getId());
            ++nbWhereProcess;
        }

        where.and(nbWhereProcess);

        if(listProfile != null && !listProfile.isEmpty()){
            //Join todoEventProfile
            queryBuilder.join(TodoEventProfileDAO.getInstance().getQueryBuilderByProfiles(listProfile));
        }
        return queryBuilder;
    }

    /**
     * Méthode permettant de compter les TodoEvent purgeable (dont la date de fin est inférieur à la date donnée, qui ne sont plus actif, qui non pas été mis à jour, qui ont déjà été
     * synchronisés sur le serveur, que leurs TEH et TEP n'ont pas été modifié localement et non envoyés au serveur ou déclaré impossible à purger charger de n'être plus utile sur la tablette.)
     *
     * @param uptoDate date limite de date de fin pour les todoEvent
     * @return Nombre d'élément purgeables
     * @throws com.seltaren.eezytrace.database.DatabaseException en cas d'erreur
     */
    public long countToPurgeable(Date uptoDate) throws DatabaseException {
        try {
            QueryBuilder<TodoEvent, Object> queryBuilder = getToPurgeableQueryBuilder(uptoDate);
            // Counted as distinct idOnTablet because the notIn subqueries and any later joins must
            // not count one event twice.
            return queryBuilder.countOf("DISTINCT(todo_event.idOnTablet)");
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during count todoEvent purgeable.", e);
        }
    }

    /**
     * Trouve les TodoEvent purgeables (dont la date de fin est inférieur à la date donnée, qui ne sont plus actif, qui non pas été mis à jour, qui ont déjà été
     * synchronisés sur le serveur, que leurs TEH et TEP n'ont pas été modifié localement et non envoyés au serveur ou déclaré impossible à purger charger de n'être plus utile sur la tablette.)
     *
     * @param uptoDate date limite de date de fin pour les todoEvent
     * @return liste d'élément purgeables
     * @throws DatabaseException en cas d'erreur
     */
    public List<TodoEvent> findToPurgeable(Date uptoDate, long maxItemPerRequest) throws DatabaseException {
        try{
            QueryBuilder<TodoEvent, Object> queryBuilder = getToPurgeableQueryBuilder(uptoDate);
            //Limite le nombre de résultats
            queryBuilder.limit(maxItemPerRequest);
            // distinct() together with limit keeps duplicate rows from using up maxItemPerRequest
            // slots.
            queryBuilder.distinct();
            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during find todoEvent purgeable.", e);
        }
    }

    /**
     * Retourne le queryBuilder pour rechercher les éléments TodoEvent purgeable(dont la date de fin est inférieur à la date donnée, qui ne sont plus actif, qui non pas été mis à jour, qui ont déjà été
     * synchronisés sur le serveur, que leurs TEH et TEP n'ont pas été modifié localement et non envoyés au serveur ou déclaré impossible à purger charger de n'être plus utile sur la tablette.)
     * @param uptoDate date limite de date de fin pour les todoEvent
     * @return Le queryBuilder
     * @throws DatabaseException
     */
    public QueryBuilder<TodoEvent, Object> getToPurgeableQueryBuilder(Date uptoDate) throws DatabaseException {
        try{
            QueryBuilder<TodoEvent, Object> queryBuilder = getQueryBuilder();
            Where<TodoEvent, Object> where = queryBuilder.where();

            int nbWhere = 0;

            //date de fin antérieure à la date limite
            where.lt("end_date", uptoDate);

            //todoEvent should be inactive and not updated on tablet
            where.eq("active", false);
            where.eq("updated", false);
            // Three clauses: end_date < uptoDate, active = false and updated = false.
            nbWhere+=3;

            //todoEvent should be already synchronized on server
            where.isNotNull("idOnServer").gt("idOnServer", 0);
            // The chained isNotNull().gt() counts as two separate clauses.
            nbWhere+=2;

            //todoEventHistory, todoEventProfile and todoEventRecord should not be waiting for synchro or blocked.
            where.notIn("idOnTablet", TodoEventHistoryDAO.getInstance().getUnpurgeableQueryBuilder().selectColumns("todo_event_id"));
            ++nbWhere;

            where.notIn("idOnTablet", TodoEventProfileDAO.getInstance().getUnpurgeableQueryBuilder().selectColumns("todo_event_id"));
            ++nbWhere;

            where.notIn("idOnTablet", TodoEventRecordDAO.getInstance().getUnpurgeableQueryBuilder().selectColumns("todo_event_id"));
            ++nbWhere;

            where.and(nbWhere);

            return queryBuilder;
        } catch (SQLException ex) {
            throw new DatabaseException(24, "Error during search todoEvent purgeable.", ex);
        }
    }

    public QueryBuilder<TodoEvent, Object> getQueryBuilderWithElement() throws DatabaseException{
        try {
            QueryBuilder<TodoEvent, Object> queryBuilder = getQueryBuilder();

            Where<TodoEvent, Object> where = queryBuilder.where();


            where.isNotNull("element_id");

            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoEvent with record.", e);
        }
    }
}
