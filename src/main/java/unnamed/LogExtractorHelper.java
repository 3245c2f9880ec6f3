package unnamed;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Reads the log that {@link FileLogger} writes in {@link LogFiles#getLogDir}: the rotated copies
 * first, then the current file, so the text is in time order.
 */
public class LogExtractorHelper implements LogExtractor {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Context context;

    public LogExtractorHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The whole log, or null when no log file exists or none can be read. */
    public String getLogs() {
        byte[] bytes = readLogBytes();
        return bytes == null ? null : new String(bytes, UTF_8);
    }

    /** The log's UTF-8 bytes in Base64 (one line), or null when there is no log. */
    public String getEncodedLogs() {
        byte[] bytes = readLogBytes();
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    @Override
    public String getVerboseLog() {
        return getLogs();
    }

    private byte[] readLogBytes() {
        List<File> files = LogFiles.getAllLogFiles(context);
        if (files.isEmpty()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean readAny = false;
        byte[] buffer = new byte[8192];
        for (File file : files) {
            try (InputStream in = new FileInputStream(file)) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                readAny = true;
            } catch (IOException ignored) {
                // rotated away or deleted meanwhile: skip it
            }
        }
        return readAny ? out.toByteArray() : null;
    }
}
