/*
 * Checks and builds priority nodes for database values: a valid priority has no priority of its
 * own and is either empty or a double, string or deferred node.
 */
package unnamed;

import com.google.firebase.database.DatabaseException;

public abstract class PriorityNodes {

    public static DataNode emptyPriority() {

        return EmptyDataNode.instance();
    }

    public static boolean isValidPriority(DataNode node) {

        if (!node.getPriority().isEmpty()) {
            return false;
        }
        return node.isEmpty() || (node instanceof DoubleDataNode) || (node instanceof StringDataNode) || (node instanceof DeferredDataNode);
    }

    public static DataNode priorityFromValue(DataPath path, Object priority) {

        DataNode node = DataNodes.fromValue(priority);
        // Longs become doubles so that whole numbers pass the check; for example, 5L becomes a
        // DoubleDataNode of 5.0 with an empty priority.
        if (node instanceof LongDataNode) {
            node = new DoubleDataNode(((Long) node.getValue()).doubleValue(), emptyPriority());
        }
        if (isValidPriority(node)) {
            return node;
        }

        // With a path, the message begins Path 'x'; without one, it begins Node.
        throw new DatabaseException(((path != null ? "Path '" + path + "'" : "Node") + " contains invalid priority: Must be") + " a string, double, ServerValue, or null");
    }

    public static DataNode priorityFromValue(Object priority) {
        return priorityFromValue(null, priority);
    }
}
