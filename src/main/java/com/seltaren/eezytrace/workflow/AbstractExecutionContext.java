package com.seltaren.eezytrace.workflow;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.workflow.record.phase.PreRecordPhaseNode;

import java.util.HashSet;
import java.util.Set;

/**
 * This class is responsible for maintaining workflow state info.
 */
public class AbstractExecutionContext<T extends AbstractExecutionContext> {

    /**
     * Node the context is on; set by enterNode and moveToNode, moved to the parent by leaveNode,
     * and null once the root has been left.
     */
    private AbstractNode<T> currentNode;

    /**
     * Nodes whose init has already run, so entering a node again does not initialise it twice.
     */
    private Set<AbstractNode<T>> initiatedNodes = new HashSet<>();

    protected AbstractNode<T> rootNode;

    /**
     * Default constructor initializes root node.
     *
     * @param rootNode
     */
    public AbstractExecutionContext(AbstractNode<T> rootNode) {
        this.rootNode = rootNode;
    }

    /**
     * Starts execution from specified node.
     *
     * @param node
     * @throws PlatformException
     */
    public void start(AbstractNode<T> node) throws PlatformException {
        node.enter((T) this);
    }

    /**
     * Default handler for node exits.
     */
    protected void leaveNode() {
        // Precondition: currentNode must not be null, so calling this after the context has left
        // the root throws a NullPointerException.
        if (currentNode.getParentNode() != null) {
            currentNode = currentNode.getParentNode();
        } else {
            currentNode = null;
        }
    }

    /**
     * Default handler for node entering.
     *
     * @param node
     * @throws PlatformException
     */
    protected void enterNode(AbstractNode<T> node) throws PlatformException {
        currentNode = node;

        // Children of a pre-record phase node were initialised along with it, so they skip init
        // here.
        if (!initiatedNodes.contains(currentNode)) {
            initNode(currentNode);
        }
    }

    /**
     * Initializes the passed node and all of its children if it is a pre-record phase node.
     *
     * @param node
     * @throws PlatformException
     */

    public void initNode(AbstractNode<T> node) throws PlatformException {
        node.init((T) this);
        initiatedNodes.add(node);

        // Only pre-record phase nodes initialise their children eagerly; other children are
        // initialised when first entered.
        if (node instanceof PreRecordPhaseNode) {
            for (AbstractNode child : ((PreRecordPhaseNode) node).getChildren()) {
                child.init((T) this);
                initiatedNodes.add(child);
            }
        }
    }

    /**
     * Gets the current node on the context.
     *
     * @return
     */
    public AbstractNode<T> currentNode() {
        return currentNode;
    }

    /**
     * Moves to the indicated node to be executed.
     *
     * @param node
     * @throws PlatformException
     */
    public void moveToNode(AbstractNode<T> node) throws PlatformException {
        // Unlike start, this bypasses enter: no enterNode, no init and no onEnter listeners, only
        // execute.
        this.currentNode = node;
        node.execute((T) this);
    }

}
