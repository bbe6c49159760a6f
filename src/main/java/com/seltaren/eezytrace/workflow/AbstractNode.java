package com.seltaren.eezytrace.workflow;

import com.seltaren.eezytrace.common.exception.PlatformException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for all entities executable by the workflow engine.
 */
public abstract class AbstractNode<T extends AbstractExecutionContext> {

    private List<NodeListener> listeners = new ArrayList<>();

    private Map<String, AbstractNode<T>> outgoingTransitions = new HashMap<>();

    private AbstractNode<T> parentNode;

    /**
     * Initializes parent node.
     *
     * @param parentNode
     */
    public AbstractNode(AbstractNode<T> parentNode) {
        this();
        this.parentNode = parentNode;
    }

    /**
     * Default constructor.
     */
    public AbstractNode() {
    }

    /**
     * Handler for execution context entering the node. It is also responsible for triggering registered
     * listeners' onEnter() methods and the node's execution.
     *
     * @param context
     * @throws PlatformException
     */
    public final void enter(T context) throws PlatformException {
        // The context must point at this node before listeners and execute run, because leave
        // checks it.
        context.enterNode(this);

        for (NodeListener listener : listeners) {
            listener.onEnter(context);
        }

        execute(context);
    }

    /**
     * Leaves the node through the default or only transition, or returns to the parent node
     * when there is no transition.
     * @param context
     * @throws PlatformException
     */
    public final void leave(T context) throws PlatformException {
        leave(context, null);
    }

    public final void leave(T context, String transition) throws PlatformException {
        // Reference check: leaving a node the context is not on is a usage error.
        if (context.currentNode() != this) {
            throw new IllegalStateException("Execution context is not on this node.");
        } else {
            // With no transition named: "default" wins, else the only transition; with none,
            // transition stays null and control returns to the parent.
            if (transition == null) {
                if (outgoingTransitions.containsKey("default")) {
                    transition = "default";
                } else if (outgoingTransitions.size() == 1) {
                    transition = outgoingTransitions.keySet().iterator().next();
                } else if (outgoingTransitions.size() > 1) {
                    throw new IllegalArgumentException(
                            "There is more than 1 transition, you must specify which " +
                                    "transition to take."
                    );
                }
            }

            for (NodeListener listener : listeners) {
                listener.onLeave(context, transition);
            }

            onLeave(context, transition);
            // The context moves to the parent before onFinish listeners and before the next node
            // is entered, which sets it again.
            context.leaveNode();

            for (NodeListener listener : listeners) {
                listener.onFinish(context);
            }

            // An unknown name is only detected here, after listeners and onLeave have run and the
            // context has already moved.
            if (transition != null) {
                if (outgoingTransitions.containsKey(transition)) {
                    outgoingTransitions.get(transition).enter(context);
                } else {
                    String message = "Transition " + transition + " not found.";
                    throw new PlatformException(1, message);
                }
            } else if (parentNode != null) {
                // Returning to the parent calls its leave, which picks the parent's own default or
                // single transition.
                parentNode.leave(context);
            }
        }
    }

    /**
     * Adds a specific node listener that will be triggered before/after the node's onEnter()/onLeave() methods
     * get executed.
     *
     * @param listener
     */
    public final void addListener(NodeListener listener) {
        listeners.add(listener);
    }

    /**
     * Adds a default transition in the node.
     *
     * @param destination
     */
    public void addDefaultTransition(AbstractNode<T> destination) {
        addTransition("default", destination);
    }

    /**
     * Adds a specific transition in the node.
     *
     * @param transition
     * @param next
     */
    public void addTransition(String transition, AbstractNode<T> next) {
        outgoingTransitions.put(transition, next);
    }

    /**
     * Determines whether if the indicated transition exists
     *
     * @param transition
     * @return
     */
    public boolean hasTransition(String transition) {
        return outgoingTransitions.containsKey(transition);
    }

    protected void setParentNode(AbstractNode<T> parentNode) {
        this.parentNode = parentNode;
    }

    protected AbstractNode<T> getParentNode() {
        return parentNode;
    }

    protected void onLeave(T context, String transition) throws PlatformException {
    }

    protected abstract void execute(T context) throws PlatformException;

    protected abstract void init(T context) throws PlatformException;

    public Map<String, AbstractNode<T>> getOutgoingTransitions() {
        // Read-only view; add transitions through addTransition.
        return Collections.unmodifiableMap(this.outgoingTransitions);
    }

}
