/*
 * Abstract base for operations that hold an OperationType, a target Path and an OperationSource,
 * all three fixed at construction and exposed through getters. Subclasses implement applyChange,
 * which produces an Operation for a given ChildKey.
 */
package unnamed;

public abstract class Operation {
    public abstract Operation applyChange(ChildKey childKey);

    public enum OperationType {
        Overwrite,
        Merge,
        AckUserWrite,
        ListenComplete
    }

    protected final OperationType type;
    protected final Path path;
    protected final OperationSource source;

    protected Operation(OperationType type, Path path, OperationSource source) {
        this.type = type;
        this.path = path;
        this.source = source;
    }

    public OperationSource getSource() {
        return source;
    }

    public Path getPath() {
        return path;
    }

    public OperationType getType() {
        return type;
    }
}
