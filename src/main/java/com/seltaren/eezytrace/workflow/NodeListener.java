package com.seltaren.eezytrace.workflow;

import com.seltaren.eezytrace.common.exception.PlatformException;

/**
 * Base class used to add custom behaviour when a workflow node is processed. Basically, this allows
 * developers to add a specific action to trigger when a specific node is entered/left.
 */
@SuppressWarnings("unused")
public abstract class NodeListener<T extends AbstractExecutionContext> {

    /**
     * Method to be triggered once a node is entered.
     *
     * @param context
     */
    public void onEnter(T context) {
    }

    /**
     * Method to be triggered while leaving from a node.
     *
     * @param context
     * @param transitionName
     * @throws PlatformException
     */
    public void onLeave(T context, String transitionName) throws PlatformException {
    }

    /**
     * Method to finalize actions on a node.
     *
     * @param context
     * @throws PlatformException
     */
    public void onFinish(T context) throws PlatformException {
    }

}
