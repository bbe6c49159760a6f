/*
 * Reuses the ongoing-records list screen with its own layout, passing the finished record states
 * to its query instead of the ongoing ones.
 */
package com.seltaren.eezytrace.app.activity;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.common.enums.EnumRecordState;

public class FinishedRecordsActivity extends OnGoingRecordsActivity {
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_finished_records;
    }

    @Override
    protected EnumRecordState[] getStates() {
        return EnumRecordState.getFinishedStates();
    }
}
