package com.seltaren.eezytrace.models.zone;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltaren.eezytrace.common.enums.todo.EnumCodeTypeTodo;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.todo.Todo;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * A surface of a zone, to clean or disinfect at the frequency of its to-do.
 */
@DatabaseTable(tableName = Surface.TABLE_NAME)
public class Surface extends AbstractAuditedDataComponentEntity implements Parcelable {
    public static final String TABLE_NAME = "surface";

    public static final String ZONE_ID_COLUMN = "zone_id";
    public static final String CODE_CLIENT_COLUMN = "code_client";
    public static final String TAG_COLUMN = "tag";
    public static final String BARCODE_COLUMN = "barcode";

    /**
     * foreignAutoRefresh loads the whole Zone with each surface. Because of canBeNull = false,
     * saving a surface without a zone fails.
     */
    @DatabaseField(canBeNull = false, columnName = ZONE_ID_COLUMN, foreign = true, foreignAutoRefresh = true, index = true)
    private Zone zone;

    /**
     * The client code, tag and barcode are each nullable and separately indexed, so lookups on any
     * one of them can use an index. None is declared unique.
     */
    @DatabaseField(columnName = CODE_CLIENT_COLUMN, dataType = DataType.STRING, index = true)
    private String codeClient;

    @DatabaseField(columnName = TAG_COLUMN, dataType = DataType.STRING, index = true)
    private String tag;

    @DatabaseField(columnName = BARCODE_COLUMN, dataType = DataType.STRING, index = true)
    private String barcode;

    /** To-dos about this surface (todo.surface_id). */
    @ForeignCollectionField(eager = false)
    private Collection<Todo> todos;

    public Surface() {
        super();
    }

    /**
     * Rebuilds a surface written by writeToParcel; its zone and to-dos are not carried.
     */
    protected Surface(Parcel in) {
        super();
        // Reads run in exactly the order writeToParcel writes. Swapping two reads of the same
        // type, such as two strings, would silently swap their values instead of failing.
        int readId = in.readInt();
        // MIN_VALUE marks null, so a real id of Integer.MIN_VALUE, or an idOnServer of
        // Long.MIN_VALUE, comes back as null.
        this.id = readId != Integer.MIN_VALUE ? readId : null;
        long readIdOnServer = in.readLong();
        this.idOnServer = readIdOnServer != Long.MIN_VALUE ? readIdOnServer : null;
        this.label = in.readString();
        this.description = in.readString();
        // Each boolean travels as one byte, and any non-zero byte reads back as true.
        this.active = in.readByte() != 0;
        this.updated = in.readByte() != 0;
        long readEditedDate = in.readLong();
        // The date travels as epoch milliseconds: a Date whose getTime() is 1000 comes back as new
        // Date(1000), and Long.MIN_VALUE gives null.
        this.editedDate = readEditedDate != Long.MIN_VALUE ? new Date(readEditedDate) : null;
        this.labelWithoutAccent = in.readString();
        this.codeClient = in.readString();
        this.tag = in.readString();
        this.barcode = in.readString();
    }

    public Zone getZone() {
        return zone;
    }

    public void setZone(Zone zone) {
        this.zone = zone;
    }

    public String getCodeClient() {
        return codeClient;
    }

    public void setCodeClient(String codeClient) {
        this.codeClient = codeClient;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    /**
     * The active cleaning to-do (TODO_SURFACE) of this surface, or null when it has none.
     */
    public Todo getTodoTypeSurface() {
        if (todos != null) {
            // On a lazy ORMLite collection, the iterator runs a database query and keeps its
            // cursor open while iterating.
            Iterator<Todo> iterator = todos.iterator();
            try {
                while (iterator.hasNext()) {
                    Todo todo = iterator.next();
                    if (todo.isActive() && todo.getCodeType() == EnumCodeTypeTodo.TODO_SURFACE) {
                        return todo;
                    }
                }
            } finally {
                // The finally block also runs on the early return, closing the cursor that an
                // unfinished walk would otherwise leave open. Iterators that aren't closeable skip
                // the close.
                if (iterator instanceof CloseableIterator) {
                    ((CloseableIterator<?>) iterator).closeQuietly();
                }
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        // The method returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null numbers are written as MIN_VALUE.
        dest.writeInt(id != null ? id : Integer.MIN_VALUE);
        // Write order is id, idOnServer, label, description, active, updated, editedDate,
        // labelWithoutAccent, then the three own strings. The Parcel constructor reads in this
        // same order.
        dest.writeLong(idOnServer != null ? idOnServer : Long.MIN_VALUE);
        dest.writeString(label);
        dest.writeString(description);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeByte((byte) (updated ? 1 : 0));
        dest.writeLong(editedDate != null ? editedDate.getTime() : Long.MIN_VALUE);
        dest.writeString(labelWithoutAccent);
        dest.writeString(codeClient);
        dest.writeString(tag);
        // This is the last write, so a new field added here must be read at the same position at
        // the end of the Parcel constructor.
        dest.writeString(barcode);
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild surfaces. newArray only
     * allocates an array of nulls.
     */
    public static final Parcelable.Creator<Surface> CREATOR = new Parcelable.Creator<Surface>() {
        @Override
        public Surface createFromParcel(Parcel source) {
            return new Surface(source);
        }

        @Override
        public Surface[] newArray(int size) {
            return new Surface[size];
        }
    };
}
