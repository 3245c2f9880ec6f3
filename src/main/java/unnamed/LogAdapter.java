package unnamed;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Hands the HTTP log to a logger line by line, so a multi-line body arrives as separate lines.
 */
public class LogAdapter implements HttpLoggingInterceptor.Logger {
    private final HttpLoggingInterceptor.Logger target;

    public LogAdapter(HttpLoggingInterceptor.Logger target) {
        this.target = target;
    }

    @Override
    public void log(String message) {
        if (message == null) {
            return;
        }
        for (String line : message.split("\r?\n")) {
            target.log(line);
        }
    }
}
