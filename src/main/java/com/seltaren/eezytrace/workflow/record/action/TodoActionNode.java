/*
 * Closes the to-do event tied to a record that is not yet finished, using the record's type and
 * the session section, and then passes control on through leave in every case.
 */
package com.seltaren.eezytrace.workflow.record.action;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.beans.todo.TodoClose;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.workflow.AbstractRecordNode;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;

public class TodoActionNode extends AbstractRecordNode {
    @Override
    protected void init(ExecutionContext context) {

    }

    @Override
    protected void execute(ExecutionContext context) throws PlatformException {
        RecordViewBean mRecordViewBean = context.getRecordViewBean();
        // A finished record skips the close, so the event is closed only while the record is still
        // open.
        if (!mRecordViewBean.isFinished()) {
            Record mRecord = mRecordViewBean.create();
            new TodoClose(
                    mRecord.getTypeRecord(),
                    mRecord,
                    SessionApplication.getInstance().getSection())
                    .closeTodoEvent();
        }
        leave(context);
    }
}
