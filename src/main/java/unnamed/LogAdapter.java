package unnamed;

/**
 * Hands the HTTP log to a logger line by line, so a multi-line body arrives as separate lines.
 */
public class LogAdapter implements HttpLogInterceptor.Logger {
    private final HttpLogInterceptor.Logger target;

    public LogAdapter(HttpLogInterceptor.Logger target) {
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
