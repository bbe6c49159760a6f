/*
 * FileProvider that wraps every cursor returned by query in the cwac LegacyCompatCursorWrapper.
 * All other FileProvider behaviour is inherited unchanged.
 */
package com.seltaren.eezytrace.app.activity;

import android.database.Cursor;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.commonsware.cwac.provider.LegacyCompatCursorWrapper;

public class LegacyCompatFileProvider extends FileProvider {
    @Override
    public Cursor query(Uri url, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return(new LegacyCompatCursorWrapper(super.query(url, projection, selection,
                selectionArgs, sortOrder)));
    }
}
