/*
 * Polls a log file every POLL_MS milliseconds on a daemon thread and passes each
 * newline-terminated line, without its newline, to the current listener. start and stop are
 * synchronized and keep at most one thread in the field. follow keeps a byte position and a buffer
 * of text not yet split into lines. When the file becomes shorter than the position, both are
 * reset and reading starts again from byte 0.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Follows charon's log file on its own thread and hands each complete line to the listener. It
 * reads from the file's start, and again from the start when the file is cleared.
 */
public class CharonLogger {
    private static final long POLL_MS = 100;

    private final File file;
    private volatile LogListener listener;
    private volatile Thread thread;

    public CharonLogger(File file) {
        this.file = file;
    }

    public void setListener(LogListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        if (thread != null) {
            return;
        }
        thread = new Thread(this::follow, "CharonLogger");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    private void follow() {
        long position = 0;
        StringBuilder partial = new StringBuilder();
        while (!Thread.currentThread().isInterrupted()) {
            // A file shorter than what was already read means it was cleared. For example,
            // position 500 and length 20 restarts at byte 0 with an empty buffer.
            if (file.length() < position) {
                position = 0;
                partial.setLength(0);
            }
            if (file.length() > position) {
                try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                    in.seek(position);
                    byte[] bytes = new byte[(int) (in.length() - position)];
                    in.readFully(bytes);
                    int complete = bytes.length;
                    // Only bytes up to the last newline are consumed. For example, "a\nb" keeps 2
                    // bytes and leaves "b" in the file, to be read with its newline on a later
                    // poll, so no line or UTF-8 character is split.
                    while (complete > 0 && bytes[complete - 1] != '\n') {
                        complete--;
                    }
                    position += complete;
                    partial.append(new String(bytes, 0, complete, StandardCharsets.UTF_8));
                } catch (IOException e) {
                    Logger2.warn(CharonLogger.class, "Failed to read " + file + ": " + e.getMessage());
                }
                int end;
                while ((end = partial.indexOf("\n")) >= 0) {
                    String line = partial.substring(0, end);
                    partial.delete(0, end + 1);
                    // Read once into a local, so a concurrent setListener cannot change it between
                    // the null check and the call.
                    LogListener current = listener;
                    if (current != null) {
                        current.onLogLine(line);
                    }
                }
            }
            try {
                Thread.sleep(POLL_MS);
            } catch (InterruptedException e) {
                // stop interrupts the thread. An interrupt that arrives during the sleep lands
                // here and ends the loop.
                return;
            }
        }
    }

    /** Takes charon's log lines. */
    public interface LogListener {
        void onLogLine(String line);
    }
}
