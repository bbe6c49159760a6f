/*
 * Base for workflow record nodes driven by a TypeAction. The constructor keeps the action and
 * copies its popin flag once, so later changes to the action's flag are not seen by the node.
 */
package com.seltaren.eezytrace.workflow.record.action;

import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.workflow.AbstractRecordNode;

public abstract class AbstractActionNode extends AbstractRecordNode {

    /**
     * the typeAction attached to the node
     */
    protected TypeAction mTypeAction;
    protected boolean mPopin;

    /**
     * constructor
     *
     * @param mTypeAction
     */
    public AbstractActionNode(TypeAction mTypeAction) {
        super();
        this.mTypeAction = mTypeAction;
        this.mPopin = mTypeAction.isPopin();
    }

}
