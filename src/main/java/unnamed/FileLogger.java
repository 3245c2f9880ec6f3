package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A printer that appends each line to a file in a directory, on a background thread of its own
 * (a daemon named "FileLogger"), so logging never waits for the disk.
 * <p>
 * Before each write the {@link RotationPolicy} is asked about the current file; when it says so
 * the file is renamed to NAME.1 (NAME.1 to NAME.2 and so on up to NAME.4, the oldest being
 * deleted) and a new NAME is started. The file name comes from the {@link FileNameProvider}, the
 * line from the {@link LogFormatter} (with the time the entry was logged). A log file that is
 * deleted while the logger has it open is created again on the next write.
 */
public class FileLogger implements Logger3 {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    // To save storage, limit the first file index's number
    // and the maximum file index's number. When a log file
    // to be saved is out of range, the overdue file will be
    // deleted.
    private final int firstIndex = 1;
    private final int maxIndex = 4;
    private final String logDir;
    private final FileNameProvider fileNameProvider;
    private final RotationPolicy rotationPolicy;
    private final LogFormatter formatter;
    /** Used by the writer thread only. */
    private final LogFile currentFile;
    private final LogWriter writeThread;

    public static class Builder {

        FileNameProvider fileNameProvider;
        RotationPolicy rotationPolicy;
        LogFormatter formatter;
        String logDir;

        /** @param logDir the directory the files are written in; it is created if missing */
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
            if (logDir == null) {
                throw new IllegalArgumentException("The log directory must be given.");
            }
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

    private static final class LogEntry {
        final long timeMillis;
        final int level;
        final String tag;
        final String message;

        LogEntry(long timeMillis, int level, String tag, String message) {
            this.timeMillis = timeMillis;
            this.level = level;
            this.tag = tag;
            this.message = message;
        }
    }

    // Log entry will be written to a queue and
    // the writer writes the log entry from the
    // queue.
    private class LogWriter implements Runnable {

        private final BlockingQueue<LogEntry> queue = new LinkedBlockingQueue<>();
        private boolean running;
        /** Entries handed to enqueue and not yet written. */
        private long pending;

        void enqueue(LogEntry entry) {
            synchronized (this) {
                pending++;
            }
            // The queue is unbounded, so offer always succeeds and never blocks the caller.
            queue.offer(entry);
        }

        /** Starts the thread unless it is running already. */
        synchronized void ensureStarted() {
            if (running) {
                return;
            }
            Thread thread = new Thread(this, "FileLogger");
            thread.setDaemon(true);
            running = true;
            thread.start();
        }

        @Override
        public void run() {
            try {
                while (true) {
                    LogEntry entry = queue.take();
                    try {
                        writeEntry(entry);
                    } catch (RuntimeException e) {
                        // a bad entry or a full disk must not stop the writer
                    } finally {
                        synchronized (this) {
                            pending--;
                            notifyAll();
                        }
                    }
                }
            } catch (InterruptedException e) {
                synchronized (this) {
                    running = false;
                    notifyAll();
                }
                // the next log() starts a new thread
            }
        }

        synchronized boolean awaitIdle(long timeoutMillis) throws InterruptedException {
            long deadline = System.currentTimeMillis() + timeoutMillis;
            while (pending > 0) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0 || !running) {
                    return false;
                }
                wait(left);
            }
            return true;
        }
    }

    @Override
    public void log(int level, String tag, String message) {
        writeThread.ensureStarted();
        writeThread.enqueue(new LogEntry(System.currentTimeMillis(), level, tag, message));
    }

    /**
     * Waits until every line logged so far has been written, for at most the given time.
     *
     * @return true if all is written
     */
    public boolean flush(long timeoutMillis) throws InterruptedException {
        return writeThread.awaitIdle(timeoutMillis);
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

    public String getLogDir() {
        return logDir;
    }

    static String getLogDir(FileLogger fileLogger) {
        return fileLogger.logDir;
    }

    static void writeLog(FileLogger fileLogger, int level, String tag, String message) {
        fileLogger.writeEntry(new LogEntry(System.currentTimeMillis(), level, tag, message));
    }

    private void ensureDirectory() {
        File dir = new File(logDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private synchronized void writeEntry(LogEntry entry) {
        String oldName = currentFile.getName();
        String fileName = oldName;

        boolean openFile = false;
        if (fileName == null || fileNameProvider.isFileNameChangeable()) {
            openFile = true;
            fileName = fileNameProvider.generateFileName(entry.level, entry.timeMillis);
            if (fileName == null || fileName.trim().length() == 0) {
                throw new IllegalArgumentException("File name should not be empty.");
            }
        }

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
        if (file == null || !file.exists()) {
            // deleted (or its directory) behind our back: start it again
            currentFile.close();
            if (!currentFile.open(fileName)) {
                return;
            }
            file = currentFile.getFile();
        }

        if (rotationPolicy.shouldRotate(file)) {
            // Rotate the log file.
            currentFile.close();

            if (maxIndex >= 0) {
                File f1 = new File(logDir, fileName + "." + maxIndex);
                if (f1.exists()) {
                    f1.delete();
                }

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

        final String logMessage = formatter.format(entry.timeMillis, entry.level, entry.tag, entry.message);
        currentFile.write(logMessage);
    }

    private class LogFile {

        private BufferedWriter writer;
        private String name;
        private File file;

        boolean open(String fileName) {
            name = fileName;

            file = new File(getLogDir(FileLogger.this), fileName);
            if (!file.exists()) {
                try {
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }

                    file.createNewFile();
                } catch (IOException e) {
                    name = null;
                    file = null;
                    return false;
                }
            }

            try {
                // Use the append mode. The content
                // will not be lost when reopening
                // the file.
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), UTF_8));
            } catch (IOException e) {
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

        boolean close() {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    return false;
                } finally {
                    writer = null;
                    name = null;
                    file = null;
                }
            }
            name = null;
            file = null;
            return true;
        }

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
