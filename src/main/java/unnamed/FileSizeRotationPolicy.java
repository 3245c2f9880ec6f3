package unnamed;

import java.io.File;

/** Rotates once the file has grown past a size. */
public class FileSizeRotationPolicy implements RotationPolicy {
    private final long maxSize;

    /** @param maxSize in bytes: a file longer than this is rotated before the next write */
    public FileSizeRotationPolicy(long maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean shouldRotate(File file) {
        return file.length() > maxSize;
    }
}
