/*
 * Stand-in for the CWAC-Provider library (not served by any registry): wraps a content provider's
 * query result for clients written for the old MediaStore-style providers, which ask for the _data
 * column and fail when it is missing. The column is added when absent, always empty (null): a
 * FileProvider has no file path to give out. Everything else reads through to the wrapped cursor.
 */
package com.commonsware.cwac.provider;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.provider.MediaStore;

import java.util.Arrays;

public class LegacyCompatCursorWrapper extends CursorWrapper {

    private static final String DATA = MediaStore.MediaColumns.DATA;

    private final int mDataIndex;

    public LegacyCompatCursorWrapper(Cursor cursor) {
        super(cursor);
        mDataIndex = cursor.getColumnIndex(DATA) < 0 ? cursor.getColumnCount() : -1;
    }

    private boolean isAdded(int columnIndex) {
        return mDataIndex >= 0 && columnIndex == mDataIndex;
    }

    @Override
    public int getColumnCount() {
        return super.getColumnCount() + (mDataIndex >= 0 ? 1 : 0);
    }

    @Override
    public String[] getColumnNames() {
        String[] names = super.getColumnNames();
        if (mDataIndex < 0) {
            return names;
        }
        String[] all = Arrays.copyOf(names, names.length + 1);
        all[names.length] = DATA;
        return all;
    }

    @Override
    public int getColumnIndex(String columnName) {
        if (mDataIndex >= 0 && DATA.equals(columnName)) {
            return mDataIndex;
        }
        return super.getColumnIndex(columnName);
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) {
        if (mDataIndex >= 0 && DATA.equals(columnName)) {
            return mDataIndex;
        }
        return super.getColumnIndexOrThrow(columnName);
    }

    @Override
    public String getColumnName(int columnIndex) {
        return isAdded(columnIndex) ? DATA : super.getColumnName(columnIndex);
    }

    @Override
    public int getType(int columnIndex) {
        return isAdded(columnIndex) ? Cursor.FIELD_TYPE_NULL : super.getType(columnIndex);
    }

    @Override
    public boolean isNull(int columnIndex) {
        return isAdded(columnIndex) || super.isNull(columnIndex);
    }

    @Override
    public String getString(int columnIndex) {
        return isAdded(columnIndex) ? null : super.getString(columnIndex);
    }

    @Override
    public byte[] getBlob(int columnIndex) {
        return isAdded(columnIndex) ? null : super.getBlob(columnIndex);
    }

    @Override
    public short getShort(int columnIndex) {
        return isAdded(columnIndex) ? 0 : super.getShort(columnIndex);
    }

    @Override
    public int getInt(int columnIndex) {
        return isAdded(columnIndex) ? 0 : super.getInt(columnIndex);
    }

    @Override
    public long getLong(int columnIndex) {
        return isAdded(columnIndex) ? 0L : super.getLong(columnIndex);
    }

    @Override
    public float getFloat(int columnIndex) {
        return isAdded(columnIndex) ? 0f : super.getFloat(columnIndex);
    }

    @Override
    public double getDouble(int columnIndex) {
        return isAdded(columnIndex) ? 0d : super.getDouble(columnIndex);
    }
}
