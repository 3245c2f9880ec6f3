/*
 * Writes log lines to files in a directory from a background thread and rotates them into numbered
 * backups. log() starts the writer thread on first use and queues each entry. The thread takes
 * entries in order and calls writeEntry. writeEntry picks a file name from the FileNameProvider,
 * reopens LogFile when that name changes, asks the RotationPolicy whether to rotate, then formats
 * and appends the line. LogFile holds the open writer with its name and File. writeEntry is
 * reached from the writer thread and from the static writeLog helper.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class FileLogger implements Logger3 {

    // To save storage, limit the first file index's number
    // and the maximum file index's number. When a log file
    // to be saved is out of range, the overdue file will be
    // deleted.
    private int firstIndex = 1;
    /**
     * Backups run from fileName.1 to fileName.4. On rotation .4 is deleted and each lower index
     * moves up by one. A negative value skips all renaming, so the same file is simply reopened in
     * append mode.
     */
    private int maxIndex = 4;
    private final String logDir;
    private final FileNameProvider fileNameProvider;
    private final RotationPolicy rotationPolicy;
    private LogFormatter formatter;
    private LogFile currentFile;
    /**
     * Created once in the constructor, but its thread is only started by the first log() call.
     */
    private volatile LogWriter writeThread;

    /**
     * Collects optional collaborators. Any that are left null are replaced with LogDefaults values
     * in build().
     */
    public static class Builder {

        FileNameProvider fileNameProvider;
        RotationPolicy rotationPolicy;
        LogFormatter formatter;
        String logDir;

        public Builder(String logDir) {
            this.logDir = logDir;
        }

        public Builder setFileNameProvider(FileNameProvider val) {
            fileNameProvider = val;
            return this;
        }

        public Builder setRotationPolicy(RotationPolicy val) {
            rotationPolicy = val;
            return this;
        }

        public Builder setFormatter(LogFormatter val) {
            formatter = val;
            return this;
        }

        public FileLogger build() {
            fillDefaults();
            return new FileLogger(this);
        }

        private void fillDefaults() {
            if (fileNameProvider == null) {
                fileNameProvider = LogDefaults.createFileNameProvider();
            }

            if (rotationPolicy == null) {
                rotationPolicy = LogDefaults.createRotationPolicy();
            }

            if (formatter == null) {
                formatter = LogDefaults.createFormatter();
            }
        }
    }

    /**
     * Holds one log() call's arguments until the writer thread handles them.
     */
    private class LogEntry {
        int level;
        String tag;
        String message;

        LogEntry(int level, String tag, String message) {
            this.level = level;
            this.tag = tag;
            this.message = message;
        }
    }

    // Log entry will be written to a queue and
    // the writer writes the log entry from the
    // queue.
    private class LogWriter implements Runnable {

        /**
         * The queue is unbounded, so put normally does not block. Entries are written in the order
         * they were queued.
         */
        private BlockingQueue queue = new LinkedBlockingQueue();
        private volatile boolean running;

        /**
         * If the calling thread is interrupted while putting, the entry is dropped and a warning
         * is logged.
         */
        void enqueue(LogEntry entry) {
            try {
                queue.put(entry);
            } catch (InterruptedException e) {
                Logger2.logWarning(getClass(), "Failed to write log to file, write was interrupted");
            }
        }

        boolean isRunning() {
            synchronized (this) {
                return running;
            }
        }

        /**
         * Running is checked and set under one lock, so two concurrent first log() calls cannot
         * start two threads.
         */
        void start2() {
            synchronized (this) {
                if (running) {
                    return;
                }
                Thread thread = new Thread(this);
                thread.start();
                running = true;
            }
        }

        @Override
        public void run() {
            try {
                while (true) {
                    // take blocks until an entry arrives, so the thread waits idle instead of
                    // spinning.
                    LogEntry entry = (LogEntry) queue.take();
                    if (entry == null) {
                        break;
                    }
                    try {
                        // A RuntimeException from one entry, such as an empty generated file name,
                        // is printed, and the loop goes on with the next entry.
                        writeEntry(entry.level, entry.tag, entry.message);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt ends the loop and clears running. The next log() call then starts a
                // fresh thread that drains the same queue.
                e.printStackTrace();
                synchronized (this) {
                    running = false;
                }
            }
        }
    }

    @Override
    public void log(int level, String tag, String message) {
        // The unlocked check is only a shortcut; start2 checks again under the lock.
        if (!writeThread.isRunning()) {
            writeThread.start2();
        }

        LogEntry entry = new LogEntry(level, tag, message);
        writeThread.enqueue(entry);
    }

    private FileLogger(Builder builder) {
        logDir = builder.logDir;
        fileNameProvider = builder.fileNameProvider;
        rotationPolicy = builder.rotationPolicy;
        formatter = builder.formatter;
        currentFile = new LogFile();
        writeThread = new LogWriter();

        ensureDirectory();
    }

    /**
     * Used by LogFile to resolve file names against the log directory.
     */
    static String getLogDir(FileLogger fileLogger) {
        return fileLogger.logDir;
    }

    static void writeLog(FileLogger fileLogger, int level, String tag, String message) {
        fileLogger.writeEntry(level, tag, message);
    }

    private void ensureDirectory() {
        File dir = new File(logDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * The order is fixed: settle the name, reopen if it changed, rotate if the policy says so,
     * then append. If any open fails, the entry is dropped without being written.
     */
    private void writeEntry(int level, String tag, String message) {
        String oldName = currentFile.getName();
        String fileName = oldName;

        boolean openFile = false;
        // A new name is requested only when no file is open yet or the provider says names can
        // change; otherwise the current name is kept.
        if (fileName == null || fileNameProvider.isFileNameChangeable()) {
            openFile = true;
            fileName = fileNameProvider.generateFileName(level, System.currentTimeMillis());
            if (fileName == null || fileName.trim().length() == 0) {
                throw new IllegalArgumentException("File name should not be empty.");
            }
        }

        // Reopens only when the name really differs, so a changeable provider that returns the
        // same name keeps the writer open.
        if (openFile && !fileName.equals(oldName)) {
            if (currentFile.isOpen()) {
                currentFile.close();
            }

            boolean bool = currentFile.open(fileName);
            if (!bool) {
                return;
            }
        }

        File file = currentFile.getFile();
        // Rotation example with firstIndex 1 and maxIndex 4: delete app.log.4, rename .3 to .4, .2
        // to .3 and .1 to .2, then rename app.log to app.log.1 and open a new empty app.log. The
        // writer is closed before any renaming.
        if (rotationPolicy.shouldRotate(file)) {
            // Rotate the log file.
            currentFile.close();

            if (maxIndex >= 0) {
                File f1 = new File(logDir, fileName + "." + maxIndex);
                if (f1.exists()) {
                    f1.delete();
                }

                // Counting down keeps each rename from overwriting a backup that has not moved
                // yet.
                for (int i = maxIndex - 1; i >= firstIndex; --i) {
                    String name = fileName + "." + i;
                    File f2 = new File(logDir, name);
                    if (f2.exists()) {
                        f2.renameTo(new File(logDir, fileName + "." + (i + 1)));
                    }
                }

                file.renameTo(new File(logDir, fileName + "." + firstIndex));
            }

            boolean bool = currentFile.open(fileName);
            if (!bool) {
                return;
            }
        }

        final String logMessage = formatter.format(level, tag, message).toString();
        currentFile.write(logMessage);
    }

    /**
     * name is null whenever nothing is open, which makes writeEntry ask the provider for a first
     * name.
     */
    private class LogFile {

        private BufferedWriter writer;
        private String name;
        private File file;

        /**
         * Creates missing parent directories and the file, then opens a buffered appender. On any
         * failure, name and file are reset to null and false is returned, so the caller skips the
         * write.
         */
        boolean open(String fileName) {
            name = fileName;

            file = new File(getLogDir(FileLogger.this), fileName);
            if (!file.exists()) {
                try {
                    File parent = file.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }

                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    name = null;
                    file = null;
                    return false;
                }
            }

            try {
                // Use the append mode. The content
                // will not be lost when reopening
                // the file.
                writer = new BufferedWriter(new FileWriter(file, true));
            } catch (Exception e) {
                e.printStackTrace();
                name = null;
                file = null;
                return false;
            }

            return true;
        }

        boolean isOpen() {
            return writer != null;
        }

        String getName() {
            return name;
        }

        File getFile() {
            return file;
        }

        /**
         * The fields are cleared in finally, so even a failed close leaves the LogFile closed and
         * makes the next writeEntry request a name again.
         */
        boolean close() {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    writer = null;
                    name = null;
                    file = null;
                }
            }
            return true;
        }

        /**
         * Flushes after every line so each entry reaches the file at once. IO errors are ignored.
         */
        void write(String text) {
            try {
                writer.write(text);
                writer.newLine();
                writer.flush();
            } catch (IOException ignored) {
            }
        }
    }
}
