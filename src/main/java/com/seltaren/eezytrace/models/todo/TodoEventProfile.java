package com.seltaren.eezytrace.models.todo;

import com.seltaren.eezytrace.models.core.Client;
import com.seltaren.eezytrace.models.core.Profile;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;

@DatabaseTable(tableName = TodoEventProfile.TABLE_NAME)
public class TodoEventProfile extends AbstractDataSharedTodoEntity {

    public static final String TABLE_NAME = "todo_event_profile";

    public static final String TODO_EVENT_ID_COLUMN_NAME = "todo_event_id";
    public static final String CLIENT_ID_FIELD_NAME = "client_id";
    public static final String PROFILE_ID_COLUMN_NAME = "profile_id";
    public static final String ACTIVE_COLUMN_NAME = "active";

    /**
     * The event is required and auto-refreshed. Client and profile are also required but load with
     * only their ids on read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = TODO_EVENT_ID_COLUMN_NAME, canBeNull = false, index = true)
    private TodoEvent todoEvent;

    @DatabaseField(foreign = true, columnName = CLIENT_ID_FIELD_NAME, canBeNull = false)
    private Client client;

    @DatabaseField(foreign = true, columnName = PROFILE_ID_COLUMN_NAME, canBeNull = false, index = true)
    private Profile profile;

    @DatabaseField(dataType = DataType.BOOLEAN, columnName = ACTIVE_COLUMN_NAME, index = true)
    private boolean active;

    /**
     * Starts empty and is filled by ORMLite on read, ordered by idOnTablet.
     */
    @ForeignCollectionField(orderColumnName = "idOnTablet")
    private Collection<TodoEventProfileHistory> todoEventProfileHistorys = new ArrayList<>();


    /**
     * No-arg constructor for ORMLite; it leaves uuid and idOnServer null.
     */
    public TodoEventProfile() {
        super();
    }

    public TodoEventProfile(TodoEvent todoEvent, Client client, Profile profile) {
        super(todoEvent, profile);
        this.todoEvent = todoEvent;
        this.client = client;
        this.profile = profile;
        this.active = true;
    }

    @Override
    protected String createUUIDShared(Object... args) {

        TodoEvent todoEvent = (TodoEvent) args[0];
        Profile profile = (Profile) args[1];

        // Example: event uuid E and profile id 5 give E-5. A null event uuid yields the literal
        // text null-5 under Java string concatenation.
        String idUnique = todoEvent.getUuid() + "-";
        idUnique += profile.getId().toString();

        return idUnique;
    }

    public TodoEvent getTodoEvent() {
        return todoEvent;
    }

    public void setTodoEvent(TodoEvent todoEvent) {
        this.todoEvent = todoEvent;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Collection<TodoEventProfileHistory> getTodoEventProfileHistorys() {
        return todoEventProfileHistorys;
    }

    public void setTodoEventProfileHistorys(Collection<TodoEventProfileHistory> todoEventProfileHistorys) {
        this.todoEventProfileHistorys = todoEventProfileHistorys;
    }

}
