package com.seltaren.eezytrace.workflow;

import com.seltaren.eezytrace.common.exception.PlatformException;

/**
 * Custom node representing a termination within the workflow. Basically, it triggers another node
 * by executing the leave() method of its parent node.
 */
public class EndNode<T extends AbstractExecutionContext> extends AbstractNode<T> {

    /**
     * When this node is executed within the context, the parent node gets marked as complete.
     *
     * @param context
     * @throws PlatformException
     */
    protected void execute(T context) throws PlatformException {
        // Leaves right away, so with no transitions control goes back to the parent's leave.
        leave(context);
    }

    /**
     * Returns an error since there's nothing from this node to transition to.
     *
     * @param transitionName
     * @param destination
     */
    @Override
    public void addTransition(String transitionName, AbstractNode<T> destination) {
        // An end node cannot have transitions, so addDefaultTransition also throws.
        throw new IllegalArgumentException("You can't add a transition to a end node.");
    }

    /**
     * Initialize the node
     *
     * @param context
     * @throws PlatformException
     */
    @Override
    protected void init(T context) throws PlatformException {
    }
}
