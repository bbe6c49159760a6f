/*
 * Groups child nodes into one node whose execute enters the start node, or leaves at once when no
 * child was chained. addChildWithDefaultTransition builds a chain by adding a default transition
 * from the last node, and each child gets this node as its parent. When a child leaves with no
 * transition, AbstractNode.leave calls this node's leave, which continues the flow outside the
 * group.
 */
package com.seltaren.eezytrace.workflow;

import com.seltaren.eezytrace.common.exception.PlatformException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class WorkflowNode<T extends AbstractExecutionContext> extends AbstractNode<T> {

    protected AbstractNode startNode;

    protected List<AbstractNode> children = new ArrayList<>();

    public WorkflowNode() {
        super();
    }

    public WorkflowNode(AbstractNode<T> parentNode) {
        super(parentNode);
    }

    protected void execute(T context) throws PlatformException {
        if (startNode == null) {
            leave(context);
        } else {
            startNode.enter(context);
        }
    }

    /**
     * Example: with start A and a default transition A->B, adding C walks A then B and adds B->C.
     * In a cycle A->B->A the walk stops back at A and replaces A's default transition with C.
     */
    public final AbstractNode<T> addChildWithDefaultTransition(AbstractNode<T> childNode) {
        // Find the terminal node in the current chain.
        if (startNode == null) {
            startNode = childNode;
        } else {
            AbstractNode<T> currentNode = startNode;
            Set<AbstractNode> loopCheck = new HashSet<>();
            while (currentNode.getOutgoingTransitions().containsKey("default")
                    && !loopCheck.contains(currentNode)) {
                loopCheck.add(currentNode);
                currentNode = currentNode.getOutgoingTransitions().get("default");
            }

            currentNode.addDefaultTransition(childNode);
        }

        childNode.setParentNode(this);
        this.children.add(childNode);

        return childNode;
    }

    /**
     * Only sets the parent and records the child; execute never reaches it unless some transition
     * points to it.
     */
    public final AbstractNode<T> addChild(AbstractNode<T> childNode) {
        childNode.setParentNode(this);
        this.children.add(childNode);

        return childNode;
    }

    public List<AbstractNode> getChildren() {
        return children;
    }

    /**
     * A child matches when its class is the given type or a superclass of it, so passing a
     * supertype does not match subclass children. Null or empty types give an empty list, and a
     * child matched by several types is added only once.
     */
    public <T extends AbstractNode> List<T> getChildren(Class... types) {
        List<T> results = new ArrayList<>();
        if (types != null && types.length > 0) {
            for (AbstractNode child : getChildren()) {
                for (Class type : types) {
                    if (child.getClass().isAssignableFrom(type) && !results.contains(child)) {
                        results.add((T) child);
                    }
                }
            }
        }

        return results;
    }

}
