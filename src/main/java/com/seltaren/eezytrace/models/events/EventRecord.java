/*
 * ORMLite entity for the event_record table, with five foreign references, each loaded with the
 * row. Event, record, site and tablet are declared non-null and section is not, so section is the
 * only one a row may leave empty. Like the other models, its Parcelable form carries only the two
 * inherited identifiers, written as an int and then a long.
 */
package com.seltaren.eezytrace.models.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.record.Record;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Join table linking an event to a record, together with the tablet, site and section it
 * belongs to.
 */
@DatabaseTable(tableName = EventRecord.TABLE_NAME)
public class EventRecord extends AbstractDataEntity implements Parcelable {

    /**
     * Empty constructor that ORMLite uses when it reads rows. All five references start out null,
     * and four of them must be set before saving.
     */
    public EventRecord() {

    }

    /**
     * Parcelable methods
     */
    public EventRecord(Parcel in) {
        // Reads the int and then the long, matching the order in writeToParcel. Negative values,
        // including the Long.MIN_VALUE written for a null server id, leave the field unset.
        Integer idOnTablet = in.readInt();
        if (idOnTablet >= 0) {
            this.idOnTablet = idOnTablet;
        }

        Long idOnServer = in.readLong();
        if (idOnServer >= 0) {
            this.idOnServer = idOnServer;
        }
    }

    /**
     * Rebuilds an EventRecord from a Parcel through the Parcel constructor. The references are not
     * restored.
     */
    public static final Parcelable.Creator<EventRecord> CREATOR =
            new Parcelable.Creator<EventRecord>() {
                public EventRecord createFromParcel(Parcel in) {
                    return new EventRecord(in);
                }

                public EventRecord[] newArray(int size) {
                    return new EventRecord[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the ids travel; event, record, site, tablet and section are dropped.
        dest.writeInt(this.idOnTablet);
        dest.writeLong(this.idOnServer == null ? Long.MIN_VALUE : this.idOnServer);
    }

    public static final String TABLE_NAME = "event_record";
    public static final String EVENT_COLUMN = "event_id";
    public static final String RECORD_COLUMN = "record_id";
    public static final String SECTION_ID_COLUMN_NAME = "section_id";
    public static final String SITE_ID_COLUMN_NAME = "site_id";
    public static final String TABLET_ID_COLUMN_NAME = "tablet_id";
    @DatabaseField(canBeNull = false, foreign = true, columnName = EVENT_COLUMN,
            foreignAutoRefresh = true, index = true)
    private Event event;
    @DatabaseField(canBeNull = false, foreign = true, columnName = RECORD_COLUMN,
            foreignAutoRefresh = true, index = true)
    private Record record;
    @DatabaseField(canBeNull = false, columnName = SITE_ID_COLUMN_NAME,
            foreign = true, foreignAutoRefresh = true)
    private Site site;
    @DatabaseField(canBeNull = false, columnName = TABLET_ID_COLUMN_NAME,
            foreign = true, foreignAutoRefresh = true)
    private Tablet tablet;
    /**
     * Section has no canBeNull = false, so a row can be saved without one. Its index takes the
     * explicit name given here instead of a generated one.
     */
    @DatabaseField(columnName = SECTION_ID_COLUMN_NAME, foreign = true, foreignAutoRefresh = true,
            indexName = "recipe_produced_section_id_idx")
    private Section section;

    /**
     * The arguments come in a different order from the fields: event, tablet, section, site,
     * record. Swapping two arguments of the same type would not compile, but a null passed for any
     * of the four required references is caught only when the row is saved.
     */
    public EventRecord(Event event, Tablet tablet, Section section, Site site, Record record) {
        this.tablet = tablet;
        this.section = section;
        this.site = site;
        this.record = record;
        this.event = event;
    }

    public Event getEvent() {
        return this.event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public Record getRecord() {
        return this.record;
    }

    public void setRecord(Record record) {
        this.record = record;
    }

    public Site getSite() {
        return this.site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public Section getSection() {
        return this.section;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    public Tablet getTablet() {
        return this.tablet;
    }

    public void setTablet(Tablet tablet) {
        this.tablet = tablet;
    }
}
