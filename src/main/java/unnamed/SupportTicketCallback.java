package unnamed;

/**
 * Adds submit for a Request on top of the ResultCallback contract.
 */
public interface SupportTicketCallback extends ResultCallback {
    void submit(Request request);
}
