/*
 * Represents a stored event with a type, a creation timestamp and lazily loaded collections of
 * event fields and event records. It can be passed between Android components as a Parcelable. A
 * parcel carries only the local id, the server id and the type, in that order; the creation date
 * and both collections are not written. An absent server id is written as Long.MIN_VALUE and,
 * being negative, is skipped when the parcel is read.
 */
package com.seltaren.eezytrace.models.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.common.enums.EnumEventType;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * An event
 */
@DatabaseTable(tableName = Event.TABLE_NAME)
public class Event extends AbstractDataEntity implements Parcelable {

    /**
     * Android rebuilds events through the Parcel constructor; newArray only allocates an array of
     * empty slots.
     */
    public static final Parcelable.Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(final Parcel parcel) {
            return new Event(parcel);
        }

        @Override
        public Event[] newArray(final int size) {
            return new Event[size];
        }
    };

    /**
     * The name of the table
     */
    public static final String TABLE_NAME = "event";

    public static final String TYPE_COLUMN = "event_type";
    public static final String CREATION_DATE_COLUMN = "creation_date";

    public static final String CREATION_DATE_FIELD = "creationDate";

    /**
     * The event can have several event fields with several values
     */
    @ForeignCollectionField(eager = false, orderAscending = true)
    private Collection<EventField> eventFields;

    /**
     * Timestamp of creation of the event
     */
    @DatabaseField(canBeNull = false, columnName = CREATION_DATE_COLUMN, persisterClass = DateSimplePersister.class)
    private Date creationDate;

    /**
     * The type of the event
     *
     * @see EnumEventType
     */
    @DatabaseField(canBeNull = false, columnName = TYPE_COLUMN, dataType = DataType.ENUM_STRING)
    private EnumEventType type;

    /**
     * The records of the event
     */
    @ForeignCollectionField(eager = false, orderAscending = true)
    private Collection<EventRecord> eventRecords;

    /**
     * The ORM needs a no-argument constructor. Here both collections start as empty lists, whereas
     * the Parcel constructor leaves them null.
     */
    public Event() {
        super();
        this.eventFields = new ArrayList<EventField>();
        this.eventRecords = new ArrayList<EventRecord>();
    }

    /**
     * Rebuilds the event from a parcel
     */
    public Event(final Parcel in) {
        // Reads must follow the write order in writeToParcel: int id, long id, type name. A
        // negative value marks an id that was not set, so the field keeps its default.
        final Integer localId = in.readInt();

        if (localId >= 0) {
            this.idOnTablet = localId;
        }

        final Long remoteId = in.readLong();
        if (remoteId >= 0) {
            this.idOnServer = remoteId;
        }

        // valueOf throws IllegalArgumentException if the name does not match a constant of
        // EnumEventType.
        this.type = EnumEventType.valueOf(in.readString());
    }

    /**
     * PARCELLABLE IMPLEMENTATION
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, int flags) {
        dest.writeInt(this.idOnTablet);

        // A null server id becomes Long.MIN_VALUE, which fails the remoteId >= 0 check in the
        // parcel constructor, so the id is not assigned on rebuild.
        dest.writeLong(this.idOnServer != null ? this.idOnServer.longValue() : Long.MIN_VALUE);

        dest.writeString(this.type.name());
    }

    public EnumEventType getType() {
        return type;
    }

    public void setType(EnumEventType type) {
        this.type = type;
    }

    public void setEventFields(final Collection<EventField> eventFields) {
        this.eventFields = eventFields;
    }

    public Collection<EventRecord> getEventRecords() {
        return eventRecords;
    }

    public void setEventRecords(Collection<EventRecord> eventRecords) {
        this.eventRecords = eventRecords;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Collection<EventField> getEventFields() {
        return eventFields;
    }
}
