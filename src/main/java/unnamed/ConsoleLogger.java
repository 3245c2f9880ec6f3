package unnamed;

import java.io.PrintStream;

/** A printer that writes each line to standard output. */
public class ConsoleLogger implements Logger3 {
    private final LogFormatter formatter;
    private final PrintStream out;

    public ConsoleLogger() {
        this(LogDefaults.createFormatter());
    }

    public ConsoleLogger(LogFormatter formatter) {
        this(formatter, System.out);
    }

    ConsoleLogger(LogFormatter formatter, PrintStream out) {
        this.formatter = formatter != null ? formatter : LogDefaults.createFormatter();
        this.out = out;
    }

    @Override
    public void log(int level, String tag, String message) {
        out.println(formatter.format(System.currentTimeMillis(), level, tag, message));
    }
}
