package com.seltaren.eezytrace.models.todo;

import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.core.Client;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = TodoEventHistory.TABLE_NAME)
public class TodoEventHistory extends AbstractDataEntity {

    public static final String TABLE_NAME = "todo_event_history";

    public static final String CREATED_AT_TABLET_COLUMN_NAME = "created_at_tablet";
    public static final String UPDATED_AT_TABLET_COLUMN_NAME = "updated_at_tablet";
    public static final String TODO_EVENT_ID_COLUMN_NAME = "todo_event_id";
    public static final String CLIENT_ID_FIELD_NAME = "client_id";
    public static final String TABLET_ID_COLUMN_NAME = "tablet_id";
    public static final String SITE_ID_COLUMN_NAME = "site_id";

    /**
     * All four links are required, and auto-refresh loads each full object on read rather than
     * only its id.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = TODO_EVENT_ID_COLUMN_NAME, canBeNull = false, index = true)
    private TodoEvent todoEvent;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = TABLET_ID_COLUMN_NAME, canBeNull = false)
    private Tablet tablet;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = SITE_ID_COLUMN_NAME, canBeNull = false)
    private Site site;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = CLIENT_ID_FIELD_NAME, canBeNull = false)
    private Client client;

    /**
     * Both timestamps are required and stored with ORMLite's DATE type, which keeps the time of
     * day as well as the date.
     */
    @DatabaseField(dataType = DataType.DATE, columnName = CREATED_AT_TABLET_COLUMN_NAME, canBeNull = false)
    private Date createdAtTablet;

    @DatabaseField(dataType = DataType.DATE, columnName = UPDATED_AT_TABLET_COLUMN_NAME, canBeNull = false)
    private Date updatedAtTablet;

    /**
     * No-arg constructor for ORMLite. Every required field stays null until the row is loaded or
     * setters fill it.
     */
    public TodoEventHistory() {
        super();
    }

    /**
     * tablet must be non-null and must have a site, because site is read from the tablet and then
     * client from that site, in this order. updatedAtTablet starts equal to createdAtTablet, so a
     * fresh entry shows no later update.
     */
    public TodoEventHistory(TodoEvent todoEvent, Tablet tablet, Date createdAtTablet) {
        super();
        this.todoEvent = todoEvent;
        this.tablet = tablet;
        this.site = tablet.getSite();
        this.client = site.getClient();
        this.createdAtTablet = createdAtTablet;
        this.updatedAtTablet = createdAtTablet;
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

    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public Tablet getTablet() {
        return tablet;
    }

    public void setTablet(Tablet tablet) {
        this.tablet = tablet;
    }

    public Date getCreatedAtTablet() {
        return createdAtTablet;
    }

    public void setCreatedAtTablet(Date createdAtTablet) {
        this.createdAtTablet = createdAtTablet;
    }

    public Date getUpdatedAtTablet() {
        return updatedAtTablet;
    }

    /**
     * Nothing in this class advances updatedAtTablet; callers set it here when the entry changes.
     */
    public void setUpdatedAtTablet(Date updatedAtTablet) {
        this.updatedAtTablet = updatedAtTablet;
    }

}
