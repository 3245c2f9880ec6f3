/*
 * Hands FileLogger the name given at construction for every entry; answering false to
 * isFileNameChangeable lets the logger ask once and keep it.
 */
package unnamed;

/** Always the same file name. */
public class FixedFileNameProvider implements FileNameProvider {
    private final String fileName;

    public FixedFileNameProvider(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public boolean isFileNameChangeable() {
        return false;
    }

    @Override
    public String generateFileName(int level, long timeMillis) {
        return fileName;
    }
}
