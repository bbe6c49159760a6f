/*
 * Keeps record states in a static table keyed by id, loaded from the database on the first findAll
 * or findById and not reloaded afterwards, so RecordDAO's frequent state lookups run from memory.
 */
package com.seltaren.eezytrace.database.dao;

import com.seltaren.eezytrace.bean.RecordState;
import com.seltaren.eezytrace.database.DatabaseException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class RecordStateDAO extends BaseDao<RecordState> {
	
    private static RecordStateDAO mDao;
    // cache of record states by id
    private static Hashtable<Integer, RecordState> mStates;

    private RecordStateDAO() {

    }

    public static RecordStateDAO getInstance() {
        if (mDao == null) {
            mDao = new RecordStateDAO();
        }

        return mDao;
    }

    @Override
    public List<RecordState> findAll() throws DatabaseException {
    	// If the table is empty the cache stays null, and an empty list is returned.
    	if (mStates == null) {
	    	List<RecordState> states = super.findAll();
	    	if (states != null && !states.isEmpty()) {
	    		mStates = new Hashtable<>();
	    		for (RecordState recordState : states) {
	    			mStates.put(recordState.getId(), recordState);
				}
	    	}
    	}
    	
    	// Returns a fresh list, so callers cannot change the cache through it; its order follows
    	// the Hashtable, not the table.
    	return mStates == null ? new ArrayList<RecordState>() : new ArrayList<RecordState>(mStates.values());
    }

    @Override
    public RecordState findById(Object id) throws DatabaseException {
    	if (mStates == null) {
    		findAll();
    	}
        
        // An unknown id yields null; with an empty table, every call queries again and returns
        // null.
        return mStates == null ? null : mStates.get(id);
    }
}
