/*
 * Represents one named, typed field of an event, linked to its owning Event and holding a lazily
 * loaded collection of values. It uses the same parcel layout as Event with the name appended:
 * local id, server id, type name, then name. The event link and the values are not written to the
 * parcel. Because Event declares a foreign collection of this class, the ORM finds an event's
 * fields through the event_id column here.
 */
package com.seltaren.eezytrace.models.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltaren.eezytrace.common.enums.EnumEventFieldType;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An event can have one or many event fields containing each one or more values
 */
@DatabaseTable(tableName = EventField.TABLE_NAME)
public class EventField extends AbstractDataEntity implements Parcelable {

    public static final String TABLE_NAME = "event_field";
    public static final Parcelable.Creator<EventField> CREATOR = new Creator<EventField>() {
        @Override
        public EventField createFromParcel(final Parcel parcel) {
            return new EventField(parcel);
        }

        @Override
        public EventField[] newArray(final int size) {
            return new EventField[size];
        }
    };

    public static final String EVENT_ID_COLUMN = "event_id";
    public static final String TYPE_COLUMN = "event_field_type";
    public static final String EVENT_FIELD_NAME_COLUMN = "event_field_name";

    /**
     * The event to which the event field belongs to
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = EVENT_ID_COLUMN, index = true)
    private Event event;

    /**
     * The type of the event field
     *
     * @see EnumEventFieldType
     */
    @DatabaseField(canBeNull = false, columnName = TYPE_COLUMN, dataType = DataType.ENUM_STRING)
    private EnumEventFieldType type;

    /**
     * Indexed and non-null in the table; declared protected, unlike the other fields, so
     * subclasses can read it directly.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.STRING, columnName = EVENT_FIELD_NAME_COLUMN, index = true)
    protected String name;

    /**
     * The values of the event field
     */
    @ForeignCollectionField(eager = false, orderAscending = true)
    private Collection<EventFieldValue> eventFieldValues;

    /**
     * The values start as an empty list, whereas the Parcel constructor leaves them null.
     */
    public EventField() {
        super();
        this.eventFieldValues = new ArrayList<EventFieldValue>();
    }

    /**
     * Rebuilds the event field from a parcel
     */
    public EventField(final Parcel in) {
        // Reads in the order writeToParcel writes: int, long, type name, name. Reordering either
        // side shifts every later value.
        final Integer localId = in.readInt();

        if (localId >= 0) {
            this.idOnTablet = localId;
        }

        final Long remoteId = in.readLong();
        if (remoteId >= 0) {
            this.idOnServer = remoteId;
        }

        this.type = EnumEventFieldType.valueOf(in.readString());
        this.name = in.readString();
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

        dest.writeLong(this.idOnServer != null ? this.idOnServer.longValue() : Long.MIN_VALUE);

        // The type must be set before parcelling, since its name is written here.
        dest.writeString(this.type.name());
        dest.writeString(this.name);
    }

    /**
     * GETTERS AND SETTERS
     */

    public EnumEventFieldType getType() {
        return type;
    }

    public void setType(EnumEventFieldType type) {
        this.type = type;
    }

    /**
     * After a load the ORM supplies a lazy collection, so iterating it runs a query for the value
     * rows.
     */
    public Collection<EventFieldValue> getEventFieldValues() {
        return eventFieldValues;
    }

    /**
     * foreignAutoRefresh on event makes the ORM load the whole Event when a field row is read,
     * rather than only its id.
     */
    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
