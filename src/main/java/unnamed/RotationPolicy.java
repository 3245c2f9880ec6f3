package unnamed;

import java.io.File;

/** Tells {@link FileLogger} when to move the current file aside and start a new one. */
public interface RotationPolicy {

    /** Asked before each write, with the file about to be written (it exists). */
    boolean shouldRotate(File file);
}
