package unnamed;

/** Gives the app's verbose log, for attaching it to a support e-mail or ticket. */
public interface LogExtractor {

    /** The log text, oldest line first, or null when there is no log. */
    String getVerboseLog();
}
