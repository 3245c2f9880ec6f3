package unnamed;

/** Names the file that {@link FileLogger} writes to. */
public interface FileNameProvider {

    /**
     * Whether the name may change from one entry to the next (for example one file a day). When
     * false, {@link #generateFileName} is asked once and the name is kept.
     */
    boolean isFileNameChangeable();

    /** The file name (not a path) for an entry of this level logged at this time. */
    String generateFileName(int level, long timeMillis);
}
