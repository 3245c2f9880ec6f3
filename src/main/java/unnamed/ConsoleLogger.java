package unnamed;

/** A printer that writes each line to standard output. */
public class ConsoleLogger implements Logger3 {
    private final LogFormatter formatter = LogDefaults.createFormatter();

    @Override
    public void log(int level, String tag, String message) {
        System.out.println(formatter.format(level, tag, message));
    }
}
