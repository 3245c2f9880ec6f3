package unnamed;

/**
 * Posted when a reload the user asked for has ended, so a refresh spinner can stop.
 */
public class ReloadEvent {
}
