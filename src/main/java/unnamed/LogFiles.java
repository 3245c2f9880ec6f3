package unnamed;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Where the app's log file is: {@code files/logs/app.log} in the app's private storage (no
 * permission needed). {@link FileLogger} keeps up to four older files beside it, named
 * app.log.1 (the newest) to app.log.4 (the oldest).
 */
public final class LogFiles {
    public static final String DIR_NAME = "logs";
    public static final String FILE_NAME = "app.log";

    private LogFiles() {
    }

    public static File getLogDir(Context context) {
        return new File(context.getFilesDir(), DIR_NAME);
    }

    public static File getLogFile(Context context) {
        return new File(getLogDir(context), FILE_NAME);
    }

    /**
     * The log file and its rotated copies that exist, oldest first, so that reading them in order
     * gives the log in time order.
     */
    public static List<File> getAllLogFiles(Context context) {
        return getAllLogFiles(getLogFile(context));
    }

    /** The same, for any log file. */
    public static List<File> getAllLogFiles(File logFile) {
        List<File> files = new ArrayList<>();
        File dir = logFile.getParentFile();
        String prefix = logFile.getName() + ".";
        int highest = 0;
        String[] names = dir == null ? null : dir.list();
        if (names != null) {
            for (String name : names) {
                if (name.startsWith(prefix)) {
                    try {
                        highest = Math.max(highest, Integer.parseInt(name.substring(prefix.length())));
                    } catch (NumberFormatException ignored) {
                        // not a rotated copy
                    }
                }
            }
        }
        for (int i = highest; i >= 1; i--) {
            File backup = new File(dir, prefix + i);
            if (backup.isFile()) {
                files.add(backup);
            }
        }
        if (logFile.isFile()) {
            files.add(logFile);
        }
        return files;
    }
}
